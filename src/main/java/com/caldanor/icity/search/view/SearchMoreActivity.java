/*
 * Shows a second-level search screen in one of two modes picked by the "type" extra. With "app" it
 * lists the app results passed in the intent. With any other type it shows a search bar and a
 * paged news list fed by SearchMorePresenter. The presenter is created first, then the intent
 * extras are read, views are bound and listeners set, and last the read-news ids are requested
 * from the database. News pages arrive through showSearchNewsResult and bindData, which share the
 * canrefresh and mFlagFS flags with onRefresh and the keyboard search action to decide between
 * replacing and appending, and whether more pages may be asked for.
 */
package com.caldanor.icity.search.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.view.refresh.ICitySwipeRefreshLayout;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.search.R;
import com.caldanor.icity.search.contract.SearchContract;
import com.caldanor.icity.search.model.SearchHomeBean;
import com.caldanor.icity.search.model.SearchNewsBean;
import com.caldanor.icity.search.model.SearchValue;
import com.caldanor.icity.search.presenter.SearchMorePresenter;
import com.caldanor.icity.search.view.adapter.AppSearchResultAdapter;
import com.caldanor.icity.search.view.adapter.SearchMoreNewsAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class SearchMoreActivity extends BaseActivity implements SearchContract.SearchMoreView, ICitySwipeRefreshLayout.PushRefreshListener {

    private static final String TAG = "SearchMoreActivity";

    private TextView mTvSearchBtn;
    private EditText mEtSearchEdit;
    private RelativeLayout mRlSearchLayout;
    private LinearLayout mLlAppSearchResultLayout, mLlNewsSearchResultLayout;
    private RecyclerView mRvAppSearchResult, mRvNewsSearchResult;
    private ICitySwipeRefreshLayout mICitySwipeRefreshLayout;
    private NestedScrollView mNsv;

    private SearchMorePresenter mSearchPresenter;
    /**
     * Passed as the third argument of every news request, and also used in bindData as the
     * page-full threshold: a page with fewer items than this ends paging.
     */
    private final static int FIRST_REQ=12;
    /**
     * Third argument for non-news searches started from the keyboard.
     */
    private final static int SECOND_REQ=0;
    /**
     * Whether pull-to-load may request another news page. It is cleared when the key fails the
     * check in initView or a page comes back short, and set again by each keyboard search.
     */
    private boolean canrefresh = true;
    /**
     * Set by a keyboard search in news mode so the next page replaces the list through setData
     * instead of being appended; onRefresh clears it.
     */
    private boolean mFlagFS=false;
    private String mType;
    private String mKey;

    /**
     * Ids of news already read, filled from the database through showIsreadNewsList and handed to
     * the news adapter when it is created.
     */
    private ArrayList<Integer> mIsReadNewsList=new ArrayList<>();

    private SearchMoreNewsAdapter newsListAdapter;

    /**
     * App results passed in the intent under "homeResult", shown only in app mode.
     */
    private SearchHomeBean.SearchResult mSearchAppResult;


    private TextView mTvEmpt;
    private ConstraintLayout mEmpt;



    @Override
    public String getTitleName() {
        return getString(R.string.search_more_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter must exist before initView, which may start a news request through it, and
        // initIntent must run first so mType and mKey are set when the views are configured.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_more);
        mSearchPresenter = new SearchMorePresenter(this);
        initIntent();
        initView();
        setListener();
        mSearchPresenter.getIsreadNewsFromDb();
    }

    private void initView() {
        mTvSearchBtn = findViewById(R.id.comment_search_right);
        mTvSearchBtn.setText(R.string.search_detail_share_cancel);
        mEtSearchEdit=findViewById(R.id.main_search);
        mRlSearchLayout=findViewById(R.id.main_search_layout);
        mLlAppSearchResultLayout = findViewById(R.id.search_more_app_layout);
        mRvAppSearchResult = findViewById(R.id.search_more_app_rv);
        mNsv = findViewById(R.id.nsv_search_more);
        mLlNewsSearchResultLayout = findViewById(R.id.search_more_news_layout);
        mRvNewsSearchResult = findViewById(R.id.search_more_news_rv);
        mEmpt = findViewById(R.id.v_search_empty);
        mTvEmpt = findViewById(R.id.tv_empty);
        mICitySwipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);

        // The key is put in the box with the cursor at its end only when StringUtil.isValidate
        // returns false; otherwise paging is disabled from the start.
        if(!StringUtil.isValidate(mKey)){
            mEtSearchEdit.setText(mKey);
            mEtSearchEdit.setSelection(mKey.length());
        }else{
            canrefresh = false;
        }

        // The mode is fixed by the intent: "app" shows the results passed in, while any other
        // value, null included, takes the news branch.
        if(TextUtils.equals(mType,"app")){
            mNsv.setVisibility(View.VISIBLE);
            mLlAppSearchResultLayout.setVisibility(View.VISIBLE);
            mLlNewsSearchResultLayout.setVisibility(View.GONE);
            // With no homeResult extra the app list is left without an adapter.
            if(mSearchAppResult!=null){
                mRvAppSearchResult.setHasFixedSize(true);
                mRvAppSearchResult.setLayoutManager(new LinearLayoutManager(this));
                List<SearchValue> value = mSearchAppResult.getValue();
                AppSearchResultAdapter childAppAdapter = new
                        AppSearchResultAdapter(value, mRvAppSearchResult, this);
                mRvAppSearchResult.setAdapter(childAppAdapter);
            }
        }else{
            mTvSearchBtn.setVisibility(View.VISIBLE);
            mRlSearchLayout.setVisibility(View.VISIBLE);
            mLlAppSearchResultLayout.setVisibility(View.GONE);
            mLlNewsSearchResultLayout.setVisibility(View.VISIBLE);
            mRvNewsSearchResult.setHasFixedSize(true);
            mRvNewsSearchResult.setLayoutManager(new LinearLayoutManager(this));

            // Only news mode registers for pull-to-load.
            mICitySwipeRefreshLayout.setPushRefreshListener(this);
            // The first page is requested at once under the same key check as above. This request
            // leaves mFlagFS false, so its result is appended.
            if(!StringUtil.isValidate(mKey)){
                showProgressDialog();
                mSearchPresenter.goSearchNews(mKey,1,FIRST_REQ);
            }


        }
    }

    @Override
    public void onRefresh() {
        // After a keyboard search, the first load-more clears mFlagFS and asks for the page after
        // the current one. Later load-mores pass getCurPage() unchanged. Until a first result has
        // created the adapter, no request is sent and the spinner is stopped.
        if(canrefresh){
            if(newsListAdapter!=null){
                if(mFlagFS){
                    mFlagFS=false;
                    mSearchPresenter.goSearchNews(mKey,newsListAdapter.getCurPage()+1,FIRST_REQ);
                }else{
                    mSearchPresenter.goSearchNews(mKey,newsListAdapter.getCurPage(),FIRST_REQ);
                }
            }else if(mICitySwipeRefreshLayout.isRefreshing()){
                mICitySwipeRefreshLayout.setRefreshing(false);
            }
        }else{
            if(mICitySwipeRefreshLayout.isRefreshing()){
                mICitySwipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    private void setListener() {
        // The right-hand button acts as cancel here: it closes the keyboard and leaves the screen.
        mTvSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputMethod();
                finish();
            }
        });

        mEtSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the search action; any other action returns false and
                // keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mKey = mEtSearchEdit.getText().toString().trim();
                    showProgressDialog();
                    // A new search turns paging back on even after an earlier short page turned it
                    // off.
                    canrefresh = true;
                    // News mode restarts at page 1 and flags the result to replace the current
                    // list; other types go through goSearch with mType.
                    if(TextUtils.equals("news",mType)){
                        mFlagFS=true;
                        mSearchPresenter.goSearchNews(mKey,1,FIRST_REQ);
                    }else{
                        mSearchPresenter.goSearch(mKey, mType, SECOND_REQ);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void showSuggestByNameAndCity(String key, ArrayList<String> backValue) {
    }

    @Override
    public void showSearchResult(JSONArray searchResult) {
        hideProgressDialog();
        // Only the first element of the array is parsed, read as a JSON string, into a
        // SearchResult, and a new adapter is built for each result.
        if (null != searchResult && searchResult.length() != 0) {
            mNsv.setVisibility(View.VISIBLE);
            mLlAppSearchResultLayout.setVisibility(View.VISIBLE);
            mLlNewsSearchResultLayout.setVisibility(View.GONE);
            mEmpt.setVisibility(View.GONE);
            // 转换
            SearchHomeBean.SearchResult searchAppResult = FastJsonUtils.getObject(searchResult.optString(0), SearchHomeBean.SearchResult.class);

            mRvAppSearchResult.setHasFixedSize(true);
            mRvAppSearchResult.setLayoutManager(new LinearLayoutManager(this));
            List<SearchValue> value = searchAppResult.getValue();
            AppSearchResultAdapter childAppAdapter = new
                    AppSearchResultAdapter(value, mRvAppSearchResult, this);
            mRvAppSearchResult.setAdapter(childAppAdapter);
        } else {
            // For a null or empty array, the scroll view and news list are hidden and the current
            // key is formatted into the search_empty message.
            mEmpt.setVisibility(View.VISIBLE);
            mNsv.setVisibility(View.GONE);
            mLlNewsSearchResultLayout.setVisibility(View.GONE);
            String emptyValue = String.format(getResources().getString(R.string.search_empty), mKey);
            mTvEmpt.setText(emptyValue);
        }
    }

    @Override
    public void showSearchHistory(List<String> searchHistory) {
    }

    @Override
    public void showIsreadNewsList(ArrayList<Integer> arrayList) {
        // Only the list held when the news adapter is first created is passed to it, so a list
        // that arrives later is not given to an existing adapter.
        mIsReadNewsList=arrayList;
    }

    @Override
    public void showSearchNewsResult(boolean isSuccess, SearchNewsBean searchNewsBean) {
        hideProgressDialog();
        // On failure both result sections are hidden and any spinner is stopped; canrefresh and
        // the existing adapter are left as they were.
        if(isSuccess){
            mLlAppSearchResultLayout.setVisibility(View.GONE);
            mLlNewsSearchResultLayout.setVisibility(View.VISIBLE);
            bindData(searchNewsBean);
        }else{
            mLlAppSearchResultLayout.setVisibility(View.GONE);
            mLlNewsSearchResultLayout.setVisibility(View.GONE);
            if (mICitySwipeRefreshLayout.isRefreshing()) {
                mICitySwipeRefreshLayout.setRefreshing(false);
            }
        }

    }

    private void bindData(SearchNewsBean searchNewsBean) {
        // The spinner is stopped first so that it ends on both the data path and the null path.
        if (mICitySwipeRefreshLayout.isRefreshing()) {
            mICitySwipeRefreshLayout.setRefreshing(false);
        }

        if (null != searchNewsBean) {
            List<SearchNewsBean.DataBean.DataBeanX> topList = searchNewsBean.getData().getData();
            //是否刷新
            if(canrefresh){
                if(topList.size()<FIRST_REQ){
                    canrefresh=false;
                }else{
                    canrefresh=true;
                }
            }

            // The adapter is created once, on the first result, and reused for later pages.
            if (newsListAdapter == null) {
                newsListAdapter = new SearchMoreNewsAdapter(this, mRvNewsSearchResult);
                newsListAdapter.setIsreadNewsList(mIsReadNewsList);
                mRvNewsSearchResult.setAdapter(newsListAdapter);
            }
            // After a keyboard search the page replaces the list; otherwise it is appended, and
            // canrefresh tells the adapter whether more pages may follow.
            if(mFlagFS){
                newsListAdapter.setData(topList);
            }else{
                newsListAdapter.addItems(topList, canrefresh);
            }
        } else {
            // A successful call with no body is reported as a server error.
            IcityToast.getInstance().showToastShort(this, getString(R.string.common_error_server));
        }
    }

    private void initIntent() {
        // Reads "type", "key" and the parcelable "homeResult"; any of them may be absent, which
        // leaves that field null.
        Intent intent = getIntent();
        mType = intent.getStringExtra("type");
        mKey = intent.getStringExtra("key");
        mSearchAppResult = intent.getParcelableExtra("homeResult");

    }


    @Override
    public void onRefreshEnd() {

    }

    @Override
    public void onStartPush() {

    }

    @Override
    protected void onDestroy() {
        // The presenter is unsubscribed before the activity is torn down.
        mSearchPresenter.unSubscribe();
        super.onDestroy();
    }
}
