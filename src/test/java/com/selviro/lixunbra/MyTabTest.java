/*
 * Exercises the My tab of MainActivity and the screens it opens, against a server account created
 * fresh for each test. Each test logs in through myTab or settings, acts on the UI and calls net()
 * after steps that reach the server. It then checks that the shown text, the server's Account
 * fields and the user saved in shared preferences agree. Logging out, a password change, a phone
 * change and an expired token must each end with the login record cleared, the screens finishing
 * and LoginActivity started.
 */
package com.selviro.lixunbra;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.selviro.lixunbra.Sharedpreferences.SharePreferenceLogin;
import com.selviro.lixunbra.Sharedpreferences.SharePreferenceUser;
import com.selviro.lixunbra.activity.MainActivity;
import com.selviro.lixunbra.activity.login.AlterPswdActivity;
import com.selviro.lixunbra.activity.login.LoginActivity;
import com.selviro.lixunbra.net.dto.UserInfoDTO;
import com.ys.module.encrypt.Md5AES;
import com.ys.module.title.TitleBar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import stubs.Server;

/** The My tab: profile, avatar, help, settings, change of phone and password, log out, forced re-login. */
public class MyTabTest extends AppTest {

    /**
     * The phone and plain password that every test's account is created with; logIn sends the
     * plain one.
     */
    private static final String PHONE = "13800000002", PSWD = "abc123";

    /**
     * The server-side record for PHONE. Tests set its fields before login and read them afterwards
     * to see what the app sent.
     */
    private Server.Account account;
    /**
     * Set by myTab; later taps and finishing checks use this activity.
     */
    private MainActivity home;

    @Before
    public void newUser() {
        // The server keeps the password in Md5AES form, the same form changesThePassword later
        // compares against.
        account = server.newAccount(PHONE, Md5AES.encryption(PSWD));
    }

