/*
 * Shows one ECG record, passed as the "ecg" extra, on a chart wide enough for all its samples, and
 * lets the user step through the user's stored records one day at a time. init splits the
 * comma-separated samples and sizes the chart at one DIMEN_1PX unit per sample, never narrower
 * than the screen. It then sets the date label from the record. The left and right buttons move
 * dateTime back or forward one day and plot the first stored record whose date-time string starts
 * with that day.
 */
package com.selviro.lixunbra.activity.health.hr_ecg;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ys.module.title.TitleBar;
import com.selviro.lixunbra.R;
import com.selviro.lixunbra.activity.base.BaseActivity;
import com.selviro.lixunbra.dbUtils.EcgEntityUtils;
import com.selviro.lixunbra.entity.EcgEntity;
import com.selviro.lixunbra.widget.NewLineChartViewHistory;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class EcgReportActivity extends BaseActivity {

    @ViewInject(R.id.tb_title)
    private TitleBar tb_title;

    @ViewInject(R.id.lineTableView)
    private NewLineChartViewHistory lineTableView;

    @ViewInject(R.id.date_time)
    private TextView date_time;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_ecg_report;
    }

    /**
     * Pixel width per sample, read from DIMEN_1PX in init; the 1f default applies only before
     * that.
     */
    private float unit = 1f;

    /**
     * The same pattern parses the record's leading date and builds the prefix used to match
     * records to a day.
     */
    private static final SimpleDateFormat smp = new SimpleDateFormat("yyyy-MM-dd");
    private Date dateTime = new Date();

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

    private void choiceData(boolean isNext) {
        dateTime = getTheDayAfterDate(dateTime, isNext ? 1 : -1);
        date_time.setText(smp.format(dateTime));
        // The loop takes the first match in findAll's order and stops there; a day with no match
        // plots an empty list.
        ArrayList<Integer> dayValue = new ArrayList<>(); // 当天最近的一条记录, 没有时图表为空
        initUserInfo();
        for (EcgEntity ecg : EcgEntityUtils.findAll(info.getId())) {
            if (ecg.getDateTime().startsWith(smp.format(dateTime))) {
                for (int v : ecg.getEcgArr())
                    dayValue.add(v);
                break;
            }
        }
        // Chart width is samples × unit + 1, but at least the screen width; for example 3000
        // samples at unit 1.5 give 4501 px on a 1080 px screen.
        lineTableView.getLayoutParams().width = Math.max((int) (dayValue.size() * unit + 1), getWindowManager().getDefaultDisplay().getWidth());
        lineTableView.requestLayout();
        lineTableView.setValue(dayValue);
    }


    @Override
    protected void init() {
        unit = getResources().getDimension(R.dimen.DIMEN_1PX);
        EcgEntity ecgEntity = (EcgEntity) getIntent().getSerializableExtra("ecg");

        tb_title.setTitle(R.string.ecg_table_view);

        ArrayList<Integer> ecgValue = new ArrayList<>();
        // Empty pieces are skipped, so an empty ecgStr yields an empty list instead of a parse
        // error.
        String valueList[] = ecgEntity.getEcgStr().split(",");
        for (String v : valueList)
            if (!v.isEmpty())
                ecgValue.add(Integer.valueOf(v));

        // ecgValue is never null here; the branch only chooses between sample-based width and
        // screen width.
        if (ecgValue != null && ecgValue.size() > 0) {
            ViewGroup.LayoutParams layoutParams = lineTableView.getLayoutParams();
            layoutParams.width = (int) ((ecgValue.size() * unit) + 1) > getWindowManager().getDefaultDisplay().getWidth() ? (int) ((ecgValue.size() * unit) + 1) : getWindowManager().getDefaultDisplay().getWidth();
            lineTableView.setLayoutParams(layoutParams);
            lineTableView.setValue(ecgValue);
        } else {
            ViewGroup.LayoutParams layoutParams = lineTableView.getLayoutParams();
            layoutParams.width = getWindowManager().getDefaultDisplay().getWidth();
            lineTableView.setLayoutParams(layoutParams);
            lineTableView.setValue(ecgValue);
        }

        // Parsing with a ParsePosition reads only the leading yyyy-MM-dd and ignores the time part
        // that follows.
        dateTime = smp.parse(ecgEntity.getDateTime(), new ParsePosition(0));
        date_time.setText(smp.format(dateTime));
    }

    /**
     * Calendar.add rolls across month and year ends; for example, adding 1 to the last day of a
     * month gives the first day of the next.
     */
    public static Date getTheDayAfterDate(Date date, int i) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, i);
        return cal.getTime();
    }
}
