/*
 * Runs a 30-second temperature measurement from the device registered as "RIGHT". Pressing measure
 * checks the connection, registers this activity as the notify listener and starts a countdown on
 * the button. Incoming notifications are joined into frames in onNotify, decoded in getData on the
 * UI thread, shown live, and appended to dataStr as comma-separated readings. When the countdown's
 * handler fires, listening stops and saveTempData uploads the collected string with the start
 * time. A non-null tag on the measure button is treated as a running measurement. It decides
 * whether a press starts a run or asks to stop it, and whether onDestroy cleans up.
 */
package com.selviro.lixunbra.activity.health.temp;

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
import com.selviro.lixunbra.ble.data.RightData;
import com.selviro.lixunbra.ble.utils.BleUtil;
import com.selviro.lixunbra.dialog.SureWithTipDialog;
import com.selviro.lixunbra.entity.TempEntity;
import com.selviro.lixunbra.net.dto.base.DataMessageDTO;
import com.selviro.lixunbra.net.http.RequestListener;
import com.selviro.lixunbra.utils.DateUtil;
import com.selviro.lixunbra.view.TempView;

public class TempMeasureActivity extends BaseActivity implements ConnHelper.NotifyListener {

    @ViewInject(R.id.tb_title)
    private TitleBar tb_title;
    @ViewInject(R.id.tempView)
    private TempView tempView;
    @ViewInject(R.id.measure)
    private Button measure;
    @ViewInject(R.id.realTemp)
    private TextView realTemp;
    @ViewInject(R.id.tempTips)
    private TextView tempTips;

    /**
     * Comma-separated accepted readings for the current run. It stays null until the first run and
     * is recreated by toggleTemp.
     */
    private StringBuilder dataStr = null;
    private TempEntity tempEntity;
    private SettingCountTimer settingCountTimer = null;
    private ConnHelper connHelper = ConnHelper.getHelper();
    /**
     * Previous raw reading, where 0 means no reading yet, so the first sample of a run is taken as
     * its own reference.
     */
    private float lastTemp = 0.00f;
    private float tmpLast = 0;
    private float currentTemp = 0;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_temp_measure;
    }

    @Override
    protected void init() {
        tb_title.setTitle(R.string.temp_title);

    }

    @OnClick({R.id.ref_top, R.id.measure})
    private void Click(View view) {
        switch (view.getId()) {
            case R.id.ref_top:
                showActivity(TempHistoryActivity.class);
                break;
            case R.id.measure:
                // Measuring needs the "RIGHT" device connected; otherwise a toast is shown and
                // nothing else changes.
                if (!ConnHelper.getHelper().isConn("RIGHT")) {
                    ToastTool.showNormalLong(this, R.string.not_conn_right);
                    return;
                }
                if (measure.getTag() == null)//没测试
                {
                    toggleTemp();
                } else {//测试中
                    new SureWithTipDialog(TempMeasureActivity.this) {

                        @Override
                        protected void onSure() {
                            // Stopping early unregisters the listener, zeroes the gauge, cancels
                            // the timer and clears the running tag; this path itself does not call
                            // saveTempData.
                            connHelper.registerNotifyListener(null);
                            tempView.setTemp(0);
                            settingCountTimer.cancel();
                            measure.setTag(null);
                            measure.setText(R.string.measure_temp);
                        }
                    }.showTitle(R.string.dialog_stop_temp_title);
                }
                break;
        }
    }


    /**
     * Hex frame being assembled from notifications; it is null between frames.
     */
    private StringBuilder stringBuilder = new StringBuilder();

    /**
     * The work is posted to the UI thread because it writes to views and to dataStr.
     */
    private void getData(StringBuilder stringBuilder) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RightData rightData = RightData.parserFromDevice(BleUtil.hexStr2Byte(stringBuilder.toString()));
                currentTemp = rightData.getTemp();
                if (lastTemp == 0) {
                    lastTemp = currentTemp;
                }
                // A reading that jumps by 1 degree or more from the previous one is dropped, yet
                // lastTemp still moves to it, so a lasting change is accepted from the next
                // sample. Example: 36.5 then 37.8 (jump 1.3) is skipped, but a following 37.9
                // differs from 37.8 by only 0.1 and is kept.
                if (Math.abs(lastTemp - currentTemp) < 1)//数据连贯
                {

                    tmpLast = lastTemp;
                    // 温度变化不超过0.3时才更新界面
                    if (Math.abs(tmpLast - currentTemp) <= 0.3f) {
                        // Two decimals, e.g. 36.5 is shown as "36.50".
                        realTemp.setText(String.format("%.2f", currentTemp));
                        tempView.setTemp(currentTemp);
                        tmpLast = currentTemp;
                    }
                    dataStr.append(currentTemp).append(",");
                }
                lastTemp = currentTemp;
            }
        });

    }


    private void saveTempData() {
        // Example: "36.5,36.6," loses its trailing comma and becomes "36.5,36.6". A run with no
        // accepted readings leaves dataStr empty, so nothing is uploaded.
        if (dataStr.length() > 1) {
            dataStr.deleteCharAt(dataStr.length() - 1);
            tempEntity.setTempStr(dataStr.toString());
            uploadTemp(tempEntity);
        }
    }


    private void uploadTemp(TempEntity tempEntity) {
        LogUtils.e(tempEntity.toString());
        // The upload response is not used, and the screen does not change on the result.
        getHttp().uploadTempData(tempEntity, new RequestListener<DataMessageDTO<TempEntity>>() {
            @Override
            public void onSuccess(DataMessageDTO<TempEntity> messageDTO) {

            }
        });
    }


    @Override
    public void onNotify(BleDevice device, byte[] cmd) {
        if (device.getDevieType().equals("RIGHT")) {
            String data = BleUtil.byte2HexStr(cmd);
            // A notification starting with this fixed hex prefix begins a new frame, and the next
            // notification completes it. The joined frame is decoded only if its hex is longer
            // than 20 characters. Either way stringBuilder is then nulled, so packets without the
            // prefix are ignored until the next one arrives.
            if (data.startsWith("6268567732")) {
                stringBuilder = new StringBuilder();
                stringBuilder.append(data);
            } else if (stringBuilder != null) {

                stringBuilder.append(data);
                if (stringBuilder.toString().length() > 20)
                    getData(stringBuilder);
                stringBuilder = null;
            }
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

    private void toggleTemp() {
        measure.setText(R.string.measure_temp_stop);
        // Each run starts with a fresh data string, a reset lastTemp and a new TempEntity stamped
        // with the start time, so readings from an earlier run never mix in.
        dataStr = new StringBuilder();
        lastTemp = 0;
        tempEntity = new TempEntity();
        tempEntity.setDateTime(DateUtil.getDateTime());
        ConnHelper.getHelper().registerNotifyListener(this);
        // 30 * 1000L is the 30-second run length in milliseconds. The handler's message ends the
        // run: it restores the button text, clears the live value, unregisters the listener and
        // saves.
        settingCountTimer = new SettingCountTimer(measure, R.string.measure, 30 * 1000L, getString(R.string.measure_inf), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                measure.setText(R.string.measure_temp);
                realTemp.setText("--");
                ConnHelper.getHelper().registerNotifyListener(null);
                saveTempData();
            }
        });
        settingCountTimer.start();
    }


    String getHtmlText(float temp) {

        int intTmAll = (int) temp;//整数部分
        String intTm = "<big>" + intTmAll + "</big>";
        String smallTm = "<small>" + String.format("%.2f℃", temp - intTmAll).substring(1) + "</small>";
        return intTm + smallTm;
    }
}
