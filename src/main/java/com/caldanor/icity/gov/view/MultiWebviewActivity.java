/*
 * Hosts several web pages in a ViewPager, one per tab bean returned by the presenter, with a row
 * of title tabs above the pages. After onGetAppinfo builds the pages and tabs, only the first page
 * loads at once. Each other page loads the first time its tab is selected, tracked in
 * loadIndicators. A login marks every loaded page for one reload: the current page reloads at once
 * and the others reload when next selected. Web pages call back through dispatch2NativeMsg to
 * toggle the skeleton placeholder, show a fullscreen custom view or open another app entry through
 * the presenter.
 */
package com.caldanor.icity.gov.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.viewpager.widget.ViewPager;

import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.jsbridge.BridgeWebView;
import com.caldanor.icity.base.jsbridge.IBridgeWebViewContainer;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.view.skeleton.Skeleton;
import com.caldanor.icity.base.view.skeleton.SkeletonScreen;
import com.caldanor.icity.gov.R;
import com.caldanor.icity.gov.contract.GovermentContract;
import com.caldanor.icity.gov.model.GovermentTabBean;
import com.caldanor.icity.gov.presenter.GovermentWebviewPresenter;
import com.caldanor.icity.gov.view.adapter.GovermentPagerAdapter;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.ib.util.LoginUtil;
import com.caldanor.icity.web.NewBridgeWebview;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the presenter's view, the click listener for every tab, the bridge container for its
 * webviews, and a login watcher registered between onCreate and onDestroy.
 */
