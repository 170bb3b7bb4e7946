/*
 * Runs a city-picker screen that asks the presenter for the open-city list on creation and shows a
 * progress dialog until onGetCityDatas reports back. Location and city data may arrive in either
 * order, so the isLocateFinished and isGetCitysSuccess flags let whichever comes last hand the
 * location to the home fragment. Home, full-list and search fragments share one container and the
 * back stack and are found by tag. Fragments reach the activity through the static handler from
 * getMyHandler, posting message codes. A city switch stores the new city in SpHelper, passes the
 * code to the presenter, updates the icon, then opens the main screen or returns a result.
 */
package com.caldanor.busi_city.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.busi_city.R;
import com.caldanor.busi_city.contract.CityChoseContract;
import com.caldanor.busi_city.fragment.CityHomeFragment;
import com.caldanor.busi_city.fragment.CitySearchFragment;
import com.caldanor.busi_city.fragment.CityShowFragment;
import com.caldanor.busi_city.model.CityChoseNewBean;
import com.caldanor.busi_city.model.HotCityBean;
import com.caldanor.busi_city.model.OpenCityNewBean;
import com.caldanor.busi_city.presenter.ChoseCityNewPresenter;
import com.caldanor.busi_city.utils.ChangeDespIconHelper;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.bean.UserLocationBean;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.PermissionUtils;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.base.view.CommonToolbar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Implements the view side of CityChoseContract so the presenter can deliver city data and
 * location results here.
 */
public class CityChoseNewActivity extends BaseActivity implements CityChoseContract.CityChoseNewView {
    private CommonToolbar toolbar;
    private LinearLayout llSearchTitle;
    private EditText citySearchNew;
    /**
     * Together with isGetCitysSuccess, this lets the later of the two callbacks pass the location
     * to the home fragment.
     */
    private boolean isLocateFinished = false;
    private boolean isGetCitysSuccess = false;
    /**
     * Logo of the previous city, or empty when the stored second field is "0"; DO_SWITCH_CITY
     * writes it into the history entry.
     */
    private String lastCityLogo = "";

