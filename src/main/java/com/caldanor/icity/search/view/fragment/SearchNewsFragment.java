/*
 * Shows paged news search results for a keyword, with more pages loaded when the user pushes at
 * the list end. doSearch starts a fresh search by asking the presenter for page 1 and for the
 * read-news ids in the local database. The results come back through showSearchNewsResult, and
 * bindData either replaces or appends the adapter's rows. canrefresh and mFlagFS are shared by
 * doSearch, bindData and onRefresh. canrefresh decides whether another page may be asked for, and
 * mFlagFS marks that the next result belongs to a new search rather than a later page.
 */
package com.caldanor.icity.search.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.base.BaseFragment;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.view.refresh.ICitySwipeRefreshLayout;
import com.caldanor.icity.search.R;
import com.caldanor.icity.search.contract.SearchContract;
import com.caldanor.icity.search.model.SearchNewsBean;
import com.caldanor.icity.search.presenter.SearchPresenter;
import com.caldanor.icity.search.view.IcitySearchActivity;
import com.caldanor.icity.search.view.adapter.SearchMoreNewsAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchNewsFragment extends BaseFragment implements SearchContract.View, ICitySwipeRefreshLayout.PushRefreshListener {

    private static final String TAG = "SearchMoreActivity";
    private RecyclerView mRvNewsSearchResult;

    private ICitySwipeRefreshLayout mICitySwipeRefreshLayout;

    private SearchPresenter mSearchPresenter;

    /**
     * Passed as the third argument of every goSearchNews call, and also the threshold in bindData:
     * a batch with fewer than 12 items ends paging.
     */
    private static final int FIRST_REQ = 12;
    private static final int SECOND_REQ = 0;
    /**
     * Read by onRefresh before it requests another page, and reset by doSearch and bindData.
     */
    private boolean canrefresh = true;

    private String mKey;
    private ConstraintLayout mEmpt;
    private TextView mTvEmpt;
    private IcitySearchActivity mActivity;
    private String mType;

    /**
     * Set by doSearch and cleared by the first push in onRefresh, so only a new search's result
     * replaces the adapter data and every later page is appended.
     */
    private boolean mFlagFS = false;

    private SearchMoreNewsAdapter newsListAdapter;
    /**
     * Starts empty, so bindData can hand the adapter a non-null list even before the database
     * result arrives.
     */
    private ArrayList<Integer> mIsReadNewsList = new ArrayList<>();

    /**
     * Presenter and activity are kept by the returned instance.
     */
    public static SearchNewsFragment getInstance(SearchPresenter searchPresenter, IcitySearchActivity activity) {
        SearchNewsFragment fragment = new SearchNewsFragment();
        fragment.mSearchPresenter = searchPresenter;
        fragment.mActivity = activity;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mType = bundle != null ? bundle.getString("type"):null;
        mKey = bundle != null ? bundle.getString("key"):null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search_layout_search, container,false);
    }

    /**
     * The read-news lookup runs alongside the search, so its list may reach showIsreadNewsList
     * before or after the first page is bound.
     */
    public void doSearch(String key){
        mKey = key;
        mFlagFS = true;
        canrefresh = true;
        showProgressDialog();
        mSearchPresenter.goSearchNews(mKey,1,FIRST_REQ);
        mSearchPresenter.getIsreadNewsFromDb();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Replaces the presenter with one bound to this fragment, so presenter callbacks
        // reach this instance.
        mSearchPresenter = new SearchPresenter(this);
        initView(view);
    }

    @Override
    public void onDestroyView() {
        // Unsubscribes before the view is torn down, so pending presenter responses do not try to
        // bind into views that are gone.
        mSearchPresenter.unSubscribe();
        super.onDestroyView();
    }

    private void initView(View view) {
        mRvNewsSearchResult = view.findViewById(R.id.search_rv);
        mEmpt = view.findViewById(R.id.v_search_empty);
        mTvEmpt = view.findViewById(R.id.tv_empty);
        mICitySwipeRefreshLayout = view.findViewById(R.id.search_refresh_layout);
        // Only the push gesture is enabled here, so onRefresh always means "load the next page",
        // never "reload".
        mICitySwipeRefreshLayout.setDisablePull(true);
        // Paging starts enabled only when StringUtil.isValidate reports false for the key from the
        // arguments; doSearch turns it on again regardless.
        canrefresh = !StringUtil.isValidate(mKey);
        mRvNewsSearchResult.setHasFixedSize(true);
        mRvNewsSearchResult.setLayoutManager(new LinearLayoutManager(getFrgmActivity()));
        mICitySwipeRefreshLayout.setPushRefreshListener(this);
    }

    @Override
    public String getTitle() {
        return getString(R.string.searchmore_title);
    }

    /**
     * Always stops the spinner first, so a failed or empty page does not leave the refresh
     * indicator running.
     */
    private void bindData(@Nullable SearchNewsBean searchNewsBean) {
        if (mICitySwipeRefreshLayout.isRefreshing()) {
            mICitySwipeRefreshLayout.setRefreshing(false);
        }
        if (searchNewsBean != null) {
            List<SearchNewsBean.DataBean.DataBeanX> items = searchNewsBean.getData().getData();
            if (items == null || items.size() == 0) {
                showEmpty();
                return;
            }       else if(canrefresh){
                    if(items.size()<FIRST_REQ){
                        canrefresh = false;
                    }
                else{
                        canrefresh = true;
                    }
            }
            mEmpt.setVisibility(View.GONE);
            if (newsListAdapter == null) {
                newsListAdapter = new SearchMoreNewsAdapter(getFrgmActivity(), mRvNewsSearchResult);
            }
            // The read list is handed over on every bind, so a list that showIsreadNewsList stores
            // after the adapter exists reaches it at the next page.
            newsListAdapter.setIsreadNewsList(mIsReadNewsList);
            mRvNewsSearchResult.setAdapter(newsListAdapter);
            // mFlagFS is still true only for the first page of a new search, so that page replaces
            // the rows and any later page is appended.
            if(mFlagFS){
                newsListAdapter.setData(items);
            }else{
                newsListAdapter.addItems(items,canrefresh);
            }


        } else {
            showEmpty();
        }
    }

    @Override
    public void onRefresh() {
        // When paging is off or no adapter exists yet, the push is only ended by stopping the
        // spinner, and no request is made.
        if(canrefresh){
            if(newsListAdapter!=null){
                // The first push after a new search clears mFlagFS before asking for the adapter's
                // current page plus one, so the response is appended. Later pushes ask for
                // getCurPage() as the adapter reports it.
                if(mFlagFS){
                    mFlagFS=false;
                    mSearchPresenter.goSearchNews(mKey,newsListAdapter.getCurPage()+1,FIRST_REQ);
                }else{
                    mSearchPresenter.goSearchNews(mKey,newsListAdapter.getCurPage(),FIRST_REQ);
                }
            }else if (mICitySwipeRefreshLayout.isRefreshing()) {
                mICitySwipeRefreshLayout.setRefreshing(false);
            }
        }else{
            if (mICitySwipeRefreshLayout.isRefreshing()) {
                mICitySwipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onRefreshEnd() {

    }

    @Override
    public void onStartPush() {

    }

    @Override
    public void showSuggestByNameAndCity(String name, ArrayList<String> list) {

    }

    @Override
    public void showSearchHistory(List<String> list) {

    }

    @Override
    public void showIsreadNewsList(ArrayList<Integer> list) {
        // Replaces the reference only, and the adapter sees this list the next time bindData runs.
        mIsReadNewsList = list;
    }

    @Override
    public void showSearchResult(boolean success, JSONObject result, int currentPage, String serverMsg) {

    }

    @Override
    public void showSearchNewsResult(boolean success, SearchNewsBean searchNewsBean) {
        // The progress dialog opened by doSearch is closed on success and on failure alike.
        hideProgressDialog();
        if (success) {
            bindData(searchNewsBean);
        } else {
            if (mICitySwipeRefreshLayout.isRefreshing()) {
                mICitySwipeRefreshLayout.setRefreshing(false);
            }
            showEmpty();
        }
    }

    private void showEmpty() {
        mEmpt.setVisibility(View.VISIBLE);
        // Formats the search_empty string with the current key, then logs an analytics event every
        // time the empty state is shown.
        String showError = String.format(getResources().getString(R.string.search_empty), mKey);
        mTvEmpt.setText(showError);
        CountlyUtil.getInstance().buriedPoint("quanguo_inspurquery_output_null");
    }

    @Override
    public String getViewName() {
        return null;
    }
}
