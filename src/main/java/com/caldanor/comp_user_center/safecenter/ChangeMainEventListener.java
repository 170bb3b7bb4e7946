/*
 * Declares four nested callback interfaces for the safe center: change, change-next, safe-setting
 * get and set, and fingerprint. Every method except onAuthSuccess receives a success flag and a
 * tips or message string.
 */
package com.caldanor.comp_user_center.safecenter;

public interface ChangeMainEventListener {

    public interface ChangeListener{
        public void onGetPwdCallback(boolean success, String tips);
    }

    public interface ChangeNextListener{
        public void onGetVerifyCodeCallback(boolean success, String tips);
        public void onGetNewPhoneCallback(boolean success, String tips);
    }


    public interface SafeSettingListener{
        /**
         * Besides the success flag and message, the get callback passes isFind and isLogin as
         * strings.
         */
        public void onGetSafeSetting(boolean success, String msg, String isFind, String isLogin);

        public void onSetSafeSetting(boolean success, String tips);
    }


    public interface FingerprintSettingListener{
        public void onAuthSuccess();
    }
}
