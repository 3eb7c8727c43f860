/*
 * Runs a water measurement session against the connected "RIGHT" BLE device, then shows, stores
 * and uploads the result. A tap on the measure button registers this activity as the device notify
 * listener, starts the frame animation and starts a timed session. Each notification is stitched
 * into a frame, parsed and appended to a comma-separated reading buffer. When the timer's handler
 * runs, the listener is dropped, the animation stops and the buffered readings are saved and
 * uploaded. The measure button's tag is the shared flag: null means idle and non-null means a
 * session is running, and both the stop and destroy paths rely on it.
 */
package com.selviro.lixunbra.activity.health.water;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ys.module.title.TitleBar;
import com.ys.module.toast.ToastTool;
import com.ys.module.utils.SettingCountTimer;
import com.selviro.lixunbra.R;
import com.selviro.lixunbra.activity.base.BaseActivity;
import com.selviro.lixunbra.ble.ConnHelper;
import com.selviro.lixunbra.ble.base.BleDevice;
import com.selviro.lixunbra.ble.data.RightData;
import com.selviro.lixunbra.ble.utils.BleUtil;
import com.selviro.lixunbra.dbUtils.WaterEntityUtils;
import com.selviro.lixunbra.dialog.SureWithTipDialog;
import com.selviro.lixunbra.entity.WaterEntity;
import com.selviro.lixunbra.net.dto.base.DataMessageDTO;
import com.selviro.lixunbra.net.http.RequestListener;
import com.selviro.lixunbra.utils.DateUtil;
import com.selviro.lixunbra.utils.ResultUtil;

/**
 * 水分测量页
 */
public class WaterMeasureActivity extends BaseActivity implements ConnHelper.NotifyListener {

    /**
     * Frame animation taken from the layout background; it is null-checked before every start and
     * stop.
     */
    private AnimationDrawable animationDrawable;
    @ViewInject(R.id.water_int_value)
    private TextView water_int_value;
    @ViewInject(R.id.water_int_precent)
    private TextView water_int_precent;
    @ViewInject(R.id.waterLayout)
    private View waterLayout;
    @ViewInject(R.id.tb_title)
    private TitleBar tb_title;
    @ViewInject(R.id.measure)
    private TextView measure;
    @ViewInject(R.id.water_value)
    private TextView water_value;
    @ViewInject(R.id.water_result)
    private TextView water_result;

    /**
     * Readings of the current session, each followed by a comma, e.g. "45,46,"; toggleWater
     * recreates it for each session.
     */
    private StringBuilder waterStr = null;
    /**
     * Record for the current session, stamped with its start time and filled with the readings
     * when the session ends.
     */
    private WaterEntity waterDto = null;
    /**
     * Created per session in toggleWater; the stop and destroy paths cancel it only while the
     * measure button's tag is non-null.
     */
    private SettingCountTimer settingCountTimer = null;
    private ConnHelper connHelper = ConnHelper.getHelper();

    @Override
    protected int setLayoutId() {
        return R.layout.activity_water_measure;
    }

    @Override
    protected void init() {
        tb_title.setTitle(R.string.water_measure_title);
        setXml2FrameAnim();
        initUserInfo();
        // initUserInfo must run first because it provides the info whose id selects the user's
        // last stored record; when there is none, the result views keep their layout defaults.
        WaterEntity waterEntity = WaterEntityUtils.findLast(info.getId());
        if (waterEntity != null) {
            updateWaterResultShow(waterEntity.getLastWater());
        }
    }

    private void updateWaterResultShow(String value) {
        water_int_value.setText(value);
        water_int_precent.setText(value + "%");
        // value must parse as a float, otherwise Float.valueOf throws NumberFormatException.
        ResultUtil.getWaterResult(water_result, Float.valueOf(value));
    }

    /**
     * 设置帧动画
     */
    private void setXml2FrameAnim() {
        waterLayout.setBackgroundResource(R.drawable.frame_anim);
        animationDrawable = (AnimationDrawable) waterLayout.getBackground();
    }

