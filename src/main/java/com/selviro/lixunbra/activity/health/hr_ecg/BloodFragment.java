/*
 * Fragment version of the blood-pressure measurement that collects every parsed reading of a run
 * instead of only the last one. A click on the measure button, with the "LEFT" device connected,
 * sends the read-blood and read-ECG commands, registers for notifications, shows a tips line and
 * starts a progress view with 120 and a countdown timer of 120000. Notification packets are joined
 * into frames in the same way as the activity, each parsed pair is appended to bloodStr, and after
 * the progress view finishes the live value is also shown. When the timer ends the fragment
 * unregisters, sends the close command and trims the collected string onto the entity.
 */
package com.selviro.lixunbra.activity.health.hr_ecg;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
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
import com.selviro.lixunbra.dbUtils.EcgEntityUtils;
import com.selviro.lixunbra.dialog.SureStopDialog;
import com.selviro.lixunbra.entity.BloodEntity;
import com.selviro.lixunbra.entity.EcgEntity;
import com.selviro.lixunbra.fragment.base.BaseFragment;
import com.selviro.lixunbra.net.dto.base.DataMessageDTO;
import com.selviro.lixunbra.net.http.RequestListener;
import com.selviro.lixunbra.utils.DateUtil;
import com.selviro.lixunbra.view.CutProgressView;

public class BloodFragment extends BaseFragment implements ConnHelper.NotifyListener {
    @ViewInject(R.id.measure)
    private Button measure;
    @ViewInject(R.id.bloodTipsTv)
    private TextView bloodTipsTv;
    @ViewInject(R.id.cutProgressView)
    private CutProgressView cutProgressView;
    @ViewInject(R.id.bloodTv)
    private TextView bloodTv;
    private ConnHelper connHelper = ConnHelper.getHelper();
    private StringBuilder bloodStr = null;
    private BloodEntity bloodEntity = null;
    /**
     * Set only by the progress view's finish callback; before that, frames are recorded but not
     * displayed.
     */
    private boolean enableShowBloodValue = false;

    private SettingCountTimer settingCountTimer;
    /**
     * Frame buffer shared by onNotify across notifications; nulled after each completed frame
     * until the next "73" packet.
     */
    private StringBuilder stringBuilder = new StringBuilder();

    @Override
    protected void init() {
        cutProgressView.setProgressCallback(new CutProgressView.ProgressCallback() {
            @Override
            public void onFinish() {
                enableShowBloodValue = true;
            }
        });
        // Shows the placeholder "-/-" in the same large-value, small-unit format used for live
        // readings.
        bloodTv.setText(Html.fromHtml(getHtmlText("-/-")));
    }

    @OnClick({R.id.ref_top, R.id.measure})
    private void Click(View v) {
        switch (v.getId()) {
            case R.id.ref_top:
                showActivity(BloodHistoryActivity.class);
                break;
            case R.id.measure:
                if (!connHelper.isConn("LEFT")) {
                    ToastTool.showNormalLong(mActivity, R.string.not_conn_left);
                    return;
                }
                // A null tag means idle; the tips line is visible only while a measurement runs
                // and is hidden again by the stop dialog.
                if (measure.getTag() == null) {
                    toggleBlood();
                    bloodTipsTv.setVisibility(View.VISIBLE);
                    cutProgressView.start(120);
                } else {
                    new SureStopDialog(getActivity()) {
                        @Override
                        protected void onSure() {
                            connHelper.registerNotifyListener(null);
                            settingCountTimer.cancel();
                            measure.setTag(null);
                            measure.setText(R.string.measure_temp);
                            bloodTipsTv.setVisibility(View.GONE);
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
        bloodStr = new StringBuilder();
        bloodEntity = new BloodEntity();
        bloodEntity.setDateTime(DateUtil.getDateTime());
        connHelper.registerNotifyListener(this);
        connHelper.leftData(LeftData.readBlood());
        // Unlike the activity, the ECG read command is sent as well.
        connHelper.leftData(LeftData.readECG());
        //倒计时
        settingCountTimer = new SettingCountTimer(measure, R.string.measure, 120000L, "", new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The listener is removed and the close command sent before the collected string
                // is trimmed and set on the entity.
                measure.setText(R.string.measure);
                connHelper.registerNotifyListener(null);
                connHelper.leftData(LeftData.closeHrEcg());
                saveBloodData();
            }
        });
        settingCountTimer.start();
    }

    /**
     * 保存血压数据
     **/
    private void saveBloodData() {
        // Drops the trailing comma left by getData, so "130,85,128,84," becomes "130,85,128,84";
        // an empty buffer, when no frame was parsed, leaves the entity's string unset.
        if (bloodStr.length() > 1) {
            bloodStr.deleteCharAt(bloodStr.length() - 1);
            bloodEntity.setBloodStr(bloodStr.toString());
        }
    }

    private void uploadEcg(EcgEntity ecgEntity) {
        LogUtils.e(ecgEntity.getEcgStr());
        getHttp().uploadEcgData(ecgEntity, new RequestListener<DataMessageDTO<EcgEntity>>() {
            @Override
            public void onSuccess(DataMessageDTO<EcgEntity> dto) {
                EcgEntityUtils.insertData(dto.getData());
            }
        });

    }

    @Override
    public void onNotify(BleDevice mBleDevice, byte[] value) {
        // Returns early once the fragment is detached, since getData needs the activity to reach
        // the UI thread.
        if (getActivity() == null) return;
        if (mBleDevice.getDevieType().equals("LEFT")) {
            String hexStr = BleUtil.byte2HexStr(value);
            // A "73" packet starts the buffer and the next packet completes it; the pair is parsed
            // only if the joined hex exceeds 20 characters, after which the buffer is nulled until
            // the next "73".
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
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String stringB = stringBuilder.toString();
                LogUtils.e("debug_notify_拼接好后的数据==" + stringB);
                LeftData data = LeftData.parserFromDevice(BleUtil.hexStr2Byte(stringB));
                int bloodH = data.getBloodH();
                int bloodL = data.getBloodL();
                //异常值过滤
                if (bloodH == 255) {
                    bloodH = 0;
                }
                if (bloodL == 255) {
                    bloodL = 0;
                }
                bloodStr.append(bloodH).append(",");
                bloodStr.append(bloodL).append(",");
                if (enableShowBloodValue) {
                    bloodTv.setText(Html.fromHtml(getHtmlText(bloodH + "/" + bloodL)));
                }
            }
        });
    }

    /**
     * For "120/80" returns "<big>120/80</big><small>mmHg</small>", which callers render through
     * Html.fromHtml.
     */
    public static String getHtmlText(String text) {
        return "<big>" + text + "</big>" + "<small>" + "mmHg" + "</small>";
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_blood_measure;
    }
}
