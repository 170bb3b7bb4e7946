/*
 * A view pager that moves forward one page after a delay, for an adapter with a placeholder page
 * at each end. Landing on position 0 or itemCount+1 jumps without animation to the matching real
 * page, so the pages loop. Each real page selection cancels the pending step and schedules the
 * next one, so a manual swipe also restarts the timer. Rotation stops on detach or when the page
 * becomes invisible, and it starts again with a 5000 ms delay when the page becomes visible.
 */
package com.caldanor.icity.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.caldanor.icity.base.interf.PageStateListener;
import com.caldanor.icity.base.util.LogProxy;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class RotationViewpager extends ViewPager implements PageStateListener {
    private static final String TAG = "RotationViewpager";
    /**
     * -1 means not yet set; startRotation then takes the current item.
     */
    private int currentPos = -1;
    private long duration;
    private boolean isStart = false;
    private Disposable rotationDisposable;
    private int itemCount;
    public RotationViewpager(Context context) {
        super(context);
    }

    public RotationViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void startTimer() {
        if (isStart) {
            // Schedules one delayed step on the main thread and keeps its disposable from
            // onSubscribe so it can be cancelled. The next step comes from onPageSelected, which
            // this step's setCurrentItem triggers.
            Observable.just(1)
                    .delay(duration, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(integer -> setCurrentItem(++currentPos),
                            throwable -> {
                            },
                            () -> {
                            },
                            disposable -> rotationDisposable = disposable
                    );
        }
    }
    public void startRotation(long duration) {
        // Returns early without an adapter or while a step is pending, and schedules nothing when
        // itemCount is 1. currentPos is kept across stops, so rotation resumes from the last page.
        if (getAdapter()==null){
            return;
        }
        if (rotationDisposable != null) {
            return;
        }
        this.duration = duration;
        if (currentPos == -1) {
            currentPos = getCurrentItem();
        }
        if (itemCount==1){
            return;
        }
        isStart = true;
        startTimer();
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        LogProxy.i(TAG, "setAdapter: ");
        // Starts on position 1, the first real page after the leading placeholder.
        setCurrentItem(1);
        addOnPageChangeListener(listener);
    }

    public void stopRotation() {
        LogProxy.i(TAG, "stopRotation: ");
        if (rotationDisposable != null) {
            rotationDisposable.dispose();
        }
        // Clearing the reference lets a later startRotation get past its pending-step check.
        rotationDisposable = null;
        isStart = false;
    }

    private OnPageChangeListener listener = new OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // 首尾为占位页，跳转到对应的真实页面实现循环
            if (position == 0) {
                // E.g. with itemCount 3 the positions run 0 to 4: landing on 0 jumps to 3 and
                // landing on 4 jumps to 1, and that jump selects a real page, which reschedules.
                setCurrentItem(itemCount, false);
            } else if (position == itemCount + 1) {
                setCurrentItem(1, false);
            } else {
                if (rotationDisposable != null) {
                    rotationDisposable.dispose();
                }
                currentPos = position;
                startTimer();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopRotation();
    }

    /**
     * Must be the number of real pages, not counting the two placeholders.
     */
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    @Override
    public void onGotoInvisible() {
        stopRotation();
    }

    @Override
    public void onGotoVisible() {
        startRotation(5000);
    }
}
