/*
 * Shows the received-money records as a paged list of 12 rows, loaded through the presenter passed
 * to setPresenter. Page requests are made when the view is created, at page 1 on pull-to-refresh,
 * at the stored page when reload is tapped, and at the next page when the adapter reports the last
 * item. Every answer arrives in onReceiveMoneyList, which switches between the list, a no-data
 * view and a failure view, and replaces or extends the adapter's rows. The host Activity must
 * implement GetMoneyRecordListener and is told when this fragment is destroyed.
 */
package com.caldanor.busi_wallet.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.caldanor.busi_wallet.R;
import com.caldanor.busi_wallet.WalletMainEventListener;
import com.caldanor.busi_wallet.adapter.WithdrawListAdapter;
import com.caldanor.busi_wallet.bean.WithdrawItemBean;
import com.caldanor.busi_wallet.contract.WalletContract;
import com.caldanor.icity.base.BaseFragment;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.UIToolKit;

import java.util.ArrayList;

/**
 * desc   : 显示收款记录列表
 */
public class GetMoneyRecordFragment extends BaseFragment implements WalletMainEventListener.ReceiveMoneyListLitener, View.OnClickListener,WithdrawListAdapter.AdapterEventListener {
    /**
     * Tag for the LogProxy line in onReceiveMoneyList.
     */
    private static final String TAG = "GetMoneyRecordFragment";
    /**
     * Must be set before onCreateView, because initView sends the first request.
     */
    private WalletContract.Presenter presenter;
    private SwipeRefreshLayout refreshView;
    private RecyclerView recyclerView;
    /**
     * Last page loaded successfully; starts at 1 in onCreate and only a successful answer changes
     * it.
     */
    private int currentPage;
    private View statusView;
    private ImageView statusImageView;
    private Button reloadBtn;
    private GetMoneyRecordListener listener;

    public GetMoneyRecordFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the hosting Context does not implement
        // GetMoneyRecordListener.
        listener = (GetMoneyRecordListener) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentPage = 1;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.wallet_layout_wallet_withdraw_list, container, false);
        initView(contentView);
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the host know this fragment is gone.
        listener.onGetMoneyRecordDestroy();
    }

    private void initView(View contentView) {
        refreshView = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_refresh);
        refreshView.setColorSchemeResources(R.color.color_FE952C);
        // Pull-to-refresh always asks for page 1, and the answer for page 1 replaces the rows.
        refreshView.setOnRefreshListener(() -> presenter.getReciveMoneyRecord(1, 12));
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recy_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        // First request for page 1 with 12 rows.
        presenter.getReciveMoneyRecord(currentPage, 12);
        statusView = contentView.findViewById(R.id.web_fail_view_ll);
        statusImageView = (ImageView) contentView.findViewById(R.id.web_fail_iv);
        reloadBtn = (Button) contentView.findViewById(R.id.web_fail_loadingTv);
        reloadBtn.setOnClickListener(this);
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getViewName() {
        return "GetMoneyRecordFragment";
    }

    public void setPresenter(WalletContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onReceiveMoneyList(boolean isSuss, ArrayList<WithdrawItemBean> list, int currentPage, boolean hasMore, String tip) {
        // The refresh spinner stops on both success and failure.
        if (refreshView.isRefreshing()) refreshView.setRefreshing(false);
        if (isSuss) {
            LogProxy.i(TAG, "onReceiveMoneyList: " + list.size());
            // An empty answer for page 1 hides the list and shows the no-data image without a
            // reload button; an empty later page keeps the rows.
            if (list.size() == 0 && currentPage == 1) {
                statusImageView.setImageResource(R.drawable.nodata_icon);
                setViewGone(reloadBtn);
                setViewGone(refreshView);
                setViewVisable(statusView);
            } else {
                setViewGone(statusView);
                setViewVisable(refreshView);
                // The first non-empty answer creates the adapter and registers this fragment for
                // its last-item callback.
                if (recyclerView.getAdapter() == null) {
                    WithdrawListAdapter adapter = new WithdrawListAdapter(recyclerView);
                    adapter.setListener(this);
                    adapter.setWithdrawList(list, true, hasMore);
                    recyclerView.setAdapter(adapter);
                } else {
                    WithdrawListAdapter adapter = (WithdrawListAdapter) recyclerView.getAdapter();
                    // Page 1 passes true and later pages pass false; hasMore is handed on in both
                    // cases.
                    if (currentPage == 1) {
                        adapter.setWithdrawList(list, true, hasMore);
                    } else {
                        adapter.setWithdrawList(list, false, hasMore);
                    }
                }
                // With page 2 loaded, a failed request for page 3 leaves 2 here, so the next
                // scroll asks for 3 again.
                this.currentPage = currentPage;
            }
        } else {
            // Checks the stored page, not the answered one: it stays 1 until a page loads, so the
            // full failure view shows only before any rows exist, and later failures just show the
            // toast.
            if (this.currentPage == 1 && recyclerView.getAdapter() == null) {
                statusImageView.setImageResource(R.drawable.web_fail_loading);
                setViewGone(refreshView);
                setViewVisable(reloadBtn);
                setViewVisable(statusView);
            }
            UIToolKit.getInstance().showToastShort(getActivity(), tip);
        }
    }

    /**
     * Sets the visibility only when the view is not already visible.
     */
    private void setViewVisable(View view) {
        if (view.getVisibility() != View.VISIBLE) view.setVisibility(View.VISIBLE);
    }

    private void setViewGone(View view) {
        view.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.web_fail_loadingTv) {
            // Reload repeats the stored page, which is 1 if the first load failed.
            presenter.getReciveMoneyRecord(this.currentPage, 12);
        }
    }

    @Override
    public void onScrollToLastItem() {
        // Ask for the next page; only a successful answer stores that page number.
        presenter.getReciveMoneyRecord(currentPage + 1, 12);
    }

    /**
     * Must be implemented by the hosting Activity, because onAttach casts the Context to it.
     */
    public interface GetMoneyRecordListener {
        void onGetMoneyRecordDestroy();
    }
}
