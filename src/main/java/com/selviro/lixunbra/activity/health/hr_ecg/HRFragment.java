/*
 * Runs a two-minute heart-rate measurement from the "LEFT" device. Tapping measure clears the
 * chart and buffers, subscribes to BLE notifications, sends the read-PPG command and starts a
 * 120000 ms countdown on the control. Notifications are joined into frames the same way as in
 * EcgFragment. For each frame, the heart rate is shown as text and added to a comma-separated
 * string, while the PPG value is only plotted. When the countdown ends, the subscription is
 * dropped and the heart-rate string is uploaded. A user-confirmed stop discards what was
 * collected.
 */
package com.selviro.lixunbra.activity.health.hr_ecg;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ys.module.toast.ToastTool;
import com.ys.module.utils.SettingCountTimer;
import com.selviro.lixunbra.R;
import com.selviro.lixunbra.ble.ConnHelper;
import com.selviro.lixunbra.ble.base.BleDevice;
import com.selviro.lixunbra.ble.data.LeftData;
import com.selviro.lixunbra.ble.utils.BleUtil;
import com.selviro.lixunbra.dialog.SureWithTipDialog;
import com.selviro.lixunbra.entity.HrEntity;
import com.selviro.lixunbra.fragment.base.BaseFragment;
import com.selviro.lixunbra.net.dto.base.DataMessageDTO;
import com.selviro.lixunbra.net.http.RequestListener;
import com.selviro.lixunbra.utils.DateUtil;
import com.selviro.lixunbra.widget.NewLineChartView;

public class HRFragment extends BaseFragment implements ConnHelper.NotifyListener {

    @ViewInject(R.id.measureBtn)
    private TextView measure;

    @ViewInject(R.id.hr_value)
    private TextView hr_value;
    @ViewInject(R.id.nlcv_value)
    private NewLineChartView nlcv_value;

    private SettingCountTimer settingCountTimer;

    /**
     * Only the measure button checks the LEFT connection; the history link opens regardless.
     */
    @OnClick({R.id.ref_top, R.id.measureBtn})
    private void Click(View v) {
        switch (v.getId()) {
            case R.id.measureBtn:
                if (!connHelper.isConn("LEFT")) {
                    ToastTool.showNormalLong(mActivity, R.string.not_conn_left);
                    return;
                }
                if (measure.getTag() == null) {
                    toggleHr();
                } else {
                    // A confirmed stop never reaches saveHrData, so nothing is uploaded for an
                    // interrupted measurement.
                    new SureWithTipDialog(getActivity()) {
                        @Override
                        protected void onSure() {
                            connHelper.registerNotifyListener(null);
                            nlcv_value.clear();
                            settingCountTimer.cancel();
                            measure.setTag(null);
                            measure.setText(R.string.measure);
                        }
                    }.showTitle(R.string.dialog_stop_hr_title);                }

                break;
            case R.id.ref_top:
                showActivity(HrHistoryActivity.class);
                break;
        }
    }

    /**
     * Recreated by each toggleHr, so one measurement's values never mix with another's.
     */
    private StringBuilder hrStr = null;
    private HrEntity hrEntity = null;

    private ConnHelper connHelper = ConnHelper.getHelper();

    private void toggleHr() {

        nlcv_value.clear();

        hrStr = new StringBuilder();
        hrEntity = new HrEntity();

        hrEntity.setDateTime(DateUtil.getDateTime());

        connHelper.registerNotifyListener(this);
        // The listener is registered before readPPG is sent so that early frames reach onNotify.
        connHelper.leftData(LeftData.readPPG());

        // When the countdown ends, this handler drops the listener but sends no closeHrEcg, unlike
        // EcgFragment; closing is left to HrEcgActivity.onDestroy.
        settingCountTimer = new SettingCountTimer(measure, R.string.measure, 120000L, "", new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                connHelper.registerNotifyListener(null);
                measure.setText(R.string.measure);
                saveHrData();
            }
        });
        settingCountTimer.start();
    }

    private void saveHrData() {

        // Requires at least one value plus its trailing comma; for example "72,75," is trimmed to
        // "72,75" before upload.
        if (hrStr.length() > 1) {
            hrStr.deleteCharAt(hrStr.length() - 1);
            hrEntity.setHrStr(hrStr.toString());

            uploadHr(hrEntity);
        }
    }

    private void uploadHr(HrEntity hrEntity) {
        LogUtils.e(hrEntity.getHrStr());
        getHttp().uploadHrData(hrEntity, new RequestListener<DataMessageDTO<HrEntity>>() {
            @Override
            public void onSuccess(DataMessageDTO<HrEntity> response) {}
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (measure.getTag() != null) { // 测量中离开: 停止计时和数据监听
            connHelper.registerNotifyListener(null);
            settingCountTimer.cancel();
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_hr_measure;
    }

    @Override
    protected void init() {

    }

    @Override
    public void onNotify(BleDevice device, byte[] data) {
        if (getActivity() == null)
            return;
        if (device.getDevieType().equals("LEFT")) {
            String strOfData = BleUtil.byte2HexStr(data);
            // The same framing as EcgFragment applies: "73" opens a frame, the next chunk closes
            // it, and only joined hex over 20 characters is parsed.
            if (strOfData.startsWith("73")) {
                stringBuilder = new StringBuilder();
                stringBuilder.append(strOfData);
            } else if (stringBuilder != null) {
                stringBuilder.append(strOfData);
                if (stringBuilder.toString().length() > 20) {
                    getData(stringBuilder);
                }
                stringBuilder = null;
            }
        }
    }

    /**
     * Starts as an empty builder, so a headerless first chunk is still appended and may be parsed.
     */
    private StringBuilder stringBuilder = new StringBuilder();

    private void getData(final StringBuilder stringBuilder) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String leftDataStr = stringBuilder.toString();
                LogUtils.e("debug_瓶装好后的数据==" + leftDataStr);
                LeftData leftData = LeftData.parserFromDevice(BleUtil.hexStr2Byte(leftDataStr));
                int hrValue = leftData.getHr();
                int ppgValue = leftData.getPPG();
                // The all-ones values 255 and 65535 are replaced by 0 before display, storage and
                // plotting.
                if (hrValue == 255)
                    hrValue = 0;
                if (ppgValue == 65535)
                    ppgValue = 0;
                LogUtils.e("debug_left数据==>" + leftData.toString());

                hr_value.setText("" + hrValue);
                // Only the heart rate is stored and uploaded; the PPG value feeds the chart alone.
                hrStr.append(hrValue).append(",");
                nlcv_value.setValue(ppgValue);
            }
        });
    }
}
