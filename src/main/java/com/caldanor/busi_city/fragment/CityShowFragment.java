/*
 * Shows the cities of one region in a four-column grid with a back button. setChoseResult sorts
 * the region's cities by numeric code, hands them to the adapter under a single section and
 * records the region name. Whenever the fragment becomes visible again, that name is posted to the
 * activity's handler as the new title. The back button calls the activity's back handling. A
 * static instance is kept in the same way as in the other chooser fragments.
 */
package com.caldanor.busi_city.fragment;

import android.os.Bundle;
import android.os.Message;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.busi_city.R;
import com.caldanor.busi_city.activity.CityChoseNewActivity;
import com.caldanor.busi_city.adapter.CityChoseNewAdapter;
import com.caldanor.busi_city.model.HotCityBean;
import com.caldanor.busi_city.model.OpenCityNewBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CityShowFragment extends Fragment {
    private static CityShowFragment instance;
    private CityChoseNewAdapter choseNewAdapter;
    /**
     * Same title-change code as in CityHomeFragment; the activity's handler reads it from
     * Message.what.
     */
    private static final int CHANGE_TITLE_NAME = 20;
    /**
     * Set by setChoseResult; null until then and posted unchanged by onHiddenChanged.
     */
    private String titleName;

    public static CityShowFragment getInstance() {
        if (instance == null) {
            instance = new CityShowFragment();
        }
        return instance;
    }

    public CityShowFragment() {
        instance = this;
        choseNewAdapter = new CityChoseNewAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.city_fragment_citychose_citys, null);
        initViews(view);
        return view;
    }

    private void initViews(View content) {
        RecyclerView rvCitys = (RecyclerView) content.findViewById(R.id.rv_citys);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        // Items of view type 0 take the full row of four, others one cell.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                //根据item类型设置列占位
                int type = choseNewAdapter.getSectionItemViewType(position);
                switch (type) {
                    case 0:
                        return 4;
                    default:
                        return 1;
                }
            }
        });
        rvCitys.setLayoutManager(gridLayoutManager);
        rvCitys.setAdapter(choseNewAdapter);

        Button btnBack=(Button)content.findViewById(R.id.btn_back);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Sorts the region's own list in place before storing it, so the adapter receives that same
     * list, now ordered.
     */
    public void setChoseResult(OpenCityNewBean data) {
        titleName=data.getRegionName();
        ArrayMap<String, ArrayList<HotCityBean>> sData = new ArrayMap<>();
        sortCityList(data.getData());
        sData.put("选择城市", data.getData());
        choseNewAdapter.setData(sData);
    }
    /**
     * Ascending by code parsed as an integer; e.g. codes "20" and "10" give 20 - 10 = 10, which
     * places "10" first. Every code must be a decimal integer string, or Integer.valueOf throws
     * NumberFormatException.
     */
    private void sortCityList(ArrayList<HotCityBean> datas) {
        Collections.sort(datas, new Comparator<HotCityBean>() {
            @Override
            public int compare(HotCityBean o1, HotCityBean o2) {
                Integer s1 = Integer.valueOf(o1.getCode()+"");
                Integer s2 = Integer.valueOf(o2.getCode()+"");
                return s1 - s2;
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden){
            Message message = Message.obtain();
            message.what = CHANGE_TITLE_NAME;
            message.obj = titleName;
            CityChoseNewActivity.getMyHandler().sendMessage(message);
        }
    }

    @Override
    public void onDetach() {
        // Clears the singleton so the next getInstance builds a fresh fragment.
        super.onDetach();
        instance = null;
    }
}
