/*
 * Holds one search hit as a flat bean with the fields of every result kind, so one type can be
 * deserialized for all of them. Each setter stores its argument unchanged and each getter returns
 * it; nothing here checks, converts or links fields. A field that a kind does not send keeps its
 * Java default: null for strings and 0 for the int and long fields.
 */
package com.caldanor.icity.search.model;

/**
 * 搜索结果中的一条：应用、资讯、运营位、贷款或链上商品，按所在结果的类型取用各自字段
 */
public class SearchValue {
    //条目类型：应用类型、资讯类型(news_common/news_tuji/news_special)等
    private String type;
    /**
     * Because id is a primitive int, a value of 0 can mean either a real id of 0 or that no id was
     * sent.
     */
    private int id;
    private String code;
    /**
     * appName, name and title are separate slots, and the bean never falls back from one to
     * another. Display code must read the one its result type fills.
     */
    private String appName;
    private String name;
    private String title;
    private String description;
    /**
     * imgUrl and image are parallel fields, as are gotoUrl and url below. Neither pair is mapped
     * one to the other here.
     */
    private String imgUrl;
    private String image;
    private String gotoUrl;
    private String url;
    /**
     * level is an int while levelJson is raw text. Nothing here parses levelJson or hintJson, or
     * keeps level in step with them.
     */
    private int level;
    private String levelJson;
    private String hintJson;
    /**
     * The is* flags are strings, not booleans, so any test on them must compare the text that was
     * received.
     */
    private String isShare;
    private String shareUrl;
    private String isSupportShortcut;
    private String isShowTopTitle;
    private String security;
    //thirdParty 为第三方应用
    private String appType;
    //资讯
    private String source;
    /**
     * createTime and pageView read 0 when the hit does not carry them.
     */
    private long createTime;
    private int pageView;
    //质乎文章
    private String logo;
    /**
     * For this kind, time and clicks play the part that createTime and pageView play for news.
     * Both read 0 when absent.
     */
    private long time;
    private int clicks;
    //贷款
    private String bank;
    private String product;
    private String introduction;
    /**
     * moneymax is kept as a string, so any numeric comparison or formatting must parse it first. A
     * non-numeric value only fails at that point.
     */
    private String moneymax;
    //链上商品
    private String goodsPrice;

    /**
     * type is the field that tells callers how to read the rest. It is not checked against any
     * fixed set here.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getGotoUrl() {
        return gotoUrl;
    }

    public void setGotoUrl(String gotoUrl) {
        this.gotoUrl = gotoUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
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

    public String getIsSupportShortcut() {
        return isSupportShortcut;
    }

    public void setIsSupportShortcut(String isSupportShortcut) {
        this.isSupportShortcut = isSupportShortcut;
    }

    public String getIsShowTopTitle() {
        return isShowTopTitle;
    }

    public void setIsShowTopTitle(String isShowTopTitle) {
        this.isShowTopTitle = isShowTopTitle;
    }

    public String getSecurity() {
        return security;
    }

    public void setSecurity(String security) {
        this.security = security;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getPageView() {
        return pageView;
    }

    public void setPageView(int pageView) {
        this.pageView = pageView;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getClicks() {
        return clicks;
    }

    public void setClicks(int clicks) {
        this.clicks = clicks;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getMoneymax() {
        return moneymax;
    }

    public void setMoneymax(String moneymax) {
        this.moneymax = moneymax;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }
}
