/*
 * Lists recent search strings, at most three rows, and reports the text of a tapped row to an
 * OnClickListener. Until setData swaps in a list, the list is empty and no rows appear.
 */
package com.caldanor.icity.search.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.search.R;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.MyViewholder> {
    private static final String TAG = "SearchHistoryAdapter";

    private OnClickListener mOnClickListener;
    private List<String> searchList = new ArrayList<>();

    public SearchHistoryAdapter() {

    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    @NonNull
    @Override
    public MyViewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_history_item, parent, false);
        MyViewholder myViewholder = new MyViewholder(view);
        return myViewholder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewholder viewholder, int position) {
        LogProxy.i(TAG, "onBindViewHolder: " + searchList.get(position));
        viewholder.content.setText(searchList.get(position));
        viewholder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mOnClickListener must be set before any row is tapped. The string reported is
                // read from searchList when the tap happens, at the position captured when the row
                // was bound.
                mOnClickListener.onClick(searchList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Only the first three strings show: five entries give a count of 3, and two entries give
        // 2.
        return searchList.size() <= 3 ? searchList.size() : 3;
    }

    public void setData(List<String> list) {
        // The list is held as given, without copying, and notifyDataSetChanged rebinds every row.
        searchList = list;
        notifyDataSetChanged();
    }

    public interface OnClickListener {
        void onClick(String content);
    }

    public class MyViewholder extends RecyclerView.ViewHolder {
        TextView content;

        public MyViewholder(@NonNull View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.history_item_name);
        }
    }
}
