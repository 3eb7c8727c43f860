/*
 * Charts one day of water readings and lets the user step a day back or forward. It opens on the
 * record passed in the "water" intent extra. Each arrow click then shifts dateTime by one day and
 * looks up that user's stored record for the new day by matching the date-string prefix.
 */
package com.selviro.lixunbra.activity.health.water;

import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ys.module.title.TitleBar;
import com.selviro.lixunbra.R;
import com.selviro.lixunbra.activity.base.BaseActivity;
import com.selviro.lixunbra.dbUtils.WaterEntityUtils;
import com.selviro.lixunbra.entity.WaterEntity;
import com.selviro.lixunbra.view.LineTableView;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class WaterReportActivity extends BaseActivity {

    @ViewInject(R.id.tb_title)
    private TitleBar tb_title;
    @ViewInject(R.id.lineTableView)
    private LineTableView lineTableView;
    @ViewInject(R.id.date_time)
    private TextView date_time;

    /**
     * Day-only pattern, used both for the label and as the prefix that matches stored dateTime
     * strings.
     */
    private static final SimpleDateFormat smp = new SimpleDateFormat("yyyy-MM-dd");
    private Date dateTime = new Date();

    @Override
    protected int setLayoutId() {
        return R.layout.activity_water_report;
    }

    @Override
    protected void init() {
        // The caller must supply a serializable WaterEntity under "water"; its readings and date
        // set the starting view.
        WaterEntity waterDto = (WaterEntity) getIntent().getSerializableExtra("water");

        tb_title.setTitle(R.string.water_table);
        lineTableView.initCfg(100, 0, 10, "%");
        lineTableView.updateShow(waterDto.getWaterArr());
        // Parsing with a ParsePosition stops after the day pattern, so any time that follows the
        // date is ignored.
        dateTime = smp.parse(waterDto.getDateTime(), new ParsePosition(0));
        date_time.setText(smp.format(dateTime));

    }

    @OnClick({R.id.left_btn, R.id.right_btn})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                choiceData(false);
                break;

            case R.id.right_btn:
                // The right button moves forward one day and the left button moves back one.
                choiceData(true);
                break;
        }
    }

    private void choiceData(boolean upOrDown) {
        dateTime = getTheDayAfterDate(dateTime, upOrDown ? 1 : -1);
        date_time.setText(smp.format(dateTime));
        WaterEntity dayWater = new WaterEntity(); // 当天最近的一条记录, 没有时图表为空
        initUserInfo();
        // The first returned record whose date starts with the day string wins.
        for (WaterEntity water : WaterEntityUtils.findAll(info.getId())) {
            if (water.getDateTime().startsWith(smp.format(dateTime))) {
                dayWater = water;
                break;
            }
        }
        lineTableView.updateShow(dayWater.getWaterArr());
    }

    public static Date getTheDayAfterDate(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Adding to the day of month carries into month and year, so the last day of a month plus
        // one gives the first day of the next.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

}
