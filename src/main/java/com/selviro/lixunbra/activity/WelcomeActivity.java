/*
 * Launch screen that checks for privacy policy consent stored through SPHelper. If consent is
 * already stored as true, start runs at once; otherwise UserfulProtocolUtil gets this screen's
 * handler, and the message codes it sends decide whether the app goes on or closes.
 */
package com.selviro.lixunbra.activity;

import android.os.Handler;
import android.os.Message;

import com.selviro.lixunbra.Constans;
import com.selviro.lixunbra.R;
import com.selviro.lixunbra.Sharedpreferences.SharePreferenceLogin;
import com.selviro.lixunbra.activity.base.BaseActivity;
import com.selviro.lixunbra.activity.login.LoginActivity;
import com.selviro.lixunbra.userfulProtocol.PrivacyPolicyActivity;
import com.selviro.lixunbra.userfulProtocol.SPHelper;
import com.selviro.lixunbra.userfulProtocol.UserfulProtocolActivity;
import com.selviro.lixunbra.userfulProtocol.UserfulProtocolUtil;

public class WelcomeActivity extends BaseActivity {

    @Override
    protected int setLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void init() {
        if(SPHelper.get(Constans.SPHELPER_APP_PRIVACY_POLICY, false)){
            start();
        }else{
            UserfulProtocolUtil.creatDialogToUserInfo(this,handler);
        }
    }

    /**
     * Message codes: 1 stores refusal and closes this screen; 2 stores consent and calls start; 3
     * and 4 open the user agreement or the privacy policy screen with int value 1 while this
     * screen stays open. Other codes are ignored. The same handler also runs start's delayed
     * runnable.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    SPHelper.put(Constans.SPHELPER_APP_PRIVACY_POLICY, false);
                    finish();
                    break;
                case 2:
                    SPHelper.put(Constans.SPHELPER_APP_PRIVACY_POLICY, true);
                    start();
                    break;
                case 3:
                    showActivity(UserfulProtocolActivity.class, 1);
                    break;
                case 4:
                    showActivity(PrivacyPolicyActivity.class, 1);
                    break;
            }
        }
    };


    /**
     * After 800 ms, goes to LoginActivity when no login is stored and to MainActivity otherwise;
     * both branches finish this screen so Back does not return to it.
     */
    private void start() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (SharePreferenceLogin.readShareMember(WelcomeActivity.this) == null) {
                    showActivity(LoginActivity.class);
                    finish();
                } else {
                    showActivity(MainActivity.class);
                    finish();
                }
            }
        }, 800);
    }

}
