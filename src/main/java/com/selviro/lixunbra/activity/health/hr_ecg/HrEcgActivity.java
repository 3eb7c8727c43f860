/*
 * Hosts the heart-rate and ECG screens as two tabs in a ViewPager under a sliding tab strip. Tab
 * titles come from the tab_hr_ecg array, matched by index to the fragment list. Through ConnHelper
 * it sends openHrEcg on every resume and closeHrEcg when destroyed. EcgFragment sends the same
 * pair, so these commands can be sent more than once.
 */
package com.selviro.lixunbra.activity.health.hr_ecg;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selviro.lixunbra.R;
import com.selviro.lixunbra.activity.base.BaseActivity;
import com.selviro.lixunbra.ble.ConnHelper;
import com.selviro.lixunbra.ble.data.LeftData;

import java.util.ArrayList;

public class HrEcgActivity extends BaseActivity {

    @ViewInject(R.id.viewpager)
    private ViewPager viewPager;

    @ViewInject(R.id.stb_title)
    private SlidingTabLayout stb_title;

    private MyPagerAdapter mAdapter;

    private String[] mTitles;
    /**
     * Index 0 is heart rate and index 1 is ECG; tab_hr_ecg needs at least two entries, because
     * getPageTitle indexes it by the same position.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    @Override
    protected void init() {
        mTitles = getResources().getStringArray(R.array.tab_hr_ecg);
        mFragments.add(new HRFragment());
        mFragments.add(new EcgFragment());

        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);
        stb_title.setViewPager(viewPager);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from a history or report screen.
        ConnHelper.getHelper().leftData(LeftData.openHrEcg());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ConnHelper.getHelper().leftData(LeftData.closeHrEcg());
    }

    @OnClick({R.id.iv_title_left})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_hr_ecg;
    }

    /**
     * Returns the instances built in init rather than creating new ones, and takes its page count
     * from mFragments.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

    }
}
