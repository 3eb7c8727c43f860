/*
 * Lists the current user's blood-pressure records, showing the local database copy first and then
 * refreshing it from the server. init binds the adapter to arrayList, and loadLocal fills that
 * list from the database. requestData asks the server; on a code of "0" it clears the list, stores
 * the returned records locally and reloads them, so the screen shows what the database holds after
 * the insert. Pulling down the list calls requestData again, and the refresh spinner is stopped
 * both on success and when the request completes.
 */
package com.selviro.lixunbra.activity.health.blood;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.ys.module.title.TitleBar;
import com.selviro.lixunbra.R;
import com.selviro.lixunbra.activity.base.BaseActivity;
import com.selviro.lixunbra.adapter.BloodHistoryAdapter;
import com.selviro.lixunbra.dbUtils.BloodEntityUtils;
import com.selviro.lixunbra.entity.BloodEntity;
import com.selviro.lixunbra.net.dto.base.ListMessageDTO;
import com.selviro.lixunbra.net.http.RequestListener;

import java.util.ArrayList;
import java.util.List;

public class BloodHistoryActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.tb_title)
    private TitleBar tb_title;
    @ViewInject(R.id.recyclerView)
    private SwipeMenuRecyclerView recyclerView;
    @ViewInject(R.id.refreshLayout)
    private SwipeRefreshLayout refreshLayout;
    private BloodHistoryAdapter bloodHistoryAdapter;
    /**
     * Handed to the adapter in init; loadLocal and requestData change this list and then notify
     * the adapter.
     */
    private ArrayList<BloodEntity> arrayList = new ArrayList<>();

    @Override
    protected void init() {
        tb_title.setTitle(R.string.history_title);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        bloodHistoryAdapter = new BloodHistoryAdapter(this);
        bloodHistoryAdapter.setList(arrayList);
        recyclerView.setAdapter(bloodHistoryAdapter);
        refreshLayout.setOnRefreshListener(this);
        loadLocal();
        requestData();

    }

    public void requestData() {
        getHttp().queryBloodData("", "", new RequestListener<ListMessageDTO<BloodEntity>>() {
            @Override
            public void onSuccess(ListMessageDTO<BloodEntity> dto) {
                if (dto.getCode().equals("0")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(false);
                            // Clearing before loadLocal matters because loadLocal only appends;
                            // without it each successful refresh would list the earlier rows again
                            // next to the reloaded ones.
                            arrayList.clear();
                            BloodEntityUtils.insertData(dto.getData());
                            loadLocal();
                        }
                    });
                }
            }

            @Override
            public void complete() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onRefresh() {
        requestData();
    }

    private void loadLocal() {
        initUserInfo();
        // Reads by the id of the user loaded by initUserInfo; a null result leaves the list
        // unchanged, but the adapter is notified either way.
        List<BloodEntity> data = BloodEntityUtils.findAll(info.getId());
        if (data != null){
            arrayList.addAll(data);
        }
        bloodHistoryAdapter.notifyDataSetChanged();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_ecg_history;
    }
}
