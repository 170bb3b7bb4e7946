/*
 * Hosts the search screen: a search box with a close button above a container that shows either
 * the default fragment (history and suggestions) or the result fragment. onCreate reads the entry
 * type and creates the SearchPresenter before building the views, because jumpTo needs both of
 * them to create the default fragment. Typed, history and suggested words all go through
 * clickToSearch. It records the word in the history database, asks the presenter for page 1 of a
 * "full" search and switches to the result fragment. Presenter callbacks come back through the
 * SearchContract.View methods and are passed on to whichever fragment exists.
 */
package com.caldanor.icity.search.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.caldanor.icity.base.BaseFragmentActivity;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.base.view.EditTextwithClear;
import com.caldanor.icity.ib.ICityDbOperate;
import com.caldanor.icity.search.R;
import com.caldanor.icity.search.contract.SearchContract;
import com.caldanor.icity.search.model.SearchNewsBean;
import com.caldanor.icity.search.presenter.SearchPresenter;
import com.caldanor.icity.search.view.fragment.SearchDefaultFragment;
import com.caldanor.icity.search.view.fragment.SearchFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.json.JSONObject;

/**
 * 搜索入口
 */
public class IcitySearchActivity extends BaseFragmentActivity implements SearchContract.View {
    private static final String TAG = "IcitySearchActivity";
    private static final String SEARCH_DEFAULT = "search_default";
    private static final String SEARCH_RESULT = "search_result";

    private TextView mTvSearchBtn;
    private EditTextwithClear mEtSearchEdit;
    /**
     * Hint word from the latest suggestion response; clickToSearch searches with it when the typed
     * text takes the isValidate branch.
     */
    private String mRecommendWord;
    private String mKey;
    /**
     * Entry type from the launching intent's type extra; it is stored with each history insert and
     * passed to both fragments.
     */
    private String mFromType;

    private SearchDefaultFragment mDefaultFragment;
    private SearchFragment mSearchResultFragment;
    /**
     * Navigation record of at most three fragments; putFragmentIntoStack keeps it bounded and sets
     * preFragment.
     */
    private Stack<Fragment> fragments;
    private SearchPresenter mSearchPresenter;
    private Fragment preFragment;

