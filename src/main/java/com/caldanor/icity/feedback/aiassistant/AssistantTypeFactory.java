/*
 * Maps each kind of chat item bean to an int view type, with one overload per bean class so the
 * choice follows the argument's static type. The same factory then turns that int and an inflated
 * row view into the matching view holder, so an implementation's two halves must agree on every
 * value.
 */
package com.caldanor.icity.feedback.aiassistant;

import android.view.View;

import com.caldanor.icity.feedback.aiassistant.bean.AIAssistantResponseBean;
import com.caldanor.icity.feedback.aiassistant.bean.AIAssistantWelcomeBean;
import com.caldanor.icity.feedback.aiassistant.bean.JiNanAIAssistantAnswerBean;
import com.caldanor.icity.feedback.aiassistant.bean.JiNanAIAssistantApplicationBean;
import com.caldanor.icity.feedback.aiassistant.bean.JiNanAIAssistantResponseBean;
import com.caldanor.icity.feedback.aiassistant.bean.JiNanAIEmptyResponseBean;
import com.caldanor.icity.feedback.aiassistant.bean.JiNanSocialSecurityResponse;
import com.caldanor.icity.feedback.aiassistant.bean.ResponseLoadingBean;
import com.caldanor.icity.feedback.aiassistant.bean.UserAskQuestionBean;
import com.caldanor.icity.feedback.aiassistant.bean.UserEvaluateServiceBean;
import com.caldanor.icity.feedback.aiassistant.holder.BaseViewHolder;

public interface AssistantTypeFactory {
    int type(AIAssistantWelcomeBean feedbackAssistantWelcomeBean);

    int type(JiNanAIAssistantApplicationBean jiNanAIAssistantApplicationBean);

    int type(JiNanAIAssistantAnswerBean jiNanAIAssistantAnswerBean);

    int type(JiNanAIAssistantResponseBean jiNanAIAssistantResponseBean);

    int type(UserAskQuestionBean userAskQuestionBean);

    int type(AIAssistantResponseBean feedbackAssistantResponseBean);

    int type(UserEvaluateServiceBean userEvaluateServiceBean);

    int type(ResponseLoadingBean responseLoadingBean);

    int type(JiNanSocialSecurityResponse jiNanSocialSecurityResponse);
    int type(JiNanAIEmptyResponseBean jiNanAIEmptyResponseBean);

    /**
     * The type argument is a value handed out by one of the overloads above; a holder should exist
     * for each such value.
     */
    BaseViewHolder onCreateViewHolder(View view, int type);
}
