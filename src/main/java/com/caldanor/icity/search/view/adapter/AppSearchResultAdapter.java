/*
 * Renders a list of app search hits, one row each with an icon, a name, a type label, an extra tag
 * for third-party apps and a divider on every row but the last. The adapter itself is the click
 * listener for every row. A click maps the row view back to its position and copies that
 * SearchValue into an IcityBean, which ClickHelperUtil then opens. The list is the one passed to
 * the constructor, and getItemCount and every bind read it directly.
 */
package com.caldanor.icity.search.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.ib.util.IcityPUtils;
import com.caldanor.icity.ib.util.IcityStringUtil;
import com.caldanor.icity.search.R;
import com.caldanor.icity.search.model.SearchValue;

import java.util.List;

public class AppSearchResultAdapter extends RecyclerView.Adapter<AppSearchResultAdapter.MyViewHolder> implements View.OnClickListener {
    private Context mContext;
    private List<SearchValue> mSearchValues;
    private RecyclerView mRecyclerView;
    private static final String TAG = "AppSearchResultAdapter";

    /**
     * 初始化
     */
    public AppSearchResultAdapter(List<SearchValue> searchValues,
                                  RecyclerView recyclerView,
                                  Context context) {
        // The list is kept as given, so its size at any moment is the item count.
        this.mSearchValues = searchValues;
        this.mContext = context;
        mRecyclerView = recyclerView;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext)
                .inflate(R.layout.search_child_item, null);
        MyViewHolder holder = new MyViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The v_k view is made visible on every bind.
        holder.mVk.setVisibility(View.VISIBLE);
        IcityPUtils.loadPictureIntoViewAndDefaut(mContext,
                IcityStringUtil.getImgUrl(mSearchValues.get(position).getImgUrl()), holder.icon,
                R.drawable.icity_default, R.drawable.icity_default);
        holder.nameText1.setText(mSearchValues.get(position).getAppName());
        holder.nameText2.setText(mSearchValues.get(position).getType());
        holder.itemView.setOnClickListener(this);
        // The third-party tag is set both ways because rows are recycled; the divider below is
        // handled the same way.
        if (TextUtils.equals("thirdParty", mSearchValues.get(position).getAppType())) {
            holder.mTvTpos.setVisibility(View.VISIBLE);
        } else {
            holder.mTvTpos.setVisibility(View.GONE);
        }
        // The last row hides its divider: with 5 items, only position 4 has mLine gone.
        if (position == getItemCount() - 1) {
            holder.mLine.setVisibility(View.GONE);
        } else {
            holder.mLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mSearchValues.size();
    }

    @Override
    public void onClick(View v) {
        // The position is resolved at click time from the clicked row view, so one shared listener
        // serves all rows, recycled ones included.
        int position = mRecyclerView.getChildLayoutPosition(v);
        SearchValue searchValue = mSearchValues.get(position);

        // The type is set to "app" and the from-page to a fixed label; the other fields are copied
        // one for one.
        IcityBean search = new IcityBean();
        search.setType("app");
        search.setId(searchValue.getId());
        search.setCode(searchValue.getCode());
        search.setIsShare(searchValue.getIsShare());
        search.setShareUrl(searchValue.getShareUrl());
        search.setDescription(searchValue.getDescription());
        search.setName(searchValue.getAppName());
        search.setGotoUrl(searchValue.getGotoUrl());
        search.setLevel(searchValue.getLevel());
        search.isSupportShortcut = searchValue.getIsSupportShortcut();
        search.setSecurity(searchValue.getSecurity());
        search.setAppType(searchValue.getAppType());
        search.setFromPage("\u641c\u7d22");
        search.isShowTopTitle = searchValue.getIsShowTopTitle();
        search.setLevelJson(searchValue.getLevelJson());
        search.setHintJson(searchValue.getHintJson());
        ClickHelperUtil.getInstance().doJumpWithCheck(search, "", false);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView nameText1, nameText2, mTvTpos;
        private View mVk, mLine;

        public MyViewHolder(View itemView) {
            super(itemView);
            mVk = itemView.findViewById(R.id.v_k);
            icon = itemView.findViewById(R.id.search_iv1);
            nameText1 = itemView.findViewById(R.id.search_tv11);
            nameText2 = itemView.findViewById(R.id.search_tv12);
            mTvTpos = itemView.findViewById(R.id.tv_tpos);
            mLine = itemView.findViewById(R.id.v_f);
        }
    }
}
