/*
 * Lists the logged-in user's ECG records from the local database. On start it shows the stored
 * rows at once, then queries the server. When the response code is "0", it writes the returned
 * records into the database and rebuilds the list from the database. Pull-to-refresh repeats the
 * query, and tapping a row opens the report screen with that record as the "ecg" extra.
 */
package com.selviro.lixunbra.activity.health.hr_ecg;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.ys.module.title.TitleBar;
import com.selviro.lixunbra.R;
import com.selviro.lixunbra.activity.base.BaseActivity;
import com.selviro.lixunbra.adapter.EcgHistoryAdapter;
import com.selviro.lixunbra.dbUtils.EcgEntityUtils;
import com.selviro.lixunbra.entity.EcgEntity;
import com.selviro.lixunbra.net.dto.base.ListMessageDTO;
import com.selviro.lixunbra.net.http.RequestListener;

import java.util.ArrayList;
import java.util.List;

public class EcgHistoryActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.tb_title)
    private TitleBar tb_title;

    @ViewInject(R.id.recyclerView)
    private SwipeMenuRecyclerView recyclerView;

    @ViewInject(R.id.refreshLayout)
    private SwipeRefreshLayout refreshLayout;

    private EcgHistoryAdapter ecgHistoryAdapter;
    /**
     * The adapter holds this same list, and loadLocal only appends to it, so it must be cleared
     * before each reload.
     */
    private ArrayList<EcgEntity> arrayList = new ArrayList<>();


    @Override
    protected void init() {
        tb_title.setTitle(R.string.history_title);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ecgHistoryAdapter = new EcgHistoryAdapter(this) {
            @Override
            public void onItemClick(EcgEntity ecgEntity) {
                super.onItemClick(ecgEntity);

                Intent intent = new Intent(EcgHistoryActivity.this, EcgReportActivity.class);
                intent.putExtra("ecg", ecgEntity);
                startActivity(intent);
            }
        };
        ecgHistoryAdapter.setList(arrayList);
        recyclerView.setAdapter(ecgHistoryAdapter);

        refreshLayout.setOnRefreshListener(this);

        loadLocal();

        requestData();
    }

    public void requestData() {
        getHttp().queryEcgData("", "", new RequestListener<ListMessageDTO<EcgEntity>>() {
            @Override
            public void onSuccess(ListMessageDTO<EcgEntity> response) {
                // For any code other than "0" the list is left unchanged; complete() still stops
                // the refresh spinner.
                if (response.getCode().equals("0")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(false);
                            // Cleared before the insert and reload so rows already shown are not
                            // appended a second time.
                            arrayList.clear();
                            EcgEntityUtils.insertData(response.getData());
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
    protected int setLayoutId() {
        return R.layout.activity_ecg_history;
    }

    @Override
    public void onRefresh() {
        requestData();
    }

    private void loadLocal() {
        // initUserInfo fills info before its id is read. A null result leaves the list as it is,
        // but the adapter is still notified.
        initUserInfo();
        List<EcgEntity> list = EcgEntityUtils.findAll(info.getId());
        if (list != null) {
            arrayList.addAll(list);
        }
        ecgHistoryAdapter.notifyDataSetChanged();
    }

}
