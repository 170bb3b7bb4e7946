/*
 * Base for the swipe-list adapters; subclasses replace their data with a BankCardBean list through
 * notifyDataSetChanged(List) and refresh.
 */
package com.caldanor.icity.buscode.widght;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.buscode.model.BankCardBean;

import java.util.List;

/**
 * 侧滑列表的适配器基类：整体替换数据后刷新
 */
public abstract class BaseAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public BaseAdapter(Context context) {
    }

    public abstract void notifyDataSetChanged(List<BankCardBean> dataList);
}
