/*
 * Collects integer result codes as named constants, each named after its own value. Only two carry
 * a description: 103000 for a token obtained and 200020 for a user-cancelled authorization.
 * MobileQuickLoginImpl.handleResult compares the SDK result code against these same two values as
 * literals. It maps 103000 to a token callback and 200020 to a cancel callback. Every other value,
 * including all the other codes listed here, ends in the error callback there.
 */
package com.caldanor.comp_user_center.loginregister.quicklogin;

public class MobileQuickLoginResultCode {
    /**
     * Codes fall into 102xxx, 103xxx, 105xxx and 200xxx groups; a lookup against a code that is
     * not listed simply finds no constant.
     */
    public static final int CODE_200005 = 200005;

    public static final int CODE_200010 = 200010;

    /**
     * 用户取消授权
     */
    public static final int CODE_200020 = 200020;

    public static final int CODE_200021 = 200021;

    public static final int CODE_200022 = 200022;

    public static final int CODE_200023 = 200023;

    public static final int CODE_200024 = 200024;

    public static final int CODE_200025 = 200025;

    public static final int CODE_200026 = 200026;

    public static final int CODE_200027 = 200027;

    public static final int CODE_200038 = 200038;

    public static final int CODE_200039 = 200039;

    public static final int CODE_200040 = 200040;

    public static final int CODE_200048 = 200048;

    public static final int CODE_200050 = 200050;

    public static final int CODE_200060 = 200060;

    public static final int CODE_102102 = 102102;


    public static final int CODE_102507 = 102507;

    /**
     * 获取token成功
     */
    public static final int CODE_103000 = 103000;

    public static final int CODE_103101 = 103101;

    public static final int CODE_103102 = 103102;

    public static final int CODE_103108 = 103108;

    public static final int CODE_103109 = 103109;

    public static final int CODE_103111 = 103111;

    public static final int CODE_103119 = 103119;

    public static final int CODE_103125 = 103125;

    public static final int CODE_103203 = 103203;

    public static final int CODE_103211 = 103211;

    public static final int CODE_103901 = 103901;

    public static final int CODE_103902 = 103902;

    public static final int CODE_103911 = 103911;

    public static final int CODE_105001 = 105001;

    public static final int CODE_105002 = 105002;

    public static final int CODE_105003 = 105003;

    public static final int CODE_105021 = 105021;

    public static final int CODE_105302 = 105302;

}
