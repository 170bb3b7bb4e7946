/*
 * Shows search results for one keyword and type, either from a JSON string passed in the arguments
 * or from a later presenter request. showSearchResult decides between three outcomes. A JSON array
 * whose first entry is not an object is read as up to three related terms that can be tapped to
 * search again. Other data becomes SearchResult modules in a SearchResultAdapter, unless their
 * counts sum to zero, which shows the empty view instead. A fragment created without data asks the
 * presenter for results the first time it is shown. Pull-to-refresh is enabled only for the "loan"
 * type and requests page 1. Every instance shares one static presenter, so getInstance has to be
 * called before any request.
 */
package com.caldanor.icity.search.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.base.BaseFragment;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.base.view.refresh.ICitySwipeRefreshLayout;
import com.caldanor.icity.base.view.skeleton.Skeleton;
import com.caldanor.icity.base.view.skeleton.ViewGroupSkeletonScreen;
import com.caldanor.icity.search.R;
import com.caldanor.icity.search.model.SearchHomeBean;
import com.caldanor.icity.search.presenter.SearchPresenter;
import com.caldanor.icity.search.view.IcitySearchActivity;
import com.caldanor.icity.search.view.adapter.SearchResultAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchResultFragment extends BaseFragment implements ICitySwipeRefreshLayout.PullRefreshListener {

    private static final String TAG = "SearchResultFragment";

    private View mEmpty;
    private TextView mTvEmpty;
    private TextView mTvRelevant1;
    private TextView mTvRelevant2;
    private TextView mTvRelevant3;
    private LinearLayout mLlRelevant;
    private LinearLayout mParent;
    private RecyclerView mRecycleview;
    private ICitySwipeRefreshLayout mPullRefreshView;
    private LinearLayout mHeader;
    private String mKey;
    private String mType;
    private int mPosition;
    private IcitySearchActivity mActivity;
    private ViewGroupSkeletonScreen mSkeletonScreen;
    /**
     * Static, so the presenter from the latest getInstance call serves every instance, and it is
     * null if getInstance was never called.
     */
    private static SearchPresenter mSearchPresenter;
    private String dataStr;//数据源
    private boolean isCreate = false;//第一次是否被创建过
    private SearchResultAdapter searchResultAdapter;
    private SearchResultTabChangeListener mTabChangeListener;

    /**
     * The presenter goes into a static field shared by every instance, and the latest call wins.
     * The activity is kept per instance.
     */
    public static SearchResultFragment getInstance(SearchPresenter searchPresenter, IcitySearchActivity activity) {
        SearchResultFragment fragment = new SearchResultFragment();
        mSearchPresenter = searchPresenter;
        fragment.mActivity = activity;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to the host activity when the instance was not made through getInstance, as
        // happens when the framework re-creates a fragment with its no-argument constructor.
        if (mActivity == null && getActivity() instanceof IcitySearchActivity) {
            mActivity = (IcitySearchActivity) getActivity();
        }
        // The arguments must be present, because the getString calls below run on the bundle
        // without a null check.
        Bundle bundle = getArguments();
        dataStr = bundle.getString("data");
        mKey = bundle.getString("key");
        mType = bundle.getString("mType");
        mPosition = bundle.getInt("position");
        // Lets onHiddenChanged fetch results only on the first showing after this onCreate.
        isCreate = true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search_layout_search, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mParent = view.findViewById(R.id.cl_search);
        mPullRefreshView = view.findViewById(R.id.search_refresh_layout);
        // A type of "full" gets the grey background, and every other type, null included, gets
        // white.
        if (TextUtils.equals(mType, "full")) {
            mPullRefreshView.setBackgroundColor(ResourcesUtil.getColor(getFrgmActivity(), R.color.color_F6F6F6));
        } else {
            mPullRefreshView.setBackgroundColor(ResourcesUtil.getColor(getFrgmActivity(), R.color.color_FFFFFF));
        }
        // Pull is enabled only for the "loan" type, and push is disabled for all types. The push
        // listener below is therefore registered but does not fire while push stays disabled.
        mPullRefreshView.setDisablePull(!TextUtils.equals(mType, "loan"));
        mPullRefreshView.setDisablePush(true);
        mPullRefreshView.setPullRefreshListener(this);
        mRecycleview = view.findViewById(R.id.search_rv);
        mEmpty = view.findViewById(R.id.v_search_empty);
        mTvEmpty = view.findViewById(R.id.tv_empty);
        mLlRelevant = view.findViewById(R.id.ll_relevant);
        mTvRelevant1 = view.findViewById(R.id.tv_relevant_1);
        mTvRelevant1.setOnClickListener(noDoubleClickListener);
        mTvRelevant2 = view.findViewById(R.id.tv_relevant_2);
        mTvRelevant2.setOnClickListener(noDoubleClickListener);
        mTvRelevant3 = view.findViewById(R.id.tv_relevant_3);
        mTvRelevant3.setOnClickListener(noDoubleClickListener);
        mPullRefreshView.setPushRefreshListener(new ICitySwipeRefreshLayout.PushRefreshListener() {
            @Override
            public void onStartPush() {

            }

            @Override
            public void onRefreshEnd() {

            }

            @Override
            public void onRefresh() {
                mSearchPresenter.goSearch(mKey, mType, 1, mPosition);
            }
        });

        // With usable data from the arguments, the results are bound at once. Otherwise the empty
        // view shows until onHiddenChanged requests results.
        if (!StringUtil.isValidate(dataStr)) {
            bindViewByData();
        } else {
            showEmpty();
        }
    }

    public void showSkeleton() {
        // Does nothing until initSkeleton has created mSkeletonScreen.
        if (mSkeletonScreen != null) {
            mSkeletonScreen.show();
        }
    }

    private void bindViewByData() {
        showSearchResult(dataStr,0);
    }

    private void initSkeleton() {
        // Binds a shimmering placeholder layout over mParent and shows it right away.
        mSkeletonScreen = Skeleton.bind(mParent)
                .shimmer(true)
                .color(R.color.color_20FFFFFF)
                .angle(20)
                .duration(1000)
                .load(R.layout.search_layout_search_result_skeleton)
                .show();
    }

    /**
     * onHiddenChanged fires only on show/hide transactions, so this first-time fetch depends on
     * the host toggling the fragment. Clearing isCreate stops any repeat request on later
     * showings, and the request asks for page 0.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (isCreate && StringUtil.isValidate(dataStr)) {
                LogProxy.d(TAG, "可见并且是第一次才请求数据");
                mSearchPresenter.goSearch(mKey, mType, 0, mPosition);
                isCreate = false;
            }
        }
    }

    /**
     * Callers supply the raw response string. The page number is accepted but never read here.
     */
    public void showSearchResult(String value, int currentPage) {
        if (mPullRefreshView.isRefreshing()) {
            mPullRefreshView.setRefreshing(false);
        }
        mRecycleview.setLayoutManager(new LinearLayoutManager(getFrgmActivity()));
        if (StringUtil.isValidate(value)) {
            showEmpty();
        } else {
            // A parse failure leaves jsonArray null, so the text falls through to the FastJson
            // path below, which is how a single JSON object (the "loan" case) gets handled.
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // An array whose first entry is not an object is treated as a list of related terms.
            // With ["a","b","c"], the empty view shows with three tappable terms. An empty array
            // shows the empty view with the related row hidden.
            if (jsonArray != null && jsonArray.optJSONObject(0) == null) {
                if (jsonArray.length() != 0) {
                    mLlRelevant.setVisibility(View.VISIBLE);
                    showEmpty();
                    String string1 = jsonArray.optString(0);
                    // Each of the first three entries decides on its own whether its TextView is
                    // shown. Entries past the third are ignored.
                    if (!StringUtil.isValidate(string1)) {
                        mTvRelevant1.setVisibility(View.VISIBLE);
                        mTvRelevant1.setText(string1);
                    } else {
                        mTvRelevant1.setVisibility(View.GONE);
                    }
                    String string2 = jsonArray.optString(1);
                    if (!StringUtil.isValidate(string2)) {
                        mTvRelevant2.setVisibility(View.VISIBLE);
                        mTvRelevant2.setText(string2);
                    } else {
                        mTvRelevant2.setVisibility(View.GONE);
                    }
                    String string3 = jsonArray.optString(2);
                    if (!StringUtil.isValidate(string3)) {
                        mTvRelevant3.setVisibility(View.VISIBLE);
                        mTvRelevant3.setText(string3);
                    } else {
                        mTvRelevant3.setVisibility(View.GONE);
                    }
                } else {
                    mLlRelevant.setVisibility(View.GONE);
                    showEmpty();
                }
            } else {
                ArrayList<SearchHomeBean.SearchResult> data = new ArrayList<>();
                // The "loan" type carries one object, which is wrapped into a one-element list so
                // both paths feed the adapter the same way.
                if (TextUtils.equals(mType, "loan")) {
                    data.add(FastJsonUtils.getObject(value, SearchHomeBean.SearchResult.class));
                } else {
                    data = FastJsonUtils.getArray(value, SearchHomeBean.SearchResult.class);
                }
                // The empty view is hidden before the checks, so null or empty parsed data leaves
                // only the toast and no empty message.
                mEmpty.setVisibility(View.GONE);
                if (data != null && data.size() > 0) {
                    int sum = 0;
                    for (SearchHomeBean.SearchResult d : data) {
                        sum += d.getCount();
                    }
                    // A non-empty module list can still be empty of results. For example, two
                    // modules with counts 0 and 0 sum to 0 and show the empty view.
                    if (sum == 0) {
                        showEmpty();
                        return;
                    }
                    // Position 0 builds the adapter in mode 0 and forwards its tab changes to
                    // mTabChangeListener, which has to be set through setOnTabChangeListener
                    // before a tab change fires. Every other position uses mode 1 with no
                    // listener.
                    if (mPosition == 0) {
                        /*模块*/
                        searchResultAdapter = new SearchResultAdapter(getFrgmActivity(), data, mKey, mType, 0);
                        searchResultAdapter.setOnTabChangeListener(new SearchResultAdapter.SearchTabChangeListener() {
                            @Override
                            public void onTabChangeListener(int position) {
                                mTabChangeListener.onTabChangeListener(position);
                            }
                        });
                    } else {
                        /*单模块*/
                        searchResultAdapter = new SearchResultAdapter(getFrgmActivity(), data, mKey, mType, 1);
                    }
                    mRecycleview.setLayoutManager(new LinearLayoutManager(getFrgmActivity()));
                    mRecycleview.setAdapter(searchResultAdapter);
                } else {
                    UIToolKit.getInstance().showToastShort(getFrgmActivity(), getString(R.string.common_error_server));
                }
            }
        }
    }

    private void showEmpty() {
        mEmpty.setVisibility(View.VISIBLE);
        String showError = String.format(getResources().getString(R.string.search_empty), mKey);
        mTvEmpty.setText(showError);
        CountlyUtil.getInstance().buriedPoint("quanguo_inspurquery_output_null");
    }

    @Override
    public void onStartPull() {

    }

    /**
     * Each related-term view starts a new search with its trimmed text through the activity and
     * logs the same click event. This depends on mActivity having been set by getInstance or
     * onCreate.
     */
    NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View view) {
            int id = view.getId();
            if (id == R.id.tv_relevant_1) {
                String value1 = mTvRelevant1.getText().toString().trim();
                mActivity.toSearch(value1);
                CountlyUtil.getInstance().buriedPoint("quanguo_inspurquery_output_few_click");
            } else if (id == R.id.tv_relevant_2) {
                String value2 = mTvRelevant2.getText().toString().trim();
                mActivity.toSearch(value2);
                CountlyUtil.getInstance().buriedPoint("quanguo_inspurquery_output_few_click");
            } else if (id == R.id.tv_relevant_3) {
                String value3 = mTvRelevant3.getText().toString().trim();
                mActivity.toSearch(value3);
                CountlyUtil.getInstance().buriedPoint("quanguo_inspurquery_output_few_click");
            }
        }
    };

    @Override
    public void onRefresh() {
        // Pull-to-refresh asks for page 1 with the stored key, type and position, and the reply is
        // expected to come back through showSearchResult.
        mSearchPresenter.goSearch(mKey, mType, 1, mPosition);
    }

    public void setOnTabChangeListener(SearchResultTabChangeListener tabChangeListener) {
        mTabChangeListener = tabChangeListener;
    }

    /**
     * Implemented by the host to switch tabs when a module in the position-0 list asks for it.
     */
    public interface SearchResultTabChangeListener {
        void onTabChangeListener(int position);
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
