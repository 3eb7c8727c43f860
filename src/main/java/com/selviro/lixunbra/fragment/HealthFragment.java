/*
 * Shows the latest water, temperature and step readings stored in the local database, and opens
 * the measurement screen for each health item. On init it refreshes those tables from the server
 * through a chain of three requests: water, then temperature, then steps. Each request starts only
 * after the previous one finishes or hits a network error, and each success inserts rows and
 * repaints the summary. loadLastResult is the single repaint path, run on init, on resume, when
 * the page becomes visible, and from request callbacks through updateLocal.
 */
package com.selviro.lixunbra.fragment;

import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ys.module.title.TitleBar;
import com.selviro.lixunbra.R;
import com.selviro.lixunbra.activity.health.blood.BloodMeasureActivity;
import com.selviro.lixunbra.activity.health.cycle.CycleCalculateActivity;
import com.selviro.lixunbra.activity.health.hr_ecg.HrEcgActivity;
import com.selviro.lixunbra.activity.health.step.StepInfoActivity;
import com.selviro.lixunbra.activity.health.temp.TempMeasureActivity;
import com.selviro.lixunbra.activity.health.water.WaterMeasureActivity;
import com.selviro.lixunbra.dbUtils.StepEntityUtils;
import com.selviro.lixunbra.dbUtils.TempEntityUtils;
import com.selviro.lixunbra.dbUtils.WaterEntityUtils;
import com.selviro.lixunbra.entity.StepEntity;
import com.selviro.lixunbra.entity.TempEntity;
import com.selviro.lixunbra.entity.WaterEntity;
import com.selviro.lixunbra.fragment.base.BaseFragment;
import com.selviro.lixunbra.net.dto.base.ListMessageDTO;
import com.selviro.lixunbra.net.http.RequestListener;

/**
 * @Desc: 我的健康
 */
public class HealthFragment extends BaseFragment {


    @ViewInject(R.id.last_tempTv)
    private TextView last_tempTv;

    @ViewInject(R.id.last_waterTv)
    private TextView last_waterTv;

    @ViewInject(R.id.lastStepTv)
    private TextView lastStepTv;
    @ViewInject(R.id.tb_title)
    private TitleBar tb_title;

    @Override
    protected void init() {
        tb_title.setTitle(R.string.home_persion_two_text);
        tb_title.gone();

        // Server sync starts only here, so it runs once per view creation, while loadLastResult
        // paints whatever is already stored before the requests return.
        queryData();
        loadLastResult();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadLastResult();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visibility hint can arrive before the fragment is attached, when mActivity and the
        // views are not ready, so it returns early then.
        if (getActivity() == null) {
            return;
        }
        if (isVisibleToUser) {
            loadLastResult();
        }
    }

    private void loadLastResult() {
        // User info is reloaded first because the water and temperature lookups are keyed by the
        // current user's id; steps are looked up with an empty string instead. A null result
        // leaves the previous text in place.
        mActivity.initUserInfo();
        WaterEntity waterEntity = WaterEntityUtils.findLast(mActivity.info.getId());
        if (waterEntity != null) {
            last_waterTv.setText(waterEntity.getLastWater() + "%");
        }

        TempEntity tempEntity = TempEntityUtils.findLast(mActivity.info.getId());
        if (tempEntity != null) {
            last_tempTv.setText(tempEntity.getAvgTemp() + "°C");
        }

        StepEntity stepEntity = StepEntityUtils.findLast("");
        if (stepEntity != null) {
            lastStepTv.setText(stepEntity.getTotalStep() + getString(R.string.unit_step));
        }


    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_health;
    }

    @OnClick({R.id.item_blood, R.id.item_cycle, R.id.item_hr_ecg, R.id.item_step, R.id.item_temp, R.id.item_water})
    private void click(View view) {

        switch (view.getId()) {
            case R.id.item_blood:
                showActivity(BloodMeasureActivity.class);
                break;
            case R.id.item_cycle:
                showActivity(CycleCalculateActivity.class);
                break;
            case R.id.item_hr_ecg:
                showActivity(HrEcgActivity.class);
                break;
            case R.id.item_step:
                showActivity(StepInfoActivity.class);
                break;
            case R.id.item_temp:
                showActivity(TempMeasureActivity.class);
                break;
            case R.id.item_water:
                showActivity(WaterMeasureActivity.class);
                break;
            default:
                break;
        }

    }

    private void queryData() {
        getHttp().queryWaterData("", "", new RequestListener<ListMessageDTO<WaterEntity>>() {
            @Override
            public void onSuccess(ListMessageDTO<WaterEntity> dto) {
                // A code of "0" marks success; on any other code nothing is stored, but the
                // summary is still repainted and the chain still moves on.
                if (dto.getCode().equalsIgnoreCase("0")) {
                    WaterEntityUtils.insertData(dto.getData());
                }
                updateLocal();
                queryTemp();
            }

            @Override
            public void netError() {
                // On a network error the chain skips the repaint and goes straight to the
                // temperature request, so one failure does not block the others.
                super.netError();
                queryTemp();
            }
        });
    }

    private void queryTemp() {
        getHttp().queryTempData("", "", new RequestListener<ListMessageDTO<TempEntity>>() {
            @Override
            public void onSuccess(ListMessageDTO<TempEntity> dto) {
                if (dto.getCode().equalsIgnoreCase("0")) {
                    TempEntityUtils.insertData(dto.getData());
                }
                updateLocal();
                queryStep();
            }

            @Override
            public void netError() {
                super.netError();
                queryStep();
            }
        });
    }

    private void queryStep() {
        // Steps are the last link. The summary is repainted on start, showing stored data before
        // the response, and again after the insert; with no netError override, a network failure
        // simply ends the chain.
        getHttp().queryStepData(new RequestListener<ListMessageDTO<StepEntity>>() {
            @Override
            public void onSuccess(ListMessageDTO<StepEntity> dto) {
                if (dto.getCode().equalsIgnoreCase("0")) {
                    StepEntityUtils.insertData(dto.getData());
                }
                updateLocal();
            }

            @Override
            public void onStart() {
                super.onStart();
                updateLocal();
            }
        });
    }

    private void updateLocal() {
        // Callbacks can arrive after the fragment is detached; a null activity skips the repaint,
        // otherwise it is posted to the UI thread.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadLastResult();
                }
            });
        }
    }

}
