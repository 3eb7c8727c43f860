/*
 * Shows one heart-rate record, passed in the "hr" extra, as a line chart under its day. The arrow
 * buttons step the shown day back or forward by one, keeping it in dateTime and reformatting the
 * label. Each step searches the current user's stored records for one whose date string begins
 * with that day, and draws an empty HrEntity's array if none matches.
 */
package com.selviro.lixunbra.activity.health.hr_ecg;

import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ys.module.title.TitleBar;
import com.selviro.lixunbra.R;
import com.selviro.lixunbra.activity.base.BaseActivity;
import com.selviro.lixunbra.dbUtils.HrEntityUtils;
import com.selviro.lixunbra.entity.HrEntity;
import com.selviro.lixunbra.view.LineTableView;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 心律
 */
public class HrReportActivity extends BaseActivity {
    private static final SimpleDateFormat smp = new SimpleDateFormat("yyyy-MM-dd");

    @ViewInject(R.id.tb_title)
    private TitleBar tb_title;
    @ViewInject(R.id.lineTableView)
    private LineTableView lineTableView;
    @ViewInject(R.id.date_time)
    private TextView date_time;

    /**
     * Day currently shown. init replaces it with the record's day, and each arrow click moves it
     * by one day.
     */
    private Date dateTime = new Date();

    @Override
    protected int setLayoutId() {
        return R.layout.activity_hr_report;
    }

    @Override
    protected void init() {
        HrEntity hrEntity = (HrEntity) getIntent().getSerializableExtra("hr");

        tb_title.setTitle(R.string.hr_table_view);
        // With a ParsePosition the parser reads only the leading yyyy-MM-dd part, so a value like
        // "yyyy-MM-dd HH:mm:ss" yields that day at midnight.
        dateTime = smp.parse(hrEntity.getDateTime(), new ParsePosition(0));
        date_time.setText(smp.format(dateTime));

        lineTableView.initCfg(200, 0, 10, "");
        lineTableView.updateShow(hrEntity.getHrArr());

    }

    @OnClick({R.id.left_btn, R.id.right_btn})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                choiceData(false);
                break;
            case R.id.right_btn:
                choiceData(true);
                break;
        }
    }

    private void choiceData(boolean next) {
        dateTime = getTheDayAfterDate(dateTime, next ? 1 : -1);
        date_time.setText(smp.format(dateTime));
        HrEntity dayHr = new HrEntity(); // 当天最近的一条记录, 没有时图表为空
        initUserInfo();
        for (HrEntity hr : HrEntityUtils.findAll(info.getId())) {
            // The first record, in findAll's order, whose dateTime starts with the shown
            // yyyy-MM-dd string is used.
            if (hr.getDateTime().startsWith(smp.format(dateTime))) {
                dayHr = hr;
                break;
            }
        }
        lineTableView.updateShow(dayHr.getHrArr());
    }

    public static Date getTheDayAfterDate(Date date, int dayNum) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.add carries across month and year ends, so adding 1 to the last day of a month
        // gives the first day of the next. A negative dayNum moves back.
        calendar.add(Calendar.DAY_OF_MONTH, dayNum);
        return calendar.getTime();
    }

}
