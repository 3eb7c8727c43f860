/*
 * Records a two-minute ECG trace from the device registered as "LEFT". Tapping measure resets the
 * chart and buffers, subscribes this fragment to BLE notifications, sends the read-ECG command and
 * starts a 120000 ms countdown on the button. Notifications are joined into frames, parsed on the
 * UI thread, plotted, and appended to a comma-separated sample string. When the countdown ends,
 * the subscription is dropped, the stream is closed and the string is uploaded, and a successful
 * response is stored locally. The button's tag acts as the running flag: null starts a
 * measurement, and anything else asks whether to stop.
 */
package com.selviro.lixunbra.activity.health.hr_ecg;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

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
import com.selviro.lixunbra.dbUtils.EcgEntityUtils;
import com.selviro.lixunbra.dialog.SureWithTipDialog;
import com.selviro.lixunbra.entity.EcgEntity;
import com.selviro.lixunbra.fragment.base.BaseFragment;
import com.selviro.lixunbra.net.dto.base.DataMessageDTO;
import com.selviro.lixunbra.net.http.RequestListener;
import com.selviro.lixunbra.utils.DateUtil;
import com.selviro.lixunbra.widget.NewLineChartView;

public class EcgFragment extends BaseFragment implements ConnHelper.NotifyListener {

    @ViewInject(R.id.nlcv_value)
    private NewLineChartView nlcv_value;

    @ViewInject(R.id.measure)
    private Button measure;

    private SettingCountTimer settingCountTimer;

    /**
     * Only the measure button needs the LEFT connection, so the history link works while
     * disconnected.
     */
    @OnClick({R.id.ref_top, R.id.measure})
    private void Click(View v) {
        switch (v.getId()) {
            case R.id.measure:
                if (!connHelper.isConn("LEFT")) {
                    ToastTool.showNormalLong(mActivity, R.string.not_conn_left);
                    return;
                }
                if (measure.getTag() == null) {
                    toggleEcg();
                } else {
                    // A confirmed stop resets the chart, timer, tag and label but never calls
                    // saveEcgData, so samples gathered so far are neither uploaded nor stored.
                    new SureWithTipDialog(getActivity()) {
                        @Override
                        protected void onSure() {
                            connHelper.registerNotifyListener(null);
                            nlcv_value.clear();
                            settingCountTimer.cancel();
                            measure.setTag(null);
                            measure.setText(R.string.measure);
                        }
                    }.showTitle(R.string.dialog_stop_ecg_title);
                }

                break;
            case R.id.ref_top:
                showActivity(EcgHistoryActivity.class);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on every resume, and closeHrEcg is sent in onDestroy, so returning from the history
        // screen reopens the stream.
        connHelper.leftData(LeftData.openHrEcg());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        connHelper.leftData(LeftData.closeHrEcg());
        if (measure.getTag() != null) { // 测量中离开: 停止计时和数据监听
            connHelper.registerNotifyListener(null);
            settingCountTimer.cancel();
        }
    }

    private ConnHelper connHelper = ConnHelper.getHelper();

    /**
     * Recreated by each toggleEcg, so they hold only the current measurement; getData appends to
     * ecgStr.
     */
    private StringBuilder ecgStr = null;
    private EcgEntity ecgEntity = null;

    private void toggleEcg() {

        ecgStr = new StringBuilder();
        ecgEntity = new EcgEntity();

        nlcv_value.clear();
        // The record is stamped with the start time of the measurement, not its end.
        ecgEntity.setDateTime(DateUtil.getDateTime());

        // The listener is registered before readECG is sent so that the first frames the command
        // produces reach onNotify.
        connHelper.registerNotifyListener(this);
        connHelper.leftData(LeftData.readECG());

        // 120000 ms is two minutes; the handler runs when the countdown finishes and is the only
        // path that saves data.
        settingCountTimer = new SettingCountTimer(measure, R.string.measure, 120000L, "", new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                measure.setText(R.string.measure);
                connHelper.registerNotifyListener(null);
                // Unlike a user stop, a finished countdown also closes the stream before saving.
                connHelper.leftData(LeftData.closeHrEcg());
                saveEcgData();
            }
        });
        settingCountTimer.start();
    }

    private void saveEcgData() {

        // A length above 1 means at least one value plus its trailing comma; for example "0,"
        // becomes "0". An empty builder skips the upload entirely.
        if (ecgStr.length() > 1) {
            ecgStr.deleteCharAt(ecgStr.length() - 1);
            ecgEntity.setEcgStr(ecgStr.toString());

            uploadEcg(ecgEntity);
        }
    }

    private void uploadEcg(EcgEntity ecgEntity) {
        LogUtils.e(ecgEntity.getEcgStr());
        getHttp().uploadEcgData(ecgEntity, new RequestListener<DataMessageDTO<EcgEntity>>() {
            @Override
            public void onSuccess(DataMessageDTO<EcgEntity> response) {
                // The entity returned by the server, not the local one, is inserted, so the
                // history screen shows the server's copy.
                EcgEntityUtils.insertData(response.getData());
            }
        });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_ecg_measure;
    }

    @Override
    protected void init() {

    }

    @Override
    public void onNotify(BleDevice device, byte[] data) {
        // Notifications can arrive after the fragment is detached, and getData needs getActivity
        // for runOnUiThread.
        if (getActivity() == null)
            return;
        if (device.getDevieType().equals("LEFT")) {
            String strOfData = BleUtil.byte2HexStr(data);
            // A chunk whose hex starts with "73" opens a frame, and the next chunk closes it. The
            // joined hex is parsed only if it is over 20 characters (more than 10 bytes); for
            // example 16 + 4 bytes gives 40 characters and is parsed. Nulling the builder makes
            // stray chunks ignored until the next "73".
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
     * Starts as an empty builder rather than null, so a first chunk arriving without a "73" header
     * is still appended and may be parsed.
     */
    private StringBuilder stringBuilder = new StringBuilder();

    /**
     * The parameter shadows the field, and the Runnable keeps this reference, so onNotify setting
     * the field to null right after does not affect the parse.
     */
    private void getData(final StringBuilder stringBuilder) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String leftDataStr = stringBuilder.toString();
                LogUtils.e("debug_notify_拼接好后的数据==" + leftDataStr);
                LeftData leftData = LeftData.parserFromDevice(BleUtil.hexStr2Byte(leftDataStr));
                int ecgValue = leftData.getECG();
                // 65535 is replaced by 0 in both the chart and the stored string.
                if (ecgValue == 65535) {
                    ecgValue = 0;
                }
                ecgStr.append(ecgValue).append(",");
                nlcv_value.setValue(ecgValue);
            }
        });
    }
}
