/*
 * Binds the photo-description row. It shows the additional label when the bean is marked added. It
 * also rebuilds a row of square, center-cropped images, one per photo path, each loaded through
 * PictureUtils.
 */
package com.caldanor.icity.feedback.fdetail.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.glide.PictureUtils;
import com.caldanor.icity.feedback.R;
import com.caldanor.icity.feedback.fdetail.Visitable;
import com.caldanor.icity.feedback.fdetail.bean.FeedbackPhotoDescrBean;

import java.util.List;

public class FeedbackPhotoDescriViewHolder extends BaseViewHolder {
    Context mContext;
    TextView tvAdditional;
    LinearLayout llParent;

    public FeedbackPhotoDescriViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        tvAdditional = (TextView) itemView.findViewById(R.id.tv_item_feedback_detail_question_photo_description_additional);
        llParent = (LinearLayout) itemView.findViewById(R.id.ll_item_feedback_detail_question_photo_description);
    }

    @Override
    public void onBindViewHolder(Visitable bean) {
        FeedbackPhotoDescrBean b = (FeedbackPhotoDescrBean)bean;
        // Visibility is set in both branches because the holder is reused for other items.
        if (b.isAdded()) {
            tvAdditional.setVisibility(View.VISIBLE);
        } else {
            tvAdditional.setVisibility(View.GONE);
        }
        List<String> list = b.getPhotos();
        // Removing first is needed because binding appends views; without it a rebound holder
        // would stack images from earlier binds.
        if (list != null && list.size() > 0) {
            llParent.removeAllViews();
            // Side length is the screen width minus 63dp converted to px, split four ways with
            // integer division. For example, on a 1080px screen where 63dp is 189px, this gives
            // (1080-189)/4 = 222px.
            int picWidth = (DeviceUtil.getDeviceScreenWidth(BaseApplication.getInstance()) - DeviceUtil.dpTopx(BaseApplication.getInstance(),63)) / 4;
            for (int i = 0; i < list.size(); i++) {
                ImageView iv = new ImageView(mContext);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(picWidth, picWidth);
                if (i > 0) {
                    // The 22 is in raw pixels, as LayoutParams margins are, and the first image
                    // gets no left margin.
                    params.leftMargin = 22;
                }
                iv.setLayoutParams(params);
                PictureUtils.loadPictureIntoView(mContext, list.get(i), iv);
                llParent.addView(iv);
            }
        }
    }
}
