/*
 * Shows one section of province-level regions under a header that displays the catalog text, with
 * each row showing the region name minus a "省" or "自治区" suffix. Tapping a row builds a Message for
 * the handler returned by CityChoseNewActivity.getMyHandler(). The "港澳台" row sends SHOW_TOAST with
 * a not-yet-available notice. Any other row is highlighted, its bean is handed to the
 * CityShowFragment singleton, and CALL_TO_CREATE_FRAGMENT is sent with the region name. Rows read
 * the caller's list as it stands at bind time.
 */
package com.caldanor.busi_city.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.busi_city.R;
import com.caldanor.busi_city.activity.CityChoseNewActivity;
import com.caldanor.busi_city.fragment.CityShowFragment;
import com.caldanor.busi_city.model.OpenCityNewBean;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.util.ArrayList;

/**
 * 只显示所有省市的适配器
 *
 */
public class CityChoseAllSection extends StatelessSection {

    /**
     * Message.what codes sent from the row click: one for a chosen region, one for a toast
     * request.
     */
    private static final int CALL_TO_CREATE_FRAGMENT = 0x11;
    private static final int SHOW_TOAST = 0x15;

    private String catalog;
    private Context context;
    private ArrayList<OpenCityNewBean> beans;

    public CityChoseAllSection(Context context, ArrayList<OpenCityNewBean> beans, String catalog) {
        // The item and header layouts are the same ones CityChoseSection uses.
        super(new SectionParameters.Builder(R.layout.city_section_citychose_item)
                .headerResourceId(R.layout.city_section_citychose_header)
                .build());
        this.context = context;
        this.beans = beans;
        this.catalog = catalog;
    }

    @Override
    public int getContentItemsTotal() {
        return beans.size();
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
        // Holders are recycled, so the selected state and highlight color left by an earlier tap
        // are cleared before the row shows another region.
        holder.itemView.setSelected(false);
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        itemHolder.provinceName.setTextColor(Color.parseColor("#333333"));
        itemHolder.provinceName.setText(getSimpleName(beans.get(position).getRegionName()));
        // position is relative to this section and is captured at bind time; the listener below
        // indexes beans with it when the row is tapped.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = Message.obtain();
                //判断是否是港澳台
                if (beans.get(position).getRegionName().equals("港澳台")) {
                    message.what = SHOW_TOAST;
                    message.obj = "尚未开通，敬请期待";
                } else {
                    holder.itemView.setSelected(true);
                    ((ItemViewHolder) holder).provinceName.setTextColor(Color.parseColor("#fe952c"));
                    message.what = CALL_TO_CREATE_FRAGMENT;
                    message.obj = beans.get(position).getRegionName();

                    // The bean is stored on the fragment before the message is queued, so it is
                    // already set when the handler gets CALL_TO_CREATE_FRAGMENT.
                    CityShowFragment.getInstance().setChoseResult(beans.get(position));
                }

                // Any exception while sending, including a null handler, is printed instead of
                // propagating out of the click.
                try {
                    CityChoseNewActivity.getMyHandler().sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Strips at most one kind of suffix: "广东省" becomes "广东", "广西壮族自治区" becomes "广西壮族", and a name
     * with neither comes back unchanged. replace removes every occurrence, not only a trailing
     * one, and a null name throws.
     */
    private String getSimpleName(String provinceName) {
        String s;
        if (provinceName.contains("省")) {
            s = provinceName.replace("省", "");
        } else if (provinceName.contains("自治区")) {
            s = provinceName.replace("自治区", "");
        } else {
            s = provinceName;
        }

        return s;
    }

    /**
     * Holds the header TextView; only its text is set, in onBindHeaderViewHolder.
     */
    private static class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView groupName;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            groupName = (TextView) itemView.findViewById(R.id.tv_group_name);
        }

    }

    /**
     * Holds the row TextView whose text, color and selection are reset on every bind.
     */
    private static class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView provinceName;

        public ItemViewHolder(View itemView) {
            super(itemView);
            provinceName = (TextView) itemView.findViewById(R.id.tv_city_name);
        }

    }
}
