/*
 * Controls heating on a Bluetooth device: two seek bars set a temperature level and a number of
 * minutes, and a button starts or stops heating. It registers as a Bluetooth state listener in
 * init and unregisters in onDestroyView. While isStart is true, setTempAndTime writes hotTemp and
 * hotTime to the device whose address is stored in preferences. cutTime runs a ModeTimerUtil
 * countdown whose ticks resend the remaining minutes and whose finish resets the button. Losing
 * the connection stops heating and cancels the countdown.
 */
package com.selviro.lixunbra.activity.physio;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.xw.repo.BubbleSeekBar;
import com.selviro.blue.enums.DeviceState;
import com.selviro.blue.listener.BleStateListener;
import com.selviro.lixunbra.MyApp;
import com.selviro.lixunbra.R;
import com.selviro.lixunbra.Sharedpreferences.DeviceInfo;
import com.selviro.lixunbra.Sharedpreferences.SharePreferenceDeviceInfo;
import com.selviro.lixunbra.ble.ConnHelper;
import com.selviro.lixunbra.ble.IssueData;
import com.selviro.lixunbra.ble.StateHelper;
import com.selviro.lixunbra.ble.WriteOrNotify;
import com.selviro.lixunbra.ble.data.CkData;
import com.selviro.lixunbra.ble.scanner.BleScannerActivity;
import com.selviro.lixunbra.fragment.base.BaseFragment;
import com.selviro.lixunbra.utils.ModeTimerUtil;

public class PantiesFragment extends BaseFragment implements BleStateListener {
    ConnHelper connHelper = ConnHelper.getHelper();

    @ViewInject(R.id.bubbleSeekBarTmp)
    private BubbleSeekBar bubbleSeekBarTmp;

    @ViewInject(R.id.timeTv)
    private TextView timeTv;

    @ViewInject(R.id.tv_left_state)
    TextView tv_left_state;
    @ViewInject(R.id.tvTemp)
    private TextView tvTemp;

    @ViewInject(R.id.btn_start)
    private ImageView btn_start;

    @ViewInject(R.id.addHotTime)
    private BubbleSeekBar addHotTime;

    @ViewInject(R.id.rl_top)
    private View rl_top;
    private ModeTimerUtil modeTimerUtil;

    /**
     * Labels from the temp_level array, indexed by seek bar progress, so progress must stay within
     * the array's bounds.
     */
    private String[] levelArr = null;
    /**
     * Defaults of level 1 and 20 minutes are sent until the seek bars move.
     */
    private int hotTemp = 1;
    private int hotTime = 20;

