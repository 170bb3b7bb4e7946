/*
 * Hosts the keypad: a RecyclerView with IDCardLayoutManager, RecyclerDecoration and
 * SafeKeyBoardAdapter, which slides in and out by animating translationY over 200 ms. Fields
 * request show or hide through changeVisibility, which stores the wanted state in visibleFlag and
 * runs visibilityRunnable 200 ms later, so a hide quickly followed by a show cancels out. A
 * system-keyboard request made while the keypad is visible is queued until the hide animation
 * ends. attach adds an instance to the bottom of an activity's content view.
 */
package com.caldanor.icity.ib.safekeyboard;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.base.util.KeyboardHeightUtil;
import com.caldanor.icity.ib.R;

import java.util.LinkedList;
import java.util.List;

public class SafeKeyBoardView extends FrameLayout {

    public static final int ANIM_INTERVAL = 200;

    private RecyclerView mRecyclerView;
    private SafeKeyBoardAdapter safeKeyBoardAdapter;
    private SafeKeyBoardAdapter.OnClickListener clickListener;
    /**
     * Holds the requested visibility, VISIBLE or GONE, which visibilityRunnable reads when it
     * runs.
     */
    private int visibleFlag;
    /**
     * Actions waiting for the hide animation to end. Only the latest one runs.
     */
    private List<Runnable> waitRunnableList;
    /**
     * True while the hide animation runs and the view is still VISIBLE.
     */
    private boolean hiding;

    public SafeKeyBoardView(@NonNull Context context) {
        super(context);
        visibleFlag = View.GONE;
        waitRunnableList = new LinkedList<>();
        init(context);
    }

    public SafeKeyBoardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        visibleFlag = View.GONE;
        waitRunnableList = new LinkedList<>();

        init(context);
    }

    public SafeKeyBoardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        visibleFlag = View.GONE;
        waitRunnableList = new LinkedList<>();
        init(context);
    }

    public void setItemClickListener(SafeKeyBoardAdapter.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setInputType(int type) {
        safeKeyBoardAdapter.setInputType(type);
        safeKeyBoardAdapter.notifyDataSetChanged();
    }

    private void init(Context context) {
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new IDCardLayoutManager(context, KeyboardHeightUtil.getKeyboardHeight(context)));
        safeKeyBoardAdapter = new SafeKeyBoardAdapter(context);
        mRecyclerView.addItemDecoration(new RecyclerDecoration());
        safeKeyBoardAdapter.setOnClickLisener(new SafeKeyBoardAdapter.OnClickListener() {
            @Override
            public void click(String text) {
                // The position-10 key hides the keypad and is not passed on. Every other label,
                // including "删除", goes to clickListener when one is set.
                if (TextUtils.equals("完成", text)) {
                    hide();
                } else if (clickListener != null) {
                    clickListener.click(text);
                }
            }
        });
        mRecyclerView.setAdapter(safeKeyBoardAdapter);
        addView(mRecyclerView);
    }
    Runnable visibilityRunnable =new Runnable() {
        @Override
        public void run() {
            if (visibleFlag ==VISIBLE) {
                show();
                bringToFront();
            } else {
                hide();
            }
        }
    };


    /**
     * The view becomes VISIBLE first, then slides up from an offset of R.dimen.dp_436px below its
     * resting place to 0.
     */
    public void show() {
        setVisibility(VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY",
                new float[]{getResources().getDimensionPixelOffset(R.dimen.dp_436px),0f});
        animator.setDuration(ANIM_INTERVAL);
        animator.start();
    }

    /**
     * hiding stays true from the start of the slide down until onAnimationEnd. There the view
     * turns GONE and the newest queued runnable runs.
     */
    public void hide() {
        hiding = true;
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY",
                new float[]{0f,getResources().getDimensionPixelOffset(R.dimen.dp_436px)});
        animator.setDuration(ANIM_INTERVAL);
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                hiding = false;
                setVisibility(GONE);
                if (!waitRunnableList.isEmpty()) {
                    // Runs the latest deferred system-keyboard request, then drops the rest.
                    waitRunnableList.get(waitRunnableList.size() - 1).run();
                    waitRunnableList.clear();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * While the keypad is visible the request is queued rather than run, so the system keyboard
     * comes up after the slide down. Queued requests run only when a hide animation finishes, and
     * only the newest of them runs.
     */
    public void showSystemInputMethod(final View view) {
        final InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (this.getVisibility() == View.VISIBLE) {
            waitRunnableList.add(new Runnable() {
                @Override
                public void run() {
                    imm.viewClicked(view);
                }
            });
        } else {
            imm.viewClicked(view);
        }
    }

    public static SafeKeyBoardView attach(Activity activity) {
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays, and the soft
        // input mode keeps the system keyboard hidden when the window gains focus.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        SafeKeyBoardView view = new SafeKeyBoardView(activity);
        FrameLayout rootLayout = activity.findViewById(android.R.id.content);
        FrameLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        rootLayout.addView(view, layoutParams);
        // The keypad starts GONE until a field requests it.
        view.setVisibility(GONE);
        return view;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    public void changeVisibility(int visibility) {
        // If the view already has the requested visibility, any pending request is cancelled
        // instead. For example, a GONE request from a field losing focus, followed within 200 ms
        // by a VISIBLE request from the next field, finds the view still VISIBLE and drops the
        // pending hide. A VISIBLE request during the hide animation is rescheduled, because the
        // view is still VISIBLE but on its way out.
        if (getVisibility() == visibility && !(visibility == VISIBLE && hiding)) {
            removeCallbacks(visibilityRunnable);
        } else {
            if (visibility == VISIBLE) {
                visibleFlag =VISIBLE;
            } else if (visibility == INVISIBLE || visibility == GONE) {
                visibleFlag =GONE;
            }
            postDelayed(visibilityRunnable, ANIM_INTERVAL);
        }
    }
}
