/*
 * Second step of changing the account phone. The user enters a new number and requests a code of
 * type ALTERPHONE for it, then submits the number and code through updateMobileOrEamil. On success
 * the saved login is cleared, every activity is finished and the login screen opens, so the user
 * must sign in again.
 */
package com.selviro.lixunbra.activity.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ys.module.title.TitleBar;
import com.ys.module.toast.ToastTool;
import com.ys.module.utils.ActivityCollectorUtils;
import com.ys.module.utils.MyCountTimer;
import com.selviro.lixunbra.R;
import com.selviro.lixunbra.Sharedpreferences.SharePreferenceLogin;
import com.selviro.lixunbra.activity.base.BaseActivity;
import com.selviro.lixunbra.activity.login.LoginActivity;
import com.selviro.lixunbra.enums.VcodeType;
import com.selviro.lixunbra.net.dto.base.DataMessageDTO;
import com.selviro.lixunbra.net.http.RequestListener;

public class ChangePhoneStep2Activity extends BaseActivity {
    @ViewInject(R.id.et_phone)
    private EditText et_phone;

    @ViewInject(R.id.et_phone_code)
    private EditText et_phone_code;

    @ViewInject(R.id.tb_title)
    private TitleBar tb_title;

    @ViewInject(R.id.btn_get_code)
    private TextView btn_get_code;

    /**
     * Set from the input both when a code is requested and when submitting, so submit always uses
     * the current text.
     */
    private String phone;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_change_phone_2;
    }

    @Override
    protected void init() {
        tb_title.setTitle(R.string.change_phone);
    }


    @OnClick({R.id.btn_get_code, R.id.btn_next_step})
    private void onCLick(View view) {
        switch (view.getId()) {
            case R.id.btn_get_code:
                // Read fresh on each tap, so the code goes to whatever number is typed at that
                // moment.
                phone = et_phone.getText().toString().trim();
                getCode(phone);
                break;
            case R.id.btn_next_step:
                submit();
                break;

        }
    }

    private void getCode(String phone) {
        // A number is accepted only when it is non-empty and exactly 11 characters long. Otherwise
        // a toast appears and no request is made.
        if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
            getHttp().sendSmsCode(phone, VcodeType.ALTERPHONE, new RequestListener<DataMessageDTO>() {
                @Override
                public void onSuccess(DataMessageDTO dataMessageDTO) {
                    // The countdown is tied to the code button and starts only after the server
                    // reports the code was sent.
                    MyCountTimer myCountTimer = new MyCountTimer(btn_get_code);
                    myCountTimer.start();
                    ToastTool.showNormalShort(ChangePhoneStep2Activity.this, R.string.code_success_text);
                }
            });
        } else {
            ToastTool.showNormalLong(this, R.string.hefa_phone);
            return;
        }
    }

    /**
     * Submit checks only that the code is non-empty; the number is sent as typed, without the
     * 11-character check.
     */
    private void submit() {
        phone = et_phone.getText().toString().trim();

        String phonecode = et_phone_code.getText().toString().trim();

        if (TextUtils.isEmpty(phonecode)) {
            ToastTool.showNormalLong(this, R.string.not_code);
            return;
        }

        getHttp().updateMobileOrEamil(phone, phonecode, new RequestListener<DataMessageDTO>() {
            @Override
            public void onSuccess(DataMessageDTO dataMessageDTO) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Login data is cleared before the activity stack is finished, so the
                        // login screen that follows starts with nothing saved.
                        SharePreferenceLogin.clearAll(ChangePhoneStep2Activity.this);
                        ActivityCollectorUtils.finishAll();
                        showActivity(LoginActivity.class);
                    }
                });
            }
        });
    }
}
