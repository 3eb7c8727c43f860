/*
 * Shows the recent-measurements screen, which only inflates its layout and sets the history title
 * on the title bar.
 */
package com.selviro.lixunbra.activity.health.water;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.ys.module.title.TitleBar;
import com.selviro.lixunbra.R;
import com.selviro.lixunbra.activity.base.BaseActivity;

/**
 * 最近测量的数据
 */
public class WaterNearActivity extends BaseActivity {

    @ViewInject(R.id.tb_title)
    private TitleBar tb_title;
    @Override
    protected int setLayoutId() {
        return R.layout.activity_water_near;
    }

    @Override
    protected void init() {
        tb_title.setTitle(R.string.history_title);
    }

}
