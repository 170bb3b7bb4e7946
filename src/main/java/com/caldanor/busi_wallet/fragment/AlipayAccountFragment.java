/*
 * Shows the bound Alipay account's avatar, nickname and binding time, taken from the fragment
 * arguments, above a paged list of withdrawal records. Pages of 12 rows with type 1 are requested
 * from the presenter passed to setPresenter: the current page when the view is created or reload
 * is tapped, page 1 on pull-to-refresh, and the next page when the adapter reports the last item.
 * Answers arrive in onGetWithdrawList, which replaces or extends the adapter's rows. Unbinding
 * runs from a warning dialog to a password dialog to presenter.unBindAlipay, and a successful
 * answer asks the host to hide this fragment.
 */
package com.caldanor.busi_wallet.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.caldanor.busi_wallet.R;
import com.caldanor.busi_wallet.WalletMainEventListener;
import com.caldanor.busi_wallet.adapter.WithdrawListAdapter;
import com.caldanor.busi_wallet.bean.WithdrawItemBean;
import com.caldanor.busi_wallet.contract.WalletContract;
import com.caldanor.busi_wallet.view.WithDrawDialog;
import com.caldanor.icity.base.BaseFragment;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.base.util.glide.PictureUtils;
import com.caldanor.icity.base.view.HintDialog;

import java.util.ArrayList;

/**
 * desc   : 显示已绑定的支付宝账号信息
 */
public class AlipayAccountFragment extends BaseFragment implements WalletMainEventListener.AlipayAccountListener, View.OnClickListener, WithDrawDialog.WithdrawClickListener, WithdrawListAdapter.AdapterEventListener {
    /**
     * Must be set through setPresenter before the view is created, because onCreateView calls it
     * right away.
     */
    private WalletContract.Presenter presenter;
    /**
     * The host Activity, cast in onAttach; it is told when the account should be hidden and when
     * this fragment is destroyed.
     */
    private AlipayAccountEventListener listener;
    /**
     * The three argument keys are written by getInstance and read back in initView.
     */
    private static final String KEY_ALIPAY_AVATAR = "ALIPAY_AVATAR";
    private static final String KEY_ALIPAY_NICK_NAME = "ALIPAY_NICK_NAME";
    private static final String KEY_BINDING_TIME = "BINDING";
    private ImageView statusImageView;
    private RecyclerView withdrawRecord;
    private View statusView;
    private Button reloadBtn;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Created on the first confirmed unbind and reused after that.
     */
    private WithDrawDialog inputPasswordDialog;
    /**
     * Last page number that loaded successfully; starts at 1 in onCreate, and the next page asked
     * for is currentPage + 1.
     */
    private int currentPage;
    private HintDialog unBindTip;

    public AlipayAccountFragment() {
    }

