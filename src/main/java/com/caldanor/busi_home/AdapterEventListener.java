package com.caldanor.busi_home;

import com.caldanor.icity.ib.model.RightTabMenusBean;

/**
 * 类描述: 适配器事件接口类
 */
public interface AdapterEventListener<T> {

    /**
     * 轮播图item点击事件
     *
     * @param item
     * @param position
     */
    void onBannerClick(T item, int position, int index, String bannerIMgUrl);

    /**
     * 整张推荐图片点击事件
     */
    void onWholeImageClick(T item);

    /**
     * 轮播图item点击事件
     *
     * @param item
     * @param position
     */
    void onTopRobbon(T item, int position);

    /**
     * 颜谷应用item点击事件
     *
     * @param item
     * @param position
     */
    void onColorfulCardsClick(T item, int position);

    /**
     * 核心应用点击事件
     *
     * @param item
     * @param position
     */
    void onCoreOperationClick(T item, int position);

    /**
     * 重点应用点击事件
     *
     * @param item
     * @param position
     */
    void onKeyAppsClick(T item, int position);

    /**
     * five别栏位专用点击事件
     *
     * @param item
     * @param position
     * @param keyApps
     */
    void onNewTypeAppsClick(T item, int position, String keyApps);

    /**
     * 果冻样式的应用点击事件
     *
     * @param fromHead
     * @param item
     * @param position
     */
    void onNewStyleAppsClick(boolean fromHead, T item, int position);

    /*
     * 领实惠
     * */
    void onBonusInteracitonClick(T item, int position);

    /**
     * 新闻点击事件
     *
     * @param item
     * @param position
     */
    void onNewsClick(T item, int position);

    /**
     * 新活动点击事件
     *
     * @param item
     * @param position
     */
    void onNewActivityClick(T item, int position);

    /**
     * 垂直组件点击事件
     *
     * @param item
     * @param position
     */
    void onOperationVerticalClick(T item, int position);

    /**
     * 推荐点击事件
     *
     * @param item
     */
    void onRecommendClick(T item);

    /**
     * 我的收藏 点击事件
     *
     * @param collect
     * @param item
     * @param position
     */
    void onCollectionClick(boolean collect, T item, int position);

    /**
     * 多彩广场活动点击事件
     *
     * @param collect
     * @param item
     * @param position
     */
    void onColorfulCityClick(boolean collect, T item, int position);

    /**
     * 快捷方式
     *
     * @param fromHead
     * @param item
     * @param position
     */
    void onShortCutClick(boolean fromHead, T item, int position, String moduleType);

    /**
     * 质量码的主要点击事件
     *
     * @param item
     * @param position
     */
    void onQualityCodeClick(T item, int position);

    /**
     * 分享
     *
     * @param bean
     */
    void onMenuShareClick(RightTabMenusBean bean);

    /**
     * 扫一扫
     *
     * @param bean
     */
    void onMenuScanClick(RightTabMenusBean bean);

    /**
     * 质量码下面的点击事件
     *
     * @param item
     * @param position
     * @param type
     */
    void onQualityCodeBottomClick(T item, int position, String type);
}
