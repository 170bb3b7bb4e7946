/*
 * Wallet home screen that shows three balances from the top-detail request and a three-column grid
 * of services from the service-list request, both fetched through ServicePresenterImpl. Each load
 * fires both requests together, and the two callbacks share refreshCount, so the progress dialog
 * and pull-to-refresh spinner are dismissed only after both have answered. The stored DetailBean
 * supplies the target addresses for the stones and coupon tiles, while the red-packet tile opens
 * WalletActivity directly. Tile taps, service taps and the time the screen stays visible are all
 * reported as analytics points under the same screen key.
 */
package com.caldanor.busi_wallet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.busi_wallet.R;
import com.caldanor.busi_wallet.adapter.ServicesAdapter;
import com.caldanor.busi_wallet.bean.DetailBean;
import com.caldanor.busi_wallet.bean.ServiceBean;
import com.caldanor.busi_wallet.contract.ServiceContract;
import com.caldanor.busi_wallet.presenter.ServicePresenterImpl;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.base.view.CommonToolbar;
import com.caldanor.icity.base.view.refresh.ICitySwipeRefreshLayout;
import com.caldanor.icity.base.view.toast.ToastUtils;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;

import java.util.ArrayList;

/**
 * 新版钱包
 */
public class NewWalletActivity extends BaseActivity implements View.OnClickListener, ServiceContract.ServiceView, ICitySwipeRefreshLayout.PullRefreshListener, ServicesAdapter.ServicesItemClick {

