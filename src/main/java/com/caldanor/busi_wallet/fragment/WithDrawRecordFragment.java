/*
 * Shows a paged list of withdrawal records loaded through a presenter, which must be supplied by
 * setPresenter before the view is built because onCreateView requests a page at once. Each
 * response comes back through onGetWithdrawList, which builds or updates the adapter or switches
 * to the shared status view in its no-data or error form. Pull-to-refresh and the reload button
 * both ask for page 1, while reaching the last item asks for the next page. The host context must
 * implement WithdrawRecordListener: onAttach casts it, and onDestroy notifies it after dropping
 * the presenter.
 */
package com.caldanor.busi_wallet.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.caldanor.busi_wallet.R;
import com.caldanor.busi_wallet.WalletMainEventListener;
import com.caldanor.busi_wallet.adapter.WithdrawListAdapter;
import com.caldanor.busi_wallet.bean.WithdrawItemBean;
import com.caldanor.busi_wallet.contract.WalletContract;
import com.caldanor.icity.base.BaseFragment;
import com.caldanor.icity.base.util.UIToolKit;

import java.util.ArrayList;

/**
 * 功能Function: 转出记录界面
 */
public class WithDrawRecordFragment extends BaseFragment implements WalletMainEventListener.WithdrawListListener
        , WithdrawListAdapter.AdapterEventListener, View.OnClickListener {
    private static final String TAG = "WithDrawRecordFragment";
    private RecyclerView recyclerView;
    private WithdrawRecordListener listener;
    private WalletContract.Presenter presenter;
    /**
     * Last page shown successfully; it starts at 1 in onCreate and only onGetWithdrawList changes
     * it afterwards.
     */
    private int currentPage;
    private View loadStatusView;
    private ImageView imgStatus;
    private Button reloadBtn;
    private SwipeRefreshLayout refreshLayout;

    /**
     * The host activity implements this and is told when the fragment is destroyed.
     */
    public interface WithdrawRecordListener {
        void onWithdrawRecordDestroy();
    }

    @Override
    public void onScrollToLastItem() {
        // The next page is requested without advancing the counter. A successful response then
        // sets it to the page number the response reports.
        // Page size 12 and the 2 match every other request here. Keep them in step, or pages will
        // overlap or skip.
        presenter.getOverDrawList(currentPage + 1, 12, 2);
    }

    @Override
    public void onClick(View v) {
        // Only the error view's reload button is registered with this listener, in initView.
        if (v.getId() == R.id.web_fail_loadingTv) {
            presenter.getOverDrawList(1, 12, 2);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement WithdrawRecordListener fails here with a
        // ClassCastException at attach time.
        listener = (WithdrawRecordListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because this runs once per fragment instance, a view rebuilt while the fragment survives
        // requests the page last loaded, not page 1.
        currentPage = 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.wallet_layout_wallet_withdraw_list, container, false);
        initView(contentView);
        // Needs a presenter already set, or this throws a NullPointerException.
        presenter.getOverDrawList(currentPage, 12, 2);
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the presenter means any request made after this point would throw.
        presenter = null;
        listener.onWithdrawRecordDestroy();
    }

    private void initView(View v) {
        recyclerView = v.findViewById(R.id.recy_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView
                .VERTICAL, false));
        // Tells RecyclerView that adapter changes do not alter its own size, which lets it skip
        // relayout.
        recyclerView.setHasFixedSize(true);
        refreshLayout = v.findViewById(R.id.swipe_refresh);
        // A refresh always asks for page 1, so its response takes the page-1 branches in
        // onGetWithdrawList.
        refreshLayout.setOnRefreshListener(() -> {
            presenter.getOverDrawList(1, 12, 2);
        });
        refreshLayout.setColorSchemeResources(R.color.color_FE952C);
        loadStatusView = v.findViewById(R.id.web_fail_view_ll);
        imgStatus = v.findViewById(R.id.web_fail_iv);
        reloadBtn = v.findViewById(R.id.web_fail_loadingTv);
        reloadBtn.setOnClickListener(this);
    }

    public void setPresenter(WalletContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onGetWithdrawList(boolean isSuccess, ArrayList<WithdrawItemBean> list, int
            currentPage, boolean isHasMore, String errorMsg) {
        // The spinner is stopped for every response, whether it succeeded or failed.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (isSuccess) {
            // An empty result for page 1 hides the list and shows the no-data view. An empty later
            // page keeps the list already loaded.
            if (list.size() == 0 && currentPage == 1) {
                showNoDataView();
            } else {
                loadStatusView.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                // The adapter is created lazily on the first success with rows, so the
                // RecyclerView has no adapter while the no-data or error view is showing.
                if (recyclerView.getAdapter() == null) {
                    WithdrawListAdapter adapter = new WithdrawListAdapter(recyclerView);
                    adapter.setListener(this);
                    adapter.setWithdrawList(list, true, isHasMore);
                    recyclerView.setAdapter(adapter);
                } else {
                    WithdrawListAdapter adapter = (WithdrawListAdapter) recyclerView
                            .getAdapter();
                    if (currentPage == 1) {
                        // Page 1 passes true, the same flag used when the adapter is first built,
                        // and any later page passes false.
                        adapter.setWithdrawList(list, true, isHasMore);
                    } else {
                        adapter.setWithdrawList(list, false, isHasMore);
                    }
                }
                // The counter is synced only after a success that keeps the list shown, so the
                // next scroll asks for the page after this one.
                this.currentPage = currentPage;
            }
        } else {
            // The error view replaces the list only when nothing has ever been shown. If rows are
            // already loaded they stay visible, and the toast is the only sign of the failure.
            if (currentPage == 1 && recyclerView.getAdapter() == null) {
                showErrorView();
            }
            UIToolKit.getInstance().showToastShort(getActivity(), errorMsg);
        }
    }

    private void showNoDataView() {
        // The no-data and error states share one status view and differ only in the image and in
        // whether the reload button is visible.
        imgStatus.setImageResource(R.drawable.nodata_icon);
        reloadBtn.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);
        loadStatusView.setVisibility(View.VISIBLE);
    }

    private void showErrorView() {
        imgStatus.setImageResource(R.drawable.web_fail_loading);
        reloadBtn.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
        loadStatusView.setVisibility(View.VISIBLE);
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getViewName() {
        return TAG;
    }
}
