/*
 * Shows one titled group of HotCityBean rows and turns taps into messages for
 * CityChoseNewActivity's handler. Row 0 of the section is also checked against location
 * placeholders. When its name is "点击定位" or "定位失败", a tap sends an empty REQUEST_LOCATION message,
 * and "定位中.." ignores the tap. Any other tap highlights the row and sends DO_SWITCH_CITY with the
 * city's name, code and logo URL in a Bundle. The list is held by reference, so edits made by
 * CityChoseNewAdapter.resetLocation show once the adapter is notified.
 */
package com.caldanor.busi_city.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.busi_city.R;
import com.caldanor.busi_city.activity.CityChoseNewActivity;
import com.caldanor.busi_city.model.HotCityBean;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.util.ArrayList;

public class CityChoseSection extends StatelessSection {

    private String catalog;
    private Context context;
    private ArrayList<HotCityBean> list;

    /**
     * Message.what codes. DO_SWITCH_CITY has the same value as the literal CitySearchNewAdapter
     * sends for a search hit.
     */
    private static final int REQUEST_LOCATION = 0x13;
    private static final int DO_SWITCH_CITY = 0x12;

    public CityChoseSection(Context context, ArrayList<HotCityBean> list, String catalog) {
        super(new SectionParameters.Builder(R.layout.city_section_citychose_item)
                .headerResourceId(R.layout.city_section_citychose_header)
                .build());
        this.context = context;
        this.list = list;
        this.catalog = catalog;
    }

    @Override
    public int getContentItemsTotal() {
        return list.size();
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        super.onBindHeaderViewHolder(holder);
        HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
        headerHolder.groupName.setText(catalog);
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        // Holders are recycled, so a highlight from an earlier tap would otherwise show on a
        // different city.
        itemHolder.cityName.setSelected(false);
        itemHolder.cityName.setTextColor(Color.parseColor("#333333"));
        itemHolder.cityName.setText(list.get(position).getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Placeholder names are checked only at position 0. Later rows always go straight
                // to a city switch.
                if (position == 0) {
                    String cityName = list.get(0).getName();
                    if (TextUtils.equals(cityName, "点击定位") || TextUtils.equals(cityName, "定位失败")) {
                        // Asks the activity to start locating. The row is not highlighted in this
                        // case.
                        CityChoseNewActivity.getMyHandler().sendEmptyMessage(REQUEST_LOCATION);
                    } else if (list.get(0).getName().equals("定位中..")) {
                        //不做操作哦
                    } else {
                        ((ItemViewHolder) holder).cityName.setSelected(true);
                        ((ItemViewHolder) holder).cityName.setTextColor(Color.parseColor("#fe952c"));
                        // A real city in row 0, such as a resolved location, is handled like any
                        // other city row.
                        dealWithClick(list.get(0));
                    }
                } else {
                    ((ItemViewHolder) holder).cityName.setSelected(true);
                    ((ItemViewHolder) holder).cityName.setTextColor(Color.parseColor("#fe952c"));
                    dealWithClick(list.get(position));
                }
            }
        });
    }

    /**
     * Packs the city into a Bundle under "cityName", "cityCode" and "cityLogoUrl". The message is
     * not sent when getMyHandler() returns null.
     */
    private void dealWithClick(HotCityBean hotCityBean) {
        Message message = Message.obtain();
        message.what = DO_SWITCH_CITY;

        Bundle bundle = new Bundle();
        bundle.putString("cityName", hotCityBean.getName());
        bundle.putString("cityCode", hotCityBean.getCode());
        bundle.putString("cityLogoUrl", hotCityBean.getImgUrl());

        message.setData(bundle);

        if (CityChoseNewActivity.getMyHandler() != null)
            CityChoseNewActivity.getMyHandler().sendMessage(message);
    }

    /**
     * Public holder exposing the header TextView, filled with the catalog text.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView groupName;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            groupName = (TextView) itemView.findViewById(R.id.tv_group_name);
        }

    }

    /**
     * Public holder for a city row. Its TextView is reset, then highlighted on tap.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView cityName;

        public ItemViewHolder(View itemView) {
            super(itemView);

            cityName = (TextView) itemView.findViewById(R.id.tv_city_name);
        }

    }
}
