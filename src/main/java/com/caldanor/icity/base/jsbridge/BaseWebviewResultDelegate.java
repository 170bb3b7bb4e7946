package com.caldanor.icity.base.jsbridge;

import android.content.Intent;

// 原生调用h5页面，回调结果到h5页面的实现类
public interface BaseWebviewResultDelegate {

    /*
    * 处理activity回调结果
    * */
    void handleResult(int requestCode, int resultCode, Intent data);
}
