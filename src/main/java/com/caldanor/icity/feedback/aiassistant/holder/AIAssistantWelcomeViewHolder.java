/*
 * Shows the welcome string of an AIAssistantWelcomeBean in the one TextView found at construction.
 */
package com.caldanor.icity.feedback.aiassistant.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.caldanor.icity.feedback.R;
import com.caldanor.icity.feedback.aiassistant.Visitable;
import com.caldanor.icity.feedback.aiassistant.bean.AIAssistantWelcomeBean;

import java.util.List;

public class AIAssistantWelcomeViewHolder extends BaseViewHolder {

    TextView tvWelcome;

    public AIAssistantWelcomeViewHolder(@NonNull View itemView) {
        super(itemView);
        tvWelcome = itemView.findViewById(R.id.tv_item_ai_assistant_left_start);
    }

    @Override
    public void onBindViewHolder(List<Visitable> datas, int position) {
        // The item at position must be an AIAssistantWelcomeBean. Any other type fails the cast,
        // and a null item fails at getWelcomeString.
        Visitable visitable = datas.get(position);
        AIAssistantWelcomeBean aIAssistantWelcomeBean = (AIAssistantWelcomeBean) visitable;
        tvWelcome.setText(aIAssistantWelcomeBean.getWelcomeString());
    }
}
