/*
 * Drives a hand mode in which a path drawn on MyBoard is turned into level bytes that ConnHelper
 * sends to the left device, the right device or both. The side buttons and the start button check
 * that a path exists and that the needed side is connected before changing controllType or
 * isStart. Clicks that pass these checks end in sendCommd, which pushes isStart and the current
 * levels. A cycle dialog sets cycleType and the time slider sets actionTime and a ModeTimerUtil
 * countdown, and setCycleMode and setTime send both values as per-side data packets. A ConnHelper
 * callback registered in init stops the countdown when a connection result is not a success.
 */
package com.selviro.lixunbra.activity.physio.fragment;

import android.os.Handler;
import android.os.Message;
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
import com.selviro.lixunbra.R;
import com.selviro.lixunbra.ble.ConnHelper;
import com.selviro.lixunbra.ble.conn.ConnResult;
import com.selviro.lixunbra.ble.data.LeftData;
import com.selviro.lixunbra.ble.data.RightData;
import com.selviro.lixunbra.dialog.CycleDialog;
import com.selviro.lixunbra.fragment.base.BaseFragment;
import com.selviro.lixunbra.utils.ModeTimerUtil;
import com.selviro.lixunbra.view.MyBoard;

public class HandlerModeFragment extends BaseFragment {

    @ViewInject(R.id.btn_start)
    private Button btn_start;
    @ViewInject(R.id.bubbleSeekBarTime)
    private BubbleSeekBar bubbleSeekBarTime;
    @ViewInject(R.id.modeTime)
    private TextView modeTime;
    @ViewInject(R.id.cycleName)
    private TextView cycleName;
    @ViewInject(R.id.myBoard)
    MyBoard myBoard;
    @ViewInject(R.id.handModeTimeLayout)
    private View handModeTimeLayout;
    @ViewInject(R.id.rl_top)
    private View rl_top;

    /**
     * Running flag sent with every sendCommd; cleared by the start button or when the countdown
     * finishes.
     */
    private boolean isStart;
    private int actionTime = 15;// minutes, 0 = forever (slider value 21)
    /**
     * Starts as ten zero bytes and is replaced by the array MyBoard reports; the reference is
     * stored as given.
     */
    private byte[] levels = new byte[10];
    /**
     * Cycle setting sent with the time; the dialog maps its rows 0, 1 and 2 to cycleType 1, 0 and
     * 2.
     */
    private int cycleType = 0;

    private ModeTimerUtil modeTimerUtil;//计时工具
    /**
     * Side codes for controllType; both is the default, so the setCycleMode call in init sends to
     * both devices.
     */
    private final int left = 1;
    private final int right = 2;
    private final int both = 3;
    private int controllType = both;

    ConnHelper.ConnCallback connCallback = new ConnHelper.ConnCallback() {
        @Override
        public void onConnectResult(ConnResult result) {
            // Any result other than CONN_SUCCESS stops the countdown.
            if (result != ConnResult.CONN_SUCCESS) {
                if (modeTimerUtil != null) modeTimerUtil.stop();
            }
        }
    };

    @Override
    protected void init() {
        initEvent();
        // Sends the default cycleType 0 and actionTime 15 to both sides before the board or slider
        // has been touched.
        setCycleMode();
        // Registered here and unregistered in onDestroy, so connection results are seen for the
        // fragment's whole life.
        ConnHelper.getHelper().registerConnCallback(connCallback);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ConnHelper.getHelper().unregisterConnCallback(connCallback);
        if (modeTimerUtil != null) {
            modeTimerUtil.stop();
        }
    }

