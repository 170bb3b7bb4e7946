package com.caldanor.busi_home.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.busi_home.AdapterEventListener;
import com.caldanor.icity.ib.ICityDiffCallBack;

import java.util.List;

/**
 * Shared base for home lists. Binding attaches this adapter as the click listener, and clicks are
 * resolved through the RecyclerView's adapter position.
 */
public abstract class BaseHomeListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements View.OnClickListener {
    protected AdapterEventListener listener;
    protected List<T> mList;
    protected RecyclerView recyclerView;
    protected int mViewType;

    protected BaseHomeListAdapter(RecyclerView recyclerView, int viewType) {
        this.recyclerView = recyclerView;
        this.mViewType = viewType;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.itemView.setOnClickListener(this);
        bindView(holder, position);
    }

    protected abstract void bindView(@NonNull VH holder, int position);


    @Override
    public void onClick(View v) {
        int position = recyclerView.getChildAdapterPosition(v);
        if (listener != null && position != RecyclerView.NO_POSITION) {
            itemClick(listener, position);
        }
    }

    protected abstract void itemClick(AdapterEventListener listener, int position);

    @Override
    public int getItemCount() {
        // A null list counts as empty. setList does not notify the RecyclerView.
        return mList == null ? 0 : mList.size();
    }

    public T getItem(int position) {
        return mList.get(position);
    }

    public void setList(List<T> list) {
        this.mList = list;
    }

    public void setAdapterEventListener(AdapterEventListener listener) {
        this.listener = listener;
    }

    /**
     * The diff runs against the old list. mList is swapped before dispatch, so any rebind it
     * triggers reads the new data. Moves are not detected. An adapter that caps its count shows
     * only part of the lists, which their diff does not match, so it is redrawn whole instead.
     */
    public void refreshView(List<T> newList) {

        ICityDiffCallBack diffCallBack = new ICityDiffCallBack(this.mList, newList);
        boolean isWholeList = getItemCount() == diffCallBack.getOldListSize();
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallBack, false);
        this.mList = newList;
        if (isWholeList && getItemCount() == diffCallBack.getNewListSize()) {
            diffResult.dispatchUpdatesTo(this);
        } else {
            notifyDataSetChanged();
        }
    }
}
