/*
 * A chat-list item that carries an app-launch answer (a display name and a URL), a type string and
 * a list of labels. type() hands the item to AssistantTypeFactory, and the factory overload for
 * this class picks its view type. The nested AnswerBean is Parcelable, so
 * ApplicationLoadingViewHolder can put it into a broadcast Intent. The public show flag belongs to
 * that holder, which uses it to send the jump broadcast only once.
 */
package com.caldanor.icity.feedback.aiassistant.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.caldanor.icity.feedback.aiassistant.AssistantTypeFactory;
import com.caldanor.icity.feedback.aiassistant.Visitable;

import java.util.List;

public class JiNanAIAssistantApplicationBean implements Visitable {

    private AnswerBean answer;
    private String type;
    private List<JiNanAIAssistantResponseBean.Label> labels;

    /**
     * The compile-time type of this selects the factory overload, so the returned view type is
     * whatever the factory maps this class to.
     */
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<JiNanAIAssistantResponseBean.Label> getLabels() {
        return labels;
    }

    public void setLabels(List<JiNanAIAssistantResponseBean.Label> labels) {
        this.labels = labels;
    }


    public static class AnswerBean implements Parcelable {

        private String appName;
        private String gotoUrl;

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public String getGotoUrl() {
            return gotoUrl;
        }

        public void setGotoUrl(String gotoUrl) {
            this.gotoUrl = gotoUrl;
        }

        public AnswerBean() {

        }

        /**
         * Reads the strings in the same order writeToParcel writes them. Reordering either side
         * swaps appName and gotoUrl on the receiving end.
         */
        protected AnswerBean(Parcel in) {
            appName = in.readString();
            gotoUrl = in.readString();
        }

        public static final Creator<AnswerBean> CREATOR = new Creator<AnswerBean>() {
            @Override
            public AnswerBean createFromParcel(Parcel in) {
                return new AnswerBean(in);
            }

            @Override
            public AnswerBean[] newArray(int size) {
                return new AnswerBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(appName);
            dest.writeString(gotoUrl);
        }
    }

    /**
     * Starts false. ApplicationLoadingViewHolder sets it true on the first bind, so a rebind of
     * the same row does not broadcast the jump a second time.
     */
    public boolean show;
}
