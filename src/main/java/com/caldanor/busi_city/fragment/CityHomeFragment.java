/*
 * Builds the city chooser's home page from a CityChoseNewBean handed in by the hosting activity.
 * It shows two grids: recommended plus hot cities, and all open cities in sections. setHomeData
 * assembles the recommended entries from stored preferences, the user profile and the location
 * state; initDataByLocation picks icons and moves the located city's section to the front.
 * setLocation later replaces the location entry and, in guide mode, asks the activity to switch
 * city at once. All talk back to the activity goes through Message objects sent to
 * CityChoseNewActivity's static handler.
 */
package com.caldanor.busi_city.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.busi_city.R;
import com.caldanor.busi_city.activity.CityChoseNewActivity;
import com.caldanor.busi_city.adapter.CityChoseNewAdapter;
import com.caldanor.busi_city.model.CityChoseNewBean;
import com.caldanor.busi_city.model.HotCityBean;
import com.caldanor.busi_city.model.OpenCityNewBean;
import com.caldanor.busi_city.model.RegisterCityBean;
import com.caldanor.icity.base.bean.UserLocationBean;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.PermissionUtils;
import com.caldanor.icity.base.util.StringUtil;

import java.util.ArrayList;

public class CityHomeFragment extends Fragment implements CityChoseNewActivity.HomeInterface{


    /**
     * The constructor overwrites this with every new instance and onDetach clears it, so
     * getInstance returns the latest constructed fragment until one detaches, then builds a new
     * one.
     */
    private static CityHomeFragment instance;
    private TextView txtTop;
    private TextView txtBottom;
    /**
     * Message.what codes handled by the activity's handler: a city switch request and a title
     * change.
     */
    private static final int DO_SWITCH_CITY = 18;
    private static final int CHANGE_TITLE_NAME = 20;
    /**
     * Data from the last setHomeData call; setLocation dereferences it, so setHomeData must run
     * first.
     */
    private CityChoseNewBean allData;
    /**
     * Located city code, written by initRecommendCitys from the stored preference and by
     * setLocation, and read by initDataByLocation and initRecommendCitys.
     */
    private String locationCityCode = "";

    public static final String COME_FROM = "comeFrom";
    /**
     * Compared against the literal GuideActivity by isComefromGuide; any other value means normal
     * mode.
     */
    private String comeFrom = "";
    private CityChoseNewAdapter adapter;
    private CityChoseNewAdapter allCityAdapter;

    public void setComeFrom(String comeFrom){
        this.comeFrom=comeFrom;
    }

    public static CityHomeFragment getInstance() {
        if (instance == null) {
            instance = new CityHomeFragment();
        }
        return instance;
    }

    public CityHomeFragment() {
        instance = this;
        adapter = new CityChoseNewAdapter(getActivity());
        allCityAdapter = new CityChoseNewAdapter(getActivity());
    }

    private void initAllCitys(ArrayList<OpenCityNewBean> sections) {
        allCityAdapter.setAllCityData(sections);
    }

