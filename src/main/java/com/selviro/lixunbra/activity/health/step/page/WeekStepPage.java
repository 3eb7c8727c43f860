/*
 * Shows step totals for the seven days of one week as bars, with a daily figure and matching
 * distance and calories. weekIndex is an offset from the current week, changed by the arrow
 * buttons. NpDateUtil.getWeekdays turns it into seven day timestamps. The first and last of these
 * form the label and the query range for the local step table.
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

import java.util.HashMap;
import java.util.List;

/**
 * 一周步数
 */
public class WeekStepPage extends BaseFragment {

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
     * Offset passed to getWeekdays. The left button decrements it and the right button increments
     * it.
     */
    private int weekIndex = 0;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_step_week;
    }

    @Override
    protected void init() {

        steptabView.initCfg(7);

        choiceData();
    }

    @OnClick({R.id.left_btn, R.id.right_btn})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                weekIndex--;
                choiceData();
                break;
            case R.id.right_btn:
                weekIndex++;
                choiceData();
                break;
        }
    }

    private void choiceData() {
        // Entries 0 and 6 are the first and last days of the week, used both for the label and as
        // the query range.
        long[] weekArr = NpDateUtil.getWeekdays(weekIndex);
        String start = NpDateUtil.yyyyMMdd.format(weekArr[0]);
        String end = NpDateUtil.yyyyMMdd.format(weekArr[6]);

        date_time.setText(start + " ~ " + end);

        onWeekChoice(weekArr, start, end);
    }

    private void onWeekChoice(long[] weekDays, String start, String end) {
        HashMap<String, Integer> localMap = new HashMap<>();
        int[] arr = new int[7];
        for (int i = 0; i < 7; i++) {
            // Seeding each of the seven days with 0 keeps the lookup below from unboxing a missing
            // value.
            localMap.put(NpDateUtil.yyyyMMdd.format(weekDays[i]), 0);
        }

        int arrDay = 0;
        List<StepEntity> queryData = StepEntityUtils.findDataBetween(start, end);
        if (queryData != null && queryData.size() > 0) {
            for (StepEntity entity : queryData) {
                localMap.put(entity.getDateTime().substring(0, 10), entity.getTotalStep());
            }

            for (int i = 0; i < 7; i++) {
                arr[i] = localMap.get(NpDateUtil.yyyyMMdd.format(weekDays[i]));
                // Counts days with recorded steps. It stays 0 when no rows are found.
                if (arr[i] > 0) {
                    arrDay++;
                }
            }
        }

        steptabView.updateWeek(arr);

        updateBottomShow(arrDay, arr);
    }

    public void updateBottomShow(int days, int[] arr) {
        int totalStep = 0;
        for (int x : arr) {
            totalStep += x;
        }
        // Integer division by 7: 7000 steps in the week shows 1000. Distance and calories use the
        // same figure.
        totalStepTv.setText((totalStep / 7) + this.getString(R.string.unit_step));

        //根据用户数据，把走的步数装换成公里，卡路里
        StepUtils.StepInfo stepInfo = StepUtils.parser2Step(totalStep / 7,
                SharePreferenceUser.readShareMember(getActivity()));
        distanceTv.setText(String.format("%.2fkm", stepInfo.getDistance() / 1000.0));
        kcalTv.setText(String.format("%.2fcal", stepInfo.getCalories()));

    }


}
