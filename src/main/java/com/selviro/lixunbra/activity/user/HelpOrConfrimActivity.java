/*
 * Shows two help pages, a functional-specifications page and a common-problems page, as swipeable
 * tabs. init builds a title list and a fragment list and hands both to a PageAdapter on the
 * ViewPager. The TabLayout is then bound to that pager. The back button closes the screen.
 */
package com.selviro.lixunbra.activity.user;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ys.module.adapter.base.PageAdapter;
import com.ys.module.utils.TabLayoutUtils;
import com.selviro.lixunbra.R;
import com.selviro.lixunbra.activity.base.BaseActivity;
import com.selviro.lixunbra.fragment.CommonProblemsFragment;
import com.selviro.lixunbra.fragment.FunctionalSpecificationsFragment;

import java.util.ArrayList;
import java.util.List;

public class HelpOrConfrimActivity extends BaseActivity {

    @ViewInject(R.id.tab_my)
    private TabLayout tabLayout;
    @ViewInject(R.id.vp_cirlce)
    private ViewPager vp_cirlce;
    private List<String> list_title;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_help_confrim;
    }

    @Override
    protected void init() {
        initFragment();
    }

    /**
     * xUtils binds this method to the btn_back view by annotation, so no listener is set by hand.
     */
    @OnClick({R.id.btn_back})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }
    /**
     * The titles and fragments are paired by index: title 0 labels the specifications fragment and
     * title 1 labels the problems fragment, so both lists must be added to in the same order.
     */
    private void initFragment() {
        list_title = new ArrayList<>();
        list_title.add(getResources().getString(R.string.functional_specifications_text));
        list_title.add(getResources().getString(R.string.common_problems_text));
        List<Fragment> list = new ArrayList<>();
        FunctionalSpecificationsFragment fsFragment = new FunctionalSpecificationsFragment();
        CommonProblemsFragment cpFragment = new CommonProblemsFragment();
        list.add(fsFragment);
        list.add(cpFragment);
        vp_cirlce.setAdapter(new PageAdapter(getSupportFragmentManager(), list, list_title));
        // The tabs are built from the pager's adapter, so the adapter has to be set before this
        // call.
        tabLayout.setupWithViewPager(vp_cirlce);
        TabLayoutUtils.reflex(tabLayout);
    }
}
