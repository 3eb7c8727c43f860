/*
 * Drives the login, register and forgot-password screens of a Robolectric app against the test
 * server from AppTest. It checks toasts, which screen opens next, and what ends up in shared
 * preferences and on the server. Each test starts from the launcher through loginScreen(), types
 * into fields and taps buttons. It calls net() after every tap that sends a request, so the answer
 * reaches the UI before the test asserts.
 */
package com.selviro.lixunbra;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.selviro.lixunbra.Sharedpreferences.SharePreferenceLogin;
import com.selviro.lixunbra.Sharedpreferences.SharePreferenceUser;
import com.selviro.lixunbra.activity.MainActivity;
import com.selviro.lixunbra.activity.base.BaseActivity;
import com.selviro.lixunbra.activity.login.LoginActivity;
import com.selviro.lixunbra.net.dto.UserInfoDTO;
import com.selviro.lixunbra.net.dto.base.DataMessageDTO;
import com.selviro.lixunbra.net.http.RequestListener;
import com.ys.module.encrypt.Md5AES;

import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;

/** Log in, register and reset a forgotten password against the stand-in server. */
public class AccountTest extends AppTest {

    /**
     * An 11-digit number that passes the app's phone check; the 10-digit number in the cases below
     * is refused.
     */
    private static final String PHONE = "13800000001";

