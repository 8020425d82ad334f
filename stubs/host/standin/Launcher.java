/*
 * Host stand-in: runs the app as Android would start it. Robolectric makes FRApplication and VelroBex
 * from the manifest and runs the activity to resumed, with the SDK server stand-in running. The
 * engine's calls on the user system named by -Dcalls are then made in order, and what the screen
 * shows and what was logged are printed. Calls, separated by ";": login (":email:password" also
 * types them into the login dialog), purchase, extra:<flag>:<json>, update:<url>, end.
 */
package standin;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velrobex.kiemtien.shkyhiep2.VelroBex;
import com.veltevio.jni.usersystem.ProductInfo;
import com.veltevio.jni.usersystem.UserSystemManager;
import com.veltevio.jni.usersystem.implement.UserSystem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import vn.tormerex.game.sdk.R;
import vn.tormerex.game.sdk.dialogs.DialogLogin;

/**
 * After each call, and once before the first, settle idles the main looper thirty times with 100
 * ms sleeps, about three seconds, so server answers and dialogs can arrive before the next call or
 * the final printout. Only visible views are printed, and a text view with no text shows its hint
 * in brackets, marked (off) when it is disabled.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    /** Before the application is made, so that its start reports reach the server. */
    @BeforeClass
    public static void startServer() {
        SdkServer.start();
    }

    @Test
    public void run() throws Exception {
        VelroBex activity = Robolectric.buildActivity(VelroBex.class).setup().get();
        UserSystem userSystem = (UserSystem) UserSystemManager.sharedInstance().getUserSystem();
        settle();
        for (String call : System.getProperty("calls", "").split(";")) {
            String[] args = call.split(":", 3);
            System.out.println("== " + call);
            if (args[0].equals("login")) {
                userSystem.login();
                settle();
                if (args.length == 3 && DialogLogin.sCurrent != null) {
                    ((EditText) DialogLogin.sCurrent.findViewById(R.id.etEmail)).setText(args[1]);
                    ((EditText) DialogLogin.sCurrent.findViewById(R.id.etPassword)).setText(args[2]);
                    DialogLogin.sCurrent.findViewById(R.id.btLogin).performClick();
                }
            } else if (args[0].equals("purchase")) {
                userSystem.purchase(new ProductInfo(), null);
            } else if (args[0].equals("extra")) {
                userSystem.extraAPI(Integer.parseInt(args[1]), args.length == 3 ? args[2] : "");
            } else if (args[0].equals("update")) {
                userSystem.update(call.substring("update:".length()));
            } else if (args[0].equals("end")) {
                userSystem.gameEnd();
            }
            settle();
        }
        System.out.println("== screen" + (activity.isFinishing() ? " (activity finished)" : ""));
        print(activity.getWindow().getDecorView(), "");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("dialog " + dialog.getClass().getSimpleName());
                print(dialog.getWindow().getDecorView(), "  ");
            }
        }
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        System.out.println("started: " + (started == null ? null : started.getAction() + " " + started.getData()));
        System.out.println("== log");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.matches("velrobex.*|Cocos2dx.*|NativeLoader|AdWordsConversion|SohaSDK")) {
                System.out.println(item.tag + ": " + item.msg);
            }
        }
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println(indent + view.getClass().getSimpleName() + (view.isEnabled() ? "" : " (off)") + ": "
                    + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
