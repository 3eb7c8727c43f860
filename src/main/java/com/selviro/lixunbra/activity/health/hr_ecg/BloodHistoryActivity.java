/*
 * Blood-pressure history screen that sets a title, a vertical list and an adapter bound to
 * arrayList. It wires pull-to-refresh so that both startup and each pull call requestData.
 */
package com.selviro.lixunbra.activity.health.hr_ecg;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.ys.module.title.TitleBar;
import com.selviro.lixunbra.R;
import com.selviro.lixunbra.activity.base.BaseActivity;
import com.selviro.lixunbra.adapter.BloodHistoryAdapter;
import com.selviro.lixunbra.entity.BloodEntity;

import java.util.ArrayList;

public class BloodHistoryActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.tb_title)
    private TitleBar tb_title;
    @ViewInject(R.id.recyclerView)
    private SwipeMenuRecyclerView recyclerView;
    @ViewInject(R.id.refreshLayout)
    private SwipeRefreshLayout refreshLayout;
    private BloodHistoryAdapter bloodHistoryAdapter;
    /**
     * Starts empty and is the list handed to the adapter through setList in init.
     */
    private ArrayList<BloodEntity> arrayList = new ArrayList<>();

    @Override
    protected void init() {
        tb_title.setTitle(R.string.history_title);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // An anonymous subclass with an empty body, so the adapter behaves as a plain
        // BloodHistoryAdapter.
        bloodHistoryAdapter = new BloodHistoryAdapter(this) {
        };
        bloodHistoryAdapter.setList(arrayList);
        recyclerView.setAdapter(bloodHistoryAdapter);
        refreshLayout.setOnRefreshListener(this);
        requestData();
    }

    @Override
    public void onRefresh() {
        requestData();
    }

    public void requestData() {
    }

    @Override
    protected int setLayoutId() {
        // Reuses the ECG history layout, which has to provide the title bar, recycler view and
        // refresh layout ids injected above.
        return R.layout.activity_ecg_history;
    }
}
