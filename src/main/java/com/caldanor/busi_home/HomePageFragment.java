/*
 * Builds the app's home page as a fragment and keeps it up to date. HomePagePresenter fetches a
 * page description, and showDynamicHome clears the content column and rebuilds it one module at a
 * time, picking a builder per module type string in the order the server lists them. Builders
 * inflate views, attach adapters (made directly or in the bindAdapter overrides) and register this
 * fragment as each adapter's listener, so item clicks return to one of the on...Click callbacks.
 * Those callbacks funnel into setIcityBean2Jump, which fills an IcityBean for navigation and a
 * CountlyUtil point whose module name dealWithMark derives from the event name. Separate requests
 * fill the weather strip and the two news tickers, and the isLoadSuccess flag decides whether a
 * later page answer may replace the one on screen.
 */
package com.caldanor.busi_home;

import android.Manifest;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.collection.ArrayMap;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.busi_home.adapter.BannerViewPagerAdapter;
import com.caldanor.busi_home.adapter.BonusInteractionAdapter;
import com.caldanor.busi_home.adapter.CityVideoAdapter;
import com.caldanor.busi_home.adapter.ColorfulCardsAdapter;
import com.caldanor.busi_home.adapter.ColorfulCoreAdapter;
import com.caldanor.busi_home.adapter.CoreOperationAdapter;
import com.caldanor.busi_home.adapter.HomeActivitiesAdapter;
import com.caldanor.busi_home.adapter.HomeCollectionAdapter;
import com.caldanor.busi_home.adapter.HomeMenuAdapter;
import com.caldanor.busi_home.adapter.HomePageNewsAdapter;
import com.caldanor.busi_home.adapter.IconBoxPagerAdapter;
import com.caldanor.busi_home.adapter.KeyAppsAdapter;
import com.caldanor.busi_home.adapter.NewStyleAppsAdapter;
import com.caldanor.busi_home.adapter.NewTypeCommonAdapter;
import com.caldanor.busi_home.adapter.OperationVerticalAdapter;
import com.caldanor.busi_home.adapter.QualityCodeBottomAdapter;
import com.caldanor.busi_home.adapter.QualityCodeTopAdapter;
import com.caldanor.busi_home.adapter.RecommendAdapter;
import com.caldanor.busi_home.adapter.ShortCutAdapter;
import com.caldanor.busi_home.adapter.TopRobbonAdapter;
import com.caldanor.busi_home.contract.HomePageContract;
import com.caldanor.busi_home.layoutmanager.CardConfig;
import com.caldanor.busi_home.layoutmanager.CardsCallback;
import com.caldanor.busi_home.layoutmanager.OverLayCardLayoutManager;
import com.caldanor.busi_home.layoutmanager.PageIndicatorView;
import com.caldanor.busi_home.model.HomePageBean;
import com.caldanor.busi_home.model.HomePageItemBean;
import com.caldanor.busi_home.model.NewsListBean;
import com.caldanor.busi_home.model.OldNewsListBean;
import com.caldanor.busi_home.model.WeatherBean;
import com.caldanor.busi_home.presenter.HomePagePresenter;
import com.caldanor.busi_home.stacklayoutmanager.StackCallBack;
import com.caldanor.busi_home.view.AutoHeightViewpager;
import com.caldanor.busi_home.view.HomeTitleLinearLayout;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.interf.PageStateListener;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.DateTimeUtil;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.NetStateUtil;
import com.caldanor.icity.base.util.PermissionUtils;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.util.glide.PictureUtils;
import com.caldanor.icity.base.view.RotationViewpager;
import com.caldanor.icity.base.view.circleindicator.CircleIndicator;
import com.caldanor.icity.base.view.refresh.ICitySwipeRefreshLayout;
import com.caldanor.icity.ib.FlipLayout;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.ib.model.DataBean;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.model.RightTabMenusBean;
import com.caldanor.icity.ib.ref.BaseObjectParameterBean;
import com.caldanor.icity.ib.ref.RouterClassUtil;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.ib.util.LoginUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;
import java.util.Random;

/**
 * <p>
 * 首页的布局碎片
 */
public class HomePageFragment extends BaseHomePageFragment<HomePageItemBean> implements HomePageContract.HomepageView, View.OnClickListener, ICitySwipeRefreshLayout.PullRefreshListener, AdapterEventListener<HomePageItemBean> {

    /**
     * City logo in the action bar. initArguments and updateHome load the image into it, and
     * noDoubleClickListener opens city selection from it, so it must be bound before initArguments
     * runs.
     */
    private ImageView cityLogo;
    private static final String TAG = "HomePageFragment";

    private static final String GUIDELAYER_LEFT = "left";
    private static final String GUIDELAYER_RIGHT = "right";

    private static final int SECOND_BANNER = 1;
    private static final int FIRST_BANNER = 0;

    /**
     * Request code passed to PermissionUtils.getPermission for the camera;
     * onRequestPermissionsResult compares against it to start scanning once the user grants
     * access.
     */
    private static final int CAMERA_REQUEST = 401;

    private static volatile int count;

    /**
     * Views to be told when the page becomes visible or hidden. setupBannerViewPager adds each
     * newly set up banner pager, fragmentShow and fragmentHide walk the list, and dealClean
     * empties it before a rebuild. It is created in initData, so it must exist before any page
     * answer reaches setupBannerViewPager.
     */
    private ArrayList<PageStateListener> staeListeners;

    /**
     * Indicator mode handed to CircleIndicator.setViewPager for the paged icon box;
     * BANNER_INDICATOR below is the mode used for banner pagers.
     */
    private static final int ICONBOX_INDICATOR = 1;

    private static final int BANNER_INDICATOR = 0;

    /**
     * Created in initData. Page, weather and news requests all go through it, and their results
     * come back through the HomepageView callbacks implemented here, such as showDynamicHome,
     * showWheather and showRatationNews.
     */
    private HomePagePresenter homepagePresenter;

    private TextView mWeatherText;
    private TextView mTemperatureNum;
    private TextView mPmNum;
    private TextView mPmText;
    private ImageView mWeatherImg;
    private LinearLayout mWeatherLayout;
    private ImageView mIcityImg;

    /**
     * Containers for the two news tickers, inflated when their module is built. The matching
     * show...News callback later looks up the ViewFlipper inside them, so the module has to be
     * built before that answer arrives.
     */
    private View mRotationInformationView;
    private View mHjRotationInformationView;
    /**
     * Next list positions to write into whichever ticker slot is hidden. They are reset to 0 when
     * a ticker is filled and wrapped back to 0 in the animation listener once they pass the end of
     * their list.
     */
    private int mRecommendIndex;
    private int mNewIndex;
    private int mHjRecommendIndex;
    private int mHjNewIndex;

    /**
     * Last weather answer, kept so taps on the temperature and air-quality areas in onClick can
     * read their detail links.
     */
    public WeatherBean mWeatherBean;

    /**
     * Guard for startFlipAnimation. It is true once a digit animation has started, and the
     * logged-out day banner sets it up front so no animation runs there.
     */
    private boolean isFlipping = false;

    /**
     * Set true only after the logged-in day counter has been built and animated; cleared before
     * each rebuild and in the logged-out branch of initShowDays.
     */
    private boolean isAllow = false;

    private int flipHeight = 0;

    /**
     * Days since joining as computed in initShowDays, or -1 when the logged-out banner is shown;
     * startFlipAnimation reads its tens and ones digits.
     */
    private int flipResult = 0;

    private int flipTop = 0;

    /**
     * Icons per page in the paged icon box; with 23 icons initPagedIconBox builds pages of 10, 10
     * and 3.
     */
    private static final int ICON_PAGE_SIZE = 10;

    /**
     * Digit flippers for the join-day counter, from ones up to thousands. mFlBit4 is looked up
     * only when the count exceeds 999, and startFlipAnimation touches it only in that same case.
     */
    private FlipLayout mFlBit1;
    private FlipLayout mFlBit2;
    private FlipLayout mFlBit3;
    private FlipLayout mFlBit4;

    /**
     * Pull-to-refresh wrapper. This fragment is its PullRefreshListener, so a pull ends in
     * onRefresh, and cancelRefresh stops its spinner after each answer.
     */
    private ICitySwipeRefreshLayout pullRefreshView;
    private NestedScrollView nestedScrollView;
    /**
     * Error view shown when a page request fails; its retry button is handled in onClick, which
     * hides it again before reloading.
     */
    private View failedView;
    /**
     * Pager of the paged icon box most recently built by initPagedIconBox.
     */
    private AutoHeightViewpager viewPager;

    /**
     * True until showHomeDataWithDiffType has finished once; the first-run preference write there
     * happens only on later loads.
     */
    private boolean isFirstLoadHome = true;

    private boolean mNeedCheck = true;

    /**
     * While true, showDynamicHome drops every answer, so each path that wants a fresh page clears
     * it first.
     */
    private boolean isLoadSuccess = false;//网络首页数据是否请求成功

    /**
     * Token seen at creation or at the last login check; onLoginStateChange compares it with the
     * stored one to detect a login, logout or account switch.
     */
    private String accessToken;

