/*
 * Per-item menu settings read by SwipeRecyclerView: background and image resource ids, plus width
 * and height in pixels used as the item's layout params. Setters return this for chaining.
 */
package com.caldanor.icity.buscode.widght;

import android.content.Context;

/**
 * 侧滑菜单中的一项：背景、图标、宽高
 */
public class SwipeMenuItem {

    private int background;
    private int image;
    /**
     * Defaults to 0, so an item with no width set takes no space.
     */
    private int width;
    private int height;

    public SwipeMenuItem(Context context) {
    }

    public SwipeMenuItem setBackground(int resId) {
        this.background = resId;
        return this;
    }

    public SwipeMenuItem setImage(int resId) {
        this.image = resId;
        return this;
    }

    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }

    int getBackground() {
        return background;
    }

    int getImage() {
        return image;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }
}
