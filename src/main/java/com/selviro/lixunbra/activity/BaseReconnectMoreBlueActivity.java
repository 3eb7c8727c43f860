/*
 * Keeps the saved Bluetooth devices reconnecting while a subclass activity is alive. init checks
 * GPS location, starts a repeating timer, registers one broadcast receiver for screen, location,
 * Bluetooth and a custom reconnect action, and registers this activity as scanner and device-state
 * listener. Every trigger goes through scanLeDevice, which rebuilds the driver's reconnect list
 * from the stored left, right and Nk MACs that are neither connected nor connecting, then scans
 * for up to 20 seconds. A scan result in that list is removed from it and connected at once, and
 * state callbacks shrink the list and stop or restart scanning. onDestroy undoes the
 * registrations, clears the list and disconnects all devices.
 */
package com.selviro.lixunbra.activity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import com.lidroid.xutils.util.LogUtils;
import com.selviro.blue.BleManage;
import com.selviro.blue.bean.BlueDevice;
import com.selviro.blue.enums.BleScannerState;
import com.selviro.blue.enums.DeviceState;
import com.selviro.blue.enums.ScanNameType;
import com.selviro.blue.listener.BleScannerListener;
import com.selviro.blue.listener.BleStateListener;
import com.selviro.blue.utils.FileWriteUtils;
import com.selviro.lixunbra.BleConstans;
import com.selviro.lixunbra.MyApp;
import com.selviro.lixunbra.Sharedpreferences.DeviceInfo;
import com.selviro.lixunbra.Sharedpreferences.SharePreferenceDeviceInfo;
import com.selviro.lixunbra.activity.base.BaseActivity;
import com.selviro.lixunbra.ble.ConnHelper;
import com.selviro.lixunbra.ble.base.BleDevice;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseReconnectMoreBlueActivity extends BaseActivity implements BleStateListener, BleScannerListener {

    /**
     * Runs the delayed rescan after screen-on and the 20-second scan stop; scanLeDevice(true)
     * clears every pending callback first, so only the newest scan's stop stays queued.
     */
    Handler bleHandler = new Handler();
    /**
     * Fires blueTask 1 s after init and then every 21 s, one second more than the 20 s scan
     * window, so each timed scan is stopped before the next one starts; TimerTask runs on the
     * timer's own thread, not the UI thread.
     */
    Timer blueTimer;
    TimerTask blueTask;

    /**
     * Assigned in initlocaltion, which init calls first; scanLeDevice and the receiver both read
     * it, so it must be set before the timer or any broadcast can fire.
     */
    LocationManager lm;

    @Override
    protected void init() {
        initlocaltion();
        initTask();
        initReceiver();
        BleManage.getInstance().getMyBleScannerDriver().addBleScannerLister(this);
        //注册状态监听
        MyApp.getDriver().addBleStateListener(this);
    }

    /**
     * With GPS on, scanning starts at once; otherwise the location settings screen opens, and
     * scanning later starts from the PROVIDERS_CHANGED broadcast once the user turns location on.
     */
    private void initlocaltion() {
        //定位
        lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean ok = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (ok) {
            //开始扫描
            scanLeDevice(true);
            FileWriteUtils.initWrite("开启定位以后进行的扫描：initlocaltion（）66"+toString());
        } else {//否则打开定位页面
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(intent, 1315);

        }
    }

    private void initReceiver() {
        // One receiver covers the custom reconnect action and the four system actions below; it is
        // unregistered in onDestroy.
        IntentFilter filter = new IntentFilter("com.selviro.ble.RECONNECT_SCANNER_STATE_CHANGLE");
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(myReceiver, filter);
    }

    BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                // The immediate stop ends any running scan, so the restart one second later begins
                // a fresh 20-second window.
                case Intent.ACTION_SCREEN_ON:
                    //先停止  再进行扫描
                    scanLeDevice(false);

                    bleHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //开启扫描
                            scanLeDevice(true);
                            FileWriteUtils.initWrite("开启屏幕亮屏开启的扫描：ACTION_SCREEN_ON（）"+(93+""+toString()));
                        }
                    }, 1000);
                    break;
                case "com.selviro.ble.RECONNECT_SCANNER_STATE_CHANGLE":
                    //开启扫描
                    scanLeDevice(true);
                    FileWriteUtils.initWrite("重连状态改变开启的扫描：RECONNECT_SCANNER_STATE_CHANGLE（）"+(102+""+toString()));
                    break;
                // Scanning follows the GPS provider: it resumes when location is switched on and
                // stops when it is switched off.
                case LocationManager.PROVIDERS_CHANGED_ACTION:
                    //定位开启时扫描，否则停止
                    if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        scanLeDevice(true);
                        FileWriteUtils.initWrite("定位状态改变开启的扫描：PROVIDERS_CHANGED_ACTION（）"+(108+""+toString()));
                    } else {
                        scanLeDevice(false);
                        FileWriteUtils.initWrite("定位状态改变开启开启的扫描：PROVIDERS_CHANGED_ACTION（）"+(111+""+toString()));
                    }
                    break;
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // A missing extra falls back to ERROR, which matches neither case; the
                    // TURNING_ON and TURNING_OFF states are ignored too.
                    int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    switch (blueState) {
                        case BluetoothAdapter.STATE_OFF:
                            scanLeDevice(false);
                            FileWriteUtils.initWrite("蓝牙开关状态关闭状态开启的扫描：ACTION_STATE_CHANGED（）"+(120+""+toString()));
                            break;
                        case BluetoothAdapter.STATE_ON:
                            scanLeDevice(true);
                            FileWriteUtils.initWrite("蓝牙开关状态开启状态开启的扫描：ACTION_STATE_CHANGED（）"+(124+""+toString()));
                            break;
                    }
                    break;
            }
        }
    };

    private void initTask() {
        blueTask = new TimerTask() {
            @Override
            public void run() {
                LogUtils.e("开始搜索");
                //开启扫描
                LogUtils.e("initTask:scanLeDevice(true)");
                scanLeDevice(true);
                FileWriteUtils.initWrite("定时器定时开启的扫描：initTask（）"+(139+""+toString()));
            }
        };
        blueTimer = new Timer();
        if (blueTask != null) {
            // 1000 ms first delay, 21000 ms period.
            blueTimer.schedule(blueTask, 1000, 21000);
        }
    }

    // 扫描设备的方法
    @SuppressLint("NewApi")
    public void scanLeDevice(final boolean enable) {

        // While this global flag is false every call returns here, including stops, so the
        // reconnect scanner neither starts nor stops.
        if (!BleConstans.isOpenReconnectScanner) {
            return;
        }

        //定位服务判断

        if (enable && !lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return;
        }

        if (enable) {
            LogUtils.e("开启了扫描");
            // Drops the previous scan's pending stop and any queued screen-on restart before a new
            // 20-second window is posted.
            bleHandler.removeCallbacksAndMessages(null);
            // The list is emptied here, so the size check below always passes and the list is
            // rebuilt from the saved pairing on every enabled call.
            MyApp.getDriver().getReconnect().clear();

            if (MyApp.getDriver().getReconnect().size() == 0) {
                // If no DeviceInfo is stored the list stays empty and the method returns at the
                // next size check without scanning.
                DeviceInfo deviceInfo = SharePreferenceDeviceInfo.readShareDeviceInfo(this);
                if (deviceInfo != null) {
                    if (!TextUtils.isEmpty(deviceInfo.getLeftMac())) {
                        // Example: a saved left MAC in DISCONNECT state is added; one in
                        // CONNECTING is skipped, so a device mid-connection is not connected
                        // twice.
                        if (MyApp.getDriver().getDeviceState(deviceInfo.getLeftMac()) != DeviceState.CONNECT
                                && MyApp.getDriver().getDeviceState(deviceInfo.getLeftMac()) != DeviceState.CONNECTING) {
                            MyApp.getDriver().addReconnect(deviceInfo.getLeftMac());

                        }
                    }

                    if (!TextUtils.isEmpty(deviceInfo.getRightMac())) {
                        if (MyApp.getDriver().getDeviceState(deviceInfo.getRightMac()) != DeviceState.CONNECT
                                && MyApp.getDriver().getDeviceState(deviceInfo.getRightMac()) != DeviceState.CONNECTING) {
                            MyApp.getDriver().addReconnect(deviceInfo.getRightMac());

                        }
                    }

                    if (!TextUtils.isEmpty(deviceInfo.getNkMac())) {
                        if (MyApp.getDriver().getDeviceState(deviceInfo.getNkMac()) != DeviceState.CONNECT
                                && MyApp.getDriver().getDeviceState(deviceInfo.getNkMac()) != DeviceState.CONNECTING) {
                            MyApp.getDriver().addReconnect(deviceInfo.getNkMac());

                        }
                    }
                }


            }
            // Nothing left to reconnect, so no scan is started.
            if (MyApp.getDriver().getReconnect().size() == 0) {
                return;
            }

            LogUtils.e("开始搜索重连设备：" + MyApp.getDriver().getReconnect().size());

            // Scans for all names; each result arrives through scan(BlueDevice).
            BleManage.getInstance().getMyBleScannerDriver().scan(null, ScanNameType.ALL);
            bleHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtils.e("stopLeScan");
                    // The flag is read again when the stop fires, so a scan started by the scanner
                    // page while the flag is off is not stopped here.
                    if (BleConstans.isOpenReconnectScanner) {//扫描设备页面打开时扫描归它，不停
                        BleManage.getInstance().getMyBleScannerDriver().stop();
                    }
                }
            }, 20000L);

        } else {
            BleManage.getInstance().getMyBleScannerDriver().stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void scan(BlueDevice device) {
        // Only addresses in the reconnect list are acted on; removing the address first means
        // later results for the same device in this scan do not start another connect.
        if (MyApp.getDriver().isReconnectList(device.getDevice().getAddress())) {
            //发现重连设备
            LogUtils.e("扫描到重连设备开始重连");
            MyApp.getDriver().removeReconnect(device.getDevice().getAddress());
            //立即重连
            MyApp.getDriver().connect(device.getDevice().getAddress(), device.getDevice(), true);
        }
    }

    @Override
    public void scanState(BleScannerState bleScannerState) {

    }

    @Override
    public void deviceStateChange(String mac, DeviceState deviceState) {
        //设备状态改变进行的回调
        LogUtils.e("设备状态" + DeviceState.getDeviceState(this, deviceState)+toString());

        // Connected or connecting devices leave the list; an empty list stops scanning, otherwise
        // scanLeDevice(true) rebuilds the list and scans again.
        if (deviceState == DeviceState.CONNECT || deviceState == DeviceState.CONNECTING) {
            //已连接或连接中的设备从重连列表删除
            MyApp.getDriver().getReconnect().remove(mac);
        }

        FileWriteUtils.initWrite("设备连接状态改变开启的扫描：deviceStateChange（）"+(233+""+toString()));
        if (MyApp.getDriver().getReconnect().size() == 0) {
            //当前如果有搜索  停止搜索
            scanLeDevice(false);
        } else {
            //添加在此处是设备未连接的时候要进行连接
            scanLeDevice(true);
        }
    }

    @Override
    public void onNotifySuccess(String mac) {
        //绑定位置的设备就绪后交给 ConnHelper（测量、手动模式、内裤停止经它收发）
        DeviceInfo info = SharePreferenceDeviceInfo.readShareDeviceInfo(this);
        // Maps the MAC to its stored slot by comparison, e.g. a MAC equal to getRightMac gives
        // "RIGHT"; a MAC matching no slot gives null and nothing is handed to ConnHelper.
        String type = mac.equals(info.getLeftMac()) ? "LEFT" : mac.equals(info.getRightMac()) ? "RIGHT" : mac.equals(info.getNkMac()) ? "DMK" : null;
        if (type != null) {
            ConnHelper.getHelper().connDevice(new BleDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac), type));
        }
    }

    @Override
    public void reConnected(String mac) {
        //重连开始回调
        LogUtils.e("设备重连开始" + MyApp.getDriver().getReconnect().size()+toString());
        // Scanning restarts only while devices still wait for reconnection.
        if (MyApp.getDriver().getReconnect().size() != 0) {
            LogUtils.e("reConnected:scanLeDevice(false)");
            scanLeDevice(true);
            FileWriteUtils.initWrite("设备重连列表进入开启的扫描：reConnected（）"+(247+""+mac+toString()));
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.e("onDestroy:scanLeDevice(false)");
        // Scanning stops and both listeners are removed before the list is cleared and all devices
        // disconnected, so this activity no longer receives the state callbacks those disconnects
        // may produce.
        scanLeDevice(false);
        FileWriteUtils.initWrite("界面销毁关闭扫描：onDestroy（）"+(260+""+toString()));
        MyApp.getDriver().removeBleStateListener(this);
        BleManage.getInstance().getMyBleScannerDriver().removeBleScannerLister(this);
        MyApp.getDriver().getReconnect().clear();
        // 断开设备
        MyApp.getDriver().disConnectAll(null);
        bleHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(myReceiver);
        // Stops the 21-second rescan timer; without it the TimerTask would keep calling
        // scanLeDevice after the activity is gone.
        blueTimer.cancel();
    }


}
