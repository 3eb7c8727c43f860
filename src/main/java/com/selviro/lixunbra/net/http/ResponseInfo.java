/*
 * Supplies the default reaction to a non-success return code once the listener's onError allows
 * it, mostly a short toast whose text depends on the code. NOTLOGIN instead ends the session: it
 * finishes all tracked activities, clears the stored login data and starts the login screen.
 */
package com.selviro.lixunbra.net.http;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.ys.module.toast.ToastTool;
import com.ys.module.utils.ActivityCollectorUtils;
import com.selviro.lixunbra.R;
import com.selviro.lixunbra.Sharedpreferences.SharePreferenceLogin;
import com.selviro.lixunbra.activity.base.BaseActivity;
import com.selviro.lixunbra.activity.login.LoginActivity;
import com.selviro.lixunbra.net.dto.base.MessageDTO;

public class ResponseInfo extends OktCallback {


    /**
     * Accepts any Activity; it becomes mContext, used for toasts and for starting LoginActivity.
     */
    public ResponseInfo(Activity context, RequestListener callback, Class<?>... cs) {
        super(context, callback, cs);
    }

    @Override
    public void responseInfo(ReturnCodeType type, MessageDTO msg) {
        switch (type) {
            case PSWDERROR:
                Toast.makeText(mContext, R.string.return_pswd_error_error, Toast.LENGTH_SHORT)
                        .show();
                break;
            case FAIL:
                Toast.makeText(mContext, R.string.return_fail_text, Toast.LENGTH_SHORT).show();
                break;
            case RECOIDERROR:
                Toast.makeText(mContext, R.string.return_code_text, Toast.LENGTH_SHORT).show();
                break;
            case NOTEXIST:
                Toast.makeText(mContext, R.string.return_not_exist_text, Toast.LENGTH_SHORT).show();
                break;
            case EXIST:
                Toast.makeText(mContext, R.string.return_exist_text, Toast.LENGTH_SHORT).show();
                break;
            case DIMISSION:
                if (mContext instanceof BaseActivity) {

                }
                break;
            case RESIGNIN:
                // Shows the server's own message text rather than a fixed string.
                ToastTool.showNormalShort(mContext, msg.getMsg());
                break;
            case TOKEN:
                if (mContext instanceof BaseActivity) {

                }
                break;
            // Tracked activities are finished and login data cleared before the login screen is
            // started.
            case NOTLOGIN:
            case SUCCEE:
                ActivityCollectorUtils.finishAll();
                SharePreferenceLogin.clearAll(mContext);
                mContext.startActivity(new Intent(mContext, LoginActivity.class));
                break;
            case FINSH:
                break;
            // Any code without its own case falls back to the server-provided message.
            default:
                ToastTool.showNormalShort(mContext, msg.getMsg());
        }
    }
}
