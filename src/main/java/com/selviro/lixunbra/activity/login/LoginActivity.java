/*
 * Signs users in with phone and password and routes them to the main screen. init either opens the
 * debug screen or, when saved login info exists, skips straight to the main screen. Otherwise the
 * buttons lead to register, to forgot-password, or to a login that validates input and calls the
 * server with the device IMEI. A successful login saves the credentials and user data and moves
 * on.
 */
package com.selviro.lixunbra.activity.login;

import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ys.module.title.TitleBar;
import com.ys.module.toast.ToastTool;
import com.ys.module.utils.AppUtils;
import com.ys.module.utils.StringUtils;
import com.selviro.lixunbra.DebugActivity;
import com.selviro.lixunbra.R;
import com.selviro.lixunbra.Sharedpreferences.LoginInfo;
import com.selviro.lixunbra.Sharedpreferences.SharePreferenceLogin;
import com.selviro.lixunbra.Sharedpreferences.SharePreferenceUser;
import com.selviro.lixunbra.activity.MainActivity;
import com.selviro.lixunbra.activity.base.BaseActivity;
import com.selviro.lixunbra.net.dto.UserInfoDTO;
import com.selviro.lixunbra.net.dto.base.DataMessageDTO;
import com.selviro.lixunbra.net.http.RequestListener;

/**
 * 登录页
 */
public class LoginActivity extends BaseActivity {


    /**
     * Fixed at false, so init takes the saved-login branch.
     */
    private boolean isDebug = false;

    @ViewInject(R.id.tb_title)
    private TitleBar tb_title;
    @ViewInject(R.id.et_phone)
    private EditText et_phone;
    @ViewInject(R.id.et_password)
    private EditText et_password;

    private String phone;
    private String password;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void init() {
        tb_title.setTitle(R.string.login_text);
        // The title is set, but the bar is hidden on this screen.
        tb_title.gone();

        if (isDebug) {
            showActivity(DebugActivity.class);
        } else {
            // The saved info is written by login below and cleared by the password-change flow;
            // when it is present, the form is skipped and this activity finished.
            LoginInfo info = SharePreferenceLogin.readShareMember(LoginActivity.this);
            if (info != null) {
                showActivity(MainActivity.class);
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @OnClick({R.id.tv_register, R.id.tv_forget_password, R.id.btn_login})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_register:
                showActivity(RegisterActivity.class);
                break;
            case R.id.tv_forget_password:
                showActivity(ForgetPswdActivity.class);
                break;
            case R.id.btn_login:
                if (vaild()) {
                    login();
                }
                break;
        }
    }

    private void login() {
        // Sends phone, password and the device IMEI; vaild has just set phone and password.
        getHttp().login(phone, password, AppUtils.getIMEI(this), new RequestListener<DataMessageDTO<UserInfoDTO>>() {
            @Override
            public void onSuccess(DataMessageDTO<UserInfoDTO> dto) {
                // Stores the entered credentials and the user data from the response, so the next
                // launch skips the form.
                SharePreferenceLogin.saveShareMember(LoginActivity.this, new LoginInfo(phone, password));
                SharePreferenceUser.saveShareMember(LoginActivity.this,dto.getData());
                showActivity(MainActivity.class);
                finish();
            }
        });
    }

    /**
     * The phone must pass StringUtils.isPhone and the trimmed password must be 6 to 16 characters;
     * e.g. a 5-character password shows the toast and returns false without calling the server.
     */
    private boolean vaild() {
        phone = et_phone.getText().toString().trim();
        password = et_password.getText().toString().trim();

        if (!StringUtils.isPhone(phone)) {
            ToastTool.showNormalShort(LoginActivity.this, R.string.input_vaild_phone_text);
            return false;
        }

        if (StringUtils.isEmpty(password) || password.length() < 6 || password.length() > 16) {
            ToastTool.showNormalShort(LoginActivity.this, R.string.input_pswd_text);
            return false;
        }

        return true;
    }

}
