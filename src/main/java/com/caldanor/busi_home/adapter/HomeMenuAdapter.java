/*
 * Binds the home page's drop-down menu entries, each an image and a title, into a RecyclerView and
 * turns a tap into one of three actions. The entry list and the host RecyclerView come in once
 * through the constructor and are read on every bind. The click listener is set separately through
 * setAdapterEventListener, and only entries whose type is "native" use it. Every tap records an
 * analytics event through CountlyUtil before it acts.
 */
package com.caldanor.busi_home.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.busi_home.AdapterEventListener;
import com.caldanor.busi_home.R;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.glide.PictureUtils;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.model.RightTabMenusBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;

import java.util.List;

/**
 * 首页的下拉菜单adapter
 */
public class HomeMenuAdapter extends RecyclerView.Adapter<HomeMenuAdapter.HomeMenuViewHolder> {

    /**
     * Host list whose context inflates the rows and loads the menu images.
     */
    private RecyclerView mRL;
    /**
     * Stored as passed, it backs both the item count and each bind by position.
     */
    private List<RightTabMenusBean> mRightTabMenus;
    /**
     * Called only for entries of type "native"; the other branches jump without it.
     */
    private AdapterEventListener mOnClickListener;

    public HomeMenuAdapter(RecyclerView recyclerView, List<RightTabMenusBean> rightTabMenus) {
        mRL = recyclerView;
        mRightTabMenus = rightTabMenus;
    }

    public void setAdapterEventListener(AdapterEventListener li) {
        mOnClickListener = li;
    }


    @Override
    public HomeMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false gives the row the parent's layout
        // params, while RecyclerView still adds the row itself.
        View itemView = LayoutInflater.from(mRL.getContext()).inflate(R.layout.home_item_home_menu_item, parent, false);
        return new HomeMenuViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(HomeMenuViewHolder holder, int position) {
        // Final so the click listener below captures this row's entry as it was at this bind.
        final RightTabMenusBean mTabMenus = mRightTabMenus.get(position);

        PictureUtils.loadPictureIntoView(mRL.getContext(), mTabMenus.getImgUrl(), holder.mIvMenu);

        holder.mTvMenu.setText(mTabMenus.getItemTitle());

        holder.mLlMenuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.equals accepts a null type, which then falls through to the jump
                // branches.
                if (TextUtils.equals("native", mTabMenus.getType())) {//原生样式的具体处理
                    CountlyUtil.getInstance().buriedPoint("下拉菜单_" + mTabMenus.getItemTitle());
                    mOnClickListener.onMenuScanClick(mTabMenus);
                } else {//其他需要跳转的

                    // A null or empty id and any id other than passengerCode end in the same
                    // generic jump, so only passengerCode gets its own route.
                    String itemId = mTabMenus.getItemId();
                    if (!TextUtils.isEmpty(itemId)) {
                        if (TextUtils.equals(itemId, "passengerCode")) {//电子乘车码点击
                            CountlyUtil.getInstance().markPointWithoutMap("下拉菜单_" + mTabMenus.getItemTitle());
                            // The ride code opens directly by its ARouter path instead of through
                            // doJump, and a second, bus-specific event is logged after navigation
                            // starts.
                            ARouter.getInstance().build("/bus/BusCodeActivity").navigation();
                            CountlyUtil.getInstance().markBusPoint("JN_WCSSGJ（WGZFB）_首页右上角乘车码PV");
                        } else {

                            CountlyUtil.getInstance().buriedPoint("下拉菜单_" + mTabMenus.getItemTitle());

                            //请求图新跳转接口
                            IcityBean iBean = new IcityBean();
                            // A level-1 IcityBean carries the entry's target URL and title into
                            // doJump, which is called with false.
                            iBean.setGotoUrl(mTabMenus.getGotoUrl());
                            iBean.setName(mTabMenus.getItemTitle());
                            iBean.setLevel(1);
                            ClickHelperUtil.getInstance().doJump(iBean, false);

                        }
                    } else {
                        //计点处理
                        CountlyUtil.getInstance().buriedPoint("下拉菜单_" + mTabMenus.getItemTitle());

                        //请求图新跳转接口
                        IcityBean iBean = new IcityBean();
                        // Same bean and jump as the branch for a non-empty id, reached when the
                        // entry has no id.
                        iBean.setGotoUrl(mTabMenus.getGotoUrl());
                        iBean.setName(mTabMenus.getItemTitle());
                        iBean.setLevel(1);
                        ClickHelperUtil.getInstance().doJump(iBean, false);
                    }
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return mRightTabMenus.size();
    }


    class HomeMenuViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout mLlMenuItem;
        private TextView mTvMenu;
        private ImageView mIvMenu;


        public HomeMenuViewHolder(View itemView) {
            super(itemView);

            mLlMenuItem = itemView.findViewById(R.id.ll_home_menu);
            mIvMenu = itemView.findViewById(R.id.iv_menu);
            mTvMenu = itemView.findViewById(R.id.tv_menu);

        }
    }


}