    /**
     * Opens the city picker from the logo with a comeFrom marker of main. When the stored user
     * city equals one fixed name, or the fragment has no activity, the tap does nothing.
     */
    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            if (v.getId() == R.id.city_logo_jinan && getActivity() != null
                    && !TextUtils.equals(SpHelper.getInstance().getUserInfoBean().getCityName(), "德州")) {
                ARouter.getInstance().build("/city/CityChoseNewActivity").withString("comeFrom", "main")
                        .navigation(getContext());
            }
        }
    };


    /**
     * Reads the token before any view exists, so the first login check in fragmentShow has a
     * baseline to compare against. It also records the page view and stamps the arrival time for
     * later duration tracking.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accessToken = SpHelper.getInstance().readStringPreference("accessToken");
        CountlyUtil countlyUtil = CountlyUtil.getInstance();
        countlyUtil.recordView(HomePageFragment.class.getSimpleName());
        String time = String.valueOf(Calendar.getInstance().getTimeInMillis());
        countlyUtil.markTimeStamp("home_comeTimestamp", time);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached to the container here; field binding happens in initView.
        View rootView = inflater.inflate(R.layout.home_fragment_home_page, container, false);
        return rootView;
    }

    /**
     * Pairs the arrival and leave timestamps and the HomeDuration event with the fragment being
     * hidden or shown. onResume and onStop start and end the same duration event when the
     * lifecycle changes rather than the visibility.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogProxy.i(TAG, "onHiddenChanged: " + hidden);

        CountlyUtil countlyUtil = CountlyUtil.getInstance();
        String time = String.valueOf(Calendar.getInstance().getTimeInMillis());
        if (hidden) {
            countlyUtil.markTimeStamp("home_leaveTimestamp", time);
            CountlyUtil.getInstance().endEvent("Countly_HomeDuration", new ArrayMap<>());
        } else {
            countlyUtil.markTimeStamp("home_comeTimestamp", time);
            //进入界面时开始计时
            CountlyUtil.getInstance().startEvent("Countly_HomeDuration");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //回到页面时开始计时
        CountlyUtil.getInstance().startEvent("Countly_HomeDuration");
    }

    @Override
    public void onStop() {
        super.onStop();
        //页面消失需要停止计时
        CountlyUtil.getInstance().endEvent("Countly_HomeDuration", new ArrayMap<>());
    }

    /**
     * Binds every view that response callbacks later write into, so it has to run before any
     * presenter result arrives. The right menu is set up last because initArguments loads into
     * cityLogo and dealWitchRightMenu sets mScanIcon's image, and both are bound above.
     */
    @Override
    public void initView(View rootView) {
        cityLogo = rootView.findViewById(R.id.city_logo_jinan);
        cityLogo.setOnClickListener(noDoubleClickListener);
        rootView.findViewById(R.id.image_home_search_jinan).setOnClickListener(this);
        mScanIcon = rootView.findViewById(R.id.image_scan_jinan);
        mScanIcon.setOnClickListener(this);
        rootView.findViewById(R.id.temperature_layout).setOnClickListener(this);
        rootView.findViewById(R.id.pm_layout).setOnClickListener(this);
        mTemperatureNum = rootView.findViewById(R.id.temperature_num);
        mWeatherText = rootView.findViewById(R.id.weather_text);
        mWeatherImg = rootView.findViewById(R.id.weather_img);
        mPmText = rootView.findViewById(R.id.pm_text);
        mPmNum = rootView.findViewById(R.id.pm_num);
        mWeatherLayout = rootView.findViewById(R.id.weather_layout);

        mIcityImg = rootView.findViewById(R.id.icity_img);
        pullRefreshView = rootView.findViewById(R.id.swipe_refresh_home_page_content);
        pullRefreshView.setPullRefreshListener(this);
        nestedScrollView = rootView.findViewById(R.id.nest_scroll_home_page);
        failedView = rootView.findViewById(R.id.web_fail_view_ll);
        rootView.findViewById(R.id.web_fail_loadingTv).setOnClickListener(this);
        // Passes the id of the column that module views are added to over to the base class.
        findRootContent(rootView, R.id.line_content_root);
        topRibbonRecycler = rootView.findViewById(R.id.recycler_core_operation);
        topLayout = rootView.findViewById(R.id.const_home_page_actionbar_jinan);
        initRightMenu(rootView);
    }

    /**
     * Arguments are read first, because dealWitchRightMenu decides between the scan icon and the
     * menu from the entries they supply.
     */
    private void initRightMenu(View rootView) {
        mRlHomeMenu = rootView.findViewById(R.id.rl_home_menu);
        mMenuRcl = rootView.findViewById(R.id.rlv_home_menu);
        initArguments();
        dealWitchRightMenu();
    }

    /**
     * Called at start and again from updateHome. With a null list or fewer than two entries, the
     * top-right icon acts as a scan button; with two or more it opens a list whose taps come back
     * through onMenuScanClick and onMenuShareClick. For example, one entry gives the scan icon and
     * three give the menu. Tapping the menu container itself hides it and clears mIsMenuVisible.
     */
    private void dealWitchRightMenu() {
        mRlHomeMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRlHomeMenu.setVisibility(View.GONE);
                mIsMenuVisible = false;
            }
        });
        if (mRightMens == null || mRightMens.size() < 2) {
            mIsMenu = false;
            mScanIcon.setImageResource(R.drawable.scan_icon_new);
        } else {
            mIsMenu = true;
            mScanIcon.setImageResource(R.drawable.home_right_menu);
            HomeMenuAdapter homeMenuAdapter = new HomeMenuAdapter(mMenuRcl, mRightMens);
            homeMenuAdapter.setAdapterEventListener(this);
            mMenuRcl.setLayoutManager(new LinearLayoutManager(getActivity()));
            mMenuRcl.setAdapter(homeMenuAdapter);
        }
    }

    /**
     * Reads the logo URL and the parcelled menu bean from the fragment arguments. With no
     * arguments, or no menu bean, mRightMens keeps its previous value, null at start.
     */
    private void initArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            LogProxy.i(TAG, bundle.toString());
            String cityUrl = bundle.getString("cityLogoUrl");
            DataBean mRightRopsBean = bundle.getParcelable("home_right_menus");
            PictureUtils.loadCityLogoIntoView(getContext(), cityUrl, cityLogo);
            if (mRightRopsBean != null) {
                mRightMens = mRightRopsBean.getRightTabMenus();
            }
        }
    }

    /**
     * Clears isLoadSuccess so the first answer is accepted and creates the listener list before
     * any banner can register in it. It then shows the loading dialog and requests the page and
     * the weather; showDynamicHome hides the dialog again.
     */
    @Override
    public void initData() {
        isLoadSuccess = false;

        staeListeners = new ArrayList<>();
        homepagePresenter = new HomePagePresenter(this);
        showLoading();
        homepagePresenter.getDynamicHome();
        homepagePresenter.getWeather();
    }

    /**
     * Tells banners and other page-state listeners that the page is visible, then checks whether
     * the login token changed while it was away.
     */
    @Override
    public void fragmentShow() {
        if (staeListeners != null && staeListeners.size() > 0) {
            for (PageStateListener l : staeListeners) {
                l.onGotoVisible();
            }
        }
        onLoginStateChange();
    }

    /**
     * A changed token triggers a network-only page reload, with isLoadSuccess cleared first so
     * showDynamicHome accepts the answer. An unchanged token does nothing, for example when
     * returning to the tab while still logged in with the same account.
     */
    private void onLoginStateChange() {
        String newAccessToken = SpHelper.getInstance().readStringPreference("accessToken");
        if (!TextUtils.equals(newAccessToken, accessToken)) {
            accessToken = newAccessToken;
            isLoadSuccess = false;
            homepagePresenter.getDynamicHomeOnlyNet();
        }
    }


    @Override
    public void fragmentHide() {
        if (staeListeners != null && staeListeners.size() > 0) {
            for (PageStateListener l : staeListeners) {
                l.onGotoInvisible();
            }
        }
    }

    /**
     * Receives every page answer, cached or from the network. For example, a cached page arrives
     * with success true, is drawn, and leaves isLoadSuccess false; the network page that follows
     * is drawn and sets it true; any further answer is dropped until refresh, a token change or
     * updateHome clears the flag.
     */
    @Override
    public void showDynamicHome(final boolean success, final HomePageBean bean) {
        // The dialog is hidden before the early return, so a dropped answer still ends the loading
        // state.
        hideLoading();
        if (isLoadSuccess) return;
        // A cached page is shown but does not count as loaded, so the network's page that
        // follows it replaces it.
        isLoadSuccess = success && !bean.isCache();
        // On failure the refresh spinner stops and the error view with its retry button is made
        // visible; the modules drawn earlier are not removed.
        if (!success) {
            cancelRefresh();
            failedView.setVisibility(View.VISIBLE);
            return;
        }

        // The server's "isUpdate" answer carries no modules: the page shown stays.
        if (bean.moduleType == null) return;

        // The old content must go before rebuilding: dealClean drops saved module views and
        // page-state listeners, and removing all views keeps old modules from staying above the
        // new ones. isAllow is reset so that only an official module in the new page can set it
        // again.
        setViewVisible(pullRefreshView);
        //清空原有试图
        dealClean();
        contentRoot.removeAllViews();
        isAllow = false;
        //根据新的数据进行动态加载布局
        showHomeDataWithDiffType(bean);
        //加载数据结束动画
        cancelRefresh();
    }

    /**
     * Walks moduleType in server order. Index i is both the position of the module's items
     * (getItemList(i)) and the adapterType passed to builders, several of which add a top margin
     * for modules further down. moduleImgUrl, moduleTitleColor and bgColor are read by index only
     * for the two icon box types, so those lists must reach at least that index.
     */
    private void showHomeDataWithDiffType(HomePageBean bean) {
        if (bean == null) {
            return;
        }

        if (bean.moduleType == null) {
            return;
        }
        // On any load after the first in this fragment, while is_first_init is still true (its
        // default), the is_first_get_homepage preference is set to false.
        if (SpHelper.getInstance().readBooleanPreferences("is_first_init", true) && !isFirstLoadHome) {
            SpHelper.getInstance().writeToPreferences("is_first_get_homepage", false);
        }
        // The top ribbon is not part of the content column, so each load hides it and only a
        // top_ribbon module in this page shows it again.
        if (topRibbonRecycler.getVisibility() == View.VISIBLE) {
            topRibbonRecycler.setVisibility(View.GONE);
        }
        int typeSize = bean.moduleType.size();
        for (int i = 0; i < typeSize; i++) {
            String typeName = bean.moduleType.get(i);
            // Items are found by position, but title, link and subtitle by type name, so two
            // modules of the same type share one heading and link.
            final ArrayList<HomePageItemBean> arrayList = bean.getItemList(i);
            String moduleTitle = bean.getItemTitle(typeName);
            final String itemGotoUrl = bean.getItemGotoUrl(typeName);
            final String itemSubtitle = bean.getItemSubTitle(typeName);
            switch (typeName) {
                case "banner":
                    // banner and banner_new share one builder; the last argument sets the height
                    // in 750ths of screen width, 280 here and 450 for banner_new.
                    initBanner(typeName, arrayList, i, 280);
                    break;
                case "icon_box_newtype":
                    initIconBoxNewType(typeName, arrayList, i, bean.moduleImgUrl.get(i), bean.moduleTitleColor.get(i), bean.bgColor.get(i));
                    break;
                case "icon_box":
                    initIconBox(typeName, arrayList, i);
                    break;
                case "core_operation_box":
                    initCoreOperation(typeName, arrayList, i);
                    break;
                case "single_activety":
                    initSingleActivity(typeName, arrayList, i);
                    break;
                case "vertical_card_large":
                    initNewVerticalCard(typeName, arrayList, i);
                    // 横向推荐位
                    break;
                case "collections":
                    initUserCollection(typeName, arrayList, i);
                    // "我的收藏"
                    break;
                case "listplus":
                    initList(typeName, arrayList, i);
                    break;
                case "operation":
                    //精彩活动
                    initNiceActivities(typeName, arrayList, i, bean.getItemTitle(typeName), bean.getItemGotoUrl(typeName));
                    break;
                case "information":
                    //资讯
                    initHomeNews(typeName, arrayList, i);
                    break;
                case "official":
                    initShowDays(arrayList, i);
                    break;
                case "icon_box_pager":
                    initPagedIconBox(typeName, arrayList, i, bean.moduleImgUrl.get(i), bean.moduleTitleColor.get(i), bean.bgColor.get(i));
                    break;
                case "operation_vertical":
                    String title = bean.getItemTitle("operation_vertical");
                    String url = bean.getItemGotoUrl("operation_vertical");
                    String subTitle = bean.getItemSubTitle("operation_vertical");
                    initOperationVertical(typeName, arrayList, i, title, url, subTitle);
                    break;
                case "information_rotation":
                    initRotationNews(typeName, arrayList, i);
                    break;
                case "new_information_rotation":
                    initHjRotationNews(typeName, i);
                    break;
                case "colorful_city_core":
                    //城市核心
                    String title2 = bean.getItemTitle("colorful_city_core");
                    String url2 = bean.getItemGotoUrl("colorful_city_core");
                    String subTitle2 = bean.getItemSubTitle("colorful_city_core");
                    // Kept so initColorfulCards can tell whether a city core module with items
                    // exists; it is only assigned when this case runs.
                    mCityCoreList = arrayList;
                    // Ad items for the core module come from a separate colorful_city_ad module
                    // anywhere in the list; that type has no case of its own, so its items are
                    // shown only through this module.
                    if (bean.moduleType.contains("colorful_city_ad")) {
                        int adIndex = bean.moduleType.indexOf("colorful_city_ad");
                        if (adIndex != -1) {
                            initColorCity(typeName, arrayList, i, title2, url2, subTitle2, bean.getItemList(adIndex));
                        } else {
                            initColorCity(typeName, arrayList, i, title2, url2, subTitle2, null);
                        }
                    } else {
                        initColorCity(typeName, arrayList, i, title2, url2, subTitle2, null);
                    }
                    break;
                case "colorful_city_cards":
                    //城市卡片
                    String title3 = bean.getItemTitle("colorful_city_cards");
                    String url3 = bean.getItemGotoUrl("colorful_city_cards");
                    String subTitle3 = bean.getItemSubTitle("colorful_city_cards");
                    initColorfulCards(typeName, i, title3, subTitle3, url3, arrayList);
                    break;
                case "top_ribbon":
                    initTopRibbon(typeName, arrayList, i);
                    break;
                case "new_style_apps":
                    initNewStyleApps(typeName, arrayList, i);
                    break;
                case "key_apps":
                    initKeyApps(typeName, arrayList, i);
                    break;
                case "quality_code":
                    initQualityCode(typeName, arrayList, i, bean.getItemTitle(typeName), bean.getItemGotoUrl(typeName), bean.getItemSubTitle(typeName));
                    break;
                case "city_video":
                    initCityVideo(typeName, arrayList, i, moduleTitle, itemGotoUrl, itemSubtitle);
                    break;
                case "service_recommendation":
                    initNewTyeCommon(typeName, arrayList, i, bean.getItemTitle(typeName), bean.getItemGotoUrl(typeName), bean.getItemSubTitle(typeName));
                    break;
                case "bonus_interaction":
                    initBonusInteraction(typeName, arrayList, i, moduleTitle, itemGotoUrl, itemSubtitle);
                    break;
                case "banner_new":
                    initBanner(typeName, arrayList, i, 450);
                    break;
                // Both quality sub-areas use one builder; the adapter receives the type name, and
                // clicks report it back to onQualityCodeBottomClick.
                case "quality_rightSub":
                    initQualityCodeBottom(typeName, arrayList, i, bean.getItemTitle(typeName), bean.getItemGotoUrl(typeName), bean.getModuleImgUrl(typeName));
                    break;
                case "quality_leftSub":
                    initQualityCodeBottom(typeName, arrayList, i, bean.getItemTitle(typeName), bean.getItemGotoUrl(typeName), bean.getModuleImgUrl(typeName));
                    break;
                default:
                    break;
            }
        }
        cancelRefresh();
        isFirstLoadHome = false;
    }

    /**
     * Builds the bonus interaction module through the base helper; the adapter and the card-stack
     * swipe come from the bonus_interaction case of bindAdapter. A null result from the helper
     * means none of the headings here are set.
     */
    private void initBonusInteraction(String typeName, ArrayList<HomePageItemBean> arrayList, int i, final String moduleTitle, final String itemGotoUrl, final String itemSubtitle) {
        View content = initStandardRecycleView(typeName, R.layout.home_layout_bonnus_interaction, R.id.recycler_operation_vertical, arrayList, 1, 2, i, true);
        if (null != content) {
            final TextView moduleTitleTv = content.findViewById(R.id.operation_vertical_title);
            final TextView subTitleTv = content.findViewById(R.id.operation_vertical_subtitle);
            final LinearLayout checkMoreTv = content.findViewById(R.id.check_more);
            if (!TextUtils.isEmpty(moduleTitle)) {
                moduleTitleTv.setText(moduleTitle);
            }
            if (!TextUtils.isEmpty(itemSubtitle)) {
                subTitleTv.setVisibility(View.VISIBLE);
                subTitleTv.setText(itemSubtitle);
            } else {
                subTitleTv.setVisibility(View.GONE);
            }

            // 判断是否展示"查看更多"
            if (TextUtils.isEmpty(itemGotoUrl) && arrayList.size() <= 12) {
                checkMoreTv.setVisibility(View.GONE);
            } else {
                checkMoreTv.setVisibility(View.VISIBLE);
                checkMoreTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type 1 turns the jump into an app-type IcityBean. The event name
                        // H_home_operation has no case in dealWithMark, so its point falls to
                        // home_other.
                        setIcityBean2Jump(getString(R.string.home_tab_gov) + "_其他", 1, "H_home_operation", itemGotoUrl, "0", 2, "有奖互动", "", 0, "", "", "", "", "1", null, null,
                                "", "", "", "", -1, "", null, "", "bonus_interaction", "", "");
                    }
                });
            }
        }
    }

    /**
     * 展示五彩之城模块
     *
     * @param adapterType
     * @param items
     */
    private void initColorCity(String moduleName, final ArrayList<HomePageItemBean> items, int adapterType, final String title, final String gotoUrl
            , String subtitle, ArrayList<HomePageItemBean> adItems) {
        // Builds the city core module. The adapter is reused when the RecyclerView already has
        // one, otherwise it is created with a vertical LinearLayoutManager; nested scrolling is
        // turned off so the list moves with the page's NestedScrollView instead of scrolling on
        // its own.
        final View content = getModuleView(moduleName, items, R.layout.home_layout_colorful_city);
        if (content == null) {
            return;
        }
        ImageView icon = content.findViewById(R.id.operation_vertical_icon);
        icon.setBackgroundResource(R.drawable.colorful_city);
        TextView moduleTitle = content.findViewById(R.id.operation_vertical_title);
        moduleTitle.setText(title);
        TextView moduleSubTitle = content.findViewById(R.id.operation_vertical_subtitle);
        moduleSubTitle.setText(subtitle);
        LinearLayout checkMoreTv = content.findViewById(R.id.check_more);
        // Without a link the more button is hidden; with one, each tap goes to the link through
        // setIcityBean2Jump, and NoDoubleClickListener handles the click.
        if (TextUtils.isEmpty(gotoUrl)) {
            checkMoreTv.setVisibility(View.GONE);
        } else {
            checkMoreTv.setVisibility(View.VISIBLE);
            checkMoreTv.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    setIcityBean2Jump(getString(R.string.home_tab_gov) + "_五彩之城", 1, "H_home_colorfule", gotoUrl, "0", 2, "查看更多", "", 0
                            , "", "", "", "", "0", null, null, "", "", "", "", -1, "", null, "", "colorful_city_core", "", "");
                }
            });
        }
        RecyclerView contentView = content.findViewById(R.id.home_city_core);
        ViewCompat.setNestedScrollingEnabled(contentView, false);
        ColorfulCoreAdapter coreAdapter = (ColorfulCoreAdapter) contentView.getAdapter();
        if (coreAdapter == null) {
            coreAdapter = new ColorfulCoreAdapter(contentView.getContext(), items, adItems);
            contentView.setLayoutManager(new LinearLayoutManager(getActivity()));
            contentView.setAdapter(coreAdapter);
            coreAdapter.setAdapterEventListener(this);
        } else {
            coreAdapter.setData(items, adItems);
        }
        saveView(moduleName, content);
        showView(content, adapterType, true, moduleName);
    }


    /**
     * Empty or null items skip the module entirely. The card list height is 22% of 321.6 dp: with
     * 3 px per dp that is 964.8 px, times 0.22, giving 212 px after truncation.
     */
    private void initColorfulCards(String moduleName, final int adapterType, final String title, final String subtitle
            , final String gotoUrl, ArrayList<HomePageItemBean> items) {
        if (items == null || items.size() == 0) return;
        View content = getModuleView(moduleName, items, R.layout.home_module_colorful_cards);
        if (content == null) {
            return;
        }
        RecyclerView contentView = content.findViewById(R.id.home_city_cards);
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        lp.height = (int) (DeviceUtil.dp2px(Objects.requireNonNull(getActivity()), 321.6f) * 0.22);
        contentView.setLayoutParams(lp);
        PageIndicatorView indicatorView = content.findViewById(R.id.ll_dots);

        // Items are reversed for the overlay card stack, so A, B, C becomes C, B, A. The adapter
        // and CardsCallback share this reversed list, and a reused adapter gets a freshly reversed
        // list through setData.
        ArrayList<HomePageItemBean> items1 = new ArrayList<>();
        for (int i = items.size() - 1; i >= 0; i--) {
            items1.add(items.get(i));
        }

        ColorfulCardsAdapter cardsAdapter = (ColorfulCardsAdapter) contentView.getAdapter();
        if (cardsAdapter == null) {
            cardsAdapter = new ColorfulCardsAdapter(getActivity(), items1);
            // CardConfig is initialised before OverLayCardLayoutManager is created. The swipe
            // callback, indicator and adapter are all bound to this one RecyclerView and list, and
            // the indicator counts the original item total.
            CardConfig.initConfig(getActivity());
            OverLayCardLayoutManager lm = new OverLayCardLayoutManager(getActivity());
            contentView.setLayoutManager(lm);
            cardsAdapter.setAdapterEventListener(this);

            ItemTouchHelper.Callback callback = new CardsCallback(contentView, cardsAdapter, items1);
            CardsCallback cb = (CardsCallback) callback;
            cb.bindIndicator(indicatorView);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(contentView);
            //绑定indicator
            indicatorView.bindControl(contentView, lm, items.size(), 2);
            contentView.setAdapter(cardsAdapter);
        } else {
            cardsAdapter.setData(items1);
        }
        LinearLayout.LayoutParams contentLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        saveView(moduleName, content);

        //五彩之城有模块 ,五彩之城卡片特殊处理
        if (mCityCoreList != null && mCityCoreList.size() > 0) {
            contentRoot.addView(content, contentLayoutParam);
        } else {
            if (adapterType > 2) {
                content.findViewById(R.id.v_padding).setVisibility(View.VISIBLE);
                contentLayoutParam.topMargin = DeviceUtil.dpTopx(getActivity(), 10);
            }
            contentRoot.addView(content, contentLayoutParam);
        }
    }

    /**
     * Only inflates and places the ticker container, then asks the presenter for the news. The
     * titles arrive later through showRatationNews, which reads mRotationInformationView, so this
     * assignment must come first.
     */
    private void initRotationNews(String moduleName, final ArrayList<HomePageItemBean> items, int adapterType) {
        mRotationInformationView = inflateHomeContentResource(R.layout.home_layout_home_page_information_rotation);
        saveView(moduleName, mRotationInformationView);
        showView(mRotationInformationView, adapterType, false, moduleName);

        homepagePresenter.getRotationNews(1, "daily", 10);
    }
    /**
     * Same as initRotationNews for the second ticker; its titles arrive through
     * showHjRatationNews, which reads mHjRotationInformationView.
     */
    private void initHjRotationNews(String moduleName, int adapterType) {
        mHjRotationInformationView = inflateHomeContentResource(R.layout.home_layout_home_page_information_rotation);
        saveView(moduleName, mHjRotationInformationView);
        showView(mHjRotationInformationView, adapterType, false, moduleName);

        homepagePresenter.getHjRotationNews();
    }

    /**
     * The operation_vertical case of bindAdapter reads needLimitNum when it creates the adapter,
     * so the flag for this module's link is set before the helper runs.
     */
    private void initOperationVertical(String moduleName, final ArrayList<HomePageItemBean> items, int adapterType, final String title, final String itemGotoUrl, String subTitle) {
        this.needLimitNum = !TextUtils.isEmpty(itemGotoUrl);
        View contentView = initStandardRecycleView(moduleName, R.layout.home_layout_home_page_operation_vertical, R.id.recycler_operation_vertical, items, 1, 0, adapterType, true);
        if (contentView != null) {
            TextView operationTitle = contentView.findViewById(R.id.operation_vertical_title);
            TextView operationSubTitle = contentView.findViewById(R.id.operation_vertical_subtitle);
            LinearLayout checkMoreTv = contentView.findViewById(R.id.check_more);
            if (!TextUtils.isEmpty(title)) {
                operationTitle.setText(title);
            }
            if (!TextUtils.isEmpty(subTitle)) {
                operationSubTitle.setVisibility(View.VISIBLE);
                operationSubTitle.setText(subTitle);
            } else {
                operationSubTitle.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(itemGotoUrl)//"查看更多"只在itemGotoUrl有值且条目多于12个时显示
                    || items.size() <= 12) {
                checkMoreTv.setVisibility(View.GONE);
            } else {
                checkMoreTv.setVisibility(View.VISIBLE);
                checkMoreTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setIcityBean2Jump(getString(R.string.home_tab_gov) + "_其他", 1, "H_home_operation", itemGotoUrl, "0", 2, "更多活动", "", 0, "", "", "", "", "", null, null,
                                "", "", "", "", -1, "", null, "", "operation_vertical", "", "");
                    }
                });
            }
        }
    }

    /**
     * Two-column module with a fixed more-button label; unlike the other list modules, the button
     * appears whenever a link exists, whatever the item count.
     */
    private void initQualityCode(String moduleName, final ArrayList<HomePageItemBean> items, int adapterType, final String title, final String itemGotoUrl, String subTitle) {
        View contentView = initStandardRecycleView(moduleName, R.layout.home_layout_quality_code, R.id.recycler_operation_vertical, items, 2, 0, adapterType, true);
        if (contentView != null) {
            TextView operationTitle = contentView.findViewById(R.id.operation_vertical_title);
            TextView operationSubTitle = contentView.findViewById(R.id.operation_vertical_subtitle);
            TextView tvMore = contentView.findViewById(R.id.tv_more);
            tvMore.setText("了解质量码");
            LinearLayout checkMoreTv = contentView.findViewById(R.id.check_more);
            if (!TextUtils.isEmpty(title)) {
                operationTitle.setText(title);
            }
            if (!TextUtils.isEmpty(subTitle)) {
                operationSubTitle.setVisibility(View.VISIBLE);
                operationSubTitle.setText(subTitle);
            } else {
                operationSubTitle.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(itemGotoUrl)) {
                checkMoreTv.setVisibility(View.GONE);
            } else {
                checkMoreTv.setVisibility(View.VISIBLE);
                checkMoreTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setIcityBean2Jump(getString(R.string.home_tab_gov) + "_其他", 1, "H_home_operation", itemGotoUrl, "0", 2, "", "", 0, "", "", "", "", "0", null, null,
                                "", "", "", "", -1, "", null, "", "quality_code", "", "");
                    }
                });
            }
        }
    }

    /**
     * Used for service_recommendation. The more button's target is chosen by the module name
     * captured here, so a name with no branch makes the tap do nothing.
     */
    private void initNewTyeCommon(String moduleName, final ArrayList<HomePageItemBean> items, int adapterType, final String title, final String itemGotoUrl, String subTitle) {
        View contentView = initStandardRecycleView(moduleName, R.layout.home_layout_new_common_type, R.id.recycler_operation_vertical, items, 1, 1, adapterType, true);
        if (contentView != null) {
            TextView operationTitle = contentView.findViewById(R.id.operation_vertical_title);
            TextView operationSubTitle = contentView.findViewById(R.id.operation_vertical_subtitle);
            LinearLayout checkMoreTv = contentView.findViewById(R.id.check_more);
            if (!TextUtils.isEmpty(title)) {
                operationTitle.setText(title);
            }
            if (!TextUtils.isEmpty(subTitle)) {
                operationSubTitle.setVisibility(View.VISIBLE);
                operationSubTitle.setText(subTitle);
            } else {
                operationSubTitle.setVisibility(View.GONE);
            }
            // Same rule as bonus interaction: hidden only when there is no link and at most 12
            // items.
            if (TextUtils.isEmpty(itemGotoUrl)
                    && items.size() <= 12) {
                checkMoreTv.setVisibility(View.GONE);
            } else {
                checkMoreTv.setVisibility(View.VISIBLE);
                checkMoreTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.equals(moduleName, "city_video")) {
                            setIcityBean2Jump(getString(R.string.home_tab_gov) + "_其他", 1, "H_home_operation", itemGotoUrl, "0", 2, "", "", 0, "", "", "", "", "0", null, null,
                                    "", "", "", "", -1, "", null, "", "city_video", "", "");
                        } else if (TextUtils.equals(moduleName, "service_recommendation")) {
                            setIcityBean2Jump(getString(R.string.home_tab_gov) + "_其他", 1, "H_home_operation", itemGotoUrl, "0", 2, "服务推荐", "", 0, "", "", "", "", "1", null, null,
                                    "", "", "", "", -1, "", null, "", "bonus_interaction", "", "");
                        } else if (TextUtils.equals(moduleName, "bonus_interaction")) {
                            setIcityBean2Jump(getString(R.string.home_tab_gov) + "_其他", 1, "H_home_operation", itemGotoUrl, "0", 2, "有奖互动", "", 0, "", "", "", "", "1", null, null,
                                    "", "", "", "", -1, "", null, "", "service_recommendation", "", "");
                        }

                    }
                });
            }
        }
    }

    /**
     * With a link, a more-videos area opens it. With more than 4 videos, a second button also
     * reshuffles the list: getRandomArray picks 4 distinct items (for example four of nine), and
     * the cityVideoAdapter field set in bindAdapter is refreshed. Without a link, neither button
     * is wired and check_more keeps its layout visibility.
     */
    private void initCityVideo(String moduleName, final ArrayList<HomePageItemBean> items, int adapterType, final String title, final String itemGotoUrl, String subTitle) {
        View contentView = initStandardRecycleView(moduleName, R.layout.home_layout_cityvideo, R.id.recycler_operation_vertical, items, 1, 1, adapterType, true);
        if (contentView != null) {
            TextView operationTitle = contentView.findViewById(R.id.operation_vertical_title);
            TextView operationSubTitle = contentView.findViewById(R.id.operation_vertical_subtitle);
            LinearLayout checkMoreTv = contentView.findViewById(R.id.check_more);
            RelativeLayout moreVideoLayout = contentView.findViewById(R.id.layout_more_video);
            if (!TextUtils.isEmpty(title)) {
                operationTitle.setText(title);
            }
            if (!TextUtils.isEmpty(subTitle)) {
                operationSubTitle.setVisibility(View.VISIBLE);
                operationSubTitle.setText(subTitle);
            } else {
                operationSubTitle.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(itemGotoUrl)) {
                moreVideoLayout.setVisibility(View.GONE);
            } else {
                moreVideoLayout.setVisibility(View.VISIBLE);
                moreVideoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setIcityBean2Jump(getString(R.string.home_tab_gov) + "_城市视频", 1, "H_home_operation", itemGotoUrl, "0", 2, "", "", 0, "", "", "", "", "0", null, null,
                                "", "", "", "", -1, "", null, "", "city_video", "", "");
                    }
                });
                if (items.size() > 4) {
                    checkMoreTv.setVisibility(View.VISIBLE);
                } else {
                    checkMoreTv.setVisibility(View.GONE);
                }
                checkMoreTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (items.size() > 4) {
                            cityVideoAdapter.setList(getRandomArray(4, items));
                            cityVideoAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }

    /**
     * Builds a quality-code sub-area: the title from the module, and a subtitle image whose height
     * follows screen width.
     */
    private void initQualityCodeBottom(String moduleName, final ArrayList<HomePageItemBean> items, int adapterType, final String title, final String goToUrl, String imgUrl) {
        View contentView = initStandardRecycleView(moduleName, R.layout.home_item_quality_left_sub, R.id.recycler_operation_vertical, items, 2, 0, adapterType, false);
        if (contentView != null) {
            TextView tvTitle = contentView.findViewById(R.id.tv_quality_bo_title);
            if (!TextUtils.isEmpty(title)) tvTitle.setText(title);
            ImageView operationSubTitle = contentView.findViewById(R.id.img_sub_title);
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) operationSubTitle.getLayoutParams();
            // The image is 30/750 of screen width tall; a 1080 px wide screen gives 32400 / 750,
            // which truncates to 43 px.
            lp.height = (DeviceUtil.getDeviceScreenWidth(getContext()) * 30) / 750;
            operationSubTitle.setLayoutParams(lp);
            PictureUtils.loadPictureIntoView(getContext(), imgUrl, operationSubTitle);
        }
    }


    /**
     * Builds a banner module. A null module view means there is nothing to build.
     */
    private void initBanner(String moduleName, final ArrayList<HomePageItemBean> items, int adapterType, int homeBannerHeightRatio) {

        final View bannerView = getModuleView(moduleName, items, R.layout.home_layout_homepage_banner);
        if (bannerView == null) {
            return;
        }
        RotationViewpager viewPager = (RotationViewpager) bannerView.findViewById(R.id.viewpager_banner);
        CircleIndicator indicator = (CircleIndicator) bannerView.findViewById(R.id.viewpager_banner_indicator);
        // Checked before setupBannerViewPager installs an adapter: a pager that already had one is
        // reused in place and must not be added to the column a second time.
        boolean needAdd = viewPager.getAdapter() == null;
        // Height in 750ths of screen width; at 1080 px, a ratio of 280 gives 403 px and 450 gives
        // 648 px.
        setupBannerViewPager(moduleName, items, viewPager, DeviceUtil.getDeviceScreenWidth(getActivity()) * homeBannerHeightRatio / 750, indicator, 0);
        if (needAdd) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.getDeviceScreenWidth(getActivity()) * homeBannerHeightRatio / 750);
            this.getViewArrayMap().put(moduleName, bannerView);
            // The first two modules (index 0 and 1) sit flush; later banners get a 10 dp gap
            // above.
            if (adapterType >= 2) {
                layoutParams.topMargin = DeviceUtil.dpTopx(getActivity(), 10);
            }
            contentRoot.addView(bannerView, layoutParams);
        }
    }

    /**
     * Shows a rotating banner pager for the items, or hides the pager and indicator when there are
     * none. On the first call for a pager, it sets the height, registers the pager for visibility
     * events, and creates the adapter in mode 0 (banners) or 1 (single activity). On later calls,
     * it refreshes the existing adapter in place.
     */
    private void setupBannerViewPager(String typeName, final ArrayList<HomePageItemBean> arrayList, final RotationViewpager viewPager, int targetHeight, final CircleIndicator indicator, int type) {
        if (arrayList.size() > 0) {
            setViewVisible(indicator);
            setViewVisible(viewPager);
            if (viewPager.getAdapter() == null) {

                viewPager.getLayoutParams().height = targetHeight;

                // Registering the pager lets fragmentShow and fragmentHide tell it when the page
                // becomes visible or hidden.
                staeListeners.add(viewPager);
                viewPager.setItemCount(arrayList.size());

                BannerViewPagerAdapter bannerViewPagerAdapter = null;
                if (type == 0) {
                    bannerViewPagerAdapter = new BannerViewPagerAdapter(typeName, arrayList, getActivity(), viewPager, 0);
                } else {
                    bannerViewPagerAdapter = new BannerViewPagerAdapter(typeName, arrayList, getActivity(), viewPager, 1);
                }
                bannerViewPagerAdapter.setAdapterEventListener(this);
                viewPager.setAdapter(bannerViewPagerAdapter);

                // 初始化指示器
                if (arrayList.size() > 1) {
                    // A single banner gets no indicator and no rotation; with two or more, the
                    // indicator follows the adapter's data changes and the pager rotates every
                    // 5000 ms.
                    indicator.setViewPager(viewPager, arrayList.size(), BANNER_INDICATOR);
                    bannerViewPagerAdapter.registerDataSetObserver(indicator.getDataSetObserver());
                    viewPager.startRotation(5000);
                }
            } else if (arrayList.size() > 0) {
                // Rotation stops before the data changes and restarts only for two or more items,
                // so a pager that drops to one item stays still with its indicator hidden.
                viewPager.stopRotation();
                // 更新指示器
                if (arrayList.size() > 1) {
                    if (!indicator.isHaveViewPager()) {
                        indicator.setViewPager(viewPager, arrayList.size(), BANNER_INDICATOR);
                        viewPager.getAdapter().registerDataSetObserver(indicator.getDataSetObserver());
                    } else {
                        indicator.setCount(arrayList.size());
                    }
                } else {
                    setViewGone(indicator);
                }
                ((BannerViewPagerAdapter) viewPager.getAdapter()).refreshView(arrayList);
                if (arrayList.size() > 1) {
                    viewPager.setItemCount(arrayList.size());
                    viewPager.startRotation(5000);
                }
            } else {
                viewPager.stopRotation();
                setViewGone(indicator);
                setViewGone(viewPager);
            }
        } else {
            // With no items, rotation stops and both the pager and the indicator are hidden, even
            // on the first call.
            viewPager.stopRotation();
            setViewGone(viewPager);
            setViewGone(indicator);
        }
    }

    /**
     * Top ribbon grid, found directly in the root view rather than built per load; each load hides
     * it and initTopRibbon shows it again.
     */
    private RecyclerView topRibbonRecycler;
    private LinearLayout topLayout;
    private ImageView mScanIcon;
    private RelativeLayout mRlHomeMenu;
    /**
     * True when the top-right icon opens the menu instead of the scanner. mIsMenuVisible records
     * whether the menu is open, for the toggle in onClick.
     */
    private boolean mIsMenu;
    private RecyclerView mMenuRcl;
    /**
     * Right-hand menu entries from the arguments or from updateHome; dealWitchRightMenu turns them
     * into either the scan icon or the menu list.
     */
    private List<RightTabMenusBean> mRightMens;
    private boolean mIsMenuVisible;


    /**
     * Builds the top ribbon with one column per item, up to four: 3 items give 3 columns, and 7
     * items give 4 columns in two rows. A new adapter replaces any earlier one, and its clicks go
     * to onTopRobbon.
     */
    private void initTopRibbon(String moduleName, final ArrayList<HomePageItemBean> items, int adapterType) {
        Log.d("initTopRobbion", "" + adapterType);
        topRibbonRecycler.setVisibility(View.VISIBLE);
        int spanCount;
        if (items.size() <= 4) {
            spanCount = items.size();
        } else {
            spanCount = 4;
        }
        topRibbonRecycler.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        TopRobbonAdapter adapter = new TopRobbonAdapter(topRibbonRecycler, 0);
        adapter.setAdapterEventListener(this);
        adapter.setList(items);
        topRibbonRecycler.setAdapter(adapter);
    }

    /**
     * One column per item, up to five: 3 items give 3 columns and 8 give 5. The adapter comes from
     * the key_apps case of bindAdapter.
     */
    private void initKeyApps(String moduleName, final ArrayList<HomePageItemBean> items, int adapterType) {
        Log.d("initKeyApps", "" + adapterType);
        int spanCount;
        if (items.size() > 5) {
            spanCount = 5;
        } else {
            spanCount = items.size();
        }

        initStandardRecycleView(moduleName, R.layout.home_layout_homepage_single_recyclerview_operation_box, R.id.recycler_core_operation, items, spanCount, 0, adapterType, false);
    }

    private void initNewStyleApps(String moduleName, final ArrayList<HomePageItemBean> items, int adapterType) {
        Log.d("initNewStyleApps", "" + adapterType);
        int spanCount;
        // Always five columns, however many items there are; the adapter comes from the
        // new_style_apps case of bindAdapter.
        spanCount = 5;
        initStandardRecycleView(moduleName, R.layout.home_layout_homepage_single_recyclerview_operation_box, R.id.recycler_core_operation, items, spanCount, 0, adapterType, false);
    }

    /**
     * 初始化核心操作，横向推荐
     *
     * @param items
     */
    private void initCoreOperation(String moduleName, final ArrayList<HomePageItemBean> items, int adapterType) {
        Log.d("initCoreOperation", "" + adapterType);
        // Two columns; the adapter comes from the core_operation_box case of bindAdapter, and its
        // clicks reach onCoreOperationClick.
        initStandardRecycleView(moduleName, R.layout.home_layout_homepage_single_recyclerview_operation_box, R.id.recycler_core_operation, items, 2, 0, adapterType, true);
    }

    /**
     * 初始化图标区
     *
     * @param items
     */
    private void initIconBox(String moduleName, final ArrayList<HomePageItemBean> items, int adapterType) {
        // Four columns; the icon_box case of bindAdapter makes a ShortCutAdapter in mode 0.
        int spanCount = 4;
        initStandardRecycleView(moduleName, R.layout.home_layout_homepage_single_recyclerview_operation_box, R.id.recycler_core_operation, items, spanCount, 0, adapterType, true);
    }


    private void initIconBoxNewType(String moduleName, final ArrayList<HomePageItemBean> items, int adapterType, String imgUrl, String color, String bgColor) {
        int spanCount = 5;
        // Passes the background image, title colour and background colour on to the base helper's
        // new-type variant; the six-argument bindAdapter applies only the title colour.
        initStandardRecycleViewNewType(moduleName, R.layout.home_layout_homepage_single_recyclerview_operation_box, R.id.recycler_core_operation, items, spanCount, 0, adapterType, false, imgUrl, color, bgColor);
    }


    /**
     * 活动单个
     *
     * @param items
     */
    private void initSingleActivity(String moduleName, final ArrayList<HomePageItemBean> items, int adapterType) {

        // Reuses the banner layout with a pager one fifth of the screen width high (1080 px gives
        // 216 px) and BannerViewPagerAdapter mode 1, whose clicks reach onBannerClick with type 1.
        final View bannerView = getModuleView(moduleName, items, R.layout.home_layout_homepage_banner);
        if (bannerView == null) {
            return;
        }

        RotationViewpager viewPager = (RotationViewpager) bannerView.findViewById(R.id.viewpager_banner);
        CircleIndicator indicator = (CircleIndicator) bannerView.findViewById(R.id.viewpager_banner_indicator);

        // As in initBanner, a pager that already had an adapter is reused and not shown again.
        boolean needAdd = viewPager.getAdapter() == null;

        setupBannerViewPager(moduleName, items, viewPager, DeviceUtil.getDeviceScreenWidth(getActivity()) / 5, indicator, 1);


        if (needAdd) {
            saveView(moduleName, bannerView);
            showView(bannerView, adapterType, true, moduleName);
        }
    }

    /**
     * 推荐卡片
     *
     * @param items
     */
    private void initNewVerticalCard(String moduleName, final ArrayList<HomePageItemBean> items, int adapterType) {
        // Two columns of recommendation cards, made by the vertical_card_large case of
        // bindAdapter.
        initStandardRecycleView(moduleName, R.layout.home_layout_homepage_recommed, R.id.recycler_recommend, items, 2, 0, adapterType, true);
    }

    /**
     * 我的收藏
     *
     * @param items
     */
    private void initUserCollection(String moduleName, final ArrayList<HomePageItemBean> items, int adapterType) {
        View contentView = initStandardRecycleView(moduleName, R.layout.home_layout_home_page_usercollection, R.id.recycler_collection, items, 1, 1, adapterType, true);
        if (contentView != null) {
            View goCollection = contentView.findViewById(R.id.image_go_collection);
            // The shortcut to the collection page shows only for a non-null, empty list; a null
            // list hides it like a filled one.
            if (items != null && items.size() == 0) {
                goCollection.setVisibility(View.VISIBLE);
            } else {
                goCollection.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 整图模块，点击跳转第一条数据
     *
     * @param items
     */
    private void initList(final String moduleName, final ArrayList<HomePageItemBean> items, int adapterType) {
        // The module layout's root is itself an ImageView. Only the first item is used: its image
        // is shown with a default placeholder, and a tap goes to onWholeImageClick. With no items,
        // nothing is saved or shown.
        final View darkView = getModuleView(moduleName, items, R.layout.home_layout_homepage_list_item);
        if (darkView == null) return;
        ImageView imageView = (ImageView) darkView;
        if (items != null && items.size() > 0) {
            final HomePageItemBean item = items.get(0);
            PictureUtils.loadPictureIntoView(getActivity(), item.getImageUrl(), imageView, R.drawable.home_invite_default);
            saveView(moduleName, darkView);
            // 显示视图
            showList(darkView, adapterType);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onWholeImageClick(item);
                }
            });
        }

    }

    /**
     * 精彩活动
     */

    private void initNiceActivities(String moduleName, ArrayList<HomePageItemBean> items, int adapterType, String title, final String itemGotoUrl) {
        // One-column activity list from the operation case of bindAdapter. The title is set on the
        // custom header only when both the view and a non-empty title exist.
        View contentView = initStandardRecycleView(moduleName, R.layout.home_layout_home_page_activities, R.id.recycler_activities, items, 1, 1, adapterType, true);
        if (contentView != null && !TextUtils.isEmpty(title)) {
            HomeTitleLinearLayout view = (HomeTitleLinearLayout) contentView.findViewById(R.id.home_page_activities_ll);
            view.setTitle(title);
        }
    }

    private void initHomeNews(String moduleName, ArrayList<HomePageItemBean> items, int adapterType) {
        // One-column news list, made by the information case of bindAdapter, whose taps reach
        // onNewsClick.
        initStandardRecycleView(moduleName, R.layout.home_layout_homepage_recommed, R.id.recycler_recommend, items, 1, 0, adapterType, true);
    }

    /**
     * 展示加入天数
     */
    private void initShowDays(final ArrayList<HomePageItemBean> items, int adapterType) {
        // Needs at least one item; the first item's title and createTime drive the whole module.
        if (items == null || items.size() == 0) return;
        flipTop = -1;
        String name = items.get(0).title;
        long time = items.get(0).createTime;
        // A createTime of 0 or a logged-out user shows only the title. flipResult -1 and
        // isFlipping true together keep startFlipAnimation from running.
        if (time == 0 || !LoginUtil.getInstance().isLogin()) {
            //未登录时显示标题
            View days = inflateHomeContentResource(R.layout.home_layout_homepage_days_unlogin);
            TextView signUp = days.findViewById(R.id.tv_days_unlogin);
            signUp.setText(name);
            flipResult = -1;
            isFlipping = true;
            isAllow = false;
            contentRoot.addView(days, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            //已登录显示加入天数信息
            flipResult = DateTimeUtil.calculateDays(time);
            // flipResult holds the day count. isFlipping is cleared just before startFlipAnimation
            // so its guard lets the animation run, and the animation leaves the flag true again.
            View days = inflateHomeContentResource(R.layout.home_layout_homepage_days);
            this.initFlipLayout(days, flipResult);
            contentRoot.addView(days, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            isFlipping = false;
            startFlipAnimation(flipResult);
            isAllow = true;
        }
    }

    /**
     * Digits are reset to 0 first so that smoothFlip animates from zero up to the target. The
     * thousands flipper is assigned and made visible only when the count exceeds 999.
     */
    private void initFlipLayout(View rootView, int daysNum) {
        flipHeight = rootView.getMeasuredHeight();
        if (daysNum > 999) {
            mFlBit4 = rootView.findViewById(R.id.bit_flip_4);
            mFlBit4.setVisibility(View.VISIBLE);
        }
        mFlBit3 = rootView.findViewById(R.id.bit_flip_3);
        mFlBit2 = rootView.findViewById(R.id.bit_flip_2);
        mFlBit1 = rootView.findViewById(R.id.bit_flip_1);

        mFlBit3.flip(0);
        mFlBit2.flip(0);
        mFlBit1.flip(0);
    }

    /**
     * 翻页 （可抽离）
     */
    private void startFlipAnimation(int numbers) {
        // Runs once per build: the first call sets isFlipping, and the logged-out branch sets it
        // up front, so later calls return early. Negative counts, such as the -1 marker, are
        // rejected.
        if (isFlipping) return;

        if (numbers < 0) return;

        isFlipping = true;

        // Splits the count into decimal digits. For example, 1234 gives bit4 = 1, bit3 = 1234 /
        // 100 % 10 = 2, bit2 = 1234 % 100 / 10 = 3, bit1 = 4. Each flipper first jumps to its
        // digit, then smoothFlip animates it.
        if (numbers > 999) {
            int bit4 = numbers / 1000;
            mFlBit4.flip(bit4);
            mFlBit4.smoothFlip(bit4, false);

        }

        int bit3 = numbers / 100 % 10;
        mFlBit3.flip(bit3);
        int bit2 = numbers % 100 / 10;
        mFlBit2.flip(bit2);
        int bit1 = numbers % 10;
        mFlBit1.flip(bit1);
        mFlBit3.smoothFlip(bit3, false);
        mFlBit2.smoothFlip(flipResult % 100 / 10, false);
        mFlBit1.smoothFlip(flipResult % 10, false);
    }

    /**
     * Splits the icons into pages of ICON_PAGE_SIZE and shows them in a swipeable pager. On the
     * first build, each page becomes its own five-column RecyclerView. On later builds, the
     * existing pager adapter is refreshed with the new pages.
     */
    private void initPagedIconBox(String moduleName, final ArrayList<HomePageItemBean> items, int adapterType, String imgUrl, String color, String bgColor) {
        int pageSize = ICON_PAGE_SIZE;
        int pageCount = items.size() / pageSize
                + 1;

        final View iconBox = getModuleView(moduleName, items, R.layout.home_layout_homepage_paged_iconbox);
        if (iconBox == null) {
            return;
        }
        viewPager = (AutoHeightViewpager) iconBox.findViewById(R.id.iconbox_viewpager);
        // Reports each page reached beyond the first, as a one-based page number: swiping to index
        // 1 records page 2. Returning to the first page records nothing.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                if (i > 0) {
                    ArrayMap<String, String> params = new ArrayMap<>(4);
                    params.put("到达页数", "第" + (i + 1) + "页");
                    CountlyUtil.getInstance().markPointWithMap("分页核心模块", params);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        CircleIndicator indicator = (CircleIndicator) iconBox.findViewById(R.id.iconbox_indicator);
        List<ArrayList<HomePageItemBean>> pageItems = new ArrayList<>();
        // Every page but the last takes ten items; the last takes the rest, so 23 items give
        // [0,10), [10,20) and [20,23).
        for (int i = 0; i < pageCount;
             i++) {
            int from = i * pageSize;
            int to = i + 1 < pageCount ? from + pageSize : items.size();
            ArrayList<HomePageItemBean> page = new ArrayList<>(items.subList(from, to));
            pageItems.add(page);
        }
        if (viewPager.getAdapter() == null) {
            List<RecyclerView> recyclerViews = new ArrayList<>();
            for (int i = 0; i < pageCount; i++) {
                // The last page's ShortCutAdapter gets mode 3 and the others mode 2.
                if (i == pageCount - 1) {
                    recyclerViews.add(createPagedView(moduleName, pageItems.get(i), 3, imgUrl, color, bgColor));
                } else {
                    recyclerViews.add(createPagedView(moduleName, pageItems.get(i), 2, imgUrl, color, bgColor));
                }
            }

            IconBoxPagerAdapter pagerAdapter = new IconBoxPagerAdapter(recyclerViews);
            viewPager.setAdapter(pagerAdapter);
            // The indicator appears only for two or more pages and follows the adapter's data
            // changes.
            if (pageCount > 1) {
                setViewVisible(indicator);
                indicator.setViewPager(viewPager, pageCount, ICONBOX_INDICATOR);
                pagerAdapter.registerDataSetObserver(indicator.getDataSetObserver());
            }
            // A background image takes precedence over a background colour. Either one clears the
            // indicator background so the backdrop shows through. Color.parseColor throws
            // IllegalArgumentException for a colour string it cannot parse.
            if (!TextUtils.isEmpty(imgUrl)) {
                PictureUtils.loadPictureIntoView(getActivity(), imgUrl, iconBox, 0);
                indicator.setBackgroundResource(0);
            } else if (!TextUtils.isEmpty(bgColor)) {
                iconBox.setBackgroundColor(Color.parseColor(bgColor));
                indicator.setBackgroundResource(0);
            }
            saveView(moduleName, iconBox);
            showView(iconBox, adapterType, false, moduleName);
        } else {
            // On reuse, the indicator is bound to the pager if it never was; otherwise only its
            // page count changes. The pages themselves are replaced through refreshView.
            if (pageCount > 0) {
                // 更新指示器
                setViewVisible(indicator);
                if (!indicator.isHaveViewPager()) {
                    indicator.setViewPager(viewPager, pageCount, ICONBOX_INDICATOR);
                    viewPager.getAdapter().registerDataSetObserver(indicator.getDataSetObserver());
                } else {
                    indicator.setCount(pageCount);
                }
            } else {
                setViewGone(indicator);
            }
            ((IconBoxPagerAdapter) viewPager.getAdapter()).refreshView(pageItems);
        }
    }

    /**
     * The inflated layout's root is a RecyclerView, cast directly. Each page gets five columns and
     * no nested scrolling, so swipes go to the pager and the page.
     */
    private RecyclerView createPagedView(String moduleName, ArrayList<HomePageItemBean> items, int adapterType, String imgUrl, String color, String bgColor) {
        View content = LayoutInflater.from(getActivity()).inflate(
                R.layout.home_layout_homepage_single_recyclerview_operation_box, null);
        RecyclerView coreOperationRecycler = (RecyclerView) content;
        if (coreOperationRecycler.getLayoutManager() == null) {
            coreOperationRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 5));
            ViewCompat.setNestedScrollingEnabled(coreOperationRecycler, false);
        }
        // With a background image or colour, the page's own background is cleared so the module
        // backdrop set in initPagedIconBox stays visible.
        if (!TextUtils.isEmpty(imgUrl) || !TextUtils.isEmpty(bgColor)) {
            content.setBackgroundResource(0);
        }
        ShortCutAdapter shortCutAdapter = new ShortCutAdapter(moduleName, coreOperationRecycler, adapterType);
        if (!TextUtils.isEmpty(color)) {
            shortCutAdapter.setTextColor(color);
        }
        shortCutAdapter.setList(items);
        shortCutAdapter.setAdapterEventListener(this);
        coreOperationRecycler.setAdapter(shortCutAdapter);
        return coreOperationRecycler;
    }

    /**
     * Saved module views and page-state listeners belong to the page being replaced, so both are
     * emptied before a rebuild.
     */
    private void dealClean() {
        this.getViewArrayMap().clear();
        this.staeListeners.clear();
    }

    /**
     * Stops the pull-to-refresh spinner only when it is running, so it can be called after every
     * answer.
     */
    private void cancelRefresh() {
        if (pullRefreshView.isRefreshing()) {
            this.pullRefreshView.setRefreshing(false);
        }
    }

    /**
     * Splits the news list in half: indices below size / 2 feed the recommended line and the rest
     * feed the new line. Ten items give 0–4 and 5–9, and five items give 2 and 3. Ids are stored
     * as Integers for the click tags. An empty list leaves the ticker untouched.
     */
    @Override
    public void showRatationNews(OldNewsListBean bean) {
        if (bean != null) {
            List<OldNewsListBean.ItemsEntity> items = bean.getItems();
            ArrayList<String> titlesRecommend = new ArrayList<>();
            ArrayList<String> titlesNew = new ArrayList<>();

            ArrayList<Integer> idRecommend = new ArrayList<>();
            ArrayList<Integer> idList = new ArrayList<>();

            if (items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    OldNewsListBean.ItemsEntity item = items.get(i);
                    if (i < items.size() / 2) {
                        titlesRecommend.add(item.getTitle());
                        idRecommend.add(Integer.valueOf(item.getId()));
                    } else {
                        titlesNew.add(item.getTitle());
                        idList.add(Integer.valueOf(item.getId()));
                    }
                }
                initInformationRotation(titlesRecommend, titlesNew, idRecommend, idList);
            }
        }
    }

    /**
     * Same half-and-half split as showRatationNews, but each whole NewsListBean is kept as the
     * tag, because the click handler needs its id and module.
     */
    @Override
    public void showHjRatationNews(List<NewsListBean> newsListBeans) {
        if (newsListBeans != null) {
            ArrayList<String> titlesRecommend = new ArrayList<>();
            ArrayList<String> titlesNew = new ArrayList<>();

            ArrayList<NewsListBean> idRecommend = new ArrayList<>();
            ArrayList<NewsListBean> idList = new ArrayList<>();

            if (newsListBeans.size() > 0) {
                for (int i = 0; i < newsListBeans.size(); i++) {
                    NewsListBean item = newsListBeans.get(i);
                    if (i < newsListBeans.size() / 2) {
                        titlesRecommend.add(item.getTitle());
                        idRecommend.add(item);
                    } else {
                        titlesNew.add(item.getTitle());
                        idList.add(item);
                    }
                }
                initHjInformationRotation(titlesRecommend, titlesNew, idRecommend, idList);
            }
        }
    }

    /**
     * Reloads the logo and the right menu, then sets the action bar background: the top image if
     * there is one, else the parsed top colour, else white. On success, it clears isLoadSuccess
     * and asks for a fresh network page and new weather. The presenter null check covers calls
     * that arrive before initData has run.
     */
    @Override
    public void updateHome(boolean success, String logoUrl, DataBean dataBean) {
        PictureUtils.loadCityLogoIntoView(getContext(), logoUrl, cityLogo);
        if (dataBean != null) {
            mRightMens = dataBean.getRightTabMenus();
            dealWitchRightMenu();
            String topUrl = dataBean.getTopImgUrl();
            if (!TextUtils.isEmpty(topUrl)) {
                PictureUtils.loadPictureIntoViewGroup(getActivity(), topUrl, topLayout, R.drawable.home_activity_default);
            } else if (!TextUtils.isEmpty(dataBean.getTopBgColor())) {
                topLayout.setBackgroundColor(Color.parseColor(dataBean.getTopBgColor()));
            } else {
                topLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_FFFFFF));
            }
        }
        if (success && homepagePresenter != null) {
            isLoadSuccess = false;
            homepagePresenter.getDynamicHomeOnlyNet();
            homepagePresenter.getWeather();
        }
    }

    /**
     * Consumes the back press only while the right menu is open, closing it; otherwise the host
     * handles back.
     */
    @Override
    public boolean onBackPressed() {
        if (mRlHomeMenu != null && mRlHomeMenu.getVisibility() == View.VISIBLE) {
            LogProxy.d(TAG, "onBackPressed_HOME");
            mRlHomeMenu.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * Fills the second ticker's ViewFlipper with two slots built from one layout. Each title's tag
     * holds its whole NewsListBean for onClick. After each flip animation, the slot just moved out
     * of view is refilled with the next titles, so the ticker cycles through both lists.
     */
    private void initHjInformationRotation(final ArrayList<String> titleRcommendList, final ArrayList<String> titleNewList, ArrayList<NewsListBean> titleRcommendIdList, ArrayList<NewsListBean> titleNewIdList) {
        final ViewFlipper rotationInformation = mHjRotationInformationView.findViewById(R.id.information_rotation_viewflipper);
        rotationInformation.startFlipping();
        final View firstViewFlipper = inflateHomeContentResource(R.layout.home_layout_hj_rotation_vf);
        final TextView recommendTitle0 = firstViewFlipper.findViewById(R.id.hj_rotation_recommend_title);
        final TextView NewTitle0 = firstViewFlipper.findViewById(R.id.hj_rotation_new_title);
        final View secondViewFlipper = inflateHomeContentResource(R.layout.home_layout_hj_rotation_vf);
        final TextView recommendTitle1 = secondViewFlipper.findViewById(R.id.hj_rotation_recommend_title);
        final TextView newTitle1 = secondViewFlipper.findViewById(R.id.hj_rotation_new_title);
        recommendTitle0.setOnClickListener(this);
        NewTitle0.setOnClickListener(this);
        recommendTitle1.setOnClickListener(this);
        newTitle1.setOnClickListener(this);
        mHjRecommendIndex = 0;
        mHjNewIndex = 0;
        rotationInformation.addView(firstViewFlipper);
        rotationInformation.addView(secondViewFlipper);
        // Both slots are filled only when a list has at least two titles. With 5 recommended
        // titles, the slots start with 0 and 1, then receive 2, 3, 4, then wrap back to 0.
        if (mHjRecommendIndex < titleRcommendList.size() - 1) {
            recommendTitle0.setText(titleRcommendList.get(mHjRecommendIndex));
            recommendTitle0.setTag(titleRcommendIdList.get(mHjRecommendIndex++));
            recommendTitle1.setText(titleRcommendList.get(mHjRecommendIndex));
            recommendTitle1.setTag(titleRcommendIdList.get(mHjRecommendIndex++));
        }
        if (mHjNewIndex < titleNewList.size() - 1) {
            NewTitle0.setText(titleNewList.get(mHjNewIndex));
            NewTitle0.setTag(titleNewIdList.get(mHjNewIndex++));
            newTitle1.setText(titleNewList.get(mHjNewIndex));
            newTitle1.setTag(titleNewIdList.get(mHjNewIndex++));
        }
        rotationInformation.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Indices wrap to 0 once past the end, before being read, so the cycle restarts at
                // the top of each list.
                if (mHjRecommendIndex >= titleRcommendList.size()) {
                    mHjRecommendIndex = 0;
                }
                if (mHjNewIndex >= titleNewList.size()) {
                    mHjNewIndex = 0;
                }
                // While the second slot is showing, the first one is out of view and gets
                // refilled; otherwise the second one does. This keeps the text from changing on
                // screen.
                if (rotationInformation.getCurrentView().equals(secondViewFlipper)) {
                    recommendTitle0.setText(titleRcommendList.get(mHjRecommendIndex));
                    recommendTitle0.setTag(titleRcommendIdList.get(mHjRecommendIndex++));
                    NewTitle0.setText(titleNewList.get(mHjNewIndex));
                    NewTitle0.setTag(titleNewIdList.get(mHjNewIndex++));
                } else {
                    recommendTitle1.setText(titleRcommendList.get(mHjRecommendIndex));
                    recommendTitle1.setTag(titleRcommendIdList.get(mHjRecommendIndex++));
                    newTitle1.setText(titleNewList.get(mHjNewIndex));
                    newTitle1.setTag(titleNewIdList.get(mHjNewIndex++));
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Same two-slot ticker as initHjInformationRotation, for the first news source; tags hold
     * Integer ids that onClick unboxes to open the news detail.
     */
    private void initInformationRotation(final ArrayList<String> titleRcommendList, final ArrayList<String> titleNewList, ArrayList<Integer> titleRcommendIdList, ArrayList<Integer> titleNewIdList) {
        final ViewFlipper rotationInformation = mRotationInformationView.findViewById(R.id.information_rotation_viewflipper);
        rotationInformation.startFlipping();
        final View firstViewFlipper = inflateHomeContentResource(R.layout.home_layout_information_rotation_vf);
        final View secondViewFlipper = inflateHomeContentResource(R.layout.home_layout_information_rotation_vf);
        final TextView recommendTitle0 = firstViewFlipper.findViewById(R.id.information_rotation_recommend_title);
        final TextView NewTitle0 = firstViewFlipper.findViewById(R.id.information_rotation_new_title);
        final TextView recommendTitle1 = secondViewFlipper.findViewById(R.id.information_rotation_recommend_title);
        final TextView newTitle1 = secondViewFlipper.findViewById(R.id.information_rotation_new_title);
        recommendTitle0.setOnClickListener(this);
        NewTitle0.setOnClickListener(this);
        recommendTitle1.setOnClickListener(this);
        newTitle1.setOnClickListener(this);
        mRecommendIndex = 0;
        mNewIndex = 0;
        rotationInformation.addView(firstViewFlipper);
        rotationInformation.addView(secondViewFlipper);
        if (mRecommendIndex < titleRcommendList.size() - 1) {
            recommendTitle0.setText(titleRcommendList.get(mRecommendIndex));
            recommendTitle0.setTag(titleRcommendIdList.get(mRecommendIndex++));
            recommendTitle1.setText(titleRcommendList.get(mRecommendIndex));
            recommendTitle1.setTag(titleRcommendIdList.get(mRecommendIndex++));
        }
        if (mNewIndex < titleNewList.size() - 1) {
            NewTitle0.setText(titleNewList.get(mNewIndex));
            NewTitle0.setTag(titleNewIdList.get(mNewIndex++));
            newTitle1.setText(titleNewList.get(mNewIndex));
            newTitle1.setTag(titleNewIdList.get(mNewIndex++));
        }
        rotationInformation.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mRecommendIndex >= titleRcommendList.size()) {
                    mRecommendIndex = 0;
                }
                if (mNewIndex >= titleNewList.size()) {
                    mNewIndex = 0;
                }
                if (rotationInformation.getCurrentView().equals(secondViewFlipper)) {
                    recommendTitle0.setText(titleRcommendList.get(mRecommendIndex));
                    recommendTitle0.setTag(titleRcommendIdList.get(mRecommendIndex++));
                    NewTitle0.setText(titleNewList.get(mNewIndex));
                    NewTitle0.setTag(titleNewIdList.get(mNewIndex++));
                } else {
                    recommendTitle1.setText(titleRcommendList.get(mRecommendIndex));
                    recommendTitle1.setTag(titleRcommendIdList.get(mRecommendIndex++));
                    newTitle1.setText(titleNewList.get(mNewIndex));
                    newTitle1.setTag(titleNewIdList.get(mNewIndex++));
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Stores the bean for later clicks. With weather, it shows the weather strip in place of the
     * app image; with null, it shows the image again. The temperature line is either low~high or
     * the current value, depending on StringUtil.isValidate.
     */
    @Override
    public void showWheather(WeatherBean bean) {
        if (null != bean) {
            mWeatherBean = bean;
            mWeatherLayout.setVisibility(View.VISIBLE);
            mIcityImg.setVisibility(View.GONE);
            if (StringUtil.isValidate(bean.getCurrent())) {
                mTemperatureNum.setText(bean.getLtem() + "~" + bean.getHtem());
            } else {
                mTemperatureNum.setText(bean.getCurrent());
            }
            mWeatherText.setText(bean.getWeather());
            if (!StringUtil.isValidate(bean.getWeatherImgUrl())) {
                PictureUtils.loadPictureIntoViewAndDefaut(getActivity(), bean.getWeatherImgUrl(), mWeatherImg, R.drawable.w0, R.drawable.w0);
            }
            mPmText.setText(bean.getQuality());
            mPmNum.setText(bean.getAqi());
        } else {
            mWeatherLayout.setVisibility(View.GONE);
            mIcityImg.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void showLoading() {
        showProgressDialog();
    }

    @Override
    public void hideLoading() {
        hideProgressDialog();
    }

    /**
     * Routes every click registered with this fragment, using the view id.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.temperature_layout) {
            if (mWeatherBean != null) {
                WeatherBean.WeatherDetailBean weatherDetail = mWeatherBean.getWeather_detail();
                if (weatherDetail != null) {
                    LogProxy.d("weatherDetail", "weatherDetail:" + weatherDetail.getGotoUrl());
                }
                // Jumps to the weather detail only when that detail exists and the stored user
                // city equals one fixed name.
                if (weatherDetail != null && TextUtils.equals(SpHelper.getInstance().getUserInfoBean().getCityName(), "济南")) {
                    setIcityBean2Jump(getString(R.string.home_tab_gov) + "_其他", 1, weatherDetail.getCode(), weatherDetail.getGotoUrl(), weatherDetail.getIsShare(), weatherDetail.getLevel(), weatherDetail.getTitle(), weatherDetail.getDescription(), weatherDetail.getId(), "", ""
                            , "", "", "", null, null, "", "", "", "", -1, "", null, "", "天气", "", "");
                }
            }
        } else if (id == R.id.pm_layout) {
            if (mWeatherBean != null) {
                WeatherBean.PmDetailBean pmDetail = mWeatherBean.getPm_detail();
                if (pmDetail != null) {
                    setIcityBean2Jump(getString(R.string.home_tab_gov) + "_其他", 1, pmDetail.getCode(), pmDetail.getGotoUrl(), pmDetail.getIsShare(), pmDetail.getLevel(), pmDetail.getTitle(), pmDetail.getDescription(), pmDetail.getId(), "", ""
                            , "", "", "", null, null, "", "", "", "", -1, "", null, "", "天气", "", "");
                }
            }
        } else if (id == R.id.image_scan_jinan) {
            // With a menu, the icon toggles it open or closed. Without one, it asks for camera
            // permission and scans at once if getPermission returns true; otherwise
            // onRequestPermissionsResult starts the scan once access is granted.
            if (mIsMenu) {
                if (mIsMenuVisible) {
                    mRlHomeMenu.setVisibility(View.GONE);
                    mIsMenuVisible = false;
                } else {
                    mRlHomeMenu.setVisibility(View.VISIBLE);
                    mIsMenuVisible = true;
                }
            } else {
                boolean cameraPermission = PermissionUtils.getPermission(getActivity(), Manifest.permission.CAMERA, CAMERA_REQUEST);
                if (cameraPermission) {
                    gotoScan();
                }
            }


        } else if (id == R.id.image_home_search_jinan) {
            ARouter.getInstance().build("/isearch/IcitySearchActivity").withString("type", "home").navigation();
        } else if (id == R.id.information_rotation_recommend_title) {
            // These tags hold the Integer ids set by initInformationRotation. A slot is tagged
            // only when its list had at least two titles, and unboxing needs that tag.
            int plethoraId = (int) view.getTag();

            CountlyUtil.MarkPointBean markPointBean = new CountlyUtil.MarkPointBean();
            markPointBean.setId(String.valueOf(plethoraId));
            CountlyUtil.getInstance().markHomePagePoint("home_information_rotation", markPointBean, "information_rotation");
            ClickHelperUtil.doJumpOldNewsDetail(plethoraId);
        } else if (id == R.id.information_rotation_new_title) {
            int plethoraId = (int) view.getTag();

            CountlyUtil.MarkPointBean markPointBean = new CountlyUtil.MarkPointBean();
            markPointBean.setId(String.valueOf(plethoraId));
            CountlyUtil.getInstance().markHomePagePoint("home_information_rotation", markPointBean, "information_rotation");
            ClickHelperUtil.doJumpOldNewsDetail(plethoraId);
        } else if (R.id.hj_rotation_recommend_title == id || R.id.hj_rotation_new_title == id) {
            // Tags on this ticker hold whole NewsListBeans. Integer.parseInt throws
            // NumberFormatException if the id is not a number.
            NewsListBean newsListBean = (NewsListBean) view.getTag();

            IcityBean bean = new IcityBean();
            bean.setGotoUrl("https://news.example/h5-news/index.html#/" + newsListBean.getId());
            bean.setId(Integer.parseInt(newsListBean.getId()));
            bean.setLevel(2);
            bean.setComefrom("H_roate_news");
            bean.isShowTopTitle = "0";
            // The module id picks the news type; any other module id leaves the bean's type unset.
            if (TextUtils.equals("news", newsListBean.getModule_id())) {
                bean.setType("news_common");
            } else if (TextUtils.equals("tuji", newsListBean.getModule_id())) {
                bean.setType("news_tuji");
            } else if (TextUtils.equals("special", newsListBean.getModule_id())) {
                bean.setType("news_special");
            }

            CountlyUtil.MarkPointBean markPointBean = new CountlyUtil.MarkPointBean();
            markPointBean.setId(String.valueOf(newsListBean.getId()));
            CountlyUtil.getInstance().markHomePagePoint("home_new_information_rotation", markPointBean, "new_information_rotation");
            ClickHelperUtil.getInstance().doJump(bean, "", false);
        } else if (R.id.web_fail_loadingTv == id) {
            // Retries only with a network; it hides the error view and clears isLoadSuccess before
            // asking for the page and the weather again. Without a network, it only shows a toast.
            if (NetStateUtil.isNetworkAvailable(getFrgmActivity())) {
                showLoading();
                failedView.setVisibility(View.GONE);
                isLoadSuccess = false;
                homepagePresenter.getDynamicHome();
                homepagePresenter.getWeather();
            } else {
                IcityToast.getInstance().showToastShort(getActivity(), "当前网络不可用，请检查网络");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Scanning starts only for the camera request, and only if PermissionUtils accepts the
        // granted result.
        if (requestCode == CAMERA_REQUEST) {
            boolean result = PermissionUtils.checkPermissionResultPass(getContext(), grantResults, "相机");
            if (result) {
                gotoScan();
            }
        }

    }

    private void gotoScan() {
        ARouter.getInstance().build("/scan/ScanActivity").navigation(getContext());
    }


    /**
     * A pull forces a network-only reload; isLoadSuccess is cleared so showDynamicHome accepts the
     * answer.
     */
    @Override
    public void onRefresh() {
        isLoadSuccess = false;
        homepagePresenter.getDynamicHomeOnlyNet();
    }

    @Override
    public void onStartPull() {

    }

    @Override
    public void onRefreshEnd() {
    }

    /**
     * Refreshes an existing list module in place, casting the adapter that the three-argument
     * bindAdapter made for the same type. A different adapter class would throw
     * ClassCastException, and types without a case are ignored.
     */
    @Override
    protected void refreshListData(String typeName, RecyclerView recyclerView, List<HomePageItemBean> arrayList) {
        switch (typeName) {
            case "icon_box_newtype":
                ((ShortCutAdapter) recyclerView.getAdapter()).refreshView(arrayList);
                break;
            case "icon_box":
                ((ShortCutAdapter) recyclerView.getAdapter()).refreshView(arrayList);
                break;
            case "core_operation_box":
                ((CoreOperationAdapter) recyclerView.getAdapter()).refreshView(arrayList);
                break;
            case "vertical_card_large":
                ((RecommendAdapter) recyclerView.getAdapter()).refreshView(arrayList);
                break;
            case "operation":
                ((HomeActivitiesAdapter) recyclerView.getAdapter()).refreshView(arrayList);
                break;
            case "information":
                ((HomePageNewsAdapter) recyclerView.getAdapter()).refreshView(arrayList);
                break;
            case "operation_vertical":
                ((OperationVerticalAdapter) recyclerView.getAdapter()).refreshView(arrayList);
                break;
            default:
                break;
        }
    }





    /**
     * Looks up the class by name at run time and calls the method through RouterClassUtil with one
     * Boolean argument. When the class is not on the class path, ClassNotFoundException is logged
     * and nothing else happens.
     */
    public void isFloatingViewShow(Boolean isShow) {
        try {
            RouterClassUtil.getInstance().routerV("isFloatingViewShow4GuideLayer", Class.forName("com.caldanor.icity.hover.presenter.FloatingBtnPresenter"));
            List<BaseObjectParameterBean> paramlist = new ArrayList<>();
            paramlist.add(new BaseObjectParameterBean(Boolean.class, isShow));
            RouterClassUtil.getInstance().callMethodInModule("isFloatingViewShow4GuideLayer", "com.caldanor.icity.hover.presenter.FloatingBtnPresenter", "isFloatingViewShow4GuideLayer", paramlist);
        } catch (ClassNotFoundException e) {
            LogProxy.d(TAG, "con't find FloatBtnMainApi module");
        }
    }

    /**
     * Same reflective call pattern as isFloatingViewShow, aimed at a different class and method.
     */
    public void setIsGuideLayerShow(Boolean isShow) {

        try {
            RouterClassUtil.getInstance().routerV("setIsGuideLayerShow", Class.forName("com.caldanor.icity.hover.FloatingButtonUtil"));
            List<BaseObjectParameterBean> paramlist = new ArrayList<>();
            paramlist.add(new BaseObjectParameterBean(Boolean.class, isShow));
            RouterClassUtil.getInstance().callMethodInModule("setIsGuideLayerShow", "com.caldanor.icity.hover.FloatingButtonUtil", "setIsGuideLayerShow", paramlist);
        } catch (ClassNotFoundException e) {
            LogProxy.d(TAG, "con't find FloatBtnMainApi module");
        }
    }

    /**
     * Six-argument hook: only icon_box_newtype is handled, with a ShortCutAdapter in mode 1 and
     * the module's title colour when one is given. The image and background colour arguments are
     * not used here.
     */
    @Override
    protected void bindAdapter(String typeName, RecyclerView recyclerView, List<HomePageItemBean> arrayList, String imgUrl, String color, String bgColor) {
        switch (typeName) {
            case "icon_box_newtype":
                ShortCutAdapter shortCutAdapter = new ShortCutAdapter(typeName, recyclerView, 1);
                shortCutAdapter.setList(arrayList);
                if (!TextUtils.isEmpty(color)) {
                    shortCutAdapter.setTextColor(color);
                }
                shortCutAdapter.setAdapterEventListener(this);
                recyclerView.setAdapter(shortCutAdapter);
                break;

            default:
                break;
        }
    }

    /**
     * Returns number distinct items picked at random from a copy of the list, so the caller's list
     * is left unchanged. Each pick removes its item from the copy: with 6 items and number 4, it
     * draws among 6, then 5, 4 and 3. It returns null when number exceeds the list size.
     */
    public List<HomePageItemBean> getRandomArray(int number, List<HomePageItemBean> cvCheckInfos) {

        List<HomePageItemBean> numList;
        List<HomePageItemBean> list = new ArrayList<HomePageItemBean>();
        for (int i = 0; i < cvCheckInfos.size(); i++) {
            list.add(cvCheckInfos.get(i));
        }

        Random random = new Random();
        if (number > list.size()) {
            return null;
        }
        numList = new ArrayList<>(number);
        for (int i = 0; i < number; i++) {
            int num = random.nextInt(list.size());
            numList.add(list.get(num));
            list.remove(num);
        }
        return numList;
    }

    /**
     * Three-argument hook: creates the adapter that matches the module type, fills it with the
     * items and makes this fragment its listener. Types without a case get no adapter from here.
     */
    @Override
    protected void bindAdapter(String typeName, RecyclerView recyclerView, List<HomePageItemBean> arrayList) {
        switch (typeName) {
            case "icon_box_newtype":
                ShortCutAdapter shortCutAdapter = new ShortCutAdapter(typeName, recyclerView, 1);
                shortCutAdapter.setList(arrayList);
                shortCutAdapter.setAdapterEventListener(this);
                recyclerView.setAdapter(shortCutAdapter);
                break;
            case "icon_box":
                ShortCutAdapter shortCutAdapterIconBox = new ShortCutAdapter(typeName, recyclerView, 0);
                shortCutAdapterIconBox.setList(arrayList);
                shortCutAdapterIconBox.setAdapterEventListener(this);
                recyclerView.setAdapter(shortCutAdapterIconBox);
                break;
            case "core_operation_box":
                CoreOperationAdapter coreOperationAdapter = new CoreOperationAdapter(recyclerView, 0);
                coreOperationAdapter.setList(arrayList);
                coreOperationAdapter.setAdapterEventListener(this);
                recyclerView.setAdapter(coreOperationAdapter);
                break;
            case "vertical_card_large":
                RecommendAdapter recommendAdapter = new RecommendAdapter(recyclerView, 0);
                recommendAdapter.setList(arrayList);
                recommendAdapter.setAdapterEventListener(this);
                recyclerView.setAdapter(recommendAdapter);
                break;
            case "operation":
                HomeActivitiesAdapter homeActivitiesAdapter = new HomeActivitiesAdapter(recyclerView, 0);
                homeActivitiesAdapter.setList(arrayList);
                homeActivitiesAdapter.setAdapterEventListener(this);
                recyclerView.setAdapter(homeActivitiesAdapter);
                break;
            case "information":
                HomePageNewsAdapter homePageNewsAdapter = new HomePageNewsAdapter(recyclerView, 0);
                homePageNewsAdapter.setList(arrayList);
                homePageNewsAdapter.setAdapterEventListener(this);
                recyclerView.setAdapter(homePageNewsAdapter);
                break;
            case "operation_vertical":
                OperationVerticalAdapter operationVerticalAdapter = new OperationVerticalAdapter(recyclerView, 0);
                operationVerticalAdapter.setList(arrayList);
                // Reads the needLimitNum flag set by initOperationVertical for this module's link.
                operationVerticalAdapter.setHasGotoUrl(needLimitNum);
                operationVerticalAdapter.setAdapterEventListener(this);
                recyclerView.setAdapter(operationVerticalAdapter);
                break;
            case "collections":
                HomeCollectionAdapter homeCollectionAdapter = new HomeCollectionAdapter(recyclerView);
                // The adapter's setter takes an ArrayList, so the list is cast; the caller must
                // pass an ArrayList.
                homeCollectionAdapter.setCollctionList((ArrayList) arrayList);
                homeCollectionAdapter.setEventListener(this);
                recyclerView.setAdapter(homeCollectionAdapter);
                break;
            case "key_apps":
                KeyAppsAdapter keyAppsAdapter = new KeyAppsAdapter(recyclerView, 0);
                keyAppsAdapter.setList(arrayList);
                keyAppsAdapter.setAdapterEventListener(this);
                recyclerView.setAdapter(keyAppsAdapter);
                break;
            case "new_style_apps":
                NewStyleAppsAdapter newStyleAppsAdapter = new NewStyleAppsAdapter(recyclerView, 0);
                newStyleAppsAdapter.setList(arrayList);
                newStyleAppsAdapter.setAdapterEventListener(this);
                recyclerView.setAdapter(newStyleAppsAdapter);
                break;
            case "city_video":
                // Kept in a field because initCityVideo's reshuffle button replaces this adapter's
                // list later.
                cityVideoAdapter = new CityVideoAdapter(recyclerView, 0);
                cityVideoAdapter.setList(arrayList);
                cityVideoAdapter.setAdapterEventListener(this);
                recyclerView.setAdapter(cityVideoAdapter);
                break;
            case "service_recommendation":
                NewTypeCommonAdapter newTypeCommonAdapter = new NewTypeCommonAdapter(recyclerView, 0, typeName);
                newTypeCommonAdapter.setList(arrayList);
                newTypeCommonAdapter.setAdapterEventListener(this);
                recyclerView.setAdapter(newTypeCommonAdapter);
                break;
            case "bonus_interaction":
                bonusInteractionAdapter = new BonusInteractionAdapter(recyclerView, 0);
                bonusInteractionAdapter.setList(arrayList);
                bonusInteractionAdapter.setAdapterEventListener(this);
                recyclerView.setAdapter(bonusInteractionAdapter);
                // 卡片堆叠，可滑动切换
                com.caldanor.busi_home.stacklayoutmanager.ItemTouchHelper itemTouchHelper = new com.caldanor.busi_home.stacklayoutmanager.ItemTouchHelper(new StackCallBack(0, 12, bonusInteractionAdapter, arrayList));
                itemTouchHelper.attachToRecyclerView(recyclerView);
                break;
            case "quality_code":
                QualityCodeTopAdapter qualityCodeTopAdapter = new QualityCodeTopAdapter(recyclerView, 0);
                qualityCodeTopAdapter.setList(arrayList);
                qualityCodeTopAdapter.setAdapterEventListener(this);
                recyclerView.setAdapter(qualityCodeTopAdapter);
                break;
            case "quality_leftSub":
            case "quality_rightSub":
                QualityCodeBottomAdapter qualityCodeBottomAdapter = new QualityCodeBottomAdapter(recyclerView, 0, typeName);
                qualityCodeBottomAdapter.setList(arrayList);
                qualityCodeBottomAdapter.setAdapterEventListener(this);
                recyclerView.setAdapter(qualityCodeBottomAdapter);
                break;
        }

    }

    /**
     * Adapters created in bindAdapter and used again later by the city video reshuffle;
     * bonusInteractionAdapter is assigned the same way.
     */
    CityVideoAdapter cityVideoAdapter;
    /**
     * Whether the operation_vertical module has a link, set just before its adapter is made.
     */
    private boolean needLimitNum;
    BonusInteractionAdapter bonusInteractionAdapter;

    private ArrayList<HomePageItemBean> mCityCoreList;

    /**
     * Each item-click callback below passes every field of the clicked bean to setIcityBean2Jump.
     * They differ only in the fromPage suffix, the event name and the module type name, and the
     * event name decides which module dealWithMark reports.
     */
    @Override
    public void onCoreOperationClick(HomePageItemBean bindbean, int index) {
        setIcityBean2Jump(getString(R.string.home_tab_gov) + "_其他", bindbean.type, bindbean.code
                , bindbean.goToUrl, bindbean.isShare, bindbean.level, bindbean.title, bindbean.description, bindbean.id, bindbean.imageUrl, bindbean.shareUrl
                , bindbean.isSupportShortcut, bindbean.security, bindbean.isShowTopTitle, "home_core_operation", bindbean.name, bindbean.appletId, bindbean.path,
                bindbean.tag, bindbean.tip, index, bindbean.appType, bindbean.comment, bindbean.alias, "core_operation_box", bindbean.levelJson, bindbean.hintJson);
    }

    /**
     * The event name QG_XBSY_ gets the one-based position appended in dealWithMark, so the first
     * ribbon item is reported as QG_XBSY_1.
     */
    @Override
    public void onTopRobbon(HomePageItemBean bindbean, int index) {
        setIcityBean2Jump(getString(R.string.home_tab_gov) + "_顶部功能区", bindbean.type, bindbean.code
                , bindbean.goToUrl, bindbean.isShare, bindbean.level, bindbean.title, bindbean.description, bindbean.id, bindbean.imageUrl, bindbean.shareUrl
                , bindbean.isSupportShortcut, bindbean.security, bindbean.isShowTopTitle, "QG_XBSY_", bindbean.name, bindbean.appletId, bindbean.path,
                bindbean.tag, bindbean.tip, index, bindbean.appType, bindbean.comment, bindbean.alias, "top_ribbon", bindbean.levelJson, bindbean.hintJson);

    }

    @Override
    public void onKeyAppsClick(HomePageItemBean bindbean, int index) {
        setIcityBean2Jump(getString(R.string.home_tab_gov) + "_重点应用区", bindbean.type, bindbean.code
                , bindbean.goToUrl, bindbean.isShare, bindbean.level, bindbean.title, bindbean.description, bindbean.id, bindbean.imageUrl, bindbean.shareUrl
                , bindbean.isSupportShortcut, bindbean.security, bindbean.isShowTopTitle, "home_key_apps", bindbean.name, bindbean.appletId, bindbean.path,
                bindbean.tag, bindbean.tip, index, bindbean.appType, bindbean.comment, bindbean.alias, "key_apps", bindbean.levelJson, bindbean.hintJson);
    }

    /**
     * A blank module name is treated as key_apps. Each known name gets its own event name, and an
     * unknown name triggers no jump.
     */
    @Override
    public void onNewTypeAppsClick(HomePageItemBean bindbean, int index, String moduleName) {
        if (TextUtils.isEmpty(moduleName)) {
            setIcityBean2Jump(getString(R.string.home_tab_gov) + "_重点应用区", bindbean.type, bindbean.code
                    , bindbean.goToUrl, bindbean.isShare, bindbean.level, bindbean.title, bindbean.description, bindbean.id, bindbean.imageUrl, bindbean.shareUrl
                    , bindbean.isSupportShortcut, bindbean.security, bindbean.isShowTopTitle, "home_key_apps", bindbean.name, bindbean.appletId, bindbean.path,
                    bindbean.tag, bindbean.tip, index, bindbean.appType, bindbean.comment, bindbean.alias, "key_apps", bindbean.levelJson, bindbean.hintJson);
        } else if (TextUtils.equals(moduleName, "city_video")) {
            setIcityBean2Jump(getString(R.string.home_tab_gov) + "_重点应用区", bindbean.type, bindbean.code
                    , bindbean.goToUrl, bindbean.isShare, bindbean.level, bindbean.title, bindbean.description, bindbean.id, bindbean.imageUrl, bindbean.shareUrl
                    , bindbean.isSupportShortcut, bindbean.security, bindbean.isShowTopTitle, "home_city_video", bindbean.name, bindbean.appletId, bindbean.path,
                    bindbean.tag, bindbean.tip, index, bindbean.appType, bindbean.comment, bindbean.alias, "city_video", bindbean.levelJson, bindbean.hintJson);
        } else if (TextUtils.equals(moduleName, "service_recommendation")) {
            setIcityBean2Jump(getString(R.string.home_tab_gov) + "_重点应用区", bindbean.type, bindbean.code
                    , bindbean.goToUrl, bindbean.isShare, bindbean.level, bindbean.title, bindbean.description, bindbean.id, bindbean.imageUrl, bindbean.shareUrl
                    , bindbean.isSupportShortcut, bindbean.security, bindbean.isShowTopTitle, "home_service_recommendation", bindbean.name, bindbean.appletId, bindbean.path,
                    bindbean.tag, bindbean.tip, index, bindbean.appType, bindbean.comment, bindbean.alias, "service_recommendation", bindbean.levelJson, bindbean.hintJson);
        } else if (TextUtils.equals(moduleName, "bonus_interaction")) {
            setIcityBean2Jump(getString(R.string.home_tab_gov) + "_重点应用区", bindbean.type, bindbean.code
                    , bindbean.goToUrl, bindbean.isShare, bindbean.level, bindbean.title, bindbean.description, bindbean.id, bindbean.imageUrl, bindbean.shareUrl
                    , bindbean.isSupportShortcut, bindbean.security, bindbean.isShowTopTitle, "home_bonus_interaction", bindbean.name, bindbean.appletId, bindbean.path,
                    bindbean.tag, bindbean.tip, index, bindbean.appType, bindbean.comment, bindbean.alias, "bonus_interaction", bindbean.levelJson, bindbean.hintJson);
        }
    }

    /**
     * aBoolean true means the extra square entry rather than an item: a fixed native jump (type 3)
     * that ignores the bean.
     */
    @Override
    public void onNewStyleAppsClick(boolean aBoolean, HomePageItemBean bindbean, int index) {
        if (aBoolean) {
            setIcityBean2Jump(getString(R.string.home_tab_gov) + "_新样式应用区", 3, "N_NEW_square", "", "", 0
                    , "", "", 0, "", "", "", ""
                    , "", "home_new_style_apps", null, "", "", "", "", index, "", null, "", "new_style_apps", "", "");
        } else {
            setIcityBean2Jump(getString(R.string.home_tab_gov) + "_新样式应用区", bindbean.type, bindbean.code
                    , bindbean.goToUrl, bindbean.isShare, bindbean.level, bindbean.title, bindbean.description, bindbean.id, bindbean.imageUrl, bindbean.shareUrl
                    , bindbean.isSupportShortcut, bindbean.security, bindbean.isShowTopTitle, "home_new_style_apps", bindbean.name, bindbean.appletId, bindbean.path,
                    bindbean.tag, bindbean.tip, index, bindbean.appType, bindbean.comment, bindbean.alias, "new_style_apps", bindbean.levelJson, bindbean.hintJson);
        }
    }

    @Override
    public void onQualityCodeClick(HomePageItemBean bindbean, int index) {
        setIcityBean2Jump(getString(R.string.home_tab_gov) + "_质量码专区", bindbean.type, bindbean.code
                , bindbean.goToUrl, bindbean.isShare, bindbean.level, bindbean.title, bindbean.description, bindbean.id, bindbean.imageUrl, bindbean.shareUrl
                , bindbean.isSupportShortcut, bindbean.security, bindbean.isShowTopTitle, "home_quality_code", bindbean.name, bindbean.appletId, bindbean.path,
                bindbean.tag, bindbean.tip, index, bindbean.appType, bindbean.comment, bindbean.alias, "quality_code", bindbean.levelJson, bindbean.hintJson);
    }

    /**
     * A blank name is reported as the left sub-area; an unknown name does nothing.
     */
    @Override
    public void onQualityCodeBottomClick(HomePageItemBean bindbean, int index, String moduleName) {
        if (TextUtils.isEmpty(moduleName)) {
            setIcityBean2Jump(getString(R.string.home_tab_gov) + "_质量码专区", bindbean.type, bindbean.code
                    , bindbean.goToUrl, bindbean.isShare, bindbean.level, bindbean.title, bindbean.description, bindbean.id, bindbean.imageUrl, bindbean.shareUrl
                    , bindbean.isSupportShortcut, bindbean.security, bindbean.isShowTopTitle, "home_quality_leftSub", bindbean.name, bindbean.appletId, bindbean.path,
                    bindbean.tag, bindbean.tip, index, bindbean.appType, bindbean.comment, bindbean.alias, "quality_leftSub", bindbean.levelJson, bindbean.hintJson);
        } else if (TextUtils.equals(moduleName, "quality_leftSub")) {
            setIcityBean2Jump(getString(R.string.home_tab_gov) + "_质量码专区", bindbean.type, bindbean.code
                    , bindbean.goToUrl, bindbean.isShare, bindbean.level, bindbean.title, bindbean.description, bindbean.id, bindbean.imageUrl, bindbean.shareUrl
                    , bindbean.isSupportShortcut, bindbean.security, bindbean.isShowTopTitle, "home_quality_leftSub", bindbean.name, bindbean.appletId, bindbean.path,
                    bindbean.tag, bindbean.tip, index, bindbean.appType, bindbean.comment, bindbean.alias, "quality_leftSub", bindbean.levelJson, bindbean.hintJson);
        } else if (TextUtils.equals(moduleName, "quality_rightSub")) {
            setIcityBean2Jump(getString(R.string.home_tab_gov) + "_质量码专区", bindbean.type, bindbean.code
                    , bindbean.goToUrl, bindbean.isShare, bindbean.level, bindbean.title, bindbean.description, bindbean.id, bindbean.imageUrl, bindbean.shareUrl
                    , bindbean.isSupportShortcut, bindbean.security, bindbean.isShowTopTitle, "home_quality_rightSub", bindbean.name, bindbean.appletId, bindbean.path,
                    bindbean.tag, bindbean.tip, index, bindbean.appType, bindbean.comment, bindbean.alias, "quality_rightSub", bindbean.levelJson, bindbean.hintJson);
        }
    }

    @Override
    public void onBonusInteracitonClick(HomePageItemBean bindbean, int index) {
        setIcityBean2Jump(getString(R.string.home_tab_gov) + "_有奖互动", bindbean.type, bindbean.code
                , bindbean.goToUrl, bindbean.isShare, bindbean.level, bindbean.title, bindbean.description, bindbean.id, bindbean.imageUrl, bindbean.shareUrl
                , bindbean.isSupportShortcut, bindbean.security, bindbean.isShowTopTitle, "bonus_interaction", bindbean.name, bindbean.appletId, bindbean.path,
                bindbean.tag, bindbean.tip, index, bindbean.appType, bindbean.comment, bindbean.alias, "bonus_interaction", bindbean.levelJson, bindbean.hintJson);
    }

    /**
     * Type 0 comes from normal banners, where a blank name is treated as banner. Type 1 comes from
     * the single-activity pager. Other types do nothing.
     */
    @Override
    public void onBannerClick(HomePageItemBean bindbean, int type, int index, String moduleName) {
        if (type == 0) {
            if (TextUtils.isEmpty(moduleName)) {
                setIcityBean2Jump(getString(R.string.home_tab_gov) + "_banner", bindbean.type, bindbean.code
                        , bindbean.goToUrl, bindbean.isShare, bindbean.level, bindbean.title, bindbean.description, bindbean.id, bindbean.imageUrl, bindbean.shareUrl
                        , bindbean.isSupportShortcut, bindbean.security, bindbean.isShowTopTitle, "home_bannerClicked", bindbean.name, bindbean.appletId, bindbean.path,
                        bindbean.tag, bindbean.tip, index, bindbean.appType, bindbean.comment, bindbean.alias, "banner", bindbean.levelJson, bindbean.hintJson);
            } else if (TextUtils.equals(moduleName, "banner")) {
                setIcityBean2Jump(getString(R.string.home_tab_gov) + "_banner", bindbean.type, bindbean.code
                        , bindbean.goToUrl, bindbean.isShare, bindbean.level, bindbean.title, bindbean.description, bindbean.id, bindbean.imageUrl, bindbean.shareUrl
                        , bindbean.isSupportShortcut, bindbean.security, bindbean.isShowTopTitle, "home_bannerClicked", bindbean.name, bindbean.appletId, bindbean.path,
                        bindbean.tag, bindbean.tip, index, bindbean.appType, bindbean.comment, bindbean.alias, "banner", bindbean.levelJson, bindbean.hintJson);
            } else if (TextUtils.equals(moduleName, "banner_new")) {
                setIcityBean2Jump(getString(R.string.home_tab_gov) + "_banner", bindbean.type, bindbean.code
                        , bindbean.goToUrl, bindbean.isShare, bindbean.level, bindbean.title, bindbean.description, bindbean.id, bindbean.imageUrl, bindbean.shareUrl
                        , bindbean.isSupportShortcut, bindbean.security, bindbean.isShowTopTitle, "home_banner_new", bindbean.name, bindbean.appletId, bindbean.path,
                        bindbean.tag, bindbean.tip, index, bindbean.appType, bindbean.comment, bindbean.alias, "banner_new", bindbean.levelJson, bindbean.hintJson);
            }
        } else if (type == 1) {
            setIcityBean2Jump(getString(R.string.home_tab_gov) + "_banner", bindbean.type, bindbean.code
                    , bindbean.goToUrl, bindbean.isShare, bindbean.level, bindbean.title, bindbean.description, bindbean.id, bindbean.imageUrl, bindbean.shareUrl
                    , bindbean.isSupportShortcut, bindbean.security, bindbean.isShowTopTitle, "home_single_activety", bindbean.name, bindbean.appletId, bindbean.path,
                    bindbean.tag, bindbean.tip, index, bindbean.appType, bindbean.comment, bindbean.alias, "single_activety", bindbean.levelJson, bindbean.hintJson);
        }
    }


    /**
     * aBoolean true opens the square with a fixed native jump. Its event name is empty, so
     * setIcityBean2Jump builds one from the type name, which then reaches dealWithMark's default
     * home_other. A blank module name is reported as icon_box_pager.
     */
    @Override
    public void onShortCutClick(boolean aBoolean, HomePageItemBean bindbean, int index, String moduleName) {
        if (aBoolean) {
            setIcityBean2Jump(getString(R.string.home_tab_gov) + "_新版快捷区域", 3, "N_NEW_square", "", "", 0
                    , "", "", 0, "", "", "", ""
                    , "", "", null, null, "", "", "", index, "", null, "", "广场", "", "");
        } else {
            if (TextUtils.isEmpty(moduleName)) {
                setIcityBean2Jump(getString(R.string.home_tab_gov) + "_图标区", bindbean.type, bindbean.code
                        , bindbean.goToUrl, bindbean.isShare, bindbean.level, bindbean.title, bindbean.description, bindbean.id, bindbean.imageUrl, bindbean.shareUrl
                        , bindbean.isSupportShortcut, bindbean.security, bindbean.isShowTopTitle, "home_coreApp", bindbean.name, bindbean.appletId, bindbean.path,
                        bindbean.tag, bindbean.tip, index, bindbean.appType, bindbean.comment, bindbean.alias, "icon_box_pager", bindbean.levelJson, bindbean.hintJson);
            } else if (TextUtils.equals("icon_box_pager", moduleName)) {
                setIcityBean2Jump(getString(R.string.home_tab_gov) + "_图标区", bindbean.type, bindbean.code
                        , bindbean.goToUrl, bindbean.isShare, bindbean.level, bindbean.title, bindbean.description, bindbean.id, bindbean.imageUrl, bindbean.shareUrl
                        , bindbean.isSupportShortcut, bindbean.security, bindbean.isShowTopTitle, "home_coreApp", bindbean.name, bindbean.appletId, bindbean.path,
                        bindbean.tag, bindbean.tip, index, bindbean.appType, bindbean.comment, bindbean.alias, "icon_box_pager", bindbean.levelJson, bindbean.hintJson);
            } else if (TextUtils.equals("icon_box_newtype", moduleName)) {
                setIcityBean2Jump(getString(R.string.home_tab_gov) + "_图标区", bindbean.type, bindbean.code
                        , bindbean.goToUrl, bindbean.isShare, bindbean.level, bindbean.title, bindbean.description, bindbean.id, bindbean.imageUrl, bindbean.shareUrl
                        , bindbean.isSupportShortcut, bindbean.security, bindbean.isShowTopTitle, "home_icon_box_newtype", bindbean.name, bindbean.appletId, bindbean.path,
                        bindbean.tag, bindbean.tip, index, bindbean.appType, bindbean.comment, bindbean.alias, "icon_box_newtype", bindbean.levelJson, bindbean.hintJson);
            } else if (TextUtils.equals("icon_box", moduleName)) {
                setIcityBean2Jump(getString(R.string.home_tab_gov) + "_图标区", bindbean.type, bindbean.code
                        , bindbean.goToUrl, bindbean.isShare, bindbean.level, bindbean.title, bindbean.description, bindbean.id, bindbean.imageUrl, bindbean.shareUrl
                        , bindbean.isSupportShortcut, bindbean.security, bindbean.isShowTopTitle, "home_icon_box", bindbean.name, bindbean.appletId, bindbean.path,
                        bindbean.tag, bindbean.tip, index, bindbean.appType, bindbean.comment, bindbean.alias, "icon_box", bindbean.levelJson, bindbean.hintJson);
            }

        }
    }

    /**
     * Recommendation cards pass -1 as the item index, since this callback gets no position.
     */
    @Override
    public void onRecommendClick(HomePageItemBean bindbean) {
        setIcityBean2Jump(getString(R.string.home_tab_gov) + "_为你推荐", bindbean.type, bindbean.code
                , bindbean.goToUrl, bindbean.isShare, bindbean.level, bindbean.title, bindbean.description, bindbean.id, bindbean.imageUrl, bindbean.shareUrl
                , bindbean.isSupportShortcut, bindbean.security, bindbean.isShowTopTitle, "home_vertical_card_large", bindbean.name, bindbean.appletId, bindbean.path,
                bindbean.tag, bindbean.tip, -1, bindbean.appType, bindbean.comment, bindbean.alias, "vertical_card_large", bindbean.levelJson, bindbean.hintJson);
    }

    /**
     * aBoolean true is the plus icon. Its null event name makes setIcityBean2Jump build one from
     * the type name.
     */
    @Override
    public void onCollectionClick(boolean aBoolean, HomePageItemBean bindbean, int index) {
        if (aBoolean) {
            //加号图标，进入广场
            setIcityBean2Jump(getString(R.string.home_tab_gov) + "_我的收藏", 3, "N_square", "", "", 0
                    , "", "", 0, "", "", "", ""
                    , "", null, null, "", "", "", "", index, "", null, "", "广场", "", "");

        } else {
            //普通图标，根据数据跳转
            setIcityBean2Jump(getString(R.string.home_tab_gov) + "_我的收藏", bindbean.type, bindbean.code
                    , bindbean.goToUrl, bindbean.isShare, bindbean.level, bindbean.title, bindbean.description, bindbean.id, bindbean.imageUrl, bindbean.shareUrl
                    , bindbean.isSupportShortcut, bindbean.security, bindbean.isShowTopTitle, "home_collections", bindbean.name, bindbean.appletId, bindbean.path,
                    bindbean.tag, bindbean.tip, index, bindbean.appType, bindbean.comment, bindbean.alias, "collections", bindbean.levelJson, bindbean.hintJson);

        }

    }

    /**
     * The whole-image module always reports index 0 and sends no image URL with the jump.
     */
    @Override
    public void onWholeImageClick(HomePageItemBean bindbean) {
        setIcityBean2Jump(getString(R.string.home_tab_gov) + "_其他", bindbean.type, bindbean.code
                , bindbean.goToUrl, bindbean.isShare, bindbean.level, bindbean.title, bindbean.description, bindbean.id, "", bindbean.shareUrl
                , bindbean.isSupportShortcut, bindbean.security, bindbean.isShowTopTitle, "home_listplus", bindbean.name, bindbean.appletId, bindbean.path,
                bindbean.tag, bindbean.tip, 0, bindbean.appType, bindbean.comment, bindbean.alias, "listplus", bindbean.levelJson, bindbean.hintJson);
    }

    @Override
    public void onNewActivityClick(HomePageItemBean bindbean, int index) {
        setIcityBean2Jump(getString(R.string.home_tab_gov) + "_精彩活动", bindbean.type, bindbean.code
                , bindbean.goToUrl, bindbean.isShare, bindbean.level, bindbean.title, bindbean.description, bindbean.id, bindbean.imageUrl, bindbean.shareUrl
                , bindbean.isSupportShortcut, bindbean.security, bindbean.isShowTopTitle, "home_operation", bindbean.name, bindbean.appletId, bindbean.path,
                bindbean.tag, bindbean.tip, index, bindbean.appType, bindbean.comment, bindbean.alias, "operation", bindbean.levelJson, bindbean.hintJson);

    }

    /**
     * News items skip setIcityBean2Jump: the point is recorded directly as home_information, and
     * the jump carries only the news type and id.
     */
    @Override
    public void onNewsClick(HomePageItemBean bindbean, int index) {
        CountlyUtil.MarkPointBean markPointBean = new CountlyUtil.MarkPointBean();
        markPointBean.setCode(bindbean.code);
        markPointBean.setId(String.valueOf(bindbean.id));
        markPointBean.setName(bindbean.name);
        markPointBean.setIndex(index);
        this.dealWithMark("home_information", markPointBean, index);

        IcityBean bean = new IcityBean();
        bean.setType("news");
        bean.setId(bindbean.id);
        bean.setFromPage("首页_为你推荐");
        ClickHelperUtil.getInstance().doJump(bean, false);
    }

    @Override
    public void onOperationVerticalClick(HomePageItemBean bindbean, int index) {
        setIcityBean2Jump(getString(R.string.home_tab_gov) + "_其他", bindbean.type, bindbean.code
                , bindbean.goToUrl, bindbean.isShare, bindbean.level, bindbean.title, bindbean.description, bindbean.id, bindbean.imageUrl, bindbean.shareUrl
                , bindbean.isSupportShortcut, bindbean.security, bindbean.isShowTopTitle, "home_operation_vertical", bindbean.name, bindbean.appletId, bindbean.path,
                bindbean.tag, bindbean.tip, index, bindbean.appType, bindbean.comment, bindbean.alias, "operation_vertical", bindbean.levelJson, bindbean.hintJson);
    }


    /**
     * aBoolean true marks an ad item inside the city core list, reported as colorful_city_ad;
     * otherwise it is a core item.
     */
    @Override
    public void onColorfulCityClick(boolean aBoolean, HomePageItemBean bindbean, int index) {
        if (aBoolean) {
            setIcityBean2Jump(getString(R.string.home_tab_gov) + "_五彩之城", bindbean.type, bindbean.code
                    , bindbean.goToUrl, bindbean.isShare, bindbean.level, bindbean.title, bindbean.description, bindbean.id, bindbean.imageUrl, bindbean.shareUrl
                    , bindbean.isSupportShortcut, bindbean.security, bindbean.isShowTopTitle, "home_colorful_city_ad", bindbean.name, bindbean.appletId, bindbean.path,
                    bindbean.tag, bindbean.tip, index, bindbean.appType, bindbean.comment, bindbean.alias, "colorful_city_ad", bindbean.levelJson, bindbean.hintJson);
        } else {
            setIcityBean2Jump(getString(R.string.home_tab_gov) + "_五彩之城", bindbean.type, bindbean.code
                    , bindbean.goToUrl, bindbean.isShare, bindbean.level, bindbean.title, bindbean.description, bindbean.id, bindbean.imageUrl, bindbean.shareUrl
                    , bindbean.isSupportShortcut, bindbean.security, bindbean.isShowTopTitle, "home_colorful_city_core", bindbean.name, bindbean.appletId, bindbean.path,
                    bindbean.tag, bindbean.tip, index, bindbean.appType, bindbean.comment, bindbean.alias, "colorful_city_core", bindbean.levelJson, bindbean.hintJson);

        }

    }

    @Override
    public void onColorfulCardsClick(HomePageItemBean bindbean, int index) {
        setIcityBean2Jump(getString(R.string.home_tab_gov) + "_五彩之城", bindbean.type, bindbean.code
                , bindbean.goToUrl, bindbean.isShare, bindbean.level, bindbean.title, bindbean.description, bindbean.id, bindbean.imageUrl, bindbean.shareUrl
                , bindbean.isSupportShortcut, bindbean.security, bindbean.isShowTopTitle, "home_colorful_city_cards", bindbean.name, bindbean.appletId, bindbean.path,
                bindbean.tag, bindbean.tip, index, bindbean.appType, bindbean.comment, bindbean.alias, "colorful_city_cards", bindbean.levelJson, bindbean.hintJson);
    }

    /**
     * Closes the menu before asking for camera permission; a grant arriving later is handled by
     * onRequestPermissionsResult.
     */
    @Override
    public void onMenuScanClick(RightTabMenusBean bean) {
        mRlHomeMenu.setVisibility(View.GONE);
        mIsMenuVisible = false;
        boolean cameraPermission = PermissionUtils.getPermission(getActivity(), Manifest.permission.CAMERA, CAMERA_REQUEST);
        if (cameraPermission) {
            gotoScan();
        }
    }

    /**
     * Closes the menu and opens the entry's link as a level-1 web page.
     */
    @Deprecated
    @Override
    public void onMenuShareClick(RightTabMenusBean bean) {
        mRlHomeMenu.setVisibility(View.GONE);
        mIsMenuVisible = false;
        IcityBean bean1 = new IcityBean();
        bean1.setGotoUrl(bean.getGotoUrl());
        bean1.setName(bean.getItemTitle());
        bean1.setLevel(1);
        bean1.setType("web");
        ClickHelperUtil.getInstance().doJump(bean1, false);
    }


    /**
     * Turns a clicked item into an IcityBean and a CountlyUtil point, records the point through
     * dealWithMark, then jumps. It is shared by every click path except news items and the hj
     * ticker.
     */
    public void setIcityBean2Jump(String fromPage, int type, String code, String goToUrl, String isShare,
                                  int level, String title, String description, int id, String imgUrl, String shareUrl,
                                  String isSupportShortcut, String security, String isShowTopTitle, String putEventName,
                                  String name, String appletId, String path, String tag, String disable, int adapterItemIndex,
                                  String appType, String comment, String engName, String icityBeantypeName, String levelJson, String hintJson) {
        IcityBean icityBean = new IcityBean();
        CountlyUtil.MarkPointBean markPointBean = new CountlyUtil.MarkPointBean();
        // Numeric types map to bean types: 1 app, 2 web, 3 native, 4 news, 6 applet, 7 news_tuji,
        // 8 news_common, 9 news_special. Any other value, such as 0 or -1, leaves the type unset
        // on both objects.
        if (type == 1) {
            icityBean.setType("app");
            markPointBean.setType("app");
        } else if (type == 2) {
            icityBean.setType("web");
            markPointBean.setType("web");
        } else if (type == 3) {
            icityBean.setType("native");
            markPointBean.setType("native");
        } else if (type == 4) {
            icityBean.setType("news");
            markPointBean.setType("news");
        } else if (type == 6) {
            icityBean.setType("applet");
            markPointBean.setType("applet");
        } else if (type == 7) {
            icityBean.setType("news_tuji");
            markPointBean.setType("news_tuji");
        } else if (type == 8) {
            icityBean.setType("news_common");
            markPointBean.setType("news_common");
        } else if (type == 9) {
            icityBean.setType("news_special");
            markPointBean.setType("news_special");
        }
        icityBean.setAppType(appType);
        icityBean.setCode(code);
        icityBean.setGotoUrl(goToUrl);
        icityBean.setIsShare(isShare);
        icityBean.setLevel(level);
        // The display name prefers the alias, then the title, then the plain name; an alias plus a
        // title uses the alias.
        if (!TextUtils.isEmpty(engName)) {
            icityBean.setName(engName);
        } else if (!TextUtils.isEmpty(title)) {
            icityBean.setName(title);
        } else {
            icityBean.setName(name);
        }
        icityBean.setDescription(description);
        icityBean.setId(id);
        icityBean.setImgUrl(imgUrl);
        icityBean.setShareUrl(shareUrl);
        icityBean.setFromPage(fromPage);
        icityBean.isSupportShortcut = isSupportShortcut;
        icityBean.setSecurity(security);
        icityBean.isShowTopTitle = isShowTopTitle;
        icityBean.disableTip = disable;
        // A given appType is kept; otherwise type -1 gives thirdParty and every other type gives
        // internal.
        icityBean.appType = !TextUtils.isEmpty(appType) ? appType : (type == -1 ? "thirdParty" : "internal");
        icityBean.appletId = appletId;
        icityBean.path = path;
        icityBean.tag = tag;
        icityBean.disableTip = disable;
        icityBean.comment = comment;
        icityBean.levelJson = levelJson;
        icityBean.hintJson = hintJson;

        markPointBean.setCode(code);
        markPointBean.setId(String.valueOf(id));
        markPointBean.setName(name);
        markPointBean.setIndex(adapterItemIndex);

        // A null or empty event name becomes home_ plus the module type name, or a fixed fallback
        // when that is empty too.
        if (TextUtils.isEmpty(putEventName)) {
            putEventName = "home_" + (TextUtils.isEmpty(icityBeantypeName) ? "首页" : icityBeantypeName);
        }
        this.dealWithMark(putEventName, markPointBean, adapterItemIndex);
        ClickHelperUtil.getInstance().doJump(icityBean, false);
    }

    /**
     * Maps an event name to the module name sent with the point, and records it only when
     * StringUtil.isValidate returns false for the action. Unknown event names are reported under
     * home_other.
     */
    private void dealWithMark(String action, CountlyUtil.MarkPointBean markPointBean, int adapterItemIndex) {
        if (!StringUtil.isValidate(action)) {
            String modulename = "";
            switch (action) {
                case "home_bannerClicked":
                    modulename = "banner";
                    break;
                case "home_icon_box_newtype":
                    modulename = "icon_box_newtype";
                    break;
                case "home_icon_box":
                    modulename = "icon_box";
                    break;
                case "home_core_operation":
                    modulename = "core_operation_box";
                    break;
                case "home_single_activety":
                    modulename = "single_activety";
                    break;
                case "home_vertical_card_large":
                    modulename = "vertical_card_large";
                    break;
                case "home_collections":
                    modulename = "collections";
                    break;
                case "home_listplus":
                    modulename = "listplus";
                    break;
                case "home_operation":
                    modulename = "operation";
                    break;
                case "home_information":
                    modulename = "information";
                    break;
                case "home_operation_vertical":
                    modulename = "operation_vertical";
                    break;
                case "home_information_rotation":
                    modulename = "information_rotation";
                    break;
                case "home_banner_new":
                    modulename = "banner_new";
                    break;
                case "home_coreApp":
                    modulename = "icon_box_pager";
                    break;
                case "home_colorful_city_core":
                    modulename = "colorful_city_core";
                    break;
                case "home_colorful_city_ad":
                    modulename = "colorful_city_ad";
                    break;
                case "home_colorful_city_cards":
                    modulename = "colorful_city_cards";
                    break;
                case "home_key_apps":
                    modulename = "key_apps";
                    break;
                case "home_city_video":
                    modulename = "city_video";
                    break;
                case "home_service_recommendation":
                    modulename = "service_recommendation";
                    break;
                case "home_bonus_interaction":
                    modulename = "bonus_interaction";
                    break;
                case "home_new_style_apps":
                    modulename = "new_style_apps";
                    break;
                case "home_quality_code":
                    modulename = "quality_code";
                    break;
                case "home_quality_leftSub":
                    modulename = "quality_leftSub";
                    break;
                case "home_quality_rightSub":
                    modulename = "quality_rightSub";
                    break;
                case "QG_XBSY_":
                    // The top ribbon adds the one-based position to the event name: index 2
                    // becomes QG_XBSY_3.
                    action = action + (adapterItemIndex + 1);
                    modulename = "top_ribbon";
                    break;
                default:
                    modulename = "home_other";
                    break;
            }

            CountlyUtil.getInstance().markHomePagePoint(action, markPointBean, modulename);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
