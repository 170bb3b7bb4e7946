/*
 * Holds one page of the message list: ResultBean carries the items and a next-page flag, and each
 * ItemsBean is one message. Its display body is in MessageBody and its click target in ValueBean.
 * The classes only store values filled from JSON and convert or check nothing. Absent keys leave
 * the Java defaults: null for strings, lists and nested beans, 0 for numbers and false for the
 * flag.
 */
package com.caldanor.icity.message.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 消息列表，ResultBean 由接口 data.msgList 解析而来
 */
public class MessageListBean {

    /**
     * One page of messages; items is null when the key is absent, so it must be checked before
     * iterating.
     */
    public static class ResultBean {
        private List<ItemsBean> items;
        /**
         * Defaults to false when missing, which reads as the last page.
         */
        private boolean hasNextPage;

        public List<ItemsBean> getItems() {
            return items;
        }

        /**
         * Stores the given list reference itself.
         */
        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        /**
         * The is-prefixed getter follows the boolean bean convention, so the property name stays
         * hasNextPage.
         */
        public boolean isHasNextPage() {
            return hasNextPage;
        }

        public void setHasNextPage(boolean hasNextPage) {
            this.hasNextPage = hasNextPage;
        }

        /**
         * 一条消息：msgBody 决定展示样式，open 和 value 决定点击跳转
         */
        public static class ItemsBean {
            /**
             * msgId and pushTime are longs and stay 0 when their keys are missing, and this class
             * does not fix the unit of pushTime.
             */
            private long msgId;
            private long pushTime;
            private String msgName;
            //"1" 表示已过期
            private String expire;
            /**
             * A message-level open value, separate from the open inside ValueBean; each one is
             * read from its own JSON object.
             */
            private String open;
            /**
             * An int, so an absent key reads as 0.
             */
            private int relatedId;
            /**
             * May be null, so the style cannot be read without checking the body first.
             */
            private MessageBody msgBody;
            /**
             * Null when the JSON carries no value object.
             */
            private ValueBean value;

            public long getMsgId() {
                return msgId;
            }

            public void setMsgId(long msgId) {
                this.msgId = msgId;
            }

            public long getPushTime() {
                return pushTime;
            }

            public void setPushTime(long pushTime) {
                this.pushTime = pushTime;
            }

            public String getMsgName() {
                return msgName;
            }

            public void setMsgName(String msgName) {
                this.msgName = msgName;
            }

            public String getExpire() {
                return expire;
            }

            public void setExpire(String expire) {
                this.expire = expire;
            }

            public String getOpen() {
                return open;
            }

            public void setOpen(String open) {
                this.open = open;
            }

            public int getRelatedId() {
                return relatedId;
            }

            public void setRelatedId(int relatedId) {
                this.relatedId = relatedId;
            }

            public MessageBody getMsgBody() {
                return msgBody;
            }

            public void setMsgBody(MessageBody msgBody) {
                this.msgBody = msgBody;
            }

            public ValueBean getValue() {
                return value;
            }

            public void setValue(ValueBean value) {
                this.value = value;
            }

            /**
             * 消息体：msgStyle 为 app / image / tool，其余按文本展示
             */
            public static class MessageBody {
                /**
                 * A plain string; this class accepts any text here without checking it against the
                 * styles.
                 */
                private String msgStyle;
                private String imageUrl;
                private String mainTitle;
                private String subTitle;
                //小工具网页高度，单位 dp
                private String height;
                private String contentUrl;

                public String getMsgStyle() {
                    return msgStyle;
                }

                public void setMsgStyle(String msgStyle) {
                    this.msgStyle = msgStyle;
                }

                public String getImageUrl() {
                    return imageUrl;
                }

                public void setImageUrl(String imageUrl) {
                    this.imageUrl = imageUrl;
                }

                public String getMainTitle() {
                    return mainTitle;
                }

                public void setMainTitle(String mainTitle) {
                    this.mainTitle = mainTitle;
                }

                public String getSubTitle() {
                    return subTitle;
                }

                public void setSubTitle(String subTitle) {
                    this.subTitle = subTitle;
                }

                public String getHeight() {
                    return height;
                }

                public void setHeight(String height) {
                    this.height = height;
                }

                public String getContentUrl() {
                    return contentUrl;
                }

                public void setContentUrl(String contentUrl) {
                    this.contentUrl = contentUrl;
                }
            }

            /**
             * 跳转信息
             */
            public static class ValueBean {
                /**
                 * Identifiers here are strings, unlike the numeric msgId and relatedId of
                 * ItemsBean.
                 */
                private String id;
                private String title;
                /**
                 * The JSON key "code" is read into codeX, so the Java name differs from the
                 * server's key; the mapping depends on this annotation, not on the field name.
                 */
                @JSONField(name = "code")
                private String codeX;
                /**
                 * A string rather than a boolean, and its values are not checked here.
                 */
                private String isShare;
                private String shareUrl;
                private String description;
                /**
                 * Parsed as an int, so a missing key gives 0.
                 */
                private int level;
                private String imgUrl;
                private String gotoUrl;
                /**
                 * levelJson and hintJson are plain strings, and this class never parses any JSON
                 * text they may hold.
                 */
                private String levelJson;
                private String hintJson;
                /**
                 * Separate from the open in ItemsBean; both can be present on one message.
                 */
                private String open;
                private String appletId;
                private String tag;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getCodeX() {
                    return codeX;
                }

                public void setCodeX(String codeX) {
                    this.codeX = codeX;
                }

                public String getIsShare() {
                    return isShare;
                }

                public void setIsShare(String isShare) {
                    this.isShare = isShare;
                }

                public String getShareUrl() {
                    return shareUrl;
                }

                public void setShareUrl(String shareUrl) {
                    this.shareUrl = shareUrl;
                }

                public String getDescription() {
                    return description;
                }

                public void setDescription(String description) {
                    this.description = description;
                }

                public int getLevel() {
                    return level;
                }

                public void setLevel(int level) {
                    this.level = level;
                }

                public String getImgUrl() {
                    return imgUrl;
                }

                public void setImgUrl(String imgUrl) {
                    this.imgUrl = imgUrl;
                }

                public String getGotoUrl() {
                    return gotoUrl;
                }

                public void setGotoUrl(String gotoUrl) {
                    this.gotoUrl = gotoUrl;
                }

                public String getLevelJson() {
                    return levelJson;
                }

                public void setLevelJson(String levelJson) {
                    this.levelJson = levelJson;
                }

                public String getHintJson() {
                    return hintJson;
                }

                public void setHintJson(String hintJson) {
                    this.hintJson = hintJson;
                }

                public String getOpen() {
                    return open;
                }

                public void setOpen(String open) {
                    this.open = open;
                }

                public String getAppletId() {
                    return appletId;
                }

                public void setAppletId(String appletId) {
                    this.appletId = appletId;
                }

                public String getTag() {
                    return tag;
                }

                public void setTag(String tag) {
                    this.tag = tag;
                }
            }
        }
    }
}
