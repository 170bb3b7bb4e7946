/*
 * Shows a news article: a routed web fragment renders the body, and a native bottom bar offers
 * back, comment, collection, share and the comment list. onCreate reads the article id and
 * IcityBean from the intent, creates the presenter and asks it for detail data. updateDetail keeps
 * that data in newsDetail, and the comment, share and comment-list actions return early until it
 * is set. Collection state lives in the collection icon's tag as 0 or 1. Activity results either
 * raise the comment badge locally or reload the detail, and they are also passed to UMShareAPI for
 * the share sheet.
 */
package com.caldanor.icity.hjnews.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.SwipeBackBaseActivity;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.hjnews.R;
import com.caldanor.icity.hjnews.contract.NewsContract;
import com.caldanor.icity.hjnews.model.IndexpicBean;
import com.caldanor.icity.hjnews.model.NewsBottomBean;
import com.caldanor.icity.hjnews.model.NewsDetailBean;
import com.caldanor.icity.hjnews.presenter.CommonNewsPresenterImpl;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.ib.util.LoginUtil;
import com.caldanor.icity.share.OnSharedListener;
import com.caldanor.icity.share.ShareBean;
import com.caldanor.icity.share.SharePopWindows;
import com.umeng.socialize.UMShareAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻详情
 */
public class CommonNewsDetailActivity extends SwipeBackBaseActivity implements NewsContract.CommonNewsView, OnSharedListener {
    private static final String TAG = "CommonNewsDetailActivit";
    private TextView mTvBadge;
    private ImageView mIvCollection;
    private CommonNewsPresenterImpl commonNewsPresenter;
    private IcityBean icityBean;
    private int mId;
    private NewsDetailBean newsDetail;

