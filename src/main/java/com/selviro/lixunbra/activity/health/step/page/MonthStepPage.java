/*
 * Shows step totals for each day of one month as bars, with the daily average and the distance and
 * calories for that average. monthIndex is an offset from the current month, changed by the arrow
 * buttons. choiceData turns it into a year, a month and a day count, and sizes the chart.
 * onMonthChoice then loads that range from the local step table.
 */
package com.selviro.lixunbra.activity.health.step.page;

import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selviro.lixunbra.R;
import com.selviro.lixunbra.Sharedpreferences.SharePreferenceUser;
import com.selviro.lixunbra.dbUtils.StepEntityUtils;
import com.selviro.lixunbra.entity.StepEntity;
import com.selviro.lixunbra.fragment.base.BaseFragment;
import com.selviro.lixunbra.utils.StepUtils;
import com.selviro.lixunbra.utils.music.NpDateUtil;
import com.selviro.lixunbra.view.StepTableView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 一月步数
 */
public class MonthStepPage extends BaseFragment {

    @ViewInject(R.id.steptabView)
    private StepTableView steptabView;
    @ViewInject(R.id.date_time)
    private TextView date_time;
    @ViewInject(R.id.totalStepTv)
    private TextView totalStepTv;
    @ViewInject(R.id.distanceTv)
    private TextView distanceTv;
    @ViewInject(R.id.kcalTv)
    private TextView kcalTv;

    /**
     * 0 is the current month; the left button lowers it and the right button raises it before it
     * is passed to NpDateUtil.afterMonthDate.
     */
    private int monthIndex = 0;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_step_month;
    }

    @Override
    protected void init() {

        choiceData();
    }

    @OnClick({R.id.left_btn, R.id.right_btn})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                monthIndex--;
                choiceData();
                break;
            case R.id.right_btn:
                monthIndex++;
                choiceData();
                break;
        }
    }

    private void choiceData() {
        Date date = NpDateUtil.afterMonthDate(monthIndex);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        // Formatting as yyyy-MM and splitting on "-" gives the year and the 1-based month as
        // separate numbers.
        String[] day = sdf.format(date).split("-");
        int year = Integer.valueOf(day[0]);
        int month = Integer.valueOf(day[1]);
        int maxDay = NpDateUtil.getLastDayOfMonth(year, month);

        date_time.setText(year + "-" + String.format("%02d", month));

        steptabView.initCfg(maxDay);

        onMonthChoice(year, month, maxDay);
    }

    private void onMonthChoice(int year, int month, int maxDay) {
        HashMap<String, Integer> localMap = new HashMap<>();
        int[] arr = new int[maxDay];
        for (int i = 0; i < maxDay; i++) {
            // Every day of the month is seeded with 0, so the lookup below never unboxes a missing
            // value for days without a row.
            localMap.put(String.format("%d-%02d-%02d", year, month, i + 1), 0);
        }

        List<StepEntity> queryData = StepEntityUtils.findDataBetween(
                String.format("%d-%02d-01", year, month),
                String.format("%d-%02d-%02d", year, month, maxDay)
        );

        if (queryData != null && queryData.size() > 0) {
            for (StepEntity entity : queryData) {
                // Rows are keyed by the first ten characters of dateTime, yyyy-MM-dd, so they line
                // up with the seeded keys.
                localMap.put(entity.getDateTime().substring(0, 10), entity.getTotalStep());
            }

            for (int i = 0; i < maxDay; i++) {
                arr[i] = localMap.get(String.format("%d-%02d-%02d", year, month, i + 1));
            }
        }

        steptabView.updateMonth(arr);

        updateBottomShow(maxDay, arr);
    }

    public void updateBottomShow(int days, int[] arr) {
        int totalStep = 0;
        for (int x : arr) {
            totalStep += x;
        }
        // Integer average over all days of the month: 45000 steps in a 30-day month shows 1500.
        // Distance and calories below use the same average.
        totalStepTv.setText((totalStep / days) + this.getString(R.string.unit_step));

        //根据用户数据，把走的步数装换成公里，卡路里
        StepUtils.StepInfo stepInfo = StepUtils.parser2Step(totalStep / days,
                SharePreferenceUser.readShareMember(getActivity()));
        distanceTv.setText(String.format("%.2fkm", stepInfo.getDistance() / 1000.0));
        kcalTv.setText(String.format("%.2fcal", stepInfo.getCalories()));

    }


}
