/*
 * Displays city search results in a vertical list for the chooser activity. The activity pushes
 * results through setSearchResult. That method builds a new layout manager and adapter on every
 * call and does nothing unless the fragment is added and visible, so results that arrive earlier
 * are dropped. A static instance, set by the constructor and cleared in onDetach, lets getInstance
 * return the current fragment.
 */
package com.caldanor.busi_city.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.busi_city.R;
import com.caldanor.busi_city.activity.CityChoseNewActivity;
import com.caldanor.busi_city.adapter.CitySearchNewAdapter;
import com.caldanor.busi_city.model.HotCityBean;

import java.util.ArrayList;

public class CitySearchFragment extends Fragment  implements CityChoseNewActivity.SearchInterface{
    private static CitySearchFragment instance;
    private RecyclerView rvResult;
    public static CitySearchFragment getInstance(){
        if (instance==null){
            instance=new CitySearchFragment();
        }
        return instance;
    }
    public CitySearchFragment() {
        instance=this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.city_fragment_citychose_search,null);
        initViews(view);
        return view;
    }

    private void initViews(View content) {
        rvResult=(RecyclerView)content.findViewById(R.id.rv_result);
    }

    /**
     * isVisible also requires a created view, so rvResult, assigned only in onCreateView, is set
     * whenever this branch runs.
     */
    @Override
    public void setSearchResult(ArrayList<HotCityBean> result) {
        if (isAdded()&&isVisible()){
            rvResult.setLayoutManager(new LinearLayoutManager(getActivity()));
            rvResult.setHasFixedSize(true);
            rvResult.setAdapter(new CitySearchNewAdapter(result,getActivity()));

        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        instance=null;
    }
}
