/*
 * Binds a loading row: it starts the frame animation set as the image's background. When the row
 * is last in the list and the user's city code is 370100, it also adds 39 dp of bottom padding.
 */
package com.caldanor.icity.feedback.aiassistant.holder;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.feedback.R;
import com.caldanor.icity.feedback.aiassistant.Visitable;

import java.util.List;

public class ResponseLoadingViewHolder extends BaseViewHolder {
    ImageView iv;

    public ResponseLoadingViewHolder(View itemView) {
        super(itemView);
        iv = (ImageView) itemView.findViewById(R.id.iv_ai_assistant_loading);
    }

    @Override
    public void onBindViewHolder(List<Visitable> data, int position) {
        // The background must be an AnimationDrawable or this cast throws; the null check covers
        // only a view with no background.
        AnimationDrawable animationDrawable = (AnimationDrawable) iv.getBackground();
        if (animationDrawable != null)
            animationDrawable.start();

        int offset = (int) DeviceUtil.dp2px(iv.getContext(), 39);
        // Reset before the check, because a recycled view may still carry last-row padding from
        // another position.
        itemView.setPadding(0, 0, 0, 0);
        if (position == data.size() - 1) {
            String cityCode = BaseApplication.getUserInfo().getCityCode();
            if (!TextUtils.isEmpty(cityCode) && cityCode.equals("370100")){
                itemView.setPadding(0, 0, 0, offset);
            }
        }
    }
}