    /**
     * Request codes matched in onActivityResult against the results from the comment dialog and
     * the comment list.
     */
    private final int REQ_COMMENT = 1001;
    private final int REQ_COMMENTLIST = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.hj_common_news_detail);
        // Must run before initView, because the fragment needs icityBean and the detail request
        // needs mId.
        initItent();
        commonNewsPresenter = new CommonNewsPresenterImpl(this);
        initView();

    }

    /**
     * 拿到传递过来的数据
     */
    private void initItent() {
        Intent intent = getIntent();
        if (intent != null) {
            // mId becomes -1 when the extra is missing.
            mId = intent.getIntExtra("id", -1);
            icityBean = intent.getParcelableExtra("icityBean");
            // Points the web fragment at the article page for this id.
            icityBean.setGotoUrl("https://news-h5.example:7443/icity/apps/h5-news/index.html#/" +  mId);
        }


    }

    /**
     * 初始化view
     */
    private void initView() {
        FragmentTransaction fm = this.getSupportFragmentManager().beginTransaction();
        // The fragment comes from the ARouter route and is added only when the route resolves.
        Fragment fragment = (Fragment) ARouter.getInstance().build("/web/WebFragment").withParcelable("icityBean", icityBean).navigation();
        if (fragment != null) {
            fm.replace(R.id.bw_new_detail, fragment).commit();
        }
        findViewById(R.id.news_detail_bottom_back_arrow).setOnClickListener(mNoDoubleListtener);
        findViewById(R.id.news_detail_comment_iv).setOnClickListener(mNoDoubleListtener);
        findViewById(R.id.news_detail_comment).setOnClickListener(mNoDoubleListtener);
        mIvCollection = (ImageView) findViewById(R.id.news_detail_collection);
        mIvCollection.setOnClickListener(mNoDoubleListtener);
        findViewById(R.id.news_detail_isShare).setOnClickListener(mNoDoubleListtener);
        mTvBadge = findViewById(R.id.tv_badge);
        // The response comes back through updateDetail.
        commonNewsPresenter.getDetail(String.valueOf(mId));
    }

    /**
     * 收藏的点击回调
     */
    @Override
    public void updateCollection(boolean result) {
        hideProgressDialog();

        if (result) {
            // The tag holds the Integer 0 or 1 set in this class, so toString gives "0" or "1"; on
            // failure the icon keeps its state.
            if (TextUtils.equals("0", mIvCollection.getTag().toString())) {
                mIvCollection.setImageResource(R.drawable.hj_detail_collection);
                mIvCollection.setTag(1);
                IcityToast.getInstance().showToastShort(this, getString(R.string.hj_collect_success));
            } else if (TextUtils.equals("1", mIvCollection.getTag().toString())) {
                mIvCollection.setImageResource(R.drawable.hj_detail_uncollection);
                mIvCollection.setTag(0);
                IcityToast.getInstance().showToastShort(this, getString(R.string.hj_collect_cancle));
            }
        }
    }

    /**
     * 获取数据后更新view
     */
    @Override
    public void updateDetail(boolean isSuccess, NewsBottomBean newsBottomBean) {
        hideProgressDialog();
        if (isSuccess) {
            newsDetail = newsBottomBean.getData().getNewsDetail();

            // commentNum is what the comment list receives as "count".
            commentNum = newsDetail.getComment_num();
            if (TextUtils.equals("1", newsDetail.getIsCollect())) {
                mIvCollection.setImageResource(R.drawable.hj_detail_collection);
                mIvCollection.setTag(1);
            } else {
                mIvCollection.setImageResource(R.drawable.hj_detail_uncollection);
                mIvCollection.setTag(0);
            }
            // The badge is hidden when there are no comments.
            if (newsDetail.getComment_num() == 0) {
                mTvBadge.setVisibility(View.GONE);
            } else {
                mTvBadge.setVisibility(View.VISIBLE);
                mTvBadge.setText(String.valueOf(newsDetail.getComment_num()));
            }


        } else {
            LogProxy.w(TAG,"网络异常");
        }
    }

    /**
     * 处理分享
     */
    private void dealShare() {
        // Logged-in users go on; everyone else is sent to the login route and no share sheet
        // opens.
        if (LoginUtil.getInstance().isLogin()) {
        } else {
            ClickHelperUtil.getInstance().doJumpNative("/login/LoginActivity");
            return;
        }
        if (newsDetail == null) {
            return;
        }
        String urlNewsInfo = "https://news-h5.example:7443/icity/apps/h5-news/index.html#/" + mId;
        ShareBean share = new ShareBean();
        share.setId("" + newsDetail.getId());
        share.setType("news");
        // An empty title falls back to a string resource.
        if (TextUtils.isEmpty(newsDetail.getTitle())) {
            share.setTitle(getString(R.string.bicity_comefrom));
        } else {
            share.setTitle(newsDetail.getTitle());
        }
        share.setShareUrl(urlNewsInfo);
        share.setDescription(newsDetail.getTitle());
        IndexpicBean bean = newsDetail.getIndexpic();
        if (!StringUtil.isValidate(bean.getHost()) && !StringUtil.isValidate(bean.getDir()) && !StringUtil.isValidate(bean.getFilepath()) && !StringUtil.isValidate(bean.getFilename())) {
            String url = bean.getHost() + bean.getDir() + bean.getFilepath() + bean.getFilename();
            share.setImageUrl(url);
        }
        share.setContent("");
        // The sheet opens at the bottom of the root view, and share results come back through
        // onShareResult.
        SharePopWindows windows = new SharePopWindows(this, share);
        windows.setOnSharedListener(this);
        windows.showAtLocation((View) findViewById(R.id.news_detail_root_view), Gravity
                .BOTTOM, 0, 0);
    }


    NoDoubleClickListener mNoDoubleListtener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View view) {
            int i = view.getId();
            if (i == R.id.news_detail_bottom_back_arrow) {
                finish();

            } else if (i == R.id.news_detail_comment) {
                // Commenting needs a login and loaded detail data; the dialog gets the id as a
                // string and the article title.
                if (LoginUtil.getInstance().isLogin()) {
                    if (newsDetail == null) {
                        return;
                    }
                    Intent intent = new Intent(CommonNewsDetailActivity.this, CommentDialogActivity.class);
                    intent.putExtra("cmid", String.valueOf(mId));
                    intent.putExtra("mod_uniqueid", "news");
                    intent.putExtra("contentid", "0");
                    intent.putExtra("rootCommentId", "");
                    intent.putExtra("commentId", "");
                    intent.putExtra("cmTitle", newsDetail.getTitle());
                    startActivityForResult(intent, REQ_COMMENT);
                } else {
                    ClickHelperUtil.getInstance().doJumpNative("/login/LoginActivity");
                }
            } else if (i == R.id.news_detail_collection) {
                if (LoginUtil.getInstance().isLogin()) {
                    // Sends the current state, 0 or 1, to the presenter; updateCollection then
                    // flips the icon. A null tag, before detail data has loaded, does nothing.
                    if (mIvCollection.getTag() != null && TextUtils.equals("0", mIvCollection.getTag().toString())) {
                        showProgressDialog();
                        commonNewsPresenter.updateCollection("0", String.valueOf(mId));
                    } else if (mIvCollection.getTag() != null && TextUtils.equals("1", mIvCollection.getTag().toString())) {

                        showProgressDialog();
                        commonNewsPresenter.updateCollection("1", String.valueOf(mId));
                    }
                } else {
                    ClickHelperUtil.getInstance().doJumpNative("/login/LoginActivity");
                }
            } else if (i == R.id.news_detail_isShare) {
                dealShare();
            } else if (i == R.id.news_detail_comment_iv) {
                if (newsDetail == null) {
                    return;
                }
                Intent intent = new Intent(CommonNewsDetailActivity.this, CommentActivity.class);
                // Here cmid is put as an int, which matches CommentFragment's getIntExtra, while
                // the comment dialog receives it as a string.
                intent.putExtra("cmid", mId);
                intent.putExtra("mod_uniqueid", "news");
                intent.putExtra("count", commentNum);
                intent.putExtra("cmTitle",newsDetail.getTitle());
                startActivityForResult(intent, REQ_COMMENTLIST);

            }
        }
    };
    /**
     * Comment count passed to the comment list; it is set by updateDetail and raised after a
     * posted comment.
     */
    int commentNum = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK receives every activity result so its share callbacks can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_COMMENT && resultCode == 108) {
            if (newsDetail != null) {
                mTvBadge.setVisibility(View.VISIBLE);
                // The badge, commentNum and newsDetail are raised by one together; for example 4
                // becomes 5, so a second comment shows 6.
                mTvBadge.setText(String.valueOf(newsDetail.getComment_num() + 1));
                commentNum = newsDetail.getComment_num() + 1;
                newsDetail.setComment_num(newsDetail.getComment_num() + 1);
            }
        } else if (requestCode == REQ_COMMENTLIST && resultCode == CommentActivity.RES_COMMENTLIST) {
            // Reloads the detail so the badge and collection state match what changed in the
            // comment list.
            commonNewsPresenter.getDetail(String.valueOf(mId));

        }
    }

    @Override
    public void onShareResult(JSONObject result, String platform) {
        try {
            // A JSONException while reporting the share is only printed.
            commonNewsPresenter.shared2Server(result, platform);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getTitleName() {
        return "资讯详情";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check with the reset stops a second unsubscribe.
        if (commonNewsPresenter != null) {
            commonNewsPresenter.unSubscribe();
            commonNewsPresenter = null;
        }
    }
}
