/*
 * Registration screen that collects a phone number, a password typed twice and an SMS verification
 * code, then creates the account. Typing in the phone field switches the code button between
 * clickable and unclickable. Tapping that button checks the number and requests a registration
 * code, and starts a countdown on the button once the request succeeds. Tapping register runs
 * vaild, which also copies the trimmed phone, password and code into fields that the register
 * request then reads, so the check must always run first. On success, the credentials and the
 * returned user data are saved, ActivityCollectorUtils.finishAll is called and MainActivity is
 * shown.
 */
package com.selviro.lixunbra.activity.login;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ys.module.Config;
import com.ys.module.title.TitleBar;
import com.ys.module.toast.ToastTool;
import com.ys.module.utils.ActivityCollectorUtils;
import com.ys.module.utils.AppUtils;
import com.ys.module.utils.MyCountTimer;
import com.ys.module.utils.StringUtils;
import com.selviro.lixunbra.R;
import com.selviro.lixunbra.Sharedpreferences.LoginInfo;
import com.selviro.lixunbra.Sharedpreferences.SharePreferenceLogin;
import com.selviro.lixunbra.Sharedpreferences.SharePreferenceUser;
import com.selviro.lixunbra.activity.MainActivity;
import com.selviro.lixunbra.activity.base.BaseActivity;
import com.selviro.lixunbra.activity.base.WebViewActivity;
import com.selviro.lixunbra.enums.VcodeType;
import com.selviro.lixunbra.net.dto.UserInfoDTO;
import com.selviro.lixunbra.net.dto.base.DataMessageDTO;
import com.selviro.lixunbra.net.http.RequestListener;

public class RegisterActivity extends BaseActivity {


    @ViewInject(R.id.tb_title)
    private TitleBar titleBar;
    @ViewInject(R.id.et_phone)
    private EditText et_phone;
    @ViewInject(R.id.et_password)
    private EditText et_password;
    @ViewInject(R.id.et_code)
    private EditText et_code;
    @ViewInject(R.id.btn_get_code)
    private TextView btn_get_code;
    @ViewInject(R.id.et_config_password)
    private EditText et_config_password;
    /**
     * Filled by vaild (phone also by getCode) and read by register; they hold the trimmed text
     * from the last check, not the live contents of the fields.
     */
    private String phone;
    private String password;
    private String code;


    @Override
    protected int setLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void init() {
        titleBar.setTitle(R.string.register_text);


        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the length is tested here, not the format: exactly 11 characters gives a
                // clickable button with the normal background, while 10 or 12 characters gives an
                // unclickable one with the disabled background.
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


    @OnClick({R.id.btn_get_code, R.id.btn_register,
            R.id.tv_register_agreement})
    private void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_get_code:
                getCode();
                break;
            case R.id.btn_register:
                // register is reached only when vaild returns true, and vaild is also what fills
                // phone, password and code for it.
                if (vaild()) {
                    register();
                }
                break;
            case R.id.tv_register_agreement:
                registerAgrment();
                break;
        }
    }


    private void registerAgrment() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("title", getString(R.string.register_agreement_text));
        // The agreement is an HTML page under Config.URL_ROOT, opened in WebViewActivity with the
        // title and URL passed as extras.
        intent.putExtra("url", Config.URL_ROOT + "html/agreement.html");
        startActivity(intent);
    }

    private void getCode() {
        phone = et_phone.getText().toString().trim();
        // The format is checked again because the button's clickable state reflects only the
        // length of the field.
        if (!StringUtils.isPhone(phone)) {
            ToastTool.showNormalShort(this, R.string.input_vaild_phone_text);
            return;
        }
        getHttp().sendSmsCode(phone, VcodeType.REGISTER, new RequestListener<DataMessageDTO>() {
            @Override
            public void onSuccess(DataMessageDTO dto) {
                // The countdown and the toast happen only in onSuccess; this code leaves the
                // button as it is when the request does not succeed.
                new MyCountTimer(btn_get_code).start();
                ToastTool.showNormalShort(RegisterActivity.this, R.string.code_success_text);
            }
        });
    }

    private void register() {
        // The IMEI read by AppUtils is sent together with the values that vaild stored.
        getHttp().register(phone, password, code, AppUtils.getIMEI(this), null,null, new RequestListener<DataMessageDTO<UserInfoDTO>>() {
            @Override
            public void onSuccess(DataMessageDTO<UserInfoDTO> dto) {
                // The phone and password are saved exactly as vaild trimmed them, and the user DTO
                // from the response is saved through a separate preference helper.
                SharePreferenceLogin.saveShareMember(RegisterActivity.this, new LoginInfo(phone, password));
                SharePreferenceUser.saveShareMember(RegisterActivity.this, dto.getData());
                ActivityCollectorUtils.finishAll();
                showActivity(MainActivity.class);// 进入主页面
            }
        });
    }

    /**
     * Checks run in this order: phone format, non-empty code, password length 6 to 16 after
     * trimming, confirmation length, then equality. The first check that fails shows its toast and
     * returns false. The fields are assigned before any check, so they change even when the result
     * is false. For example, the password "abc12" has 5 characters and fails before the
     * confirmation is looked at.
     */
    private boolean vaild() {
        phone = et_phone.getText().toString().trim();
        password = et_password.getText().toString().trim();
        code = et_code.getText().toString().trim();
        String configPassword = et_config_password.getText().toString().trim();

        if (!StringUtils.isPhone(phone)) {
            ToastTool.showNormalShort(this, R.string.input_vaild_phone_text);
            return false;
        }

        if (StringUtils.isEmpty(code)) {
            ToastTool.showNormalShort(this, R.string.input_code_text);
            return false;
        }

        if (StringUtils.isEmpty(password) || password.length() < 6 || password.length() > 16) {
            ToastTool.showNormalShort(this, R.string.input_pswd_text);
            return false;
        }
        if (StringUtils.isEmpty(configPassword) || configPassword.length() < 6 || configPassword.length() > 16) {
            ToastTool.showNormalShort(this, R.string.input_pswd2_text);
            return false;
        }
        // Both values are compared after trimming, so "secret1 " and "secret1" count as equal.
        if (!configPassword.equals(password)){
            ToastTool.showNormalShort(this, R.string.input_pswd_disagree_text);
            return false;
        }


        return true;
    }
}
