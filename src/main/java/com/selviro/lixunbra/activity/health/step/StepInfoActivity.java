/*
 * Hosts day, week and month step pages in a pager switched by a radio group, and fills the local
 * step table with hourly counts read from the left device over BLE. After 300 ms a self-reposting
 * runnable sends one hourly query every 50 ms. It first asks for today's hours from 0 up to the
 * current hour, then, through syncStep, for all 24 hours of each earlier day counted by
 * mostNearDay. Replies arrive in onNotify, which writes each count into its day's StepEntity.
 * Server step data is also fetched once and inserted into the same table.
 */
package com.selviro.lixunbra.activity.health.step;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.RadioGroup;

import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.ys.module.title.TitleBar;
import com.ys.module.view.MyViewPager;
import com.selviro.lixunbra.R;
import com.selviro.lixunbra.activity.base.BaseActivity;
import com.selviro.lixunbra.activity.health.step.page.DayStepPage;
import com.selviro.lixunbra.activity.health.step.page.MonthStepPage;
import com.selviro.lixunbra.activity.health.step.page.WeekStepPage;
import com.selviro.lixunbra.ble.ConnHelper;
import com.selviro.lixunbra.ble.base.BleDevice;
import com.selviro.lixunbra.ble.data.LeftData;
import com.selviro.lixunbra.ble.utils.BleUtil;
import com.selviro.lixunbra.dbUtils.StepEntityUtils;
import com.selviro.lixunbra.entity.StepEntity;
import com.selviro.lixunbra.net.dto.base.ListMessageDTO;
import com.selviro.lixunbra.net.http.RequestListener;
import com.selviro.lixunbra.utils.music.NpDateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

/**
 * 计步主页
 */
public class StepInfoActivity extends BaseActivity implements ConnHelper.NotifyListener {

    @ViewInject(R.id.tb_title)
    private TitleBar tb_title;
    @ViewInject(R.id.viewpager)
    private MyViewPager viewPager;

    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private MyPagerAdapter mAdapter;


    private boolean isStart = false;

    /**
     * Days before today still to query. syncStep counts it down from 3 to 0, covering day offsets
     * 3, 2 and 1, and the polling runnable stops once it reaches 0.
     */
    private int mostNearDay = 3;

    /**
     * Next hour, 0..23, for the day at offset mostNearDay. It wraps to 0 when that day is
     * finished.
     */
    private int hourIndex = 0;
    private int queryHour = 0; // 当天逐小时查询到的小时
    private int currentHour = 0;

    private Handler handler = new Handler();

    @Override
    protected int setLayoutId() {
        return R.layout.activity_step_info;
    }

    @Override
    protected void init() {

        tb_title.setTitle(R.string.step_title);
        tb_title.setRightBtnText("");

        mFragments.add(new DayStepPage());
        mFragments.add(new WeekStepPage());
        mFragments.add(new MonthStepPage());
        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);

        ConnHelper.getHelper().registerNotifyListener(this);

        // 逐小时查询当天步数，直到当前小时
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Re-read on every run, so today's queries follow the clock if the hour changes
                // during syncing.
                currentHour = Integer.valueOf(smp.format(new Date()));

                if (queryHour <= currentHour) {
                    // Post-increment sends the current hour, then advances it. At 14 o'clock this
                    // issues hours 0 through 14, fifteen queries, before older days start.
                    ConnHelper.getHelper().leftData(LeftData.queryDayHourStep(0, queryHour++));
                    handler.postDelayed(this, 50);
                } else if (mostNearDay > 0) { // 再逐小时查询前几天的步数
                    syncStep();
                    handler.postDelayed(this, 50);
                } else {
                    handler.removeCallbacks(this);
                }
            }
        }, 300);

        // This direct call sends day 3, hour 0 right away, so the runnable's first syncStep
        // continues from hour 1.
        syncStep();
        queryData();
    }

    private void queryData() {
        getHttp().queryStepData(new RequestListener<ListMessageDTO<StepEntity>>() {
            @Override
            public void onSuccess(ListMessageDTO<StepEntity> listMessageDTO) {
                StepEntityUtils.insertData(listMessageDTO.getData());
            }
        });
    }

    @OnRadioGroupCheckedChange(R.id.rg_time)
    private void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.time_1:
                //1日
                viewPager.setCurrentItem(0);
                break;
            case R.id.time_2:
                //7日
                viewPager.setCurrentItem(1);
                break;
            case R.id.time_3:
                //30日
                viewPager.setCurrentItem(2);
                break;
        }
    }

    private HashMap<String, String> stepInfo = new HashMap<>();
    private SimpleDateFormat smp = new SimpleDateFormat("HH");

    @Override
    public void onNotify(BleDevice device, byte[] datas) {
        if (device.getDevieType().equals("LEFT")) {
            String firstStr = BleUtil.byte2HexStr(datas);
            if (firstStr.startsWith("73")) {
                //小时步数
                String dateStr = NpDateUtil.yyyyMMdd.format(NpDateUtil.getTheDayAfterDate(new Date(), -(datas[1] & 0xff)));
                String k = String.format("%02d", datas[2] & 0xff);
                // Byte 2 is the hour. Bytes 3 and 4 are combined by BleUtil.byte2IntLR into that
                // hour's step count.
                int v = BleUtil.byte2IntLR(datas[3], datas[4]);

                LogUtils.e("debg--step===>" + k + ":" + v);
                // Keyed "yyyy-MM-dd HH", so a repeated reply for the same hour overwrites the
                // earlier value.
                stepInfo.put(dateStr + " " + k, v + "");
                // 存入计步页读取的表：当天那一行的这一小时
                StepEntity stepEntity = StepEntityUtils.findByDay(dateStr);
                if (stepEntity == null) {
                    // A new row uses the day string as its id and midnight as its dateTime, so the
                    // pages, which key rows by the first ten characters of dateTime, match it to
                    // that day.
                    stepEntity = new StepEntity();
                    stepEntity.setStepId(dateStr);
                    stepEntity.setDateTime(dateStr + " 00:00:00");
                }
                int[] stepArr = stepEntity.getStepArr();
                // The hour indexes the day's array directly, so only this hour's slot changes and
                // the other hours keep their stored counts.
                stepArr[datas[2] & 0xff] = v;
                // Arrays.toString gives "[12, 0, 30]"; removing the brackets and spaces stores
                // "12,0,30".
                stepEntity.setStepStr(Arrays.toString(stepArr).replaceAll("[\\[\\] ]", ""));
                StepEntityUtils.insertData(Arrays.asList(stepEntity));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending polling runnable, so no more BLE queries are sent after the activity
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
        ConnHelper.getHelper().registerNotifyListener(null);
    }

    private void syncStep() {
        if (mostNearDay > 0) {
            ConnHelper.getHelper().leftData(LeftData.queryDayHourStep(mostNearDay, hourIndex));
            hourIndex++;
            if (hourIndex > 23) {
                mostNearDay--;
                hourIndex = 0;
            }
        }
    }

    /**
     * Pages are served from mFragments, so pager positions 0, 1 and 2 match the day, week and
     * month buttons in onCheckedChanged.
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
        public Fragment getItem(int i) {
            return mFragments.get(i);
        }
    }

}
