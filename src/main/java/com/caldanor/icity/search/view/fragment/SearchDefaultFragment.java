/*
 * Shows the default search page, which has a history list for one source type and up to three
 * suggestion labels. onViewCreated binds and hides the views, then asks the shared presenter to
 * load history and suggestions. The results are applied through showSearchHistory and
 * showSuggestByNameAndCity. Suggestion taps go to the activity's toSearch, history taps go to its
 * forDefault, and the clear button deletes the stored history for the source type. The presenter
 * and activity live in static fields, so getInstance must run before this fragment's view is
 * created.
 */
package com.caldanor.icity.search.view.fragment;

import android.content.Context;
import android.os.Bundle;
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
import com.caldanor.icity.ib.ICityDbOperate;
import com.caldanor.icity.search.R;
import com.caldanor.icity.search.presenter.SearchPresenter;
import com.caldanor.icity.search.view.IcitySearchActivity;
import com.caldanor.icity.search.view.adapter.SearchHistoryAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索默认页：搜索历史与推荐
 */
public class SearchDefaultFragment extends BaseFragment{

    private RecyclerView mRvSearchHistory;
    private LinearLayout mLlSearchHistory;
    private TextView mTvSearchHistoryClear;
    private SearchHistoryAdapter mSearchHistoryAdapter;
    private TextView mTvLikes1;
    private TextView mTvLikes2;
    private TextView mTvLikes3;
    private LinearLayout mLlLikes;
    /**
     * Static, so every instance shares the presenter passed to the most recent getInstance call,
     * and it survives the fragment being recreated. It is cleared with mActivity in onDetach.
     */
    private static SearchPresenter mSearchPresenter;
    /**
     * Source type read from the "type" argument in onCreate; it selects which stored history is
     * requested and which is deleted by the clear button.
     */
    private String mFromType;
    /**
     * Static for the same reason: suggestion and history taps go to the activity from the latest
     * getInstance call or attach, and it is cleared when that activity's fragment detaches.
     */
    private static IcitySearchActivity mActivity;

    /**
     * Stores the presenter and activity before building the fragment, because onViewCreated calls
     * the presenter through the static field.
     */
    public static SearchDefaultFragment getInstance(String type, SearchPresenter searchPresenter, IcitySearchActivity iCitySearchActivity){
        mSearchPresenter = searchPresenter;
        mActivity = iCitySearchActivity;
        SearchDefaultFragment defaultFragment = new SearchDefaultFragment();

        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        defaultFragment.setArguments(bundle);
        return defaultFragment;
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Only an IcitySearchActivity host replaces the static reference; any other context keeps
        // what getInstance stored.
        if (context instanceof IcitySearchActivity) {
            mActivity = (IcitySearchActivity) context;
        }
    }

    @Override
    public void onDetach() {
        // Clears the statics only while they still point at this fragment's host, so a fragment
        // detaching from an older activity does not wipe references set for a newer one.
        if (mActivity == getActivity()) {
            mActivity = null;
            mSearchPresenter = null;
        }
        super.onDetach();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: arguments must be set, as getInstance does, or getArguments returns null
        // here.
        mFromType = getArguments().getString("type");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.search_layout_search_default, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLlSearchHistory = view.findViewById(R.id.search_history_ll);
        // History stays hidden until showSearchHistory receives a non-empty list.
        mLlSearchHistory.setVisibility(View.GONE);
        mRvSearchHistory = view.findViewById(R.id.search_history_rv);
        mRvSearchHistory.setHasFixedSize(true);
        mRvSearchHistory.setLayoutManager(new LinearLayoutManager(getFrgmActivity()));
        mSearchHistoryAdapter = new SearchHistoryAdapter();
        mRvSearchHistory.setAdapter(mSearchHistoryAdapter);

        mTvSearchHistoryClear = view.findViewById(R.id.search_history_clear_tv);

        mTvSearchHistoryClear.setVisibility(View.GONE);

        mLlLikes = view.findViewById(R.id.ll_likes);
        mTvLikes1 = view.findViewById(R.id.tv_likes_1);
        // All three labels share one debounced listener that dispatches by view id.
        mTvLikes1.setOnClickListener(noDoubleClickListener);
        mTvLikes2 = view.findViewById(R.id.tv_likes_2);
        mTvLikes2.setOnClickListener(noDoubleClickListener);
        mTvLikes3 = view.findViewById(R.id.tv_likes_3);
        mTvLikes3.setOnClickListener(noDoubleClickListener);

        // The requests run after every view and the adapter are bound, because the show methods
        // touch those views.
        getSearchHistoryData();
        setListener();
    }