    private void initView() {
        WindowManager wm = (WindowManager) mActivity.getSystemService(mActivity.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams params = rl_top.getLayoutParams();
        params.width = width;
        // Header height follows a 720:830 ratio; a 720-pixel-wide screen gets 830 pixels.
        params.height = width * 830 / 720;
        rl_top.setLayoutParams(params);
    }

    void initEvent() {
        myBoard.setOnDrawPathCallback(new MyBoard.OnDrawPathCallback() {
            @Override
            public void onLevelCalcul(byte[] levels) {
                // Each level report from the board is sent at once, so the levels reach the
                // devices even while stopped, with isStart false.
                HandlerModeFragment.this.levels = levels;
                sendCommd();

            }
        });


        bubbleSeekBarTime.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                // While dragging only the label changes; slider value 21 becomes actionTime 0 and
                // shows the forever text.
                actionTime = progress == 21 ? 0 : progress;
                if (actionTime != 0) {
                    modeTime.setText(String.format("%02d:00", progress));
                } else {
                    modeTime.setText(R.string.forever);
                }
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                // On release a non-zero time replaces the countdown and starts it at once, whether
                // or not isStart is set; value 21 stops any countdown instead.
                actionTime = progress == 21 ? 0 : progress;
                if (actionTime != 0) {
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
                                    // Each tick's value becomes actionTime and is pushed to the
                                    // devices through setTime.
                                    actionTime = (int) msg.obj;
                                    LogUtils.e("debug==>time==>" + actionTime);
                                    setTime();
                                    break;
                                case ModeTimerUtil.MSG_FINISH:
                                    LogUtils.e("debug==>time Finish==>" + actionTime);
                                    // At the end both hand modes are closed whatever controllType
                                    // is, then the button returns to its start image.
                                    ConnHelper.getHelper().closeLeftHandMode();
                                    ConnHelper.getHelper().closeRightHandMode();
                                    isStart = false;
                                    btn_start.setBackgroundResource(R.mipmap.btn_start);
                                    break;
                            }
                        }
                    });
                    modeTimerUtil.start();
                } else {
                    modeTime.setText(R.string.forever);
                    if (modeTimerUtil != null) {
                        modeTimerUtil.stop();
                    }
                }
                // Runs in both branches, so choosing forever sends actionTime 0 with the current
                // cycleType.
                setTime();
            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }
        });
    }

    @OnClick({R.id.btn_both, R.id.btn_left, R.id.btn_right, R.id.btn_start, R.id.customModeClick})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.btn_both:
                // Each side button needs a drawn path and a connection for that side; a failed
                // check returns before sendCommd and leaves controllType unchanged.
                if (!myBoard.isHasPath()) {
                    ToastTool.showNormalLong(mActivity, R.string.not_draw_path);
                    return;
                }
                if (!ConnHelper.getHelper().isConnLR()) {
                    ToastTool.showNormalLong(mActivity, R.string.not_conn_lr);
                    return;
                }
                controllType = both;
                break;
            case R.id.btn_left:
                if (!myBoard.isHasPath()) {
                    ToastTool.showNormalLong(mActivity, R.string.not_draw_path);
                    return;
                }
                if (!ConnHelper.getHelper().isConn("LEFT")) {
                    ToastTool.showNormalLong(mActivity, R.string.not_conn_left);
                    return;
                }
                controllType = left;
                break;
            case R.id.btn_right:
                if (!myBoard.isHasPath()) {
                    ToastTool.showNormalLong(mActivity, R.string.not_draw_path);
                    return;
                }
                if (!ConnHelper.getHelper().isConn("RIGHT")) {
                    ToastTool.showNormalLong(mActivity, R.string.not_conn_right);
                    return;
                }
                controllType = right;
                break;
            case R.id.btn_start:
                if (!myBoard.isHasPath()) {
                    ToastTool.showNormalLong(mActivity, R.string.not_draw_path);
                    return;
                }
                // The connection check follows the current controllType: both needs both sides
                // connected, otherwise only the chosen side.
                if (controllType == both ? ConnHelper.getHelper().isConnLR() : ConnHelper.getHelper().isConn(controllType == left ? "LEFT" : "RIGHT")) {
                    isStart = !isStart;
                    if (isStart) {
                        btn_start.setBackgroundResource(R.mipmap.btn_stop);
                    } else {
                        btn_start.setBackgroundResource(R.mipmap.btn_start);
                        // On stop, ten zero levels go to both devices before the trailing
                        // sendCommd sends isStart false for the chosen side.
                        ConnHelper.getHelper().bothHandMode(false, new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
                    }
                } else {
                    ToastTool.showNormalLong(mActivity, R.string.not_conn_lr);
                }
                break;
            case R.id.customModeClick:
                showDialog();
                break;
        }
        // Reached by every case that did not return early, including the dialog button, so opening
        // the dialog also resends the current levels.
        sendCommd();
    }

    /**
     * The dialog rows are not in cycleType order: row 0 is cycleType 1, row 1 is cycleType 0 and
     * row 2 is cycleType 2, and only row 2 shows the time controls. showWith applies the inverse
     * mapping so the current cycle is preselected; cycleType 0 opens on row 1.
     */
    private void showDialog() {

        new CycleDialog(getActivity()) {

            @Override
            public void onChoice(int position) {
                switch (position) {
                    case 0:
                        cycleType = 1;
                        cycleName.setText(R.string.cycle_1);
                        handModeTimeLayout.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        cycleType = 0;
                        cycleName.setText(R.string.cycle_2);
                        handModeTimeLayout.setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                        cycleType = 2;
                        cycleName.setText(R.string.cycle_3);
                        handModeTimeLayout.setVisibility(View.VISIBLE);
                        break;
                }
                // Every choice is sent at once through setCycleMode, together with the current
                // actionTime.
                setCycleMode();
            }

            @Override
            public void onCancel() {
                super.onCancel();
            }
        }.showWith(cycleType == 1 ? 0 : cycleType == 0 ? 1 : 2);
    }


    /**
     * For a single side the other side's hand mode is closed first, so only the chosen device
     * runs; both sends the same levels to both devices in one call.
     */
    private void sendCommd() {
        switch (controllType) {
            case left:
                ConnHelper.getHelper().closeRightHandMode();
                ConnHelper.getHelper().leftHandMode(isStart, levels);
                break;
            case right:
                ConnHelper.getHelper().closeLeftHandMode();
                ConnHelper.getHelper().rightHandMode(isStart, levels);
                break;
            case both:
                ConnHelper.getHelper().bothHandMode(isStart, levels);
                break;
        }
    }

    /**
     * Sends cycleType and actionTime to the devices chosen by controllType; left with cycleType 2
     * and actionTime 10 sends only LeftData.createHandlerModeTime(2, 10).
     */
    private void setTime() {
        switch (controllType) {
            case left:
                ConnHelper.getHelper().leftData(LeftData.createHandlerModeTime(cycleType, actionTime));
                break;
            case right:
                ConnHelper.getHelper().rightData(RightData.createHandlerModeTime(cycleType, actionTime));
                break;
            case both:
                ConnHelper.getHelper().leftData(LeftData.createHandlerModeTime(cycleType, actionTime));
                ConnHelper.getHelper().rightData(RightData.createHandlerModeTime(cycleType, actionTime));
                break;
        }
    }

    /**
     * Builds the same per-side packets as setTime; it is called once in init and after each cycle
     * choice.
     */
    private void setCycleMode() {
        switch (controllType) {
            case left:
                ConnHelper.getHelper().leftData(LeftData.createHandlerModeTime(cycleType, actionTime));
                break;
            case right:
                ConnHelper.getHelper().rightData(RightData.createHandlerModeTime(cycleType, actionTime));
                break;
            case both:
                ConnHelper.getHelper().leftData(LeftData.createHandlerModeTime(cycleType, actionTime));
                ConnHelper.getHelper().rightData(RightData.createHandlerModeTime(cycleType, actionTime));
                break;
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_handler_mode;
    }

}
