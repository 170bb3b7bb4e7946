// Stand-in for the Umeng share SDK (not served by any registry): the stand-in always signs in
// directly, so the setting changes nothing.
package com.umeng.socialize;

public class UMShareConfig {

    public UMShareConfig isNeedAuthOnGetUserInfo(boolean needAuth) {
        return this;
    }
}
