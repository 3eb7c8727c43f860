/*
 * Resets a forgotten password by SMS code. Typing enables the get-code button only at 11
 * characters; getCode validates the phone and asks the server to send a code, starting a countdown
 * on success. Submit runs verify, which fills phone, code and password from the fields, and only
 * then does resetPassword send them. On success every activity is finished and the login screen
 * opened.
 */
package com.selviro.lixunbra.activity.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ys.module.title.TitleBar;
import com.ys.module.toast.ToastTool;
import com.ys.module.utils.ActivityCollectorUtils;
import com.ys.module.utils.MyCountTimer;
import com.ys.module.utils.StringUtils;
import com.selviro.lixunbra.R;
import com.selviro.lixunbra.activity.base.BaseActivity;
import com.selviro.lixunbra.enums.VcodeType;
import com.selviro.lixunbra.net.dto.base.DataMessageDTO;
import com.selviro.lixunbra.net.http.RequestListener;

/**
 * 忘记密码
 */
public class ForgetPswdActivity extends BaseActivity {
    @ViewInject(R.id.tb_title)
    private TitleBar titleBar;

    @ViewInject(R.id.et_phone)
    private EditText et_phone;   //手机号
    @ViewInject(R.id.et_code)
    private EditText et_code;    //验证码
    @ViewInject(R.id.et_password)
    private EditText et_password; //密码
    @ViewInject(R.id.et_password_again)
    private EditText et_password_again; //确认密码
    @ViewInject(R.id.btn_get_code)
    private TextView btn_get_code; //验证码
    /**
     * Set by verify (phone also by getCode) and read by resetPassword, so verify must run first.
     */
    private String phone;
    private String code;
    private String password;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_forget_pswd;
    }

    @Override
    protected void init() {
        titleBar.setTitle(R.string.find_pswd_text);

        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only length is checked here, not format; getCode re-validates with
                // StringUtils.isPhone, so 11 characters that are not a valid phone enable the
                // button but are refused there.
                if (et_phone.length() == 11) {
                    btn_get_code.setClickable(true);
                    btn_get_code.setBackgroundResource(R.drawable.btn_border_radius);
                } else {
                    btn_get_code.setClickable(false);
                    btn_get_code.setBackgroundResource(R.drawable.btn_border_radius_disable);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick({R.id.btn_get_code, R.id.btn_submit})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_code:
                getCode();
                break;
            case R.id.btn_submit:
                if (verify()) {
                    resetPassword();
                }
                break;
        }
    }

    private void getCode() {
        phone = et_phone.getText().toString().trim();
        if (!StringUtils.isPhone(phone)) {
            ToastTool.showNormalShort(this, R.string.input_vaild_phone_text);
            return;
        }
        // The code type tells the server the code is for a password change; the phone is reread
        // from the field on submit, so it must still be entered there.
        getHttp().sendSmsCode(phone, VcodeType.ALTERPSWD, new RequestListener<DataMessageDTO>() {
            @Override
            public void onSuccess(DataMessageDTO dto) {
                // The countdown starts only after the server accepts, so a failed request starts
                // none.
                new MyCountTimer(btn_get_code).start();
                ToastTool.showNormalShort(ForgetPswdActivity.this, R.string.code_success_text);
            }
        });
    }

    private void resetPassword() {
        getHttp().seekPassword(phone, password, code, new RequestListener<DataMessageDTO>() {
            @Override
            public void onSuccess(DataMessageDTO dto) {
                // Finishes the activities tracked by ActivityCollectorUtils and then opens login.
                ActivityCollectorUtils.finishAll();
                showActivity(LoginActivity.class);
            }
        });
    }

    /**
     * Checks stop at the first failure: phone format, non-empty code, then both passwords at 6 to
     * 16 characters each after trimming, then equality; e.g. "abc123" and "abc124" pass the length
     * checks and fail only on the final comparison.
     */
    private boolean verify() {
        phone = et_phone.getText().toString().trim();
        password = et_password.getText().toString().trim();
        String password_again = et_password_again.getText().toString().trim();
        code = et_code.getText().toString().trim();

        if (!StringUtils.isPhone(phone)) {
            ToastTool.showNormalShort(this, R.string.input_vaild_phone_text);
            return false;
        }

        if (StringUtils.isEmpty(code)) {
            ToastTool.showNormalShort(this, R.string.input_code_text);
            return false;
        }

        if (StringUtils.isEmpty(password) || password.length() < 6 || password.length() > 16) {
            ToastTool.showNormalShort(this, R.string.input_vaild_old_pswd_text);
            return false;
        }

        if (StringUtils.isEmpty(password_again) || password_again.length() < 6 || password_again.length() > 16) {
            ToastTool.showNormalShort(this, R.string.input_vaild_old_pswd2_text);
            return false;
        }

        if (!password_again.equals(password)) {
            ToastTool.showNormalShort(this, R.string.input_pswd_disagree_text);
            return false;
        }

        return true;
    }
}
