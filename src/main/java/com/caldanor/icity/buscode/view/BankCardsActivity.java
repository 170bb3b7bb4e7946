/*
 * Lists the user's bound bank cards and lets the user unbind a card or start binding a new one.
 * onResume shows a progress dialog and asks BankCardsPresenter for the cards. The presenter
 * answers through the BankCardsView callbacks, which fill the SwipeRecyclerView with a title row,
 * the cards and an add row, or else show a lazily inflated empty or network-error view. A delete
 * starts from a swipe-menu button or an adapter click and opens a DeleteCardsWindow, whose confirm
 * button carries the card as its tag; a successful unbind then reloads the list. Adding asks the
 * presenter for an HTML string and opens it in a web activity through ARouter.
 */
package com.caldanor.icity.buscode.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.popuwindow.BasePopupWindow;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.buscode.R;
import com.caldanor.icity.buscode.adapter.BankCardsAdapter;
import com.caldanor.icity.buscode.contract.BankCardsContract;
import com.caldanor.icity.buscode.model.BankCardBean;
import com.caldanor.icity.buscode.presenter.BankCardsPresenter;
import com.caldanor.icity.buscode.widght.OnItemMenuClickListener;
import com.caldanor.icity.buscode.widght.SwipeMenu;
import com.caldanor.icity.buscode.widght.SwipeMenuBridge;
import com.caldanor.icity.buscode.widght.SwipeMenuCreator;
import com.caldanor.icity.buscode.widght.SwipeMenuItem;
import com.caldanor.icity.buscode.widght.SwipeRecyclerView;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.ib.model.IcityBean;

import java.util.ArrayList;
import java.util.List;

