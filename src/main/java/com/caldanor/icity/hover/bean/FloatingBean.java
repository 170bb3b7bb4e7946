package com.caldanor.icity.hover.bean;

/**
 * 一个悬浮按钮的配置。module 为显示它的底部 tab 的 id，或 web 应用的 code。
 */
public class FloatingBean {

    public String module;

    public String imageUrl;

    /**
     * 样式：still 贴边滑动，dock 贴边倾斜，rotate 旋转入场，close 带关闭按钮，once 点一次后关闭。
     */
    public String style;

    /**
     * 初始停靠在哪一侧：left 或 right。
     */
    public String position;

    public String name;

    public String gotoUrl;
}
