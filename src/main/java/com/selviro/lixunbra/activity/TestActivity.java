/*
 * On creation, sends a login request with fixed credentials and the device IMEI through the base
 * class's HTTP client, and then shows a dialog built by ConfigDialogUtils without waiting for the
 * response.
 */
package com.selviro.lixunbra.activity;

import com.ys.module.dialog.ConfigDialogUtils;
import com.ys.module.utils.AppUtils;
import com.selviro.lixunbra.R;
import com.selviro.lixunbra.activity.base.BaseActivity;
import com.selviro.lixunbra.net.dto.UserInfoDTO;
import com.selviro.lixunbra.net.dto.base.DataMessageDTO;
import com.selviro.lixunbra.net.http.RequestListener;

public class TestActivity extends BaseActivity {
    @Override
    protected int setLayoutId() {
        return R.layout.activity_test;
    }

    @Override
    protected void init() {
        login();
        ConfigDialogUtils util = new ConfigDialogUtils(TestActivity.this);
        util.builder().show();
    }

    private void login() {
        // getHttp creates the OkHttp client on first use; only onSuccess is overridden in this
        // listener.
        getHttp().login("13800000000", "PASSWORD_PLACEHOLDER", AppUtils.getIMEI(this), new RequestListener<DataMessageDTO<UserInfoDTO>>() {
            @Override
            public void onSuccess(DataMessageDTO<UserInfoDTO> data) {

            }
        });
    }

}
