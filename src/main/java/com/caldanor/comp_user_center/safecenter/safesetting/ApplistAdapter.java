/*
 * Shows a list of strings in a RecyclerView, one TextView per row.
 */
package com.caldanor.comp_user_center.safecenter.safesetting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.comp_user_center.R;

import java.util.List;

class ApplistAdapter extends RecyclerView.Adapter<ApplistAdapter.AppViewHolder> {
    /**
     * This is null until setList runs, so setList must be called before the adapter is attached,
     * or getItemCount fails.
     */
    private List<String> list;

    @NonNull
    @Override
    public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets the parent's layout params apply while RecyclerView
        // adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_center_applist_item, parent, false);
        AppViewHolder appViewHolder = new AppViewHolder(view);
        return appViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull AppViewHolder holder, int position) {
        holder.tvAppName.setText(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setList(List<String> list) {
        // The list is kept by reference, so if the caller changes it later, it must call setList
        // or notify again.
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * The row's TextView is looked up once per holder and reused on every rebind.
     */
    class AppViewHolder extends RecyclerView.ViewHolder{
        TextView tvAppName;

        public AppViewHolder(@NonNull View itemView) {
            super(itemView);
            tvAppName = itemView.findViewById(R.id.tv_appname);
        }
    }
}
