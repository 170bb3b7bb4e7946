/*
 * Callbacks a main screen offers to others: show or hide a loading dialog, run a task after a
 * delay, and return message counts.
 */
package com.caldanor.icity.ib;

public interface MainEventListener {

    /**
     * 显示载入弹窗
     */
    void showLoadingDialog();

    /**
     * 隐藏载入弹窗
     */
    void hideLoadingDialog();

    void postRunnable(Runnable runnable, long delay);

    /**
     * 获取消息数
     */
    public int[] getMessageCount(int count);
}
