/*
 * Feeds a settings list from a JSONArray whose objects carry "name", "alias" and an optional
 * "margin". The owning screen calls setData with the login state, the rows and a cache-size text,
 * and this redraws the whole list. Each bound row shows its title, either a spacer or a divider
 * line, and, for two aliases, a value on the right. A tap hands the row's alias back through
 * SettingClick.onClick. SettingClick also supplies the Context used to inflate rows.
 */
package com.caldanor.comp_user_center.settings;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.comp_user_center.R;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.mmkv.SpHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人-》设置界面adapter
 */
public class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.SettingViewHolder> {

    /**
     * Affects only spacing: when false, the row at position 2 also gets the wide spacer.
     */
    private boolean isLogin = false;
    private JSONArray data = new JSONArray();
    private SettingClick settingClick;
    private String cacheSize;

    public SettingAdapter(SettingClick settingClick) {
        this.settingClick = settingClick;
    }

    /**
     * Replaces all three values together and redraws every row. The array is stored as given, so
     * later changes to it by the caller also show up here.
     */
    public void setData(boolean isLogin, JSONArray data, String cacheSize) {
        this.isLogin = isLogin;
        this.data = data;
        this.cacheSize = cacheSize;
        notifyDataSetChanged();
    }

    /**
     * 设置缓存大小
     *
     * @param cacheSize 缓存大小
     */
    public void setCacheSize(String cacheSize) {
        // Only stores the text and does not notify. The clear-cache row shows the new size the
        // next time it is bound.
        this.cacheSize = cacheSize;
    }

    @Override
    public SettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(settingClick.getContext()).inflate(R.layout.user_center_layout_item_setting, parent, false);
        return new SettingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SettingViewHolder holder, int position) {
        // Each position reads the object at the same index, so getItemCount and the bound rows
        // always come from the same array.
        final JSONObject object = data.optJSONObject(position);
        String alias = object.optString("alias");
        holder.mTvTitle.setText(object.optString("name"));
        /*
         * 间距 和 分割线展示
         * */
        if (object.optInt("margin") == 1) {
            // A row whose "margin" is 1 gets the spacer in place of the divider, so a group break
            // shows up before it.
            holder.mViewMarigin.setVisibility(View.VISIBLE);
            holder.mViewLine.setVisibility(View.GONE);
        } else if (!isLogin && position == 2) {
            // Logged out, the third row (position 2) also starts a new group, even without a
            // "margin" flag.
            holder.mViewMarigin.setVisibility(View.VISIBLE);
            holder.mViewLine.setVisibility(View.GONE);
        } else {
            holder.mViewMarigin.setVisibility(View.GONE);
            holder.mViewLine.setVisibility(View.VISIBLE);
        }
        //右侧展示内容
        if (TextUtils.equals(alias, "alias_clear_cache")) {
            holder.mTvVerifyName.setVisibility(View.VISIBLE);
            // The cache row shows the last size given through setData or setCacheSize.
            holder.mTvVerifyName.setText(cacheSize);
        } else if (TextUtils.equals(alias, "alias_city_choose")) {
            holder.mTvVerifyName.setVisibility(View.VISIBLE);
            // The city row reads the city name from the stored user info on each bind.
            holder.mTvVerifyName.setText(SpHelper.getInstance().getUserInfoBean().getCityName());
        }else {
            holder.mTvVerifyName.setVisibility(View.GONE);
        }
        holder.mLlAll.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Passes the alias, not the URL, even though the interface parameter is named url.
                settingClick.onClick(object.optString("alias"));
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.length();
    }

    public interface SettingClick {
        Context getContext();

        void onClick(String url);
    }

    class SettingViewHolder extends RecyclerView.ViewHolder {
        TextView mTvTitle;
        TextView mTvVerifyName;
        LinearLayout mLlAll;
        View mViewMarigin;
        View mViewLine;

        SettingViewHolder(View view) {
            super(view);
            mTvTitle = view.findViewById(R.id.tv_setting_title);
            mTvVerifyName = view.findViewById(R.id.tv_setting_verify_name);
            mLlAll = view.findViewById(R.id.ll_setting_item);
            mViewMarigin = view.findViewById(R.id.view_margin_10);
            mViewLine = view.findViewById(R.id.view_line);
        }
    }
}
