/*
 * Shows the activity_test layout through BaseActivity and does no setup of its own in init.
 */
package com.selviro.lixunbra;

import com.selviro.lixunbra.activity.base.BaseActivity;

/**
 * 调试页面（LoginActivity 的 isDebug 为 false 时不会打开）
 */
public class DebugActivity extends BaseActivity {

    @Override
    protected int setLayoutId() {
        return R.layout.activity_test;
    }

    @Override
    protected void init() {
    }
}
