/*
 * Declares the direct_jump marker string and a single-string callback.
 */
package com.caldanor.comp_user_center.userinfo;

/**
 * 这个界面是单独跳转过来的
 */
public interface DirectJumpInterface {
  String DIRECT_JUMP = "direct_jump";
  void onNecessaryDataGet(String errorMsg);
}
