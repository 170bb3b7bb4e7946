/*
 * Loads remote or local images into views with Glide, and compresses a decoded image into a JPEG
 * file. Each load method builds RequestOptions for one display style: placeholder, circle crop,
 * rounded corners, top-rounded corners, original size or an animated transition. Every load is
 * bound to the given context through Glide.with, so the request follows that context's lifecycle.
 * A view that is not an ImageView receives the image as its background through a custom target.
 */
package com.caldanor.icity.base.util.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.LogProxy;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片加载（Glide）与压缩工具
 */
public class PictureUtils {
    private static final String TAG = "PictureUtils";

    public static void loadPictureIntoView(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * defaultRes 为占位及失败图，0 表示不设置；view 不是 ImageView 时图片设为其背景
     */
    public static void loadPictureIntoView(Context context, String url, View view, int defaultRes) {
        // One resource serves as both the placeholder and the error image.
        RequestOptions options = new RequestOptions().placeholder(defaultRes).error(defaultRes);
        if (view instanceof ImageView) {
            Glide.with(context).load(url).apply(options).into((ImageView) view);
        } else {
            // For other views, a CustomViewTarget sets the drawable as the background. Only the
            // clear, failure and ready callbacks are overridden, so the background changes at
            // those three points.
            Glide.with(context).load(url).apply(options).into(new CustomViewTarget<View, Drawable>(view) {
                @Override
                protected void onResourceCleared(@Nullable Drawable placeholder) {
                    getView().setBackground(placeholder);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    // A null error drawable leaves the current background in place.
                    if (errorDrawable != null) {
                        getView().setBackground(errorDrawable);
                    }
                }

                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    getView().setBackground(resource);
                }
            });
        }
    }

    /**
     * 图片作为 ViewGroup 的背景
     */
    public static void loadPictureIntoViewGroup(Context context, String url, ViewGroup viewGroup, int defaultRes) {
        // Delegates to the View overload, which always takes the background branch for a
        // ViewGroup, since a ViewGroup is never an ImageView.
        loadPictureIntoView(context, url, viewGroup, defaultRes);
    }

    public static void loadPictureIntoViewAndDefaut(Context context, String url, ImageView imageView,
                                                    int placeholderRes, int errorRes) {
        // Unlike the overloads above, the placeholder and error images are chosen separately.
        RequestOptions options = new RequestOptions().placeholder(placeholderRes).error(errorRes);
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /**
     * 圆形头像
     */
    public static void loadCircleCropIntoView(Context context, String url, ImageView imageView, int defaultRes) {
        // circleCropTransform crops the image to a circle centred on the image.
        RequestOptions options = RequestOptions.circleCropTransform().placeholder(defaultRes).error(defaultRes);
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /**
     * 圆角图片，radius 单位 dp
     */
    public static void loadCircleCornerIntoView(Context context, String url, ImageView imageView, int radius, int defaultRes) {
        // CenterCrop runs before the corner transform, so the corners are cut from the cropped
        // image that fills the view.
        RequestOptions options = new RequestOptions()
                .transform(new CenterCrop(), new RoundedCorners(DeviceUtil.dpTopx(context, radius)))
                .placeholder(defaultRes).error(defaultRes);
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /**
     * 仅上方两角为圆角，radius 单位 dp
     */
    public static void loadTopCircleCornerIntoView(Context context, String url, ImageView imageView, int radius, int defaultRes) {
        float corner = DeviceUtil.dp2px(context, radius);
        // GranularRoundedCorners takes top-left, top-right, bottom-right and bottom-left radii, so
        // only the top two corners are rounded.
        RequestOptions options = new RequestOptions()
                .transform(new CenterCrop(), new GranularRoundedCorners(corner, corner, 0, 0))
                .placeholder(defaultRes).error(defaultRes);
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /**
     * 城市 logo，按原比例完整显示
     */
    public static void loadCityLogoIntoView(Context context, String url, ImageView imageView) {
        // fitCenter scales the whole image into the view without cropping.
        Glide.with(context).load(url).apply(new RequestOptions().fitCenter()).into(imageView);
    }

    /**
     * 大图查看，按原始尺寸加载
     */
    public static void loadBigPictureIntoView(Context context, String url, ImageView imageView) {
        // SIZE_ORIGINAL skips downsampling to the view size, so a large image is decoded at full
        // resolution.
        Glide.with(context).load(url).apply(new RequestOptions().override(Target.SIZE_ORIGINAL)).into(imageView);
    }

    public static void loadGif(Context context, String url, ImageView imageView) {
        // asGif requests an animated GifDrawable instead of a static bitmap.
        Glide.with(context).asGif().load(url).into(imageView);
    }

    /**
     * 加载图片（url 或本地路径）并以 animId 动画显示
     */
    public static void loadPictureWithAnim(Context context, String path, ImageView imageView, int animId) {
        // animId names an animation resource that is applied to the view when the image arrives.
        Glide.with(context).load(path).transition(GenericTransitionOptions.with(animId)).into(imageView);
    }

    /**
     * 按 quality（0-100）把 srcPath 的图片压缩为 JPEG 写入 destPath，返回目标文件
     */
    public static File compressImage(String srcPath, String destPath, int quality) {
        File file = new File(destPath);
        // The whole source image is decoded at full size before it is compressed.
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
        if (bitmap == null) {
            // When decoding fails, nothing is written and the File for destPath is still returned,
            // so that file may be absent or may hold older content.
            return file;
        }
        try {
            // try-with-resources closes the stream even when compress or flush throws.
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                out.flush();
            }
        } catch (Exception e) {
            // A failure is only logged, and the same File is returned, possibly only partly
            // written.
            LogProxy.w(TAG, "compressImage: " + srcPath, e);
        }
        return file;
    }
}
