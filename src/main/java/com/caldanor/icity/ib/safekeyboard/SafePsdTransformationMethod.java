/*
 * Masks a password by wrapping the source text in a sequence of the same length whose every
 * character is DOT. onFocusChanged is left empty, so gaining or losing focus never changes what is
 * shown.
 */
package com.caldanor.icity.ib.safekeyboard;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

/**
 * 密码显示：每个字符都显示为圆点，输入时也不短暂显示明文（系统的 PasswordTransformationMethod 会显示刚输入的字符）。
 */
public class SafePsdTransformationMethod implements TransformationMethod {
    private static final char DOT = '\u2022';

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        // The wrapper reads the source length on each call, so it follows edits without being
        // rebuilt.
        return new DotCharSequence(source);
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
    }

    /**
     * 跟随原文本长度变化的圆点序列。
     */
    private static class DotCharSequence implements CharSequence {
        private final CharSequence mSource;

        DotCharSequence(CharSequence source) {
            mSource = source;
        }

        @Override
        public int length() {
            return mSource.length();
        }

        @Override
        public char charAt(int index) {
            return DOT;
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            // For end less than start the array size is negative and NegativeArraySizeException is
            // thrown.
            char[] dots = new char[end - start];
            java.util.Arrays.fill(dots, DOT);
            return new String(dots);
        }

        @Override
        public String toString() {
            // For the source "abc" this gives a string of three DOT characters.
            return subSequence(0, length()).toString();
        }
    }
}
