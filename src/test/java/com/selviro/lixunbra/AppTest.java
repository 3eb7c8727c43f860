package com.selviro.lixunbra;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.selviro.lixunbra.Sharedpreferences.DeviceInfo;
import com.selviro.lixunbra.Sharedpreferences.LoginInfo;
import com.selviro.lixunbra.Sharedpreferences.SharePreferenceDeviceInfo;
import com.selviro.lixunbra.Sharedpreferences.SharePreferenceLogin;
import com.selviro.lixunbra.Sharedpreferences.SharePreferenceUser;
import com.selviro.lixunbra.activity.BaseReconnectMoreBlueActivity;
import com.selviro.lixunbra.activity.MainActivity;
import com.selviro.lixunbra.activity.login.LoginActivity;
import com.selviro.lixunbra.ble.ConnHelper;
import com.selviro.lixunbra.ble.scan.ScanHelper;
import com.selviro.lixunbra.net.dto.UserInfoDTO;
import com.selviro.lixunbra.net.http.OkHttp;
import com.selviro.lixunbra.userfulProtocol.SPHelper;
import com.ys.module.Config;
import com.ys.module.encrypt.Md5AES;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import okhttp3.Dispatcher;
import stubs.Garment;
import stubs.Server;

/** Base of the app's tests: a fresh app and stand-in server each test (static caches of the app cleared), and the moves a user makes. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Server server;

    /** The stand-in garment's left and right bra halves and panties, once switchOnGarment() has run. */
    protected Garment left, right, panties;

    /**
     * Runs before each test. Static fields of the app survive from test to test, so each cache is
     * replaced here.
     */
    @Before
    public void freshApp() throws Exception {
        // SPHelper caches SharedPreferences in a static field. Clearing it makes the next use open
        // them for this test's application.
        Field sp = SPHelper.class.getDeclaredField("sSharedPreferences");
        sp.setAccessible(true);
        sp.set(null, null);
        server = new Server();
        // Set before any screen opens, so every request goes to this test's server.
        Config.URL_ROOT = server.root();
        // New helpers, so no connection or listener from an earlier test is left.
        Field conn = ConnHelper.class.getDeclaredField("helper");
        conn.setAccessible(true);
        conn.set(null, new ConnHelper());
        Field scan = ScanHelper.class.getDeclaredField("helper");
        scan.setAccessible(true);
        // The constructor is reached through reflection with access checks turned off.
        Constructor<ScanHelper> scanHelper = ScanHelper.class.getDeclaredConstructor();
        scanHelper.setAccessible(true);
        scan.set(null, scanHelper.newInstance());
        BleConstans.isOpenReconnectScanner = true;
        // Activities from an earlier test must not stay in the static map.
        controllers.clear();
        bound = null;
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
        // Polls every 10 ms for up to about 10 s (1000 × 10 ms) until OkHttp has nothing running
        // or queued. It does not fail on timeout.
        Dispatcher calls = OkHttp.getHttp().dispatcher();
        for (int i = 0; i < 1000 && calls.runningCallsCount() + calls.queuedCallsCount() > 0; i++) {
            Thread.sleep(10);
        }
        // Answers are posted to the main looper, so it has to run before the screen shows them.
        idle(0);
    }

    /** The launcher activity the manifest names, started as the launcher does. */
    protected static Activity launch() throws Exception {
        return open(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    /** Starts the activity an intent names, as the system would when the app starts it. */
    protected static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the activity through create, start and resume, and makes it visible.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        // Kept so close() and back() can drive the rest of the lifecycle.
        controllers.put(controller.get(), controller);
        idle(0);
        return controller.get();
    }

    private static final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

    /** Closes an activity open() started, through pause, stop and destroy. */
    protected static void close(Activity activity) {
        // The activity must have been started by open(); no other activity is in the map.
        controllers.remove(activity).pause().stop().destroy();
        idle(0);
    }

    /** Back from a screen open() started to the one under it: the first closes, the other pauses and resumes. */
    protected static void back(Activity from, Activity to) {
        close(from);
        // Pausing and resuming the lower screen mirrors what the system does on Back.
        controllers.get(to).pause().resume();
        idle(0);
    }

    /** Follows the activity's last startActivity to the screen it opens. */
    protected static Activity next(Activity from) throws Exception {
        return open(shadowOf(from).getNextStartedActivity());
    }

    /** A user of the stand-in server, logged in as the login screen leaves it: LoginInfo and the server's user saved. */
    protected Server.Account logIn() {
        // The server stores Md5AES.encryption of the password, while LoginInfo keeps the plain
        // text as the login screen saves it.
        Server.Account account = server.newAccount("13800000000", Md5AES.encryption("123456"));
        SharePreferenceLogin.saveShareMember(app(), new LoginInfo("13800000000", "123456"));
        // A JSON round trip turns the server's account into the app's UserInfoDTO by matching
        // field names.
        SharePreferenceUser.saveShareMember(app(), new Gson().fromJson(new Gson().toJson(account), UserInfoDTO.class));
        return account;
    }

    /** Switches the phone's Bluetooth and the three garments on (see Garment.switchOn). */
    protected void switchOnGarment() {
        Garment[] garment = Garment.switchOn();
        left = garment[0];
        right = garment[1];
        panties = garment[2];
    }

    private static Garment[] bound;

    /** The slots an earlier run bound, in order: left bra, right bra, panties. */
    protected static void bind(Garment... slots) {
        // Remembered so home() knows whether a left half should be connected to wait for.
        bound = slots;
        DeviceInfo info = new DeviceInfo();
        // slots[0] is required; right and panties are saved only when given.
        info.setLeftMac(slots[0].mac());
        info.setLeftName(slots[0].device.getName());
        if (slots.length > 1) {
            info.setRightMac(slots[1].mac());
            info.setRightName(slots[1].device.getName());
        }
        if (slots.length > 2) {
            info.setNkMac(slots[2].mac());
            info.setNkName(slots[2].device.getName());
        }
        SharePreferenceDeviceInfo.saveShareDeviceInfo(app(), info);
    }

    /** From the launcher with consent, logged in: the home screen, its bound devices found by the first reconnect
     *  search; the reconnect Timer is stopped, a test runs it with tick. */
    protected MainActivity home() throws Exception {
        Activity welcome = launch();
        // The consent dialog must be agreed before the welcome screen moves on.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        // Login data is saved before the 800 ms wait runs out, so the welcome screen starts the
        // home screen instead of login.
        logIn();
        idle(800);
        MainActivity home = (MainActivity) next(welcome);
        // The reconnect Timer is cancelled so only tick() starts the periodic search, at times the
        // test chooses.
        Field timer = BaseReconnectMoreBlueActivity.class.getDeclaredField("blueTimer");
        timer.setAccessible(true);
        ((Timer) timer.get(home)).cancel();
        idle(1000);
        // a connected left half gets the time, then from a Timer 100 ms later the step query (ConnHelper): let it pass
        for (int i = 0; i < 100 && bound != null && bound[0].connected() && bound[0].written().size() < 2; i++) {
            Thread.sleep(20);
        }
        idle(0);
        return home;
    }

    /** What the reconnect Timer runs every 21 s. */
    protected static void tick(MainActivity home) {
        // Same call the Timer makes. The 1000 ms idle lets a found device connect.
        home.scanLeDevice(true);
        idle(1000);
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
        // Fails on a disabled or unclickable view, because performClick alone would still run its
        // listener.
        assertTrue(view.isEnabled() && view.isClickable());
        view.performClick();
    }

    protected static void logIn(Activity login, String phone, String password) throws Exception {
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, password);
        tap(login, R.id.btn_login);
        // Waits for the login request, so the toast or next screen is ready.
        net();
    }

    protected static String toast() {
        // Only the latest toast is kept, so read it before another one shows.
        return ShadowToast.getTextOfLatestToast();
    }
}
