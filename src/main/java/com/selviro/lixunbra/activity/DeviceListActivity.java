/*
 * Shows the three device slots (left, right, Nk) read from shared preferences as a swipeable list.
 * Tapping a row opens the scanner for that slot's type, long-pressing a bound row opens a rename
 * dialog, and swiping reveals a delete button. Rename and delete go through StateHelper, after
 * which queryDevice reloads all three slots from preferences. Pulling to refresh only stops the
 * ScanHelper scan and hides the spinner after 5 seconds, and any device state change redraws the
 * list.
 */
package com.selviro.lixunbra.activity;

import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.ys.module.title.TitleBar;
import com.selviro.blue.enums.DeviceState;
import com.selviro.blue.listener.BleStateListener;
import com.selviro.lixunbra.MyApp;
import com.selviro.lixunbra.R;
import com.selviro.lixunbra.Sharedpreferences.DeviceInfo;
import com.selviro.lixunbra.Sharedpreferences.DeviceInfoBean;
import com.selviro.lixunbra.Sharedpreferences.SharePreferenceDeviceInfo;
import com.selviro.lixunbra.activity.base.BaseActivity;
import com.selviro.lixunbra.adapter.DeviceListAdapter;
import com.selviro.lixunbra.ble.StateHelper;
import com.selviro.lixunbra.ble.scan.ScanHelper;
import com.selviro.lixunbra.ble.scanner.BleScannerActivity;
import com.selviro.lixunbra.dialog.InputDialog;
import com.selviro.lixunbra.utils.ViewUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class DeviceListActivity extends BaseActivity implements BleStateListener {
    @ViewInject(R.id.tb_title)
    private TitleBar tb_title;
    @ViewInject(R.id.listView)
    private SwipeMenuRecyclerView listView;
    @ViewInject(R.id.refreshLayout)
    private SwipeRefreshLayout refreshLayout;

    private DeviceListAdapter deviceListAdapter;

    /**
     * Always refilled with exactly three entries in slot order, left (1), right (2), Nk (3), so a
     * row position picks a slot.
     */
    private ArrayList<DeviceInfoBean> deviceList = new ArrayList<>();

    ScanHelper scanHelper = ScanHelper.getHelper();
    /**
     * One timer serves every pull-to-refresh and is cancelled in onDestroy.
     */
    private Timer refreshTimer = new Timer();

    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
                // Every row gets the same single delete item, so menu position 0 always means
                // delete.
                rightMenu.addMenuItem(new SwipeMenuItem(DeviceListActivity.this)
                        .setBackgroundColor(Color.parseColor("#FF555B"))
                        .setText(R.string.delete)
                        .setTextColor(Color.parseColor("#FFFFFF"))
                        .setWidth(ViewUtil.dip2px(70f))
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT));
        }
    };


    private SwipeMenuItemClickListener listener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuView) {
            // The adapter position is the row index into the device list, used to find the slot to
            // delete.
            int position = menuView.getAdapterPosition();

            if(menuView.getPosition()==0){
                deleteDevice(position);
            }

            listView.smoothCloseMenu();
        }
    };

    @Override
    protected int setLayoutId() {
        return R.layout.activity_device_list;
    }

    @Override
    protected void init() {
        tb_title.setTitle(R.string.device_list_title);
        deviceListAdapter = new DeviceListAdapter(this) {
            @Override
            protected void onItemClick(DeviceInfoBean deviceEntity, int position) {
                // Passes the slot type 1, 2 or 3 to the scanner so a found device is bound to that
                // slot.
                showActivity(BleScannerActivity.class,deviceEntity.getType());
            }

            @Override
            public void handView(final ViewHolder vh, final int p) {
                // Only bound slots (non-empty MAC) get their name plus the long-press hint.
                if(!TextUtils.isEmpty(getList().get(p).getMac())) {
                    vh.getDevice_name().setText(getList().get(p).getName() + getString(R.string.long_click_device));
                }
                    // The listener is set on every row but acts only on bound slots; returning
                    // true consumes the long press so the row click does not also fire.
                    vh.getItemView().setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if(!TextUtils.isEmpty(getList().get(p).getMac())){
                                handName(getList().get(p));
                            }
                            return true;
                        }
                    });




            }
        };
        deviceListAdapter.setList(deviceList);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setSwipeMenuCreator(swipeMenuCreator);
        listView.setSwipeMenuItemClickListener(listener);
        listView.setAdapter(deviceListAdapter);
        queryDevice();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Example: a pull at time t stops the scan and hides the spinner at t + 5 s; the
                // timer thread posts back to the UI thread because it touches views.
                refreshTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                scanHelper.stopScan();
                                refreshLayout.setRefreshing(false);
                            }
                        });
                    }
                },5*1000);

            }
        });

        MyApp.getDriver().addBleStateListener(this);
    }

    /**
     * Opens a dialog prefilled with the current name; empty input is ignored, otherwise the name
     * is saved and the list reloaded.
     */
    private void handName(final DeviceInfoBean deviceEntity){
        new InputDialog(this){
            @Override
            public void onSure(String text) {
                 if(TextUtils.isEmpty(text)){
                     return;
                 }
                 StateHelper.editName(DeviceListActivity.this,deviceEntity,text);
                 queryDevice();
            }
        }.initTitle(R.string.sure_dialog_title,R.string.sure_device_name).showTiwhStr(deviceEntity.getName());
    }



    @Override
    protected void onResume() {
        super.onResume();

        // Reloads on every resume, so a device bound in the scanner screen shows up when the user
        // returns.
        queryDevice();

    }

    /**
     * Rebuilds the list from the stored DeviceInfo rather than editing rows in place, keeping it
     * in step with preferences.
     */
    private void queryDevice(){

        DeviceInfo deviceInfo=SharePreferenceDeviceInfo.readShareDeviceInfo(this);

        deviceList.clear();
        deviceList.add(new DeviceInfoBean(deviceInfo.getLeftMac(),deviceInfo.getLeftName(),1));
        deviceList.add(new DeviceInfoBean(deviceInfo.getRightMac(),deviceInfo.getRightName(),2));
        deviceList.add(new DeviceInfoBean(deviceInfo.getNkMac(),deviceInfo.getNkName(),3));

        deviceListAdapter.setList(deviceList);

    }

    private void deleteDevice(int p){

        // The bean is read before StateHelper changes preferences, and queryDevice then reloads
        // the list.
        DeviceInfoBean deviceInfoBean=deviceListAdapter.getList().get(p);

        StateHelper.deleteDevice(this,deviceInfoBean);

        queryDevice();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        refreshTimer.cancel();
        MyApp.getDriver().removeBleStateListener(this);
    }

    @Override
    public void deviceStateChange(String mac, DeviceState deviceState) {
       // Redraws the rows without reloading preferences, since only connection state changed.
       deviceListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNotifySuccess(String mac) {

    }

    @Override
    public void reConnected(String mac) {

    }
}
