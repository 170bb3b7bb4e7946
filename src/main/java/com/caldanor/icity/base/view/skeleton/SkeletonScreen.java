/*
 * Show/hide contract shared by both skeleton screen types.
 */
package com.caldanor.icity.base.view.skeleton;

/**
 * 骨架屏：数据加载前显示占位布局
 */
public interface SkeletonScreen {
    void show();

    void hide();
}
