/*
 * Adapts one device on the shared driver from MyApp to the BleCallback interface. It registers
 * itself as a state and notify listener, then either reuses an existing connection or asks the
 * driver to connect, and it turns driver events into ConnResult values and characteristic objects.
 * Events for any other mac are ignored. Writes go through WriteOrNotify by mac. bleCallback must
 * be set before conn or disConn, because those paths call it without a null check.
 */
package com.selviro.lixunbra.ble.base;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.selviro.blue.enums.DeviceState;
import com.selviro.blue.listener.BleNotifyListener;
import com.selviro.blue.listener.BleStateListener;
import com.selviro.lixunbra.MyApp;
import com.selviro.lixunbra.ble.WriteOrNotify;
import com.selviro.lixunbra.ble.conn.ConnResult;

import java.util.UUID;

/**
 * ConnHelper 的设备：不另开连接，使用 MoreBleDriver 连接的同一设备，
 * 经 FF30/FF31 写数据，FF21 的通知交给 BleCallback.onChanged
 */
public class BleDevice implements BleStateListener, BleNotifyListener {

    private BluetoothDevice device;
    private String devieType;
    private BleCallback bleCallback;

    public BleDevice(BluetoothDevice device, String devieType) {
        this.device = device;
        this.devieType = devieType;
    }

    public String getMac() {
        return device.getAddress();
    }

    public String getName() {
        return device.getName();
    }

    public String getDevieType() {
        return devieType;
    }

    public void setBleCallback(BleCallback bleCallback) {
        this.bleCallback = bleCallback;
    }

    /**
     * Listeners are added before connecting so that no state change is missed. When the device is
     * already CONNECT, the success path runs at once instead of opening a new connection.
     */
    public void conn() {
        MyApp.getDriver().addBleStateListener(this);
        MyApp.getDriver().addBleNotifyListener(this);
        if (MyApp.getDriver().getDeviceState(getMac()) == DeviceState.CONNECT) {
            onNotifySuccess(getMac());
        } else {
            MyApp.getDriver().connect(getMac(), device, true);
        }
    }

    /**
     * Only detaches from the driver and reports CONN_DIS; it does not close the driver's link
     * itself.
     */
    public void disConn() {
        release();
        bleCallback.onConnectResult(ConnResult.CONN_DIS);
    }

    private void release() {
        MyApp.getDriver().removeBleStateListener(this);
        MyApp.getDriver().removeBleNotifyListener(this);
    }

    public void writeData(byte[] data) {
        WriteOrNotify.writeData(getMac(), data);
    }

    //电量只在设备的状态帧里，这一层不解析
    public float getBatteryPrecent() {
        return -1;
    }

    @Override
    public void onNotifySuccess(String mac) {
        if (getMac().equals(mac)) {
            // onLoadCharacteristic receives null because this layer exposes no gatt object.
            bleCallback.onConnectResult(ConnResult.CONN_SUCCESS);
            bleCallback.onLoadCharacteristic(null);
        }
    }

    @Override
    public void deviceStateChange(String mac, DeviceState state) {
        // CONNECTING and DISCONNECTING are ignored. Both end states release the listeners, so a
        // later conn() registers them again.
        if (getMac().equals(mac) && (state == DeviceState.DISCONNECT || state == DeviceState.CONNECT_FAIL)) {
            release();
            bleCallback.onConnectResult(state == DeviceState.DISCONNECT ? ConnResult.CONN_DIS : ConnResult.CONN_FAILURE);
        }
    }

    @Override
    public void reConnected(String mac) {
    }

    @Override
    public void onNotify(String mac, String charUuid, byte[] value) {
        if (getMac().equals(mac)) {
            // Rebuilds a characteristic from the uuid string so the callback gets the type it
            // expects. UUID.fromString accepts the upper-case form.
            BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID.fromString(charUuid),
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
            characteristic.setValue(value);
            bleCallback.onChanged(characteristic);
        }
    }

    public static abstract class BleCallback {

        public abstract void onConnectResult(ConnResult result);

        public abstract void onLoadCharacteristic(BluetoothGatt gatt);

        public abstract void onChanged(BluetoothGattCharacteristic characteristic);

        public void onRead(BluetoothGattCharacteristic characteristic) {
        }

        public void onExceptionDisConn() {
        }
    }
}
