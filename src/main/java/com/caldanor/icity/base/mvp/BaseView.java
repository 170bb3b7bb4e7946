package com.caldanor.icity.base.mvp;

/**
 * MVP 中 View 的基础接口，P 为对应的 Presenter
 */
public interface BaseView<P> {
}
