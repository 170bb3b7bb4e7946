/*
 * Lets the user manage news channels: the presenter loads the user's channels and the remaining
 * ones, which are shown in two four-column grids where channels can be dragged to reorder or moved
 * between lists. An edit button toggles, through isEditEnd, between entering edit mode and
 * uploading the current list as a JSON array. Presenter results arrive in bindData and
 * updateEditData, which also hide the progress dialog shown before each request. Only after a
 * successful upload does closing the page return the list to the caller with RESULT_CHANNEL.
 */
package com.caldanor.icity.hjnews.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.hjnews.R;
import com.caldanor.icity.hjnews.contract.NewsContract;
import com.caldanor.icity.hjnews.model.ChannelBean;
import com.caldanor.icity.hjnews.presenter.ChannelPresenterImpl;
import com.caldanor.icity.hjnews.touchhelper.ChannelItemTouchHelperCallback;
import com.caldanor.icity.hjnews.view.adapter.MyChannelAdapter;
import com.caldanor.icity.hjnews.view.adapter.OtherChannelAdapter;
import com.caldanor.icity.ib.IcityToast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsChannelManagerActivity extends BaseActivity implements View.OnClickListener, NewsContract.ChannelView, MyChannelAdapter.OnMyChannelChangeListener, OtherChannelAdapter.OnOtherChannelChangeListener {

    private static final String TAG = "NewsChannelManagerActivity";
    private TextView mTvMyChannelHint;
    private TextView mTvMyChannelEdit;
    private RecyclerView mRlvMyContent;
    private TextView mTvMoreChannelHint;
    private RecyclerView mRlvMoreChannelContent;
    /**
     * False means the next edit tap enters edit mode; true means the next tap submits the list.
     */
    private boolean isEditEnd = false;
    /**
     * Set true only in updateEditData after a successful upload; close and back then return the
     * list to the caller.
     */
    public boolean isEditState = false;
    private MyChannelAdapter myChannelAdapter;
    private OtherChannelAdapter otherChannelAdapter;

    private ChannelPresenterImpl mChannelPresenter;

    /**
     * Result code passed to setResult along with the edited channel list.
     */
    public static final int RESULT_CHANNEL = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hj_news_channel_manager);
        mChannelPresenter = ChannelPresenterImpl.getInstance(this);
        initview();
    }

    @Override
    public String getTitleName() {
        return getString(R.string.hj_news_channel_manager);
    }

    private void initview() {
        findViewById(R.id.iv_channel_close).setOnClickListener(this);
        mTvMyChannelHint = (TextView) findViewById(R.id.tv_my_channel_hint);
        mTvMyChannelEdit = (TextView) findViewById(R.id.tv_my_channel_edit);
        mTvMyChannelEdit.setOnClickListener(this);
        mRlvMyContent = (RecyclerView) findViewById(R.id.rlv_my_channel);
        mRlvMyContent.setLayoutManager(new GridLayoutManager(this, 4));

        mTvMoreChannelHint = (TextView) findViewById(R.id.tv_more_channel_hint);
        mRlvMoreChannelContent = (RecyclerView) findViewById(R.id.rlv_more_channel);
        mRlvMoreChannelContent.setLayoutManager(new GridLayoutManager(this, 4));
        // Hidden again in bindData once the presenter answers.
        showProgressDialog();
        mChannelPresenter.getChannels();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_channel_close) {
            // Without a successful save, the page closes without this class setting any result.
            if (isEditState) {
                sendChannelIntent();
            }
            finish();
        } else if (id == R.id.tv_my_channel_edit) {
            dealWithIsEdit();
        }
    }

    @Override
    public void onBackPressed() {
        if (isEditState) {
            sendChannelIntent();
        }
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribes the presenter and drops the reference so it is released once.
        if (mChannelPresenter != null) {
            mChannelPresenter.unSubscribe();
            mChannelPresenter = null;
        }
    }

    /**
     * 页面关闭时数据回传
     */
    private void sendChannelIntent() {
        // Any exception, such as myChannelAdapter still being null because loading failed, is only
        // printed and leaves the result unset.
        try {
            Intent inten = new Intent();
            inten.putParcelableArrayListExtra("channel", myChannelAdapter.getData());
            setResult(RESULT_CHANNEL, inten);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 进入编辑状态，或提交编辑后的栏目
     */
    private void dealWithIsEdit() {
        // Nothing can be edited until a successful load has built the adapter in bindData.
        if (myChannelAdapter == null) {
            return;
        }
        // First tap: turns editing on in the adapter, switches the hint and the button to the
        // completion label, and flips the flag so the next tap submits.
        if (!isEditEnd) {
            myChannelAdapter.setIsEdit(!isEditEnd);
            mTvMyChannelHint.setText(getString(R.string.hj_news_channel_hint03));
            mTvMyChannelEdit.setText(getString(R.string.title_complete));
            isEditEnd = !isEditEnd;
        } else {
            try {
                // Second tap: each channel becomes an object with column_id, column_name and
                // keywords, in display order, so two channels give a two-element array. Edit mode
                // is left only when updateEditData reports success.
                ArrayList<ChannelBean.DataBean.ColumnBean> list = myChannelAdapter.getData();
                if (list != null) {
                    JSONArray channelArray = new JSONArray();
                    showProgressDialog();
                    for (int i = 0; i < list.size(); i++) {
                        ChannelBean.DataBean.ColumnBean channelbean = list.get(i);
                        JSONObject singlejson = new JSONObject();
                        singlejson.put("column_id", channelbean.getColumn_id());
                        singlejson.put("column_name", channelbean.getColumn_name());
                        singlejson.put("keywords", channelbean.getKeywords());
                        channelArray.put(singlejson);
                    }
                    showProgressDialog();
                    mChannelPresenter.upDateMyChannel(channelArray.toString());
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * 绑定栏目数据
     */
    @Override
    public void bindData(boolean isSuccess, ChannelBean mchannelBean) {
        hideProgressDialog();
        if(isSuccess){
            // Adapters are built only on success; after a failure they stay null and edit taps do
            // nothing.
            myChannelAdapter = new MyChannelAdapter(this, mchannelBean.getData().getMycolumn());
            // The touch helper wraps the adapter in a callback so items in the user's grid can be
            // dragged.
            ChannelItemTouchHelperCallback callback = new ChannelItemTouchHelperCallback(myChannelAdapter);
            itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(mRlvMyContent);
            myChannelAdapter.setOnMyChannelChangeListener(this);
            mRlvMyContent.setAdapter(myChannelAdapter);
            otherChannelAdapter = new OtherChannelAdapter(this, mchannelBean.getData().getOthercolumn());
            otherChannelAdapter.setOnOtherChannelChangeListener(this);
            mRlvMoreChannelContent.setAdapter(otherChannelAdapter);
        }else{
            IcityToast.getInstance().showToast(this, "网络异常，请稍后再试");
        }
    }

    private ItemTouchHelper itemTouchHelper;

    @Override
    public void updateEditData(boolean isSuccess) {
        hideProgressDialog();
        if (isSuccess) {
            // isEditEnd is true here, so setIsEdit receives false and leaves edit mode, and the
            // flag returns to false so the next tap enters editing again.
            isEditState = true;
            mTvMyChannelEdit.setText(NewsChannelManagerActivity.this.getString(R.string.hj_collection_edit));
            mTvMyChannelHint.setText(NewsChannelManagerActivity.this.getString(R.string.hj_news_channel_hint01));
            myChannelAdapter.setIsEdit(!isEditEnd);
            isEditEnd = !isEditEnd;
        } else {
            IcityToast.getInstance().showToast(this, "网络异常，请稍后再试");
        }
    }

    @Override
    public void onMyDel(ChannelBean.DataBean.ColumnBean channelbean) {
        // A channel removed from the user's list is added to the other list.
        if (otherChannelAdapter != null) {
            otherChannelAdapter.addData(channelbean);
        }
    }

    @Override
    public void onMove() {
        // Forcing the flag to false makes dealWithIsEdit take the enter-edit branch, so a reorder
        // switches into edit mode instead of submitting.
        isEditEnd = false;
        dealWithIsEdit();
    }

    @Override
    public boolean onOtherDel(ChannelBean.DataBean.ColumnBean channelbean) {
        if (myChannelAdapter != null) {
            // addData reports whether the channel was accepted; only then does the page enter edit
            // mode, and the same boolean is returned to OtherChannelAdapter as the listener's
            // result.
            boolean isMoveSucess = myChannelAdapter.addData(channelbean);
            if (isMoveSucess) {
                isEditEnd = false;
                dealWithIsEdit();
            }
            return isMoveSucess;
        }
        return false;
    }
}
