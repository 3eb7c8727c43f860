/*
 * Example screen whose init step sends one login request through the shared HTTP helper. The
 * request passes a fixed phone number, a fixed credential and the device IMEI read through
 * AppUtils, while the screen shows the home tab layout.
 */
package com.selviro.lixunbra.activity.example;

import com.ys.module.utils.AppUtils;
import com.selviro.lixunbra.R;
import com.selviro.lixunbra.activity.base.BaseActivity;
import com.selviro.lixunbra.net.dto.UserInfoDTO;
import com.selviro.lixunbra.net.dto.base.DataMessageDTO;
import com.selviro.lixunbra.net.http.RequestListener;

public class NetActivity extends BaseActivity {

    @Override
    protected void init() {
        login();
    }


    private void login(){
        getHttp().login("13800000000","PASSWORD_PLACEHOLDER", AppUtils.getIMEI(this), new RequestListener<DataMessageDTO<UserInfoDTO>>() {
            @Override
            public void onSuccess(DataMessageDTO<UserInfoDTO> dto) {

            }
        });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_home_tab;
    }
}