    private void getSearchHistoryData(){
        mSearchPresenter.getSearchHistoryDataFromDb(mFromType);
        mSearchPresenter.getSuggestByNameAndCity();
    }

    /**
     * A null list leaves the adapter and the history block as they were and only hides the clear
     * button. An empty list hides both the clear button and the block. A list of two keys fills
     * the adapter and shows both.
     */
    public void showSearchHistory(List<String> keys){
        if(keys != null){
            mSearchHistoryAdapter.setData(keys);
            if(keys.size() > 0){
                mTvSearchHistoryClear.setVisibility(View.VISIBLE);
                mLlSearchHistory.setVisibility(View.VISIBLE);
            }else {

                mTvSearchHistoryClear.setVisibility(View.GONE);
                mLlSearchHistory.setVisibility(View.GONE);

            }
        }else {
            mTvSearchHistoryClear.setVisibility(View.GONE);
        }
    }

    /**
     * Fills labels by index. With ["a","b"], label 1 gets "a" and label 2 gets "b", while label 3
     * keeps its earlier text and visibility. Items past the third are ignored, an empty list
     * changes nothing, and a null list fails inside the try, which hides the whole block.
     */
    public void showSuggestByNameAndCity(ArrayList<String> nameList){
        try {

            if (nameList.size() > 0) {
                mLlLikes.setVisibility(View.VISIBLE);
                for(int i=0; i < nameList.size(); i++){

                    switch (i){
                        case 0:
                            mTvLikes1.setText(nameList.get(i));
                            mTvLikes1.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            mTvLikes2.setText(nameList.get(i));
                            mTvLikes2.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            mTvLikes3.setText(nameList.get(i));
                            mTvLikes3.setVisibility(View.VISIBLE);
                            break;
                    }

                }
            }
        } catch (Exception e) {
            mLlLikes.setVisibility(View.GONE);
        }
    }
    /**
     * Reads and trims the label text at tap time, so the search uses whatever
     * showSuggestByNameAndCity last set; all three labels send the same analytics event.
     */
    NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener(){

        @Override
        public void onNoDoubleClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_likes_1) {
                String key = mTvLikes1.getText().toString().trim();
                mActivity.toSearch(key);
                CountlyUtil.getInstance().buriedPoint("quanguo_inspurquery_input_tuijian");
            } else if (id == R.id.tv_likes_2) {
                String key2 = mTvLikes2.getText().toString().trim();
                mActivity.toSearch(key2);
                CountlyUtil.getInstance().buriedPoint("quanguo_inspurquery_input_tuijian");
            } else if (id == R.id.tv_likes_3) {
                String key3 = mTvLikes3.getText().toString().trim();
                mActivity.toSearch(key3);
                CountlyUtil.getInstance().buriedPoint("quanguo_inspurquery_input_tuijian");
            }
        }
    };
    public void setListener(){
        // Deletes the stored rows for mFromType only, then hides the block without resetting the
        // adapter's list.
        mTvSearchHistoryClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //全都清除
                ICityDbOperate.getInstance().deleteData(mFromType);
                mTvSearchHistoryClear.setVisibility(View.GONE);
                mLlSearchHistory.setVisibility(View.GONE);
            }
        });

        mSearchHistoryAdapter.setOnClickListener(new SearchHistoryAdapter.OnClickListener() {
            @Override
            public void onClick(String key) {
                // History taps go to forDefault, not toSearch as suggestion taps do.
                mActivity.forDefault(key);
            }
        });
    }
    @Override
    public String getViewName() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }
}
