/*
 * Shows one news article in a WebView, with a bottom bar for writing comments, opening the comment
 * list, collecting the article and sharing it. onCreate reads the news id and source page from the
 * intent and builds the presenter. initView then sets up and loads the page, and setListener
 * attaches the click handlers. The contract callbacks showNewsData, doCollectionView and
 * cancelCollectionView store the bean, set the collect icon's 0/1 tag and update the comment
 * badge, and later clicks read all three. HTML5 fullscreen video swaps the main layout for a
 * landscape container and back.
 */
package com.caldanor.icity.news.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.icity.base.SwipeBackBaseActivity;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.NetStateUtil;
import com.caldanor.icity.base.view.BadgeView;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.ib.util.LoginUtil;
import com.caldanor.icity.news.R;
import com.caldanor.icity.news.contract.NewsDetailContract;
import com.caldanor.icity.news.model.NewsBean;
import com.caldanor.icity.news.presenter.NewsDetailPresenter;
import com.caldanor.icity.share.OnSharedListener;
import com.caldanor.icity.share.ShareBean;
import com.caldanor.icity.share.SharePopWindows;
import com.umeng.socialize.UMShareAPI;

import org.json.JSONObject;

/**
 * Implements OnSharedListener so that results from the share popup reach the presenter through
 * onShareResult.
 */
public class NewsDetailActivity extends SwipeBackBaseActivity implements NewsDetailContract.View, OnSharedListener {

    private static final String TAG = "NewsDetailActivity";
    private NewsDetailPresenter mNewsDetailPresenter;

    private ObservableWebView mWvNewsDetail;

