/*
 * Plain mutable bean handed to share code; every setter replaces its field without checks and
 * every getter returns it as stored.
 */
package com.caldanor.icity.share;

/**
 * 一次分享的内容：标题、描述、图片地址、链接等；base64 为直接分享的图片字节，没有时为空数组。
 */
public class ShareBean {

    private String title;
    /**
     * content and description are separate fields; neither is filled from the other here.
     */
    private String content;
    private String description;
    private String imageUrl;
    private String shareUrl;
    private String id;
    private String type;
    /**
     * Starts as an empty array, so getBase64 returns null only after setBase64(null). A length of
     * 0 therefore means no image bytes were given.
     */
    private byte[] base64 = new byte[0];

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public byte[] getBase64() {
        return base64;
    }

    /**
     * Keeps the caller's array itself, not a copy, so later writes to that array change what gets
     * shared.
     */
    public void setBase64(byte[] base64) {
        this.base64 = base64;
    }
}