    public String getmKey() {
        return mKey;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_layout_icity_search);
        initIntent();
        fragments = new Stack<>();
        // Created before initView because jumpTo in initView builds the default fragment with this
        // presenter.
        mSearchPresenter = new SearchPresenter(IcitySearchActivity.this);
        CountlyUtil.getInstance().buriedPoint("quanguo_inspurquery_input");
        CountlyUtil.getInstance().startEvent("caldanor_search_duration");
        initView();
        setListener();
    }


    private void initView() {
        mTvSearchBtn = (TextView) findViewById(R.id.comment_search_right);
        mEtSearchEdit = (EditTextwithClear) findViewById(R.id.main_search);
        mEtSearchEdit.setType("searchEditText");
        showInputMethod(mEtSearchEdit);
        jumpTo(SEARCH_DEFAULT);

    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            mFromType = intent.getStringExtra("type");
        }
    }

    @Override
    public void showSearchResult(boolean successs, JSONObject jsonObject, int pullToRefresh, String key) {
        try {
            // Any exception while handing data to the result fragment is discarded, so a response
            // arriving before that fragment exists is ignored.
            mSearchResultFragment.setData(successs, jsonObject, pullToRefresh, key);
        } catch (Exception e) {
        }
    }

    @Override
    public void showIsreadNewsList(ArrayList<Integer> list) {

    }

    @Override
    public void showSearchNewsResult(boolean success, SearchNewsBean searchNewsBean) {

    }

    @Override
    public void showSearchHistory(List<String> stringList) {
        if (mDefaultFragment != null) {
            mDefaultFragment.showSearchHistory(stringList);
        }
    }

    @Override
    protected void onDestroy() {
        CountlyUtil.getInstance().startEvent("caldanor_search_duration");
        // Clears pending presenter requests so their callbacks no longer call into this activity.
        mSearchPresenter.unSubscribe();
        super.onDestroy();
    }

    @Override
    public void showSuggestByNameAndCity(String recommendWord, ArrayList<String> recommendHotKeyList) {
        // Stored even when empty, but the hint is replaced only for a non-empty word, so an empty
        // response keeps the previous hint text.
        mRecommendWord = recommendWord;
        if (!TextUtils.isEmpty(mRecommendWord)) {
            mEtSearchEdit.setHint(mRecommendWord);
        }
        if (mDefaultFragment != null) {
            mDefaultFragment.showSuggestByNameAndCity(recommendHotKeyList);
        }
    }


    //点击推荐词或历史搜索词搜索
    public void toSearch(String word) {
        mEtSearchEdit.setText(word);
        // Moves the cursor to the end of the new text; word must not be null.
        mEtSearchEdit.setSelection(word.length());
        clickToSearch();
    }

    public void forDefault(String word) {
        mEtSearchEdit.setText(word);
        mEtSearchEdit.setSelection(word.length());
        clickToSearch();
    }

    /**
     * 搜索词跳转  包括推荐关键词跳转，历史搜索词跳转，键盘搜索跳转
     */
    private void clickToSearch() {
        mKey = mEtSearchEdit.getText().toString().trim();
        // When StringUtil.isValidate reports true for the typed text, the search uses the
        // suggested hint word instead. With no hint, a search_null toast is shown and no request
        // is made.
        if (StringUtil.isValidate(mKey)) {
            if (!TextUtils.isEmpty(mRecommendWord)) {
                mKey = mRecommendWord;
                //推荐关键词插入数据库
                ICityDbOperate.getInstance().insertData(System.currentTimeMillis(), mFromType, mRecommendWord);
                mEtSearchEdit.setText(mRecommendWord);
                mEtSearchEdit.setSelection(mRecommendWord.length());
                if (mSearchResultFragment != null) {
                    if (mSearchResultFragment.mSkeletonScreen != null) {
                        mSearchResultFragment.mSkeletonScreen.show();
                    }
                }
                // Page 1, type full and position 0 are fixed for every search started here.
                mSearchPresenter.goSearch(mRecommendWord, "full", 1, 0);
                hideInputMethod();
            } else {
                UIToolKit.getInstance().showToastShort(this, getString(R.string.search_null));
            }
        } else {
            //历史搜索插入数据库
            ICityDbOperate.getInstance().insertData(System.currentTimeMillis(), mFromType, mKey);

            // The word is saved to history before this length check, so a key of 50 or more
            // characters is stored but not searched; 49 characters still search.
            if (mKey.length() >= 50) {
                UIToolKit.getInstance().showToastShort(this, getString(R.string.search_too_long));
            } else {
                if (mSearchResultFragment != null) {
                    if (mSearchResultFragment.mSkeletonScreen != null) {
                        mSearchResultFragment.mSkeletonScreen.show();
                    }
                }
                // 输入搜索词搜索
                CountlyUtil.getInstance().keyWordPoint("quanguo_inspursearch", mKey);
                mSearchPresenter.goSearch(mKey, "full", 1, 0);
                hideInputMethod();
            }
        }
        // Runs on every path, including the toast paths, so the result fragment is shown even when
        // no request was sent.
        jumpTo(SEARCH_RESULT);
    }

    private void setListener() {
        mTvSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right-hand button closes the screen rather than starting a search.
                finish();
            }
        });
        mEtSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action triggers a search; returning true consumes it,
                // and other actions fall through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    clickToSearch();
                    return true;
                }
                return false;
            }
        });
    }

    public void jumpTo(String where) {
        Fragment fragment = getFragmentFromCode(where);
        putFragmentIntoStack(fragment);
    }

    private Fragment getFragmentFromCode(String code) {
        Fragment fragment = null;
        switch (code) {
            case SEARCH_DEFAULT:
            // default shares the SEARCH_DEFAULT branch, so any unknown code shows the default
            // fragment.
            default:
                if (mDefaultFragment == null) {
                    mDefaultFragment = SearchDefaultFragment.getInstance(mFromType, mSearchPresenter, IcitySearchActivity.this);
                }
                fragment = mDefaultFragment;
                break;
            case SEARCH_RESULT:
                if (mSearchResultFragment == null) {
                    mSearchResultFragment = SearchFragment.getInstance(mSearchPresenter, IcitySearchActivity.this);
                }
                // The result fragment is reused, but its arguments are rebuilt on each jump so
                // they carry the current mKey and type full.
                Bundle bdl = new Bundle();
                bdl.putString("key", mKey);
                bdl.putString("mFromType", mFromType);
                bdl.putString("mType", "full");
                mSearchResultFragment.setArguments(bdl);
                fragment = mSearchResultFragment;
                break;
        }
        return fragment;
    }

    private void putFragmentIntoStack(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        // The stack grows to three entries and then stays there: at sizes 1 and 2 the top is
        // peeked into preFragment, and at size 3 it is popped before the push. For example
        // default, result, result gives size 3; a fourth jump pops the last result and pushes the
        // new one.
        if (fragments.size() == 0) {
            preFragment = null;
            fragments.push(fragment);
        } else if (fragments.size() == 1 || fragments.size() == 2) {
            preFragment = fragments.peek();
            fragments.push(fragment);
        } else if (fragments.size() == 3) {
            preFragment = fragments.pop();
            fragments.push(fragment);
        }
        showFragment(fragment);
    }

    private void showFragment(Fragment fragment) {
        if (preFragment == null) {
            // Both branches replace whatever is in fl_temp with the fragment.
            // commitAllowingStateLoss lets the transaction go through even after the activity
            // state has been saved, but then the change is not kept in that saved state.
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_temp, fragment).show(fragment).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_temp, fragment).show(fragment).commitAllowingStateLoss();
        }
    }
}
