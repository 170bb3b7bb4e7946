/*
 * Holds one assistant answer as a chat row: a list of text segments, an optional feedback prompt,
 * a last-turn flag and bottom labels that reuse JiNanAIAssistantResponseBean.Label. Its type
 * method lets AssistantTypeFactory choose the row layout by double dispatch; the other members are
 * plain accessors.
 */
package com.caldanor.icity.feedback.aiassistant.bean;

import com.caldanor.icity.feedback.aiassistant.AssistantTypeFactory;
import com.caldanor.icity.feedback.aiassistant.Visitable;

import java.util.List;

/**
 * 小助手回答（askQuestion 返回的 data.answer）。content 为分段文本，type 1 可点击继续提问；
 * feedback.show 时显示“点击反馈”，last 为 true 时追加服务评价。
 */
public class AIAssistantResponseBean implements Visitable {

    /**
     * Defaults to false until setLast is called.
     */
    private boolean last;
    /**
     * Null until setContent runs, so code that walks the segments must handle null as well as an
     * empty list.
     */
    private List<ContentBean> content;
    private FeedbackBean feedback;
    private List<JiNanAIAssistantResponseBean.Label> labels;

    /**
     * Passing this with its static type AIAssistantResponseBean selects the factory overload for
     * this class at compile time, which is why every Visitable bean repeats this one-line body
     * instead of inheriting it.
     */
    @Override
    public int type(AssistantTypeFactory typeFactory) {
        return typeFactory.type(this);
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public void setContent(List<ContentBean> content) {
        this.content = content;
    }

    public FeedbackBean getFeedback() {
        return feedback;
    }

    public void setFeedback(FeedbackBean feedback) {
        this.feedback = feedback;
    }

    public List<JiNanAIAssistantResponseBean.Label> getLabels() {
        return labels;
    }

    public void setLabels(List<JiNanAIAssistantResponseBean.Label> labels) {
        this.labels = labels;
    }

    /**
     * getType returns the raw int, so a value other than 0 or 1 passes through unchecked.
     */
    public static class ContentBean {
        //0 普通文本，1 可点击的问题
        private int type;
        private String text;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * When the setters are never called, show stays false and example stays 0.
     */
    public static class FeedbackBean {
        private boolean show;
        //反馈标题
        private String theme;
        //注销案例图片类型：0 无，1 身份证，2 退学证明
        private int example;

        public boolean isShow() {
            return show;
        }

        public void setShow(boolean show) {
            this.show = show;
        }

        public String getTheme() {
            return theme;
        }

        public void setTheme(String theme) {
            this.theme = theme;
        }

        public int getExample() {
            return example;
        }

        public void setExample(int example) {
            this.example = example;
        }
    }
}
