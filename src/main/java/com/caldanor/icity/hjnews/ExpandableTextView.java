/*
 * Shows a text with a toggle beneath it and collapses any text longer than four lines. setText
 * marks the view for a fresh line count. The next onMeasure first measures without a limit; if the
 * text needs more than four lines, it measures again with the cap and shows the toggle. The
 * toggle's click listener flips mCollapsed and swaps the line limit and label without recounting
 * lines.
 */
package com.caldanor.icity.hjnews;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * 评论内容控件：文字超过 MAX_COLLAPSED_LINES 行时先折叠显示，下方的“全文/收起”用于展开和收起。
 * 点击文字区域由整个控件的点击监听处理（列表用它弹出操作）。
 */
public class ExpandableTextView extends LinearLayout {

    private static final int MAX_COLLAPSED_LINES = 4;

    private TextView mTvContent;
    private TextView mTvToggle;
    /**
     * 是否处于折叠状态
     */
    private boolean mCollapsed = true;
    /**
     * 文字变化后，下一次测量时重新判断是否需要折叠
     */
    private boolean mRelayout;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    /**
     * Builds both children in code: a 15sp content view that fills the width, and a 14sp toggle
     * that stays hidden until onMeasure finds overflow.
     */
    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTvContent = new TextView(context);
        mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(mTvContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mTvToggle = new TextView(context);
        mTvToggle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTvToggle.setTextColor(ContextCompat.getColor(context, R.color.color_FE952C));
        mTvToggle.setText(R.string.hj_expand_all);
        mTvToggle.setVisibility(GONE);
        mTvToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click changes only maxLines and the label; mRelayout stays false, so onMeasure
                // keeps the toggle visible and skips the line count.
                mCollapsed = !mCollapsed;
                mTvContent.setMaxLines(mCollapsed ? MAX_COLLAPSED_LINES : Integer.MAX_VALUE);
                mTvToggle.setText(mCollapsed ? R.string.hj_expand_all : R.string.hj_expand_collapse);
            }
        });
        addView(mTvToggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(CharSequence text) {
        // Every new text starts collapsed, and mRelayout forces a recount; without it, a reused
        // view would keep the toggle visibility of its previous text.
        mCollapsed = true;
        mRelayout = true;
        mTvToggle.setText(R.string.hj_expand_all);
        mTvContent.setText(text);
    }

    public void setText(CharSequence text, int color) {
        // The colour is applied first, because setText only resets state and sets the text.
        mTvContent.setTextColor(color);
        setText(text);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ordinary passes, including those after a toggle click, measure normally with the current
        // limit.
        if (!mRelayout) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        mRelayout = false;
        // 先不限行数测量，得到完整文字的行数
        mTvToggle.setVisibility(GONE);
        // Counts lines with no limit. With 6 lines, which exceed 4, the view is capped at 4 and
        // measured again so its height includes the now-visible toggle; with 3 lines it returns
        // after the first pass and the toggle stays hidden.
        mTvContent.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mTvContent.getLineCount() <= MAX_COLLAPSED_LINES) {
            return;
        }
        mTvContent.setMaxLines(MAX_COLLAPSED_LINES);
        mTvToggle.setVisibility(VISIBLE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