    /**
     * Builds the recommended row in priority order: location entry, first registered city, profile
     * city (skipped in guide mode), last history city, and a default city only if nothing else
     * qualified. Later candidates pass through checkIsOpen and addItemNoRepeat, so closed cities
     * and repeated names are dropped.
     */
    private ArrayList<HotCityBean> initRecommendCitys(Context activity, CityChoseNewBean data) {
        ArrayList<HotCityBean> results = new ArrayList<>();
        boolean isLocationReuse = false;
        HotCityBean cityBean = new HotCityBean();
        String locationCityName;

        // The preference holds name and code joined by a comma, and limit 2 keeps later commas in
        // the code part; e.g. "X,123" gives name X and code 123. Without a comma the name is empty
        // and locationCityCode keeps its previous value.
        String[] strs = SpHelper.getInstance().readStringPreference("location_city_code", "").split(",", 2);
        if (strs.length == 2) {
            locationCityName = strs[0];
            locationCityCode = strs[1];
        } else {
            locationCityName = "";
        }
        // Runs before the checks below because it fills urls and, as a side effect, reorders
        // data's section list.
        String[] urls = initDataByLocation(data);
        // With permission, an entry is added only in the branch where urls[2] equals openCity,
        // carrying the stored name and code. Without permission, a prompt entry with no code is
        // always added.
        if (PermissionUtils.justCheckPermission((Activity) activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (StringUtil.isValidate(locationCityCode)) {
                cityBean.setName("定位中..");
                isLocationReuse = false;
            } else {
                if (urls[2].equals("openCity")) {
                    cityBean.setName(locationCityName);
                    cityBean.setCode(locationCityCode);
                    cityBean.setImgUrl(urls[0]);
                    isLocationReuse = true;
                } else {
                    isLocationReuse = false;
                }
            }
        } else {
            cityBean.setName("点击定位");
            isLocationReuse = true;
        }
        if (isLocationReuse) {
            results.add(cityBean);
        }
        ArrayList<RegisterCityBean> allRegisters = data.getRegisterCity();
        if (allRegisters != null && allRegisters.size() > 0) {
            HotCityBean cityBean2 = new HotCityBean();
            cityBean2.setCode(allRegisters.get(0).getCode());
            cityBean2.setCityAbbreviation("");
            cityBean2.setRegionName("");
            cityBean2.setParentCode("");
            cityBean2.setName(allRegisters.get(0).getName());
            cityBean2.setHotCity(false);
            cityBean2.setCitySpelling("");
            cityBean2.setImgUrl(allRegisters.get(0).getImgUrl());
            if (checkIsOpen(cityBean2, data)) {
                addItemNoRepeat(results, cityBean2);
            }
        }

        HotCityBean cityBean3 = new HotCityBean();
        cityBean3.setName(SpHelper.getInstance().getUserInfoBean().getCityName());
        cityBean3.setCode(SpHelper.getInstance().getUserInfoBean().getCityCode());
        cityBean3.setImgUrl(urls[1]);
        if (!isComefromGuide() && checkIsOpen(cityBean3, data)) {
            addItemNoRepeat(results, cityBean3);
        }

        HotCityBean cityBean4 = new HotCityBean();
        // Stored history is name, code and image URL; limit 3 keeps commas in the URL. The name
        // must be longer than one character, and an image value of "0" becomes an empty URL.
        String[] history = SpHelper.getInstance().readStringPreference("history_city_3_7_0").split(",", 3);
        if (history[0].length() > 1) {
            cityBean4.setName(history[0]);
            cityBean4.setCode(history[1]);
            cityBean4.setImgUrl(history[2].equals("0") ? "" : history[2]);
            if (checkIsOpen(cityBean4, data)) {
                addItemNoRepeat(results, cityBean4);
            }
        }

        if (results.size() == 0) {//推荐城市为空时使用默认城市
            // Looked up in the all-city sections and may be null; addItemNoRepeat ignores null.
            HotCityBean city = initDefalutCity(data);
            if (city != null) {
                addItemNoRepeat(results, city);
            }
        }
        return results;
    }

    private HotCityBean initDefalutCity(CityChoseNewBean cityData) {
        ArrayList<OpenCityNewBean> citys = cityData.getAllCitys();
        for (int i = 0; i < citys.size(); i++) {
            for (HotCityBean city : citys.get(i).getData()) {
                if (!(StringUtil.isValidate(city.getName())) && city.getName().contains("济南")) {
                    return city;
                }
            }
        }
        return null;
    }

    /**
     * Matches a candidate by code. For the four direct codes it searches hot cities; otherwise it
     * searches every city of every section. The direct check sits inside the section loop, so if
     * the sections hold no cities the result is false for either kind.
     */
    public boolean checkIsOpen(HotCityBean cityBean, CityChoseNewBean data) {
        ArrayList<OpenCityNewBean> openCitys = data.getAllCitys();
        for (int i = 0; i < openCitys.size(); i++) {
            for (HotCityBean city : openCitys.get(i).getData()) {
                if (isDirectCity(cityBean.getCode())){
                    ArrayList<HotCityBean> hotCitys = data.getHotCitys();
                    for(HotCityBean hotCity:hotCitys){
                        if (TextUtils.equals(hotCity.getCode(), cityBean.getCode())) {
                            return true;
                        }
                    }
                }else{
                    if (TextUtils.equals(city.getCode(), cityBean.getCode())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean isComefromGuide(){
        return "GuideActivity".equals(comeFrom);
    }

    /**
     * Appends cityBean unless an item with an equal name exists; len is read once, so the appended
     * item is not re-examined. Example: for [A, B], adding C reaches i == 1 with no match and
     * appends, while adding A breaks at i == 0.
     */
    private void addItemNoRepeat(ArrayList<HotCityBean> hotcity, HotCityBean cityBean) {
        if (cityBean==null){
            return;
        }

        int len = hotcity.size();
        if (len == 0) {
            hotcity.add(cityBean);
        } else {
            for (int i = 0; i < len; i++) {
                if (hotcity.get(i).getName().equals(cityBean.getName())) {
                    break;
                } else {
                    if (i == len - 1) {
                        hotcity.add(cityBean);
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.city_fragment_citychose_home, null);
        initViews(view);
        return view;
    }

    private void initViews(View content) {
        RecyclerView rvAll = (RecyclerView) content.findViewById(R.id.rv_all);
        RecyclerView rvContent = (RecyclerView) content.findViewById(R.id.rv_content);
        txtTop=(TextView)content.findViewById(R.id.txtTop);
        txtBottom=(TextView)content.findViewById(R.id.txtBottom);
        if(isComefromGuide()){
            txtTop.setVisibility(View.VISIBLE);
            txtBottom.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
            double density = dm.density; // 屏幕密度（0.75 / 1.0 / 1.5）

            // Left margin is ceil(density) * 99 px: density 1.5 rounds up to 2 and gives 198, and
            // density 0.75 gives 99.
            int distane = (int) (Math.ceil(density) * 99);
            lp.setMargins(distane,0,0,0);
            lp1.setMargins(distane,0,0,0);
            txtBottom.setLayoutParams(lp);
            txtTop.setLayoutParams(lp1);
        }else{
            txtTop.setVisibility(View.GONE);
            txtBottom.setVisibility(View.GONE);
        }

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        // Four columns: items of view type 0 fill the whole row, others take one cell.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                //根据item类型设置列占位
                int type = adapter.getSectionItemViewType(position);
                switch (type) {
                    case 0:
                        return 4;
                    default:
                        return 1;
                }
            }
        });
        rvContent.setLayoutManager(gridLayoutManager);
        // A fresh manager is needed because a LayoutManager can be attached to only one
        // RecyclerView.
        gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                //根据item类型设置列占位
                int type = allCityAdapter.getSectionItemViewType(position);
                switch (type) {
                    case 0:
                        return 4;
                    default:
                        return 1;
                }
            }
        });
        rvAll.setLayoutManager(gridLayoutManager);

        ViewCompat.setNestedScrollingEnabled(rvContent, false);
        ViewCompat.setNestedScrollingEnabled(rvAll, false);
        rvContent.setAdapter(adapter);
        rvAll.setAdapter(allCityAdapter);
    }

    /**
     * Recommended cities are built before initAllCitys because building them reorders data's
     * section list through initDataByLocation, so the all-cities grid receives that order.
     */
    @Override
    public void setHomeData(Context context, CityChoseNewBean data) {
        allData = data;
        ArrayMap<String, ArrayList<HotCityBean>> sData = new ArrayMap<>();
        sData.put("推荐城市", initRecommendCitys(context, data));
        sData.put("热门城市", data.getHotCitys());
        adapter.setData(sData);
        initAllCitys(data.getAllCitys());
    }

    /**
     * Returns three slots: [0] the located city's icon, [1] the profile city's icon, [2] the
     * marker openCity when the located city is open. Direct codes are matched only among hot
     * cities; other codes are matched in the sections. The last section holding the located city
     * moves to the front of allData's own list, e.g. [S0, S1, S2] with a match in S2 becomes [S2,
     * S0, S1].
     */
    private String[] initDataByLocation(CityChoseNewBean allData) {//判断定位城市是否为开通城市，并取得定位城市与用户城市的图标
        ArrayList<OpenCityNewBean> canditys = allData.getAllCitys();
        String[] urls = new String[3];
        boolean orginIsDirect = false;
        if (isDirectCity(locationCityCode)) {
            for (HotCityBean city : allData.getHotCitys()) {
                if (locationCityCode.equals(city.getCode())) {
                    urls[0] = city.getImgUrl();
                    urls[2] = "openCity";
                } else if (city.getCode().equals(SpHelper.getInstance().getUserInfoBean().getCityCode())) {
                    urls[1] = city.getImgUrl();
                }
            }
            orginIsDirect = true;
        } else {
            for (HotCityBean city : allData.getHotCitys()) {
                if (locationCityCode.equals(city.getCode())) {
                    urls[0] = city.getImgUrl();
                } else if (city.getCode().equals(SpHelper.getInstance().getUserInfoBean().getCityCode())) {
                    urls[1] = city.getImgUrl();
                }
            }
        }
        int pos = -1;
        for (int i = 0; i < canditys.size(); i++) {
            for (HotCityBean city : canditys.get(i).getData()) {
                if (!orginIsDirect && city.getCode().equals(locationCityCode)) {
                    urls[0] = city.getImgUrl();
                    urls[2] = "openCity";
                    pos = i;
                }
                if (city.getCode().equals(SpHelper.getInstance().getUserInfoBean().getCityCode())) {
                    urls[1] = city.getImgUrl();
                }
            }
        }
        if (StringUtil.isValidate(urls[0])) {
            urls[0] = "";
        }
        if (StringUtil.isValidate(urls[1])) {
            urls[1] = "";
        }
        if (StringUtil.isValidate(urls[2])) {
            urls[2] = "";
        }
        if (pos != -1) {
            OpenCityNewBean sectionBean = canditys.get(pos);
            canditys.remove(pos);
            canditys.add(0, sectionBean);
        }
        return urls;
    }

    /**
     * A null location keeps the previous code and ends in the failure entry. On success the
     * all-cities grid is reset with the list that initDataByLocation may have just reordered. In
     * guide mode the located city is then selected through dealWithClick.
     */
    @Override
    public void setLocation(UserLocationBean userLocationBean) {
        SpHelper.getInstance().getUserInfoBean().setRealLocationBean(userLocationBean);
        if (userLocationBean!=null){
            locationCityCode = userLocationBean.cityCode;
        }
        String[] urls = initDataByLocation(allData);
        HotCityBean cityBean = new HotCityBean();
        if (userLocationBean != null && urls[2].equals("openCity")) {
            cityBean.setName(userLocationBean.cityName);
            cityBean.setCode(userLocationBean.cityCode);
            cityBean.setImgUrl(urls[0]);
            adapter.resetLocation(cityBean);
            allCityAdapter.setAllCityData(allData.getAllCitys());
            if(isComefromGuide()){
                dealWithClick(cityBean);
            }
        } else {
            cityBean.setName("定位失败");
            adapter.resetLocation(cityBean);
        }
    }

    /**
     * Posts DO_SWITCH_CITY to the activity's handler with the city's name, code and logo URL in
     * the bundle.
     */
    private void dealWithClick(HotCityBean item) {
        Message message = Message.obtain();
        message.what = DO_SWITCH_CITY;
        Bundle bundle = new Bundle();
        bundle.putString("cityName", item.getName());
        bundle.putString("cityCode", item.getCode());
        bundle.putString("cityLogoUrl", item.getImgUrl());
        message.setData(bundle);
        CityChoseNewActivity.getMyHandler().sendMessage(message);

    }

    /**
     * True only for these four fixed codes; such codes are checked against the hot list rather
     * than the sections.
     */
    private boolean isDirectCity(String code) {
        if (code.equals("110000") || code.equals("120000") || code.equals("310100") || code.equals("500000")) {
            return true;
        }
        return false;
    }

    /**
     * Each time the page is shown again, the all-cities grid is redrawn and the activity is asked
     * to set the title.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden){
            allCityAdapter.notifyDataSetChanged();
            Message message = Message.obtain();
            message.what = CHANGE_TITLE_NAME;
            message.obj = "城市选择";
            CityChoseNewActivity.getMyHandler().sendMessage(message);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        instance = null;
    }
}
