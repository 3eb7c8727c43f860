/*
 * Runs a stored custom mode on a left and a right device over BLE. readMode loads the saved
 * ModeEntity from shared preferences and parses its comma-separated mode numbers into
 * selectModeArr. The time and level sliders set the duration and level, and the side buttons
 * choose which devices get output. Every state change ends in sendCommd, which rereads the saved
 * device addresses and writes one command per connected side, or a zero command when stopped.
 * While running, a ModeTimerUtil built by cutTime ticks through a Handler, updating the remaining
 * time and rotating tmpMode through the selected modes; a device-state callback halts everything
 * once the bra is reported disconnected.
 */
package com.selviro.lixunbra.activity.physio.fragment;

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
import com.selviro.lixunbra.Sharedpreferences.SharePreferenceMode;
import com.selviro.lixunbra.activity.physio.CustomModeActivity;
import com.selviro.lixunbra.ble.IssueData;
import com.selviro.lixunbra.ble.StateHelper;
import com.selviro.lixunbra.ble.WriteOrNotify;
import com.selviro.lixunbra.entity.ModeEntity;
import com.selviro.lixunbra.fragment.base.BaseFragment;
import com.selviro.lixunbra.utils.ModeTimerUtil;
import com.selviro.lixunbra.view.ChoiceView;

/**
 * Registered as a BleStateListener from init until onDestroyView, so device callbacks reach it
 * only while its views exist.
 */
public class CustomModeFragment extends BaseFragment implements BleStateListener {

    @ViewInject(R.id.choiceView)
    private ChoiceView choiceView;
    @ViewInject(R.id.btn_start)
    private Button btn_start;
    @ViewInject(R.id.bubbleSeekBarTime)
    private BubbleSeekBar bubbleSeekBarTime;
    @ViewInject(R.id.bubbleSeekBarLevel)
    private BubbleSeekBar bubbleSeekBarLevel;
    @ViewInject(R.id.modeLevel)
    private TextView modeLevel;
    @ViewInject(R.id.modeTime)
    private TextView modeTime;
    @ViewInject(R.id.modeNameTv)
    private TextView modeNameTv;
    @ViewInject(R.id.rl_top)
    private View rl_top;


    /**
     * Running flag: sendCommd reads it to choose between sending the mode and sending zeros, and
     * once it is cleared the next sendCommd also stops the timer.
     */
    private boolean isStart = false;

    /**
     * Null until a mode has been saved; the start button refuses to run while it is null.
     */
    private ModeEntity currentCustomMode;
    /**
     * Side that receives output: 0 both, 1 left only, 2 right only; while running, the side left
     * out gets an all-zero command.
     */
    private int controllType = 0;

    @Override
    protected int setLayoutId() {

        return R.layout.fragment_custom_mode;
    }

    @Override
    protected void init() {
        // The saved mode is loaded first so the name, highlights and tmpMode are set before
        // listeners are attached; the BLE listener is added last and removed in onDestroyView.
        readMode();
        initEvent();
        initView();
        MyApp.getDriver().addBleStateListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MyApp.getDriver().removeBleStateListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (modeTimerUtil != null) {
            // Stops any countdown so no further ticks call sendCommd after the fragment is
            // destroyed.
            modeTimerUtil.stop();
        }
    }

