/*
 * Styles a Material TabLayout in one pass when Builder.build() runs. The constructor sets the tab
 * colours, builds the selected-tab indicator, and gives each current tab a custom TextView sized
 * and weighted by its selection state. In follow mode a listener restyles tabs as the selection
 * changes; otherwise the styles from build time stay. All values come from the Builder, which the
 * helper keeps for later restyling.
 */
package com.caldanor.icity.base.view;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.google.android.material.tabs.TabLayout;

/**
 * TabLayout 样式工具：统一设置指示器、Tab文字颜色/大小/粗细和Tab间距
 */
public class TabLayoutHelper {
    private static final int DEFAULT_TEXT_SIZE = 14;

    private final Builder mBuilder;

    private TabLayoutHelper(Builder builder) {
        mBuilder = builder;
        TabLayout tabLayout = builder.tabLayout;
        tabLayout.setTabTextColors(builder.normalTextColor, builder.selectedTextColor);
        // The indicator takes the selected text colour.
        tabLayout.setSelectedTabIndicatorColor(builder.selectedTextColor);
        // When the indicator follows the text, it is not drawn at full tab width.
        tabLayout.setTabIndicatorFullWidth(!builder.followText);
        initIndicator(tabLayout);
        // Only the tabs present at build time are styled here.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            styleTab(tab, tab.isSelected());
        }
        if (builder.isFollowTablayout) {
            // 跟随TabLayout的选中状态刷新文字样式
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    styleTab(tab, true);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    styleTab(tab, false);
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
        }
    }

    private void initIndicator(TabLayout tabLayout) {
        // The indicator's slot height includes the top and bottom margins; for example, height 4
        // with margins 2 and 2 gives 8 px, and the inset leaves 4 px drawn.
        int height = mBuilder.indicatorHeight + mBuilder.indicatorMarginTop + mBuilder.indicatorMarginBottom;
        Drawable indicator = null;
        if (mBuilder.indicatorDrawable != 0) {
            indicator = ContextCompat.getDrawable(tabLayout.getContext(), mBuilder.indicatorDrawable);
        } else if (mBuilder.indicatorWidth > 0) {
            indicator = new GradientDrawable();
        }
        // LayerDrawable layer width and gravity exist only from API 23, so on older releases the
        // fixed width is not applied.
        if (indicator != null && mBuilder.indicatorWidth > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 固定宽度的指示器，在Tab内居中
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{indicator});
            layerDrawable.setLayerWidth(0, mBuilder.indicatorWidth);
            layerDrawable.setLayerGravity(0, Gravity.CENTER);
            indicator = layerDrawable;
        }
        // The inset is added only when a top or bottom margin makes the height grow. Left and
        // right margins alone do not trigger it.
        if (height > mBuilder.indicatorHeight) {
            if (indicator == null) {
                indicator = new GradientDrawable();
            }
            indicator = new InsetDrawable(indicator, mBuilder.indicatorMarginLeft, mBuilder.indicatorMarginTop,
                    mBuilder.indicatorMarginRight, mBuilder.indicatorMarginBottom);
        }
        if (indicator != null) {
            tabLayout.setSelectedTabIndicator(indicator);
        }
        // With no indicator height and no margins set, this is 0, which hides the indicator.
        tabLayout.setSelectedTabIndicatorHeight(height);
    }

    /**
     * 用自定义TextView显示Tab文字，以便选中和未选中时使用不同的字号与粗细
     */
    private void styleTab(TabLayout.Tab tab, boolean selected) {
        TextView textView;
        // A TextView set by an earlier call is reused, so the view setup and initTabView run once
        // per tab.
        if (tab.getCustomView() instanceof TextView) {
            textView = (TextView) tab.getCustomView();
        } else {
            textView = new TextView(mBuilder.tabLayout.getContext());
            // android.R.id.text1 is the id TabLayout looks for in a custom view to place the tab's
            // text.
            textView.setId(android.R.id.text1);
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine(true);
            // The selected state is listed first because a ColorStateList uses the first state set
            // that matches. The empty set matches every other state.
            textView.setTextColor(new ColorStateList(
                    new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                    new int[]{mBuilder.selectedTextColor, mBuilder.normalTextColor}));
            tab.setCustomView(textView);
            initTabView(tab.view);
        }
        int normalSize = mBuilder.normalTextSize > 0 ? mBuilder.normalTextSize : DEFAULT_TEXT_SIZE;
        // Unset sizes fall back: normal falls back to 14 sp, and selected falls back to normal. So
        // setting only selected to 16 gives 14 sp unselected and 16 sp selected.
        int selectedSize = mBuilder.selectedTextSize > 0 ? mBuilder.selectedTextSize : normalSize;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? selectedSize : normalSize);
        textView.setTypeface(selected && mBuilder.selectedBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    private void initTabView(View tabView) {
        // -1 keeps TabLayout's padding. A value of 0 or more replaces the start and end padding
        // and keeps the top and bottom.
        if (mBuilder.tabItemPadding >= 0) {
            ViewCompat.setPaddingRelative(tabView, mBuilder.tabItemPadding, tabView.getPaddingTop(),
                    mBuilder.tabItemPadding, tabView.getPaddingBottom());
        }
        if (mBuilder.tabItemMarginRight > 0) {
            ViewGroup.LayoutParams params = tabView.getLayoutParams();
            // The margin is applied only when the tab view has LinearLayout params; otherwise it
            // is skipped.
            if (params instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) params).rightMargin = mBuilder.tabItemMarginRight;
                tabView.setLayoutParams(params);
            }
        }
    }

    public static class Builder {
        /**
         * The TabLayout being styled. For the other fields, 0 means unset, except tabItemPadding,
         * where -1 does.
         */
        private final TabLayout tabLayout;
        private int indicatorHeight;
        private int indicatorWidth;
        private int indicatorDrawable;
        private int indicatorMarginLeft;
        private int indicatorMarginTop;
        private int indicatorMarginRight;
        private int indicatorMarginBottom;
        private int tabItemMarginRight;
        private int tabItemPadding = -1;
        private int normalTextColor;
        private int selectedTextColor;
        private int normalTextSize;
        private int selectedTextSize;
        private boolean selectedBold;
        private boolean isFollowTablayout;
        private boolean followText;

        public Builder(TabLayout tabLayout) {
            this.tabLayout = tabLayout;
        }

        // 指示器高度(px)
        public Builder setIndicatorHeight(int indicatorHeight) {
            this.indicatorHeight = indicatorHeight;
            return this;
        }

        // 指示器宽度(px)，不设置时与Tab(或文字)同宽
        public Builder setIndicatorWith(int indicatorWidth) {
            this.indicatorWidth = indicatorWidth;
            return this;
        }

        public Builder setIndicatorDrawable(int indicatorDrawable) {
            this.indicatorDrawable = indicatorDrawable;
            return this;
        }

        // 指示器外边距(px)
        public Builder setIndicatorMargin(int left, int top, int right, int bottom) {
            this.indicatorMarginLeft = left;
            this.indicatorMarginTop = top;
            this.indicatorMarginRight = right;
            this.indicatorMarginBottom = bottom;
            return this;
        }

        // TabItem右边距(px)
        public Builder setTabItemMarginRight(int tabItemMarginRight) {
            this.tabItemMarginRight = tabItemMarginRight;
            return this;
        }

        // TabItem左右内边距(px)，-1表示保持TabLayout默认值
        public Builder setTabItemPadding(int tabItemPadding) {
            this.tabItemPadding = tabItemPadding;
            return this;
        }

        public Builder setNormalTextColor(int normalTextColor) {
            this.normalTextColor = normalTextColor;
            return this;
        }

        public Builder setSelectedTextColor(int selectedTextColor) {
            this.selectedTextColor = selectedTextColor;
            return this;
        }

        // 未选中字号(sp)
        public Builder setNormalTextSize(int normalTextSize) {
            this.normalTextSize = normalTextSize;
            return this;
        }

        // 选中字号(sp)
        public Builder setSelectedTextSize(int selectedTextSize) {
            this.selectedTextSize = selectedTextSize;
            return this;
        }

        public Builder setSelectedBold(boolean selectedBold) {
            this.selectedBold = selectedBold;
            return this;
        }

        // 是否跟随TabLayout的选中切换刷新文字样式
        public Builder setIsFollowTablayout(boolean isFollowTablayout) {
            this.isFollowTablayout = isFollowTablayout;
            return this;
        }

        // Tab宽度倍数：Tab宽度由TabLayout按文字计算，此处保持一倍宽度
        public Builder setTabWidthTimes(int tabWidthTimes) {
            return this;
        }

        // 指示器宽度是否跟随文字宽度
        public Builder setFollowText(boolean followText) {
            this.followText = followText;
            return this;
        }

        public TabLayoutHelper build() {
            return new TabLayoutHelper(this);
        }
    }
}
