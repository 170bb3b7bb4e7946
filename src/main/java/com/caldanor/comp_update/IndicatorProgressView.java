/*
 * Shows a progress bar with a percentage label that slides above it, so that the label's centre
 * follows the filled end of the bar. The constructor inflates the layout into this view. The first
 * layout pass stores the label and bar widths. updateProgress then uses those stored widths to
 * compute the label's left margin and text. Calls made before any layout see both widths as zero,
 * so the label is placed as if it had no width.
 */
package com.caldanor.comp_update;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caldanor.icity.base.util.DeviceUtil;

public class IndicatorProgressView extends LinearLayout {
    private ProgressBar mProgressBar;
    private TextView mTvDes;
    private TextView mTvProgress;
    /**
     * Label width in pixels, read once from the first layout that gives a non-zero value; later
     * width changes, such as longer text, are not picked up.
     */
    private int tvIndicatorWidth;
    private int progressBarWidth;

    public IndicatorProgressView(Context context) {
        this(context, null);
    }

    public IndicatorProgressView( Context context,  AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorProgressView( Context context,  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.update_layout_indicator_progress_view, this, true);
        mProgressBar = findViewById(R.id.pb_downloading);
        mTvProgress = findViewById(R.id.tv_indicator_progress_num);
        mTvDes = findViewById(R.id.tv_indicator_progress_text);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Each width is read only while it is still zero, so the first non-zero size sticks for
        // the life of the view.
        if (tvIndicatorWidth == 0) {
            tvIndicatorWidth = mTvProgress.getWidth();
        }
        if (progressBarWidth == 0) {
            progressBarWidth = mProgressBar.getWidth();
        }
    }

    public void setProgressTip(String tip) {
        mTvDes.setText(tip);
    }

    public void updateProgress(int progress) {
        mProgressBar.setProgress(progress);
        // Example at 3x density: 22dp gives 66px, the x position that 0% maps to.
        int halfDp22 = DeviceUtil.dpTopx(getContext(), 22);// 箭头距左侧的距离
        LinearLayout.LayoutParams layoutParams = (LayoutParams) mTvProgress.getLayoutParams();
        // 设置进度为0时tv不要超出布局  halfDp22>=tvWidth/2-->
        // 当进度为0时设置剧左侧的距离 halfDp22-tvWidth/2 和 进度为0时箭头距左侧的距离一样
        if (progress == 0) {
            // At 0% the margin is set only when half the label fits inside the 22dp offset;
            // otherwise the margin from the previous call is left as it was.
            if (halfDp22 >= tvIndicatorWidth / 2) {
                layoutParams.leftMargin = halfDp22 - tvIndicatorWidth / 2;
            }
        } else {
            // 设置距左侧的距离 箭头距左侧的距离 + 进度对应的的距离 - tv的一半距离
            layoutParams.leftMargin = halfDp22 +progressBarWidth * progress / 100 - tvIndicatorWidth / 2;
        }

        mTvProgress.setLayoutParams(layoutParams);
        // Re-lays out this view so the changed margin moves the label.
        requestLayout();
        mTvProgress.setText(progress + "%");
    }
}
