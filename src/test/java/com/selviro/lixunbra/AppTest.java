package com.selviro.lixunbra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.selviro.lixunbra.net.http.OkHttp;
import com.selviro.lixunbra.userfulProtocol.SPHelper;
import com.ys.module.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
