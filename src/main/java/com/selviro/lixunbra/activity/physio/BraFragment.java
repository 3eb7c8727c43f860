/*
 * Hosts two child pages, inner modes first and custom modes second, in a pager that a two-button
 * radio group switches between; another button opens the music mode screen. init fills the button
 * array and the page list, then builds an adapter over that list. Checking a radio button moves
 * the pager. Swiping only records the new position in pageIndex and does not change which radio
 * button is checked.
 */
package com.selviro.lixunbra.activity.physio;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.ys.module.view.MyViewPager;
import com.selviro.lixunbra.R;
import com.selviro.lixunbra.activity.music.MusicModeActivity1;
import com.selviro.lixunbra.activity.physio.fragment.CustomModeFragment;
import com.selviro.lixunbra.activity.physio.fragment.InnerModeFragment;
import com.selviro.lixunbra.fragment.base.BaseFragment;

import java.util.ArrayList;

public class BraFragment extends BaseFragment {
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private MyPagerAdapter mAdapter;
    @ViewInject(R.id.viewpager)
    private MyViewPager viewPager;
    /**
     * Index 0 is the first mode button and index 1 the second, matching the page order in
     * mFragments.
     */
    private RadioButton[] modeBtns = new RadioButton[2];
    /**
     * Written only by the page change listener, so it follows both swipes and radio-driven page
     * changes.
     */
    private int pageIndex = 0;


    @Override
    protected void init() {

        modeBtns[0] = (RadioButton)mView.findViewById(R.id.mode_1);
        modeBtns[1] = (RadioButton)mView.findViewById(R.id.mode_2);

        // Clearing first keeps the list at exactly two pages if init runs again on the same
        // instance.
        mFragments.clear();
        mFragments.add(new InnerModeFragment());
        mFragments.add(new CustomModeFragment());

        // The child fragment manager makes the pages children of this fragment rather than of the
        // hosting activity.
        mAdapter = new MyPagerAdapter(getChildFragmentManager());

        viewPager.setAdapter(mAdapter);
        // Of the three callbacks, only onPageSelected does anything.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                pageIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @OnRadioGroupCheckedChange(R.id.ll_title)
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The id is read from the group, not from checkedId. Any other id leaves the pager where
        // it is.
        switch (group.getCheckedRadioButtonId()){
            case R.id.mode_1:
                // Page 0 is InnerModeFragment and page 1 is CustomModeFragment, as added in init.
                viewPager.setCurrentItem(0);
                break;
            case R.id.mode_2:
                viewPager.setCurrentItem(1);
                break;
        }

    }
    @OnClick(R.id.musicMode)
    private void Click(View view){
        // Only the music mode view starts navigation.
        if(view.getId() ==R.id.musicMode){
            showActivity(MusicModeActivity1.class);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    protected int setLayoutId() {
        return R.layout.fragment_bra;
    }





    /**
     * Serves pages straight from mFragments, so page i is mFragments.get(i) and the page count is
     * the list size, two after init.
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
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }


}
