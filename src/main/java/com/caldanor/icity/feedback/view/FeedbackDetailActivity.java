/*
 * Shows the records of one feedback item in a list, loaded through a presenter by the id passed as
 * the "id" intent extra. onCreate wires the views first and only then creates the presenter and
 * asks for the detail, so the showData and showError callbacks always find the list, adapter and
 * refresh layout ready. Pull-to-refresh and a tap on the fail view repeat the same request. While
 * the activity is started, a local broadcast receiver listens for an action that opens the
 * information screen for a given item and closes this one.
 */
package com.caldanor.icity.feedback.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.view.CommonToolbar;
import com.caldanor.icity.base.view.refresh.ICitySwipeRefreshLayout;
import com.caldanor.icity.feedback.R;
import com.caldanor.icity.feedback.contract.FeedbackDetailContract;
import com.caldanor.icity.feedback.fdetail.ListTypeFactory;
import com.caldanor.icity.feedback.fdetail.Visitable;
import com.caldanor.icity.feedback.presenter.FeedbackDetailPresenter;
import com.caldanor.icity.feedback.view.adapter.FeedbackDetailAdapter;

import java.util.ArrayList;
import java.util.List;

public class FeedbackDetailActivity extends BaseActivity implements FeedbackDetailContract.View, ICitySwipeRefreshLayout.PullRefreshListener {

    private FeedbackDetailPresenter mPresenter;

    /**
     * Shared with the adapter, which holds this same list, so showData refills it in place rather
     * than replacing it.
     */
    private List<Visitable> mList;
    private FeedbackDetailAdapter mAdapter;

    private ICitySwipeRefreshLayout mRefreshLayout;
    private View mFailView;
    private View mEmptyView;
    private ActionReceiver mReceiver;

    /**
     * Null when the activity was started without an intent or without an "id" extra, and passed to
     * the presenter unchecked.
     */
    private String feedbackId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fb_detail);
        initIntent();
        initTitle();
        initView();
        initData();
    }

    private void initData() {
        // Created in onCreate so that it already exists when onStart registers it with
        // LocalBroadcastManager.
        mReceiver = new ActionReceiver();
        mPresenter = new FeedbackDetailPresenter(this);
        showProgressDialog();
        mPresenter.getDetail(feedbackId);
    }

    @Override
    public void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            feedbackId = intent.getStringExtra("id");
        }
    }

    @Override
    public void initTitle() {

    }

    @Override
    public void initView() {
        CommonToolbar mToolbar = findViewById(R.id.ct_feedback);
        mToolbar.mBackRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mToolbar.mTitleTv.setText(ResourcesUtil.getString(this, R.string.fb_detail));
        mRefreshLayout = findViewById(R.id.isrl_feedback_record_list);
        mRefreshLayout.setPullRefreshListener(this);
        RecyclerView mRecyclerView = findViewById(R.id.rv_feedback_record_list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);

        mRecyclerView.setLayoutManager(layoutManager);
        mList = new ArrayList<>();
        mAdapter = new FeedbackDetailAdapter(new ListTypeFactory(), mList);
        mRecyclerView.setAdapter(mAdapter);

        mFailView = findViewById(R.id.web_fail_view_ll);
        mFailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the same request; the progress dialog is hidden again by showData or
                // showError.
                if (mPresenter != null) {
                    showProgressDialog();
                    mPresenter.getDetail(feedbackId);
                }
            }
        });

        mEmptyView = findViewById(R.id.ll_empty_data);
        TextView emptyText = mEmptyView.findViewById(R.id.tv_layout_empty_data);
        emptyText.setText(ResourcesUtil.getString(this, R.string.fb_data_empty_tip));
    }

    @Override
    public void showData(List<Visitable> result) {
        hideProgressDialog();
        // Stops the spinner when the data came from a pull-to-refresh, since the first load shows
        // only the progress dialog.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        mFailView.setVisibility(View.GONE);
        // A null or empty result keeps the items already shown, and the empty view is not made
        // visible anywhere in this activity.
        if (result != null && result.size() > 0) {
            mList.clear();
            mList.addAll(result);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showError(String erroMsg) {
        hideProgressDialog();
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        mFailView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStartPull() {

    }

    @Override
    public void onRefresh() {
        // Unlike the first load, no progress dialog is shown; the refresh layout's own spinner is
        // stopped by showData or showError.
        if (mPresenter != null) {
            mPresenter.getDetail(feedbackId);
        }
    }

    @Override
    public void onRefreshEnd() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter("feedback_detail_action");
        intentFilter.addAction("feedback_detail_finish_action");
        // Registered in onStart and removed in onStop, so broadcasts sent while the activity is
        // stopped are not received.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, intentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    }

    @Override
    public String getTitleName() {
        return "反馈记录列表页面";
    }


    private class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("feedback_detail_action".equals(action)) {
                // Passes the id, applyId and title extras of the broadcast on to the information
                // screen, then finishes so that back navigation does not return here.
                Intent intent1 = new Intent(FeedbackDetailActivity.this, FeedbackInformationActivity.class);
                intent1.putExtra("id", intent.getStringExtra("id"));
                intent1.putExtra("applyId", intent.getStringExtra("applyId"));
                intent1.putExtra("title", intent.getStringExtra("title"));
                startActivity(intent1);
                finish();
            }
        }
    }
}
