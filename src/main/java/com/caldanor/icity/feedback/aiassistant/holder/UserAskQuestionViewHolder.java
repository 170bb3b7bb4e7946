/*
 * Binds a row that shows the user's question from a UserAskQuestionBean. It adds 39 dp of bottom
 * padding when the row is last in the list and the user's city code is 370100.
 */
package com.caldanor.icity.feedback.aiassistant.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.feedback.R;
import com.caldanor.icity.feedback.aiassistant.Visitable;
import com.caldanor.icity.feedback.aiassistant.bean.UserAskQuestionBean;

import java.util.List;

public class UserAskQuestionViewHolder extends BaseViewHolder {
    TextView tvQuestion;

    public UserAskQuestionViewHolder(View itemView) {
        super(itemView);
        tvQuestion = (TextView) itemView.findViewById(R.id.tv_item_ai_assistant_right);
    }

    @Override
    public void onBindViewHolder(List<Visitable> data, int position) {
        // The item at this position must be a UserAskQuestionBean or the cast throws.
        UserAskQuestionBean bean = (UserAskQuestionBean) data.get(position);
        tvQuestion.setText(bean.getQuestion());

        int offset = (int) DeviceUtil.dp2px(tvQuestion.getContext(), 39);
        // Reset first so a recycled view does not keep last-row padding it had at another
        // position.
        itemView.setPadding(0, 0, 0, 0);
        if (position == data.size() - 1) {
            String cityCode = BaseApplication.getUserInfo().getCityCode();
            if (!TextUtils.isEmpty(cityCode) && cityCode.equals("370100")){
                itemView.setPadding(0, 0, 0, offset);
            }
        }
    }
}
