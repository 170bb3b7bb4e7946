/*
 * Light variant of the black toast style: light grey background, translucent black text.
 */
package com.caldanor.icity.base.view.toast.style;

public class ToastWhiteStyle extends ToastBlackStyle {
  @Override
  public int getBackgroundColor() {
    return 0xffeaeaea;
  }

  @Override
  public int getTextColor() {
    return 0xbb000000;
  }
}
