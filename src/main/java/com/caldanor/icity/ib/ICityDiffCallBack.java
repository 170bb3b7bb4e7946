/*
 * DiffUtil callback that uses one test for both identity and content. The same equals call answers
 * both questions, so a changed item is reported as removed and inserted rather than updated.
 */
package com.caldanor.icity.ib;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

/**
 * 列表差异比较：同一项与内容相同都按元素的 equals 判断，列表元素需要重写 equals。
 */
public class ICityDiffCallBack<T> extends DiffUtil.Callback {

    private final List<T> mOldList;
    private final List<T> mNewList;

    public ICityDiffCallBack(List<T> oldList, List<T> newList) {
        mOldList = oldList;
        mNewList = newList;
    }

    @Override
    public int getOldListSize() {
        // A null list counts as empty, so a null old list makes every new item an insertion.
        return mOldList == null ? 0 : mOldList.size();
    }

    @Override
    public int getNewListSize() {
        return mNewList == null ? 0 : mNewList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        T oldItem = mOldList.get(oldItemPosition);
        // A null old item never matches, even when the new item is also null.
        return oldItem != null && oldItem.equals(mNewList.get(newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return areItemsTheSame(oldItemPosition, newItemPosition);
    }
}
