/*
 * Shows MusicEntity rows in the music_item layout and highlights one chosen position by giving its
 * name a different text color from the other rows. The chosen index is kept in selectItem.
 * setSelectItem stores it and rebinds every row, so the old highlight is cleared and the new one
 * drawn.
 */
package com.selviro.lixunbra.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.selviro.lixunbra.R;
import com.selviro.lixunbra.activity.base.BaseActivity;
import com.selviro.lixunbra.adapter.base.BaseRecylerAdapter;
import com.selviro.lixunbra.entity.MusicEntity;

public class MusicModelListAdapter extends BaseRecylerAdapter<MusicEntity> {

    /**
     * -1 matches no adapter position, so no row is highlighted until setSelectItem is called.
     */
    private int selectItem = -1;

    public MusicModelListAdapter(BaseActivity mContext) {
        super(mContext);
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
        // A full refresh is used because both the previously highlighted row and the new one must
        // be redrawn.
        notifyDataSetChanged();
    }


    public int getSeletItem() {
        return selectItem;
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
        if (entity == null) return;
        // Both branches set a color, so a recycled view never carries the highlight over to
        // another position.
        if (position == selectItem) {
            holder1.musicName.setTextColor(Color.parseColor("#46CCB8"));
        } else {
            holder1.musicName.setTextColor(Color.parseColor("#5f5f5f"));
        }
        holder1.musicName.setText(entity.getMusicName());//歌名
        // An author of "<unknown>" shows a localized placeholder; any other author text is shown
        // as it is.
        if (entity.getMusicAuthor().equals("<unknown>")) {
            holder1.musicArtist.setText(R.string.unknow_musicer);
        } else {
            holder1.musicArtist.setText(entity.getMusicAuthor());//歌手
        }
        // A null size shows as empty text, so a recycled row does not keep the previous row's
        // value.
        holder1.musicTotalTime.setText(entity.getMusicSize() == null ? "" : entity.getMusicSize());//播放时间
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.music_name_tv)
        TextView musicName;
        @ViewInject(R.id.music_artist_tv)
        TextView musicArtist;
        @ViewInject(R.id.music_times)
        TextView musicTotalTime;

        public ViewHolder(View itemView) {
            super(itemView);
            ViewUtils.inject(this, itemView);
        }
    }
}