    @OnClick({R.id.measure, R.id.ref_top})
    private void Click(View v) {
        switch (v.getId()) {
            case R.id.measure:
                // Checked on every tap, so a stop request is also refused while the device is
                // disconnected.
                if (!ConnHelper.getHelper().isConn("RIGHT")) {
                    ToastTool.showNormalLong(this, R.string.not_conn_right);
                    return;
                }
                if (measure.getTag() == null) {
                    // 开始动画
                    if (animationDrawable != null && !animationDrawable.isRunning()) {
                        animationDrawable.start();
                    }
                    toggleWater();
                } else {
                    // Stopping asks for confirmation; on confirm the session is abandoned without
                    // calling saveWaterData, so the readings collected so far are neither shown as
                    // final nor uploaded.
                    new SureWithTipDialog(this) {
                        @Override
                        protected void onSure() {
                            // Unregisters first so that no further notifications append to
                            // waterStr after the tag is cleared.
                            connHelper.registerNotifyListener(null);
                            settingCountTimer.cancel();
                            measure.setTag(null);
                            measure.setText(R.string.measure);
                            if (animationDrawable != null && animationDrawable.isRunning()) {
                                animationDrawable.stop();
                            }
                        }
                    }.showTitle(R.string.dialog_stop_water_title);
                }
                break;
            case R.id.ref_top:
                showActivity(WaterHistoryActivity.class);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (measure.getTag() != null) { // 测量中离开: 停止计时和数据监听
            connHelper.registerNotifyListener(null);
            settingCountTimer.cancel();
        }
    }

    private void toggleWater() {
        // Fresh buffers per session, so readings from an earlier session never mix in.
        waterStr = new StringBuilder();
        waterDto = new WaterEntity();
        waterDto.setDateTime(DateUtil.getDateTime());
        // Notifications reach onNotify only after this registration.
        ConnHelper.getHelper().registerNotifyListener(this);
        // The timer is given the measure button, its idle text and a 30 000 ms duration; the
        // handler below is its completion path.
        settingCountTimer = new SettingCountTimer(measure, R.string.measure, 30 * 1000L,
                getString(R.string.measure_inf), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                measure.setText(R.string.measure);
                water_value.setText("--%");
                // 关闭通知
                ConnHelper.getHelper().registerNotifyListener(null);
                // 停止动画
                if (animationDrawable != null && animationDrawable.isRunning()) {
                    animationDrawable.stop();
                }
                saveWaterData();
            }
        });
        settingCountTimer.start();
    }

    private void saveWaterData() {
        // A length above 1 means at least one reading and its comma were appended; an empty
        // session skips both display and upload.
        if (waterStr.length() > 1) {
            // Drops the trailing comma, so "45,46," becomes "45,46".
            waterStr.deleteCharAt(waterStr.length() - 1);
            // 上传数据
            waterDto.setWaterStr(waterStr.toString());

            ResultUtil.getWaterResult(water_result, Float.valueOf(waterDto.getLastWater()));

            water_int_value.setText(waterDto.getLastWater());
            water_int_precent.setText(waterDto.getLastWater() + "%");

            uploadWater(waterDto);
        }
    }

    private void uploadWater(WaterEntity dto) {
        LogUtils.e(dto.toString());
        // Only success is handled here, and the record the server returns is what gets cached
        // locally, not waterDto.
        getHttp().uploadWaterData(dto, new RequestListener<DataMessageDTO<WaterEntity>>() {
            @Override
            public void onSuccess(DataMessageDTO<WaterEntity> dto) {
                WaterEntityUtils.insertData(dto.getData());
            }
        });
    }

    /**
     * Partial frame being assembled; while it is null no header has been seen, so stray packets
     * are ignored.
     */
    private StringBuilder stringBuilder = new StringBuilder();

    // 监听RIGHT设备返回的数据, 拼包后解析水分测量结果
    @Override
    public void onNotify(BleDevice bleDevice, byte[] value) {
        if (bleDevice.getDevieType().equals("RIGHT")) {
            String str = BleUtil.byte2HexStr(value);
            // A packet whose hex starts with this header prefix opens a new frame and discards any
            // unfinished one.
            if (str.startsWith("6268567732")) {
                stringBuilder = new StringBuilder();
                stringBuilder.append(str);
            } else if (stringBuilder != null) {
                stringBuilder.append(str);
                // The frame is parsed only if header plus continuation exceed 20 hex characters
                // (10 bytes); e.g. a 10-byte header and a 4-byte continuation give 28 characters
                // and are parsed. Either way, the frame closes after one continuation packet.
                if (stringBuilder.toString().length() > 20) {
                    getData(stringBuilder);
                }
                stringBuilder = null;
            }
        }
    }

    /**
     * Parsing and view updates are posted to the UI thread because onNotify is a BLE callback with
     * no thread guarantee; the builder is passed as a parameter so it survives onNotify nulling
     * the field.
     */
    private void getData(final StringBuilder stringBuilder) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String msg = stringBuilder.toString();
                LogUtils.e("debug_瓶装好后的数据==" + msg);

                byte[] datas = BleUtil.hexStr2Byte(msg);
                RightData rightData = RightData.parserFromDevice(datas);

                LogUtils.e("debug_water==>" + rightData.getWater());

                water_value.setText(rightData.getWater() + "%");

                // Each parsed reading is appended with a comma; saveWaterData later trims the last
                // one.
                waterStr.append(rightData.getWater()).append(",");
                updateWaterResultShow("" + rightData.getWater());
            }
        });
    }

}
