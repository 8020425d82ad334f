package com.veltevio.jni.usersystem;

/**
 * A product the game asks to buy; the SDK's payment dialog decides what is paid.
 */
public class ProductInfo {
}
