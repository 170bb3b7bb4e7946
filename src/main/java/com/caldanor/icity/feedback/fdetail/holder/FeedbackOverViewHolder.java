/*
 * Binds a finished feedback step row and wires its again-action text. A click sends an app-local
 * broadcast with action "feedback_detail_action", carrying the bean's apply id, id and theme. Any
 * receiver registered for that action in the same process gets it.
 */
package com.caldanor.icity.feedback.fdetail.holder;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.feedback.R;
import com.caldanor.icity.feedback.fdetail.Visitable;
import com.caldanor.icity.feedback.fdetail.bean.FeedbackOverBean;

public class FeedbackOverViewHolder extends BaseViewHolder {
    TextView tvStatus;
    TextView tvDate;
    TextView tvContent;
    TextView tvAgain;
    public FeedbackOverViewHolder(View itemView) {
        super(itemView);
        tvStatus = (TextView) itemView.findViewById(R.id.tv_item_feedback_detail_current_status);
        tvDate = (TextView) itemView.findViewById(R.id.tv_item_feedback_detail_time);
        tvContent = (TextView) itemView.findViewById(R.id.tv_item_feedback_detail_description);
        tvAgain = (TextView) itemView.findViewById(R.id.tv_item_feedback_detail_feedback_again);
    }

    @Override
    public void onBindViewHolder(Visitable bean) {
        // Declared final so the click listener created below can capture it.
        final FeedbackOverBean b = (FeedbackOverBean)bean;
        tvStatus.setText(b.getStatus());
        tvDate.setText(b.getDate());
        tvContent.setText(b.getContent());
        // A new listener replaces the old one on each bind, so a recycled row always sends the ids
        // of the bean it currently shows.
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // LocalBroadcastManager delivers only within this app process; note that the
                // bean's theme goes out under the key title.
                Intent intent = new Intent("feedback_detail_action");
                intent.putExtra("applyId", b.getApplyId());
                intent.putExtra("id", b.getId());
                intent.putExtra("title", b.getTheme());
                LocalBroadcastManager.getInstance(BaseApplication.getInstance()).sendBroadcast(intent);
            }
        });
    }
}
