/*
 * Shows a news item's gallery pictures in a full-screen ViewPager and saves the current picture to
 * the device gallery. The start position, total count and detail object come from the intent.
 * bindData creates one fragment per picture and tracks the selected page through a page listener.
 * The download button turns the current fragment's image drawable into a bitmap and saves it. The
 * progress dialog closes from the scan callback, or at once when the save does not start or the
 * fragment has no image view. Tapping a picture closes the activity.
 */
package com.caldanor.icity.hjnews.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.StatusBarUtil;
import com.caldanor.icity.base.util.image.BitmapUtil;
import com.caldanor.icity.base.util.image.CommonUtil;
import com.caldanor.icity.base.util.image.ISavePic;
import com.caldanor.icity.hjnews.R;
import com.caldanor.icity.hjnews.model.NewsDetailBean;
import com.caldanor.icity.hjnews.view.adapter.TuJiDownLoadPageAdapter;
import com.caldanor.icity.ib.IcityToast;

import java.util.ArrayList;
import java.util.List;

public class TuJiDownLoadActivity extends BaseActivity {
    private static final String TAG = TuJiDownLoadActivity.class.getSimpleName();
    /**
     * 当前位置
     **/
    private String mCurPosition;
    /**
     * 图集具体数量
     **/
    private String mAllSize;
    /**
     * 图集大图链接
     **/
    private String mUrl;
    private TextView mTvCurPosition;
    private TextView mTvAllPosition;
    private NewsDetailBean mNewsDetail;
    /**
     * vp
     **/
    private ViewPager mVp;
    private TuJiDownLoadPageAdapter tuJiDownLoadPageAdapter;
    private List<TuJiDownLoadFragment> tuJiFragments = new ArrayList<>();

    private ImageView mIvDownLoad;

    /**
     * 0-based index of the page that a download saves, updated on each page change.
     */
    private int mSelectedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.color_000000));
        setContentView(R.layout.hj_tu_ji_down_load);
        initIntent();
        initView();
        bindData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initIntent() {
        Intent intent = getIntent();
        mCurPosition = intent.getStringExtra("currentPosition");
        mAllSize = intent.getStringExtra("allPosition");
        mUrl = intent.getStringExtra("url");
        mNewsDetail = intent.getParcelableExtra("detail");
        // If the extra is null or not a number, the error is only logged and the index keeps its
        // default of 0. "3" gives 2, and "0" is clamped to 0.
        try {
            // currentPosition从1开始计数，页面索引从0开始
            mSelectedPosition = Math.max(0, Integer.parseInt(mCurPosition) - 1);
        } catch (Exception e) {
            LogProxy.i(TAG, e.getMessage());
        }
    }

    private void initView() {
        mVp = findViewById(R.id.vp_tuji_download);
        mTvCurPosition = findViewById(R.id.tv_download_current_position);
        mTvAllPosition = findViewById(R.id.tv_download_all);
        mIvDownLoad = findViewById(R.id.iv_download);
        mIvDownLoad.setOnClickListener(mNoDouClick);

    }

    private void bindData() {
        mTvCurPosition.setText(mCurPosition);
        mTvAllPosition.setText(mAllSize);
        tuJiFragments.clear();
        // A null picture list gives zero fragments and an empty pager.
        int size = (mNewsDetail.getTuji_pics() == null ? 0 : mNewsDetail.getTuji_pics().size());
        for (int i = 0; i < size; i++) {
            // Each fragment gets its own index and the full detail object.
            TuJiDownLoadFragment downLoadFragment = TuJiDownLoadFragment.newInstance(i, mNewsDetail);
            downLoadFragment.setOnTapListener(new TuJiDownLoadFragment.OnTapListener() {
                @Override
                public void onTabListnener() {
                    // A tap on any picture closes the gallery.
                    finish();
                }
            });
            tuJiFragments.add(downLoadFragment);
        }
        tuJiDownLoadPageAdapter = new TuJiDownLoadPageAdapter(getSupportFragmentManager(), tuJiFragments);
        mVp.setAdapter(tuJiDownLoadPageAdapter);
        // Turns the 1-based extra into a page index, so "3" opens page 2.
        mVp.setCurrentItem(Integer.parseInt(mCurPosition) - 1);
        mVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the download target and the 1-based counter in step with the visible page.
                mSelectedPosition = position;
                mTvCurPosition.setText(String.valueOf(position + 1));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public String getTitleName() {
        return "图片下载";
    }

    NoDoubleClickListener mNoDouClick = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            if (v.getId() == R.id.iv_download) {// 下载
                showProgressDialog();
                // The fragment list is in page order, so the selected page index picks the visible
                // picture's fragment.
                TuJiDownLoadFragment tuJiDownLoadFragment = tuJiFragments.get(mSelectedPosition);
                ImageView ivContent = tuJiDownLoadFragment.getmIvContent();
                if (ivContent != null) {
                    boolean saving = CommonUtil.getInstance().saveBmp2Gallery(TuJiDownLoadActivity.this, BitmapUtil.drawable2Bitmap(ivContent.getDrawable()),
                            new ISavePic() {
                                @Override
                                public void onScanCompleted() {
                                    // The dialog and the toast touch views, so they are posted to
                                    // the UI thread whatever thread delivers the scan callback.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideProgressDialog();
                                            IcityToast.getInstance().showToastShort(TuJiDownLoadActivity.this, ResourcesUtil.getString(TuJiDownLoadActivity.this, R.string.hj_down_success));
                                        }
                                    });
                                }
                            });
                    // Nothing was written, so no scan callback will hide the dialog.
                    if (!saving) {
                        hideProgressDialog();
                    }
                } else {
                    // The fragment has no image view, so nothing is saved and the dialog is closed
                    // here.
                    hideProgressDialog();
                }
            }
        }
    };
}
