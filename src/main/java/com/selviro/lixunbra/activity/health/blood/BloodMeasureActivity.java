/*
 * Runs a blood-pressure measurement against the device of type "LEFT" and uploads the result. A
 * click on the measure button, when that device is connected, starts a progress view with 120 and
 * a countdown timer of 120000, registers this screen for device notifications and sends the
 * read-blood command. onNotify joins hex packets into frames, and getData parses each frame on the
 * UI thread and keeps the latest valid high and low values. The reading is shown and saved only
 * once both the progress view and the timer have finished, by whichever of the two ends last. On
 * start the screen also shows the user's last stored reading.
 */
package com.selviro.lixunbra.activity.health.blood;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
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
import com.selviro.lixunbra.ble.data.LeftData;
import com.selviro.lixunbra.ble.utils.BleUtil;
import com.selviro.lixunbra.dbUtils.BloodEntityUtils;
import com.selviro.lixunbra.dialog.SureWithTipDialog;
import com.selviro.lixunbra.entity.BloodEntity;
import com.selviro.lixunbra.net.dto.base.DataMessageDTO;
import com.selviro.lixunbra.net.http.RequestListener;
import com.selviro.lixunbra.utils.DateUtil;
import com.selviro.lixunbra.utils.ResultUtil;
import com.selviro.lixunbra.view.CutProgressView;

public class BloodMeasureActivity extends BaseActivity implements ConnHelper.NotifyListener {
    @ViewInject(R.id.tb_title)
    private TitleBar tb_title;
    @ViewInject(R.id.measure)
    private Button measure;
    @ViewInject(R.id.cutProgressView)
    private CutProgressView cutProgressView;
    @ViewInject(R.id.bloodH_value)
    private TextView bloodH_value;
    @ViewInject(R.id.bloodL_value)
    private TextView bloodL_value;
    @ViewInject(R.id.bloodTv)
    private TextView bloodTv;
    @ViewInject(R.id.blood_result)
    private TextView blood_result;

    private ConnHelper connHelper = ConnHelper.getHelper();
    /**
     * Null until the first measurement; the timer writes "H,L" into it, so a non-empty value tells
     * the progress callback that the timer has already ended.
     */
    private StringBuilder bloodStr = null;
    private BloodEntity bloodEntity = null;
    /**
     * Set by the progress view when it finishes; the timer handler checks it to learn whether it
     * is the second of the two to end.
     */
    private boolean enableShowBloodValue = false;

    /**
     * Latest positive high and low values parsed from the device; a later frame reading 0 or 255
     * leaves them as they were.
     */
    private int currentBloodH;
    private int currentBloodL;

    private SettingCountTimer settingCountTimer;
    private StringBuilder stringBuilder = new StringBuilder();

    @Override
    protected void init() {
        tb_title.setTitle(R.string.blood_measure);
        cutProgressView.setProgressCallback(new CutProgressView.ProgressCallback() {
            @Override
            public void onFinish() {
                enableShowBloodValue = true;
                // Here the progress view finished second: the timer has already written, for
                // example, "130,85", so 130/85 is shown and saved.
                if (bloodStr.length() > 0) { // 倒计时先结束
                    bloodTv.setText(currentBloodH + "/" + currentBloodL);
                    saveBloodData();
                }
            }
        });
        initLastMeasure();
    }

    private void initLastMeasure() {
        initUserInfo();
        BloodEntity bloodEntity = BloodEntityUtils.findLast(info.getId());
        if (bloodEntity != null){
            // The stored string holds "high,low", so "128,82" shows 128 and 82; a value without a
            // comma shows its single number in both fields, and the result text is judged from the
            // high value.
            String[] split = bloodEntity.getBloodStr().split(",");
            bloodH_value.setText(split[0]);
            bloodL_value.setText(split.length > 1 ? split[1] : split[0]);
            ResultUtil.getBloodResult(blood_result, Float.valueOf(split[0]));
        }
    }

