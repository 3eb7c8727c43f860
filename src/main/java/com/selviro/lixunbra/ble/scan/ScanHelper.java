/*
 * Wraps the default Bluetooth adapter in one shared instance that starts and stops a legacy LE
 * scan. A flag guards these calls so repeated starts or stops do not reach the adapter twice. Each
 * scan result is handed to the current listener to turn into a device object, and only non-null
 * results are passed back through onScan.
 */
package com.selviro.lixunbra.ble.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.selviro.lixunbra.ble.base.BleDevice;

public class ScanHelper<T extends BleDevice> {

    private BluetoothAdapter adapter;
    private ScanListener scanListener;

    /**
     * Created eagerly when the class loads; the private constructor leaves getHelper as the only
     * way to obtain it.
     */
    private static ScanHelper helper = new ScanHelper();

    private ScanHelper() {
        adapter = BluetoothAdapter.getDefaultAdapter();
    }

    public static ScanHelper getHelper() {
        return helper;
    }

    public boolean isBleOpen() {
        return adapter.isEnabled();
    }

    public void startScan(ScanListener<T> scanListener) {
        Log.i("debug_scan", "开始扫描设备");
        // Stored even when a scan is already running, so a second call only swaps the listener
        // that receives results.
        this.scanListener = scanListener;

        if (!isScan) {
            adapter.startLeScan(scanCallback);
            isScan = true;
        }
    }

    /**
     * Tracks whether startLeScan has been called without a matching stopLeScan.
     */
    private boolean isScan = false;

    public void stopScan() {
        Log.i("debug_scan", "停止扫描设备");
        if (isScan) {
            adapter.stopLeScan(scanCallback);
            isScan = false;
        }
    }


    final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Results for unnamed devices, or results arriving when no listener is set, are
            // dropped.
            if (device.getName() != null &&
                    device != null &&
                    ScanHelper.this.scanListener != null) {


                BleDevice bleDevice = ScanHelper.this.scanListener.parserDevice(device, scanRecord, rssi);

                if (bleDevice != null) {
                    ScanHelper.this.scanListener.onScan(bleDevice);
                }
            }
        }
    };

    public interface ScanListener<T extends BleDevice> {

        /**
         * Returns null to reject a result, in which case onScan is not called.
         */
        T parserDevice(BluetoothDevice device, byte[] bytes, int rssi);

        void onScan(T bleDevice);
    }

}
