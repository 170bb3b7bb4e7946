/*
 * Nests a callback taking a boolean result and a message string.
 */
package com.caldanor.comp_user_center.userinfo;

public interface AccountSetListener {

  interface AccountSetCallback {

    void onAccountCallback(boolean result, String msg);
  }
}
