// The start command's launcher (see README): starts the stand-in server, points the app at it, starts the app under
// Robolectric, the phone here, from the launcher activity its manifest names, as a user would, and prints what each screen shows.
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ys.module.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Server server = new Server();
        Config.URL_ROOT = server.root();
        System.out.println("stand-in server at " + server.root());
        for (Garment garment : Garment.switchOn()) {
            System.out.println("(garment on, advertising: " + garment.device.getName() + " " + garment.mac() + ")");
        }
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = open(launch);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            print("dialog", dialog.getWindow().getDecorView());
            View agree = dialog.findViewById(com.selviro.lixunbra.R.id.btn_right);
            System.out.println("> tap \"" + ((TextView) agree).getText() + "\"");
            agree.performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            open(next);
        }
        server.stop();
    }

    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        print(cls.getSimpleName(), activity.getWindow().getDecorView());
        return activity;
    }

    /** Prints the visible texts of a screen, one per line, indented by depth; an empty field shows its hint. */
    public static void print(String title, View root) {
        System.out.println("=== " + title);
        print(root, "");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            EditText et = (EditText) view;
            System.out.println(indent + "[" + (et.length() > 0 ? et.getText() : et.getHint()) + "]");
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
