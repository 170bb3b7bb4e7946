/*
 * Wraps a web-page answer: AnswerBean carries a lead-in text, the page address and its size, while
 * labels reuse the Label type from JiNanAIAssistantResponseBean. As a Visitable it reports its row
 * kind through AssistantTypeFactory and otherwise only stores values set from outside.
 */
package com.caldanor.icity.feedback.aiassistant.bean;

import com.caldanor.icity.feedback.aiassistant.AssistantTypeFactory;
import com.caldanor.icity.feedback.aiassistant.Visitable;

import java.util.List;

/**
 * 济南网页形式的回答（公积金、个税、钱包、社保等）：answer 给出引导语和网页地址及宽高（dp）。
 */
public class JiNanAIAssistantAnswerBean implements Visitable {

    private AnswerBean answer;
    private List<JiNanAIAssistantResponseBean.Label> labels;

    @Override
    public int type(AssistantTypeFactory typeFactory) {
        return typeFactory.type(this);
    }

    public AnswerBean getAnswer() {
        return answer;
    }

    public void setAnswer(AnswerBean answer) {
        this.answer = answer;
    }

    public List<JiNanAIAssistantResponseBean.Label> getLabels() {
        return labels;
    }

    public void setLabels(List<JiNanAIAssistantResponseBean.Label> labels) {
        this.labels = labels;
    }

    /**
     * width and height are kept as strings, so any numeric use needs parsing by the caller ("300"
     * to 300), and a null or non-numeric value has to be handled there.
     */
    public static class AnswerBean {
        private String text;
        private String gotoUrl;
        private String width;
        private String height;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getGotoUrl() {
            return gotoUrl;
        }

        public void setGotoUrl(String gotoUrl) {
            this.gotoUrl = gotoUrl;
        }

        public String getWidth() {
            return width;
        }

        public void setWidth(String width) {
            this.width = width;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }
    }
}
