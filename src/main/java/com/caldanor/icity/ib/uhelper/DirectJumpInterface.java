package com.caldanor.icity.ib.uhelper;

/**
 * 直接跳转接口
 * 需要在创建时接收必要数据的页面，需要实现该接口
 */
public interface DirectJumpInterface {
    /**
     * Value of an extra or flag that target pages can check.
     */
    String DIRECT_JUMP = "direct_jump";

    /**
     * Called on the main thread with the response's data field, which is empty if absent.
     */
    void onNecessaryDataGet(String necessaryData);
}
