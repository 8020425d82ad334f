/*
 * Stand-in for the game's native library libvelrobex.so: only UserSystemCallback.nativeCallback,
 * which writes each callback as one line to the Android log (tag "velrobex-native") through JNI,
 * as the game's library would see it.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_veltevio_jni_usersystem_UserSystemCallback_nativeCallback(
        JNIEnv *env, jobject self, jint action, jint status, jstring json) {
    char line[4096];
    const char *text = json ? (*env)->GetStringUTFChars(env, json, NULL) : NULL;
    snprintf(line, sizeof line, "action=%d status=%d json=%s", action, status, text ? text : "null");
    if (text)
        (*env)->ReleaseStringUTFChars(env, json, text);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "velrobex-native"),
            (*env)->NewStringUTF(env, line));
}