public class MultiWebviewActivity extends BaseActivity implements GovermentContract.GovermentWebview, View.OnClickListener, IBridgeWebViewContainer, LoginUtil.LoginStateWatcher {
    private ViewPager viewPager;
    private LinearLayout mLlWebFail, mLlTab;
    /**
     * views, mWebviews, tabViews and indicators are filled in onGetAppinfo in the same order as
     * beans, so one index picks a page, its webview, its tab and its underline.
     */
    private ArrayList<NewBridgeWebview> mWebviews;
    private ArrayList<View> views;
    private List<View> tabViews;
    private ArrayList<View> indicators;
    private GovermentWebviewPresenter presenter;
    private ArrayList<GovermentTabBean> beans;
    /**
     * Index of the tab currently styled as selected; onPageSelected turns it back to grey before
     * storing the new position.
     */
    private int lastIndex = 0;
    public SkeletonScreen skeletonScreen;
    private View mContainer;
    /**
     * One entry per tab, set to 1 when that page's URL is first loaded and never reset in this
     * class, so each page is loaded by URL at most once.
     */
    private int[] loadIndicators; // 0表示未加载，1表示加载了
    private boolean isLoginNeedCallback = false; // 登录后是否需要刷新已加载的页面
    /**
     * Snapshot of loadIndicators taken at login; an entry is cleared once that page has been
     * reloaded on selection.
     */
    private int[] needReloadPos; // 如果登录后需要更新页面，记录下需要更新页面的webview的下标



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gov_multi_webview);
        initView();
        setupView();
        // The tab list arrives later through onGetAppinfo; until then mWebviews is null and a back
        // press simply finishes.
        presenter.getAppinfo();
        // Paired with the unregister call in onDestroy.
        LoginUtil.getInstance().registerLoginStateWatcher(this);
    }

    @Override
    protected void onDestroy() {
        LoginUtil.getInstance().unReginsterLoginStateWatcher(this);

        super.onDestroy();
    }

    private void initView() {
        mLlTab = findViewById(R.id.ll_tab_layout);
        viewPager = findViewById(R.id.viewpager);
        presenter = new GovermentWebviewPresenter(this);
        findViewById(R.id.iv_common_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebviews != null) {
                    // Steps back through the current page's web history first and closes the
                    // activity only when that page has none, the same rule as h5GoBack.
                    BridgeWebView webView = (BridgeWebView) mWebviews.get(viewPager.getCurrentItem());
                    if (webView.canGoBack()) {
                        webView.goBack();
                        return;
                    }
                }
                finish();
            }
        });
        mContainer = findViewById(R.id.container_view);
        mLlWebFail = findViewById(R.id.web_fail_view_ll);
    }

    private void setupView(){
        // The skeleton covers mContainer from creation until a page finishes, fails, or the bridge
        // asks to hide it.
        skeletonScreen = Skeleton.bind(mContainer)
                .load(R.layout.web_skeleton)
                .shimmer(true)
                .duration(1500)
                .color(R.color.color_FFFFFF)
                .show();

    }

    @Override
    public void onBackPressed() {
        h5GoBack();
    }

    public void h5GoBack() {
        if (mWebviews != null) {
            NewBridgeWebview webView = mWebviews.get(viewPager.getCurrentItem());
            if (webView.canGoBack()) {
                webView.goBack();
                return;
            }
        }

        finish();
    }

    @Override
    public void onGetAppinfo(boolean success, final ArrayList<GovermentTabBean> beans) {
        if (success) {
            // Kept as a copy, so tab indexes stay fixed even if the caller's list changes.
            this.beans = new ArrayList<>(beans);

            // The list must hold at least one tab: with none, mWebviews.get(0) below throws
            // IndexOutOfBoundsException.
            int size = beans.size();

            float[] itemWidths = new float[size];

            loadIndicators = new int[size];

            tabViews = new ArrayList<>(size);
            mWebviews = new ArrayList<>(size);
            views = new ArrayList<>(size);
            indicators = new ArrayList<>(size);
            int screenWidth = DeviceUtil.getDeviceScreenWidth(this);
            float totalWidth = 0;
            for (int i = 0; i < size; i++) {
                views.add(LayoutInflater.from(this).inflate(R.layout.gov_item_webview, viewPager, false));
                mWebviews.add((NewBridgeWebview) views.get(i).findViewById(R.id.bridge_web));

                View tabView = LayoutInflater.from(this).inflate(R.layout.gov_item_tab, (ViewGroup) findViewById(R.id.ll_tab_layout), false);
                TextView mainTitle = ((TextView) tabView.findViewById(R.id.main_title));
                TextView subTitle = ((TextView) tabView.findViewById(R.id.sub_title));
                mainTitle.setText(beans.get(i).getTabName());
                subTitle.setText(beans.get(i).getSubTitle());

                mainTitle.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                subTitle.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Each tab's content width is the wider of its two titles, and its underline
                // indicator is given that same width.
                itemWidths[i] = Math.max(mainTitle.getMeasuredWidth(), subTitle.getMeasuredWidth());

                View indicatorView = tabView.findViewById(R.id.indicator);
                ViewGroup.LayoutParams lp = indicatorView.getLayoutParams();
                lp.width = (int) itemWidths[i];
                indicatorView.setLayoutParams(lp);
                indicators.add(indicatorView);

                tabView.setOnClickListener(this);
                tabViews.add(tabView);
                totalWidth += itemWidths[i];
            }

            // 计算每个tab项平均的边距
            float margin = (screenWidth - totalWidth) / (size * 2);
            // The screen width left over after the titles is split into a margin on each side of
            // every tab, so the tabs fill the row. For example, a 1080 px screen with titles 200
            // and 280 px wide leaves 600, the margin is 150, and the tabs become 500 and 580 px.
            for (int i = 0; i < size; i++) {
                itemWidths[i] += margin * 2;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) itemWidths[i], ViewGroup.LayoutParams.WRAP_CONTENT);
                mLlTab.addView(tabViews.get(i), params);
            }

            GovermentPagerAdapter adapter = new GovermentPagerAdapter(views);
            viewPager.setAdapter(adapter);

            viewPager.setCurrentItem(0);

            // Only page 0 is loaded here; the other pages wait for onPageSelected.
            final NewBridgeWebview homepageWebView = mWebviews.get(viewPager.getCurrentItem());
            homepageWebView.configWebView(this, beans.get(0).getDetail().getLevel(), "", "homepage", beans.get(0).getDetail(), "首页核心模块", false);
            homepageWebView.loadUrl(beans.get(0).getDetail().gotoUrl);
            loadIndicators[0] = 1; // 首页0位已加载
            // Page 0 starts as the selected tab, so its underline is shown and its titles get the
            // highlight colour.
            indicators.get(0).setVisibility(View.VISIBLE);
            TextView firstTabMainTitleView = ((TextView) tabViews.get(0).findViewById(R.id.main_title));
            TextView firstTabSubTitleView = ((TextView) tabViews.get(0).findViewById(R.id.sub_title));
            firstTabMainTitleView.setTextColor(getResources().getColor(R.color.color_FE952C));
            firstTabSubTitleView.setTextColor(getResources().getColor(R.color.color_FE952C));
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // Re-selecting the current index changes nothing.
                    if (position != lastIndex) {
                        if (mContainer != null)
                            mContainer.setVisibility(View.GONE);
                        // The skeleton is hidden on every switch and shown again only if the new
                        // page still has to load.
                        skeletonScreen.hide();

                        indicators.get(position).setVisibility(View.VISIBLE);
                        indicators.get(lastIndex).setVisibility(View.INVISIBLE);

                        TextView newTabMainTitleView = ((TextView) tabViews.get(position).findViewById(R.id.main_title));
                        TextView newTabSubTitleView = ((TextView) tabViews.get(position).findViewById(R.id.sub_title));
                        newTabMainTitleView.setTextColor(getResources().getColor(R.color.color_FE952C));
                        newTabSubTitleView.setTextColor(getResources().getColor(R.color.color_FE952C));

                        TextView lastTabMainTitleView = ((TextView) tabViews.get(lastIndex).findViewById(R.id.main_title));
                        TextView lastTabSubTitleView = ((TextView) tabViews.get(lastIndex).findViewById(R.id.sub_title));
                        lastTabMainTitleView.setTextColor(getResources().getColor(R.color.color_666666));
                        lastTabSubTitleView.setTextColor(getResources().getColor(R.color.color_666666));

                        /****
                         * 检查该页面是否需要加载
                         * 如果跳转到了未加载的页面，加载对应webview
                         * 如果跳转到了已加载的页面，验证是否需要重载
                          */
                        if (loadIndicators[position] != 1) { // 未加载，加载页面
                            final NewBridgeWebview supplementWebView = mWebviews.get(position);
                            supplementWebView.configWebView(MultiWebviewActivity.this, beans.get(position).getDetail().getLevel(), "", "homepage", beans.get(position).getDetail(), "首页核心模块", false);
                            supplementWebView.loadUrl(beans.get(position).getDetail().gotoUrl);
                            loadIndicators[position] = 1;
                            if (mContainer != null)
                                mContainer.setVisibility(View.VISIBLE);
                            skeletonScreen.show();
                        } else { // 已加载，验证是否需要重载
                            // isLoginNeedCallback stays true once a login has occurred, so from
                            // then on needReloadPos alone decides whether a selected page reloads.
                            if (isLoginNeedCallback) {
                                if (needReloadPos[position] == 1) {
                                    needReloadPos[position] = 0; // 重置标记，防止后续访问时再次reload
                                    mWebviews.get(position).reload();
                                }
                            }
                        }
                        lastIndex = position;
                    }
                }
            });
        } else {
            // On failure no tabs are built and mWebviews stays null, so the back logic just
            // finishes the activity.
            IcityToast.getInstance().showToastShort(this, "人气太旺了，请重试");
        }
    }

    @Override
    public void onGetApplicationInfo(String data, JSONObject entity) {
        // Reached after the bridge's openWebView request; it clears the loading dialog shown there
        // before jumping.
        hideLoading();
        try {
            // The bean is first filled from entity. When StringUtil.isValidate(data) returns
            // false, data is parsed as JSON, and its imgUrl, id and name replace the entity values
            // wherever isValidate returns false for them. levelJson and hintJson are then always
            // taken from it.
            IcityBean bean = new IcityBean();
            bean.setType("app");
            bean.setComefrom("MultiWebView");
            bean.setGotoUrl(entity.optString("url"));
            bean.setLevel(2);
            bean.setIsShare(entity.optString("isShare"));
            bean.setCode("H_cloudchain");
            bean.setId(entity.optInt("id"));
            bean.setImgUrl(entity.optString("imgUrl"));
            bean.setName(entity.optString("title"));
            bean.setDescription(entity.optString("description"));
            bean.setContent(entity.optString("content"));
            bean.setFromPage("MultiWebView");
            bean.setSecurity(entity.optString("security"));
            bean.isSupportShortcut=entity.optString("isSupportShortcut");
            bean.isShowTopTitle=entity.optString("isShowTopTitle");
            if (!StringUtil.isValidate(data)) {
                JSONObject gotoUrlJson = new JSONObject(data);
                if (!StringUtil.isValidate(gotoUrlJson.optString("imgUrl"))) {
                    bean.setImgUrl(gotoUrlJson.optString("imgUrl"));
                }
                if (!StringUtil.isValidate(gotoUrlJson.optString("id"))) {
                    bean.setId(Integer.parseInt(gotoUrlJson.optString("id")));
                }
                if (!StringUtil.isValidate(gotoUrlJson.optString("name"))) {
                    bean.setName(gotoUrlJson.optString("name"));
                }
                bean.setLevelJson(gotoUrlJson.optString("levelJson"));
                bean.setHintJson(gotoUrlJson.optString("hintJson"));
            }
            ClickHelperUtil.getInstance().doJumpWithCheck(bean, "", false);
        } catch (JSONException e) {
        }
    }

    @Override
    public void onClick(View v) {
        if (tabViews != null) {
            // lastIndex is set to the page on screen before switching, so onPageSelected removes
            // the highlight from that tab.
            lastIndex = viewPager.getCurrentItem();
            int position = tabViews.indexOf(v);
            ArrayMap<String, String> params = new ArrayMap<>();
            // The analytics event carries the module of the page on screen, read before
            // setCurrentItem changes the current item.
            IcityBean module = beans.get(viewPager.getCurrentItem()).getDetail();
            if (module != null) {
                params.put("content_id", Integer.toString(module.id));
                params.put("content_name", module.name);
                params.put("content_code", module.code);
                CountlyUtil.getInstance().markPointWithMap("QG_ZFBSJHY_tab", params);
            }
            // indexOf gives the tab's page position, because tabViews holds the tabs in bean order
            // and only tabs use this listener.
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    public void showLoading() {
        showProgressDialog();
    }

    @Override
    public void hideLoading() {
        // Besides the dialog, this also removes the skeleton, so any page finish or error ends the
        // placeholder.
        hideProgressDialog();
        if (mContainer != null)
            mContainer.setVisibility(View.GONE);
        if (skeletonScreen != null)
            skeletonScreen.hide();
    }

    @Override
    public String getTitleName() {
        return "政务服务";
    }

    @Override
    public void setChangedUrl(String newUrl) {

    }

    @Override
    public View getRootView() {
        return findViewById(R.id.ll_main);
    }

    @Override
    public Object dispatch2NativeMsg(String type, JSONObject data) {
        // Unknown types are ignored, and every path returns null.
        switch (type) {
            case "show_skeleton"://显示骨架屏
                if (mContainer != null)
                    mContainer.setVisibility(View.VISIBLE);
                if (skeletonScreen != null)
                    skeletonScreen.show();
                break;
            case "hide_skeleton"://隐藏骨架屏
                if (mContainer != null)
                    mContainer.setVisibility(View.GONE);
                if (skeletonScreen != null)
                    skeletonScreen.hide();
                break;
            case "show_custom_view":
                // The bridge passes the view and its callback as plain objects inside the JSON;
                // they are read back with opt and cast.
                showCustomView((View) data.opt("view"), (WebChromeClient.CustomViewCallback) data.opt("customViewCallback"));
                break;
            case "hide_custom_view":
                hideCustomView();
                break;
            case "openWebView":
                showLoading();
                // Expects a nested data object carrying the url; the loading dialog shown here is
                // cleared in onGetApplicationInfo.
                JSONObject dataObj=data.optJSONObject("data");
                presenter.getApplicationByGotoUrl(dataObj.optString("url"),dataObj);
                break;
        }

        return null;
    }

    /**
     * State of the single fullscreen custom view: these fields are set together in showCustomView
     * and cleared together in hideCustomView.
     */
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private FrameLayout fullscreenContainer;

    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // Only one custom view is shown at a time; a second request is turned down by telling its
        // own callback that the view is hidden.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        getWindow().getDecorView();

        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(this);
        // Both the view and its holder match the decor view's size, so they cover the whole
        // activity, including the tabs.
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        customView = view;
        setStatusBarVisibility(false);
        customViewCallback = callback;
    }

    private void hideCustomView() {
        if (customView == null) {
            return;
        }

        setStatusBarVisibility(true);
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        // Removing the holder also takes the custom view off screen; the callback is told only
        // after that teardown.
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();
    }

    /**
     * Black backdrop that consumes every touch, so nothing underneath the custom view reacts while
     * it is shown.
     */
    static class FullscreenHolder extends FrameLayout {
        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }

    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    private void setStatusBarVisibility(boolean visible) {
        // setFlags changes only the FLAG_FULLSCREEN bit: it sets the bit when hiding the status
        // bar and clears it when showing the bar again.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void doOnPageStarted() {
        // A page start shows the dialog, and finish, error and SSL error all go through
        // hideLoading to drop it along with the skeleton.
        showProgressDialog();
    }

    @Override
    public void doOnPageFinished() {
        hideLoading();
    }

    @Override
    public void doOnReceivedError(int position) {
        hideLoading();
    }

    @Override
    public void doOnReceivedSslError() {
        hideLoading();
    }

    private void showFail() {
        mLlWebFail.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the webview on the current page, on the premise that this page started the
        // request.
        onWebViewActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWebViewActivityResult(int requestCode, int resultCode, Intent data) {
        mWebviews.get(viewPager.getCurrentItem()).onWebViewActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        onWebViewRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onWebViewRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Like activity results, permission results are routed only to the webview on the current
        // page.
        mWebviews.get(viewPager.getCurrentItem()).onWebViewRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onLoginStateChanged(boolean loginState) {
        // A login after the tabs are built marks each loaded page for reload and reloads the
        // current one at once; a logout changes nothing here.
        if (loginState && loadIndicators != null) { // 更新需要更新的webview
           isLoginNeedCallback = true;

           // A fresh copy is made on each login, so a later login marks pages again even if they
           // were already reloaded.
           needReloadPos = new int[loadIndicators.length];
           for (int i = 0; i < loadIndicators.length; i++) {
               needReloadPos[i] = loadIndicators[i];
           }

            mWebviews.get(viewPager.getCurrentItem()).reload();
        }
    }
}
