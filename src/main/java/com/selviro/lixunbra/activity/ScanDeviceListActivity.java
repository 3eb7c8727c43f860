/*
 * Lists nearby Bluetooth devices whose advertised name matches one of three known names, and saves
 * the one the user taps as a device record for the logged-in user. init sets up the title bar's
 * search button and the list adapter. It then either starts a scan or asks the system to turn
 * Bluetooth on, and onActivityResult later starts the scan or closes the screen. Scan results pass
 * through parserDevice, which maps a name to a type label, and then onScan, which adds each MAC
 * address once. deviceList is shared with the adapter, and scanList holds the addresses already
 * seen.
 */
package com.selviro.lixunbra.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ys.module.title.TitleBar;
import com.ys.module.toast.ToastTool;
import com.selviro.lixunbra.R;
import com.selviro.lixunbra.Sharedpreferences.SharePreferenceUser;
import com.selviro.lixunbra.activity.base.BaseActivity;
import com.selviro.lixunbra.adapter.DeviceScannerAdapter;
import com.selviro.lixunbra.ble.base.BleDevice;
import com.selviro.lixunbra.ble.scan.ScanHelper;
import com.selviro.lixunbra.dbUtils.DeviceEntityUtils;
import com.selviro.lixunbra.entity.DeviceEntity;

import java.util.ArrayList;
import java.util.HashSet;

public class ScanDeviceListActivity extends BaseActivity implements ScanHelper.ScanListener {

    @ViewInject(R.id.listView) private          RecyclerView            listView;
    private DeviceScannerAdapter<BleDevice> deviceListAdapter;
    @ViewInject(R.id.tb_title) private TitleBar tb_title;

    @Override protected int setLayoutId() {
        return R.layout.activity_device_list;
    }

    /**
     * This is the same list instance handed to the adapter in init, so it is cleared and appended
     * in place; replacing it with a new list would leave the adapter showing the old one.
     */
    private ArrayList<BleDevice> deviceList = new ArrayList<>();
    /**
     * Holds the MAC addresses already shown, so a device reported again by the scan is not added
     * to deviceList twice.
     */
    private HashSet<String> scanList = new HashSet<>();
    ScanHelper scanHelper = ScanHelper.getHelper();
    /**
     * Runs the delayed scan start after Bluetooth is enabled; onDestroy clears it so a pending
     * start cannot fire after the screen is gone.
     */
    private Handler handler = new Handler();

    @Override protected void init() {
        tb_title.setTitle(R.string.scan_device);
        tb_title.setRightImage(R.mipmap.ico_search);
        tb_title.setRightCallback(new TitleBar.RightCallback() {
            @Override public void rightClick(View v) {
                startScan();
            }
        });

        // The adapter is used raw, so each row's data arrives as Object and is cast back to
        // BleDevice; the state view is hidden for every row.
        deviceListAdapter = new DeviceScannerAdapter(this) {

            @Override public void dataAndView(com.selviro.lixunbra.adapter.DeviceScannerAdapter.ViewHolder holder, Object data) {
                super.dataAndView(holder, data);
                BleDevice bleDevice = (BleDevice) data;
                holder.getDevice_state().setVisibility(View.GONE);
                holder.getDevice_mac().setText(bleDevice.getMac());
                holder.getDevice_name().setText(bleDevice.getName());
                holder.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // Tapping a row stores the device and closes this screen.
                        addOrUpdatedevice(bleDevice);

                    }
                });
            }
        };

        deviceListAdapter.setList(deviceList);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(deviceListAdapter);

        // The scan starts here only if Bluetooth is already on; otherwise it starts from
        // onActivityResult once the user accepts.
        if(!isBleOpen()) {
            sureOpenBle();
        } else {
            startScan();
        }
    }

    /**
     * The helper is started first and the lists are then emptied, so a rescan from the title bar
     * button drops earlier results; onScan's additions run as queued UI tasks after this method
     * returns.
     */
    private void startScan() {
        scanHelper.startScan(this);
        deviceList.clear();
        scanList.clear();
        deviceListAdapter.notifyDataSetChanged();
    }

    @Override public BleDevice parserDevice(BluetoothDevice device, byte[] scanRecord, int rssi) {
        // devices that advertise no name cannot match any known type
        if (device.getName() == null) {
            return null;
        }
        // The name is lower-cased and trimmed before an exact match, so " Left_Device" still maps
        // to LEFT; any name other than the three gives null.
        String scanResult = device.getName().toLowerCase().trim();
        LogUtils.e(""+scanResult);
        if (scanResult.equals("left_device")) {
            return new BleDevice(device, "LEFT");
        }else if (scanResult.equals("right_device")) {
            return new BleDevice(device, "RIGHT");
        }else if (scanResult.equals("ts znnk")) {
            return new BleDevice(device, "DMK");
        }
        return null;
    }

    /**
     * Changes to the list and the adapter are made only inside runOnUiThread. For example, two
     * reports of one MAC address add it on the first report and skip it on the second.
     */
    @Override public void onScan(final BleDevice bleDevice) {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                if (!scanList.contains(bleDevice.getMac())) {
                    scanList.add(bleDevice.getMac());
                    deviceList.add(bleDevice);
                    deviceListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback, including a delayed startScan.
        handler.removeCallbacksAndMessages(null);
        scanList.clear();
        scanHelper.stopScan();
    }

    /**
     * Builds a DeviceEntity from the scanned MAC address, name and type plus the stored user's id,
     * inserts it through DeviceEntityUtils, and then finishes the screen.
     */
    public void addOrUpdatedevice(BleDevice bleDevice) {
        DeviceEntity deviceEntity = new DeviceEntity();
        deviceEntity.setMac(bleDevice.getMac());
        deviceEntity.setName(bleDevice.getName());
        deviceEntity.setType(bleDevice.getDevieType());
        deviceEntity.setUserId(SharePreferenceUser.readShareMember(this).getId());
        DeviceEntityUtils.insertData(deviceEntity);
        finish();
    }

    //判断手机蓝牙是否打开
    private boolean isBleOpen() {
        return BluetoothAdapter.getDefaultAdapter().isEnabled();
    }

    //请求打开蓝牙
    private void sureOpenBle() {
        //如果没打开，则请求用户打开蓝牙
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            Intent enabler = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enabler, REQUEST_ENABLE_BT);
        }
    }

    /**
     * Only REQUEST_ENABLE_BT is handled. On RESULT_OK the scan starts 1000 ms later; any other
     * result shows a toast and closes the screen.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == Activity.RESULT_OK) {
                handler.postDelayed(new Runnable() {
                    @Override public void run() {
                        startScan();
                    }
                }, 1000);
            } else {
                ToastTool.showNormalShort(this, R.string.please_open_ble);
                finish();
            }
        }
    }

    /**
     * The same code is passed to startActivityForResult in sureOpenBle and checked in
     * onActivityResult.
     */
    private static final int REQUEST_ENABLE_BT = 100;
}
