/*
 * Declares the two callbacks that report whether a bind or reset-bind mail send succeeded, with
 * the error message when it failed.
 */
package com.caldanor.comp_user_center.safecenter.bindmail;

/**
 * 绑定邮箱页面交互事件监听
 */
public interface MailBindMainListener {
    interface MailModifyListener {
        void onMailReseted(boolean success, String errorMsg);//重置绑定邮箱发送成功或者失败
    }

    interface MailNoBindListener {
        void onMailSended(boolean success, String errorMsg);//绑定发送成功或者失败
    }
}
