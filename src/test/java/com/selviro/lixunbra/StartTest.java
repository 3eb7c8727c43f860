/*
 * Covers the launch path under Robolectric: the welcome screen's consent dialog, its two policy
 * links, agreeing or declining, and where the app goes 800 ms after agreeing. With no saved login,
 * agreeing leads to LoginActivity. If login and user data are saved before the delay ends,
 * agreeing leads to MainActivity with three tabs. A second launch after agreeing shows no new
 * dialog.
 */
package com.selviro.lixunbra;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentTabHost;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.selviro.lixunbra.Sharedpreferences.LoginInfo;
import com.selviro.lixunbra.Sharedpreferences.SharePreferenceLogin;
import com.selviro.lixunbra.Sharedpreferences.SharePreferenceUser;
import com.selviro.lixunbra.activity.MainActivity;
import com.selviro.lixunbra.activity.WelcomeActivity;
import com.selviro.lixunbra.activity.login.LoginActivity;
import com.selviro.lixunbra.fragment.MyFragment;
import com.selviro.lixunbra.fragment.PyhsioFragment;
import com.selviro.lixunbra.net.dto.UserInfoDTO;
import com.selviro.lixunbra.userfulProtocol.PrivacyPolicyActivity;
import com.selviro.lixunbra.userfulProtocol.UserfulProtocolActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

public class StartTest extends AppTest {

    private static Dialog consent() {
        // The latest dialog must exist and be showing; every test here takes it as the consent
        // dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    @Test
    public void firstStartAsksConsentThenLogsIn() throws Exception {
        Activity welcome = launch();
        assertTrue(welcome instanceof WelcomeActivity);
        assertSame(app(), MyApp.getApplication());
        Dialog dialog = consent();

        Spanned text = (Spanned) ((TextView) dialog.findViewById(R.id.txt_content)).getText();
        // The clickable spans are read in order: the first covers the agreement title and the
        // second the privacy title. Clicking each with a null view opens the matching screen.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("《用户协议》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        assertEquals("《隐私政策》", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());
        links[0].onClick(null);
        idle(0);
        Activity agreement = next(welcome);
        assertTrue(agreement instanceof UserfulProtocolActivity);
        assertEquals("file:///android_asset/web/user_agrment.html", shadowOf((WebView) agreement.findViewById(R.id.web_view)).getLastLoadedUrl());
        links[1].onClick(null);
        idle(0);
        assertTrue(next(welcome) instanceof PrivacyPolicyActivity);

        dialog.findViewById(R.id.btn_right).performClick();
        // idle(799) leaves nothing started and one more millisecond starts LoginActivity, so the
        // switch comes exactly 800 ms after agreeing, and the welcome screen finishes.
        idle(799);
        assertNull(shadowOf(welcome).getNextStartedActivity());
        idle(1);
        assertTrue(next(welcome) instanceof LoginActivity);
        assertTrue(welcome.isFinishing());

        // Counting shown dialogs around a second launch checks that consent, once given, is not
        // asked for again.
        int shown = ShadowDialog.getShownDialogs().size();
        launch();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void disagreeClosesTheApp() throws Exception {
        Activity welcome = launch();
        // btn_left declines: within a second the welcome screen finishes and starts nothing.
        consent().findViewById(R.id.btn_left).performClick();
        idle(1000);
        assertTrue(welcome.isFinishing());
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void savedLoginOpensHomeWithBothTabs() throws Exception {
        Activity welcome = launch();
        consent().findViewById(R.id.btn_right).performClick();
        // Login and user are saved after agreeing but before 800 ms pass, so when the delay ends
        // home opens instead of login.
        SharePreferenceLogin.saveShareMember(app(), new LoginInfo("13800000000", "123456"));
        SharePreferenceUser.saveShareMember(app(), new UserInfoDTO());
        idle(800);
        Activity home = next(welcome);
        assertTrue(home instanceof MainActivity);
        FragmentTabHost tabs = home.findViewById(android.R.id.tabhost);
        ShadowTabHost shadowTabs = shadowOf(tabs);
        assertNotNull(shadowTabs.getSpecByTag("理疗"));
        assertNotNull(shadowTabs.getSpecByTag("健康"));
        assertNotNull(shadowTabs.getSpecByTag("我的"));
        assertTrue(((MainActivity) home).getSupportFragmentManager().findFragmentByTag("理疗") instanceof PyhsioFragment);
        // The last tab's fragment is looked up only after switching to it, because FragmentTabHost
        // adds a tab's fragment when the tab is first shown.
        tabs.setCurrentTab(2);
        idle(0);
        assertTrue(((MainActivity) home).getSupportFragmentManager().findFragmentByTag("我的") instanceof MyFragment);
        home.finish();
    }
}
