/*
 * Binds a list of MusicEntity rows into the music_item layout for a RecyclerView, showing the
 * name, the artist, the size text and a visible checkbox on each row. The constructor stores the
 * caller's list and fills a static position-to-Boolean map with false for every index. Callers can
 * read or replace that map through the static accessors. Each row's checkbox is set from the
 * entity's own select flag, not from that map.
 */
package com.selviro.lixunbra.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.selviro.lixunbra.R;
import com.selviro.lixunbra.activity.base.BaseActivity;
import com.selviro.lixunbra.adapter.base.BaseRecylerAdapter;
import com.selviro.lixunbra.entity.MusicEntity;

import java.util.ArrayList;
import java.util.HashMap;

public class MusicChooseListAdapter extends BaseRecylerAdapter<MusicEntity> {


    //用来控制CheckBox的选中状况
    private static HashMap<Integer, Boolean> isSelected;

    public MusicChooseListAdapter(BaseActivity mContext, ArrayList<MusicEntity> pList) {//初始化，拿到歌曲的list
        super(mContext);
        isSelected = new HashMap<Integer, Boolean>();
        // mList must be assigned before initDate runs, because initDate sizes the map from it.
        this.mList = pList;
        initDate();
    }

    private void initDate() {//在进入的时候给所有的歌曲是否选中赋false值
        for (int i = 0; i < mList.size(); i++) {
            // Keys are list positions, so the map only matches rows while the list keeps its order
            // and length.
            getIsSelected().put(i, false);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(createView(parent, R.layout.music_item));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        ViewHolder holder1 = (ViewHolder) holder;
        MusicEntity entity = mList.get(position);
        // Returning early on a null entry leaves a recycled row showing whatever it was last bound
        // to.
        if (entity == null) return;

        holder1.selectCb.setVisibility(View.VISIBLE);
        holder1.musicName.setText(entity.getMusicName());//歌名
        // The literal "<unknown>" author is replaced by a localized string; any other author text
        // is shown as it is.
        if (entity.getMusicAuthor().equals("<unknown>")) {
            holder1.musicArtist.setText(R.string.unknow_musicer);
        } else {
            holder1.musicArtist.setText(entity.getMusicAuthor());//歌手
        }
        holder1.musicTotalTime.setText(entity.getMusicSize() == null ? "" : entity.getMusicSize());//播放时间
        // A null select flag counts as unchecked, so every bind sets the checkbox explicitly and a
        // recycled row never keeps an older state.
        holder1.selectCb.setChecked(entity.getSelect() == null ? false : entity.getSelect());
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        MusicChooseListAdapter.isSelected = isSelected;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.music_name_tv)
        public TextView musicName;
        @ViewInject(R.id.music_artist_tv)
        public TextView musicArtist;
        @ViewInject(R.id.music_times)
        public TextView musicTotalTime;
        @ViewInject(R.id.music_select_icon_cb)
        public CheckBox selectCb;

        public ViewHolder(View itemView) {
            super(itemView);
            // ViewUtils.inject fills each @ViewInject field by looking up its id inside itemView.
            ViewUtils.inject(this, itemView);
        }
    }

}
