/*
 * Contract for loading the image at a uri into a given ImageView.
 */
package com.elvotix.yhb.rximagepicker.rximagepicker_extension.engine

import android.content.Context
import android.net.Uri
import android.widget.ImageView

/***
 * @desc  图片加载引擎，由接入方实现（如 Glide）
 */
interface ImageEngine {
    fun loadImage(context: Context, imageView: ImageView, uri: Uri)
}
