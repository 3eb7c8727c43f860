/*
 * Exercises the Bluetooth screens with the three Garment devices switched on before each test. It
 * covers the home screen's connection flag, the device list with its three slots, binding a slot
 * from the scanner, renaming and unbinding, reconnecting after a drop, the older ConnHelper layer,
 * Bluetooth and location switching, and the older scan list. The helpers read rows of whichever
 * RecyclerView a screen shows. home() cancels the reconnect Timer, so each test runs a periodic
 * search with tick() exactly when it wants one.
 */
package com.selviro.lixunbra;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selviro.blue.BleManage;
import com.selviro.lixunbra.Sharedpreferences.SharePreferenceDeviceInfo;
import com.selviro.lixunbra.activity.DeviceListActivity;
import com.selviro.lixunbra.activity.MainActivity;
import com.selviro.lixunbra.activity.ScanDeviceListActivity;
import com.selviro.lixunbra.ble.ConnHelper;
import com.selviro.lixunbra.ble.base.BleDevice;
import com.selviro.lixunbra.ble.data.CkData;
import com.selviro.lixunbra.ble.data.LeftData;
import com.selviro.lixunbra.ble.data.RightData;
import com.selviro.lixunbra.ble.scanner.BleScannerActivity;
import com.selviro.lixunbra.ble.utils.BleUtil;
import com.selviro.lixunbra.dbUtils.DeviceEntityUtils;
import com.selviro.lixunbra.entity.DeviceEntity;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.Garment;
import stubs.Server;

public class BleTest extends AppTest {

    @Before
    public void switchOn() {
        switchOnGarment();
    }

    private static String flag(Activity home) {
        return ((TextView) home.findViewById(R.id.conn_flag)).getText().toString();
    }

    private static Activity deviceList(Activity home) throws Exception {
        home.findViewById(R.id.conn_flag).performClick();
        idle(0);
        Activity list = next(home);
        assertTrue(list instanceof DeviceListActivity);
        return list;
    }

