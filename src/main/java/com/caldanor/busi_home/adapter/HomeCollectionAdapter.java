/*
 * Shows the user's collection entries followed by one trailing "more" cell, so the item count is
 * the list size plus one. The list must be set through setCollctionList or refreshView before the
 * RecyclerView asks for counts, because getItemCount reads it directly. The adapter itself is the
 * click listener for every row. It resolves the tapped row's position at click time and reports
 * either an entry or the "more" cell through onCollectionClick. refreshView diffs the old list
 * against the new one and dispatches only the resulting changes.
 */
package com.caldanor.busi_home.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.busi_home.AdapterEventListener;
import com.caldanor.busi_home.R;
import com.caldanor.busi_home.model.HomePageItemBean;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.glide.PictureUtils;
import com.caldanor.icity.ib.ICityDiffCallBack;

import java.util.ArrayList;

public class HomeCollectionAdapter extends RecyclerView.Adapter<HomeCollectionAdapter.CollectionViewHoler> implements View.OnClickListener {

    private static final String TAG = "HomeCollectionAdapter";

    private ArrayList<HomePageItemBean> collectionList;

    private RecyclerView mRecyclerView;
    /**
     * Not null-checked in onClick, so it must be set before any row can be tapped.
     */
    private AdapterEventListener eventListener;


    public HomeCollectionAdapter(RecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
    }

    /**
     * Replaces the list without notifying, so the caller must trigger a redraw or bind before the
     * first layout.
     */
    public void setCollctionList(ArrayList<HomePageItemBean> data) {
        this.collectionList = data;
    }

    public void setEventListener(AdapterEventListener eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public CollectionViewHoler onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CollectionViewHoler(LayoutInflater.from(mRecyclerView.getContext()).inflate(R.layout.home_layout_home_collection_item, parent, false));
    }

    @Override
    public void onBindViewHolder(CollectionViewHoler holer, int position) {
        LogProxy.d(TAG, "onBindViewHolder: position=" + position + " size=" + collectionList.size());
        // The index one past the last entry is the "more" cell. With an empty list it is the only
        // cell, at position 0.
        if (position == collectionList.size()) {
            //更多 btn
            holer.mTvCollectionApp.setText(ResourcesUtil.getString(mRecyclerView.getContext(), R.string.home_collection_more));
            holer.mImgCollectionApp.setImageResource(R.drawable.home_collection_more);
            holer.mRlCollectionItemBg.setBackgroundResource(R.color.color_FAFAFA);
        } else {
            HomePageItemBean homePageItemBean = collectionList.get(position);
            // An entry's alias, when non-empty, takes precedence over its name.
            if (!TextUtils.isEmpty(homePageItemBean.alias)) {
                holer.mTvCollectionApp.setText(homePageItemBean.alias);
            } else {
                holer.mTvCollectionApp.setText(homePageItemBean.name);
            }
            PictureUtils.loadPictureIntoView(mRecyclerView.getContext(), homePageItemBean.imageUrl, holer.mImgCollectionApp);
            holer.mRlCollectionItemBg.setBackgroundResource(R.color.color_FAFAFA);
        }

        // One shared listener is used instead of a per-position closure, so a tap after
        // diff-driven moves still resolves to the row's current position.
        holer.itemView.setOnClickListener(this);
    }


    @Override
    public int getItemCount() {
        return collectionList.size() + 1;
    }

    @Override
    public void onClick(View view) {
        // Views with no known adapter position, such as during a pending update, are ignored.
        int position = mRecyclerView.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        //collections  noRecentCollection
        if (collectionList.size() > 0 && position < collectionList.size()) {
            eventListener.onCollectionClick(false, collectionList.get(position), position);
        } else {
            eventListener.onCollectionClick(true, null, -1);
        }
    }


    public void refreshView(ArrayList<HomePageItemBean> data) {
        ICityDiffCallBack diffCallBack = new ICityDiffCallBack(collectionList, data);
        // With detectMoves false, DiffUtil does not search for moved items, and a moved entry is
        // dispatched as a removal plus an insertion.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallBack, false);//这里为啥要是false?
        // The list is swapped before dispatching, so the rebinds triggered by the updates read the
        // new entries. The diff's positions match adapter positions because the entries fill
        // 0..size-1, with the "more" cell after them.
        this.collectionList = data;
        diffResult.dispatchUpdatesTo(this);
    }

    class CollectionViewHoler extends RecyclerView.ViewHolder {
        private ImageView mImgCollectionApp;
        private TextView mTvCollectionApp;
        private RelativeLayout mRlCollectionItemBg;

        public CollectionViewHoler(View view) {
            super(view);
            mImgCollectionApp = view.findViewById(R.id.img_collection_app);
            mTvCollectionApp = view.findViewById(R.id.tv_collection_app);
            mRlCollectionItemBg = view.findViewById(R.id.rl_item);
        }
    }

}
