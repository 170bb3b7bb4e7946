package com.caldanor.icity.ib.util;

import com.caldanor.icity.base.util.glide.PictureUtils;

/**
 * ib 层调用的图片加载入口，与 base 的 PictureUtils 相同（loadPictureIntoView、loadGif 等静态方法直接继承）。
 */
public class IcityPUtils extends PictureUtils {
}