    /**
     * Puts the avatar URL, nickname and binding time in the arguments, so they come back when
     * Android recreates the fragment.
     */
    public static Fragment getInstance(String imgUrl, String aliPayName, String bindingTime) {
        Fragment fragment = new AlipayAccountFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ALIPAY_AVATAR, imgUrl);
        bundle.putString(KEY_ALIPAY_NICK_NAME, aliPayName);
        bundle.putString(KEY_BINDING_TIME, bindingTime);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the hosting Context does not implement
        // AlipayAccountEventListener.
        listener = (AlipayAccountEventListener) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentPage = 1;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.wallet_layout_wallet_alipay_account, container, false);
        initView(contentView);
        // First load asks for page 1 with 12 rows and type 1, the same size and type used by every
        // other request here.
        presenter.getOverDrawList(currentPage, 12, 1);
        return contentView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the presenter reference and then tells the host this fragment is gone.
        presenter = null;
        listener.onAlipayAccountDestroy();
    }

    /**
     * 初始化视图，显示支付宝头像、昵称和绑定时间
     */
    private void initView(View contentView) {
        Bundle bundle = getArguments();
        // Expects the arguments set by getInstance.
        String alipayAvatar = bundle.getString(KEY_ALIPAY_AVATAR);
        String alipayName = bundle.getString(KEY_ALIPAY_NICK_NAME);
        String bingdingTime = bundle.getString(KEY_BINDING_TIME);
        TextView bindDate = (TextView) contentView.findViewById(R.id.tv_bind_time);
        // The binding time is shown exactly as it was passed in, with no formatting.
        bindDate.setText("绑定时间: " + bingdingTime);
        TextView unBind = (TextView) contentView.findViewById(R.id.tv_unbind);
        withdrawRecord = (RecyclerView) contentView.findViewById(R.id.recy_withdraw_list);
        withdrawRecord.setLayoutManager(new LinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false));
        withdrawRecord.setHasFixedSize(true);
        statusView = contentView.findViewById(R.id.web_fail_view_ll);
        statusImageView = (ImageView) contentView.findViewById(R.id.web_fail_iv);
        reloadBtn = (Button) contentView.findViewById(R.id.web_fail_loadingTv);
        reloadBtn.setOnClickListener(this);
        ImageView alipayAvatarView = (ImageView) contentView.findViewById(R.id.img_account_avatar);
        TextView nickNameView = (TextView) contentView.findViewById(R.id.tv_alipay_user_name);

        // Without an avatar URL, the image from the layout stays in place.
        if (!TextUtils.isEmpty(alipayAvatar)) {
            PictureUtils.loadCircleCornerIntoView(getActivity(), alipayAvatar, alipayAvatarView, 30, R.drawable.wallet_alipay_bind);
        }
        unBind.setOnClickListener(this);
        nickNameView.setText(alipayName);
        swipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.refresh_view);
        swipeRefreshLayout.setColorSchemeResources(R.color.color_FE952C);
        // Pull-to-refresh always restarts at page 1, and the answer for page 1 replaces the
        // adapter's rows.
        swipeRefreshLayout.setOnRefreshListener(() -> presenter.getOverDrawList(1, 12, 1));
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getViewName() {
        return "AlipayAccountFragment";
    }

    public void setPresenter(WalletContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onGetWithdrawList(boolean isSuss, ArrayList<WithdrawItemBean> list, int currentPage, boolean hasMore, String tip) {
        // The refresh spinner stops on both success and failure.
        if (swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);
        if (isSuss) {
            // An empty answer for page 1 shows the no-data view; an empty later page keeps the rows.
            if (list.size() == 0 && currentPage == 1) {
                showNoDataView();
            } else {
                statusView.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                // The first non-empty answer creates the adapter and registers this fragment for
                // its last-item callback.
                if (withdrawRecord.getAdapter() == null) {
                    WithdrawListAdapter adapter = new WithdrawListAdapter(withdrawRecord);
                    adapter.setListener(this);
                    adapter.setWithdrawList(list, true, hasMore);
                    withdrawRecord.setAdapter(adapter);
                } else {
                    WithdrawListAdapter adapter = (WithdrawListAdapter) withdrawRecord.getAdapter();
                    // Page 1 passes true, for example after a pull-to-refresh, and later pages
                    // pass false; hasMore is handed on in both cases.
                    if (currentPage == 1) {
                        adapter.setWithdrawList(list, true, hasMore);
                    } else {
                        adapter.setWithdrawList(list, false, hasMore);
                    }
                }
                // The page number is stored only on success. With page 2 loaded, a failed request
                // for page 3 leaves 2 here, so the next scroll asks for 3 again.
                this.currentPage = currentPage;
            }
        } else {
            // The full-screen failure view appears only when page 1 fails and no rows have been
            // shown yet; otherwise the rows stay and only the toast appears.
            if (currentPage == 1 && withdrawRecord.getAdapter() == null) {
                showFailedView();
            }
            UIToolKit.getInstance().showToastShort(getActivity(), tip);
        }
    }

    /**
     * Failure state: the status view with the failure image and the reload button, with the list
     * hidden.
     */
    private void showFailedView() {
        statusImageView.setImageResource(R.drawable.web_fail_loading);
        reloadBtn.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setVisibility(View.GONE);
        statusView.setVisibility(View.VISIBLE);
    }

    /**
     * Empty state: the same status view with the no-data image and without a reload button.
     */
    private void showNoDataView() {
        reloadBtn.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.GONE);
        statusImageView.setImageResource(R.drawable.nodata_icon);
        statusView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUnbindAlipay(boolean isSuss, String tip) {
        if (isSuss) {
            UIToolKit.getInstance().showToastShort(getActivity(), "解绑成功");
            // After a successful unbind the host hides this account view.
            listener.hideAlipayAccountFragment();
        } else {
            UIToolKit.getInstance().showToastShort(getActivity(), tip);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_unbind) {
            // The warning dialog comes first; confirming it opens the password dialog.
            showUnbindTipDialog();
        } else if (id == R.id.web_fail_loadingTv) {
            // Reload repeats the stored page, which is still 1 if nothing has loaded yet.
            presenter.getOverDrawList(currentPage, 12, 1);
        }
    }

    /**
     * 解绑前提示框
     */
    private void showUnbindTipDialog() {
        // The warning dialog is built once and its click handler is kept for later shows.
        if (unBindTip == null) {
            unBindTip = HintDialog.getInstance("您确定要解除此账号的绑定吗\n" +
                    "解绑后现金记录将全部消失", "取消", "确定");
            unBindTip.setOnClickListener(witch -> {
                unBindTip.dismiss();
                // 2: 点击了"确定"
                if (witch == 2) {
                    if (inputPasswordDialog == null) {
                        // The password dialog is created with argument 1 and this fragment as
                        // listener, so the entered password comes back through onWithDrawClick.
                        inputPasswordDialog = WithDrawDialog.getInstance(1);
                        inputPasswordDialog.setListener(this);
                    }
                    inputPasswordDialog.show(getFragmentManager(), "inputPassword");
                }
            });
        }
        // The tag check stops a second copy from being added while the warning dialog is already
        // showing.
        if (getFragmentManager().findFragmentByTag("unBindTip") == null) {
            unBindTip.show(getFragmentManager(), "unBindTip");
        }
    }


    @Override
    public void onWithDrawClick(String password) {
        // Closes the password dialog, then sends the password for unbinding; the answer comes back
        // in onUnbindAlipay.
        inputPasswordDialog.dismiss();
        presenter.unBindAlipay(password);
    }

    /**
     * Must be implemented by the hosting Activity, because onAttach casts the Context to it.
     */
    public interface AlipayAccountEventListener {
        void hideAlipayAccountFragment();

        void onAlipayAccountDestroy();
    }

    @Override
    public void onScrollToLastItem() {
        // Ask for the next page. A successful answer stores that page number back.
        presenter.getOverDrawList(currentPage + 1, 12, 1);
    }
}
