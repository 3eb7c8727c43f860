/*
 * Screen that shows the activity_cycle_calculate layout and sets its title bar to the cycle_title
 * string; init does nothing else.
 */
package com.selviro.lixunbra.activity.health.cycle;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.ys.module.title.TitleBar;
import com.selviro.lixunbra.R;
import com.selviro.lixunbra.activity.base.BaseActivity;

/**
 * 周期计算（健康页的入口；首个版本里还没有内容）
 */
public class CycleCalculateActivity extends BaseActivity {

    @ViewInject(R.id.tb_title)
    private TitleBar tb_title;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_cycle_calculate;
    }

    @Override
    protected void init() {
        tb_title.setTitle(R.string.cycle_title);
    }
}
