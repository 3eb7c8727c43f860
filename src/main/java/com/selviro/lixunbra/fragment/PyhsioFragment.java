/*
 * Hosts a two-page pager (bra first, panties second) under a sliding tab strip and keeps a
 * connection label in sync with the page on screen. init builds the pages and registers the
 * fragment as a BLE state listener with the app driver, and onDestroy removes it. The label is
 * refreshed on resume, on every scroll callback and on every device state change. Each refresh
 * reads the current isSelectLeft flag to decide which device's connection to report. Tapping the
 * label opens the device list.
 */
package com.selviro.lixunbra.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ys.module.view.MyViewPager;
import com.selviro.blue.enums.DeviceState;
import com.selviro.blue.listener.BleStateListener;
import com.selviro.lixunbra.MyApp;
import com.selviro.lixunbra.R;
import com.selviro.lixunbra.activity.DeviceListActivity;
import com.selviro.lixunbra.activity.physio.BraFragment;
import com.selviro.lixunbra.activity.physio.PantiesFragment;
import com.selviro.lixunbra.ble.StateHelper;
import com.selviro.lixunbra.fragment.base.BaseFragment;

import java.util.ArrayList;

public class PyhsioFragment extends BaseFragment implements BleStateListener {

    @ViewInject(R.id.viewpager)
    private MyViewPager viewPager;
    private String[] mTitles;
    private MyPagerAdapter mAdapter;
    @ViewInject(R.id.stb_title)
    private SlidingTabLayout stb_title;
    @ViewInject(R.id.conn_flag)
    private TextView conn_flag;

    /**
     * True while the pager's reported position is page 0, which makes setConnFlagTextShow use the
     * bra check instead of the DMK check.
     */
    private boolean isSelectLeft = true;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_pyhsio;
    }

    private ArrayList<Fragment> mFragments = new ArrayList<>();

    @Override
    protected void init() {
        // Titles are matched to pages by index, so the array must hold at least as many entries as
        // mFragments (two), or getPageTitle throws.
        mTitles = getResources().getStringArray(R.array.tab_pyhsio);
        // Clearing first keeps a repeated init from adding a second pair of pages.
        mFragments.clear();
        mFragments.add(new BraFragment());
        mFragments.add(new PantiesFragment());
        mAdapter = new MyPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the page at the left edge of the viewport, so during a swipe from
                // page 0 to page 1 it stays 0 until page 1 is fully in view.
                isSelectLeft = (position == 0);
                setConnFlagTextShow();
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        stb_title.setViewPager(viewPager);
        // Paired with the removal in onDestroy; without it deviceStateChange would never be called
        // to refresh the label.
        MyApp.getDriver().addBleStateListener(this);
    }


    @OnClick(R.id.conn_flag)
    private void click(View view) {
        switch (view.getId()) {
            case R.id.conn_flag:
                showActivity(DeviceListActivity.class);
                break;
        }
    }

    /**
     * Chooses connected or disconnected text from the state of the device that belongs to the
     * current page.
     */
    private void setConnFlagTextShow() {
        if (isSelectLeft) {
            if (StateHelper.isConnectBra(mActivity)) {
                conn_flag.setText(R.string.flag_conn);
            } else {
                conn_flag.setText(R.string.flag_dis_conn);
            }
        } else {
            if (StateHelper.isConnectDMK(mActivity)) {
                conn_flag.setText(R.string.flag_conn);
            } else {
                conn_flag.setText(R.string.flag_dis_conn);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyApp.getDriver().removeBleStateListener(this);
    }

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

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the label on return to the screen, where no scroll callback fires.
        setConnFlagTextShow();
    }

    @Override
    public void deviceStateChange(String mac, DeviceState state) {
        // Fires for any device's change; mac and state are ignored and the label is recomputed
        // from StateHelper.
        setConnFlagTextShow();
    }

    @Override
    public void reConnected(String mac) {

    }

    @Override
    public void onNotifySuccess(String mac) {

    }
}