    /**
     * Gates both the device writes and the countdown.
     */
    private boolean isStart = false;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_panties;
    }

    @Override
    protected void init() {
        levelArr = getResources().getStringArray(R.array.temp_level);
        initEvent();
        initView();
        MyApp.getDriver().addBleStateListener(this);
        initShowState();
    }

    private void initShowState() {
        DeviceInfo deviceInfo = SharePreferenceDeviceInfo.readShareDeviceInfo(mActivity);
        if (StateHelper.isConnectDMK(mActivity)) {
            // Shows the connected label, a colon, then the stored device address.
            tv_left_state.setText(getString(R.string.flag_conn) + ":" + deviceInfo.getNkMac());
        } else {
            tv_left_state.setText(getString(R.string.flag_dis_conn));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters so state callbacks stop reaching this fragment after its views are gone.
        MyApp.getDriver().removeBleStateListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its handler no longer updates views.
        if (modeTimerUtil != null) {
            modeTimerUtil.stop();
        }
    }

    private void initView() {
        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        int scaleWidth = wm.getDefaultDisplay().getWidth();

        ViewGroup.LayoutParams layoutParams = rl_top.getLayoutParams();
        layoutParams.width = scaleWidth;
        // Keeps a 720:830 aspect ratio at full screen width; for example, width 1080 gives height
        // 1080 * 830 / 720 = 1245.
        layoutParams.height = scaleWidth * 830 / 720;


        rl_top.setLayoutParams(layoutParams);
    }

    private void initEvent() {

        bubbleSeekBarTmp.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                // While dragging, only the label changes; the device is written when the finger
                // lifts.
                hotTemp = progress;
                tvTemp.setText(levelArr[hotTemp]);
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                hotTemp = progress;
                tvTemp.setText(levelArr[hotTemp]);
                setTempAndTime();
            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }
        });


        addHotTime.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                hotTime = progress;
                // Shows minutes as mm:00; for example, progress 5 shows "05:00".
                timeTv.setText(String.format("%02d:00", progress));
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                timeTv.setText(String.format("%02d:00", progress));
                hotTime = progress;
                if (hotTime != 0) {
                    timeTv.setText(String.format("%02d:00", progress));
                } else {
                    timeTv.setText(String.format("%02d:00", 0));

                }
                // Restarting on release makes the countdown run from the newly chosen minutes.
                cutTime(hotTime);
                setTempAndTime();
            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }
        });
    }

    //加热开始后倒计时，每分钟重发剩余时间，结束时复位
    private void cutTime(int minute) {
        // Any running countdown is stopped first, so at most one runs. Calling with heating
        // stopped or zero minutes therefore acts as a cancel.
        if (modeTimerUtil != null) {
            modeTimerUtil.stop();
        }
        if (!isStart || minute == 0) {
            return;
        }
        modeTimerUtil = new ModeTimerUtil(minute, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // timer tick with the remaining time
                    case ModeTimerUtil.MSG_CUTER:
                        // msg.obj carries the remaining minutes as an Integer. It is moved onto
                        // the seek bar and resent to the device.
                        hotTime = (Integer) msg.obj;
                        addHotTime.setProgress(hotTime);
                        LogUtils.e("debug==>time==>" + hotTime);
                        setTempAndTime();
                        break;
                    // timer finished
                    case ModeTimerUtil.MSG_FINISH:
                        LogUtils.e("debug==>time Finish==>" + hotTime);
                        // When the countdown ends, the button goes back to its start state.
                        isStart = false;
                        btn_start.setImageResource(R.mipmap.ico_start);
                        break;
                }
            }
        });

        modeTimerUtil.start();
    }

    @OnClick(R.id.btn_start)
    private void click(View view) {

        // Without a connection, the scanner screen opens with the value 3 and the start state does
        // not change.
        if(!StateHelper.isConnectDMK(mActivity)){
            showActivity(BleScannerActivity.class, Integer.valueOf(3));
        }else {
            isStart = !isStart;
            if (isStart) {
                btn_start.setImageResource(R.mipmap.ico_stop);
                setTempAndTime();
            } else {
                btn_start.setImageResource(R.mipmap.ico_start);
                if (ConnHelper.getHelper().isConnDMK()) {
                    // Stopping sends a zero temperature and time setting while the connection is
                    // up.
                    ConnHelper.getHelper().ckData(CkData.tempSetting(0, 0));
                }
            }
            // After the toggle, starting runs a countdown from hotTime, while stopping only
            // cancels the running one.
            cutTime(hotTime);

            setTempAndTime();
        }

    }

    /**
     * Writes only while heating is started and the device is connected.
     */
    private void setTempAndTime() {
        if (!isStart) ;
        else {
            DeviceInfo deviceInfo = SharePreferenceDeviceInfo.readShareDeviceInfo(mActivity);
            if(StateHelper.isConnectDMK(mActivity))
                WriteOrNotify.writeData(deviceInfo.getNkMac(), IssueData.sendNKinfo(hotTemp,hotTime));

        }
    }

    @Override
    public void onNotifySuccess(String mac) {

    }

    @Override
    public void reConnected(String mac) {

    }

    @Override
    public void deviceStateChange(String mac, DeviceState deviceState) {
        // Any state change that leaves the device disconnected stops heating. cutTime then only
        // cancels the countdown, because isStart is already false.
        if(!StateHelper.isConnectDMK(mActivity)){
            isStart = false;
            btn_start.setImageResource(R.mipmap.ico_start);
            cutTime(hotTime);
        }
        initShowState();
    }
}
