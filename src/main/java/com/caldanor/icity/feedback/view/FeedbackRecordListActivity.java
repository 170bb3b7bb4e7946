/*
 * Lists feedback records page by page through a presenter, reloading from page 1 with a fresh
 * presenter each time the activity resumes. Pull-to-refresh restarts at page 1, and a push at the
 * bottom asks for the next page unless the last reply marked the end. showData appends or replaces
 * items in the list shared with the adapter, and showError steps the page counter back. A submit
 * button routes to the feedback form, showBigImg opens a full-screen zoomable image popup, and a
 * logout result from a child screen is passed up to this activity's caller before it closes.
 */
package com.caldanor.icity.feedback.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.popuwindow.BasePopupWindow;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.glide.PictureUtils;
import com.caldanor.icity.base.view.CommonToolbar;
import com.caldanor.icity.base.view.photoview.OnPhotoTapListener;
import com.caldanor.icity.base.view.photoview.PhotoView;
import com.caldanor.icity.base.view.refresh.ICitySwipeRefreshLayout;
import com.caldanor.icity.feedback.R;
import com.caldanor.icity.feedback.contract.FeedbackRecordListContract;
import com.caldanor.icity.feedback.model.FeedbackRecordBean;
import com.caldanor.icity.feedback.presenter.FeedbackRecordListPresenter;
import com.caldanor.icity.feedback.view.adapter.FeedbackRecordListAdapter;

import java.util.ArrayList;
import java.util.List;

public class FeedbackRecordListActivity extends BaseActivity implements FeedbackRecordListContract.View, ICitySwipeRefreshLayout.PullRefreshListener, ICitySwipeRefreshLayout.PushRefreshListener {

    private static final String TAG = "FeedbackRecordListA";

    /**
     * Used both as a result code received from child screens and as the result code this activity
     * returns to its caller.
     */
    public static final int LOG_OUT_SUCCESS = 1001;

    private FeedbackRecordListPresenter mPresenter;

    private List<FeedbackRecordBean.ResultBean> mList;
    private FeedbackRecordListAdapter mAdapter;

    private ICitySwipeRefreshLayout mRefreshLayout;

    /**
     * Direction of the current refresh gesture: true after onStartPull and false after
     * onStartPush. onRefresh reads it to choose between reloading and paging.
     */
    private boolean isPull;
    /**
     * True once a page came back with fewer than 10 items, after which further pushes only stop
     * the spinner.
     */
    private boolean isLast;

