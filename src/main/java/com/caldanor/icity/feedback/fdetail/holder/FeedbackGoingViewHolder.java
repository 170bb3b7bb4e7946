/*
 * Binds an in-progress feedback step row. Status, date and content text come from a
 * FeedbackGoingBean. The in-progress tip is shown and the finished tip is hidden. A top connector
 * line is hidden when the bean's change flag is set.
 */
package com.caldanor.icity.feedback.fdetail.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.icity.feedback.R;
import com.caldanor.icity.feedback.fdetail.Visitable;
import com.caldanor.icity.feedback.fdetail.bean.FeedbackGoingBean;

public class FeedbackGoingViewHolder extends BaseViewHolder {
    TextView tvStatus;
    TextView tvDate;
    TextView tvContent;
    ImageView ivOverTip;
    ImageView ivTip;
    View topLine;
    public FeedbackGoingViewHolder(View itemView) {
        super(itemView);
        tvStatus = (TextView) itemView.findViewById(R.id.tv_item_feedback_detail_current_status);
        tvDate = (TextView) itemView.findViewById(R.id.tv_item_feedback_detail_time);
        tvContent = (TextView) itemView.findViewById(R.id.tv_item_feedback_detail_description);
        ivOverTip = (ImageView) itemView.findViewById(R.id.iv_feedback_detail_feedback_progress_going_over_tip);
        ivTip = (ImageView) itemView.findViewById(R.id.iv_feedback_detail_feedback_progress_going_tip);
        topLine = (View)itemView.findViewById(R.id.view_feedback_detail_feedback_progress_going_top_line);
    }

    @Override
    public void onBindViewHolder(Visitable bean) {
        // Throws ClassCastException if the adapter hands this holder any other bean type.
        FeedbackGoingBean b = (FeedbackGoingBean)bean;
        tvStatus.setText(b.getStatus());
        tvDate.setText(b.getDate());
        tvContent.setText(b.getContent());
        // Both tips are set on every bind because RecyclerView reuses holders; otherwise a
        // recycled row could keep another row's icon.
        ivTip.setVisibility(View.VISIBLE);
        ivOverTip.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the line's space, so the row layout is the same
        // whichever way the flag goes.
        if (b.isChangeFlag()) {
            topLine.setVisibility(View.INVISIBLE);
        } else {
            topLine.setVisibility(View.VISIBLE);
        }
    }
}
