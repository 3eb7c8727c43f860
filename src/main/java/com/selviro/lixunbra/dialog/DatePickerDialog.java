/*
 * Lets the user pick a year, month and day from three pickers fed with caller-supplied string
 * lists, then hands the picks to onSure. Callers load the lists with setYearMonthDayArr or the
 * single setters and preselect by matching text with withYearMonthDay. Each step shows the dialog
 * before touching the pickers. Picker values are positions in the lists, not the numbers shown,
 * and the confirm button converts them before calling onSure and closing.
 */
package com.selviro.lixunbra.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.selviro.lixunbra.R;
import com.selviro.lixunbra.widget.NumberPicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public abstract class DatePickerDialog extends BaseDialog {

    private TextView title;
    private NumberPicker np_year, np_month, np_day;
    SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd");

    public DatePickerDialog(@NonNull Context context) {
        super(context);
    }


    @Override
    protected void initThis() {
        title = $View(R.id.title);
        np_year = $View(R.id.np_year);
        np_month = $View(R.id.np_month);
        np_day = $View(R.id.np_day);

        // The year is passed as its list position, and the month and day as position plus one.
        // Example: with months "1" to "12" and "3" selected at position 2, onSure gets m = 3; with
        // the second year in the list selected, y is 1.
        findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //sure按钮点击√
                onSure(np_year.getValue(), np_month.getValue() + 1, np_day.getValue() + 1);
                cancel();
            }
        });

    }

    /**
     * Values here are set directly as picker positions, not looked up by text.
     */
    private void showWith(int title, int y, int m, int d) {
        show();
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(true);
        this.title.setText(title);
        this.np_year.setValue(y);
        this.np_month.setValue(m);
        this.np_day.setValue(d);
    }

    /**
     * Shows the dialog before setting the title, the same order every setter below follows;
     * returns this for chaining.
     */
    public DatePickerDialog setTitleText(int titleText) {
        showDialog();
        title.setText(titleText);
        return this;
    }


    private String[] yearArr = null, monthArr = null, dayArr = null;

    public DatePickerDialog setYearArr(ArrayList<String> yearsArr) {
        showDialog();
        // The list is copied into the array that setSelect later searches.
        yearArr = yearsArr.toArray(new String[yearsArr.size()]);
        np_year.setDisplayedValues(yearArr);
        np_year.setMinValue(0);
        // Positions run from 0 to size minus one, each displaying the matching string; an empty
        // list gives a max of -1.
        np_year.setMaxValue(yearArr.length - 1);
        return this;
    }


    public DatePickerDialog setMonthArr(ArrayList<String> monthsArr) {
        showDialog();
        monthArr = monthsArr.toArray(new String[]{});
        np_month.setDisplayedValues(monthArr);
        np_month.setMinValue(0);
        np_month.setMaxValue(monthArr.length - 1);
        return this;
    }

    public DatePickerDialog setDayArr(ArrayList<String> daysArr) {
        showDialog();
        dayArr = daysArr.toArray(new String[]{});
        np_day.setDisplayedValues(dayArr);
        np_day.setMinValue(0);
        np_day.setMaxValue(dayArr.length - 1);
        return this;
    }

    /**
     * Needs all three lists already loaded, because setSelect reads every array.
     */
    public DatePickerDialog withYearMonthDay(String year, String month, String day) {
        showDialog();
        setSelect(year, month, day);
        return this;
    }

    /**
     * Loads the year, month and day lists in that order; it must run before withYearMonthDay.
     */
    public DatePickerDialog setYearMonthDayArr(ArrayList<String> yearList, ArrayList<String> monthList, ArrayList<String>
            dayList) {
        showDialog();
        return setYearArr(yearList).setMonthArr(monthList).setDayArr(dayList);
    }

    private void showDialog() {
        show();
    }

    /**
     * 选择时间选项
     */
    private void setSelect(String year, String month, String day) {
        // Each field is matched by exact string equality and the first match is selected; a value
        // not in its list leaves that picker where it was. An array whose list was never set is
        // null and throws NullPointerException.
        for (int i = 0, yearArrLength = yearArr.length; i < yearArrLength; i++) {
            LogUtils.e("debug_year==>" + yearArr[i]);
            if (yearArr[i].equals(year)) {
                np_year.setValue(i);
                break;
            }
        }
        for (int i = 0, monthArrLength = monthArr.length; i < monthArrLength; i++) {
            if (monthArr[i].equals(month)) {
                LogUtils.e("debug_month==>" + monthArr[i]);

                np_month.setValue(i);
                break;
            }
        }
        for (int i = 0, dayArrLength = dayArr.length; i < dayArrLength; i++) {
            if (dayArr[i].equals(day)) {
                LogUtils.e("debug_day==>" + dayArr[i]);

                np_day.setValue(i);
                break;
            }
        }

    }


    @Override
    protected int loadDialogLayout() {
        return R.layout.dialog_date_picker;
    }

    /**
     * y is a list position; m and d are one-based positions.
     */
    public abstract void onSure(int y, int m, int d);
}
