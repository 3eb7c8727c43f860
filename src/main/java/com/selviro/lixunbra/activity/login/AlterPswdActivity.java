/*
 * Changes the logged-in user's password. The submit button runs vaild, which reads and trims the
 * three fields into the password fields, and only then sends the token, new password and old
 * password to the server. On success, the stored login and user preferences are both cleared and
 * the other activities are finished. The user is then sent to the login screen to sign in again.
 */
package com.selviro.lixunbra.activity.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ys.module.title.TitleBar;
import com.ys.module.toast.ToastTool;
import com.ys.module.utils.ActivityCollectorUtils;
import com.selviro.lixunbra.R;
import com.selviro.lixunbra.Sharedpreferences.SharePreferenceLogin;
import com.selviro.lixunbra.Sharedpreferences.SharePreferenceUser;
import com.selviro.lixunbra.activity.base.BaseActivity;
import com.selviro.lixunbra.net.dto.base.DataMessageDTO;
import com.selviro.lixunbra.net.http.RequestListener;

/**
 * 修改密码
 */

public class AlterPswdActivity extends BaseActivity {

    @ViewInject(R.id.tb_title)
    private TitleBar tb_title;
    @ViewInject(R.id.et_old_pswd) //老密码
    private EditText et_old_pswd;
    @ViewInject(R.id.et_new_pswd) //新密码
    private EditText et_new_pswd;
    @ViewInject(R.id.et_config_pswd) //确认密码
    private EditText et_config_pswd;

    private String password;   //老密码
    private String newPwd;     //新密码
    private String surePwd;    //确认密码

    @Override
    protected int setLayoutId() {
        return R.layout.activity_alter_pswd;
    }

    @Override
    protected void init() {
        tb_title.setTitle(R.string.alter_pswd_text);
    }

    @OnClick(R.id.btn_submit)
    private void config(View v) {
        if (vaild()) {
            // Arguments go as token, new password, old password; vaild has just set the fields.
            getHttp().updatePassword(getToken(), newPwd, password,new RequestListener<DataMessageDTO>() {
                @Override
                public void onSuccess(DataMessageDTO dto) {
                    // Clearing the saved login info means LoginActivity will not auto-forward to
                    // the main screen.
                    SharePreferenceUser.clearAll(AlterPswdActivity.this);
                    SharePreferenceLogin.clearAll(AlterPswdActivity.this);
                    ActivityCollectorUtils.finishOther();
                    ToastTool.showNormalShort(AlterPswdActivity.this,R.string.update_success_text);
                    showActivity(LoginActivity.class);
                    AlterPswdActivity.this.finish();
                }
            });
        }
    }

    /**
     * Checks run in order and stop at the first failure with a toast. The old password only needs
     * to be non-empty, while the new one must be 6 to 16 characters after trimming and must equal
     * the confirmation; e.g. "  abc12  " trims to 5 characters and is rejected.
     */
    private boolean vaild() {
        password = et_old_pswd.getText().toString().trim();
        newPwd = et_new_pswd.getText().toString().trim();
        surePwd = et_config_pswd.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastTool.showNormalShort(this, R.string.input_pswd_text);
            return false;
        }
        if (TextUtils.isEmpty(newPwd)) {
            ToastTool.showNormalShort(this, R.string.input_new_pswd_text);
            return false;
        }
        if (TextUtils.isEmpty(surePwd)) {
            ToastTool.showNormalShort(this, R.string.input_config_pswd_text);
            return false;
        }
        if (newPwd.length() < 6 || newPwd.length() > 16) {
            ToastTool.showNormalShort(this, R.string.input_pswd_text);
            return false;
        }
        if (!newPwd.equals(surePwd)) {
            ToastTool.showNormalShort(this, R.string.input_pswd_disagree_text);
            return false;
        }
        return true;
    }

}