    /**
     * 1-based number of the page last requested; showData uses page 1 to decide whether to replace
     * or append.
     */
    private int mCurrentPage = 1;
    private View mFailView;
    private View mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fb_record_list);
        initIntent();
        initTitle();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the list from page 1 whenever the
        // activity comes back to the foreground.
        initData();
    }

    private void initData() {
        if (mPresenter != null) {
            mPresenter.unSubscribe();
        }
        mPresenter = new FeedbackRecordListPresenter(this);
        showProgressDialog();
        mCurrentPage = 1;
        mPresenter.getRecordList(mCurrentPage);
    }

    @Override
    public void initIntent() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.unSubscribe();
            mPresenter = null;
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
        mToolbar.mTitleTv.setText(ResourcesUtil.getString(this, R.string.fb_fill_feedback));
        mRefreshLayout = findViewById(R.id.isrl_feedback_record_list);
        mRefreshLayout.setPullRefreshListener(this);
        mRefreshLayout.setPushRefreshListener(this);
        RecyclerView mRecyclerView = findViewById(R.id.rv_feedback_record_list);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ResourcesUtil.getDrawable(this, R.drawable.fb_shape_divider));
        mRecyclerView.addItemDecoration(itemDecoration);

        mList = new ArrayList<>();
        mAdapter = new FeedbackRecordListAdapter(this, mList);
        mRecyclerView.setAdapter(mAdapter);

        mFailView = findViewById(R.id.web_fail_view_ll);
        mFailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    showProgressDialog();
                    // A retry always restarts at page 1, so the reply replaces the list instead of
                    // being appended to it.
                    mCurrentPage = 1;
                    mPresenter.getRecordList(mCurrentPage);
                }
            }
        });

        findViewById(R.id.btn_feedback_info_submit).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Postcard postcard = ARouter.getInstance().build("/feedback/FeedbackInformationActivity");
                postcard.withString("source", "online");
                postcard.navigation();

            }
        });

        mEmptyView = findViewById(R.id.ll_empty_data);
        TextView emptyText = mEmptyView.findViewById(R.id.tv_layout_empty_data);
        emptyText.setText(ResourcesUtil.getString(this, R.string.fb_data_empty_tip));
    }

    @Override
    public void showData(FeedbackRecordBean mRecordBean) {
        hideProgressDialog();
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        if (mRecordBean != null) {
            List<FeedbackRecordBean.ResultBean> result = mRecordBean.getResult();
            if (result != null && result.size() > 0) {
                // Page 1 replaces the list, while later pages are appended after the items already
                // shown.
                if (mCurrentPage == 1) {
                    mList.clear();
                }
                mList.addAll(result);
                mAdapter.notifyDataSetChanged();
                mEmptyView.setVisibility(View.GONE);
                mFailView.setVisibility(View.GONE);
                // Example: page 1 returns 10 items, so isLast is false and a push requests page 2.
                // If page 2 returns 4 items, they are appended and isLast becomes true, so the
                // next push only stops the spinner.
                if (result.size() >= 10) {
                    isLast = false;
                } else {
                    isLast = true;
                }
            } else {
                // An empty reply shows the empty view only for page 1; an empty later page leaves
                // the list, the views and isLast as they were.
                if (mCurrentPage == 1)
                    mEmptyView.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void showError(String erroMsg) {
        hideProgressDialog();
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        // Steps back the page that a failed push advanced to, so the next push asks for the same
        // page again. For example, a failure on page 3 sets the counter back to 2.
        if (mCurrentPage > 1) {
            mCurrentPage--;
        }
        mFailView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStartPull() {
        LogProxy.d(TAG, "onStartPull: ");
        isPull = true;
    }

    @Override
    public void onRefresh() {
        LogProxy.d(TAG, "onRefresh: ");
        // On a pull, paging restarts at page 1. On a push, the page advances only while isLast is
        // false; otherwise the spinner is stopped here, because no request will call back to stop
        // it.
        if (isPull) {
            mCurrentPage = 1;
            mPresenter.getRecordList(mCurrentPage);
        } else {
            if (!isLast) {
                mCurrentPage++;
                mPresenter.getRecordList(mCurrentPage);
            } else {
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
            }
        }
    }

    /**
     * Shows icon in a full-screen popup anchored to ll_main. The back key and a tap on the photo
     * both dismiss it, and it follows the dark-mode setting read from SpHelper.
     */
    public void showBigImg(String icon) {
        View view = getLayoutInflater().inflate(R.layout.fb_big_img_popup, null);
        final BasePopupWindow mAboutCodePopup = new BasePopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        // Returning true consumes the back key on the popup's content view, so the key closes the
        // popup.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    mAboutCodePopup.dismiss();
                    return true;
                }
                return false;
            }
        });
        mAboutCodePopup.setTouchable(true);
        mAboutCodePopup.setOutsideTouchable(true);
        //自定义动画
        mAboutCodePopup.setAnimationStyle(R.style.fb_PopupAnimation);

        PhotoView ivBigImg = view.findViewById(R.id.user_headshot_popup_image);
        ivBigImg.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                mAboutCodePopup.dismiss();
            }
        });
        PictureUtils.loadBigPictureIntoView(this, icon, ivBigImg);
        // Applies dark mode to the popup's content before it is shown.
        mAboutCodePopup.setDark(mAboutCodePopup.getContentView(), SpHelper.getInstance().isDarkMode());
        mAboutCodePopup.showAtLocation((View) findViewById(R.id.ll_main), Gravity.NO_GRAVITY, 0, 0);
    }

    @Override
    public void onStartPush() {
        LogProxy.d(TAG, "onStartPush: ");
        isPull = false;
    }

    @Override
    public void onRefreshEnd() {
        LogProxy.d(TAG, "onRefreshEnd: ");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a child returns LOG_OUT_SUCCESS, or any result carrying finish=true, this activity
        // returns LOG_OUT_SUCCESS with finish=true and closes, so its caller receives the same
        // signal.
        if (resultCode == LOG_OUT_SUCCESS) {
            Intent intent = new Intent();
            intent.putExtra("finish", true);
            setResult(LOG_OUT_SUCCESS, intent);
            finish();
        } else if (data != null) {
            if (data.getBooleanExtra("finish", false)) {
                Intent intent = new Intent();
                intent.putExtra("finish", true);
                setResult(LOG_OUT_SUCCESS, intent);
                finish();
            }
        }
    }

    @Override
    public String getTitleName() {
        return "反馈记录列表页面";
    }
}