    private void initView() {
        WindowManager wm = (WindowManager) mActivity.getSystemService(mActivity.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams params = rl_top.getLayoutParams();
        params.width = width;
        // Keeps the header at a 720:830 aspect; a 1080-pixel-wide screen gives 1080*830/720 = 1245
        // pixels of height.
        params.height = width * 830 / 720;
        rl_top.setLayoutParams(params);
    }

    private int modeLevelInt = 1;//与滑块初值一致
    /**
     * Duration as the slider value, shown as mm:00; sendCommd multiplies it by 60, and slider
     * value 21 is stored as 0.
     */
    private int modeTimeInt = 15;

    private void initEvent() {
        choiceView.initCfg(false);
        bubbleSeekBarTime.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                // Dragging only updates the stored value and label; nothing is sent until release,
                // and value 21 is kept as 0, so it reaches the device as 0 seconds.
                modeTimeInt = progress == 21 ? 0 : progress;
                modeTime.setText(String.format("%02d:00", progress));
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                modeTimeInt = progress == 21 ? 0 : progress;
                // On release the countdown is rebuilt for the new value and the device is updated;
                // the new timer only starts if a session is already running.
                cutTime(progress);
                sendCommd();
            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }
        });
        bubbleSeekBarLevel.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                modeLevel.setText(progress + getResources().getString(R.string.unit_level));
                modeLevelInt = progress;
                // Unlike the time slider, the level is sent on every change while dragging as well
                // as on release.
                sendCommd();
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                modeLevel.setText(progress + getResources().getString(R.string.unit_level));
                modeLevelInt = progress;
                sendCommd();
            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }
        });
    }

    /**
     * Replaced on each cutTime call; null until the first one.
     */
    private ModeTimerUtil modeTimerUtil = null;

    /**
     * Stops any existing countdown and builds a new one for progress, with ticks posted to a
     * Handler bound to the calling thread's looper; it is started only when isStart is already
     * true, so a release while stopped just prepares it.
     */
    private void cutTime(int progress) {
        modeTime.setText(String.format("%02d:00", progress));
        if (modeTimerUtil != null) {
            modeTimerUtil.stop();
        }
        modeTimerUtil = new ModeTimerUtil(progress, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case ModeTimerUtil.MSG_CUTER:
                        // The tick's value becomes the duration that sendCommd sends, multiplied
                        // by 60, so each command carries the remaining time.
                        modeTimeInt = (int) msg.obj;
                        LogUtils.e("debug==>time==>" + modeTimeInt);
                        sendCommd();
                        // step to the next selected mode shortly after each tick
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Wraps to the start: with selectModeArr {2,5,7}, tmpMode goes 2,
                                // 5, 7, 2 and so on, and each is sent as tmpMode+1, that is 3, 6,
                                // 8.
                                tmpModeIndex++;
                                if (tmpModeIndex >= selectModeArr.length) {
                                    tmpModeIndex = 0;
                                }
                                tmpMode = selectModeArr[tmpModeIndex];
                                sendCommd();
                            }
                        }, 80);
                        break;
                    case ModeTimerUtil.MSG_FINISH:
                        LogUtils.e("debug==>time Finish==>" + modeTimeInt);
                        // Clearing isStart before sendCommd makes that call stop the timer and
                        // send zeros to every connected side.
                        isStart = false;
                        btn_start.setBackgroundResource(R.mipmap.btn_start);
                        sendCommd();
                        break;
                }
            }
        });
        if (isStart) {
            modeTimerUtil.start();
        }

    }


    @OnClick(R.id.customModeClick)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.customModeClick:
                // Opens the mode editor with request code 300; a newly saved mode is shown on
                // return because onResume calls readMode.
                showActivityForResult(CustomModeActivity.class, 300);
                break;
        }
    }

    @OnClick({R.id.btn_both, R.id.btn_left, R.id.btn_right, R.id.btn_start})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.btn_both:
                // A side change takes effect at once through sendCommd; while stopped, that only
                // sends zeros.
                controllType = 0;
                sendCommd();
                break;
            case R.id.btn_left:
                controllType = 1;
                sendCommd();

                break;
            case R.id.btn_right:
                controllType = 2;
                sendCommd();
                break;
            case R.id.btn_start:
                // Starting needs a connected bra and a saved mode; a missing mode returns before
                // the trailing sendCommd.
                if (StateHelper.isConnectBra(mActivity)) {
                    if (currentCustomMode == null) {
                        ToastTool.showNormalShort(getActivity(), R.string.not_select_mode);
                        return;
                    }
                    isStart = !isStart;
                    if (isStart) {
                        btn_start.setBackgroundResource(R.mipmap.btn_stop);
                        // A stored 0 (slider value 21) is mapped back to 21 so the countdown gets
                        // the slider's own value.
                        cutTime(modeTimeInt == 0 ? 21 : modeTimeInt);
                    } else {
                        btn_start.setBackgroundResource(R.mipmap.btn_start);
                    }
                } else {
                    ToastTool.showNormalLong(mActivity, R.string.not_conn_lr);
                }
                break;
        }
        // Runs for every button except the missing-mode return: on start it sends the mode, and on
        // stop it halts the timer and zeros the connected sides.
        sendCommd();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.e("debug_mode_自定义模式onResume");
        // Rereads the saved mode each time the fragment comes back to the foreground, for example
        // after the editor activity closes.
        readMode();
    }

    private void readMode() {

        currentCustomMode = SharePreferenceMode.readShareMember(getActivity());
        showMode(currentCustomMode);
    }


    /**
     * A one-character dataStr is taken as a single mode, otherwise it is split on commas, and each
     * entry must parse as an integer; "2,5,7" gives selectModeArr {2,5,7} and tmpMode 2. With no
     * saved mode only a prompt is shown and selectModeArr keeps its previous value.
     */
    private void showMode(ModeEntity modeEntity) {
        if (modeEntity != null) {
            modeNameTv.setText(modeEntity.getName());
            LogUtils.e("debug=entity==>" + modeEntity.toString());
            String[] modeStr;
            if (modeEntity.getDataStr().length() == 1) {
                modeStr = new String[]{modeEntity.getDataStr()};
            } else {
                modeStr = modeEntity.getDataStr().split(",");
            }
            selectModeArr = new int[modeStr.length];
            for (int i = 0; i < modeStr.length; i++) {
                LogUtils.e("debg===>" + modeStr[i]);
                selectModeArr[i] = Integer.valueOf(modeStr[i]);
            }
            choiceView.highlightSelectIndexes(selectModeArr);
            tmpMode = selectModeArr[0];
        } else {
            modeNameTv.setText(R.string.please_add);
        }
    }

    /**
     * Zero-based mode number currently in use; the device receives tmpMode+1.
     */
    private int tmpMode = 0;
    /**
     * Position of tmpMode in selectModeArr, advanced after each timer tick.
     */
    private int tmpModeIndex = 0;
    private int[] selectModeArr = null;

    /**
     * Reads the saved left and right addresses on every call and writes only to sides whose
     * address is non-empty and whose state is CONNECT. While running, tmpMode 3, level 5 and time
     * 15 give sendMessage(2, 4, 5, 4, 5, 900) for each targeted side.
     */
    private void sendCommd() {
        DeviceInfo deviceInfo = SharePreferenceDeviceInfo.readShareDeviceInfo(mActivity);
        if (isStart) {
            if (!TextUtils.isEmpty(deviceInfo.getLeftMac())) {
                DeviceState state = MyApp.getDriver().getDeviceState(deviceInfo.getLeftMac());
                if(state== DeviceState.CONNECT) {
                    if(controllType==0||controllType==1){
                        WriteOrNotify.writeData(deviceInfo.getLeftMac(), IssueData.sendMessage(2, tmpMode + 1, modeLevelInt, tmpMode + 1, modeLevelInt, modeTimeInt * 60));
                    }else{
                        WriteOrNotify.writeData(deviceInfo.getLeftMac(), IssueData.sendMessage(2, 0, 0, 0, 0, 0));
                    }
                }
            }
            if (!TextUtils.isEmpty(deviceInfo.getRightMac())) {
                DeviceState state2 = MyApp.getDriver().getDeviceState(deviceInfo.getRightMac());
                if(state2== DeviceState.CONNECT) {
                    if(controllType==0||controllType==2) {
                        WriteOrNotify.writeData(deviceInfo.getRightMac(), IssueData.sendMessage(2, tmpMode + 1, modeLevelInt, tmpMode + 1, modeLevelInt, modeTimeInt * 60));
                    }else{
                        WriteOrNotify.writeData(deviceInfo.getRightMac(), IssueData.sendMessage(2, 0 ,0 ,0, 0, 0));
                    }
                }
            }
        } else {
            // Because the timer is stopped here, any call made while stopped, including one from a
            // slider release, cancels a prepared countdown.
            if (modeTimerUtil != null) {
                modeTimerUtil.stop();
            }
            if (!TextUtils.isEmpty(deviceInfo.getLeftMac())) {
                DeviceState deviceState = MyApp.getDriver().getDeviceState(deviceInfo.getLeftMac());
                if(deviceState== DeviceState.CONNECT) {
                    WriteOrNotify.writeData(deviceInfo.getLeftMac(), IssueData.sendMessage(2, 0, 0, 0, 0, 0));
                }
            }
            if (!TextUtils.isEmpty(deviceInfo.getRightMac())) {

                DeviceState deviceState = MyApp.getDriver().getDeviceState(deviceInfo.getRightMac());
                if(deviceState== DeviceState.CONNECT) {
                    WriteOrNotify.writeData(deviceInfo.getRightMac(), IssueData.sendMessage(2, 0, 0, 0, 0, 0));
                }
            }
        }
    }

    @Override
    public void deviceStateChange(String mac, DeviceState state) {
        // Reacts only when the bra as a whole is reported disconnected; it resets the button and
        // the timer locally without writing to the devices.
        if (!StateHelper.isConnectBra(mActivity)) {
            isStart = false;
            btn_start.setBackgroundResource(R.mipmap.btn_start);
            if (modeTimerUtil != null) {
                modeTimerUtil.stop();
            }
        }
    }

    @Override
    public void reConnected(String mac) {

    }

    @Override
    public void onNotifySuccess(String mac) {

    }
}
