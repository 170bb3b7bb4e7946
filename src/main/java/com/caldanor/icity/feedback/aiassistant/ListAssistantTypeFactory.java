/*
 * Uses layout resource ids as view types: each bean overload returns the layout for its row, and
 * onCreateViewHolder compares the int against the same ids to pick a holder class. Because one id
 * is both the layout inflated and the dispatch key, a new bean type needs an overload here and a
 * matching branch below. The bridge web view container given to the constructor reaches only the
 * answer row's holder.
 */
package com.caldanor.icity.feedback.aiassistant;

import android.view.View;

import com.caldanor.icity.base.jsbridge.IBridgeWebViewContainer;
import com.caldanor.icity.feedback.R;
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
import com.caldanor.icity.feedback.aiassistant.holder.AIAssistantResponseViewHolder;
import com.caldanor.icity.feedback.aiassistant.holder.AIAssistantWelcomeViewHolder;
import com.caldanor.icity.feedback.aiassistant.holder.ApplicationLoadingViewHolder;
import com.caldanor.icity.feedback.aiassistant.holder.BaseViewHolder;
import com.caldanor.icity.feedback.aiassistant.holder.EmptyViewHolder;
import com.caldanor.icity.feedback.aiassistant.holder.JiNanAIAssistantAnswerViewHolder;
import com.caldanor.icity.feedback.aiassistant.holder.JiNanAIAssistantResponseViewHolder;
import com.caldanor.icity.feedback.aiassistant.holder.ResponseLoadingViewHolder;
import com.caldanor.icity.feedback.aiassistant.holder.UserAskQuestionViewHolder;
import com.caldanor.icity.feedback.aiassistant.holder.UserEvaluateServiceViewHolder;

public class ListAssistantTypeFactory implements AssistantTypeFactory {

    /**
     * Kept for the factory's lifetime and handed to each answer-row holder it builds.
     */
    private IBridgeWebViewContainer mContainer;

    public ListAssistantTypeFactory(IBridgeWebViewContainer iBridgeWebViewContainer) {
        mContainer = iBridgeWebViewContainer;
    }

    @Override
    public int type(AIAssistantWelcomeBean feedbackAssistantWelcomeBean) {
        return R.layout.fb_item_ai_left_start;
    }

    @Override
    public int type(JiNanAIAssistantApplicationBean jiNanAIAssistantApplicationBean) {
        // The application bean's layout is served by ApplicationLoadingViewHolder below.
        return R.layout.fb_item_application;
    }

    @Override
    public int type(JiNanAIAssistantAnswerBean jiNanAIAssistantAnswerBean) {
        return R.layout.fb_answer_jinan;
    }

    @Override
    public int type(JiNanAIAssistantResponseBean jiNanAIAssistantResponseBean) {
        return R.layout.fb_item_ai_assistant_jinan;
    }

    @Override
    public int type(UserAskQuestionBean userAskQuestionBean) {
        return R.layout.fb_item_ai_assistant_right;
    }

    @Override
    public int type(AIAssistantResponseBean feedbackAssistantResponseBean) {
        return R.layout.fb_item_left;
    }

    @Override
    public int type(UserEvaluateServiceBean userEvaluateServiceBean) {
        return R.layout.fb_item_left_evaluate;
    }

    @Override
    public int type(ResponseLoadingBean responseLoadingBean) {
        return R.layout.fb_left_loading;
    }

    @Override
    public int type(JiNanSocialSecurityResponse jiNanSocialSecurityResponse) {
        return R.layout.fb_item_social_security_jinan;
    }

    @Override
    public int type(JiNanAIEmptyResponseBean jiNanAIEmptyResponseBean) {
        return R.layout.fb_item_empty_jinan;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(View view, int type) {
        // Every id the ten overloads return has a branch here; for example a UserAskQuestionBean
        // yields fb_item_ai_assistant_right, which lands on UserAskQuestionViewHolder.
        if (type == R.layout.fb_item_ai_left_start) {
            return new AIAssistantWelcomeViewHolder(view);
        } else if(type == R.layout.fb_item_ai_assistant_jinan){
            return new JiNanAIAssistantResponseViewHolder(view);
        }else if (type == R.layout.fb_item_left) {
            return new AIAssistantResponseViewHolder(view);
        } else if (type == R.layout.fb_item_left_evaluate) {
            return new UserEvaluateServiceViewHolder(view);
        } else if (type == R.layout.fb_item_ai_assistant_right) {
            return new UserAskQuestionViewHolder(view);
        } else if (type == R.layout.fb_left_loading) {
            return new ResponseLoadingViewHolder(view);
        }else if(type == R.layout.fb_answer_jinan){
            // The only holder that receives the container.
            return new JiNanAIAssistantAnswerViewHolder(view,mContainer);
        } else if (type == R.layout.fb_item_application) {
            return new ApplicationLoadingViewHolder( view);
        } else if (type==R.layout.fb_item_empty_jinan || type == R.layout.fb_item_social_security_jinan){
            // The social-security reply only picks its row type; like the empty reply it has no content.
            return new EmptyViewHolder(view);
        }
        // Reached only for an int none of the overloads return.
        return null;
    }


}
