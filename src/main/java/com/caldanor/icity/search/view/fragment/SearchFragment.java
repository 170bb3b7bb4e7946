/*
 * Shows search results as tabs in a ViewPager, with one child fragment per tab. The first tab is a
 * fixed "full" tab, and the others take their title and type from the response's tab array.
 * setData receives each query result. For position 0 it builds or rebuilds all tabs through
 * initViewByData and updateViewByData, and for any other position it hands the result to that
 * tab's existing result fragment. Tabs other than the first load on first selection: operation and
 * app tabs are filled from the cached tab objects in mData, news tabs search by themselves, and
 * other types ask the presenter to query for that position. mtabs, mP2T, mData, mSelected and
 * mSearchResultFragments are indexed by tab position and must be rebuilt together.
 */
package com.caldanor.icity.search.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.caldanor.icity.base.BaseFragment;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.base.view.TabLayoutHelper;
import com.caldanor.icity.base.view.skeleton.Skeleton;
import com.caldanor.icity.base.view.skeleton.ViewGroupSkeletonScreen;
import com.caldanor.icity.search.R;
import com.caldanor.icity.search.presenter.SearchPresenter;
import com.caldanor.icity.search.view.IcitySearchActivity;
import com.caldanor.icity.search.view.adapter.SearchTabAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends BaseFragment {
    private TabLayout mTabLayout;
    private ViewPager mViewpager;

    /**
     * Child pages in tab order; index i here matches key i in mP2T, title i in mtabs and position
     * i in mSelected.
     */
    private ArrayList<Fragment> mSearchResultFragments = new ArrayList<>();
    private View rootView;

    private SearchPresenter mSearchPresenter;
    private String mKey;
    private LinearLayout mParent;
    public ViewGroupSkeletonScreen mSkeletonScreen;
    private IcitySearchActivity mActivity;
    ArrayList<String> mtabs = new ArrayList<>();//tab标题
    /**
     * Positions already loaded for the current tab set. onTabSelected uses this so each tab
     * requests or fills data only once, unless its request failed.
     */
    ArrayList<Integer> mSelected = new ArrayList<>();//已经加载的Tab位置，不能重复请求
    /**
     * Key 0 always maps to "full"; each other key comes from the "type" of the tab object at the
     * same index.
     */
    ArrayMap<Integer,String> mP2T = new ArrayMap<>();//tab位置对应的类型
    /**
     * Holds the tab objects from index 1 onward, so tab position p reads index p-1 here.
     */
    private JSONArray mData = new JSONArray();
    /**
     * Non-null only while initViewByData calls updateViewByData. When set, the first tab gets this
     * result array instead of the tab array.
     */
    private JSONArray mNews;
    private String mFromType;
    private String mType;

    /**
     * Presenter and activity are set straight on the instance. The caller must still supply
     * arguments with "key", "mFromType" and "mType" before onCreate, which reads them from a
     * non-null bundle.
     */
    public static SearchFragment getInstance(SearchPresenter searchPresenter, IcitySearchActivity iCitySearchActivity){
        SearchFragment searchFragment = new SearchFragment();
        searchFragment.mSearchPresenter = searchPresenter;
        searchFragment.mActivity = iCitySearchActivity;
        return searchFragment;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mKey = bundle.getString("key");
        mFromType = bundle.getString("mFromType");
        mType = bundle.getString("mType");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.search_layout_search_result, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTabLayout = view.findViewById(R.id.tbl_search);
        mViewpager = view.findViewById(R.id.vp_search);
        mParent = view.findViewById(R.id.ll_search_parent);

    }
    /**
     * Rebuilds every tab from a new tab array. For three objects of types x, app and news, the
     * tabs are the fixed first tab ("full"), the app title and the news title, and mData holds
     * objects 1 and 2. The first page's "data" is mNews if that is set, an empty string if it is
     * empty, or otherwise the whole tab array.
     */
    public void updateViewByData(JSONArray data , final int position) {
        mtabs.clear();
        mP2T.clear();
        try {
            // mData is replaced rather than appended to, so index p-1 lines up with the new tab
            // positions.
            mData = new JSONArray("[]");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mViewpager.removeAllViews();
        for (int t = 0; t < data.length(); t++) {//应该由通类搜索的tab
            JSONObject obj = data.optJSONObject(t);
            if(t==0){
                mtabs.add("热门");
                mP2T.put(t,"full");
            }else{
                mtabs.add(obj.optString("title"));
                mP2T.put(t,obj.optString("type"));
                mData.put(data.optJSONObject(t));
            }
        }

        for (Fragment fragment : mSearchResultFragments) {

        }
        // A new list: the pager's adapter keeps the old one until it is replaced below
        mSearchResultFragments = new ArrayList<>();
        for (int i = 0; i < mtabs.size(); i++) {

            if (TextUtils.equals(mP2T.get(i), "news")) {
                SearchNewsFragment searchNewsFragment = SearchNewsFragment.getInstance(mSearchPresenter, mActivity);
                Bundle bundle = new Bundle();
                bundle.putString("type", mP2T.get(i));
                bundle.putString("key", mKey);
                searchNewsFragment.setArguments(bundle);
                mSearchResultFragments.add(searchNewsFragment);
            } else {
                SearchResultFragment fragment = SearchResultFragment.getInstance(mSearchPresenter, mActivity);
                fragment.setOnTabChangeListener(new SearchResultFragment.SearchResultTabChangeListener() {
                    @Override
                    public void onTabChangeListener(int post) {
                        if (mViewpager != null) {
                            mViewpager.setCurrentItem(post);
                        }
                    }
                });
                Bundle bundle = new Bundle();
                if (i == 0) {
                    if (mNews != null) {
                        bundle.putString("data", mNews.length() != 0 ? mNews.toString() : "");
                    } else {
                        bundle.putString("data", data == null ? "" : data.toString());
                    }
                }
                // Result pages built here take the key from the activity, while news pages take
                // mKey.
                bundle.putString("key", mActivity.getmKey());
                bundle.putString("mType", mP2T.get(i));
                bundle.putInt("position", i);
                fragment.setArguments(bundle);
                mSearchResultFragments.add(fragment);
            }
        }


        SearchTabAdapter master_order_tabAdapter = new SearchTabAdapter(getFragmentManager(), mtabs, mSearchResultFragments);
        // The offscreen limit equals the tab count, so the pager keeps every page alive instead of
        // destroying distant ones.
        mViewpager.setOffscreenPageLimit(mSearchResultFragments.size());

        mViewpager.setAdapter(master_order_tabAdapter);
        // Creates the tabs from the adapter's titles; setTabLayout runs afterwards so it styles
        // these tabs.
        mTabLayout.setupWithViewPager(mViewpager);
        //监听addOnPageChangeListener 显示fragment 页面
        initVpListener();

        setTabLayout();
        // Only the first tab counts as loaded; every other position loads on its first selection.
        mSelected.clear();
        mSelected.add(0);
    }
    /**
     * Accepts either {"data": [tabs]} or {"data": {"tab": [...], "result": [...]}}. In the wrapped
     * form, result is replaced by the inner object, so later reads of "code" and the object handed
     * to a tab use the inner one.
     */
    public void initViewByData(JSONObject result , final int position) {
        JSONArray data = null;
        JSONArray news = null;

        if(result.optJSONObject("data") == null){
            data = result.optJSONArray("data");
        } else {
            //结果被包裹一层时
            result = result.optJSONObject("data");
            data = result.optJSONArray("tab");
            news = result.optJSONArray("result");
        }

        if (position == 0) {
            // Tabs already exist, so this is a new search. news is passed in through mNews and
            // cleared afterwards so that a later rebuild does not reuse it.
            if (mtabs.size() != 0) {
                mNews = news;
                updateViewByData(data, position);
                mNews = null;
            }else{
                //第一次进来时 做一次parser
                mtabs.clear();
                mP2T.clear();
                for (int t = 0; t < data.length(); t++) {//应该由通类搜索的tab
                    JSONObject obj = data.optJSONObject(t);
                    if(t==0){
                        mtabs.add("热门");
                        mP2T.put(t,"full");
                    }else{
                        mtabs.add(obj.optString("title"));
                        mP2T.put(t,obj.optString("type"));
                        // mData is appended to here, not reset, so this first build relies on it
                        // starting empty.
                        mData.put(data.optJSONObject(t));
                    }
                }

                // The existing list is cleared in place here, unlike updateViewByData, which swaps
                // in a new list.
                mSearchResultFragments.clear();
                for (int i = 0; i < mtabs.size(); i++) {

                    if (TextUtils.equals(mP2T.get(i), "news")) {
                        SearchNewsFragment searchNewsFragment = SearchNewsFragment.getInstance(mSearchPresenter, mActivity);
                        Bundle bundle = new Bundle();
                        bundle.putString("type", mP2T.get(i));
                        bundle.putString("key", mKey);
                        searchNewsFragment.setArguments(bundle);
                        mSearchResultFragments.add(searchNewsFragment);
                    } else {
                        SearchResultFragment fragment = SearchResultFragment.getInstance(mSearchPresenter, mActivity);
                        fragment.setOnTabChangeListener(new SearchResultFragment.SearchResultTabChangeListener() {
                            @Override
                            public void onTabChangeListener(int post) {
                                if (mViewpager != null) {
                                    mViewpager.setCurrentItem(post);
                                }
                            }
                        });
                        Bundle bundle = new Bundle();
                        if (i == 0) {
                            if(news != null){

                                String res = "";
                                if(news.length()!= 0){
                                    res = news.toString();
                                }
                                bundle.putString("data", res);
                            } else {

                                String resultString = "";
                                // When the response code is "0007", the first tab gets an empty
                                // string instead of the tab array.
                                if(!TextUtils.equals(result.optString("code"), "0007")){
                                    resultString =  data.toString();
                                }

                                bundle.putString("data", resultString);
                            }

                        }
                        // Here result pages take mKey, which setData has just updated.
                        bundle.putString("key", mKey);
                        bundle.putString("mType", mP2T.get(i));
                        bundle.putInt("position", i);
                        fragment.setArguments(bundle);
                        mSearchResultFragments.add(fragment);
                    }
                }


                SearchTabAdapter master_order_tabAdapter = new SearchTabAdapter(getFragmentManager(), mtabs, mSearchResultFragments);
                mViewpager.setOffscreenPageLimit(mSearchResultFragments.size());

                mViewpager.setAdapter(master_order_tabAdapter);
                mTabLayout.setupWithViewPager(mViewpager);
                //监听addOnPageChangeListener 显示fragment 页面
                initVpListener();

                setTabLayout();
                // mSelected is not cleared before this add, unlike in updateViewByData.
                mSelected.add(0);
            }
        } else {
            // Casts to a result fragment, so a non-zero position must belong to a result tab and
            // not a news tab. The whole response object is passed, or its inner object if it was
            // wrapped.
            SearchResultFragment fragment = (SearchResultFragment) mSearchResultFragments.get(position);
            fragment.showSearchResult(result.toString(), position);

        }
    }

    /**
     * Styles the tabs with a 3 dp indicator set 5 dp from the bottom, a 25 dp right margin, 15 sp
     * text in both states and bold selected text.
     */
    private void setTabLayout() {
        TabLayoutHelper.Builder builder = new TabLayoutHelper.Builder(mTabLayout);
        builder.setIndicatorHeight((int) DeviceUtil.dp2px(getFrgmActivity(), 3))
                .setTabItemMarginRight((int) DeviceUtil.dp2px(getFrgmActivity(), 25))
                .setNormalTextColor(ResourcesUtil.getColor(getFrgmActivity(), R.color.color_888888))
              .setSelectedTextColor(ResourcesUtil.getColor(getFrgmActivity(), R.color.color_333333))
                .setSelectedTextSize(15)
                .setNormalTextSize(15)
                .setTabItemPadding(-1)
                .setIndicatorMargin(0,0,0, (int) DeviceUtil.dp2px(getFrgmActivity(), 5))
                .setSelectedBold(true)
                .setIsFollowTablayout(true)
                .setTabWidthTimes(1)
                .build();
    }



    /**
     * Swiping the pager moves the tab selection, and selecting a tab triggers the first load for
     * that position.
     */
    private void initVpListener() {
        mViewpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Positions already loaded are skipped. The position is marked before loading so
                // that selecting it again mid-request does nothing, and setData unmarks it on
                // failure.
                if (!mSelected.contains(position)) {
                    String type = mP2T.get(position);

                    mSelected.add(position);
                    if (TextUtils.equals("operation", type) || TextUtils.equals("app", type)) {
                        SearchResultFragment fragment = (SearchResultFragment) mSearchResultFragments.get(position);
                        if (mData != null) {
                            JSONArray jsonArray = new JSONArray();
                            // Tab 0 has no entry in mData, so tab 2 reads index 1, which is
                            // wrapped in a one-element array before it is handed over.
                            JSONObject jsonObject = mData.optJSONObject(position-1);

                            jsonArray.put(jsonObject);

                            fragment.showSearchResult(jsonArray.toString(), position);
                        }else {
                            fragment.showSearchResult("", position);
                        }
                    } else if (TextUtils.equals("news", type)) {
                        SearchNewsFragment searchNewsFragment = (SearchNewsFragment) mSearchResultFragments.get(position);
                        // News pages run their own search with mKey.
                        searchNewsFragment.doSearch(mKey);
                    }
                    else {
                        SearchResultFragment fragment = (SearchResultFragment) mSearchResultFragments.get(position);
                        // Other types show a skeleton and a progress dialog, then ask the
                        // presenter for page 1 of this type at this position.
                        fragment.showSkeleton();
                        showProgressDialog();
                        mSearchPresenter.goSearch(mKey, mP2T.get(position), 1, position);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });


    }

    /**
     * On success the key is updated before the result is applied, so tabs built from it carry the
     * new key. On failure the position is unmarked, so selecting its tab again retries, and a
     * toast is shown unless the fragment is detached.
     */
    public void setData(boolean isQuering, JSONObject data, int position, String key) {
        // Dismisses the dialog shown by onTabSelected on both success and failure.
        hideProgressDialog();
        if(isQuering){
            mKey = key;
            initViewByData(data, position);

        } else {
            mSelected.remove(Integer.valueOf(position));
            if(getFrgmActivity() != null){

                UIToolKit.getInstance().showToast(getFrgmActivity(), getString(R.string.error_tip_common));
            }
        }
    }

    /**
     * Overlays the parent layout with a shimmering placeholder (20 degree angle, 1000 ms cycle)
     * and stores the screen in mSkeletonScreen.
     */
    private void initSkeleton(){
        mSkeletonScreen = Skeleton.bind(mParent)
                .shimmer(true)
                .color(R.color.color_20FFFFFF)
                .angle(20)
                .duration(1000)
                .load(R.layout.search_layout_search_skeleton)
                .show();
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getViewName() {
        return null;
    }
}
