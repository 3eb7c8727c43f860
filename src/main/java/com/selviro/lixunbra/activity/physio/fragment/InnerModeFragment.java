/*
 * Runs the session screen for a left and a right device. The mode comes from the ChoiceView, the
 * level and minutes from two seek bars, and the target side (both, left or right) from three
 * buttons. Nearly every change calls sendCommd, which writes a command to each stored device that
 * is connected. The start button toggles isStart. While a session runs with a nonzero time, a
 * ModeTimerUtil countdown resends the remaining time each tick and stops the session when it
 * finishes. The fragment listens for BLE state changes from init until onDestroyView, and resets
 * to stopped once no device is connected.
 */
package com.selviro.lixunbra.activity.physio.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.xw.repo.BubbleSeekBar;
import com.ys.module.toast.ToastTool;
import com.selviro.blue.enums.DeviceState;
import com.selviro.blue.listener.BleStateListener;
import com.selviro.lixunbra.MyApp;
import com.selviro.lixunbra.R;
import com.selviro.lixunbra.Sharedpreferences.DeviceInfo;
import com.selviro.lixunbra.Sharedpreferences.SharePreferenceDeviceInfo;
import com.selviro.lixunbra.ble.IssueData;
import com.selviro.lixunbra.ble.StateHelper;
import com.selviro.lixunbra.ble.WriteOrNotify;
import com.selviro.lixunbra.ble.scanner.BleScannerActivity;
import com.selviro.lixunbra.fragment.base.BaseFragment;
import com.selviro.lixunbra.utils.ModeTimerUtil;
import com.selviro.lixunbra.view.ChoiceView;

public class InnerModeFragment extends BaseFragment implements BleStateListener {

    @ViewInject(R.id.choiceView)
    private ChoiceView choiceView;
    @ViewInject(R.id.modeLevel)
    private TextView modeLevel;
    @ViewInject(R.id.modeTime)
    private TextView modeTime;

    private ModeTimerUtil modeTimerUtil;

    @ViewInject(R.id.btn_start)
    private Button btn_start;


    @ViewInject(R.id.bubbleSeekBarLevel)
    private BubbleSeekBar bubbleSeekBarLevel;

    @ViewInject(R.id.bubbleSeekBarTime)
    private BubbleSeekBar bubbleSeekBarTime;

    @ViewInject(R.id.btn_left)
    private Button btn_left;


    @ViewInject(R.id.btn_both)
    private Button btn_both;

    @ViewInject(R.id.btn_right)
    private Button btn_right;


    @ViewInject(R.id.tv_left_state)
    TextView tv_left_state;

    @ViewInject(R.id.tv_right_state)
    TextView tv_right_state;

    private boolean isStart = false;

    /**
     * Mode chosen in the ChoiceView; it is sent twice in each running command, next to
     * actionLevel.
     */
    private int actionMode = 1;
    private int actionLevel = 1;
    /**
     * Session length in minutes, 1 to 20 from the time bar; 0 means no limit, and sendCommd
     * converts it to seconds.
     */
    private int actionTime = 15;


    /**
     * Target side: 0 for both, 1 for left, 2 for right. It is set in click and read by
     * selectPosition and sendCommd to choose which device gets the running command.
     */
    private int controllType = 0;


    @Override
    protected int setLayoutId() {
        return R.layout.fragment_inner_mode;
    }

    @Override
    protected void init() {
        // The listener is attached before any user input can arrive, so each later mode choice is
        // sent at once.
        choiceView.initCfg(true);
        initEvent();


        choiceView.setOnChoiceCallback(new ChoiceView.OnChoiceCallback() {
            @Override
            public void onChoice(int mode) {
                actionMode = mode;
                LogUtils.e("mode" + actionMode);
                sendCommd();
            }
        });


        initView();

        // Registers for connection changes so deviceStateChange can stop the session;
        // onDestroyView removes the registration again.
        MyApp.getDriver().addBleStateListener(this);

        initShowState();


    }


