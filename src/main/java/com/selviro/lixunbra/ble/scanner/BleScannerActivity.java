/*
 * Screen that lists nearby devices found by the shared scanner and connects to the one tapped. The
 * intent extra "value" picks the device type. That type sets the name prefix used for scanning and
 * is passed to StateHelper to filter results and save the chosen device. Found devices arrive
 * through scan, are de-duplicated by MAC address and appended to the adapter; connection state
 * changes just redraw the list. While the screen is open the reconnect scanner flag is off, and
 * onDestroy turns it back on and broadcasts the change.
 */
package com.selviro.lixunbra.ble.scanner;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ys.module.title.TitleBar;
import com.ys.module.toast.ToastTool;
import com.ys.module.view.SpaceItemDecoration;
import com.selviro.blue.BleManage;
import com.selviro.blue.bean.BlueDevice;
import com.selviro.blue.enums.BleScannerState;
import com.selviro.blue.enums.DeviceState;
import com.selviro.blue.enums.ScanNameType;
import com.selviro.blue.listener.BleScannerListener;
import com.selviro.blue.listener.BleStateListener;
import com.selviro.lixunbra.BleConstans;
import com.selviro.lixunbra.MyApp;
import com.selviro.lixunbra.R;
import com.selviro.lixunbra.activity.base.BaseActivity;
import com.selviro.lixunbra.adapter.base.BaseRecylerAdapter;
import com.selviro.lixunbra.ble.StateHelper;

import java.util.HashSet;
import java.util.Set;

public class BleScannerActivity extends BaseActivity implements BleScannerListener, BleStateListener {

    @ViewInject(R.id.tb_title)
    TitleBar tb_title;

    @ViewInject(R.id.rlc_blue_device)
    RecyclerView rv_list;
    /**
     * Set of MAC addresses already added, cleared together with the adapter by refrshData.
     */
    BleScannerAdapter mAdapter;
    Set<String> bleSet = new HashSet<>();
    Handler handler = new Handler();

    /**
     * Name prefix handed to the scanner with ScanNameType.START; replaced when type is 3.
     */
    String scanStart = "HRB";

    /**
     * Device type from the intent, defaulting to 1.
     */
    int type = 1;

    public BleScannerActivity() {
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_blue_device;
    }


    @Override
    protected void init() {
        tb_title.setTitle(R.string.device_list_text);
        type = getIntent().getIntExtra("value", 1);

        if (type == 3) {
            scanStart = "TS ZNNK";
        }
        // Must run before refrshData, which uses the mAdapter created here.
        initRecycler();
        BleConstans.isOpenReconnectScanner = false;
        refrshData();
        // Any running scan is stopped first. The new scan starts after 3000 ms with the list
        // cleared again, dropping results that arrived in between.
        BleManage.getInstance().getMyBleScannerDriver().stop();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refrshData();
                BleManage.getInstance().getMyBleScannerDriver().scan(scanStart, ScanNameType.START);
            }
        }, 3000);

        // The button label mirrors the scanner's current state; scanState keeps it updated later.
        if (BleManage.getInstance().getMyBleScannerDriver().isScanner()) {
            tb_title.setRightBtnText(R.string.scanning_text);
        } else {
            tb_title.setRightBtnText(R.string.start_scan_text);
        }

        tb_title.setRightCallback(new TitleBar.RightCallback() {
            @Override
            public void rightClick(View v) {
                // Toggle: stops an active scan, otherwise clears the list and scans again.
                if (BleManage.getInstance().getMyBleScannerDriver().isScanner()) {
                    BleManage.getInstance().getMyBleScannerDriver().stop();
                } else {
                    refrshData();
                    BleManage.getInstance().getMyBleScannerDriver().scan(scanStart, ScanNameType.START);
                }
            }
        });

        BleManage.getInstance().getMyBleScannerDriver().addBleScannerLister(this);
        MyApp.getDriver().addBleStateListener(this);
    }

    /**
     * Clears both the address set and the list together, so a device seen before can be added
     * again.
     */
    private void refrshData() {
        bleSet.clear();
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
    }

    private void initRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(
                this, R.drawable.divider_shape_one);
        rv_list.addItemDecoration(itemDecoration);
        rv_list.setLayoutManager(layoutManager);
        mAdapter = new BleScannerAdapter(this);
        rv_list.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseRecylerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, Object obj, int p) {

                // Connected devices are ignored, and connecting or disconnecting ones get a wait
                // message. Any other state saves the device for this type and then connects.
                BlueDevice device = (BlueDevice) obj;
                DeviceState state = MyApp.getDriver().getDeviceState(device.getDevice().getAddress());

                if (state != DeviceState.CONNECT) {
                    if (state == DeviceState.CONNECTING) {
                        ToastTool.showNormalShort(BleScannerActivity.this, R.string.wait_connect_finish_text);
                    } else if (state == DeviceState.DISCONNECTING) {
                        ToastTool.showNormalShort(BleScannerActivity.this, R.string.wait_disconnect_finish_text);
                    } else {
                        StateHelper.saveDeviceInfo(BleScannerActivity.this, type, device);
                        MyApp.getDriver().connect(device.getDevice().getAddress(), device.getDevice(), true);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending delayed scans so none start after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        BleManage.getInstance().getMyBleScannerDriver().removeBleScannerLister(this);
        MyApp.getDriver().removeBleStateListener(this);
        BleManage.getInstance().getMyBleScannerDriver().stop();

        // Re-enables the reconnect scanner that init turned off, right after announcing the change
        // through the broadcast.
        sendBroadcast(new Intent("com.selviro.ble.RECONNECT_SCANNER_STATE_CHANGLE"));
        BleConstans.isOpenReconnectScanner = true;
    }

    @Override
    public void scanState(BleScannerState scannerState) {

        LogUtils.e("扫描的状态：" + scannerState.toString());
        if (BleManage.getInstance().getMyBleScannerDriver().isScanner()) {
            tb_title.setRightBtnText(R.string.scanning_text);
        } else {
            tb_title.setRightBtnText(R.string.start_scan_text);
        }
        // On a scan error the list is cleared and scanning is retried after 5000 ms; each error
        // queues another retry.
        if (scannerState == BleScannerState.SCAN_ERROR) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refrshData();
                    BleManage.getInstance().getMyBleScannerDriver().scan(scanStart, ScanNameType.START);
                }
            }, 5000);
        }
    }

    @Override
    public void scan(BlueDevice blueDevice) {

        // Devices that StateHelper rejects for this type are not listed.
        if (!StateHelper.isShowList(this, type, blueDevice)) return;

        if (!bleSet.contains(blueDevice.getDevice().getAddress())) {
            bleSet.add(blueDevice.getDevice().getAddress());
            mAdapter.addItem(blueDevice);
        }
    }

    @Override
    public void onNotifySuccess(String mac) {

    }

    @Override
    public void reConnected(String address) {

    }

    @Override
    public void deviceStateChange(String address, DeviceState deviceState) {
        // Redraws every row so the state column reflects the change.
        mAdapter.notifyDataSetChanged();
    }

}
