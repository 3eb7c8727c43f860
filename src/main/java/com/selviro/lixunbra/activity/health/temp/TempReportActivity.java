/*
 * Draws the temperature curve of the record passed as the "temp" extra, and the two arrow buttons
 * step the shown day back or forward. Each step searches the current user's stored records for one
 * whose dateTime starts with the new day's yyyy-MM-dd string. The chart is then redrawn with that
 * record's readings, or with an empty TempEntity when the day has none.
 */
package com.selviro.lixunbra.activity.health.temp;

import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ys.module.title.TitleBar;
import com.selviro.lixunbra.R;
import com.selviro.lixunbra.activity.base.BaseActivity;
import com.selviro.lixunbra.dbUtils.TempEntityUtils;
import com.selviro.lixunbra.entity.TempEntity;
import com.selviro.lixunbra.view.LineTableView;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TempReportActivity extends BaseActivity {

    @ViewInject(R.id.tb_title)
    private TitleBar tb_title;
    @ViewInject(R.id.date_time)
    private TextView date_time;
    @ViewInject(R.id.lineTableView)
    private LineTableView lineTableView;

    /**
     * Day currently shown; only choiceData changes it after init.
     */
    private Date dateTime = new Date();

    private final static SimpleDateFormat smp = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void init() {
        TempEntity tempEntity = (TempEntity) getIntent().getSerializableExtra("temp");
        tb_title.setTitle(R.string.temp_table_view);
        // Parsing with a ParsePosition reads just the leading date part, so any time text after it
        // is ignored.
        dateTime = smp.parse(tempEntity.getDateTime(), new ParsePosition(0));
        date_time.setText(smp.format(dateTime));
        lineTableView.initCfg(48, 0, 4, "");
        lineTableView.updateShow(tempEntity.getTempArr());
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_temp_report;
    }



    @OnClick({R.id.left_btn, R.id.right_btn})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.left_btn:
                choiceData(false);
                break;
            case R.id.right_btn:
                choiceData(true);
                break;
        }
    }

    private void choiceData(boolean tag) {
        // true (the right button) moves one day forward, false moves one day back.
        dateTime = getTheDayAfterDate(dateTime, tag ? 1 : -1);
        date_time.setText(smp.format(dateTime));
        TempEntity dayTemp = new TempEntity(); // 当天最近的一条记录, 没有时图表为空
        initUserInfo();
        for (TempEntity temp : TempEntityUtils.findAll(info.getId())) {
            // This is a prefix match on the formatted day, so only the day part of dateTime has to
            // agree; the first match in findAll order is taken.
            if (temp.getDateTime().startsWith(smp.format(dateTime))) {
                dayTemp = temp;
                break;
            }
        }
        lineTableView.updateShow(dayTemp.getTempArr());
    }

    /**
     * Calendar.add carries across month and year ends. For example, adding -1 on the first day of
     * a month gives the last day of the previous month.
     */
    public static Date getTheDayAfterDate(Date currentDate, int theDay)  {

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate);
        calendar.add(Calendar.DAY_OF_MONTH, theDay);
        return calendar.getTime();
    }
}
