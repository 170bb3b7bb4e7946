package com.caldanor.icity.base.interf;

/***
 *  页面可见状态监听
 */
public interface PageStateListener {
    //页面变为可见
    void onGotoVisible();

    //页面变为不可见
    void onGotoInvisible();
}