    @Test
    public void logsInThenSkipsTheLoginScreen() throws Exception {
        // The server stores Md5AES.encryption of the plain password, which is the same form
        // registration leaves on the server.
        String token = server.newAccount(PHONE, Md5AES.encryption("abc123")).token;
        Activity login = loginScreen();
        logIn(login, PHONE, "abc123");
        assertTrue(next(login) instanceof MainActivity);
        assertTrue(login.isFinishing());
        assertEquals(PHONE, SharePreferenceLogin.readShareMember(app()).getLoginName());
        assertEquals(token, SharePreferenceUser.readShareMember(app()).getToken());

        // With the credentials already saved, opening login again finishes that screen at once and
        // forwards to MainActivity.
        Activity again = open(new Intent(app(), LoginActivity.class));
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginRefusesBadInputWrongPasswordAndUnknownAccount() throws Exception {
        server.newAccount(PHONE, Md5AES.encryption("abc123"));
        Activity login = loginScreen();
        // Each row is phone, password and the expected toast. A 10-digit phone is refused, and
        // passwords of 5 and 17 characters give input_pswd_text. A 16-character password reaches
        // the password check, so the accepted length runs from 6 to 16. The last row is an unknown
        // phone.
        Object[][] cases = {
                {"1380000000", "abc123", R.string.input_vaild_phone_text},
                {PHONE, "abc12", R.string.input_pswd_text},
                {PHONE, "abcdefghijklmnopq", R.string.input_pswd_text},
                {PHONE, "abcdefghijklmnop", R.string.return_pswd_error_error},
                {"13900000000", "abc123", R.string.return_not_exist_text},
        };
        for (Object[] c : cases) {
            logIn(login, (String) c[0], (String) c[1]);
            assertEquals(login.getString((Integer) c[2]), toast());
        }
        assertNull(shadowOf(login).getNextStartedActivity());
        // None of the failed attempts saved a login.
        assertNull(SharePreferenceLogin.readShareMember(app()));
    }

    @Test
    public void registersWithSmsCodeAndIsLoggedIn() throws Exception {
        Activity login = loginScreen();
        tap(login, R.id.tv_register);
        Activity register = next(login);
        TextView getCode = register.findViewById(R.id.btn_get_code);
        type(register, R.id.et_phone, "1380000000");
        // The get-code button stays unclickable until the phone number is valid.
        assertFalse(getCode.isClickable());
        type(register, R.id.et_phone, PHONE);
        tap(register, R.id.btn_get_code);
        net();
        assertEquals(register.getString(R.string.code_success_text), toast());
        assertFalse(getCode.isEnabled());
        // The button counts down from 60 s, and 60 s of main-looper time enables it again.
        assertEquals("60s", getCode.getText().toString());
        idle(60000);
        assertTrue(getCode.isEnabled());
        assertEquals(register.getString(R.string.get_code_text), getCode.getText().toString());

        tap(register, R.id.tv_register_agreement);
        String page = shadowOf((WebView) next(register).findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals(server.root() + "html/agreement.html", page);
        // The agreement URL is also fetched over real HTTP, and the server must answer it with
        // 200.
        assertEquals(200, ((HttpURLConnection) new URL(page).openConnection()).getResponseCode());

        // smsCode returns the code the server issued for this phone; the type string matches a
        // VcodeType name.
        type(register, R.id.et_code, server.smsCode(PHONE, "REGISTER"));
        type(register, R.id.et_password, "abc123");
        type(register, R.id.et_config_password, "abc123");
        tap(register, R.id.btn_register);
        net();
        assertTrue(next(register) instanceof MainActivity);
        // A successful registration finishes both the register screen and the login screen.
        assertTrue(register.isFinishing() && login.isFinishing());
        assertEquals(Md5AES.encryption("abc123"), server.account(PHONE).password);
        assertEquals(server.account(PHONE).token, SharePreferenceUser.readShareMember(app()).getToken());
        assertEquals(PHONE, SharePreferenceLogin.readShareMember(app()).getLoginName());
    }

    @Test
    public void registerRefusesExistingAccountAndWrongCode() throws Exception {
        server.newAccount("13900000000", Md5AES.encryption("abc123"));
        Activity login = loginScreen();
        tap(login, R.id.tv_register);
        Activity register = next(login);
        type(register, R.id.et_phone, "13900000000");
        tap(register, R.id.btn_get_code);
        net();
        // A phone that already has an account is refused when the code is requested.
        assertEquals(register.getString(R.string.return_exist_text), toast());

        type(register, R.id.et_phone, PHONE);
        tap(register, R.id.btn_get_code);
        net();
        // A 7-digit code the server never issued must be refused and must create no account.
        type(register, R.id.et_code, "1234567");
        type(register, R.id.et_password, "abc123");
        type(register, R.id.et_config_password, "abc123");
        tap(register, R.id.btn_register);
        net();
        assertEquals(register.getString(R.string.return_code_text), toast());
        assertNull(shadowOf(register).getNextStartedActivity());
        assertNull(server.account(PHONE));
    }

    @Test
    public void resetsForgottenPasswordBySmsCode() throws Exception {
        server.newAccount(PHONE, Md5AES.encryption("abc123"));
        Activity login = loginScreen();
        tap(login, R.id.tv_forget_password);
        Activity forget = next(login);
        type(forget, R.id.et_phone, PHONE);
        tap(forget, R.id.btn_get_code);
        net();
        assertEquals(forget.getString(R.string.code_success_text), toast());
        type(forget, R.id.et_code, server.smsCode(PHONE, "ALTERPSWD"));
        type(forget, R.id.et_password, "new456");
        type(forget, R.id.et_password_again, "new456");
        tap(forget, R.id.btn_submit);
        net();
        // After the reset the app opens a fresh login screen and finishes both earlier ones.
        Activity again = next(forget);
        assertTrue(again instanceof LoginActivity);
        assertTrue(forget.isFinishing() && login.isFinishing());

        // The old password now fails and the new password works.
        logIn(again, PHONE, "abc123");
        assertEquals(again.getString(R.string.return_pswd_error_error), toast());
        logIn(again, PHONE, "new456");
        assertTrue(next(again) instanceof MainActivity);
    }

    @Test
    public void withoutServerTellsTheConnectionFailed() throws Exception {
        Activity login = loginScreen();
        // The server is stopped after the login screen is up, so only the login request finds no
        // server.
        server.stop();
        logIn(login, PHONE, "abc123");
        assertEquals(login.getString(R.string.net_conn_fail), toast());
        assertNull(shadowOf(login).getNextStartedActivity());

        // A one-element array lets the anonymous listener set a flag that the test can read.
        final boolean[] netError = {false};
        ((BaseActivity) login).getHttp().login(PHONE, "abc123", "", new RequestListener<DataMessageDTO<UserInfoDTO>>() {
            @Override
            public void onSuccess(DataMessageDTO<UserInfoDTO> dto) {
            }

            @Override
            public String failedMsg() {
                return "服务器未开启";
            }

            @Override
            public void netError() {
                netError[0] = true;
            }
        });
        net();
        // The listener's failedMsg text replaces net_conn_fail as the toast, and netError is
        // called as well.
        assertEquals("服务器未开启", toast());
        assertTrue(netError[0]);
    }
}