    /**
     * Rebuilds both status labels from the stored MACs. A connected side shows its label, the
     * connected flag, a colon and its MAC; a disconnected side shows no MAC.
     */
    private void initShowState() {
        DeviceInfo deviceInfo = SharePreferenceDeviceInfo.readShareDeviceInfo(mActivity);
        if (StateHelper.isConnectBraForLeft(mActivity)) {
            tv_left_state.setText(getString(R.string.left_bra_text) + getString(R.string.flag_conn) + ":" + deviceInfo.getLeftMac());
        } else {
            tv_left_state.setText(getString(R.string.left_bra_text) + getString(R.string.flag_dis_conn));
        }
        if (StateHelper.isConnectBraForRight(mActivity)) {
            tv_right_state.setText(getString(R.string.right_bra_text) + getString(R.string.flag_conn) + ":" + deviceInfo.getRightMac());
        } else {
            tv_right_state.setText(getString(R.string.right_bra_text) + getString(R.string.flag_dis_conn));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MyApp.getDriver().removeBleStateListener(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any running countdown so no tick or finish message is handled after the fragment
        // is destroyed.
        if (modeTimerUtil != null) {
            modeTimerUtil.stop();
        }
    }

    @ViewInject(R.id.rl_top)
    private View rl_top;

    /**
     * Sizes the top area to the full screen width at a 720:830 ratio. For example, a width of 1080
     * gives a height of 1080 * 830 / 720 = 1245.
     */
    private void initView() {
        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();

        ViewGroup.LayoutParams layoutParams = rl_top.getLayoutParams();

        layoutParams.width = width;
        layoutParams.height = width * 830 / 720;

        rl_top.setLayoutParams(layoutParams);
    }


    private void initEvent() {
        bubbleSeekBarTime.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                // The bar's top value of 21 is treated as "no limit", so actionTime becomes 0 and
                // the label shows the forever text. Any other value such as 15 shows as "15:00".
                if (progress == 21) {
                    actionTime = 0;
                } else {
                    actionTime = progress;
                }
                if (actionTime != 0) {
                    modeTime.setText(String.format("%02d:00", progress));
                } else {
                    modeTime.setText(R.string.forever);

                }
            }

            // While dragging, the code only updates the label and actionTime. On release it also
            // restarts the countdown with the new minutes and sends the command, so a running
            // session picks up the new length.
            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                if (progress == 21) {
                    actionTime = 0;
                } else {
                    actionTime = progress;
                }
                if (actionTime != 0) {
                    modeTime.setText(String.format("%02d:00", progress));
                } else {
                    modeTime.setText(R.string.forever);
                }
                cutTime(actionTime);
                sendCommd();
            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }
        });
        bubbleSeekBarLevel.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                // Unlike the time bar, the level bar sends a command on every progress change, so
                // dragging writes to the devices repeatedly.
                modeLevel.setText(progress + getResources().getString(R.string.unit_level));
                actionLevel = progress;
                sendCommd();
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                modeLevel.setText(progress + getResources().getString(R.string.unit_level));
                actionLevel = progress;
                sendCommd();
            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }
        });
    }


    //开始后倒计时，每分钟重发剩余时间，结束时停止；停止或不限时则无倒计时
    private void cutTime(int minute) {
        if (modeTimerUtil != null) {
            modeTimerUtil.stop();
        }
        if (!isStart || minute == 0) {
            return;
        }
        // The Handler is created on the calling thread; callers run on the UI thread, so view
        // updates in handleMessage are allowed.
        modeTimerUtil = new ModeTimerUtil(minute, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case ModeTimerUtil.MSG_CUTER:
                        // The tick message carries the remaining minutes. The code stores them,
                        // moves the time bar and resends, so the devices always hold the current
                        // remaining seconds.
                        actionTime = (int) msg.obj;
                        bubbleSeekBarTime.setProgress(actionTime);
                        LogUtils.e("debug==>time==>" + actionTime);
                        sendCommd();
                        break;
                    case ModeTimerUtil.MSG_FINISH:
                        LogUtils.e("debug==>time Finish==>" + actionTime);
                        // stop() clears isStart before sending, so the finish writes the all-zero
                        // command; the start button icon is then reset.
                        InnerModeFragment.this.stop();
                        isStart = false;
                        btn_start.setBackgroundResource(R.mipmap.btn_start);
                        break;
                }
            }
        });
        modeTimerUtil.start();
    }

    @OnClick({R.id.btn_left, R.id.btn_right, R.id.btn_both, R.id.btn_start})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.btn_start:
                // The toggle only works while StateHelper reports a connection; otherwise a toast
                // appears and isStart is unchanged. cutTime then starts or cancels the countdown
                // to match the new state.
                if (StateHelper.isConnectBra(mActivity)) {
                    isStart = !isStart;
                    if (isStart) {
                        btn_start.setBackgroundResource(R.mipmap.btn_stop);
                    } else {
                        btn_start.setBackgroundResource(R.mipmap.btn_start);
                    }
                    cutTime(actionTime);
                } else {
                    ToastTool.showNormalLong(mActivity, R.string.not_conn_lr);
                }
                break;
            case R.id.btn_left:
                if (StateHelper.isConnectBraForLeft(mActivity)) {
                    // 点击左侧,向左侧发送操作信息
                    controllType = 1;
                    selectPosition();
                    sendCommd();
                } else {
                    // Tapping a disconnected side opens the scanner with 1 for left (2 for right
                    // below) instead of changing the target.
                    showActivity(BleScannerActivity.class, 1);
                }
                break;
            case R.id.btn_both:
                controllType = 0;
                selectPosition();
                sendCommd();
                break;
            case R.id.btn_right:
                if (StateHelper.isConnectBraForRight(mActivity)) {
                    // 点击右侧,向右侧发送操作信息
                    controllType = 2;
                    selectPosition();
                    sendCommd();
                } else {
                    showActivity(BleScannerActivity.class, 2);
                }
                break;
        }
        // This runs for every button, so toggling start sends the running command or the zeros
        // that stop the devices.
        sendCommd();
    }

    /**
     * Marks exactly one of the three side buttons as selected, matching controllType; other values
     * leave the selection unchanged.
     */
    private void selectPosition() {
        switch (controllType) {
            case 0:
                btn_both.setSelected(true);
                btn_left.setSelected(false);
                btn_right.setSelected(false);
                break;
            case 1:
                btn_both.setSelected(false);
                btn_left.setSelected(true);
                btn_right.setSelected(false);
                break;
            case 2:
                btn_both.setSelected(false);
                btn_left.setSelected(false);
                btn_right.setSelected(true);
                break;
        }

    }

    /**
     * Stored MACs are reread on each call, and a side is written only when its MAC is non-empty
     * and the driver reports it connected.
     */
    private void sendCommd() {
        DeviceInfo deviceInfo = SharePreferenceDeviceInfo.readShareDeviceInfo(mActivity);

        // When stopped, both connected sides get the command with all parameters zero.
        if (!isStart) {
            if (!TextUtils.isEmpty(deviceInfo.getLeftMac()) && MyApp.getDriver().getDeviceState(deviceInfo.getLeftMac()) == DeviceState.CONNECT)
                WriteOrNotify.writeData(deviceInfo.getLeftMac(), IssueData.sendMessage(2, 0, 0, 0, 0, 0));
            if (!TextUtils.isEmpty(deviceInfo.getRightMac()) && MyApp.getDriver().getDeviceState(deviceInfo.getRightMac()) == DeviceState.CONNECT)
                WriteOrNotify.writeData(deviceInfo.getRightMac(), IssueData.sendMessage(2, 0, 0, 0, 0, 0));
        } else {
            if (!TextUtils.isEmpty(deviceInfo.getLeftMac()) && MyApp.getDriver().getDeviceState(deviceInfo.getLeftMac()) == DeviceState.CONNECT) {
                if (controllType == 0 || controllType == 1) {
                    // A running target side gets the mode and level twice plus the time in
                    // seconds, for example 15 minutes gives 900 and no limit gives 0. The
                    // non-target side gets zeros, so switching to left stops the right device.
                    WriteOrNotify.writeData(deviceInfo.getLeftMac(), IssueData.sendMessage(2, actionMode, actionLevel, actionMode, actionLevel, actionTime * 60));
                } else {
                    WriteOrNotify.writeData(deviceInfo.getLeftMac(), IssueData.sendMessage(2, 0, 0, 0, 0, 0));
                }
            }
            if (!TextUtils.isEmpty(deviceInfo.getRightMac()) && MyApp.getDriver().getDeviceState(deviceInfo.getRightMac()) == DeviceState.CONNECT) {
                if (controllType == 0 || controllType == 2) {
                    WriteOrNotify.writeData(deviceInfo.getRightMac(), IssueData.sendMessage(2, actionMode, actionLevel, actionMode, actionLevel, actionTime * 60));
                } else {
                    WriteOrNotify.writeData(deviceInfo.getRightMac(), IssueData.sendMessage(2, 0, 0, 0, 0, 0));
                }
            }
        }


    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onNotifySuccess(String mac) {
    }

    @Override
    public void deviceStateChange(String mac, DeviceState deviceState) {
        // Once no device is connected, the session is marked stopped and cutTime (with isStart now
        // false) only cancels the countdown; no command is sent here. The labels are refreshed on
        // every change.
        if (!StateHelper.isConnectBra(mActivity)) {
            isStart = false;
            btn_start.setBackgroundResource(R.mipmap.btn_start);
            cutTime(actionTime);
        }
        initShowState();
    }

    @Override
    public void reConnected(String mac) {

    }

    /**
     * Clears the running flag before sending, so sendCommd takes its stopped branch.
     */
    private void stop() {
        isStart = false;
        sendCommd();
    }
}
