/*
 * Shows one day's step counts as 24 hourly bars read from the local step table, plus the total,
 * the share of the user's target, distance and calories. The shown day is kept in dateTime and
 * moved by one day with the arrow buttons. Every change goes through onDayChoice, which sets the
 * label and reloads. The target defaults to 10000 and is read from preferences. It can be changed
 * in a picker, which saves it and redraws the current day.
 */
package com.selviro.lixunbra.activity.health.step.page;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selviro.lixunbra.R;
import com.selviro.lixunbra.Sharedpreferences.SharePreferenceTarget;
import com.selviro.lixunbra.Sharedpreferences.SharePreferenceUser;
import com.selviro.lixunbra.dbUtils.StepEntityUtils;
import com.selviro.lixunbra.dialog.ValuePickerDialog;
import com.selviro.lixunbra.entity.StepEntity;
import com.selviro.lixunbra.fragment.base.BaseFragment;
import com.selviro.lixunbra.utils.StepUtils;
import com.selviro.lixunbra.utils.music.NpDateUtil;
import com.selviro.lixunbra.view.StepTableView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 当天步数
 */
public class DayStepPage extends BaseFragment {
    private static final SimpleDateFormat smp = new SimpleDateFormat("yyyy-MM-dd");
    @ViewInject(R.id.steptabView)
    private StepTableView steptabView;
    @ViewInject(R.id.date_time)
    private TextView date_time;
    @ViewInject(R.id.targetStepTv)
    private TextView targetStepTv;
    @ViewInject(R.id.totalStepTv)
    private TextView totalStepTv;
    @ViewInject(R.id.precentTv)
    private TextView precentTv;
    @ViewInject(R.id.distanceTv)
    private TextView distanceTv;
    @ViewInject(R.id.kcalTv)
    private TextView kcalTv;

    /**
     * Fallback target when no saved value exists. updateBottomShow re-reads the saved value
     * itself.
     */
    int targetStep = 10000;
    private Date dateTime = new Date();

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_step_day;
    }

    @Override
    protected void init() {

        steptabView.initCfg(24);

        String targetStr = SharePreferenceTarget.readShareMember(getActivity());
        if (!TextUtils.isEmpty(targetStr)) {
            // The saved string must hold a whole number, as written by showTargetPop.
            targetStep = Integer.valueOf(targetStr);
        }
        targetStepTv.setText(targetStep + this.getString(R.string.unit_step));

        onDayChoice(smp.format(new Date()));
    }

    @OnClick({R.id.left_btn, R.id.right_btn, R.id.targetLayout})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                choiceData(false);
                break;
            case R.id.right_btn:
                choiceData(true);
                break;
            case R.id.targetLayout:
                showTargetPop();
                break;
        }
    }

    private void showTargetPop() {
        new ValuePickerDialog(getActivity()) {
            @Override
            public void onSure(int position) {
                // Positions map to the values built by loadValue: position 0 is 500, position 19
                // is 10000 and position 39 is 20000.
                targetStep = 500 + position * 500;

                targetStepTv.setText(targetStep + DayStepPage.this.getString(R.string.unit_step));
                SharePreferenceTarget.saveShareMember(DayStepPage.this.getActivity(), targetStep + "");
                // Redraws the day already shown, so the percentage uses the new target.
                onDayChoice(smp.format(dateTime));
                LogUtils.e("debug_target==>" + targetStep);
            }
        }.showDialog().setValueArr(loadValue(), targetStep + "").setTitleText(R.string.step_dialog_title);
    }

    private static ArrayList<String> loadValue() {
        ArrayList<String> valueArr = new ArrayList<>();

        // Forty choices from 500 to 20000 in steps of 500.
        for (int i = 0; i < 40; i++) {
            valueArr.add((500 + i * 500) + "");
        }
        return valueArr;
    }

    private void choiceData(boolean next) {
        dateTime = NpDateUtil.getTheDayAfterDate(dateTime, next ? 1 : -1);
        onDayChoice(smp.format(dateTime));
    }

    void onDayChoice(String choiceDay) {
        date_time.setText(choiceDay);

        queryLocalStep(choiceDay);
    }

    void queryLocalStep(String findDay) {
        int[] stepArr = new int[24];

        StepEntity stepEntity = StepEntityUtils.findByDay(findDay);
        // Without a row, or when the stored array is not 24 long, the chart shows 24 zero bars.
        if (stepEntity != null && stepEntity.getStepArr().length == 24) {
            stepArr = stepEntity.getStepArr();
        }

        steptabView.updateDayShow(stepArr);
        updateBottomShow(1, stepArr);
    }

    public void updateBottomShow(int days, int[] arr) {
        String targetStr = SharePreferenceTarget.readShareMember(getActivity());
        int user_target = TextUtils.isEmpty(targetStr) ? targetStep : Integer.valueOf(targetStr);

        int totalStep = 0;
        for (int x : arr) {
            totalStep += x;
        }
        totalStepTv.setText(totalStep + this.getString(R.string.unit_step));
        // Percent of the target reached over the given days. For example, 7500 steps with a target
        // of 10000 over one day gives "75.00%".
        precentTv.setText(String.format("%.2f%%", totalStep * 100f / (user_target * days)));

        //根据用户数据，把走的步数装换成公里，卡路里
        StepUtils.StepInfo stepInfo = StepUtils.parser2Step(totalStep,
                SharePreferenceUser.readShareMember(getActivity()));
        // The distance from StepUtils is divided by 1000 before being shown with the km suffix, so
        // 5230 becomes "5.23km".
        distanceTv.setText(String.format("%.2fkm", stepInfo.getDistance() / 1000.0));
        kcalTv.setText(String.format("%.2fcal", stepInfo.getCalories()));

    }

}
