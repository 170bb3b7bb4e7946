/*
 * Hosts a swipeable gallery for one news photo set, with a bottom bar for back, writing a comment,
 * the comment list, favourite and share. onCreate reads the news id, finds the views, shows a
 * progress dialog and asks TuJiPresenterImpl for the detail. The presenter answers through
 * updateDetail, which builds one TuJiFragment per picture and sets the favourite icon and comment
 * badge. The favourite state lives in the icon's tag as 0 or 1, and updateCollection flips it once
 * the presenter reports success. Results from the comment screens either bump the badge locally or
 * trigger a refresh of the bottom bar only, through isOnlyBottom.
 */
package com.caldanor.icity.hjnews.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.SwipeBackBaseActivity;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.StatusBarUtil;
import com.caldanor.icity.hjnews.R;
import com.caldanor.icity.hjnews.contract.NewsContract;
import com.caldanor.icity.hjnews.model.NewsBottomBean;
import com.caldanor.icity.hjnews.model.NewsDetailBean;
import com.caldanor.icity.hjnews.presenter.TuJiPresenterImpl;
import com.caldanor.icity.hjnews.view.adapter.TuJiPageAdapter;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.ib.util.LoginUtil;
import com.caldanor.icity.share.OnSharedListener;
import com.caldanor.icity.share.ShareBean;
import com.caldanor.icity.share.SharePopWindows;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TujiNewsDetailActivity extends SwipeBackBaseActivity implements NewsContract.CommonNewsView, OnSharedListener {

    private final static String TAG = "TujiNewsDetailActivity";
    private TuJiPresenterImpl mCommonNewsPresenter;//presenter
    /**
     * 收藏
     */
    private ImageView mIvCollection;
    private ViewPager mVpContent;
    private String mId;
    private NewsDetailBean newsDetail;
    private TextView mTvBadge;
    /**
     * These request codes tell the comment dialog and the comment list apart in onActivityResult.
     */
    private final int REQ_COMMENT = 1001;
    private final int REQ_COMMENTLIST = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.color_000000));
        setContentView(R.layout.hj_tuji_news_detail);
        mCommonNewsPresenter = new TuJiPresenterImpl(this);
        // intIntent must run before getDetail because it supplies mId. initView must run before
        // any presenter callback, since updateDetail writes to the views it finds.
        intIntent();
        initView();
        // The dialog is hidden in updateDetail on both success and failure.
        showProgressDialog();
        mCommonNewsPresenter.getDetail(mId);
    }

    private void initView() {
        mVpContent = (ViewPager) findViewById(R.id.vp_tuji);
        findViewById(R.id.news_detail_bottom_back_arrow).setOnClickListener(mNoDoubleClickListener);
        findViewById(R.id.news_detail_comment).setOnClickListener(mNoDoubleClickListener);
        findViewById(R.id.news_detail_comment_iv).setOnClickListener(mNoDoubleClickListener);
        mTvBadge = (TextView) findViewById(R.id.tv_badge);
        mIvCollection = (ImageView) findViewById(R.id.news_detail_collection);
        mIvCollection.setOnClickListener(mNoDoubleClickListener);
        findViewById(R.id.news_detail_isShare).setOnClickListener(mNoDoubleClickListener);
        mVpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * 获取意图
     */
    private void intIntent() {
        mId = getIntent().getStringExtra("id");
    }

    @Override
    public String getTitleName() {
        return "图集";
    }

    /**
     * False for the first load. A return from the comment list sets it to true, so later detail
     * refreshes update only the badge and favourite icon without rebuilding the pages. Nothing
     * resets it.
     */
    private boolean isOnlyBottom = false;

    /**
     * 底部按钮的点击监听
     */
    NoDoubleClickListener mNoDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            int id = v.getId();
            if (id == R.id.news_detail_bottom_back_arrow) {
                //news_detail_bottom_back_arrow:点击返回图标
                finish();
            } else if (id == R.id.news_detail_comment) {
                //news_detail_comment:点击写评论
                if (LoginUtil.getInstance().isLogin()) {
                    // A new top-level comment is sent with contentid "0" and empty root and
                    // comment ids.
                    Intent intent = new Intent(TujiNewsDetailActivity.this, CommentDialogActivity.class);
                    intent.putExtra("cmid", mId);
                    intent.putExtra("mod_uniqueid", "news");
                    intent.putExtra("contentid", "0");
                    intent.putExtra("rootCommentId", "");
                    intent.putExtra("commentId", "");
                    startActivityForResult(intent, REQ_COMMENT);
                } else {
                    ClickHelperUtil.getInstance().doJumpNative("/login/LoginActivity");
                }
            } else if (id == R.id.news_detail_collection) {
                //点击收藏
                if (LoginUtil.getInstance().isLogin()) {
                    // The tag stays null until the first successful updateDetail, so a tap before
                    // then does nothing. setTag stores an Integer, and its toString gives "0" or
                    // "1" for these comparisons. The current state string is passed to the
                    // presenter unchanged.
                    if (mIvCollection.getTag() != null && TextUtils.equals("0", mIvCollection.getTag().toString())) {
                        showProgressDialog();
                        mCommonNewsPresenter.updateCollection("0", mId);
                    } else if (mIvCollection.getTag() != null && TextUtils.equals("1", mIvCollection.getTag().toString())) {
                        showProgressDialog();
                        mCommonNewsPresenter.updateCollection("1", mId);
                    }
                } else {
                    ClickHelperUtil.getInstance().doJumpNative("/login/LoginActivity");
                }
            } else if (id == R.id.news_detail_isShare) {
                //点击分享
                dealShare();
            } else if (id == R.id.news_detail_comment_iv) {
                //点击评论列表
                Intent intent = new Intent(TujiNewsDetailActivity.this, CommentActivity.class);
                // mId must parse as a decimal integer, or parseInt throws NumberFormatException,
                // which is not caught here.
                intent.putExtra("cmid", Integer.parseInt(mId));
                intent.putExtra("mod_uniqueid", "tuji");
                // commentNum comes from the last detail load plus any local increments made in
                // onActivityResult.
                intent.putExtra("count", commentNum);
                startActivityForResult(intent, REQ_COMMENTLIST);
            }
        }
    };


    /**
     * 点击分享处理
     */
    private void dealShare() {
        // Both login and a loaded detail are required; if either is missing, the login route is
        // opened.
        if (LoginUtil.getInstance().isLogin() && newsDetail != null) {
            String shareUrl = "https://app.example:7443/icity/apps/areas/jinan/h5-news/index.html#/" + mId;
            ShareBean shareBean = new ShareBean();
            shareBean.setId(mId);
            shareBean.setType("tuiji");
            // A null or empty title falls back to the bicity_comefrom string resource.
            if (TextUtils.isEmpty(newsDetail.getTitle()))
                shareBean.setTitle(getString(R.string.bicity_comefrom));
            else
                shareBean.setTitle(newsDetail.getTitle());
            shareBean.setShareUrl(shareUrl);
            shareBean.setDescription(newsDetail.getSource());
            shareBean.setContent("");
            SharePopWindows windows = new SharePopWindows(this, shareBean);
            windows.setOnSharedListener(this);
            // The share popup is anchored to the bottom of the ctl_tuji view.
            windows.showAtLocation((View) findViewById(R.id.ctl_tuji), Gravity.BOTTOM, 0, 0);
        } else {
            ClickHelperUtil.getInstance().doJumpNative("/login/LoginActivity");
        }
    }

    @Override
    public void updateCollection(boolean collectSuccess) {
        hideProgressDialog();
        if (collectSuccess) {
            // The state flips only on success. For example, tag 0 switches to the collected icon
            // with tag 1, and tag 1 switches back. On failure the icon and tag stay as they were.
            if (TextUtils.equals("0", mIvCollection.getTag().toString())) {
                mIvCollection.setImageResource(R.drawable.hj_detail_collection);
                mIvCollection.setTag(1);
            } else if (TextUtils.equals("1", mIvCollection.getTag().toString())) {
                mIvCollection.setImageResource(R.drawable.hj_detail_uncollection);
                mIvCollection.setTag(0);
            }
        }
    }

    @Override
    public void updateDetail(boolean isSuccess, NewsBottomBean newsBottomBean) {
        hideProgressDialog();
        if (isSuccess) {
            // newsDetail is replaced on every successful load; share and comment handling read
            // this newest copy.
            newsDetail = newsBottomBean.getData().getNewsDetail();
            if (!isOnlyBottom) {
                bindData(newsDetail);
            }
            // commentNum is resynced from the server here, replacing any local increments.
            commentNum = newsDetail.getComment_num();
            if (TextUtils.equals("1", newsDetail.getIsCollect())) {
                mIvCollection.setImageResource(R.drawable.hj_detail_collection);
                mIvCollection.setTag(1);
            } else {
                mIvCollection.setImageResource(R.drawable.hj_detail_uncollection);
                mIvCollection.setTag(0);
            }
            // With zero comments the badge is hidden; otherwise it shows the count, for example 3.
            if (newsDetail.getComment_num() == 0) {
                mTvBadge.setVisibility(View.GONE);
            } else {
                mTvBadge.setVisibility(View.VISIBLE);
                mTvBadge.setText(String.valueOf(newsDetail.getComment_num()));
            }
        } else {
            // A failure is only logged, and the views keep their previous state.
            LogProxy.w(TujiNewsDetailActivity.TAG, "网络异常");
        }
    }

    private TuJiPageAdapter tuJiPageAdapter;

    /**
     * 绑定数据
     *
     * @param newsDetail 新闻详情bean
     */
    private void bindData(NewsDetailBean newsDetail) {
        // The list is cleared so that a second bind does not duplicate pages. One fragment is made
        // per getTuji_num(), but none past the end of getTuji_pics().
        tuJiFragments.clear();
        // Worked example: tuji_num 5 with 3 pics in the list gives 3 fragments, with indexes 0 to
        // 2.
        for (int i = 0; i < newsDetail.getTuji_num() && i < newsDetail.getTuji_pics().size(); i++) {
            TuJiFragment tuJiFragment = TuJiFragment.newInstance(i, newsDetail);
            tuJiFragments.add(tuJiFragment);
        }
        tuJiPageAdapter = new TuJiPageAdapter(getSupportFragmentManager(), tuJiFragments);
        // ViewPager's limit is 1 by default. With 0 fragments, 0 < 1 keeps the limit at 1. With 5
        // fragments the limit becomes 5, so all pages stay alive while swiping.
        if (tuJiFragments != null && tuJiFragments.size() < mVpContent.getOffscreenPageLimit()) {
            mVpContent.setOffscreenPageLimit(mVpContent.getOffscreenPageLimit());
        } else {
            mVpContent.setOffscreenPageLimit(tuJiFragments.size());
        }
        mVpContent.setAdapter(tuJiPageAdapter);
        // The gallery always opens on the first picture after a bind.
        mVpContent.setCurrentItem(0);
    }

    /**
     * Fragment集合
     */
    private List<TuJiFragment> tuJiFragments = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the share SDK first, so its share flows can finish, before
        // this screen's own request codes are checked.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // On result code 108 from the comment dialog, the count is raised by one locally without a
        // refetch; for example 4 becomes 5 in the badge, in commentNum and in newsDetail.
        if (requestCode == REQ_COMMENT && resultCode == 108) {
            if (newsDetail != null) {
                mTvBadge.setVisibility(View.VISIBLE);
                mTvBadge.setText(String.valueOf(newsDetail.getComment_num() + 1));
                commentNum = newsDetail.getComment_num() + 1;
                newsDetail.setComment_num(newsDetail.getComment_num() + 1);
            }
        } else if (requestCode == REQ_COMMENTLIST && resultCode == CommentActivity.RES_COMMENTLIST) {
            // The flag is set before the request, so the coming updateDetail skips rebuilding the
            // pages.
            isOnlyBottom = true;
            mCommonNewsPresenter.getDetail(String.valueOf(mId));
        }
    }

    private int commentNum = 0;

    @Override
    public void onShareResult(JSONObject message, String platform) {
        try {
            // A JSONException is only printed, and that share result is not reported.
            mCommonNewsPresenter.shared2Server(message, platform);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is unsubscribed and dropped; the null check makes a repeated call do
        // nothing.
        if (null != mCommonNewsPresenter) {
            mCommonNewsPresenter.unSubscribe();
            mCommonNewsPresenter = null;
        }

    }
}
