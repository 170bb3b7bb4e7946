/*
 * Lists search results as plain rows, or shows a single fixed row reading "没有查询到对应城市" when the
 * result list is empty. getItemCount sets the empty flag that onBindViewHolder reads, which relies
 * on RecyclerView asking for the count before binding. Tapping a result sends
 * CityChoseNewActivity's handler a message with what 0x12 and the same Bundle keys as
 * CityChoseSection.dealWithClick, so a search hit carries the same payload as a list tap.
 */
package com.caldanor.busi_city.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.busi_city.R;
import com.caldanor.busi_city.activity.CityChoseNewActivity;
import com.caldanor.busi_city.model.HotCityBean;

import java.util.ArrayList;

/**
 * 搜索到的城市
 *
 */
public class CitySearchNewAdapter extends RecyclerView.Adapter {

    /**
     * Set only in getItemCount. True means the one row shown is the no-result notice, not a city.
     */
    private boolean empty = false;
    private ArrayList<HotCityBean> searchResults;
    private Context context;

    public CitySearchNewAdapter(ArrayList<HotCityBean> results, Context mContext) {
        // The list is kept by reference. Changing it takes effect only after the adapter is
        // notified.
        searchResults = results;
        this.context = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.city_search_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The notice row gets text only, and no click listener is set on it here.
        if (empty) {
            ((ItemViewHolder) holder).mTextView.setText("没有查询到对应城市");
        } else {
            ((ItemViewHolder) holder).mTextView.setText(searchResults.get(position).getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured at bind time, so the click reads the result at that
                    // index when tapped.
                    Message message = Message.obtain();
                    message.what = 0x12;
                    Bundle bundle = new Bundle();
                    bundle.putString("cityName", searchResults.get(position).getName());
                    bundle.putString("cityCode", searchResults.get(position).getCode());
                    bundle.putString("cityLogoUrl", searchResults.get(position).getImgUrl());
                    message.setData(bundle);

                    // Exceptions while sending, such as a null handler, are printed rather than
                    // thrown from the click.
                    try {
                        CityChoseNewActivity.getMyHandler().sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Example: with 0 results this returns 1 and sets empty; with 3 results it returns 3 and
        // clears it.
        if (searchResults.size() == 0) {
            empty = true;
            return 1;
        } else {
            empty = false;
            return searchResults.size();
        }
    }


    private static class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView mTextView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.city_search_tv);
        }
    }

}