    /** The new user logs in and opens the My tab. */
    private void myTab() throws Exception {
        Activity login = loginScreen();
        logIn(login, PHONE, PSWD);
        home = (MainActivity) next(login);
        // The first activity home starts is the runtime permission request; this call also takes
        // it off the started queue.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivity().getAction());
        ((FragmentTabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        // Tab 2 is the My tab, and idling lets the tab switch attach its fragment before views are
        // looked up.
        idle(0);
    }

    private Activity settings() throws Exception {
        myTab();
        // rl_setting on the My tab opens the settings screen that next returns.
        tap(home, R.id.rl_setting);
        return next(home);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static byte[] get(String url) throws Exception {
        // Reads the whole body, so a test can check that a URL the app stores or opens is really
        // served.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Picks a value in the ValuePickerDialog an item opens. */
    private void pick(int item, String shown, String chosen) throws Exception {
        tap(home, item);
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker picker = dialog.findViewById(R.id.np_value);
        // getValue indexes getDisplayedValues, so the shown value is checked by its index and the
        // chosen one is set by its index. chosen must be among the values, since indexOf gives -1
        // otherwise.
        List<String> values = Arrays.asList(picker.getDisplayedValues());
        assertEquals(shown, values.get(picker.getValue()));
        picker.setValue(values.indexOf(chosen));
        dialog.findViewById(R.id.btn_sure).performClick();
        // The sure button sends the value to the server, and net() lets that exchange finish
        // before callers assert.
        net();
    }

    @Test
    public void myTabShowsTheSavedUser() throws Exception {
        // The launcher icon is served as head.png, so the avatar URL resolves to a real PNG.
        server.serve("head.png", Files.readAllBytes(Paths.get("src/main/res/mipmap-xhdpi/ic_launcher.png")));
        account.avatar = server.root() + "head.png";
        account.nickName = "小美";
        account.sex = "GIRL";
        account.birthday = "1990-05-20";
        account.height = 172;
        account.weight = 55;
        myTab();
        assertEquals("小美", text(home, R.id.tv_nickname));
        // Sex is stored as GIRL or BOY and shown as 女 or 男.
        assertEquals("女", text(home, R.id.tv_sex));
        assertEquals("1990-05-20", text(home, R.id.user_brithday));
        // Height and weight are shown with their units, so 172 reads 172 cm.
        assertEquals("172 cm", text(home, R.id.tv_height));
        assertEquals("55 kg", text(home, R.id.tv_weight));
        ImageView head = home.findViewById(R.id.iv_head);
        // The avatar loads in the background. The loop waits up to 500 rounds of 10 ms, idling
        // each time, until a drawable is set.
        for (int i = 0; i < 500 && head.getDrawable() == null; i++) {
            Thread.sleep(10);
            idle(0);
        }
        assertTrue(head.getDrawable() instanceof BitmapDrawable);
        // WRITE_SETTINGS can't be granted at runtime: asking for it made the permission toast show at every start
        String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        assertFalse(Arrays.asList(asked).contains(Manifest.permission.WRITE_SETTINGS));
    }

    @Test
    public void editsTheNickname() throws Exception {
        account.nickName = "小美";
        myTab();
        tap(home, R.id.tv_nickname);
        // The nickname editor is started for a result. Its intent is used to open the editor and
        // later to deliver the result.
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        Activity editor = open(intent);
        EditText field = editor.findViewById(R.id.et_nickname);
        View done = ((TitleBar) editor.findViewById(R.id.tb_title)).getChildAt(2);
        assertEquals("小美", field.getText().toString());
        // A single space counts as empty: the toast asks for a nickname and the editor stays open.
        field.setText(" ");
        done.performClick();
        assertEquals(editor.getString(R.string.input_nickname_text), toast());
        assertFalse(editor.isFinishing());

        field.setText("大美");
        done.performClick();
        assertTrue(editor.isFinishing());
        // Hands the editor's result back to home as onActivityResult would; net() then lets the
        // change reach the server.
        shadowOf(home).receiveResult(intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        net();
        assertEquals("大美", text(home, R.id.tv_nickname));
        assertEquals("大美", account.nickName);
        // The new name must reach the screen, the server account and the saved user alike.
        assertEquals("大美", SharePreferenceUser.readShareMember(app()).getNickName());
    }

    @Test
    public void setsSexBirthdayHeightAndWeight() throws Exception {
        account.sex = "BOY";
        account.birthday = "1990-05-20";
        account.height = 172;
        myTab();
        assertEquals("男", text(home, R.id.tv_sex));
        tap(home, R.id.rl_sex);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog opens with the current sex ticked.
        assertTrue(((CheckBox) dialog.findViewById(R.id.cb_man)).isChecked());
        // Picking woman applies at once, with no confirm button. idle runs the click's work, and
        // net then sends it.
        dialog.findViewById(R.id.ll_woman).performClick();
        idle(0);
        net();
        assertEquals("女", text(home, R.id.tv_sex));

        tap(home, R.id.birthday_item);
        dialog = ShadowDialog.getLatestDialog();
        NumberPicker year = dialog.findViewById(R.id.np_year);
        NumberPicker month = dialog.findViewById(R.id.np_month);
        NumberPicker day = dialog.findViewById(R.id.np_day);
        // Each picker's value indexes its displayed values, which carry 年, 月 and 日 suffixes.
        assertEquals("1990年", year.getDisplayedValues()[year.getValue()]);
        assertEquals("5月", month.getDisplayedValues()[month.getValue()]);
        assertEquals("20日", day.getDisplayedValues()[day.getValue()]);
        // Two years back from 1990 gives 1988. Day value 30 is expected to read as the 31st, and
        // May has 31 days, so the date becomes 1988-05-31.
        year.setValue(year.getValue() - 2);
        day.setValue(30);
        dialog.findViewById(R.id.btn_sure).performClick();
        net();
        assertEquals("1988-05-31", text(home, R.id.user_brithday));

        pick(R.id.rl_height, "172", "180");
        // Weight starts at 50 although this test set no weight on the account.
        pick(R.id.rl_weight, "50", "60");
        assertEquals("180 cm", text(home, R.id.tv_height));
        assertEquals("60 kg", text(home, R.id.tv_weight));
        // Sex, birthday, height and weight must now match on the server and in the saved user;
        // height and weight compare as Integer.
        assertEquals(Arrays.asList("GIRL", "1988-05-31", 180, 60), Arrays.asList(account.sex, account.birthday, account.height, account.weight));
        UserInfoDTO saved = SharePreferenceUser.readShareMember(app());
        assertEquals(Arrays.asList("GIRL", "1988-05-31", 180, 60), Arrays.asList(saved.getSex(), saved.getBirthday(), saved.getHeight(), saved.getWeight()));
    }

    @Test
    public void uploadsTheAvatarFromGalleryOrCamera() throws Exception {
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/mipmap-xhdpi/ic_launcher.png"));
        myTab();
        tap(home, R.id.iv_head);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_local_photo).performClick();
        idle(0);
        Intent gallery = shadowOf(home).getNextStartedActivityForResult().intent;
        // Choosing the local photo starts a GET_CONTENT pick for a result.
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
        // The picked content uri is made readable with the PNG bytes, as a document provider would
        // serve them.
        shadowOf(home.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png));
        shadowOf(home).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        net();
        net();
        String fromGallery = account.avatar;
        // The new avatar is a URL under the server root that serves non-empty bytes, and the saved
        // user holds the same URL.
        assertTrue(fromGallery.startsWith(server.root()));
        assertTrue(get(fromGallery).length > 0);
        assertEquals(fromGallery, SharePreferenceUser.readShareMember(app()).getAvatar());

        // The camera option is tried only after CAMERA is granted.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        tap(home, R.id.iv_head);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_take_photo).performClick();
        idle(0);
        Intent camera = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera app writes the photo where the app's FileProvider uri points
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo file is found from the last path segment of EXTRA_OUTPUT under the app's
        // external Pictures directory, so the PNG written there is what the app reads back.
        File photo = new File(app().getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        assertEquals(output, FileProvider.getUriForFile(app(), "com.selviro.lixunbra.pictureprovider", photo));
        Files.write(photo.toPath(), png);
        // Null data: with EXTRA_OUTPUT set, the result carries no image, and the app must read the
        // file it named.
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
        net();
        net();
        // A second upload must give a URL different from the gallery one.
        assertNotEquals(fromGallery, account.avatar);
        assertTrue(get(account.avatar).length > 0);
        assertEquals(account.avatar, SharePreferenceUser.readShareMember(app()).getAvatar());
    }

    @Test
    public void helpShowsTheGuideAndTheCommonProblems() throws Exception {
        myTab();
        tap(home, R.id.rl_help_comfrim);
        Activity help = next(home);
        TabLayout tabs = help.findViewById(R.id.tab_my);
        String[] pages = {"html/functionInstruction.htm", "html/questions.html"};
        for (int i = 0; i < 2; i++) {
            // Tab 0 is the function guide and tab 1 the common problems, each titled from its
            // string.
            assertEquals(help.getString(i == 0 ? R.string.functional_specifications_text : R.string.common_problems_text), tabs.getTabAt(i).getText());
            tabs.getTabAt(i).select();
            idle(0);
            // FragmentPagerAdapter tags its page fragments as android:switcher:<pager
            // id>:<position>, which is how the fragment for tab i is found.
            Fragment shown = ((FragmentActivity) help).getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_cirlce + ":" + i);
            String url = shadowOf((WebView) shown.getView().findViewById(R.id.wb_content)).getLastLoadedUrl();
            // Each page's WebView loads its htm or html file from the server root, and the server
            // must serve it.
            assertEquals(server.root() + pages[i], url);
            assertTrue(get(url).length > 0);
        }
        tap(help, R.id.btn_back);
        assertTrue(help.isFinishing());
    }

    @Test
    public void settingsShowPagesCacheAndVersionAndDialTheHotline() throws Exception {
        // A 2048-byte file in the cache makes the size read 2048 / 1024 = 2.0KB.
        Files.write(new File(app().getCacheDir(), "page.tmp").toPath(), new byte[2048]);
        Activity settings = settings();
        assertEquals("1.0", text(settings, R.id.tv_vesion));
        assertEquals("2.0KB", text(settings, R.id.tv_cache_size));
        tap(settings, R.id.rl_clear_cache);
        // Clearing deletes the file, and the size falls to 0.0Byte, the text used for zero.
        assertEquals("0.0Byte", text(settings, R.id.tv_cache_size));
        assertFalse(new File(app().getCacheDir(), "page.tmp").exists());

        int[] items = {R.id.rl_userful_protocol, R.id.rl_privacy_policy, R.id.rl_about_us};
        String[] pages = {"web/user_agrment.html", "web/privacy_policy.html", "about_us.html"};
        for (int i = 0; i < 3; i++) {
            tap(settings, items[i]);
            Activity page = next(settings);
            // Each item opens a page that loads a bundled asset; opening that asset throws if the
            // file is missing from the assets.
            assertEquals("file:///android_asset/" + pages[i], shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
            app().getAssets().open(pages[i]).close();
        }
        tap(settings, R.id.rl_phone);
        // The hotline only fills the dialer through ACTION_DIAL, so no call is placed.
        Intent dial = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    @Test
    public void checksForANewerVersion() throws Exception {
        Activity settings = settings();
        String id = app().getPackageName();
        // Version code 1 named 1.0 matches the installed 1.0 shown in settings. The check
        // therefore reports the latest version and shows no dialog.
        server.apps.release(id, 1, "1.0", "首发", "N", new byte[]{1});
        tap(settings, R.id.rl_update_vesion);
        net();
        assertEquals(settings.getString(R.string.version_latest_text), toast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Version code 2 brings up a dialog titled with the new name and showing the release
        // notes.
        server.apps.release(id, 2, "1.1", "修复问题", "N", new byte[]{2, 3});
        tap(settings, R.id.rl_update_vesion);
        net();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 1.1", shadowOf(dialog).getTitle().toString());
        assertEquals("修复问题", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent download = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // Confirming opens the download URL with ACTION_VIEW, and that URL must serve the released
        // bytes.
        assertArrayEquals(new byte[]{2, 3}, get(download.getDataString()));
    }

    @Test
    public void logsOutOnceConfirmed() throws Exception {
        Activity settings = settings();
        tap(settings, R.id.logout);
        Dialog sure = ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.sure_logout), ((TextView) sure.findViewById(R.id.tips)).getText().toString());
        // Cancel leaves the login record in place and starts nothing.
        sure.findViewById(R.id.cancel).performClick();
        assertNotNull(SharePreferenceLogin.readShareMember(app()));
        assertNull(shadowOf(settings).getNextStartedActivity());

        tap(settings, R.id.logout);
        // okDone clears the login and user records, finishes home and settings, and starts a
        // LoginActivity that stays open.
        ShadowDialog.getLatestDialog().findViewById(R.id.okDone).performClick();
        assertNull(SharePreferenceLogin.readShareMember(app()));
        assertNull(SharePreferenceUser.readShareMember(app()));
        assertTrue(home.isFinishing() && settings.isFinishing());
        Activity login = next(settings);
        assertTrue(login instanceof LoginActivity);
        assertFalse(login.isFinishing());
    }

    @Test
    public void changesThePhoneNumberThenLogsInWithIt() throws Exception {
        // other receives a code in step 2 but is not the number submitted; number is the one the
        // phone is changed to.
        String other = "13900000003", number = "13900000004";
        Activity settings = settings();
        tap(settings, R.id.rl_change_phone);
        Activity step1 = next(settings);
        // The bound number is masked: the first four and last three digits of 13800000002 give
        // 1380****002.
        assertEquals("已绑定的手机号：1380****002", text(step1, R.id.bondphone));
        // Next is hidden until a code has been requested.
        assertEquals(View.GONE, step1.findViewById(R.id.btn_next_step).getVisibility());
        tap(step1, R.id.btn_get_code);
        net();
        assertEquals(step1.getString(R.string.code_success_text), toast());
        // A wrong code is refused by the server: the toast shows and step 2 does not open.
        type(step1, R.id.et_phone_code, "1234567");
        tap(step1, R.id.btn_next_step);
        net();
        assertEquals(step1.getString(R.string.return_code_text), toast());
        assertNull(shadowOf(step1).getNextStartedActivity());
        // The AUTHTYPE code sent to the old phone passes step 1.
        type(step1, R.id.et_phone_code, server.smsCode(PHONE, "AUTHTYPE"));
        tap(step1, R.id.btn_next_step);
        net();

        // the number in the field is the one changed to, not the one a code was asked for earlier
        Activity step2 = next(step1);
        type(step2, R.id.et_phone, other);
        tap(step2, R.id.btn_get_code);
        net();
        type(step2, R.id.et_phone, number);
        // The ALTERPHONE code belongs to other, not to number in the field, so the change is
        // refused and the account keeps PHONE.
        type(step2, R.id.et_phone_code, server.smsCode(other, "ALTERPHONE"));
        tap(step2, R.id.btn_next_step);
        net();
        assertEquals(step2.getString(R.string.return_code_text), toast());
        assertEquals(PHONE, account.phone);

        idle(60000);
        tap(step2, R.id.btn_get_code);
        net();
        type(step2, R.id.et_phone_code, server.smsCode(number, "ALTERPHONE"));
        tap(step2, R.id.btn_next_step);
        net();
        // A successful change logs out: the login record is cleared and all three screens finish.
        assertNull(SharePreferenceLogin.readShareMember(app()));
        assertTrue(home.isFinishing() && step1.isFinishing() && step2.isFinishing());
        Activity login = next(step2);
        logIn(login, PHONE, PSWD);
        // The old number no longer exists on the server, while the new one logs in to MainActivity
        // with the same password.
        assertEquals(login.getString(R.string.return_not_exist_text), toast());
        logIn(login, number, PSWD);
        assertTrue(next(login) instanceof MainActivity);
    }

    @Test
    public void changesThePassword() throws Exception {
        myTab();
        Activity alter = open(new Intent(app(), AlterPswdActivity.class));
        type(alter, R.id.et_old_pswd, PSWD);
        type(alter, R.id.et_new_pswd, "new456");
        // A mismatched confirmation is caught on the device: the toast shows with no net() round.
        type(alter, R.id.et_config_pswd, "new457");
        tap(alter, R.id.btn_submit);
        assertEquals(alter.getString(R.string.input_pswd_disagree_text), toast());
        type(alter, R.id.et_config_pswd, "new456");
        // With matching new passwords but a wrong old one, the server refuses the change.
        type(alter, R.id.et_old_pswd, "abc999");
        tap(alter, R.id.btn_submit);
        net();
        assertEquals(alter.getString(R.string.return_pswd_error_error), toast());

        type(alter, R.id.et_old_pswd, PSWD);
        tap(alter, R.id.btn_submit);
        net();
        assertEquals(alter.getString(R.string.update_success_text), toast());
        // The server now holds the new password in Md5AES form, and the app logs out and opens
        // LoginActivity.
        assertEquals(Md5AES.encryption("new456"), account.password);
        assertNull(SharePreferenceLogin.readShareMember(app()));
        assertTrue(home.isFinishing() && alter.isFinishing());
        Activity login = next(alter);
        assertFalse(login.isFinishing());
        logIn(login, PHONE, "new456");
        assertTrue(next(login) instanceof MainActivity);
    }

    @Test
    public void anExpiredTokenSendsBackToLogin() throws Exception {
        myTab();
        // Marks the account's token as expired on the server, so the next request is refused.
        server.expire(account);
        pick(R.id.rl_height, "165", "180");
        // The height change is not saved. The refusal also clears the login record, finishes home
        // and opens LoginActivity.
        assertNull(account.height);
        assertNull(SharePreferenceLogin.readShareMember(app()));
        assertTrue(home.isFinishing());
        Activity login = next(home);
        assertTrue(login instanceof LoginActivity);
        assertFalse(login.isFinishing());
        logIn(login, PHONE, PSWD);
        assertTrue(next(login) instanceof MainActivity);
        // Logging in again saves the token the server now holds for the account.
        assertEquals(account.token, SharePreferenceUser.readShareMember(app()).getToken());
    }
}
