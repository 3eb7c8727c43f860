/*
 * First step of changing the account phone. The screen shows the stored login name with its middle
 * masked and requests an SMS code for that name. Once the code is sent, the hidden next-step
 * button appears. Next-step sends the typed code to checkSmsCode, and on success opens the second
 * step. View changes made from request callbacks go through runOnUiThread.
 */
package com.selviro.lixunbra.activity.setting;

import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ys.module.title.TitleBar;
import com.ys.module.toast.ToastTool;
import com.ys.module.utils.MyCountTimer;
import com.selviro.lixunbra.R;
import com.selviro.lixunbra.Sharedpreferences.LoginInfo;
import com.selviro.lixunbra.Sharedpreferences.SharePreferenceLogin;
import com.selviro.lixunbra.activity.base.BaseActivity;
import com.selviro.lixunbra.enums.VcodeType;
import com.selviro.lixunbra.net.dto.base.DataMessageDTO;
import com.selviro.lixunbra.net.http.RequestListener;

public class ChangePhoneStep1Activity extends BaseActivity {
    @ViewInject(R.id.et_phone_code)
    private EditText et_phone_code;


    LoginInfo loginInfo;

    @ViewInject(R.id.bondphone)
    private TextView bondphone;

    @ViewInject(R.id.btn_get_code)
    private TextView btn_get_code;

    @ViewInject(R.id.tb_title)
    private TitleBar tb_title;


    @ViewInject(R.id.btn_next_step)
    private Button btn_next_step;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_change_phone_1;
    }

    @Override
    protected void init() {
        tb_title.setTitle(R.string.change_phone);
        // Hidden until getCode succeeds, so the code check cannot start before a code has been
        // requested.
        btn_next_step.setVisibility(View.GONE);
        loginInfo = SharePreferenceLogin.readShareMember(this);

        // Keeps characters 0 to 3 and from index 8 on, with four asterisks between. For example,
        // 12345678901 becomes 1234****901. A login name shorter than eight characters makes
        // substring throw.
        String phone = loginInfo.getLoginName().substring(0, 4) + "****" + loginInfo.getLoginName().substring(8);

        bondphone.setText(getString(R.string.format_bond_phone, phone));

        tb_title.setCallback(new TitleBar.LeftCallback() {
            @Override
            public void leftClick(View view) {
                // The keyboard is hidden before finishing so it does not stay open over the
                // previous screen.
                closeInut();
                finish();
            }
        });

    }

    /**
     * Uses the window token of the focused view to ask the input method manager to hide the soft
     * keyboard.
     */
    private void closeInut() {
        //关闭输入框
        InputMethodManager systemService = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        systemService.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }


    @OnClick({R.id.btn_get_code, R.id.btn_next_step})
    private void onCLick(View view) {
        switch (view.getId()) {
            case R.id.btn_get_code:
                getCode();
                break;
            case R.id.btn_next_step:
                authPhone();
                break;
        }

    }

    /**
     * An empty or blank code shows a toast and sends no request. Only onSuccess is handled here,
     * and it opens step two on the UI thread.
     */
    private void authPhone() {
        String phoneCode = et_phone_code.getText().toString().trim();
        if (TextUtils.isEmpty(phoneCode)) {
            ToastTool.showNormalLong(this, R.string.not_code);
            return;
        }
        getHttp().checkSmsCode(loginInfo.getLoginName(), phoneCode, new RequestListener<DataMessageDTO>() {
            @Override
            public void onSuccess(DataMessageDTO dataMessageDTO) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showActivity(ChangePhoneStep2Activity.class);
                    }
                });
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private boolean hasPassAuth = false;

    /**
     * Requests a code of type AUTHTYPE for the stored login name. On success it reveals next-step
     * on the UI thread, starts the resend countdown on the code button and shows a toast.
     */
    private void getCode() {
        getHttp().sendSmsCode(loginInfo.getLoginName(), VcodeType.AUTHTYPE, new RequestListener<DataMessageDTO>() {

            @Override
            public void onSuccess(DataMessageDTO dataMessageDTO) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btn_next_step.setVisibility(View.VISIBLE);
                    }
                });
                hasPassAuth = true;
                MyCountTimer myCountTimer = new MyCountTimer(btn_get_code);
                myCountTimer.start();
                ToastTool.showNormalShort(ChangePhoneStep1Activity.this, R.string.code_success_text);
            }
        });
    }

}
