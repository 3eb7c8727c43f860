package com.selviro.lixunbra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.selviro.lixunbra.net.http.OkHttp;
import com.selviro.lixunbra.ble.ConnHelper;
import com.selviro.lixunbra.ble.scan.ScanHelper;
import com.selviro.lixunbra.userfulProtocol.SPHelper;
import com.ys.module.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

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
        Field conn = ConnHelper.class.getDeclaredField("helper");
        conn.setAccessible(true);
        conn.set(null, new ConnHelper());
        Field scan = ScanHelper.class.getDeclaredField("helper");
        scan.setAccessible(true);
        Constructor<ScanHelper> scanHelper = ScanHelper.class.getDeclaredConstructor();
        scanHelper.setAccessible(true);
        scan.set(null, scanHelper.newInstance());
        BleConstans.isOpenReconnectScanner = true;
        controllers.clear();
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
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.put(controller.get(), controller);
        idle(0);
        return controller.get();
    }

    private static final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

    /** Closes an activity open() started, through pause, stop and destroy. */
    protected static void close(Activity activity) {
        controllers.remove(activity).pause().stop().destroy();
        idle(0);
    }

    /** Follows the activity's last startActivity to the screen it opens. */
    protected static Activity next(Activity from) throws Exception {
        return open(shadowOf(from).getNextStartedActivity());
    }
}
