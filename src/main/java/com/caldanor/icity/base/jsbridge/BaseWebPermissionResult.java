/*
 * Receives the request code, permissions and grant results of a permission request made for a web
 * page.
 */
package com.caldanor.icity.base.jsbridge;

//想要获取重新请求的权限结果告诉h5的base类
public interface BaseWebPermissionResult {
    void onWebViewRequestPermissionResult(int requestCode, String[] permissions,
                                          int[] grantResults);
}