    private ChoseCityNewPresenter cityNewPresenter;
    /**
     * Static so fragments can fetch it through getMyHandler; it is set in onCreate and cleared in
     * onDestroy.
     */
    private static MyHandler myHandler;
    private static final String HOME_FRAGMENT = "CITY_HOME";
    private static final String CITYS_FRAGMENT = "CITY_CITYS";
    private static final String SEARCH_FRAGMENT = "CITY_SEARCH";
    /**
     * Default instance until a successful onGetCityDatas replaces it; goSearch reads its city
     * lists.
     */
    private CityChoseNewBean cityChoseNewBean = new CityChoseNewBean();
    public static final String COME_FROM = "comeFrom";
    /**
     * Caller tag from the COME_FROM extra: "GuideActivity" shows a close icon and opens main on
     * back, and "main" makes a switch return a result instead of navigating.
     */
    private static String comeFrom = "";
    /**
     * Result code returned with the logo extra to a caller whose tag is "main".
     */
    public static final int UPDATE_DATA_BY_LOCATION_RESULT = 6;
    private ViewStub webFailView;
    /**
     * Set by the first successful load so later results are ignored; the retry click resets it.
     */
    private boolean isLoadSuccess = false;
    private ChangeDespIconHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_activity_citychose_new);
        helper=new ChangeDespIconHelper();
        Intent intent = getIntent();
        if (intent != null) {
            comeFrom = intent.getStringExtra(COME_FROM);
        }
        initViews();

        cityNewPresenter = new ChoseCityNewPresenter(this);
        cityNewPresenter.getDataFromNet();
        showProgressDialog();
        // The handler is created only here, so getMyHandler returns null before this point.
        myHandler = new MyHandler(this);

        // The stored value is split at the first comma only, e.g. "AB,x.png" keeps "x.png", while
        // "AB,0" leaves lastCityLogo empty; the first part needs more than one character.
        String last3_7_0 = SpHelper.getInstance().readStringPreference("cur_city_logo_3_7_0");
        String[] split = last3_7_0.split(",", 2);
        if (split[0].length() > 1 && !split[1].equals("0")) {
            this.lastCityLogo = split[1];
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static field stops fragments from fetching this handler once the screen is
        // gone.
        cityNewPresenter.unSubscribe();
        myHandler = null;
    }

    private void initViews() {

        toolbar = (CommonToolbar) findViewById(R.id.toolbar);
        toolbar = (CommonToolbar) findViewById(R.id.toolbar);
        // Coming from the guide screen, back shows as a close icon and leads to the main screen.
        if ("GuideActivity".equals(comeFrom)) {
            toolbar.showCloseIcon();
        }
        toolbar.mTitleTv.setText("城市选择");
        toolbar.mBackRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("GuideActivity".equals(comeFrom)) {
                    jumpToMain("cityChose", null);
                }
                finish();
            }
        });

        // Focus is parked on the title bar so the search box does not gain focus, and open the
        // search fragment, when the screen starts.
        llSearchTitle = (LinearLayout) findViewById(R.id.ll_search_title);
        llSearchTitle.setFocusableInTouchMode(true);
        llSearchTitle.requestFocus();
        citySearchNew = (EditText) findViewById(R.id.city_search_new);
        webFailView = (ViewStub) findViewById(R.id.stub_web_fail);
        // Gaining focus switches to search: the top back-stack fragment is hidden, then search is
        // shown if already added, or else added and pushed on the back stack.
        citySearchNew.setOnFocusChangeListener(
                new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            FragmentManager manager = getSupportFragmentManager();
                            FragmentTransaction transaction = manager.beginTransaction();
                            int count = manager.getBackStackEntryCount();
                            if (count > 0) {
                                // Back-stack entries are named with their fragment's tag, so the
                                // entry name finds the fragment currently on top.
                                String tag = manager.getBackStackEntryAt(count - 1).getName();
                                Fragment lastFragment = manager.findFragmentByTag(tag);
                                if (lastFragment != null) {
                                    transaction.hide(lastFragment);
                                }
                            }
                            Fragment fragment = manager.findFragmentByTag(SEARCH_FRAGMENT);
                            if (fragment != null) {
                                transaction.show(fragment).commitAllowingStateLoss();
                            } else {
                                transaction.add(
                                        R.id.frag_container,
                                        CitySearchFragment.getInstance(),
                                        SEARCH_FRAGMENT);
                                transaction.addToBackStack(SEARCH_FRAGMENT);
                                transaction.commitAllowingStateLoss();
                            }
                            toolbar.mTitleTv.setText("城市搜索");
                        }
                    }
                });

        citySearchNew.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(
                            CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Non-blank text is drawn dark and blank text grey.
                        if (citySearchNew.getText().toString().trim().length() > 0) {
                            citySearchNew.setTextColor(getResources().getColor(R.color.color_333333));
                        } else {
                            citySearchNew.setTextColor(getResources().getColor(R.color.color_CCCCCC));
                        }
                        String keyWord = citySearchNew.getText().toString().trim();
                        // Every change reruns the search; exceptions are printed and dropped so
                        // typing keeps working.
                        try {
                            goSearch(keyWord);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
    }

    /**
     * Collects prefix matches from all cities and then from four hot cities; an exact name match
     * switches city at once, otherwise the matches go to the search fragment.
     */
    private void goSearch(String text) {
        ArrayList<HotCityBean> hotCityBeans = new ArrayList<>();
        // 屏蔽超长字符
        if (text.length() >= 20) {
            // Returns without sending anything, so the previously shown results stay.
            return;
        }
        if (text.length() > 0) {
            List<OpenCityNewBean> allCitys = cityChoseNewBean.getAllCitys();
            for (OpenCityNewBean openCityNewBean : allCitys) {
                List<HotCityBean> data = openCityNewBean.getData();
                for (HotCityBean cityItemBean : data) {
                    // Besides an exact name, a city matches by name prefix or by case-insensitive
                    // prefix of its spelling or abbreviation, e.g. text "ab" matches abbreviation
                    // "AB".
                    if (cityItemBean.getName().equals(text)) {
                        this.setChoseResult(cityItemBean);
                        return;
                    } else if (cityItemBean.getName().startsWith(text)
                            || cityItemBean
                            .getCitySpelling()
                            .toLowerCase()
                            .startsWith(text.toLowerCase())
                            || cityItemBean
                            .getCityAbbreviation()
                            .toLowerCase()
                            .startsWith(text.toLowerCase())) {
                        hotCityBeans.add(cityItemBean);
                    }
                }
            }

            ArrayList<HotCityBean> hotCityBeans1 = new ArrayList<>();
            List<HotCityBean> hotCitys = cityChoseNewBean.getHotCitys();
            for (HotCityBean hotCity : hotCitys) {
                String code = hotCity.getCode();
                // Only hot cities carrying one of these four codes take part in the search.
                if (code.equals("110000") || code.equals("120000") || code.equals("500000") || code.equals("310000")) {
                    hotCityBeans1.add(hotCity);
                }
            }

            // Same exact-then-prefix test; these matches are appended after the all-city matches.
            for (HotCityBean hotCityBean : hotCityBeans1) {
                if (hotCityBean.getName().equals(text)) {
                    this.setChoseResult(hotCityBean);
                    return;
                } else if (hotCityBean.getName().startsWith(text)
                        || hotCityBean
                        .getCitySpelling()
                        .toLowerCase()
                        .startsWith(text.toLowerCase())
                        || hotCityBean
                        .getCityAbbreviation()
                        .toLowerCase()
                        .startsWith(text.toLowerCase())) {
                    hotCityBeans.add(hotCityBean);
                }
            }
        }
        // Reached with the collected matches when no exact match was found, or with an empty list
        // when the text is empty, which clears the results.
        CitySearchFragment.getInstance().setSearchResult(hotCityBeans);
    }

    /**
     * Switches to a city picked by exact name in search: updates the icon, hands the code to the
     * presenter, saves name and code in the stored user info, then opens main or returns a result
     * and finishes.
     */
    private void setChoseResult(HotCityBean cityItemBean) {
        LogProxy.d("CityIcon", "执行了————CityChoseNewActivity.setChoseResult");
        helper.changeIccon(cityItemBean.getName());

        cityNewPresenter.updateCurrentCityCode(cityItemBean.getCode());
        SpHelper.getInstance().getUserInfoBean().setUserLocation(cityItemBean.getName(), cityItemBean.getCode());
        SpHelper.getInstance().refreshUserInfo(SpHelper.getInstance().getUserInfoBean());
        if (!"main".equals(comeFrom)) {
            jumpToMain("cityChose", cityItemBean.getImgUrl());
        } else {
            Intent intent = new Intent();
            // A null logo is sent as an empty string, so the caller always reads a non-null extra.
            intent.putExtra("cityLogoUrl", cityItemBean.getImgUrl() == null ? "" : cityItemBean.getImgUrl());
            setResult(UPDATE_DATA_BY_LOCATION_RESULT, intent);
        }
        finish();
    }

    /**
     * Navigates by ARouter path to the main activity with the source tag and logo; leaving the
     * guide screen by back passes a null logo.
     */
    private static void jumpToMain(String from, String cityLogoUrl) {
        ARouter appRouter = ARouter.getInstance();
        Postcard build = appRouter.build("/app/MainActivity");
        build.withString("comefrom", from);
        build.withString("cityLogoUrl", cityLogoUrl);
        build.navigation();
    }

    @Override
    public String getTitleName() {
        return getString(R.string.citychose_title);
    }

    @Override
    public void onGetLocation(boolean isSuccess, UserLocationBean userLocationBean) {
        isLocateFinished = true;
        if (isSuccess) {
            locationBean = userLocationBean;
            // Saved as "name,code" from the location result.
            SpHelper.getInstance().writeToPreferences("location_city_code", userLocationBean.cityName + "," + userLocationBean.cityCode);
        } else {
            locationBean = null;
            // A failure that still carries a bean is taken as denied permission and toasts; a null
            // bean only clears the location.
            if (userLocationBean != null) {
                UIToolKit.getInstance().showToastShort(this, "您没有授权定位权限，请在设置中打开授权");
            }
        }
        if (isGetCitysSuccess) {
            CityHomeFragment.getInstance().setLocation(locationBean);
        }
    }

    @Override
    public void onGetCityDatas(boolean isSuccess, CityChoseNewBean cityChoseNewBean) {
        // After one success, later results are dropped until the retry click clears the flag.
        if (isLoadSuccess) {
            return;
        }
        if (isSuccess) {
            isLoadSuccess = true;
            if (webFailView.getVisibility() == View.VISIBLE) {
                webFailView.setVisibility(View.GONE);
            }
            // The search box can take focus only when there is data to search; failure disables
            // it.
            citySearchNew.setFocusable(true);
            initHomeFragment();
            // The home fragment receives the data before the field is replaced; the field feeds
            // goSearch.
            CityHomeFragment.getInstance().setHomeData(this, cityChoseNewBean);
            this.cityChoseNewBean = cityChoseNewBean;
            isGetCitysSuccess = true;
            // Location came first, so it is handed over now.
            if (isLocateFinished) {
                CityHomeFragment.getInstance().setLocation(locationBean);
            }
        } else {
            citySearchNew.setFocusable(false);
            webFailView.setVisibility(View.VISIBLE);
            // The inflated stub's view supplies the retry text, whose click restarts both the
            // location and the data requests.
            View failView = findViewById(R.id.stub_web_fail_id);
            View showTV = failView.findViewById(R.id.web_fail_loadingTv);
            showTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showProgressDialog();
                    isLoadSuccess = false;
                    cityNewPresenter.getLocation();
                    cityNewPresenter.getDataFromNet();
                }
            });
        }
        // Hidden on both branches, closing the dialog shown in onCreate or by a retry.
        hideProgressDialog();
    }

    /**
     * Adds the home fragment once, as the first back-stack entry; the tag check prevents a second
     * copy.
     */
    private void initHomeFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(HOME_FRAGMENT);
        if (fragment == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.frag_container, CityHomeFragment.getInstance(), HOME_FRAGMENT);
            CityHomeFragment.getInstance().setComeFrom(comeFrom);
            transaction.addToBackStack(HOME_FRAGMENT);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        // Returning focus to the title lets the search box gain focus, and reopen search, again
        // later.
        llSearchTitle.requestFocus();
        // With more than the home entry stacked, one entry is popped, which reverses its
        // transaction and reshows the fragment it hid; e.g. home plus search gives 2 and pops
        // search.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    /**
     * Holds the activity weakly so a queued message does not keep it alive; messages for a
     * collected activity are dropped.
     */
    public static class MyHandler extends Handler {
        private WeakReference<CityChoseNewActivity> activityWeakReference;

        public MyHandler(CityChoseNewActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CityChoseNewActivity activity = activityWeakReference.get();
            if (activity == null) {
                return;
            } else {
                switch (msg.what) {
                    case REQUEST_LOCATION:
                        activity.cityNewPresenter.getLocation();
                        break;
                    case CHANGE_TITLE_NAME:
                        activity.toolbar.mTitleTv.setText(msg.obj.toString());
                        break;
                    case SHOW_TOAST:
                        UIToolKit.getInstance().showToastShort(activity, msg.obj.toString());
                        break;
                    case DO_SWITCH_CITY:
                        // The current city is saved as history "name,code,logo", with "0" standing
                        // for no known logo, before the new one overwrites it.
                        String userCityName = SpHelper.getInstance().getUserInfoBean().getCityName();
                        String userCityCode = SpHelper.getInstance().getUserInfoBean().getCityCode();
                        SpHelper.getInstance().writeToPreferences("history_city_3_7_0", userCityName + "," + userCityCode + "," + (TextUtils.isEmpty(activity.lastCityLogo) ? "0" : activity.lastCityLogo));
                        // The sender supplies cityName, cityCode and cityLogoUrl in the message
                        // bundle.
                        Bundle bundle = msg.getData();
                        SpHelper.getInstance().getUserInfoBean().setUserLocation(bundle.getString("cityName"), bundle.getString("cityCode"));
                        SpHelper.getInstance().refreshUserInfo(SpHelper.getInstance().getUserInfoBean());
                        SpHelper.getInstance().writeToPreferences("chosed_city_code", bundle.getString("cityCode"));

                        ArrayMap<String, String> attrInfo = new ArrayMap<>();
                        attrInfo.put("cityName", bundle.getString("cityName"));
                        attrInfo.put("cityCode", bundle.getString("cityCode"));
                        // custId falls back to 0 when nothing is stored.
                        attrInfo.put("custId", String.valueOf(SpHelper.getInstance().readIntPreference("custId", 0)));
                        CountlyUtil.getInstance().markPointWithMap("用户城市切换", attrInfo);
                        activity.cityNewPresenter.updateCurrentCityCode(bundle.getString("cityCode"));
                        String cityLogoUrl = bundle.getString("cityLogoUrl");
                        // comeFrom is static, so it is read directly rather than through the
                        // activity.
                        if (!"main".equals(comeFrom)) {
                            jumpToMain("cityChose", cityLogoUrl);
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("cityLogoUrl", cityLogoUrl);
                            activity.setResult(UPDATE_DATA_BY_LOCATION_RESULT, intent);
                        }
                        LogProxy.d("CityIcon", "执行了————CityChoseNewActivity.handler");
                        activity.helper.changeIccon(bundle.getString("cityName"));
                        activity.finish();
                        break;
                    // Retitles the toolbar with msg.obj, then opens the full city list.
                    case CALL_TO_CREATE_FRAGMENT:
                        activity.toolbar.mTitleTv.setText(msg.obj.toString());
                        activity.callToCreateShowFragment();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Hides home and shows the list fragment, adding it under its tag and on the back stack only
     * the first time, so back returns to home.
     */
    public void callToCreateShowFragment() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment lastFragment = manager.findFragmentByTag(HOME_FRAGMENT);
        if (lastFragment != null) {
            transaction.hide(lastFragment);
        }
        Fragment fragment = manager.findFragmentByTag(CITYS_FRAGMENT);
        if (fragment == null) {
            transaction.add(R.id.frag_container, CityShowFragment.getInstance(), CITYS_FRAGMENT);
            transaction.addToBackStack(CITYS_FRAGMENT);
            transaction.commitAllowingStateLoss();
        } else {
            transaction
                    .show(Objects.requireNonNull(manager.findFragmentByTag(CITYS_FRAGMENT)))
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] strings, int[] grantResults) {
        // On the location request code, a pass from PermissionUtils retries getLocation.
        if (requestCode == GET_LOCATION_CODE) {
            if (PermissionUtils.checkPermissionResultPass(this, grantResults, "定位")) {
                cityNewPresenter.getLocation();
            }
        }
    }

    /**
     * Message codes matched against msg.what in MyHandler; senders must use the same numbers.
     */
    private static final int GET_LOCATION_CODE = 100;
    private static final int DO_SWITCH_CITY = 18;
    private static final int SHOW_TOAST = 21;
    private static final int CHANGE_TITLE_NAME = 20;
    private static final int CALL_TO_CREATE_FRAGMENT = 17;
    private static final int REQUEST_LOCATION = 19;
    /**
     * Last successful location, or null after a failure; shared by onGetLocation and
     * onGetCityDatas.
     */
    private UserLocationBean locationBean;


    /**
     * Returns null before onCreate or after onDestroy, so senders need to check it.
     */
    public static MyHandler getMyHandler() {
        return myHandler;
    }

    /**
     * Matches the setSearchResult call that goSearch makes with its match list.
     */
    public interface SearchInterface {
        void setSearchResult(ArrayList<HotCityBean> cityBeans);
    }

    /**
     * Matches the setLocation and setHomeData calls made on the home fragment as location and data
     * arrive.
     */
    public interface HomeInterface {
        void setLocation(UserLocationBean bean);

        void setHomeData(Context context, CityChoseNewBean cityChoseNewBean);
    }

}
