/*
 * Base RecyclerView adapter that holds a list of items, an inflater tied to the owning activity
 * and one item-click listener. Subclasses create and fill the view holders. This class's
 * onBindViewHolder only attaches the click handler, so clicks reach the listener only when an
 * overriding subclass still calls it.
 */
package com.selviro.lixunbra.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selviro.lixunbra.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecylerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected BaseActivity mContext;

    protected List<T> mList = new ArrayList<>();

    protected LayoutInflater mInflater;

    private OnItemClickListener mOnItemClickListener;

    public BaseRecylerAdapter(BaseActivity context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    public List<T> getList() {
        return mList;
    }

    /**
     * Stores the caller's list object itself without copying it, so later changes the caller makes
     * to that list show here after a notify.
     */
    public void setList(List<T> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    public void addItem(T item) {
        mList.add(item);
        // Notifies only the new last position: a list of size 3 after the add reports an insert at
        // position 2.
        notifyItemInserted(mList.size() - 1);
    }

    public void clear() {
        // Empties the current list in place, which after setList is the caller's own list.
        if (mList != null) {
            mList.clear();
        }
        notifyDataSetChanged();
    }

    protected View createView(ViewGroup parent, int layoutId) {
        return LayoutInflater.from(mContext).inflate(layoutId, parent, false);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The position is captured when the row is bound and used by mList.get when the row is
        // tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, mList.get(position), position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A list set to null counts as empty here.
        return mList == null ? 0 : mList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, Object item, int position);
    }
}
