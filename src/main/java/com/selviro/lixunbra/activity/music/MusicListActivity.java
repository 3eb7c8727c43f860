/*
 * Screen that lists music found on the device, lets the user tick tracks, and saves the ticked
 * tracks to the local music table when leaving. init loads the device tracks through
 * SmartBarTool.findMusic and the stored rows from MusicItemDBUtils. It copies the stored select
 * flag onto tracks with the same path and binds that list to the adapter. Tapping an item flips
 * the row's checkbox and the entity's flag. Back, from the button or the system key, rewrites the
 * table with only the selected entities and then finishes.
 */
package com.selviro.lixunbra.activity.music;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ys.module.title.TitleBar;
import com.selviro.lixunbra.R;
import com.selviro.lixunbra.activity.base.BaseActivity;
import com.selviro.lixunbra.adapter.MusicChooseListAdapter;
import com.selviro.lixunbra.adapter.base.BaseRecylerAdapter;
import com.selviro.lixunbra.dbUtils.MusicItemDBUtils;
import com.selviro.lixunbra.entity.MusicEntity;
import com.selviro.lixunbra.utils.SmartBarTool;

import java.util.ArrayList;
import java.util.List;

public class MusicListActivity extends BaseActivity {


    @ViewInject(R.id.recycler_select_list_view)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.title_bar)
    private TitleBar mTitleBar;

    private MusicChooseListAdapter adapter;
    private List<MusicEntity> musicInfos = null;
    /**
     * Holds the same list object as musicInfos, because chooseData changes its first argument in
     * place and returns it.
     */
    private List<MusicEntity> musicInfos2 = null;
    private int checkNum;
    @ViewInject(R.id.back_button)
    private TextView back;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_music_list;
    }

    @Override
    protected void init() {
        mTitleBar.setTitle(R.string.title_music_model);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        musicInfos = SmartBarTool.findMusic(this);
        List<MusicEntity> list = MusicItemDBUtils.findAll();
        musicInfos2 = chooseData(musicInfos, list);
        adapter = new MusicChooseListAdapter(this, (ArrayList) musicInfos2);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter.setOnItemClickListener(mItemOnClickListener);

    }

    /**
     * 实现item的点击事件
     */
    BaseRecylerAdapter.OnItemClickListener mItemOnClickListener = new BaseRecylerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, Object item, int position) {

            // The checkbox in the row view is toggled first, and its new state sets the entity's
            // flag; notifyItemChanged then asks RecyclerView to rebind that row.
            CheckBox cb = (CheckBox) v.findViewById(R.id.music_select_icon_cb);
            cb.toggle();
            if (cb.isChecked()) {
                musicInfos2.get(position).setSelect(true);
                checkNum += 1;
            } else {
                musicInfos2.get(position).setSelect(false);
                checkNum -= 1;
            }
            adapter.notifyItemChanged(position);
        }
    };

    private List<MusicEntity> chooseData(List<MusicEntity> musicInfos, List<MusicEntity> list) {
        // When there are no device tracks, the whole stored selection is deleted and the null or
        // empty list is returned unchanged to init.
        if (musicInfos == null || (musicInfos != null && musicInfos.size() == 0)) {
            MusicItemDBUtils.deleteALL();
            return musicInfos;
        }

        // Each device track is compared with each stored row by path. A stored row whose path is
        // no longer on the device is ignored here and is dropped when backSetData rewrites the
        // table.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < musicInfos.size(); i++) {
                for (int j = 0; j < list.size(); j++) {
                    if (musicInfos.get(i).getMusicPath().equals(list.get(j).getMusicPath())) {
                        musicInfos.get(i).setSelect(list.get(j).getSelect());
                    }
                }
            }
        }
        return musicInfos;
    }

    @OnClick({R.id.back_button})
    private void backOnClick(View v) {
        backSetData();
        finish();
    }

    @Override
    public void onBackPressed() {
        // System back takes the same save-and-finish path as the title back button.
        backOnClick(back);
    }

    private void backSetData() {
        // The table is cleared first and then refilled only with entities whose flag is non-null
        // and true, so deselected tracks and tracks with a null flag leave no row.
        MusicItemDBUtils.deleteALL();
        if (musicInfos2 != null && musicInfos2.size() > 0) {
            for (int i = 0; i < musicInfos2.size(); i++) {
                if (musicInfos2.get(i).getSelect() != null && musicInfos2.get(i).getSelect()) {
                    MusicItemDBUtils.insertMusic(musicInfos2.get(i));
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (musicInfos != null) {
            musicInfos.clear();
            musicInfos = null;
        }

        // Clears the adapter's selection collection. musicInfos2 needs no separate clearing,
        // because it is the list already cleared above.
        if (adapter.getIsSelected() != null) {
            adapter.getIsSelected().clear();
        }
        super.onDestroy();
    }
}
