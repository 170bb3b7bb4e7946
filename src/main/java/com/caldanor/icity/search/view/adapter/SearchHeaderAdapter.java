/*
 * Shows recommended CoreBean entries as image-and-title tiles and, on a tap, turns the tapped
 * entry into an IcityBean and hands it to ClickHelperUtil.doJump. Items come from the list given
 * to the constructor, which the adapter keeps and never replaces, and a null list yields zero
 * items. The constructor's Context both inflates each row and loads its image through
 * PictureUtils.
 */
package com.caldanor.icity.search.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.util.glide.PictureUtils;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.search.R;
import com.caldanor.icity.search.model.SearchHomeBean;

import java.util.List;

public class SearchHeaderAdapter extends RecyclerView.Adapter<SearchHeaderAdapter.SearchViewHolder> {
    private static final String TAG="SearchHeaderAdapter";
    private Context mContext;
    private List<SearchHomeBean.SearchResult.ProvalueBean.CoreBean> mCores;
    public SearchHeaderAdapter(Context context, List<SearchHomeBean.SearchResult.ProvalueBean.CoreBean> mCores){
        this.mContext = context;
        this.mCores = mCores;
    }
    @Override
    public SearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        SearchViewHolder holder = new SearchViewHolder(LayoutInflater.from(mContext).inflate(R.layout.search_item_search_header_tuijian, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull SearchViewHolder holder, int position) {
        SearchHomeBean.SearchResult.ProvalueBean.CoreBean coreBean = mCores.get(position);
        PictureUtils.loadPictureIntoView(mContext, coreBean.getImageUrl(), holder.mIvSH);
        holder.mTvSH.setText(coreBean.getTitle());
        // The listener captures the coreBean bound here, so a rebind replaces it with one for the
        // row's new entry.
        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                IcityBean icityBean = new IcityBean();
                icityBean.setType(coreBean.getType());
                // Level is a string on CoreBean but an int on IcityBean. Integer.parseInt throws
                // NumberFormatException for a null or non-numeric value, and nothing here catches
                // it.
                icityBean.setLevel(Integer.parseInt(coreBean.getLevel()));
                icityBean.setGotoUrl(coreBean.getGotoUrl());
                icityBean.setCode(coreBean.getCode());
                icityBean.setDescription(coreBean.getDescription());
                icityBean.setId(coreBean.getId());
                icityBean.setIsShare(coreBean.getIsShare());
                // The shortcut flag is parsed the same way into the screenshot field, while
                // isShowTopTitle goes the other way, turned into a string by String.valueOf.
                icityBean.setIsScreenShot(Integer.parseInt(coreBean.getIsSupportShortcut()));
                icityBean.setIsShowTopTitle(String.valueOf(coreBean.getIsShowTopTitle()));
                icityBean.security = coreBean.getSecurity();
                icityBean.setName(coreBean.getTitle());
                icityBean.setAppType(coreBean.getAppType());
                icityBean.setImgUrl(coreBean.getImageUrl());
                icityBean.setLevelJson(coreBean.getLevelJson());
                icityBean.setHintJson(coreBean.getHintJson());
                ClickHelperUtil.getInstance().doJump(icityBean,false);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCores == null?0:mCores.size();
    }

    class SearchViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIvSH;
        private TextView mTvSH;
        public SearchViewHolder(@NonNull View itemView) {
            super(itemView);
            mIvSH = itemView.findViewById(R.id.iv_search_tuijian);
            mTvSH = itemView.findViewById(R.id.tv_search_tuijian);
        }
    }
}
