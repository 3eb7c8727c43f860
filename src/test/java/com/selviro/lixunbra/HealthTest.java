/*
 * Drives the health tab and each health screen end to end under Robolectric. Each test binds none,
 * one or both garment halves, feeds them readings as notification frames and runs idle periods as
 * long as a measurement. It answers the screen's server calls with net() and then checks the
 * views, the commands written to the garment and the records the stub health API holds. The
 * helpers at the top find views, pager pages and list rows, read chart fields by reflection and
 * seed records onto the server account. Screens are opened by clicking from the home screen, taken
 * with next() and closed one by one before the test ends.
 */
package com.selviro.lixunbra;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selviro.lixunbra.Sharedpreferences.SharePreferenceUser;
import com.selviro.lixunbra.activity.MainActivity;
import com.selviro.lixunbra.activity.health.blood.BloodHistoryActivity;
import com.selviro.lixunbra.activity.health.blood.BloodMeasureActivity;
import com.selviro.lixunbra.activity.health.cycle.CycleCalculateActivity;
import com.selviro.lixunbra.activity.health.hr_ecg.EcgFragment;
import com.selviro.lixunbra.activity.health.hr_ecg.EcgHistoryActivity;
import com.selviro.lixunbra.activity.health.hr_ecg.EcgReportActivity;
import com.selviro.lixunbra.activity.health.hr_ecg.HRFragment;
import com.selviro.lixunbra.activity.health.hr_ecg.HrEcgActivity;
import com.selviro.lixunbra.activity.health.hr_ecg.HrHistoryActivity;
import com.selviro.lixunbra.activity.health.hr_ecg.HrReportActivity;
import com.selviro.lixunbra.activity.health.step.StepInfoActivity;
import com.selviro.lixunbra.activity.health.step.page.DayStepPage;
import com.selviro.lixunbra.activity.health.step.page.MonthStepPage;
import com.selviro.lixunbra.activity.health.step.page.WeekStepPage;
import com.selviro.lixunbra.activity.health.temp.TempHistoryActivity;
import com.selviro.lixunbra.activity.health.temp.TempMeasureActivity;
import com.selviro.lixunbra.activity.health.temp.TempReportActivity;
import com.selviro.lixunbra.activity.health.water.WaterHistoryActivity;
import com.selviro.lixunbra.activity.health.water.WaterMeasureActivity;
import com.selviro.lixunbra.activity.health.water.WaterNearActivity;
import com.selviro.lixunbra.activity.health.water.WaterReportActivity;
import com.selviro.lixunbra.ble.ConnHelper;
import com.selviro.lixunbra.ble.data.LeftData;
import com.selviro.lixunbra.entity.EcgEntity;
import com.selviro.lixunbra.net.dto.UserInfoDTO;
import com.selviro.lixunbra.view.TempView;
import com.selviro.lixunbra.widget.NumberPicker;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;
import com.ys.module.title.TitleBar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.YearMonth;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.Garment;
import stubs.HealthApi;
import stubs.Server;

/**
 * Tests share the left and right garment stubs and the server stub through AppTest; the left half
 * serves heart rate, ECG, blood pressure and steps, and the right half serves temperature and
 * water.
 */
public class HealthTest extends AppTest {

    /**
     * Runs before every test, so each test starts with the garment switched on; binding a half is
     * still left to the test.
     */
    @Before
    public void switchOn() {
        switchOnGarment();
    }

    private static String s(int id) {
        return app().getString(id);
    }