    private RelativeLayout mFullScreenVideo;
    private RelativeLayout mMainView;
    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    private LinearLayout mLlWebFailLayout;
    private TextView mTvCommentContent;
    private ImageView mIvComment;
    private ImageView mIvCollection;
    private ImageView mIvBottomBack;
    private Button mIvWebFailClick;
    private ImageView mIvWebFailIcon;
    private ImageView mIvShare;
    /**
     * Holds the last non-null bean passed to showNewsData. The share click reads it, and that
     * click handler is only attached once a bean has arrived.
     */
    private NewsBean newsBean;
    private BadgeView mBvCommentNum;
    /**
     * Set to -1 when the intent has no newsId. A tap on an in-page news link overwrites it with
     * the linked id.
     */
    private int mNewsId;
    private String mFrompage;
    /**
     * Only built when mNewsId is not -1 at creation. The retry button reloads whatever it holds.
     */
    private String mUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_detail);
        mNewsId = getIntent().getIntExtra("newsId", -1);
        // A missing extra gives an empty suffix, while a value such as "home" gives "_home", which
        // getTitleName appends to the title.
        mFrompage = getIntent().getStringExtra("frompage") == null ? "" : "_" + getIntent().getStringExtra("frompage");
        mNewsDetailPresenter = new NewsDetailPresenter(this);
        //设置window格式
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        initView();
        setListener();
    }

    /**
     * Reads the window attributes, then sets or clears only the FLAG_FULLSCREEN bit and writes
     * them back, leaving the other flags as they were.
     */
    private void setFullScreen(boolean isFullScreen) {
        if (isFullScreen) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
        } else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
        }
    }

    @Override
    public String getTitleName() {
        return getString(R.string.news_detail_title) + mFrompage;
    }

    private void initView() {
        mFullScreenVideo = (RelativeLayout) findViewById(R.id.video_view);
        mMainView = (RelativeLayout) findViewById(R.id.news_detail_main_view);
        mWvNewsDetail = (ObservableWebView) findViewById(R.id.news_detail_webview);
        mTvCommentContent = (TextView) findViewById(R.id.news_detail_comment);
        mIvComment = (ImageView) findViewById(R.id.news_detail_comment_iv);
        mIvCollection = (ImageView) findViewById(R.id.news_detail_collection);
        mIvBottomBack = (ImageView) findViewById(R.id.news_detail_bottom_back_arrow);
        mIvShare = (ImageView) findViewById(R.id.news_detail_isShare);
        mLlWebFailLayout = (LinearLayout) findViewById(R.id.web_fail_view_ll);
        // Stays hidden unless the first load or a retry finds no network.
        mLlWebFailLayout.setVisibility(View.GONE);
        mIvWebFailClick = (Button) findViewById(R.id.web_fail_loadingTv);
        mIvWebFailIcon = (ImageView) findViewById(R.id.web_fail_iv);
        mIvWebFailIcon.setImageResource(R.drawable.web_fail_loading);

        // 设置WebView参数
        WebSettings webSettings = mWvNewsDetail.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        // Every load of the page goes to the network instead of the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置ua
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " " + getResources().getString(R.string.bicity_other) + "5.2.25");
        //启用定位
        webSettings.setGeolocationEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The mixed content mode setting exists only from API 21, so older devices keep their
            // default.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // File access and both file-URL access options are turned off for this WebView.
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // Lets page media start playing without a user tap.
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        mWvNewsDetail.setWebChromeClient(new WebChromeClient() {
            @Override
            public View getVideoLoadingProgressView() {
                // Returns an empty frame that fills its parent, used as the loading view while a
                // video prepares.
                FrameLayout frameLayout = new FrameLayout(NewsDetailActivity.this);
                frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                showCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                // Restores the main layout before the default handling runs.
                hideCustomView();
                super.onHideCustomView();
            }
        });
        mWvNewsDetail.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Dismisses the dialog that showProgressDialog opened when the load began.
                hideProgressDialog();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // For a news URL ending in "?id=42&token=t", the text after "?id=" is
                    // "42&token=t". The '&' sits at index 2, so the id parsed is 42, and with no
                    // '&' the whole remainder is parsed. Without "?id=", indexOf gives -1, so the
                    // substring starts at index 3, and any parse failure is caught and logged.
                    if (!TextUtils.isEmpty(url) && url.contains("/icity/apps/news")
                            && (url.startsWith("http") || url.startsWith("https"))) {
                        String string = url.substring(url.indexOf("?id=") + 4);
                        int index = string.indexOf("&");
                        if (index > 0) {
                            mNewsId = Integer.parseInt(string.substring(0, index));
                        } else {
                            mNewsId = Integer.parseInt(string.substring(0));
                        }
                        mNewsDetailPresenter.getNewsData(mNewsId, "news");
                    }
                } catch (Exception e) {
                    LogProxy.d(TAG, "shouldOverrideUrlLoading: " + e.getMessage());
                }
                // Returns the default result, so the WebView still follows the link while the
                // presenter reloads counts for the new id.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load.
                handler.cancel();
            }
        });
        if (mNewsId != -1) {
            // The page URL carries both the news id and the current access token as query
            // parameters.
            mUrl = "https://app.example:7443/icity/apps/news/news.html" + "?id=" + mNewsId + "&token="
                    + ICityHttpOperation.getInstance().getAccessToken();
            if (NetStateUtil.isNetworkAvailable(this)) {
                mWvNewsDetail.loadUrl(mUrl);
                showProgressDialog();
            } else {
                // With no network the fail layout appears instead, and its button retries using
                // mUrl.
                mLlWebFailLayout.setVisibility(View.VISIBLE);
            }
        }
        //获取评论数，收藏数
        mNewsDetailPresenter.getNewsData(mNewsId, "news");
    }

    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // Landscape is requested before the duplicate check, so a rejected second view still
        // rotates the screen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // if a view already exists then immediately terminate the new one
        if (mCustomView != null) {
            callback.onCustomViewHidden();
            return;
        }
        mCustomView = view;
        mFullScreenVideo.setVisibility(View.VISIBLE);
        // The video view replaces the hidden main layout until hideCustomView removes it.
        mFullScreenVideo.addView(mCustomView);
        mCustomViewCallback = callback;
        mMainView.setVisibility(View.GONE);
    }

    private void hideCustomView() {
        // The layout swap runs even when no custom view is held, so calling this twice leaves the
        // screen in the same state.
        mMainView.setVisibility(View.VISIBLE);
        mFullScreenVideo.setVisibility(View.GONE);
        if (mCustomView == null) {
            return;
        }
        mCustomView.setVisibility(View.GONE);
        mFullScreenVideo.removeView(mCustomView);
        // Tells the WebView its fullscreen view is gone before the reference is cleared and the
        // screen returns to portrait.
        mCustomViewCallback.onCustomViewHidden();
        mCustomView = null;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //横屏时全屏，竖屏时退出全屏
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            default:
                break;
        }
    }

    private void setListener() {
        //重新加载网页
        mIvWebFailClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rechecks the network on each tap. If it is still down, the fail layout stays and
                // a toast is shown.
                if (NetStateUtil.isNetworkAvailable(NewsDetailActivity.this)) {
                    mLlWebFailLayout.setVisibility(View.GONE);
                    mWvNewsDetail.loadUrl(mUrl);
                    showProgressDialog();
                } else {
                    IcityToast.getInstance().showToastShort(NewsDetailActivity.this,
                            getString(R.string.common_error_server));
                }
            }
        });
        //收藏操作
        mIvCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //收藏
                if (LoginUtil.getInstance().isLogin()) {
                    // The tag is 0 when not collected and 1 when collected. Until showNewsData or a
                    // collection callback sets it, a tap does nothing.
                    Object tag = v.getTag();
                    if (!(tag instanceof Integer)) {
                        return;
                    }
                    int state = (Integer) tag;
                    // Disables the icon for one second so a quick double tap cannot send two
                    // requests. The Handler posts to this thread's looper, which re-enables the
                    // icon.
                    mIvCollection.setClickable(false);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            mIvCollection.setClickable(true);
                        }
                    }, 1 * 1000);
                    // A tag of 0 sends a collect request, and any other integer cancels the
                    // collection.
                    if (state == 0) {
                        mNewsDetailPresenter.doCollection(mNewsId, "news");
                    } else {
                        mNewsDetailPresenter.cancelCollection(mNewsId, "news");
                    }
                } else {
                    // Passes this activity's simple class name to toLogin.
                    LoginUtil.getInstance().toLogin(NewsDetailActivity.class.getSimpleName());
                }
            }
        });
        //返回
        mIvBottomBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //评论点击
        mTvCommentContent.setOnClickListener(v -> {
            //评论
            if (LoginUtil.getInstance().isLogin()) {
                // Request code 103 is matched in onActivityResult with result code 108 to confirm
                // a posted comment.
                Intent intentComment = new Intent(this, CommentActivity.class);
                // The id is sent as a string extra, not an int.
                intentComment.putExtra("id", "" + mNewsId);
                intentComment.putExtra("type", "news");
                intentComment.putExtra("commentType", "comment");
                startActivityForResult(intentComment, 103);
            } else {
                LoginUtil.getInstance().toLogin(NewsDetailActivity.class.getSimpleName());
            }
        });
        //到评论详情页面
        mIvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看全部评论
                Intent intent = new Intent(NewsDetailActivity.this, CommentListActivity.class);
                intent.putExtra("id", "" + mNewsId);
                intent.putExtra("type", "news");
                // Request code 111 is matched with result code 112 to refresh the counts after
                // returning from the list.
                NewsDetailActivity.this.startActivityForResult(intent, 111);
            }
        });
    }

    private void initShareClick() {
        // Called from every non-null showNewsData, so each call replaces the previous listener
        // with one that reads the current newsBean.
        mIvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginUtil.getInstance().isLogin()) {
                    // Uses the id of the last loaded bean, which can differ from mNewsId after a
                    // link tap until the next showNewsData.
                    String url = "https://app.example:7443/icity/apps/news/newsShare.html" + "?id=" + newsBean.getId();
                    ShareBean shareBean = new ShareBean();
                    shareBean.setId(newsBean.getId() + "");
                    shareBean.setType("news");
                    // An empty title falls back to a string resource, so the share popup always
                    // gets a title.
                    if (TextUtils.isEmpty(newsBean.getTitle())) {
                        shareBean.setTitle(getString(R.string.bicity_comefrom));
                    } else {
                        shareBean.setTitle(newsBean.getTitle());
                    }
                    shareBean.setShareUrl(url);
                    LogProxy.i(TAG, "onClick: " + newsBean.getSource());
                    shareBean.setDescription(newsBean.getSource());
                    if (TextUtils.isEmpty(newsBean.getImgUrl())) {
                        // A missing image URL is passed as an empty string.
                        shareBean.setImageUrl("");
                    } else {
                        shareBean.setImageUrl(newsBean.getImgUrl());
                    }
                    shareBean.setContent("");
                    SharePopWindows windows = new SharePopWindows(NewsDetailActivity.this, shareBean);
                    windows.setOnSharedListener(NewsDetailActivity.this);
                    // Opens the share popup at the bottom of the root view.
                    windows.showAtLocation((View) findViewById(R.id.news_detail_root_view), Gravity.BOTTOM, 0, 0);
                } else {
                    LoginUtil.getInstance().toLogin(NewsDetailActivity.class.getSimpleName());
                }
            }
        });
    }

    @Override
    public void doCollectionView() {
        IcityToast.getInstance().showToastShort(this, getString(R.string.news_collect_success));
        mIvCollection.setImageResource(R.drawable.news_detail_collection);
        // Tag 1 makes the next tap on the icon cancel the collection.
        mIvCollection.setTag(1);
    }

    @Override
    public void cancelCollectionView() {
        IcityToast.getInstance().showToastShort(this, getString(R.string.news_collect_cancle));
        mIvCollection.setImageResource(R.drawable.news_detail_uncollection);
        // Tag 0 makes the next tap on the icon collect the article again.
        mIvCollection.setTag(0);
    }

    @Override
    public void showNewsData(NewsBean newsBean) {
        if (newsBean != null) {
            this.newsBean = newsBean;
            // A value other than 0 or 1 leaves the tag and the icon unchanged.
            if (newsBean.getHasCollect() == 0) {
                mIvCollection.setTag(0);
                mIvCollection.setImageResource(R.drawable.news_detail_uncollection);
            } else if (newsBean.getHasCollect() == 1) {
                mIvCollection.setTag(1);
                mIvCollection.setImageResource(R.drawable.news_detail_collection);
            }
            // The badge is created and styled once, on the first bean, and reused for later
            // refreshes.
            if (mBvCommentNum == null) {
                mBvCommentNum = new BadgeView(this);
                mBvCommentNum.setTargetView(mIvComment);
                mBvCommentNum.setBackgroundResource(R.drawable.news_badge_shape);
                mBvCommentNum.setTextColor(Color.WHITE);
                mBvCommentNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_6px));
            }
            // A count of zero hides the badge, and any other count is shown as text.
            if (newsBean.getCommentCount() == 0) {
                mBvCommentNum.setVisibility(View.GONE);
            } else {
                mBvCommentNum.setVisibility(View.VISIBLE);
                mBvCommentNum.setText("" + newsBean.getCommentCount());
            }
            //设置分享按钮
            initShareClick();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the share SDK first, so share flows finish before the request
        // codes are checked.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == 103 && resultCode == 108) {
            //吐司提示已经成功评论
            NewsToast.showCommentSuccessDialog(this);
            mNewsDetailPresenter.getNewsData(mNewsId, "news");
        }
        if (requestCode == 111 && resultCode == 112) {
            mNewsDetailPresenter.getNewsData(mNewsId, "news");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the WebView along with the activity, undoing the pause applied in onPause.
        mWvNewsDetail.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWvNewsDetail.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the WebView after the base teardown, then unsubscribes the presenter.
        mWvNewsDetail.destroy();
        mNewsDetailPresenter.unSubscribe();
    }

    @Override
    public void onShareResult(JSONObject jsonObject, String platform_name) {
        // Sends the share result and platform name to the server through the presenter.
        mNewsDetailPresenter.sharedToServer(jsonObject, platform_name);
    }
}
