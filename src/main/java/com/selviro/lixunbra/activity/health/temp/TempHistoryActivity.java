/*
 * Shows the signed-in user's temperature records in a list. The local database is read first so
 * the list fills at once. A server query then writes its rows to the database, and the list is
 * rebuilt from the database. Pull-to-refresh repeats the server query, and tapping a row opens
 * TempReportActivity with that record passed as the serializable "temp" extra. The arrayList
 * handed to the adapter in init is the one loadLocal later fills, and each fill ends with
 * notifyDataSetChanged.
 */
package com.selviro.lixunbra.activity.health.temp;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;

import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.ys.module.title.TitleBar;
import com.selviro.lixunbra.R;
import com.selviro.lixunbra.activity.base.BaseActivity;
import com.selviro.lixunbra.adapter.TempHistoryAdapter;
import com.selviro.lixunbra.dbUtils.TempEntityUtils;
import com.selviro.lixunbra.entity.TempEntity;
import com.selviro.lixunbra.net.dto.base.ListMessageDTO;
import com.selviro.lixunbra.net.http.RequestListener;

import java.util.ArrayList;
import java.util.List;

public class TempHistoryActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.recyclerView)
    private SwipeMenuRecyclerView recyclerView;
    @ViewInject(R.id.refreshLayout)
    private SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.tb_title)
    private TitleBar tb_title;

    private TempHistoryAdapter tempHistoryAdapter;
    /**
     * Backing list for the adapter. It is cleared before each reload because loadLocal only
     * appends.
     */
    private ArrayList<TempEntity> arrayList = new ArrayList<>();

    @Override
    protected int setLayoutId() {
        return R.layout.activity_temp_history;
    }

    @Override
    protected void init() {
        tb_title.setTitle(R.string.history_title);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        tempHistoryAdapter = new TempHistoryAdapter(this) {
            @Override
            public void onItemClick(TempEntity tempEntity) {
                super.onItemClick(tempEntity);
                Intent intent = new Intent(TempHistoryActivity.this, TempReportActivity.class);
                intent.putExtra("temp", tempEntity);
                startActivity(intent);
            }
        };
        tempHistoryAdapter.setList(arrayList);
        recyclerView.setAdapter(tempHistoryAdapter);
        refreshLayout.setOnRefreshListener(this);
        // The local load runs before the network request, so stored rows are on screen while the
        // request is pending.
        loadLocal();
        requestData();

    }


    public void requestData() {
        getHttp().queryTempData("", "", new RequestListener<ListMessageDTO<TempEntity>>() {
            @Override
            public void onSuccess(ListMessageDTO<TempEntity> messageDTO) {
                // Only a "0" code counts as success; any other code leaves the list and the
                // database unchanged.
                if (messageDTO.getCode().equals("0")) {
                    refreshLayout.setRefreshing(false);
                    // Server rows are written to the database and then read back through
                    // loadLocal, so the list shows what findAll returns for the current user
                    // rather than the raw response.
                    arrayList.clear();
                    TempEntityUtils.insertData(messageDTO.getData());
                    loadLocal();
                }
                LogUtils.e("debug=response:" + messageDTO.getCode());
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

    /**
     * Appends and never replaces, so calling it without clearing arrayList first would duplicate
     * every row. A null result from findAll adds nothing but still notifies the adapter.
     */
    private void loadLocal() {
        // Refreshes the user info before info.getId() is read to filter the query.
        initUserInfo();
        List<TempEntity> data = TempEntityUtils.findAll(info.getId());
        if (data != null) {
            arrayList.addAll(data);
        }
        tempHistoryAdapter.notifyDataSetChanged();
    }
}
