/*
 * Shows an article's comments in two tabs, or an empty state when the incoming count is below 1,
 * and opens CommentDialogActivity to write a new comment. A successful post, reported with result
 * code 108, marks the screen as edited and rebuilds both tab fragments; on leaving, an edited
 * screen returns RES_COMMENTLIST to its caller. The tabs keep their fragments in mCommentFragment,
 * and hotDelChange and lastDelChange relay a deletion from one tab to the other through that list.
 */
package com.caldanor.icity.hjnews.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.view.CommonToolbar;
import com.caldanor.icity.base.view.TabLayoutHelper;
import com.caldanor.icity.hjnews.R;
import com.caldanor.icity.hjnews.model.CommentsListBean;
import com.caldanor.icity.hjnews.view.adapter.CommentAdapter;

import java.util.ArrayList;

public class CommentActivity extends BaseActivity {

    private static final String TAG = "CommentActivity";
    /**
     * Request code used when launching CommentDialogActivity; onActivityResult matches on it.
     */
    public static int REQ_COMMENT = 0x1003;
    public static final int RES_COMMENTLIST = 0x3EB;

    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private CommentAdapter mCommentAdapter;
    private ArrayList<CommentFragment> mCommentFragment;
    private View mEmpty;

    private LinearLayout mLlBotton;
    private TextView mTvBotton;
    /**
     * Set once a comment is posted or by setEdit; decides whether leaving reports RES_COMMENTLIST.
     */
    public boolean isEdit = false;
    private int cmid;
    private String mCmTitle;
    private int mCount;
    private CommonToolbar mStateView;
    private LinearLayout mLlContent;

    NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_common_back) {// 返回
                if (isEdit) {
                    setResult(RES_COMMENTLIST, new Intent());
                }
                finish();
            } else if (id == R.id.comment_list_bottom_tv) {
                Intent commentIntent = new Intent(CommentActivity.this, CommentDialogActivity.class);
                // cmid is sent as text because CommentDialogActivity reads it with getStringExtra.
                commentIntent.putExtra("cmid", String.valueOf(cmid));
                commentIntent.putExtra("mod_uniqueid", "news");
                commentIntent.putExtra("contentid", "0");
                commentIntent.putExtra("rootCommentId", "");
                commentIntent.putExtra("commentId", "");
                commentIntent.putExtra("cmTitle", mCmTitle);
                startActivityForResult(commentIntent, REQ_COMMENT);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hj_comment);
        initIntent();
        initView();
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // Both integers default to -1 when absent, which sends a missing count down the
            // empty-state branch.
            cmid = intent.getIntExtra("cmid", -1);
            mCount = intent.getIntExtra("count", -1);
            mCmTitle = intent.getStringExtra("cmTitle");
        }
    }

    private void initView() {
        mStateView = findViewById(R.id.ct_commenmt);
        mStateView.mTitleTv.setText("评论");
        mStateView.mBackRl.setOnClickListener(noDoubleClickListener);
        mLlContent = findViewById(R.id.ll_content);
        mTabLayout = findViewById(R.id.tl_comment);
        mViewPager = findViewById(R.id.vp_comment);
        mEmpty = findViewById(R.id.cl_comment_empty);
        mLlBotton = findViewById(R.id.comment_list_bottom_layout);
        // 加载底部以及底部按钮
        mTvBotton = findViewById(R.id.comment_list_bottom_tv);
        // Example: a count of 0 or -1 shows the empty view; only this branch attaches the click
        // listener to the bottom write-comment text.
        if (mCount < 1) {
            mEmpty.setVisibility(View.VISIBLE);
            mLlContent.setVisibility(View.GONE);
            mTvBotton.setOnClickListener(noDoubleClickListener);
        } else {
            mEmpty.setVisibility(View.GONE);
            mLlContent.setVisibility(View.VISIBLE);
            bindFrament();
        }

    }

    private void bindFrament() {
        mCommentFragment = new ArrayList<>();
        mCommentFragment.clear();
        // Index 0 holds the fragment created with 1 and index 1 the one created with 0;
        // hotDelChange and lastDelChange rely on these indexes.
        CommentFragment hotFragment = CommentFragment.getInstance(1);
        mCommentFragment.add(hotFragment);
        CommentFragment lastFragment = CommentFragment.getInstance(0);
        mCommentFragment.add(lastFragment);
        // Fragments are shown through a ViewPager, and setupWithViewPager creates one tab per
        // adapter page.
        mCommentAdapter = new CommentAdapter(getSupportFragmentManager(), mCommentFragment);
        mViewPager.setAdapter(mCommentAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        setTabLayout();
    }

    private void setTabLayout() {
        new TabLayoutHelper.Builder(mTabLayout)
                .setIndicatorHeight((int) DeviceUtil.dp2px(this, 3.0f))
                .setIndicatorWith((int) DeviceUtil.dp2px(this, 20.0f))
                .setIndicatorDrawable(R.drawable.shape_indicator_news)
                .setNormalTextColor(ResourcesUtil.getColor(this, R.color.color_333333))
                .setSelectedTextColor(ResourcesUtil.getColor(this, R.color.color_FE952C))
                .setNormalTextSize(16)
                .setSelectedTextSize(16)
                .setSelectedBold(true)
                .setTabItemPadding(-1)
                .setIsFollowTablayout(true)
                .build();
    }


    @Override
    public void onBackPressed() {
        // Same result rule as the toolbar back button, so both ways of leaving report an edit.
        if (isEdit) {
            setResult(RES_COMMENTLIST, new Intent());
        }
        super.onBackPressed();
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 108 is the code CommentDialogActivity sets after a successful post; any other result,
        // including a cancel, leaves the screen as it is.
        if (requestCode == REQ_COMMENT && resultCode == 108) {
            isEdit = true;
            // 重新加载评论
            mEmpty.setVisibility(View.GONE);
            mLlContent.setVisibility(View.VISIBLE);
            // Rebuilding replaces mCommentFragment and the pager adapter with fresh fragments,
            // which also covers a screen that started in the empty state.
            bindFrament();
        }
    }

    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    /*
     * 评论热门删除操作同步到最新页面
     */
    public void hotDelChange(CommentsListBean.DataBean mDataBean) {
        // Needs bindFrament to have run first, since mCommentFragment is only created there; this
        // targets index 1.
        mCommentFragment.get(1).syncData(mDataBean);
    }

    /*
     * 评论最新删除操作同步到热门
     */
    public void lastDelChange(CommentsListBean.DataBean mDataBean) {
        // Targets index 0; the same bindFrament precondition applies.
        mCommentFragment.get(0).syncData(mDataBean);
    }

    @Override
    public String getTitleName() {
        return "评论";
    }
}