    private TextView mTvStones;
    private TextView mTvTickets;
    private TextView mTvMoney;
    private RecyclerView mRvServices;
    private ServicePresenterImpl presenter;
    private ServicesAdapter servicesAdapter;
    private LinearLayout mEmpty;
    private ICitySwipeRefreshLayout mRefreshLayout;
    /**
     * Counts callbacks in the current load; an even value means both answers have arrived.
     * onRefresh resets it to 0.
     */
    private int refreshCount = 0;
    /**
     * Set in onStart and read in onStop to measure how long the screen was visible.
     */
    private long mStartTime;
    private CommonToolbar mCommonTitle;
    /**
     * Holds the latest top-detail result, stored even when the request failed; onClick checks it
     * for null before use.
     */
    private DetailBean mDetailBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_activity_wallet);
        //点击钱包
        ArrayMap<String, String> additionalInfo = new ArrayMap<>(4);
        String event = "quanguo_mine_wallet_num";
        additionalInfo.put(event,"1");
        CountlyUtil.getInstance().markPointWithMap("MyWallet",additionalInfo);
        initView();
        refreshData();
    }

    private void refreshData() {
        // Created on the first load only and reused by later refreshes.
        if (presenter == null) {
            presenter = new ServicePresenterImpl(this);
        }
        // Both requests run together; whichever callback brings refreshCount to an even value
        // hides this dialog.
        showProgressDialog();
        presenter.getTopDetail();
        presenter.getServices();
    }

    private void initView() {
        mCommonTitle = findViewById(R.id.ct_title);
        mRefreshLayout = findViewById(R.id.refresh_layout);
        mEmpty = findViewById(R.id.web_fail_view_ll);
        mRefreshLayout.setPullRefreshListener(this);
        findViewById(R.id.stones_layout).setOnClickListener(this);
        findViewById(R.id.bag_layout).setOnClickListener(this);
        findViewById(R.id.tickets_layout).setOnClickListener(this);
        mTvStones = findViewById(R.id.tv_stones);
        mTvTickets = findViewById(R.id.tv_tickets);
        mTvMoney = findViewById(R.id.tv_money);
        mRvServices = findViewById(R.id.rv_services);
        ViewCompat.setNestedScrollingEnabled(mRvServices,false);

        // Three columns, so services fill rows of three.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        mRvServices.setLayoutManager(gridLayoutManager);
        servicesAdapter = new ServicesAdapter();
        // The adapter reports taps back to onServicesItemClick.
        servicesAdapter.setmServicesItemClick(this);
        mRvServices.setAdapter(servicesAdapter);
        initTitle();
    }

    @Override
    public String getTitleName() {
        return getString(R.string.wallet_new_wallet_title);
    }

    private void initTitle() {
        mCommonTitle.mTitleTv.setText(getString(R.string.wallet_new_wallet_title));
        mCommonTitle.mBackRl.setOnClickListener(view -> {
            this.onBackPressed();
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        mStartTime = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Milliseconds since the last onStart; for example, started at 10000 and stopped at 25000
        // gives a stayTime of 15000.
        long stayTime = System.currentTimeMillis() - mStartTime;
        ArrayMap<String, String> additionalInfo = new ArrayMap<>(5);
        additionalInfo.put("stayTime",String.valueOf(stayTime));
        String event = "quanguo_mine_wallet_staytime";
        additionalInfo.put(event,"1");
        CountlyUtil.getInstance().markPointWithMap("MyWallet",additionalInfo);
    }

    @Override
    public void onClick(View view) {
        // The stones and coupon tiles need a loaded detail with a non-empty target address,
        // otherwise a retry toast is shown. The red-packet tile needs no loaded data.
        if (view.getId() == R.id.stones_layout) {
            //五彩石
            if (mDetailBean != null && !TextUtils.isEmpty(mDetailBean.getQcsUrl())) {
                //点击五彩石
                ArrayMap<String, String> additionalInfo = new ArrayMap<>(4);
                String event = "quanguo_wallet_wucaishi_num";
                additionalInfo.put(event,"1");
                CountlyUtil.getInstance().markPointWithMap("MyWallet",additionalInfo);
                IcityBean icityBean = new IcityBean();
                icityBean.setType("app");
                icityBean.setGotoUrl(mDetailBean.getQcsUrl() != null ? mDetailBean.getQcsUrl() : "");
                icityBean.setName(this.getString(R.string.wallet_colorful_city));
                // The fixed tiles use level 2, the same value onServicesItemClick falls back to.
                icityBean.setLevel(2);
                icityBean.isShowTopTitle = mDetailBean != null ? mDetailBean.getQcsIsShowTopTitle() : "1";
                ClickHelperUtil.getInstance().doJump(icityBean, false);
            } else {
                UIToolKit.getInstance().showToastShort(this,"人气太旺，请稍后重试");
            }
        } else if (view.getId() == R.id.bag_layout) {
            //点击红包
            ArrayMap<String, String> additionalInfo = new ArrayMap<>(4);
            String event = "quanguo_wallet_hongbao_num";
            additionalInfo.put(event,"1");
            CountlyUtil.getInstance().markPointWithMap("MyWallet",additionalInfo);
            //钱包
            startActivity(new Intent(this, WalletActivity.class));
        } else if (view.getId() == R.id.tickets_layout) {
            //优惠券
            if (mDetailBean != null && !TextUtils.isEmpty(mDetailBean.getCouponUrl())) {
                //点击优惠券
                ArrayMap<String, String> additionalInfo = new ArrayMap<>(4);
                String event = "quanguo_wallet_youhuiquan_num";
                additionalInfo.put(event,"1");
                CountlyUtil.getInstance().markPointWithMap("MyWallet",additionalInfo);
                IcityBean icityBean = new IcityBean();
                icityBean.setType("app");
                icityBean.setGotoUrl(mDetailBean.getCouponUrl() != null ? mDetailBean.getCouponUrl() : "");
                icityBean.setName(this.getString(R.string.wallet_ticket_title));
                icityBean.setLevel(2);
                icityBean.isShowTopTitle = mDetailBean != null ? mDetailBean.getCouponIsShowTopTitle() : "1";
                ClickHelperUtil.getInstance().doJump(icityBean, false);
            } else {
                UIToolKit.getInstance().showToastShort(this,"人气太旺，请稍后重试");
            }
        }
    }

    @Override
    public void onServiceReady(boolean success, ArrayList<ServiceBean> serviceBeans, String msg) {
        // The first callback of a load makes the count 1 and leaves the spinner and dialog up. The
        // second makes it 2 and dismisses them, whichever request finished first.
        refreshCount++;
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing() && refreshCount % 2 == 0) {
            mRefreshLayout.setRefreshing(false);
        }
        if (refreshCount % 2 == 0) {
            hideProgressDialog();
        }
        if (success) {
            mEmpty.setVisibility(View.GONE);
            servicesAdapter.setData(serviceBeans);
        } else {
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.show(msg);
            }
            // On failure the grid is emptied and the empty view shown, so services from a previous
            // load do not stay visible.
            servicesAdapter.setData(new ArrayList<>());
            mEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTopDetailReady(boolean success, DetailBean detailBean, String msg) {
        refreshCount++;
        // Stored before the success check, so a failed load replaces any earlier detail with what
        // the failure callback passed.
        mDetailBean = detailBean;
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing() && refreshCount % 2 == 0) {
            mRefreshLayout.setRefreshing(false);
        }
        if (refreshCount % 2 == 0) {
            hideProgressDialog();
        }
        if (success) {
            // On success detailBean is read without a null check; only the text views are checked.
            if (mTvStones != null) {
                mTvStones.setText(detailBean.getQcsBalance());
            }
            if (mTvTickets != null) {
                mTvTickets.setText(detailBean.getCouponBalance());
            }
            if (mTvMoney != null) {
                mTvMoney.setText(detailBean.getPacketBalance());
            }
        } else {
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.show(msg);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Resets the count so that the two callbacks of the new load are counted from zero.
        refreshCount = 0;
        refreshData();
    }

    @Override
    public void onRefreshEnd() {

    }

    @Override
    public void onStartPull() {

    }

    @Override
    public void onServicesItemClick(ServiceBean bean) {
        IcityBean icityBean = new IcityBean();
        icityBean.setType("app");
        icityBean.setGotoUrl(bean.getGotoUrl() != null ? bean.getGotoUrl() : "");
        icityBean.setName(bean.getName());
        // Level text is parsed to an int with 2 as the fallback: "3" gives 3, while an empty or
        // non-numeric value such as "abc" gives 2.
        String level = bean.getLevel();
        if (TextUtils.isEmpty(level) == false) {
            try {
                icityBean.setLevel(Integer.parseInt(level));
            } catch (Exception e) {
                icityBean.setLevel(2);
            }
        } else {
            icityBean.setLevel(2);
        }
        //点击服务
        ArrayMap<String, String> additionalInfo = new ArrayMap<>(5);
        String event = "quanguo_wallet_APP";
        // Records the service name as the event value, with a separate count of 1.
        additionalInfo.put(event,bean.getName());
        additionalInfo.put("num","1");
        CountlyUtil.getInstance().markPointWithMap("MyWallet",additionalInfo);
        // Top-title and shortcut flags are copied from the service entry unchanged.
        icityBean.isShowTopTitle = bean.getIsShowTopTitle();
        icityBean.isSupportShortcut = bean.getIsSupportShortcut();
        // Navigation is delegated to ClickHelperUtil with the built IcityBean.
        ClickHelperUtil.getInstance().doJump(icityBean, false);
    }
}
