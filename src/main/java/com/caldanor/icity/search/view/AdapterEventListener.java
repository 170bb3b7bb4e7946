/*
 * Callbacks that a home-page adapter raises when a banner, collection, shortcut, operation,
 * activity or recommendation card is tapped, passing the tapped HomePageItemBean plus a position
 * or selection flag.
 */
package com.caldanor.icity.search.view;

import com.caldanor.icity.search.model.HomePageItemBean;

/**
 * 首页事件的监听
 */

public interface AdapterEventListener {
    void onBannerClick(HomePageItemBean data, int position);

    void onCollectionClick(boolean isSelect, HomePageItemBean cardData);

    void onShortCutClick(boolean isSelect, HomePageItemBean cardData);

    void onCoreOperationClick(HomePageItemBean cardData);

    void onOperationVerticalClick(HomePageItemBean cardData);

    void onNewActivityClick(HomePageItemBean cardData);

    void onRecommendClick(HomePageItemBean cardData);
}
