/*
 * Shows the user's certificate cards as a vertical list, or an empty-state message when there are
 * none. The avatar path and nickname come from the fragment arguments in onCreate and are handed
 * to the adapter, while the card list and empty-state text arrive through setData. When the view
 * is built, each LicensesBean.CardsBean is mapped to a CardItemBean and pushed into the adapter,
 * so setData has to be called before onCreateView.
 */
package com.caldanor.busi_cert.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.busi_cert.QRListener;
import com.caldanor.busi_cert.R;
import com.caldanor.busi_cert.adapter.QRCardbagRlAdapter;
import com.caldanor.busi_cert.bean.CardItemBean;
import com.caldanor.busi_cert.bean.LicensesBean;
import com.caldanor.busi_cert.contract.QRContract;
import com.caldanor.icity.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class QRCardBagFragment extends BaseFragment implements QRListener.QRCardBagListener {

    private View mNodataMask;
    private TextView mTvNodata;

    private QRContract.QRPresenter presenter;
    /**
     * Set by setData and read only when the view is created; a later setData call does not refresh
     * a view that already exists.
     */
    private List<LicensesBean.CardsBean> mResult;
    private QRCardbagRlAdapter adapter;
    private String mUserImgurl;
    private String mNickname;
    /**
     * Stays null unless setData received an empty list.
     */
    private String mNodataContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cert_layout_fragment_qrcardbag, container, false);
        initViews(view);
        return view;
    }

    private void getIntentData() {
        Bundle bundle = getArguments();
        // getArguments() must return a bundle here; both values are passed to the adapter when the
        // view is created.
        mUserImgurl = bundle.getString("imgpath");
        mNickname = bundle.getString("nickname");
    }

    private void initViews(View view){
        RecyclerView cardbagRv = view.findViewById(R.id.recycler_cardbag);
        cardbagRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new QRCardbagRlAdapter(getActivity(), mUserImgurl,mNickname);
        cardbagRv.setAdapter(adapter);

        mNodataMask = view.findViewById(R.id.qrcard_nodata);
        mTvNodata = view.findViewById(R.id.qrcard_nodata_tv);
        // The mask shows only when the list is known, is empty and came with a non-empty message;
        // an empty list with a blank message leaves it hidden.
        if(mResult!=null && (mResult.size()==0 & !TextUtils.isEmpty(mNodataContent))){
            mNodataMask.setVisibility(View.VISIBLE);
            mTvNodata.setText(mNodataContent);
        }else{
            mNodataMask.setVisibility(View.GONE);
        }

        fakeData();
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getViewName() {
        return null;
    }

    public void setPresenter(QRContract.QRPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Builds one CardItemBean per card in list order, using getMsg as the card number, then
     * replaces the adapter's data with the new list.
     */
    private void fakeData(){
        ArrayList<CardItemBean> beanList = new ArrayList<>();
        for(int i = 0; i < mResult.size(); i++){
            LicensesBean.CardsBean bean = mResult.get(i);
            CardItemBean cardItemBean = new CardItemBean();
            cardItemBean.setType(bean.getCardType());
            cardItemBean.setName(bean.getCustName());
            cardItemBean.setCardNum(bean.getMsg());
            cardItemBean.setExpireDate(bean.getExpireDate());
            beanList.add(cardItemBean);
        }

        adapter.setData(beanList);
    }

    /**
     * A non-empty list leaves any earlier empty-state text in place, though the mask only appears
     * for an empty list.
     */
    public void setData(List<LicensesBean.CardsBean> mResult,String noDataContent) {
        this.mResult = mResult;
        //没有证件时的空态提示语
        if(mResult.size()==0){
            mNodataContent = noDataContent;
        }
    }
}