    /**
     * Idles 20 ms so pending adapter updates are laid out before rows are looked up. The list id
     * differs between the two screens.
     */
    private static RecyclerView list(Activity screen) {
        idle(20);
        return screen.findViewById(screen instanceof DeviceListActivity ? R.id.listView : R.id.rlc_blue_device);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers
     * only ask for rows that are visible.
     */
    private static String text(Activity screen, int row, int id) {
        return ((TextView) list(screen).findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    /** The row's own view (the device list wraps it in its swipe menu layout). */
    private static View row(Activity screen, int row) {
        return (View) list(screen).findViewHolderForAdapterPosition(row).itemView.findViewById(
                screen instanceof DeviceListActivity ? R.id.device_name : R.id.tv_device_name).getParent();
    }

    /** Device list row -> scanner screen for that slot, searching after its 3 s pause. */
    private static Activity scanner(Activity deviceList, int row) throws Exception {
        row(deviceList, row).performClick();
        idle(0);
        Activity scanner = next(deviceList);
        assertTrue(scanner instanceof BleScannerActivity);
        // Four seconds cover the 3 s pause plus time for the devices to be reported.
        idle(4000);
        return scanner;
    }

    private static String titleButton(Activity screen) {
        // The title bar's third child is the scan toggle, and its text shows the scanner state.
        return ((TextView) ((ViewGroup) screen.findViewById(R.id.tb_title)).getChildAt(2)).getText().toString();
    }

    private static byte[] last(Garment garment) {
        return garment.written().get(garment.written().size() - 1);
    }

    private static String s(int id) {
        return app().getString(id);
    }

    @Test
    public void connectionFlagOpensTheThreeSlots() throws Exception {
        bind(left);
        MainActivity home = home();
        assertEquals(s(R.string.flag_conn), flag(home));
        Activity list = deviceList(home);
        // There are always three rows, even with only the left slot bound. Unbound slots show
        // unbandle_device_text.
        assertEquals(3, list(list).getAdapter().getItemCount());
        assertEquals("左胸", text(list, 0, R.id.device_type));
        // The name cell appends the long-click hint to the device name.
        assertEquals("HRB-L1" + s(R.string.long_click_device), text(list, 0, R.id.device_name));
        assertEquals(left.mac(), text(list, 0, R.id.device_mac));
        assertEquals(s(R.string.connected_text), text(list, 0, R.id.device_state));
        assertEquals("右胸", text(list, 1, R.id.device_type));
        assertEquals(s(R.string.unbandle_device_text), text(list, 1, R.id.device_state));
        assertEquals("内裤", text(list, 2, R.id.device_type));
        assertEquals(s(R.string.unbandle_device_text), text(list, 2, R.id.device_state));
        close(home);
    }

    @Test
    public void bindASlotFromTheScanner() throws Exception {
        bind(left);
        MainActivity home = home();
        Activity list = deviceList(home);
        row(list, 1).performClick();
        idle(0);
        // Closing the scanner within its pause must keep its search from starting, so the driver
        // is still idle 3 s later.
        close(next(list)); // left within its 3 s pause: no search starts after it
        idle(3000);
        assertFalse(BleManage.getInstance().getMyBleScannerDriver().isScanner());
        Activity scanner = scanner(list, 1);
        assertEquals(s(R.string.scanning_text), titleButton(scanner));
        assertEquals(1, list(scanner).getAdapter().getItemCount()); // HRB-L1 is bound as the left bra, TS ZNNK is no bra
        assertEquals("HRB-R1", text(scanner, 0, R.id.tv_device_name));
        assertEquals(s(R.string.device_unconnect_text), text(scanner, 0, R.id.tv_right_state));
        row(scanner, 0).performClick();
        // 100 ms is enough for the tap to connect the device and save the right mac.
        idle(100);
        assertTrue(right.connected());
        assertEquals(right.mac(), SharePreferenceDeviceInfo.readShareDeviceInfo(app()).getRightMac());
        assertEquals(s(R.string.connected_text), text(scanner, 0, R.id.tv_right_state));
        idle(16000); // past the 20 s stop of the reconnect search started with the home screen
        // The title still reads scanning, so that earlier stop does not end this screen's own
        // search.
        assertEquals(s(R.string.scanning_text), titleButton(scanner));

        View button = ((ViewGroup) scanner.findViewById(R.id.tb_title)).getChildAt(2);
        // The toggle stops the search and then restarts it. A restart empties the list, and one
        // second later the device is listed again.
        button.performClick();
        idle(0);
        assertEquals(s(R.string.start_scan_text), titleButton(scanner));
        button.performClick();
        idle(0);
        assertEquals(s(R.string.scanning_text), titleButton(scanner));
        assertEquals(0, list(scanner).getAdapter().getItemCount());
        idle(1000);
        assertEquals("HRB-R1", text(scanner, 0, R.id.tv_device_name));
        close(scanner);
        close(home);
    }

    @Test
    public void renameThenUnbind() throws Exception {
        bind(left);
        MainActivity home = home();
        Activity list = deviceList(home);
        row(list, 0).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.et_content);
        assertEquals("HRB-L1", name.getText().toString());
        name.setText("我的左胸");
        dialog.findViewById(R.id.okDone).performClick();
        // Renaming changes the shown label, and the long-click hint is still appended.
        assertEquals("我的左胸" + s(R.string.long_click_device), text(list, 0, R.id.device_name));

        SwipeMenuRecyclerView rows = (SwipeMenuRecyclerView) list(list);
        // Opens the swipe menu. computeScroll then settles its scroll, so the delete button can be
        // found by its text.
        rows.smoothOpenRightMenu(0);
        idle(1000);
        SwipeMenuLayout swiped = (SwipeMenuLayout) rows.findViewHolderForAdapterPosition(0).itemView;
        swiped.computeScroll();
        ArrayList<View> delete = new ArrayList<>();
        swiped.findViewsWithText(delete, s(R.string.delete), View.FIND_VIEWS_WITH_TEXT);
        ((View) delete.get(0).getParent()).performClick();
        assertEquals(s(R.string.unbandle_device_text), text(list, 0, R.id.device_state));
        assertNull(SharePreferenceDeviceInfo.readShareDeviceInfo(app()).getLeftMac());
        // Unbinding also disconnects the device, and a later periodic search must not reconnect it
        // because its mac was removed.
        assertFalse(left.connected());
        tick(home);
        assertFalse(left.connected());
        close(home);
    }

    @Test
    public void aDroppedDeviceIsFoundByThePeriodicScan() throws Exception {
        bind(left);
        MainActivity home = home();
        Activity list = deviceList(home);
        // Out of range before the drop, so the device's own search after the loss cannot find it.
        left.inRange = false;
        left.drop();
        idle(0);
        assertEquals(s(R.string.flag_dis_conn), flag(home));
        assertEquals(s(R.string.device_disconnect_text), text(list, 0, R.id.device_state));
        idle(21000); // its own search after the loss ends without it
        left.inRange = true;
        // Back in range, but nothing reconnects until a periodic search runs.
        idle(2000);
        assertFalse(left.connected());
        tick(home);
        assertTrue(left.connected());
        assertEquals(s(R.string.flag_conn), flag(home));
        assertEquals(s(R.string.connected_text), text(list, 0, R.id.device_state));
        close(home);
    }

    @Test
    public void olderLayerReachesTheConnectedSlots() throws Exception {
        bind(left, right, panties);
        // Values the garments put into their status frames, checked after parsing below.
        left.heartRate = 72;
        right.temp = 36.5f;
        right.water = 45;
        MainActivity home = home();
        ConnHelper helper = ConnHelper.getHelper();
        assertTrue(helper.isConn("LEFT") && helper.isConn("RIGHT") && helper.isConnDMK());
        // The first two writes after connecting start with these prefixes: the time, then the step
        // query that home() waits for.
        assertEquals("352B31", BleUtil.byte2HexStr(left.written().get(0)).substring(0, 6));
        assertEquals("352B30", BleUtil.byte2HexStr(left.written().get(1)).substring(0, 6));

        final StringBuilder leftHex = new StringBuilder(), rightHex = new StringBuilder();
        // One listener receives notifications from every slot. Any device type other than LEFT
        // goes into the right buffer, and that includes panties.
        helper.registerNotifyListener(new ConnHelper.NotifyListener() {
            @Override
            public void onNotify(BleDevice device, byte[] data) {
                (device.getDevieType().equals("LEFT") ? leftHex : rightHex).append(BleUtil.byte2HexStr(data));
            }
        });
        helper.leftData(LeftData.readPPG());
        helper.rightData(RightData.tempSetting(2));
        helper.ckData(CkData.tempSetting(0, 0));
        idle(0);
        assertArrayEquals(LeftData.readPPG(), last(left));
        assertArrayEquals(RightData.tempSetting(2), last(right));
        assertArrayEquals(CkData.tempSetting(0, 0), last(panties));
        // 60 hex characters make a 30-byte left frame and 46 make a 23-byte right frame; only the
        // first frame in each buffer is parsed.
        assertEquals(72, LeftData.parserFromDevice(BleUtil.hexStr2Byte(leftHex.substring(0, 60))).getHr());
        RightData status = RightData.parserFromDevice(BleUtil.hexStr2Byte(rightHex.substring(0, 46)));
        assertEquals(36.5f, status.getTemp(), 0.01f);
        assertEquals(45, status.getWater());
        left.drop();
        idle(0);
        // A drop alone, with no tick, makes isConn false for the left slot.
        assertFalse(helper.isConn("LEFT"));
        close(home);
    }

    @Test
    public void scannerRetriesWhileBluetoothIsOff() throws Exception {
        Garment.bluetooth(false);
        MainActivity home = home();
        Activity scanner = scanner(deviceList(home), 0);
        // With Bluetooth off, the scanner shows start_scan_text and lists nothing. It retries by
        // itself and is scanning within 5 s of Bluetooth being switched on.
        assertEquals(s(R.string.start_scan_text), titleButton(scanner));
        assertEquals(0, list(scanner).getAdapter().getItemCount());
        Garment.bluetooth(true);
        idle(5000);
        assertEquals(s(R.string.scanning_text), titleButton(scanner));
        assertEquals("HRB-L1", text(scanner, 0, R.id.tv_device_name));
        close(scanner);
        close(home);
    }

    @Test
    public void reconnectSearchFollowsLocation() throws Exception {
        bind(left);
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity home = home();
        List<String> started = new ArrayList<>();
        // Drains every started intent. With GPS off, the home screen asks for the location
        // settings.
        for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null; ) {
            started.add(i.getAction());
        }
        assertTrue(started.contains(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        tick(home);
        // While location is off, a periodic search does not reconnect.
        assertFalse(left.connected());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The providers-changed broadcast alone restarts the search, which reconnects the device
        // within 1 s.
        app().sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        idle(1000);
        assertTrue(left.connected());

        left.inRange = false;
        left.drop();
        idle(0);
        // A drop starts a reconnect search at once, and switching location off stops that search.
        assertTrue(BleManage.getInstance().getMyBleScannerDriver().isScanner());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        app().sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        idle(0);
        assertFalse(BleManage.getInstance().getMyBleScannerDriver().isScanner());
        close(home);
    }

    @Test
    public void aDeviceStillConnectingAsksToWaitAndRebindingLetsTheOldOneGo() throws Exception {
        bind(left);
        Garment left2 = new Garment("C0:1B:00:00:00:04", "HRB-L2");
        MainActivity home = home();
        Activity scanner = scanner(deviceList(home), 0);
        // The new left-type garment is listed as row 2 of the scanner.
        assertEquals("HRB-L2", text(scanner, 2, R.id.tv_device_name));
        View row = row(scanner, 2);
        row.performClick();
        row.performClick();
        // A second tap while the first connect is in progress is refused with
        // wait_connect_finish_text.
        assertEquals(s(R.string.wait_connect_finish_text), ShadowToast.getTextOfLatestToast());
        idle(100);
        assertTrue(left2.connected());
        // Binding the new device releases the old left device, and no later search reconnects it.
        assertFalse(left.connected());
        assertEquals(left2.mac(), SharePreferenceDeviceInfo.readShareDeviceInfo(app()).getLeftMac());
        close(scanner);
        tick(home);
        assertFalse(left.connected());
        close(home);
    }

    @Test
    public void olderScanListSavesTheTappedDevice() throws Exception {
        // Logs in without opening the home screen, so only this list runs. Its account id keys the
        // saved devices.
        Server.Account account = logIn();
        Garment old = new Garment("C0:1B:00:00:00:04", "LEFT_DEVICE");
        Activity scan = open(new Intent(app(), ScanDeviceListActivity.class));
        idle(1000);
        RecyclerView devices = scan.findViewById(R.id.listView);
        assertEquals(2, devices.getAdapter().getItemCount()); // the older layer's names: LEFT_DEVICE and TS ZNNK, no HRB
        for (int i = 0; i < devices.getAdapter().getItemCount(); i++) {
            View item = devices.findViewHolderForAdapterPosition(i).itemView;
            if ("LEFT_DEVICE".equals(((TextView) item.findViewById(R.id.device_name)).getText().toString())) {
                item.performClick();
            }
        }
        // Tapping a row saves that device for this account and finishes the list.
        assertTrue(scan.isFinishing());
        List<DeviceEntity> saved = DeviceEntityUtils.findAll(account.id);
        assertEquals(1, saved.size());
        assertEquals(old.mac(), saved.get(0).getMac());
    }
}
