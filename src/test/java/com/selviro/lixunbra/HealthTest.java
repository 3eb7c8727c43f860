package com.selviro.lixunbra;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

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
import com.selviro.lixunbra.activity.health.temp.TempMeasureActivity;
import com.selviro.lixunbra.activity.health.water.WaterMeasureActivity;
import com.selviro.lixunbra.ble.data.LeftData;
import com.selviro.lixunbra.entity.EcgEntity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.Garment;
import stubs.HealthApi;
import stubs.Server;

public class HealthTest extends AppTest {

    private Garment left;

    @Before
    public void switchOn() {
        left = Garment.switchOn()[0];
    }

    private static String s(int id) {
        return app().getString(id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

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
        for (Fragment fragment : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** Health tab item -> its screen. */
    private static Activity item(MainActivity home, int id) throws Exception {
        click(healthTab(home), id);
        return next(home);
    }

    /** What a chart was given to draw. */
    private static Object drawn(View chart, String field) throws Exception {
        Field values = chart.getClass().getDeclaredField(field);
        values.setAccessible(true);
        return values.get(chart);
    }

    /** What a wave chart was given, in order. */
    @SuppressWarnings("unchecked")
    private static List<Integer> wave(View chart) throws Exception {
        return (List<Integer>) drawn(chart, "timeValue");
    }

    private static RecyclerView.ViewHolder row(Activity history, int position) {
        idle(20);
        return ((RecyclerView) history.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(position);
    }

    private static int rows(Activity history) {
        return ((RecyclerView) history.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    /** A record the account has on the server from earlier (another phone). */
    private static void record(Server.Account account, String kind, String series, String dateTime, String values) {
        Map<String, String> record = new HashMap<>();
        record.put("id", kind + "-" + dateTime);
        record.put("dateTime", dateTime);
        record.put(series, values);
        HealthApi.records(account, kind).add(record);
    }

    private static byte[] last(Garment garment) {
        return garment.written().get(garment.written().size() - 1);
    }

    private void frame(int heartRate, int ppg, int ecg) {
        left.heartRate = heartRate;
        left.ppg = ppg;
        left.ecg = ecg;
        left.send(left.frameLeft());
        idle(0);
    }

    @Test
    public void healthTabShowsTheSyncedLastValuesAndOpensEachScreen() throws Exception {
        MainActivity home = home();
        Server.Account account = server.account("13800000000");
        record(account, "water", "waterStr", "2024-05-01 08:00:00", "40,42");
        record(account, "temp", "temperatureStr", "2024-05-01 08:00:00", "36.4,36.6");
        record(account, "step", "stepStr", "2024-05-01 00:00:00", "0,0,0,0,0,0,0,100,200,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0");
        View tab = healthTab(home);
        net(); // water, then temperature, then steps
        net();
        net();
        assertEquals("42%", text(tab, R.id.last_waterTv));
        assertEquals("36.50°C", text(tab, R.id.last_tempTv));
        assertEquals("300" + s(R.string.unit_step), text(tab, R.id.lastStepTv));

        int[] items = {R.id.item_hr_ecg, R.id.item_blood, R.id.item_temp, R.id.item_water, R.id.item_step, R.id.item_cycle};
        Class<?>[] screens = {HrEcgActivity.class, BloodMeasureActivity.class, TempMeasureActivity.class,
                WaterMeasureActivity.class, StepInfoActivity.class, CycleCalculateActivity.class};
        for (int i = 0; i < items.length; i++) {
            click(tab, items[i]);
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
        left.heartRate = 72;
        left.ppg = 255;
        click(hr, R.id.measureBtn);
        assertArrayEquals(LeftData.readPPG(), last(left));
        assertEquals("72", text(hr, R.id.hr_value));
        assertEquals("120s", text(hr, R.id.measureBtn));
        frame(80, 300, 0);
        assertEquals("80", text(hr, R.id.hr_value));
        assertEquals(Arrays.asList(255, 300), wave(hr.findViewById(R.id.nlcv_value)));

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
        assertEquals("76", text(row, R.id.hrecg_avg));
        assertEquals(s(R.string.hr_result_2), text(row, R.id.hrecg_result));
        assertEquals(uploaded.get(0).get("dateTime").substring(0, 10), text(row, R.id.hrecg_date));
        row.performClick();
        idle(0);
        Activity report = next(history);
        assertTrue(report instanceof HrReportActivity);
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
        left.heartRate = 255;
        left.ppg = 65535;
        click(hr, R.id.measureBtn);
        assertEquals("0", text(hr, R.id.hr_value));
        assertEquals(Arrays.asList(0), wave(hr.findViewById(R.id.nlcv_value)));

        click(hr, R.id.measureBtn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(s(R.string.dialog_stop_hr_title), text(dialog.getWindow().getDecorView(), R.id.txt_title));
        click(dialog.getWindow().getDecorView(), R.id.btn_left); // keep measuring
        idle(10000);
        assertEquals("110s", text(hr, R.id.measureBtn));
        click(hr, R.id.measureBtn);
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
        record(server.account("13800000000"), "ecg", "ecgStr", "2024-05-01 08:00:00", "5,6,7");
        Activity hrEcg = item(home, R.id.item_hr_ecg);
        View ecg = page(hrEcg, EcgFragment.class);
        left.ecg = 1200;
        click(ecg, R.id.measure);
        assertArrayEquals(LeftData.readECG(), last(left));
        frame(0, 0, 65535);
        frame(0, 0, 900);
        assertEquals(Arrays.asList(1200, 0, 900), wave(ecg.findViewById(R.id.nlcv_value)));

        idle(120000);
        net();
        assertEquals(s(R.string.measure), text(ecg, R.id.measure));
        assertArrayEquals(LeftData.closeHrEcg(), last(left));
        assertEquals("1200,0,900", HealthApi.records(server.account("13800000000"), "ecg").get(1).get("ecgStr"));

        click(ecg, R.id.ref_top);
        Activity history = next(hrEcg);
        assertTrue(history instanceof EcgHistoryActivity);
        net();
        assertEquals(2, rows(history));
        assertEquals("2024-05-01 08:00:00", text(row(history, 1).itemView, R.id.datetime));
        row(history, 0).itemView.performClick();
        idle(0);
        Activity report = next(history);
        assertTrue(report instanceof EcgReportActivity);
        assertEquals("1200,0,900", ((EcgEntity) report.getIntent().getSerializableExtra("ecg")).getEcgStr());
        assertEquals(Arrays.asList(1200, 0, 900), wave(report.findViewById(R.id.lineTableView)));
        close(report);
        close(history);
        close(hrEcg);
        close(home);
    }

    @Test
    public void bloodPressureMeasuredRatedAndListed() throws Exception {
        bind(left);
        MainActivity home = home();
        Activity blood = item(home, R.id.item_blood);
        left.bloodHigh = 118;
        left.bloodLow = 76;
        click(blood.getWindow().getDecorView(), R.id.measure);
        assertArrayEquals(LeftData.readBlood(), last(left));
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(300); // a busy moment: the ring ends after the countdown, as on a phone
            }
        }, 60000);
        left.bloodHigh = 255; // an invalid reading keeps the last valid one
        left.bloodLow = 255;
        left.send(left.frameLeft());
        idle(121000);
        net();
        assertEquals("118/76", text(blood.getWindow().getDecorView(), R.id.bloodTv));
        assertEquals("118,76", HealthApi.records(server.account("13800000000"), "blood").get(0).get("bloodStr"));

        click(blood.getWindow().getDecorView(), R.id.ref_top);
        Activity history = next(blood);
        assertTrue(history instanceof BloodHistoryActivity);
        net();
        assertEquals(1, rows(history));
        assertEquals("118/76mmHg", text(row(history, 0).itemView, R.id.blood_value));
        assertEquals(s(R.string.blood_result_2), text(row(history, 0).itemView, R.id.blood_result));
        close(history);
        close(blood);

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
        idle(30000);
        click(screen, R.id.measure);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(s(R.string.dialog_stop_blood_title), text(dialog.getWindow().getDecorView(), R.id.txt_title));
        click(dialog.getWindow().getDecorView(), R.id.btn_right);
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
        MainActivity home = home();
        Activity hrEcg = item(home, R.id.item_hr_ecg);
        click(page(hrEcg, HRFragment.class), R.id.measureBtn);
        assertEquals(s(R.string.not_conn_left), ShadowToast.getTextOfLatestToast());
        assertEquals(s(R.string.measure), text(page(hrEcg, HRFragment.class), R.id.measureBtn));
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
}
