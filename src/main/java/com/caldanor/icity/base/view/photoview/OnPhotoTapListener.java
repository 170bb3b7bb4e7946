/*
 * Callback contract for taps on the photo, delivering the view and the tap position as fractions.
 */
package com.caldanor.icity.base.view.photoview;

import android.widget.ImageView;

/**
 * 点击图片区域的回调，x、y为点击位置在图片中的比例(0~1)
 */
public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
