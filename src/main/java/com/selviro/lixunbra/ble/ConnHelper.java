/*
 * Keeps one shared connection manager for BLE devices of three kinds, typed LEFT, RIGHT and DMK
 * from their advertised names, and routes commands to a connected device of the needed type.
 * connDevice installs a callback on a BleDevice and starts connecting. A successful result adds
 * the device to a MAC-keyed map, any other result drops it, and every registered ConnCallback
 * hears each result. Data that arrives by notify or by read goes to the single NotifyListener.
 * After an unexpected disconnect the helper scans for the same MAC through ScanHelper, stops the
 * scan when that MAC shows up and connects again.
 */
package com.selviro.lixunbra.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.lidroid.xutils.util.LogUtils;
import com.selviro.lixunbra.ble.base.BleDevice;
import com.selviro.lixunbra.ble.conn.ConnResult;
import com.selviro.lixunbra.ble.data.LeftData;
import com.selviro.lixunbra.ble.data.RightData;
import com.selviro.lixunbra.ble.scan.ScanHelper;
import com.selviro.lixunbra.ble.utils.BleUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ConnHelper implements ScanHelper.ScanListener {
    /**
     * Created eagerly when the class loads; getHelper always returns this one instance.
     */
    private static ConnHelper helper = new ConnHelper();
    /**
     * Keyed by MAC. A device is only here after it reported CONN_SUCCESS, so the type lookups
     * below see connected devices only.
     */
    private HashMap<String, BleDevice> connList = new HashMap<>();
    /**
     * The MAC sought during a reconnect scan; it is null when no reconnect is pending.
     */
    private String scanMac;

    private HashSet<ConnCallback> connCallbackHashSet = new HashSet<>();


    public static ConnHelper getHelper() {
        return helper;
    }

    public void registerConnCallback(ConnCallback callback) {
        if (!connCallbackHashSet.contains(callback)) {
            connCallbackHashSet.add(callback);
        }
    }


    public void unregisterConnCallback(ConnCallback callback) {
        connCallbackHashSet.remove(callback);
    }

    public void connDevice(final BleDevice bleDevice) {
        // A MAC already in connList is ignored, so a connected device is not connected a second
        // time.
        if (connList.containsKey(bleDevice.getMac())) return;
        bleDevice.setBleCallback(new BleDevice.BleCallback() {

            @Override
            public void onConnectResult(ConnResult result) {
                if (result == ConnResult.CONN_SUCCESS) {
                    connList.put(bleDevice.getMac(), bleDevice);//添加
                } else {
                    connList.remove(bleDevice.getMac());//去除
                }

                // Callbacks run after connList is updated, so any isConn check made inside them
                // already reflects this result.
                for (ConnCallback connCallback : connCallbackHashSet) {
                    connCallback.onConnectResult(result);
                }
            }

            @Override
            public void onLoadCharacteristic(BluetoothGatt gatt) {
                // Only LEFT devices get this setup: the current time is written first, and 100 ms
                // later a step query runs on the Timer's own thread.
                if (bleDevice.getDevieType().equals("LEFT")) {
                    LogUtils.e("同步时间");
                    bleDevice.writeData(LeftData.currentTime());
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            LogUtils.e("同步步数");
                            // The query covers hour 0 up to the current hour of day formatted by
                            // "HH", for example 14 at 14:05. It goes through leftData, which
                            // writes to the LEFT device found in connList.
                            ConnHelper.getHelper().leftData(LeftData.queryDayHourStep(0, Integer.valueOf(new SimpleDateFormat("HH").format(new Date()))));
                            // Cancelling after this single run ends the Timer's thread.
                            timer.cancel();
                        }
                    }, 100);
                }
            }


            @Override
            public void onChanged(BluetoothGattCharacteristic characteristic) {
                // Change notifications and read results both pass the raw characteristic bytes to
                // the same listener; nothing is delivered while no listener is registered.
                if (notifyListener != null) {
                    notifyListener.onNotify(bleDevice, characteristic.getValue());
                }

            }

            @Override
            public void onRead(BluetoothGattCharacteristic characteristic) {
                super.onRead(characteristic);
                LogUtils.e("===read:" + BleUtil.byte2HexStr(characteristic.getValue()));
                if (notifyListener != null) {
                    notifyListener.onNotify(bleDevice, characteristic.getValue());
                }
            }

            @Override
            public void onExceptionDisConn() {
                super.onExceptionDisConn();
                // Starts a scan for this device's MAC; onScan reconnects once that MAC is seen.
                reConn(bleDevice.getMac());
            }
        });

        bleDevice.conn();

    }

    /**
     * 断开连接
     */
    public void disConn(String mac) {
        // Only a device in connList is disconnected. It leaves the map only when its callback
        // reports a result other than CONN_SUCCESS.
        if (connList.get(mac) != null) {
            connList.get(mac).disConn();
        }
    }


    /**
     * A single listener: each registration replaces the previous one.
     */
    NotifyListener notifyListener;

    public void registerNotifyListener(NotifyListener notifyListener) {
        this.notifyListener = notifyListener;
    }


    public interface NotifyListener {
        void onNotify(BleDevice device, byte[] data);
    }

    //发送检测数据的命令
    public void ckData(byte[] data) {
        // Written to a connected DMK device; nothing is sent when none is connected.
        BleDevice bleDevice = getDeviceByType("DMK");
        if (bleDevice != null) {
            bleDevice.writeData(data);
        }
    }

    public abstract static class ConnCallback {
        public abstract void onConnectResult(ConnResult result);
    }


    //根据设备类型取到连接的对象
    private BleDevice getDeviceByType(String type) {
        //结合迭代器使用的，遍历并循环拿到值
        for (Map.Entry<String, BleDevice> entry : connList.entrySet()) {
            // HashMap order is unspecified, so when two connected devices share a type, either one
            // may be returned.
            BleDevice bleDevice = entry.getValue();
            if (bleDevice.getDevieType().equals(type)) {
                return bleDevice;
            }
        }

        // null means no connected device has the requested type, and callers then skip the write.
        return null;
    }

    //判断是否连接上DMK设备
    public boolean isConnDMK() {
        //结合迭代器使用的，遍历并循环拿到值
        for (Map.Entry<String, BleDevice> entry : connList.entrySet()) {
            BleDevice bleDevice = entry.getValue();
            if (bleDevice.getDevieType().equals("DMK")) {
                return true;
            }
        }
        return false;
    }

    //判断是否连接上指定类型的设备
    public boolean isConn(String type) {
        //结合迭代器使用的，遍历并循环拿到值
        for (Map.Entry<String, BleDevice> entry : connList.entrySet()) {
            BleDevice bleDevice = entry.getValue();
            if (bleDevice.getDevieType().equals(type)) {
                return true;
            }
        }
        return false;
    }

    //判断是否连接上LR设备
    public boolean isConnLR() {
        //结合迭代器使用的，遍历并循环拿到值
        for (Map.Entry<String, BleDevice> entry : connList.entrySet()) {
            BleDevice bleDevice = entry.getValue();
            // Any connected device whose type is not DMK makes this true.
            if (!bleDevice.getDevieType().equals("DMK")) {
                return true;
            }
        }
        return false;
    }

    //判断指定mac的设备是否已连接
    public boolean isConnWithMac(String mac) {
        //结合迭代器使用的，遍历并循环拿到值
        for (Map.Entry<String, BleDevice> entry : connList.entrySet()) {
            BleDevice bleDevice = entry.getValue();
            if (bleDevice.getMac().equals(mac)) {
                return true;
            }
        }
        return false;
    }


    public float getBattery(String mac) {
        for (Map.Entry<String, BleDevice> entry : connList.entrySet()) {
            BleDevice bleDevice = entry.getValue();
            if (bleDevice.getMac().equals(mac)) {
                return bleDevice.getBatteryPrecent();
            }
        }
        // -1 signals that no connected device has this MAC.
        return -1;
    }

    /**
     * LEFT
     */
    public void leftInnerMode(int mode, int level) {
        BleDevice leftDevice = getDeviceByType("LEFT");
        if (leftDevice != null) {
            // Nothing is sent when no LEFT device is connected; the right-hand and custom methods
            // follow the same rule.
            leftDevice.writeData(LeftData.createInnerMode(mode, level));
        }
    }

    public void leftCustomMode(int mode, int level) {
        BleDevice device = getDeviceByType("LEFT");
        if (device != null) {
            device.writeData(LeftData.createCustomMode(mode, level, 16));
        }
    }

    public void closeLeftInnerMode() {
        // The close methods send mode 0 with level 0.
        leftInnerMode(0, 0);
    }

    public void closeLeftCustomMode() {
        leftCustomMode(0, 0);
    }


    /**
     * RIGHT
     */
    public void rightCustomMode(int mode, int level) {
        BleDevice dev = getDeviceByType("RIGHT");
        if (dev != null) {
            dev.writeData(RightData.createCustomMode(mode, level, 16));
        }
    }

    public void rightInnerMode(int mode, int level) {
        BleDevice rightDevice = getDeviceByType("RIGHT");
        if (rightDevice != null) {
            rightDevice.writeData(RightData.createInnerMode(mode, level));
        }
    }

    public void closeRightInnerMode() {
        rightInnerMode(0, 0);
    }

    public void closeRightCustomMode() {
        rightCustomMode(0, 0);
    }

    /**
     * BOTH
     */
    public void bothInnerMode(int mode, int level) {
        // Left is written before right, and each side is skipped on its own when not connected, so
        // one side can change while the other does not.
        leftInnerMode(mode, level);
        rightInnerMode(mode, level);
    }

    public void bothHandMode(boolean err, byte[] data) {
        leftHandMode(err, data);
        rightHandMode(err, data);
    }

    public void bothCustomMode(int mode, int level) {
        leftCustomMode(mode, level);
        rightCustomMode(mode, level);
    }

    /**
     * 左手定制  手动调节模式
     */
    public void leftHandMode(boolean err, byte[] data) {
        BleDevice leftDevice = getDeviceByType("LEFT");
        if (leftDevice != null) {
            leftDevice.writeData(LeftData.createHandlerMode(err, data));
        }
    }


    public void closeLeftHandMode() {
        // Closing sends err false with a zero-filled 10-byte buffer.
        leftHandMode(false, new byte[7 + 3]);
    }

    /**
     * 右手定制  手动调节模式
     */
    public void rightHandMode(boolean err, byte[] data) {
        BleDevice rightDevice = getDeviceByType("RIGHT");
        if (rightDevice != null) {
            rightDevice.writeData(RightData.createHandlerMode(err, data));
        }
    }

    public void closeRightHandMode() {
        rightHandMode(false, new byte[7 + 3]);
    }

    /**
     * 左手
     */
    public void leftData(byte[] data) {
        BleDevice leftDevice = getDeviceByType("LEFT");
        if (leftDevice != null) {
            leftDevice.writeData(data);
        }
    }

    /**
     * 右手
     */
    public void rightData(byte[] data) {
        BleDevice rightDevice = getDeviceByType("RIGHT");
        if (rightDevice != null) {
            rightDevice.writeData(data);
        }
    }

    /**
     * 蓝牙设备名条件过滤
     */
    private BleDevice parserScanData(BluetoothDevice bluetoothDevice) {
        String name = bluetoothDevice.getName();
        if (name == null) {
            return null;
        }
        // Names are lowercased and trimmed before matching, so " LEFT_DEVICE " matches the first
        // branch. A null name or any other name yields null.
        name = name.toLowerCase().trim();
        LogUtils.e(name + "");
        if (name.equals("left_device")) {
            return new BleDevice(bluetoothDevice, "LEFT");
        } else if (name.equals("right_device")) {
            return new BleDevice(bluetoothDevice, "RIGHT");
        } else if (name.equals("ts znnk")) {
            return new BleDevice(bluetoothDevice, "DMK");
        }
        return null;
    }

    /**
     * 解析扫描到的设备
     */
    @Override
    public BleDevice parserDevice(BluetoothDevice bluetoothDevice, byte[] bytes, int rssi) {
        return parserScanData(bluetoothDevice);
    }

    @Override
    public void onScan(BleDevice device) {

        // Runs for every scanned device, but only the MAC awaited by reConn triggers a stop and a
        // connect. While scanMac is null, equals returns false and nothing happens.
        if (device.getMac().equals(scanMac)) {//判断是不是自己的设备是的话就停止扫描，执行连接操作
            // Cleared first, so later scan results for the same MAC do not start a second connect.
            scanMac = null;
            ScanHelper.getHelper().stopScan();
            connDevice(device);
        }
    }

    private void reConn(String scanMac) {
        this.scanMac = scanMac;
        // This helper is the ScanListener, so its parserDevice and onScan handle the scan results.
        ScanHelper.getHelper().startScan(this);  //回调到当前类里面 执行
    }


}
