/*
 * Holds the assistant's home data: suggested questions, cards and bottom labels, plus
 * showPosition, a mutable page index that the view can advance. Its type method routes the bean to
 * its row through AssistantTypeFactory, and the nested Label type is shared with the answer beans
 * in this package.
 */
package com.caldanor.icity.feedback.aiassistant.bean;

import com.caldanor.icity.feedback.aiassistant.AssistantTypeFactory;
import com.caldanor.icity.feedback.aiassistant.Visitable;

import java.util.List;

/**
 * 济南首页数据（getIndexInfo 的 data）：猜你想问、卡片和底部标签。
 * showPosition 为猜你想问当前显示的页（每页 4 条）。
 */
public class JiNanAIAssistantResponseBean implements Visitable {

    private List<String> questions;
    private List<CardBean> cards;
    private List<Label> labels;
    /**
     * With four questions per page, page p covers indexes 4p to 4p+3; ten questions give pages 0,
     * 1 and 2, and the last page holds indexes 8 and 9. The bean stores whatever value it is
     * given.
     */
    private int showPosition;

    @Override
    public int type(AssistantTypeFactory typeFactory) {
        return typeFactory.type(this);
    }

    public List<String> getQuestions() {
        return questions;
    }

    public void setQuestions(List<String> questions) {
        this.questions = questions;
    }

    public List<CardBean> getCards() {
        return cards;
    }

    public void setCards(List<CardBean> cards) {
        this.cards = cards;
    }

    public List<Label> getLabels() {
        return labels;
    }

    public void setLabels(List<Label> labels) {
        this.labels = labels;
    }

    public int getShowPosition() {
        return showPosition;
    }

    public void setShowPosition(int showPosition) {
        this.showPosition = showPosition;
    }

    /**
     * A card for the home row, holding a display name and an image address.
     */
    public static class CardBean {
        private String name;
        private String imgUrl;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }
    }

    /**
     * 底部标签，type：none、auth、application、login、informationList、withdrawal
     */
    public static class Label {
        private String label;
        /**
         * A plain string rather than an enum, so a value outside the listed ones is stored
         * unchanged.
         */
        private String type;
        private String gotoUrl;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getGotoUrl() {
            return gotoUrl;
        }

        public void setGotoUrl(String gotoUrl) {
            this.gotoUrl = gotoUrl;
        }
    }
}