    @OnClick({R.id.ref_top, R.id.measure})
    private void Click(View v) {
        switch (v.getId()) {
            case R.id.ref_top:
                showActivity(BloodHistoryActivity.class);
                break;
            case R.id.measure:
                if (!connHelper.isConn("LEFT")) {
                    ToastTool.showNormalLong(this, R.string.not_conn_left);
                    return;
                }
                // A null tag means no measurement is running; this class only clears the tag, in
                // the stop dialog below.
                if (measure.getTag() == null) {
                    toggleBlood();
                    cutProgressView.start(120);
                } else {
                    new SureWithTipDialog(BloodMeasureActivity.this) {
                        @Override
                        protected void onSure() {
                            // Stopping unregisters first so no further frames change the kept
                            // values, then cancels the timer, clears the running state and resets
                            // the button and progress view.
                            connHelper.registerNotifyListener(null);
                            settingCountTimer.cancel();
                            measure.setTag(null);
                            measure.setText(R.string.measure_temp);
                            cutProgressView.stop();
                        }
                    }
                            .showTitle(R.string.dialog_stop_blood_title);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        connHelper.leftData(LeftData.openHrEcg());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        connHelper.leftData(LeftData.closeHrEcg());
        if (measure.getTag() != null) { // 测量中离开: 停止计时和数据监听
            connHelper.registerNotifyListener(null);
            settingCountTimer.cancel();
            cutProgressView.stop();
        }
    }

    private void toggleBlood() {
        measure.setText(R.string.measure_stop);
        enableShowBloodValue = false;
        // Fresh buffer and entity per measurement, with the entity stamped at the start time; the
        // flag is reset so the previous run's finished progress view does not count.
        bloodStr = new StringBuilder();
        bloodEntity = new BloodEntity();
        bloodEntity.setDateTime(DateUtil.getDateTime());
        connHelper.registerNotifyListener(this);
        connHelper.leftData(LeftData.readBlood());
        //倒计时
        settingCountTimer = new SettingCountTimer(measure, R.string.measure, 120000L, "", new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                measure.setText(R.string.measure);
                // Records the values last kept, for example "130,85"; if the progress view already
                // finished the result is shown and saved here, otherwise its onFinish callback
                // does so later.
                bloodStr.append(currentBloodH).append(",");
                bloodStr.append(currentBloodL);
                if (enableShowBloodValue) {
                    bloodTv.setText(currentBloodH + "/" + currentBloodL);
                    saveBloodData();
                }
                connHelper.registerNotifyListener(null);
            }
        });
        settingCountTimer.start();
    }

    /**
     * 保存血压数据
     **/
    private void saveBloodData() {
        bloodEntity.setBloodStr(bloodStr.toString());
        uploadBlood(bloodEntity);
    }

    private void uploadBlood(BloodEntity bloodEntity) {
        LogUtils.e(bloodEntity.toString());
        getHttp().uploadBloodData(bloodEntity, new RequestListener<DataMessageDTO<BloodEntity>>() {
            @Override
            public void onSuccess(DataMessageDTO<BloodEntity> dto) {

            }
        });

    }

    @Override
    public void onNotify(BleDevice mBleDevice, byte[] value) {
        if (mBleDevice.getDevieType().equals("LEFT")) {
            String hexStr = BleUtil.byte2HexStr(value);
            // A packet whose hex starts with "73" opens a new frame; the next packet is appended
            // and the frame is parsed only if the joined hex is longer than 20 characters, so 12 +
            // 10 = 22 is parsed while 12 + 8 = 20 is dropped. The buffer is then nulled, so
            // further packets are ignored until the next "73".
            if (hexStr.startsWith("73")) {
                stringBuilder = new StringBuilder();
                stringBuilder.append(hexStr);
            } else if (stringBuilder != null) {
                stringBuilder.append(hexStr);
                if (stringBuilder.toString().length() > 20) {
                    getData(stringBuilder);
                }
                stringBuilder = null;
            }
        }
    }

    private void getData(final StringBuilder stringBuilder) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String stringB = stringBuilder.toString();
                LogUtils.e("debug_notify_拼接好后的数据==" + stringB);
                LeftData data = LeftData.parserFromDevice(BleUtil.hexStr2Byte(stringB));
                LogUtils.e("debug_xml" + data.toString());
                int bloodH = data.getBloodH();
                int bloodL = data.getBloodL();
                //异常值过滤
                if (bloodH == 255) {
                    bloodH = 0;
                }
                if (bloodL == 255) {
                    bloodL = 0;
                }
                if (bloodH > 0) {
                    currentBloodH = bloodH;
                }
                if (bloodL > 0) {
                    currentBloodL = bloodL;
                }
            }
        });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_blood_measure;
    }
}
