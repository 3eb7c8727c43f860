package com.selviro.lixunbra;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.selviro.lixunbra.activity.login.LoginActivity;
import com.selviro.lixunbra.net.http.OkHttp;
import com.selviro.lixunbra.userfulProtocol.SPHelper;
import com.ys.module.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import okhttp3.Dispatcher;
import stubs.Server;

/** Base of the app's tests: a fresh app and stand-in server each test (static caches of the app cleared), and the moves a user makes. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Server server;

    @Before
    public void freshApp() throws Exception {
        Field sp = SPHelper.class.getDeclaredField("sSharedPreferences");
        sp.setAccessible(true);
        sp.set(null, null);
        server = new Server();
        Config.URL_ROOT = server.root();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static MyApp app() {
        return (MyApp) RuntimeEnvironment.getApplication();
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for the app's requests in flight to be answered, then lets the answers reach the screen. */
    protected static void net() throws Exception {
        Dispatcher calls = OkHttp.getHttp().dispatcher();
        for (int i = 0; i < 1000 && calls.runningCallsCount() + calls.queuedCallsCount() > 0; i++) {
            Thread.sleep(10);
        }
        idle(0);
    }

    /** The launcher activity the manifest names, started as the launcher does. */
    protected static Activity launch() throws Exception {
        return open(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    /** Starts the activity an intent names, as the system would when the app starts it. */
    protected static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle(0);
        return activity;
    }

    /** Follows the activity's last startActivity to the screen it opens. */
    protected static Activity next(Activity from) throws Exception {
        return open(shadowOf(from).getNextStartedActivity());
    }

    /** From the launcher, consent agreed, to the login screen. */
    protected static Activity loginScreen() throws Exception {
        Activity welcome = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        idle(800);
        Activity login = next(welcome);
        assertTrue(login instanceof LoginActivity);
        return login;
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.isEnabled() && view.isClickable());
        view.performClick();
    }

    protected static void logIn(Activity login, String phone, String password) throws Exception {
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, password);
        tap(login, R.id.btn_login);
        net();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
