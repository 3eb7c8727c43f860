/*
 * Lists the logged-in user's heart-rate records from the local database. It shows stored rows
 * first, then queries the server. When the response code is "0", it writes the returned records
 * into the database and reloads from it. Pull-to-refresh repeats the query, and tapping a row
 * opens the report screen with that record as the "hr" extra.
 */
package com.selviro.lixunbra.activity.health.hr_ecg;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;

import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.ys.module.title.TitleBar;
import com.selviro.lixunbra.R;
import com.selviro.lixunbra.activity.base.BaseActivity;
import com.selviro.lixunbra.adapter.HrHistoryAdapter;
import com.selviro.lixunbra.dbUtils.HrEntityUtils;
import com.selviro.lixunbra.entity.HrEntity;
import com.selviro.lixunbra.net.dto.base.ListMessageDTO;
import com.selviro.lixunbra.net.http.RequestListener;

import java.util.ArrayList;
import java.util.List;

public class HrHistoryActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.tb_title)
    private TitleBar tb_title;

    @ViewInject(R.id.recyclerView)
    private SwipeMenuRecyclerView recyclerView;

    @ViewInject(R.id.refreshLayout)
    private SwipeRefreshLayout refreshLayout;

    private HrHistoryAdapter hrHistoryAdapter;
    /**
     * The adapter shares this list, and loadLocal appends to it, so it is cleared before each
     * server-driven reload.
     */
    private ArrayList<HrEntity> arrayList = new ArrayList<>();


    @Override
    protected void init() {
        tb_title.setTitle(R.string.history_title);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        hrHistoryAdapter = new HrHistoryAdapter(this) {
            @Override
            public void onItemClick(HrEntity hrEntity) {
                super.onItemClick(hrEntity);

                Intent intent = new Intent(HrHistoryActivity.this, HrReportActivity.class);
                intent.putExtra("hr", hrEntity);
                startActivity(intent);
            }
        };
        hrHistoryAdapter.setList(arrayList);
        recyclerView.setAdapter(hrHistoryAdapter);

        refreshLayout.setOnRefreshListener(this);

        loadLocal();
        requestData();
    }

    public void requestData() {
        getHttp().queryHrData("", "", new RequestListener<ListMessageDTO<HrEntity>>() {
            @Override
            public void onSuccess(final ListMessageDTO<HrEntity> response) {
                // For any other code the list stays as it was; the code is logged in every case,
                // and complete() stops the spinner.
                if (response.getCode().equals("0")) {
                    HrHistoryActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(false);
                            // Cleared before the insert and reload so rows already listed are not
                            // appended again.
                            arrayList.clear();
                            HrEntityUtils.insertData(response.getData());
                            loadLocal();
                        }
                    });
                }
                LogUtils.e("debug=response:" + response.getCode());
            }

            @Override
            public void complete() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_hr_history;
    }

    @Override
    public void onRefresh() {
        requestData();
    }

    private void loadLocal() {
        // initUserInfo must run before info.getId so that only the current user's records are
        // read.
        initUserInfo();
        List<HrEntity> list = HrEntityUtils.findAll(info.getId());
        if (list != null) {
            arrayList.addAll(list);
        }
        // Hands the same list back to the adapter instead of calling notifyDataSetChanged, as the
        // ECG history does.
        hrHistoryAdapter.setList(arrayList);
    }
}
