/*
 * Stacks a zoomable image view under a clipping-border view and gives both the same horizontal
 * padding, so the drawn frame matches the area that gets clipped. Clipping, rotation and bitmap
 * loading are all passed to the zoom view.
 */
package com.caldanor.icity.base.view.Clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class ClipImageLayout extends RelativeLayout {
	private ClipZoomImageView mZoomImageView;
	private ClipImageBorderView mClipImageView;
	/**
	 * clipImage图片边缘空出来的部分
	 */
	private int mHorizontalPadding = 60;
	/**
	 * One match-parent params object shared by both children, and reused when they are added
	 * again.
	 */
	ViewGroup.LayoutParams lp = new LayoutParams(
			LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	public ClipImageLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mZoomImageView = new ClipZoomImageView(context);
		mClipImageView = new ClipImageBorderView(context);
		this.addView(mZoomImageView,lp);
		this.addView(mClipImageView,lp);
		// 计算padding的px
		mHorizontalPadding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, mHorizontalPadding, getResources()
						.getDisplayMetrics());
		mZoomImageView.setHorizontalPadding(mHorizontalPadding);
		mClipImageView.setHorizontalPadding(mHorizontalPadding);
	}

	/**
	 * 对外公布设置边距的方法
	 *
	 * @param mHorizontalPadding
	 */
	public void setHorizontalPadding(int mHorizontalPadding)
	{
		// Unlike the constructor, this passes the value on with no dp conversion, so callers give
		// pixels.
		this.mHorizontalPadding = mHorizontalPadding;
		mZoomImageView.setHorizontalPadding(mHorizontalPadding);
		mClipImageView.setHorizontalPadding(mHorizontalPadding);
	}
	public Bitmap clip(){
		return mZoomImageView.clip();
	}
	public Bitmap rotate(int angle,Bitmap bitmap)
	{
		return mZoomImageView.rotate(angle,bitmap);
	}
	public void setBitmap(Bitmap bitmap)
	{
		mZoomImageView.setImageBitmap(bitmap);
	}
	public void setBitmapRotate(Bitmap bitmap)
	{
		// Both children are removed and added again in the same order, keeping the border view
		// drawn above the image before the new bitmap is set.
		this.removeAllViews();
		this.addView(mZoomImageView,lp);
		this.addView(mClipImageView,lp);
		mZoomImageView.setImageBitmap(bitmap);
	}
}
