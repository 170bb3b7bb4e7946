/*
 * Binds an evaluation row with a resolved choice and an unsolved choice. The bean's isEvaluate
 * value picks the highlight: 0 shows both as plain, 1 highlights resolved and 2 highlights
 * unsolved. While the value is 0, tapping a choice sends the local broadcast ai_assistant_evaluate
 * with 1 or 2 and the bean's own position. This holder never changes isEvaluate itself, so the
 * highlight changes only when a later bind sees a new value. The last row gets the same
 * city-dependent bottom padding as the other rows.
 */
package com.caldanor.icity.feedback.aiassistant.holder;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.feedback.R;
import com.caldanor.icity.feedback.aiassistant.Visitable;
import com.caldanor.icity.feedback.aiassistant.bean.UserEvaluateServiceBean;

import java.util.List;

public class UserEvaluateServiceViewHolder extends BaseViewHolder {
    /**
     * Each choice is a clickable layout holding an icon and a label; both are recoloured together
     * by setEvaluateStatus.
     */
    LinearLayout llResolved, llUnSolved;
    ImageView ivResolved, ivUnSolved;
    TextView tvResolved, tvUnSolved;
    View vLine;

    /**
     * Looks up the choice views and the divider once, when the holder is created.
     */
    public UserEvaluateServiceViewHolder(View itemView) {
        super(itemView);
        llResolved = (LinearLayout) itemView.findViewById(R.id.ll_ai_assistant_resolved);
        ivResolved = (ImageView) itemView.findViewById(R.id.iv_item_ai_assistant_evaluate_resolved);
        tvResolved = (TextView) itemView.findViewById(R.id.tv_item_ai_assistant_evaluate_resolved);
        llUnSolved = (LinearLayout) itemView.findViewById(R.id.ll_ai_assistant_unsolved);
        ivUnSolved = (ImageView) itemView.findViewById(R.id.iv_item_ai_assistant_evaluate_unsolved);
        tvUnSolved = (TextView) itemView.findViewById(R.id.tv_item_ai_assistant_evaluate_unsolved);
        vLine = itemView.findViewById(R.id.view_item_ai_assistant_left_evaluate_line);
        // The divider is drawn in a software layer instead of a hardware one.
        vLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public void onBindViewHolder(List<Visitable> data, int position) {
        final UserEvaluateServiceBean bean = (UserEvaluateServiceBean) data.get(position);
        // Colours are applied from the bean's current status on every bind, because the views may
        // be recycled from a row with another status.
        setEvaluateStatus(bean.getIsEvaluate());

        // Listeners are replaced on each bind so they always refer to this row's bean.
        llResolved.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isEvaluate is read at tap time, so once the row holds 1 or 2 further taps do
                // nothing.
                if (bean.getIsEvaluate() == 0) {
                    Intent evaluateIntent = new Intent("ai_assistant_evaluate");
                    evaluateIntent.putExtra("ai_assistant_evaluate", 1);
                    // The position sent is the one stored on the bean, not the adapter position
                    // passed to this bind.
                    evaluateIntent.putExtra("ai_assistant_evaluate_position", bean.getPosition());
                    // Sent through the application-level LocalBroadcastManager, so receivers in
                    // this app process get it.
                    LocalBroadcastManager.getInstance(BaseApplication.getInstance()).sendBroadcast(evaluateIntent);
                }
            }
        });

        llUnSolved.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.getIsEvaluate() == 0) {
                    Intent evaluateIntent = new Intent("ai_assistant_evaluate");
                    // 2 is the unsolved choice, matching status 2 in setEvaluateStatus.
                    evaluateIntent.putExtra("ai_assistant_evaluate", 2);
                    evaluateIntent.putExtra("ai_assistant_evaluate_position", bean.getPosition());
                    LocalBroadcastManager.getInstance(BaseApplication.getInstance()).sendBroadcast(evaluateIntent);
                }
            }
        });

        // 39 dp in pixels; padding is cleared first so a recycled view drops any earlier last-row
        // padding.
        int offset = (int) DeviceUtil.dp2px(llUnSolved.getContext(), 39);
        itemView.setPadding(0, 0, 0, 0);
        if (position == data.size() - 1) {
            String cityCode = BaseApplication.getUserInfo().getCityCode();
            if (!TextUtils.isEmpty(cityCode) && cityCode.equals("370100")){
                itemView.setPadding(0, 0, 0, offset);
            }
        }
    }

    /**
     * Maps status 0, 1 or 2 to the tint of both icons and labels. Any other value changes nothing,
     * so the views keep the colours of an earlier bind.
     */
    private void setEvaluateStatus(int evaluateStatus) {
        // Not yet evaluated: both icons lose their tint and both labels use color_333333.
        if (evaluateStatus == 0) {
            ivResolved.setColorFilter(null);
            tvResolved.setTextColor(ResourcesUtil.getColor(BaseApplication.getInstance(), R.color.color_333333));
            ivUnSolved.setColorFilter(null);
            tvUnSolved.setTextColor(ResourcesUtil.getColor(BaseApplication.getInstance(), R.color.color_333333));
        } else if (evaluateStatus == 1) {
            ivResolved.setColorFilter(Color.parseColor("#fe952c"));
            tvResolved.setTextColor(ResourcesUtil.getColor(BaseApplication.getInstance(), R.color.color_FE952C));
            ivUnSolved.setColorFilter(null);
            tvUnSolved.setTextColor(ResourcesUtil.getColor(BaseApplication.getInstance(), R.color.color_333333));
        } else if (evaluateStatus == 2) {
            ivResolved.setColorFilter(null);
            tvResolved.setTextColor(ResourcesUtil.getColor(BaseApplication.getInstance(), R.color.color_333333));
            ivUnSolved.setColorFilter(Color.parseColor("#fe952c"));
            tvUnSolved.setTextColor(ResourcesUtil.getColor(BaseApplication.getInstance(), R.color.color_FE952C));
        }
    }
}
