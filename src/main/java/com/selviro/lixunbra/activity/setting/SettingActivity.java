/*
 * Settings screen. It shows the cache size and the app version, and each row opens a page or runs
 * an action: the protocol and privacy pages, an about page loaded from a bundled asset, the phone
 * change flow, cache clearing, an update check and the dialer. Logout asks for confirmation, then
 * clears the saved login and user data, finishes every activity and opens the login screen.
 */
package com.selviro.lixunbra.activity.setting;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ys.module.title.TitleBar;
import com.ys.module.utils.ActivityCollectorUtils;
import com.ys.module.utils.AppUtils;
import com.ys.module.utils.cache.DataCleanManager;
import com.selviro.lixunbra.R;
import com.selviro.lixunbra.Sharedpreferences.SharePreferenceLogin;
import com.selviro.lixunbra.Sharedpreferences.SharePreferenceUser;
import com.selviro.lixunbra.activity.base.BaseActivity;
import com.selviro.lixunbra.activity.base.WebViewActivity;
import com.selviro.lixunbra.activity.login.LoginActivity;
import com.selviro.lixunbra.dialog.SureDialog;
import com.selviro.lixunbra.userfulProtocol.PrivacyPolicyActivity;
import com.selviro.lixunbra.userfulProtocol.UserfulProtocolActivity;
import com.selviro.lixunbra.utils.AutoUpdate;

public class SettingActivity extends BaseActivity {
    @ViewInject(R.id.tb_title)
    private TitleBar tb_title;
    @ViewInject(R.id.tv_cache_size)
    private TextView tv_cache_size;
    @ViewInject(R.id.tv_vesion)
    private TextView tv_vesion;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void init() {
        tb_title.setTitle(R.string.setting_text);
        initShow();
    }

    /**
     * Any exception while reading the cache size or version is ignored, so a failure leaves the
     * labels as they were.
     */
    private void initShow() {
        try {
            tv_cache_size.setText(DataCleanManager.getTotalCacheSize(this));
            tv_vesion.setText(AppUtils.getVersion(this));
        } catch (Exception e) {

        }
    }

    @OnClick({
            R.id.rl_userful_protocol, R.id.rl_privacy_policy, R.id.rl_about_us, R.id.rl_change_phone
            , R.id.rl_clear_cache, R.id.rl_update_vesion, R.id.rl_phone, R.id.logout
    })
    private void click(View view) {
        switch (view.getId()) {
            case R.id.rl_userful_protocol:
                // Both protocol pages get 1 as the second argument to showActivity.
                showActivity(UserfulProtocolActivity.class, 1);
                break;
            case R.id.rl_privacy_policy:
                showActivity(PrivacyPolicyActivity.class, 1);
                break;

            case R.id.rl_about_us:
                aboutUs();
                break;
            case R.id.rl_change_phone:
                showActivity(ChangePhoneStep1Activity.class);
                break;
            case R.id.rl_clear_cache:
                DataCleanManager.clearAllCache(this);
                // The labels are read again after clearing so the shown cache size matches the new
                // state.
                initShow();
                break;
            case R.id.rl_update_vesion:

                new AutoUpdate(this, true);
                break;
            case R.id.rl_phone:
                // ACTION_DIAL opens the dialer with the number filled in; the call is placed only
                // if the user starts it there.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + "4000000000");
                intent.setData(data);
                startActivity(intent);
                break;
            case R.id.logout:
                logOut();
                break;
        }
    }

    /**
     * Nothing is cleared unless the user confirms in the dialog. Finishing all activities before
     * opening login means back cannot return to the signed-in screens.
     */
    private void logOut() {

        new SureDialog(this) {
            @Override
            protected void onSure() {
                //退出登录的操作
                // 清空保存的用户信息
                // 清空栈
                SharePreferenceLogin.clearAll(SettingActivity.this);
                SharePreferenceUser.clearAll(SettingActivity.this);
                ActivityCollectorUtils.finishAll();
                showActivity(LoginActivity.class);            }
        }.showTipss(R.string.sure_logout);
    }

    /**
     * Opens the shared web view with the title and the bundled page path passed as the "title" and
     * "url" extras.
     */
    private void aboutUs() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("title", getString(R.string.about_us_text));
        intent.putExtra("url", "file:///android_asset/about_us.html");
        startActivity(intent);
    }
}
