/*
 * Lists the current user's water records, and each row can be swiped open to a delete button. The
 * list is filled from the local database, then the server is queried, its result is stored and the
 * list is reloaded from the database. If the query fails, the local rows are reloaded. Deleting
 * asks for confirmation and removes the record on the server; only after the server succeeds is it
 * removed from the local database and the list. Tapping a row opens WaterReportActivity with the
 * record as the "water" extra.
 */
package com.selviro.lixunbra.activity.health.water;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.ys.module.title.TitleBar;
import com.selviro.lixunbra.R;
import com.selviro.lixunbra.activity.base.BaseActivity;
import com.selviro.lixunbra.adapter.WaterHistoryAdapter;
import com.selviro.lixunbra.dbUtils.WaterEntityUtils;
import com.selviro.lixunbra.dialog.SureWithTipDialog;
import com.selviro.lixunbra.entity.WaterEntity;
import com.selviro.lixunbra.net.dto.base.DataMessageDTO;
import com.selviro.lixunbra.net.dto.base.ListMessageDTO;
import com.selviro.lixunbra.net.http.RequestListener;
import com.selviro.lixunbra.net.http.ReturnCodeType;
import com.selviro.lixunbra.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class WaterHistoryActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.recyclerView)
    private SwipeMenuRecyclerView recyclerView;
    @ViewInject(R.id.refreshLayout)
    private SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.tb_title)
    private TitleBar tb_title;

    private WaterHistoryAdapter waterHistoryAdapter;
    /**
     * Backing list for the adapter, cleared before each loadLocal because loadLocal only appends.
     * Its indexes are the adapter positions that deleteData receives.
     */
    private ArrayList<WaterEntity> arrayList = new ArrayList<>();



    @Override
    protected int setLayoutId() {
        return R.layout.activity_water_history;
    }

    @Override
    protected void init() {
        tb_title.setTitle(R.string.history_title);
        waterHistoryAdapter = new WaterHistoryAdapter(this) {
            @Override
            public void onItemClick(WaterEntity waterEntity) {
                super.onItemClick(waterEntity);
                Intent intent = new Intent(WaterHistoryActivity.this, WaterReportActivity.class);
                intent.putExtra("water", waterEntity);
                startActivity(intent);
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Each row's swipe menu comes from swipeMenuCreator, and taps on its items go to listener.
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);

        recyclerView.setSwipeMenuItemClickListener(listener);
        refreshLayout.setOnRefreshListener(this);
        waterHistoryAdapter.setList(arrayList);
        recyclerView.setAdapter(waterHistoryAdapter);
        // Local rows appear first, and requestData then rebuilds the list.
        loadLocal();
        requestData();


    }


    public void requestData() {
        getHttp().queryWaterData("", "", new RequestListener<ListMessageDTO<WaterEntity>>() {
            @Override
            public void onSuccess(ListMessageDTO<WaterEntity> messageDTO) {
                // Only code "0" replaces the list, and the server rows reach it through the
                // database.
                if (messageDTO.getCode().equals("0")) {
                    refreshLayout.setRefreshing(false);
                    arrayList.clear();
                    WaterEntityUtils.insertData(messageDTO.getData());
                    loadLocal();
                }
                LogUtils.e("debug=response:" + messageDTO.getCode());
            }

            @Override
            public boolean onError(ReturnCodeType codeType, ListMessageDTO<WaterEntity> messageDTO) {
                // On error the list is rebuilt from local storage so stored rows stay visible; the
                // base onError result is returned unchanged.
                arrayList.clear();
                loadLocal();
                return super.onError(codeType, messageDTO);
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
     * Appends the current user's stored rows and notifies the adapter. Callers clear arrayList
     * first to avoid duplicates.
     */
    private void loadLocal() {
        initUserInfo();
        List<WaterEntity> data = WaterEntityUtils.findAll(info.getId());
        if (data != null) {
            arrayList.addAll(data);
        }
        waterHistoryAdapter.notifyDataSetChanged();
    }


    @OnRadioGroupCheckedChange(R.id.selfTag_rg)
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (group.getCheckedRadioButtonId()) {
            default:
                break;
        }
    }




    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {

            // Each row gets one right-side item, a red delete button at full row height, which is
            // menu position 0.
            rightMenu.addMenuItem(new SwipeMenuItem(WaterHistoryActivity.this)
                    .setBackgroundColor(Color.parseColor("#FF555B"))
                    .setText(R.string.delete)
                    .setTextColor(Color.parseColor("#FFFFFF"))
                    .setWidth(ViewUtil.dip2px(70.0f))
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT));
        }
    };


    /**
     * RecyclerView的Item的Menu点击监听。
     */
    private SwipeMenuItemClickListener listener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            int adapterPosition = menuBridge.getAdapterPosition();
            // Position 0 is the delete item, the only item the creator adds.
            if (menuBridge.getPosition() == 0) {
                deleteData(adapterPosition);
            }
        }
    };


    /**
     * position is the adapter position from the swipe menu and indexes arrayList directly.
     */
    private void deleteData(final int position) {
        new SureWithTipDialog(this) {
            @Override
            protected void onSure() {
                getHttp().deleteWater(arrayList.get(position).getWaterId(), new RequestListener<DataMessageDTO>() {
                    @Override
                    public void onSuccess(DataMessageDTO messageDTO) {
                        // Local removal happens only inside the server success callback.
                        WaterEntityUtils.delete(arrayList.get(position));
                        arrayList.remove(position);
                        // Hands the shortened list back to the adapter and closes the open swipe
                        // menu.
                        waterHistoryAdapter.setList(arrayList);
                        recyclerView.smoothCloseMenu();
                    }
                });
            }

            @Override
            public void onCancel() {
                super.onCancel();
                // Cancelling closes the swipe menu so the row returns to its normal state.
                recyclerView.smoothCloseMenu();
            }
        }.showOutTitle(R.string.sure_delete_title, R.string.sure_delete_title_msg)
                .buttonText(R.string.cancel, R.string.delete)
                .buttonColor(R.color.dialog_delete_left_color, R.color.dialog_delete_right_color);
    }

}