    /**
     * Casts the found view to TextView, so an id of a non-text view fails with a
     * ClassCastException and a missing id with a NullPointerException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * performClick runs the listener straight away, and idle(0) then runs what it posted, so the
     * next assertion sees the screen after the click has taken effect.
     */
    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle(0);
    }

    /** The health tab's view, the middle tab of the home screen. */
    private static View healthTab(MainActivity home) {
        ((FragmentTabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        idle(0);
        return home.getSupportFragmentManager().findFragmentByTag("健康").getView();
    }

    /** The view of a page of a screen's pager. */
    private static View page(Activity screen, Class<? extends Fragment> type) {
        // Walks the fragments the screen's support manager holds and returns the first one of the
        // asked type; with two pages of one type the earlier one wins.
        for (Fragment fragment : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        // Failing here names the missing page type, which reads better than the
        // NullPointerException a later findViewById would give.
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** Health tab item -> its screen. */
    private static Activity item(MainActivity home, int id) throws Exception {
        // Clicking through healthTab first switches the home screen to the health tab, so this
        // works whichever tab was current before.
        click(healthTab(home), id);
        return next(home);
    }

    /** What a chart was given to draw. */
    private static Object drawn(View chart, String field) throws Exception {
        // getDeclaredField sees only fields the chart's own class declares, not inherited ones, so
        // the field name must belong to that exact class.
        Field values = chart.getClass().getDeclaredField(field);
        values.setAccessible(true);
        return values.get(chart);
    }

    /** What a wave chart was given, in order. */
    @SuppressWarnings("unchecked")
    private static List<Integer> wave(View chart) throws Exception {
        // The cast is unchecked; a field holding something other than a List fails here, while a
        // list of another element type fails only where an element is read.
        return (List<Integer>) drawn(chart, "timeValue");
    }

    private static RecyclerView.ViewHolder row(Activity history, int position) {
        // Runs 20 ms of pending work first so the list has laid out;
        // findViewHolderForAdapterPosition returns null for a position with no laid-out row.
        idle(20);
        return ((RecyclerView) history.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(position);
    }

    private static int rows(Activity history) {
        // Counts the adapter's items, not the laid-out rows, so it also counts rows scrolled out
        // of view.
        return ((RecyclerView) history.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    /** A record the account has on the server from earlier (another phone). */
    private static void record(Server.Account account, String kind, String series, String dateTime, String values) {
        // The id is the kind and the date-time joined by a dash, so two records of one kind at the
        // same date-time get the same id. The values string goes under the series key that the
        // kind's screens read, such as waterStr or hrStr.
        Map<String, String> record = new HashMap<>();
        record.put("id", kind + "-" + dateTime);
        record.put("dateTime", dateTime);
        record.put(series, values);
        HealthApi.records(account, kind).add(record);
    }

    private static byte[] last(Garment garment) {
        // Index size minus one is the latest command written to the half; with nothing written yet
        // get(-1) throws.
        return garment.written().get(garment.written().size() - 1);
    }

    /** A frame's second notification twice, with no first one before it: nothing to add it to. */
    private static void stray(Garment garment, byte[] frame) {
        // Bytes from index 20 onward are sent alone, twice, with no head notification before them.
        // Tests call this after a real frame and then assert nothing changed, so the screen must
        // drop a tail that does not follow a head.
        garment.notify(Arrays.copyOfRange(frame, 20, frame.length));
        garment.notify(Arrays.copyOfRange(frame, 20, frame.length));
        idle(0);
    }

    private void frame(int heartRate, int ppg, int ecg) {
        // Sets the three readings the next left-half frame carries; 255 for heart rate and 65535
        // for the waveforms are used in the tests as invalid values.
        left.heartRate = heartRate;
        left.ppg = ppg;
        left.ecg = ecg;
        left.send(left.frameLeft());
        idle(0);
    }

    @Test
    public void healthTabShowsTheSyncedLastValuesAndOpensEachScreen() throws Exception {
        // The tab's last values come from the server records seeded below; no half is bound in
        // this test.
        MainActivity home = home();
        Server.Account account = server.account("13800000000");
        record(account, "water", "waterStr", "2024-05-01 08:00:00", "40,42");
        record(account, "temp", "temperatureStr", "2024-05-01 08:00:00", "36.4,36.6");
        // The step series is 24 hourly counts; only hours 7 and 8 are nonzero, so the day's total
        // is 100 plus 200.
        record(account, "step", "stepStr", "2024-05-01 00:00:00", "0,0,0,0,0,0,0,100,200,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0");
        View tab = healthTab(home);
        net(); // water, then temperature, then steps
        net();
        net();
        // Each tab field sums up its series in its own way: water shows the last of 40,42;
        // temperature the mean of 36.4 and 36.6 with two decimals; steps the sum of the hours.
        assertEquals("42%", text(tab, R.id.last_waterTv));
        assertEquals("36.50°C", text(tab, R.id.last_tempTv));
        assertEquals("300" + s(R.string.unit_step), text(tab, R.id.lastStepTv));

        // Pairs by index with screens below; both arrays must keep the same order and length.
        int[] items = {R.id.item_hr_ecg, R.id.item_blood, R.id.item_temp, R.id.item_water, R.id.item_step, R.id.item_cycle};
        Class<?>[] screens = {HrEcgActivity.class, BloodMeasureActivity.class, TempMeasureActivity.class,
                WaterMeasureActivity.class, StepInfoActivity.class, CycleCalculateActivity.class};
        for (int i = 0; i < items.length; i++) {
            click(tab, items[i]);
            // getNextStartedActivity takes each started intent off the shadow's queue, so each
            // pass checks the intent of the click just made.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        close(home);
    }

    @Test
    public void heartRateMeasuredForTwoMinutesUploadedListedAndReported() throws Exception {
        bind(left);
        MainActivity home = home();
        Activity hrEcg = item(home, R.id.item_hr_ecg);
        View hr = page(hrEcg, HRFragment.class);
        // Readings are set before the click, so the first reading is taken as soon as the
        // measurement starts.
        left.heartRate = 72;
        left.ppg = 255;
        click(hr, R.id.measureBtn);
        // Starting a heart rate measurement writes the PPG read command as the last command to the
        // left half.
        assertArrayEquals(LeftData.readPPG(), last(left));
        assertEquals("72", text(hr, R.id.hr_value));
        // The button shows the countdown while measuring, starting at 120 seconds.
        assertEquals("120s", text(hr, R.id.measureBtn));
        frame(80, 300, 0);
        // A stray tail after the frame leaves the value and wave as the frame set them: 80 and two
        // points, 255 then 300.
        stray(left, left.frameLeft());
        assertEquals("80", text(hr, R.id.hr_value));
        assertEquals(Arrays.asList(255, 300), wave(hr.findViewById(R.id.nlcv_value)));

        // Lets the full two minutes pass; net() then answers the upload, which holds the heart
        // rates in order, 72 then 80.
        idle(120000);
        net();
        assertEquals(s(R.string.measure), text(hr, R.id.measureBtn));
        List<Map<String, String>> uploaded = HealthApi.records(server.account("13800000000"), "hr");
        assertEquals(1, uploaded.size());
        assertEquals("72,80", uploaded.get(0).get("hrStr"));

        click(hr, R.id.ref_top);
        Activity history = next(hrEcg);
        assertTrue(history instanceof HrHistoryActivity);
        net();
        assertEquals(1, rows(history));
        View row = row(history, 0).itemView;
        // The row shows the mean of the record's readings: (72 + 80) / 2 = 76, rated hr_result_2.
        assertEquals("76", text(row, R.id.hrecg_avg));
        assertEquals(s(R.string.hr_result_2), text(row, R.id.hrecg_result));
        // The row's date is the first ten characters of the uploaded date-time, its year-month-day
        // part.
        assertEquals(uploaded.get(0).get("dateTime").substring(0, 10), text(row, R.id.hrecg_date));
        row.performClick();
        idle(0);
        Activity report = next(history);
        assertTrue(report instanceof HrReportActivity);
        assertArrayEquals(new float[]{72, 80}, (float[]) drawn(report.findViewById(R.id.lineTableView), "valueArr"), 0);
        // Moving to the day before clears the chart's values; moving back one day shows the
        // record's values again, so the report reloads by date each time.
        click(report.getWindow().getDecorView(), R.id.left_btn); // the day before: no record
        assertEquals(LocalDate.now().minusDays(1).toString(), text(report.getWindow().getDecorView(), R.id.date_time));
        assertEquals(0, ((float[]) drawn(report.findViewById(R.id.lineTableView), "valueArr")).length);
        click(report.getWindow().getDecorView(), R.id.right_btn);
        assertArrayEquals(new float[]{72, 80}, (float[]) drawn(report.findViewById(R.id.lineTableView), "valueArr"), 0);
        close(report);
        close(history);
        close(hrEcg);
        close(home);
    }

    @Test
    public void heartRateShowsInvalidReadingsAsZeroAndStopsOnlyWhenConfirmed() throws Exception {
        bind(left);
        MainActivity home = home();
        Activity hrEcg = item(home, R.id.item_hr_ecg);
        View hr = page(hrEcg, HRFragment.class);
        // 255 and 65535 are shown as 0 both in the value and as the wave's single point.
        left.heartRate = 255;
        left.ppg = 65535;
        click(hr, R.id.measureBtn);
        assertEquals("0", text(hr, R.id.hr_value));
        assertEquals(Arrays.asList(0), wave(hr.findViewById(R.id.nlcv_value)));

        // A second click while measuring asks before stopping; btn_left keeps the measurement and
        // its countdown running.
        click(hr, R.id.measureBtn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(s(R.string.dialog_stop_hr_title), text(dialog.getWindow().getDecorView(), R.id.txt_title));
        click(dialog.getWindow().getDecorView(), R.id.btn_left); // keep measuring
        idle(10000);
        // After 10 s of the 120 s countdown the button shows 110s, so the dialog did not restart
        // or pause it.
        assertEquals("110s", text(hr, R.id.measureBtn));
        click(hr, R.id.measureBtn);
        // btn_right confirms the stop: the button goes back to measure, the wave is cleared and no
        // record is uploaded, even after the full two minutes pass.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btn_right);
        assertEquals(s(R.string.measure), text(hr, R.id.measureBtn));
        assertTrue(wave(hr.findViewById(R.id.nlcv_value)).isEmpty());
        idle(120000);
        net();
        assertTrue(HealthApi.records(server.account("13800000000"), "hr").isEmpty());
        close(hrEcg);
        close(home);
    }

    @Test
    public void ecgMeasuredSavedAndListedWithTheServersRecords() throws Exception {
        bind(left);
        MainActivity home = home();
        // Seeded before the screen opens so the history later lists both this record and the one
        // measured here.
        record(server.account("13800000000"), "ecg", "ecgStr", "2024-05-01 08:00:00", "5,6,7");
        Activity hrEcg = item(home, R.id.item_hr_ecg);
        View ecg = page(hrEcg, EcgFragment.class);
        // The first ECG point, 1200, is taken when the measurement starts; the frames below add
        // 65535, shown as 0, and 900.
        left.ecg = 1200;
        click(ecg, R.id.measure);
        assertArrayEquals(LeftData.readECG(), last(left));
        frame(0, 0, 65535);
        frame(0, 0, 900);
        stray(left, left.frameLeft());
        assertEquals(Arrays.asList(1200, 0, 900), wave(ecg.findViewById(R.id.nlcv_value)));

        idle(120000);
        net();
        assertEquals(s(R.string.measure), text(ecg, R.id.measure));
        // At the end of the two minutes the close command goes to the left half after the ECG
        // readings.
        assertArrayEquals(LeftData.closeHrEcg(), last(left));
        // Index 1 because the seeded server record stays at index 0 and the new upload is appended
        // after it.
        assertEquals("1200,0,900", HealthApi.records(server.account("13800000000"), "ecg").get(1).get("ecgStr"));

        click(ecg, R.id.ref_top);
        Activity history = next(hrEcg);
        assertTrue(history instanceof EcgHistoryActivity);
        net();
        // The history lists the new record first: row 1 is the seeded record from 2024-05-01.
        assertEquals(2, rows(history));
        assertEquals("2024-05-01 08:00:00", text(row(history, 1).itemView, R.id.datetime));
        row(history, 0).itemView.performClick();
        idle(0);
        Activity report = next(history);
        assertTrue(report instanceof EcgReportActivity);
        // The report gets the whole record as a serializable extra named ecg and draws its values
        // as the wave.
        assertEquals("1200,0,900", ((EcgEntity) report.getIntent().getSerializableExtra("ecg")).getEcgStr());
        assertEquals(Arrays.asList(1200, 0, 900), wave(report.findViewById(R.id.lineTableView)));
        close(report);
        close(history);
        close(hrEcg);
        close(home);
    }

    @Test
    public void recordsWithoutReadingsListedAndReportedOnTheirDay() throws Exception {
        MainActivity home = home();
        Server.Account account = server.account("13800000000");
        // Records with empty value strings for three kinds; their lists and reports must still
        // load.
        record(account, "hr", "hrStr", "2024-05-01 08:00:00", "");
        record(account, "ecg", "ecgStr", "2024-05-01 08:00:00", "");
        record(account, "temp", "temperatureStr", "2024-05-01 08:00:00", "");
        Activity hrEcg = item(home, R.id.item_hr_ecg);
        click(page(hrEcg, HRFragment.class), R.id.ref_top);
        Activity history = next(hrEcg);
        net();
        net();
        // An empty series gives a mean of 0, and the report opens on the record's own day rather
        // than today.
        assertEquals("0", text(row(history, 0).itemView, R.id.hrecg_avg));
        row(history, 0).itemView.performClick();
        idle(0);
        Activity report = next(history);
        assertEquals("2024-05-01", text(report.getWindow().getDecorView(), R.id.date_time));
        close(report);
        close(history);
        click(page(hrEcg, EcgFragment.class), R.id.ref_top);
        history = next(hrEcg);
        net();
        row(history, 0).itemView.performClick();
        idle(0);
        report = next(history);
        // An ECG record with no readings draws an empty wave.
        assertTrue(wave(report.findViewById(R.id.lineTableView)).isEmpty());
        close(report);
        close(history);
        close(hrEcg);

        Activity temp = item(home, R.id.item_temp);
        click(temp.getWindow().getDecorView(), R.id.ref_top);
        history = next(temp);
        net();
        net();
        // A temperature record with no readings shows 0.00 in its row.
        assertEquals("0.00", text(row(history, 0).itemView, R.id.temp_value));
        close(history);
        close(temp);
        close(home);
    }

    @Test
    public void bloodPressureMeasuredRatedAndListed() throws Exception {
        bind(left);
        MainActivity home = home();
        Activity blood = item(home, R.id.item_blood);
        // Both blood values are set before the click, so the first reading is 118 over 76.
        left.bloodHigh = 118;
        left.bloodLow = 76;
        click(blood.getWindow().getDecorView(), R.id.measure);
        assertArrayEquals(LeftData.readBlood(), last(left));
        // Posted to run at 60 s on the main looper: the 300 ms sleep in real time makes the
        // measurement's end come later than its countdown, as the inline note says.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(300); // a busy moment: the ring ends after the countdown, as on a phone
            }
        }, 60000);
        // A frame with 255 for both values is sent after the valid one; the shown value and the
        // upload keep 118 and 76.
        left.bloodHigh = 255; // an invalid reading keeps the last valid one
        left.bloodLow = 255;
        left.send(left.frameLeft());
        stray(left, left.frameLeft());
        // 121 s covers the measurement and the delayed end; net() then answers the upload.
        idle(121000);
        net();
        assertEquals("118/76", text(blood.getWindow().getDecorView(), R.id.bloodTv));
        assertEquals("118,76", HealthApi.records(server.account("13800000000"), "blood").get(0).get("bloodStr"));

        click(blood.getWindow().getDecorView(), R.id.ref_top);
        Activity history = next(blood);
        assertTrue(history instanceof BloodHistoryActivity);
        net();
        assertEquals(1, rows(history));
        // The list row joins the two values with a slash and the unit; the rating is
        // blood_result_2 here too.
        assertEquals("118/76mmHg", text(row(history, 0).itemView, R.id.blood_value));
        assertEquals(s(R.string.blood_result_2), text(row(history, 0).itemView, R.id.blood_result));
        close(history);
        close(blood);

        // Reopening the screen shows the last result split into high and low values with its
        // rating, so it is kept on the phone.
        blood = item(home, R.id.item_blood);
        assertEquals("118", text(blood.getWindow().getDecorView(), R.id.bloodH_value));
        assertEquals("76", text(blood.getWindow().getDecorView(), R.id.bloodL_value));
        assertEquals(s(R.string.blood_result_2), text(blood.getWindow().getDecorView(), R.id.blood_result));
        close(blood);
        close(home);
    }

    @Test
    public void bloodPressureStoppedEarlyKeepsNothing() throws Exception {
        bind(left);
        MainActivity home = home();
        Activity blood = item(home, R.id.item_blood);
        View screen = blood.getWindow().getDecorView();
        left.bloodHigh = 150;
        left.bloodLow = 95;
        click(screen, R.id.measure);
        // Stops 30 s in: the second click asks, and btn_right confirms the stop.
        idle(30000);
        click(screen, R.id.measure);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(s(R.string.dialog_stop_blood_title), text(dialog.getWindow().getDecorView(), R.id.txt_title));
        click(dialog.getWindow().getDecorView(), R.id.btn_right);
        // Ten more seconds pass before checking the button, and another 111 s then follow so a
        // full measurement's time has gone by; still nothing is uploaded.
        idle(10000);
        assertEquals(s(R.string.measure), text(screen, R.id.measure));
        idle(111000);
        net();
        assertTrue(HealthApi.records(server.account("13800000000"), "blood").isEmpty());
        close(blood);
        close(home);
    }

    @Test
    public void measurementsNeedTheLeftHalf() throws Exception {
        // No half is bound in this test, so each measure button shows the not_conn_left toast.
        MainActivity home = home();
        Activity hrEcg = item(home, R.id.item_hr_ecg);
        click(page(hrEcg, HRFragment.class), R.id.measureBtn);
        // The button keeps its measure label, so no measurement started.
        assertEquals(s(R.string.not_conn_left), ShadowToast.getTextOfLatestToast());
        assertEquals(s(R.string.measure), text(page(hrEcg, HRFragment.class), R.id.measureBtn));
        // reset clears the toasts so far, so the next assertion reads only the toast of the next
        // click.
        ShadowToast.reset();
        click(page(hrEcg, EcgFragment.class), R.id.measure);
        assertEquals(s(R.string.not_conn_left), ShadowToast.getTextOfLatestToast());
        close(hrEcg);
        Activity blood = item(home, R.id.item_blood);
        ShadowToast.reset();
        click(blood.getWindow().getDecorView(), R.id.measure);
        assertEquals(s(R.string.not_conn_left), ShadowToast.getTextOfLatestToast());
        close(blood);
        close(home);
    }

    /** The right half's status frame with a reading. */
    private void rightFrame() {
        // Sends one status frame from the right half with its current temperature and water
        // readings.
        right.send(right.frameRight());
        idle(0);
    }

    private void temp(float celsius) {
        // Sets the reading the next right-half frame carries and sends that frame.
        right.temp = celsius;
        rightFrame();
    }

    private static String title(Activity screen) {
        // Takes the TitleBar's second child as the title text; this depends on the child order the
        // TitleBar builds.
        return ((TextView) ((TitleBar) screen.findViewById(R.id.tb_title)).getChildAt(1)).getText().toString();
    }

    /** A day's 24 hourly step counts with steps in one hour. */
    private static String hours(int hour, int steps) {
        // Every hour is 0 except the given one; an hour outside 0 to 23 throws
        // ArrayIndexOutOfBoundsException.
        String[] counts = new String[24];
        Arrays.fill(counts, "0");
        counts[hour] = "" + steps;
        return String.join(",", counts);
    }

    @Test
    public void temperatureMeasuredForThirtySecondsUploadedListedOnceAndReported() throws Exception {
        bind(left, right);
        MainActivity home = home();
        // Seeded at 35.5 and 35.7, below the normal range, so the history later lists it as
        // temp_low.
        record(server.account("13800000000"), "temp", "temperatureStr", "2024-05-01 08:00:00", "35.5,35.7");
        View tab = healthTab(home);
        // The three net() calls answer the tab's sync; after it the earlier record is kept on the
        // phone as well as on the server.
        net(); // the tab's sync keeps the earlier record on the phone
        net();
        net();
        click(tab, R.id.item_temp);
        Activity temp = next(home);
        View screen = temp.getWindow().getDecorView();
        click(screen, R.id.measure);
        // While measuring, the button shows measure_inf with a 30 s countdown.
        assertEquals(s(R.string.measure_inf) + "30s", text(screen, R.id.measure));
        temp(36.5f);
        assertEquals("36.50", text(screen, R.id.realTemp));
        TempView view = temp.findViewById(R.id.tempView);
        // The gauge's progress for a shown 36.50; it is checked again below to show the later
        // readings did not move it.
        assertEquals(0.3337, view.getProgressValues(), 0.001);
        // 37.0 goes into the uploaded series but is not shown, since it is over 0.3 from 36.5;
        // 38.0, a jump of 1, is dropped from both.
        temp(37f); // kept, but a change over 0.3 is not shown
        temp(38f); // a jump of 1 is skipped
        stray(right, right.frameRight());
        assertEquals("36.50", text(screen, R.id.realTemp));
        assertEquals(0.3337, view.getProgressValues(), 0.001);

        idle(30000);
        net();
        assertEquals(s(R.string.measure_temp), text(screen, R.id.measure));
        // When the 30 s are over the button says measure_temp and the value goes back to dashes.
        assertEquals("--", text(screen, R.id.realTemp));
        List<Map<String, String>> uploaded = HealthApi.records(server.account("13800000000"), "temp");
        // Index 1 because the synced earlier record is index 0; the series holds the kept readings
        // 36.5 and 37.0 with one decimal.
        assertEquals("36.5,37.0", uploaded.get(1).get("temperatureStr"));

        click(screen, R.id.ref_top);
        Activity history = next(temp);
        assertTrue(history instanceof TempHistoryActivity);
        net();
        assertEquals(2, rows(history));
        // The new row comes first and shows the mean (36.5 + 37.0) / 2 = 36.75, rated temp_normal.
        assertEquals("36.75", text(row(history, 0).itemView, R.id.temp_value));
        assertEquals(s(R.string.temp_normal), text(row(history, 0).itemView, R.id.temp_result));
        assertEquals(s(R.string.temp_low), text(row(history, 1).itemView, R.id.temp_result));
        row(history, 0).itemView.performClick();
        idle(0);
        Activity report = next(history);
        assertTrue(report instanceof TempReportActivity);
        assertArrayEquals(new float[]{36.5f, 37f}, (float[]) drawn(report.findViewById(R.id.lineTableView), "valueArr"), 0);
        close(report);
        close(history);
        close(temp);
        close(home);
    }

    @Test
    public void temperatureStopsOnlyWhenConfirmedAndOutlastsAFirstOutlier() throws Exception {
        bind(left, right);
        MainActivity home = home();
        Activity temp = item(home, R.id.item_temp);
        View screen = temp.getWindow().getDecorView();
        click(screen, R.id.measure);
        // The first reading here is 45.0 and it is kept; the tests show 36.5 right after it is
        // dropped, while 36.75 is shown and kept.
        temp(45f);
        temp(36.5f);
        temp(36.75f);
        assertEquals("36.75", text(screen, R.id.realTemp));
        click(screen, R.id.measure);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(s(R.string.dialog_stop_temp_title), text(dialog.getWindow().getDecorView(), R.id.txt_title));
        // btn_left keeps measuring, so the 30 s end normally and the series 45.0,36.75 is
        // uploaded.
        click(dialog.getWindow().getDecorView(), R.id.btn_left); // keep measuring
        idle(30000);
        net();
        assertEquals("45.0,36.75", HealthApi.records(server.account("13800000000"), "temp").get(0).get("temperatureStr"));

        click(screen, R.id.measure);
        // A second measurement is stopped by confirming with btn_right; the server still holds
        // only the first record afterward.
        temp(36.5f);
        click(screen, R.id.measure);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btn_right);
        assertEquals(s(R.string.measure_temp), text(screen, R.id.measure));
        idle(30000);
        net();
        assertEquals(1, HealthApi.records(server.account("13800000000"), "temp").size());
        close(temp);
        close(home);
    }

    @Test
    public void waterMeasuredWithItsRatingUploadedKeptListedAndReported() throws Exception {
        bind(left, right);
        MainActivity home = home();
        Activity water = item(home, R.id.item_water);
        View screen = water.getWindow().getDecorView();
        // The water layout's background is an animation that runs only while measuring.
        AnimationDrawable animation = (AnimationDrawable) water.findViewById(R.id.waterLayout).getBackground();
        click(screen, R.id.measure);
        assertTrue(animation.isRunning());
        right.water = 40;
        rightFrame();
        // A stray tail after the 40% frame changes nothing; 40 is rated water_result_2.
        stray(right, right.frameRight());
        assertEquals("40%", text(screen, R.id.water_value));
        assertEquals(s(R.string.water_result_2), text(screen, R.id.water_result));
        right.water = 36;
        rightFrame();
        assertEquals("36%", text(screen, R.id.water_value));
        // 36 is rated water_result_1, so the rating moves to the lower result between 40 and 36.
        assertEquals("36", text(screen, R.id.water_int_value));
        assertEquals(s(R.string.water_result_1), text(screen, R.id.water_result));

        idle(30000);
        net();
        // After 30 s the value goes back to --%, the animation stops and both readings are
        // uploaded in order.
        assertEquals("--%", text(screen, R.id.water_value));
        assertFalse(animation.isRunning());
        assertEquals("40,36", HealthApi.records(server.account("13800000000"), "water").get(0).get("waterStr"));
        close(water);

        water = item(home, R.id.item_water); // the last result is kept on the phone
        screen = water.getWindow().getDecorView();
        // Reopening shows 36%, the last reading, and its rating from the phone's table without a
        // server call.
        assertEquals("36%", text(screen, R.id.water_int_precent));
        assertEquals(s(R.string.water_result_1), text(screen, R.id.water_result));
        click(screen, R.id.ref_top);
        Activity history = next(water);
        assertTrue(history instanceof WaterHistoryActivity);
        net();
        assertEquals(1, rows(history));
        // The row shows 36, the last reading of 40,36, not their mean of 38; the deletion test
        // below likewise shows 42 for 40,42.
        assertEquals("36", text(row(history, 0).itemView, R.id.water_avg));
        row(history, 0).itemView.performClick();
        idle(0);
        Activity report = next(history);
        assertTrue(report instanceof WaterReportActivity);
        assertArrayEquals(new float[]{40, 36}, (float[]) drawn(report.findViewById(R.id.lineTableView), "valueArr"), 0);
        // The day after has no record and clears the chart; going back a day shows 40 and 36
        // again.
        click(report.getWindow().getDecorView(), R.id.right_btn); // the day after: no record
        assertEquals(LocalDate.now().plusDays(1).toString(), text(report.getWindow().getDecorView(), R.id.date_time));
        assertEquals(0, ((float[]) drawn(report.findViewById(R.id.lineTableView), "valueArr")).length);
        click(report.getWindow().getDecorView(), R.id.left_btn);
        assertArrayEquals(new float[]{40, 36}, (float[]) drawn(report.findViewById(R.id.lineTableView), "valueArr"), 0);
        close(report);
        close(history);
        close(water);
        close(home);
    }

    /** Swipes a history row to the left and taps the delete item it uncovers: the dialog that asks. */
    private static View swipeDelete(Activity history, int position) {
        // The holder's item view may sit inside the swipe layout, so the loop climbs parents until
        // it finds the SwipeMenuLayout that draws the menu.
        View row = row(history, position).itemView;
        while (!(row instanceof SwipeMenuLayout)) {
            row = (View) row.getParent();
        }
        RecyclerView list = history.findViewById(R.id.recyclerView);
        // Touches at the row's vertical middle in the list's coordinates, which assumes the row's
        // parent is the list itself.
        float y = row.getTop() + row.getHeight() / 2f;
        long start = SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            // Eleven events 10 ms apart: a down at x 300, nine moves 30 px further left each, and
            // an up at x 0, a 300 px swipe to the left.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Events go to the list, which passes them on to the swiped row; a recycled event is
            // never returned here.
            list.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 10, action, 300 - i * 30, y, 0));
        }
        // One second lets the menu finish opening before its first right-side item, the delete
        // button, is clicked.
        idle(1000);
        ((ViewGroup) row.findViewById(com.yanzhenjie.recyclerview.swipe.R.id.swipe_right)).getChildAt(0).performClick();
        idle(0);
        // Returns the confirm dialog's view so the caller picks btn_left to cancel or btn_right to
        // delete.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(s(R.string.sure_delete_title), text(dialog, R.id.txt_title));
        return dialog;
    }

    @Test
    public void waterRecordDeletedBySwipeOnlyWhenConfirmed() throws Exception {
        MainActivity home = home();
        Server.Account account = server.account("13800000000");
        record(account, "water", "waterStr", "2024-05-01 08:00:00", "40,42");
        // Two water records; the later one on 2024-05-02 is listed first.
        record(account, "water", "waterStr", "2024-05-02 08:00:00", "30,35");
        Activity water = item(home, R.id.item_water);
        click(water.getWindow().getDecorView(), R.id.ref_top);
        Activity history = next(water);
        net();
        net();
        assertEquals(2, rows(history));

        // Cancelling keeps both the row and the server record.
        click(swipeDelete(history, 0), R.id.btn_left);
        net();
        assertEquals(2, rows(history));
        assertEquals(2, HealthApi.records(account, "water").size());

        // Confirming deletes the first row, the 2024-05-02 record: one row remains showing 42, and
        // the server keeps only the 05-01 record.
        click(swipeDelete(history, 0), R.id.btn_right);
        net();
        assertEquals(1, rows(history));
        assertEquals("42", text(row(history, 0).itemView, R.id.water_avg));
        assertEquals("2024-05-01 08:00:00", HealthApi.records(account, "water").get(0).get("dateTime"));
        close(history);
        close(water);
        // Reopening the water screen shows 42 from the remaining record, so the deleted record is
        // gone from the phone's table too.
        water = item(home, R.id.item_water); // gone from the phone's table too
        assertEquals("42", text(water.getWindow().getDecorView(), R.id.water_int_value));
        close(water);
        close(home);
    }

    @Test
    public void temperatureAndWaterNeedTheRightHalfAndListEmptyHistories() throws Exception {
        // Only the left half is bound, so both right-half screens show the not_conn_right toast.
        bind(left);
        MainActivity home = home();
        for (int item : new int[]{R.id.item_temp, R.id.item_water}) {
            Activity screen = item(home, item);
            ShadowToast.reset();
            click(screen.getWindow().getDecorView(), R.id.measure);
            assertEquals(s(R.string.not_conn_right), ShadowToast.getTextOfLatestToast());
            click(screen.getWindow().getDecorView(), R.id.ref_top);
            Activity history = next(screen);
            net();
            // With no server records the history loads with no rows rather than failing.
            assertEquals(0, rows(history));
            close(history);
            close(screen);
        }
        close(home);
    }

    @Test
    public void stepPagesShowDayWeekAndMonthWithTheGarmentsHourlySteps() throws Exception {
        bind(left);
        MainActivity home = home();
        // Height 170 and weight 60 are saved in the user profile before the step screen opens; the
        // distance and calorie numbers below come from them.
        UserInfoDTO user = SharePreferenceUser.readShareMember(app());
        user.setHeight(170);
        user.setWeight(60);
        SharePreferenceUser.saveShareMember(app(), user);
        LocalDate today = LocalDate.now();
        // getDayOfWeek counts Monday as 1, so this is the Monday of this week; on a Monday it is
        // today.
        LocalDate monday = today.minusDays(today.getDayOfWeek().getValue() - 1);
        LocalDate lastSunday = monday.minusDays(1);
        // lastMonday is at least 7 days before today, so its 700 steps come only from the server,
        // never from the left half.
        LocalDate lastMonday = monday.minusDays(7); // before the three days the left half is asked for
        record(server.account("13800000000"), "step", "stepStr", lastMonday + " 00:00:00", hours(10, 700));
        View tab = healthTab(home);
        net();
        net();
        net();
        int now = LocalTime.now().getHour();
        // Three hours are filled: 1200 at hour 0, 300 halfway and 500 at the current hour. When
        // these share a slot, as at hour 0 or 1, the sums still total 2000.
        left.steps[0][0] = 1200; // the left half's counts today: at 0 o'clock, in between and this hour
        left.steps[0][now / 2] += 300;
        left.steps[0][now] += 500;
        int written = left.written().size();
        click(tab, R.id.item_step);
        Activity steps = next(home);
        // The wait is 300 ms plus 50 ms for each of the 96 hourly queries of four days, so all
        // queries have been written before they are counted.
        idle(300 + 50 * (24 + 3 * 24));
        net();
        List<byte[]> queries = left.written().subList(written, left.written().size());
        // One query at opening, now + 1 for today's hours 0 to now, and 71 more for the rest of
        // the three days before: for now = 10 that is 1 + 11 + 71 = 83.
        assertEquals(now + 1 + 3 * 24, queries.size());
        assertArrayEquals(LeftData.queryDayHourStep(3, 0), queries.get(0)); // 3 days back at 0 o'clock, on opening
        for (int hour = 0; hour <= now; hour++) { // hour by hour from 0 up to this hour, today
            assertArrayEquals(LeftData.queryDayHourStep(0, hour), queries.get(1 + hour));
        }
        // For i from 1 to 71, day 3 - i / 24 and hour i % 24: i = 1..23 are day 3's hours 1..23,
        // 24..47 are day 2 and 48..71 are day 1.
        for (int i = 1; i < 3 * 24; i++) { // then the rest of the three days before, hour by hour
            assertArrayEquals(LeftData.queryDayHourStep(3 - i / 24, i % 24), queries.get(now + 1 + i));
        }

        View day = page(steps, DayStepPage.class);
        // Moving a day back and then forward returns to today before the chart is read.
        click(day, R.id.left_btn);
        assertEquals(today.minusDays(1).toString(), text(day, R.id.date_time));
        click(day, R.id.right_btn);
        assertEquals(today.toString(), text(day, R.id.date_time));
        int[] bars = (int[]) drawn(day.findViewById(R.id.steptabView), "valueArr");
        // Today's chart has 24 bars, one per hour, holding the half's counts at hour 0 and at this
        // hour.
        assertEquals(Arrays.asList(24, left.steps[0][0], left.steps[0][now]), Arrays.asList(bars.length, bars[0], bars[now]));
        assertEquals("2000" + s(R.string.unit_step), text(day, R.id.totalStepTv));
        // The percent is 2000 of the default 10000 target, shown with two decimals.
        assertEquals("20.00%", text(day, R.id.precentTv));
        // The stride is 3 × 170 / 4 in integer division, 3 × 42 = 126 cm; 2000 steps make 1000
        // double steps, so 126000 cm = 1.26 km.
        assertEquals("1.26km", text(day, R.id.distanceTv)); // 1000 double steps of 3 x 170/4 cm
        // Weight times distance: 60 × 1.26 = 75.60.
        assertEquals("75.60cal", text(day, R.id.kcalTv));   // 60 kg over 1.26 km

        // The second tab selects page 1 of the pager, the week.
        click(steps.getWindow().getDecorView(), R.id.time_2);
        assertEquals(1, ((ViewPager) steps.findViewById(R.id.viewpager)).getCurrentItem());
        View week = page(steps, WeekStepPage.class);
        // The week reads Monday to Sunday, with a tilde between the two dates.
        assertEquals(monday + " ~ " + monday.plusDays(6), text(week, R.id.date_time));
        click(week, R.id.left_btn);
        assertEquals(monday.minusDays(7) + " ~ " + lastSunday, text(week, R.id.date_time));
        // Last week's first bar is Monday's 700 from the server record.
        assertEquals(700, ((int[]) drawn(week.findViewById(R.id.steptabView), "valueArr"))[0]);
        // The shown total is the daily mean over 7 days: 700 / 7 = 100; this week gives 2000 / 7 =
        // 285 in integer division.
        assertEquals("100" + s(R.string.unit_step), text(week, R.id.totalStepTv)); // a daily mean over 7 days
        click(week, R.id.right_btn);
        assertEquals("285" + s(R.string.unit_step), text(week, R.id.totalStepTv));

        click(steps.getWindow().getDecorView(), R.id.time_3);
        assertEquals(2, ((ViewPager) steps.findViewById(R.id.viewpager)).getCurrentItem());
        View month = page(steps, MonthStepPage.class);
        assertEquals(YearMonth.now().toString(), text(month, R.id.date_time));
        // Today's bar in the month is indexed by day of month minus one and holds today's 2000.
        assertEquals(2000, ((int[]) drawn(month.findViewById(R.id.steptabView), "valueArr"))[today.getDayOfMonth() - 1]);
        // lastMonday's 700 counts in the month only when it falls in the current month; the total
        // is then divided by the month's length in integer division.
        int monthSteps = 2000 + (lastMonday.getMonth() == today.getMonth() ? 700 : 0);
        assertEquals(monthSteps / today.lengthOfMonth() + s(R.string.unit_step), text(month, R.id.totalStepTv));
        click(month, R.id.left_btn);
        assertEquals(YearMonth.now().minusMonths(1).toString(), text(month, R.id.date_time));
        close(steps);
        // The private notifyListener field of the shared ConnHelper is read by reflection after
        // the step screen is closed, to check it is null.
        Field listener = ConnHelper.class.getDeclaredField("notifyListener");
        listener.setAccessible(true);
        assertNull(listener.get(ConnHelper.getHelper())); // the closed screen no longer listens
        close(home);
    }

    @Test
    public void stepTargetPickedAndKept() throws Exception {
        MainActivity home = home();
        Activity steps = item(home, R.id.item_step);
        View day = page(steps, DayStepPage.class);
        // The default target is 10000 steps, and the picker opens on that value.
        assertEquals("10000" + s(R.string.unit_step), text(day, R.id.targetStepTv));
        click(day, R.id.targetLayout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(s(R.string.step_dialog_title), text(dialog.getWindow().getDecorView(), R.id.title));
        NumberPicker picker = dialog.findViewById(R.id.np_value);
        List<String> values = Arrays.asList(picker.getDisplayedValues());
        assertEquals("10000", values.get(picker.getValue()));
        // The picker's position is found by the displayed string, so this depends on 6000 being
        // one of the listed values.
        picker.setValue(values.indexOf("6000"));
        // After btn_sure the day page shows 6000, and reopening the step screen shows it too, so
        // the target is saved.
        click(dialog.getWindow().getDecorView(), R.id.btn_sure);
        assertEquals("6000" + s(R.string.unit_step), text(day, R.id.targetStepTv));
        close(steps);

        steps = item(home, R.id.item_step);
        assertEquals("6000" + s(R.string.unit_step), text(page(steps, DayStepPage.class), R.id.targetStepTv));
        close(steps);
        close(home);
    }

    @Test
    public void cycleOpensWithItsTitleAndWaterNearOpensWhenStarted() throws Exception {
        MainActivity home = home();
        Activity cycle = item(home, R.id.item_cycle);
        assertEquals(s(R.string.cycle_title), title(cycle));
        close(cycle);
        // WaterNearActivity is not opened from the tab here but started straight from an intent;
        // its title bar shows history_title.
        Activity near = open(new Intent(app(), WaterNearActivity.class));
        assertEquals(s(R.string.history_title), title(near));
        close(near);
        close(home);
    }
}