public class BankCardsActivity extends BaseActivity implements View.OnClickListener, BankCardsContract.BankCardsView, BankCardsAdapter.OnItemClickListener {
    /**
     * Null until the stub is first inflated; after that the inflated view is kept and only its
     * visibility changes.
     */
    private View mNetError;
    /**
     * Same lifecycle as mNetError, for the no-cards layout.
     */
    private View mEmptyView;
    private ViewStub mNetErrorViewStub;
    private ViewStub mEmptyViewStub;
    /**
     * Created and bound in onCreate; onResume and the click handlers expect it to be set already.
     */
    private BankCardsPresenter mBankCardsPresenter;
    private BankCardsAdapter mBankCardsAdapter;

    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int position) {
            // Width and height come from the same resource, so the menu button is square.
            int width = getResources().getDimensionPixelSize(R.dimen.dp_160px);
            int height = getResources().getDimensionPixelSize(R.dimen.dp_160px);
            // Only BANK_TYPE rows get a menu item; other view types fall through the switch and
            // leave both menus empty.
            int viewtype = mBankCardsAdapter.getItemViewType(position);
            switch (viewtype) {
                // normal card item: offer a delete button on the right
                case BankCardsAdapter.BANK_TYPE:
                    SwipeMenuItem addItem = new SwipeMenuItem(BankCardsActivity.this)
                            .setBackground(R.drawable.bus_bg_message_count)
                            .setImage(R.drawable.bus_bank_delete)
                            .setWidth(width)
                            .setHeight(height);
                    swipeRightMenu.addMenuItem(addItem);
                    break;
            }
        }
    };
    private OnItemMenuClickListener mItemMenuClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int position) {
            // The menu is closed before anything else, so the row goes back in place whichever
            // direction was tapped.
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection();
            // -1: menu on the right side
            if (direction == SwipeMenuBridge.RIGHT_DIRECTION) {
                // getItemByPosition may return null, and then no popup opens.
                BankCardBean bankCardBean = mBankCardsAdapter.getItemByPosition(position);
                if (bankCardBean != null) {
                    showDelete(bankCardBean);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_activity_bank_cards);
        mNetErrorViewStub = findViewById(R.id.net_error);
        mEmptyViewStub = findViewById(R.id.empty_cards);
        findViewById(R.id.iv_common_back).setOnClickListener(this);
        mBankCardsPresenter = new BankCardsPresenter();
        mBankCardsPresenter.bindView(this);
        SwipeRecyclerView rv_bank_cards = findViewById(R.id.rv_bank_cards);
        rv_bank_cards.setLayoutManager(new LinearLayoutManager(this));
        mBankCardsAdapter = new BankCardsAdapter(this);
        mBankCardsAdapter.setmOnItemClickListener(this);
        rv_bank_cards.setSwipeMenuCreator(swipeMenuCreator);
        rv_bank_cards.setOnItemMenuClickListener(mItemMenuClickListener);
        rv_bank_cards.setAdapter(mBankCardsAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading on every resume, not only in onCreate, fetches the list again each time the
        // activity returns to the front, such as after the web page opened by bindBankCards. The
        // dialog is hidden in onGetBankCards.
        showProgressDialog();
        mBankCardsPresenter.getBankcards();
    }

    @Override
    public String getTitleName() {
        return getString(R.string.bus_card_manager);
    }

    /**
     * The stub is inflated only on the first request to show it; a hide request before that does
     * nothing. ViewStub.inflate can run only once, which is why the result is cached and later
     * calls just switch between GONE and VISIBLE.
     */
    private void showNetEror(boolean show) {
        if (mNetError == null) {
            if (show) {
                mNetError = mNetErrorViewStub.inflate();
                // The retry text and the icon both lead to the same reload in onClick.
                mNetError.findViewById(R.id.web_fail_loadingTv).setOnClickListener(this);
                mNetError.findViewById(R.id.web_fail_iv).setOnClickListener(this);
            }
        } else {
            if (mNetError.getVisibility() == View.GONE) {
                if (show) {
                    mNetError.setVisibility(View.VISIBLE);
                }
            } else if (mNetError.getVisibility() == View.VISIBLE) {
                if (!show) {
                    mNetError.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Same lazy-inflate pattern as showNetEror; the inflated view's open_code button starts card
     * binding.
     */
    private void showEmpty(boolean show) {
        if (mEmptyView == null) {
            if (show) {
                mEmptyView = mEmptyViewStub.inflate();
                mEmptyView.findViewById(R.id.open_code).setOnClickListener(this);
            }
        } else {
            if (mEmptyView.getVisibility() == View.GONE) {
                if (show) {
                    mEmptyView.setVisibility(View.VISIBLE);
                }
            } else if (mEmptyView.getVisibility() == View.VISIBLE) {
                if (!show) {
                    mEmptyView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.open_code) {
            showProgressDialog();
            // Same request as the add row in onItemClick, so binding from the empty view and from
            // a filled list takes one path.
            mBankCardsPresenter.getBindBankCardsUrl(0);
        } else if (id == R.id.web_fail_loadingTv || id == R.id.web_fail_iv) {
            showProgressDialog();
            mBankCardsPresenter.getBankcards();
        } else if (id == R.id.iv_common_back) {
            onBackPressed();
        } else if (id == R.id.btn_cancle) {
            // Holds the latest popup from showDelete; it is null only before the first delete
            // request.
            if (mDeleteCardsWindow != null) {
                mDeleteCardsWindow.dismiss();
            }
        } else if (id == R.id.btn_ok) {
            if (mDeleteCardsWindow != null) {
                mDeleteCardsWindow.dismiss();
            }
            // The card to delete comes from the confirm button's tag, set in DeleteCardsWindow. If
            // the tag is not a card, no request is sent, but the CountlyUtil point below is still
            // marked.
            Object tag = v.getTag();
            if (tag instanceof BankCardBean) {
                BankCardBean bankCardBean = (BankCardBean) tag;
                showProgressDialog();
                mBankCardsPresenter.deleteBankcard(bankCardBean);
            }
            CountlyUtil.getInstance().markBusPoint("JN_WCSSGJ（WGZFB）_银行卡页面删除按钮点击量");
        }
    }

    private DeleteCardsWindow mDeleteCardsWindow;

    private void showDelete(BankCardBean mBankCardBean) {
        // Each delete request builds a new popup for that card and replaces the reference to any
        // earlier one.
        mDeleteCardsWindow = new DeleteCardsWindow(this, mBankCardBean);
        mDeleteCardsWindow.setDark(mDeleteCardsWindow.getContentView(), SpHelper.getInstance().isDarkMode());
        // Centred on the decor view. DeleteCardsWindow dims the window to alpha 0.2 when it is
        // built and restores 1 when it is dismissed.
        mDeleteCardsWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    // code 140: cards loaded; any other code shows the network error view
    @Override
    public void onGetBankCards(int code, List<BankCardBean> resultList) {
        hideProgressDialog();
        if (code == 140) {
            showNetEror(false);
            // A new list is built each time, not appended to, so repeated loads never duplicate
            // rows. For example, two cards give four rows: title, card, card, add.
            List<BankCardBean> data = new ArrayList<>();
            if (resultList != null && !resultList.isEmpty()) {
                showEmpty(false);
                //标题
                BankCardBean bankCardBean = new BankCardBean();
                bankCardBean.setmViewType(BankCardsAdapter.TITLE_TYPE);
                //底部添加
                BankCardBean addTypeModel = new BankCardBean();
                addTypeModel.setmViewType(BankCardsAdapter.ADD_TYPE);
                data.add(bankCardBean);
                data.addAll(resultList);
                data.add(addTypeModel);
                mBankCardsAdapter.notifyDataSetChanged(data);
            } else {
                // A null or empty result gives the adapter an empty list, so no title or add row
                // is left behind the empty view.
                showEmpty(true);
                mBankCardsAdapter.notifyDataSetChanged(data);
            }
        } else {
            // On failure the current list and the empty view are left untouched; only the error
            // view is shown.
            showNetEror(true);
        }
    }

    @Override
    public void onDeleteBankcard(boolean success, String message) {
        if (success) {
            IcityToast.getInstance().showToastShort(this, "解绑银行卡成功");
            // On success the progress dialog stays up because getBankcards ends in onGetBankCards,
            // which hides it. On failure it is hidden here, before the toast.
            mBankCardsPresenter.getBankcards();
        } else {
            hideProgressDialog();
            IcityToast.getInstance().showToastShort(this, message);
        }
    }

    @Override
    public void onGetBindBankCardsUrl(int code, String msg, int cardtype) {
        // msg is used as page HTML only when the code is 140; cardtype is not read here. For any
        // code not listed below, the dialog stays shown.
        if (code == 140) {
            hideProgressDialog();
            bindBankCards(false, msg);
        } else if (code == 110) {
            hideProgressDialog();
            IcityToast.getInstance().showToastShort(this, "人气太旺了");
        } else if (code == 130) {
            hideProgressDialog();
            ARouter.getInstance().build("/login/LoginActivity").navigation();
        } else if (code == 120) {
            hideProgressDialog();
            ARouter.getInstance().build("/direct/FaceAccountVerifyActivity").navigation();
        } else if (code == 190) {
            hideProgressDialog();
            IcityToast.getInstance().showToastShort(this, "绑定银行卡数量已达上限");
        }
    }

    /**
     * init is false at the only call site in this class. The HTML travels as a string extra, not
     * as a URL, and FLAG_ACTIVITY_SINGLE_TOP reuses a web activity that is already at the top of
     * the stack.
     */
    private void bindBankCards(boolean init, String htmlString) {
        IcityBean mIcityBean = new IcityBean();
        mIcityBean.setCode("web");
        mIcityBean.setLevel(2);
        mIcityBean.isShowTopTitle = "1";
        mIcityBean.name = "添加银行卡";
        //添加此银行卡html网页对接
        ARouter.getInstance().build("/web/WebviewActivity").withParcelable("icityBean", mIcityBean)
                .withBoolean("init", init)
                .withString("htmlString", htmlString)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).navigation();
    }

    @Override
    public void onItemClick(int type, BankCardBean bankCardBean) {
        // The delete branch opens the same confirmation popup as the swipe menu, so both paths
        // meet at btn_ok in onClick. The add branch matches the empty view's open_code button.
        switch (type) {
            /*
                添加
             */
            case ADD_TYPE:
                showProgressDialog();
                mBankCardsPresenter.getBindBankCardsUrl(0);
                CountlyUtil.getInstance().markBusPoint("JN_WCSSGJ（WGZFB）_银行卡管理页面添加按钮点击量");
                break;
            /*
                删除
             */
            case DELETE_TYPE:
                showDelete(bankCardBean);
                break;
        }
    }

    /**
     * An inner, non-static class, so its buttons can register the enclosing activity as their
     * listener and its dismiss listener can call backgroundAlpha.
     */
    public class DeleteCardsWindow extends BasePopupWindow {
        public DeleteCardsWindow(Context mContext, BankCardBean bankCardBean) {
            super(mContext);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            // With outside touches, focus and a background drawable set, a tap outside or the back
            // key dismisses the popup. That fires the listener below, which restores full opacity.
            setOutsideTouchable(true);
            setFocusable(true);
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            backgroundAlpha(0.2f);
            View mCurrentLocationShow = LayoutInflater.from(mContext).inflate(R.layout.bus_popup_delete_cards, null, false);
            // The card is attached only to the confirm button; cancel only dismisses.
            mCurrentLocationShow.findViewById(R.id.btn_ok).setTag(bankCardBean);
            mCurrentLocationShow.findViewById(R.id.btn_ok).setOnClickListener(BankCardsActivity.this);
            mCurrentLocationShow.findViewById(R.id.btn_cancle).setOnClickListener(BankCardsActivity.this);
            setContentView(mCurrentLocationShow);
            setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });
        }
    }

    /**
     * Sets the alpha of the whole activity window, so 0.2 dims every view in the list. The popup
     * has its own window and is not dimmed.
     */
    public void backgroundAlpha(float alpha) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = alpha;
        getWindow().setAttributes(layoutParams);
    }
}
