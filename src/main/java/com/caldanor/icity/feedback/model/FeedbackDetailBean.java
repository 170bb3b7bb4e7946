/*
 * Mirrors one feedback detail reply: two identifiers, a theme, an ordered progress list, and an
 * ordered description list whose entries carry text and image records. It has no behaviour beyond
 * accessors. Order inside both lists carries meaning, so sorting or filtering them changes which
 * entry counts as the first.
 */
package com.caldanor.icity.feedback.model;

import java.util.List;

/**
 * 意见反馈详情（getFeedbackDetail 的 data）
 */
public class FeedbackDetailBean {

    private String id;
    private String applyId;
    //问题主题
    private String theme;
    //处理进度，第一条为已提交
    private List<ProgressBean> progress;
    //问题描述，第一条为原始描述，之后为追加
    private List<DescriptionBean> description;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public List<ProgressBean> getProgress() {
        return progress;
    }

    public void setProgress(List<ProgressBean> progress) {
        this.progress = progress;
    }

    public List<DescriptionBean> getDescription() {
        return description;
    }

    public void setDescription(List<DescriptionBean> description) {
        this.description = description;
    }

    /**
     * One progress entry. status, date and result are strings kept as received, and the date is
     * not parsed.
     */
    public static class ProgressBean {
        private String status;
        private String date;
        private String result;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }
    }

    /**
     * One description entry: free text plus a list of ImagesBean, each wrapping a single image
     * string. Filling FeedbackPhotoDescrBean.photos from it means taking image out of each
     * ImagesBean, so two entries become a list of two strings.
     */
    public static class DescriptionBean {
        private String text;
        private List<ImagesBean> images;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public List<ImagesBean> getImages() {
            return images;
        }

        public void setImages(List<ImagesBean> images) {
            this.images = images;
        }

        /**
         * A single-field wrapper matching one element of the images list.
         */
        public static class ImagesBean {
            private String image;

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }
        }
    }
}
