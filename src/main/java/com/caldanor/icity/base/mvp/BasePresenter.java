package com.caldanor.icity.base.mvp;

/**
 * MVP 中 Presenter 的基础接口，V 为对应的 View
 */
public interface BasePresenter<V> {
    // 开始订阅数据
    void subscribe();

    // 取消订阅，页面销毁时调用
    void unSubscribe();
}
