/*
 * Carries the data for a footer: a main title, a sub title, two boolean flags and a QR code
 * bitmap. Each value sits in a private field with a plain getter and setter. Nothing in the class
 * checks, derives or defaults any value beyond Java's nulls and false. Callers fill it with
 * setters and read it back with getters.
 */
package com.caldanor.comp_user_center.mine;

import android.graphics.Bitmap;

public class UserFootBean {
    private String mMainTitle;
    /**
     * This is a boolean flag, not a numeric size. The class stores it and returns it as given.
     */
    private boolean mMainTextSize;
    private String mSubTitle;
    private boolean mSubTitleColorDark;
    /**
     * The setter stores the caller's bitmap reference directly, without copying it. Whoever reads
     * it through getQrCode sees that same object.
     */
    private Bitmap QrCode;

    public Bitmap getQrCode() {
        return QrCode;
    }

    public void setQrCode(Bitmap bitmap) {
        this.QrCode = bitmap;
    }

    public String getmMainTitle() {
        return mMainTitle;
    }

    public void setmMainTitle(String mMainTitle) {
        this.mMainTitle = mMainTitle;
    }

    public boolean ismMainTextSize() {
        return mMainTextSize;
    }

    public void setmMainTextSize(boolean mMainTextSize) {
        this.mMainTextSize = mMainTextSize;
    }

    public String getmSubTitle() {
        return mSubTitle;
    }

    public void setmSubTitle(String mSubTitle) {
        this.mSubTitle = mSubTitle;
    }

    public boolean ismSubTitleColorDark() {
        return mSubTitleColorDark;
    }

    public void setmSubTitleColorDark(boolean mSubTitleColorDark) {
        this.mSubTitleColorDark = mSubTitleColorDark;
    }
}
