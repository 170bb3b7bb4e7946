/*
 * Shows queued texts one at a time on the main thread through a single shared Toast. add() can be
 * called from any thread, and show() starts a message chain only when none is running. TYPE_SHOW
 * displays the queue head and schedules TYPE_CONTINUE for when it should have disappeared.
 * TYPE_CONTINUE then removes that head and either shows the next text or clears mShowing.
 */
package com.caldanor.icity.base.view.toast;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 吐司队列：依次显示加入的文字，上一条显示完再显示下一条
 */
public class ToastHandler extends Handler {
    private static final int TYPE_SHOW = 1;
    private static final int TYPE_CONTINUE = 2;
    private static final int SHORT_DURATION = 2000;
    private static final int LONG_DURATION = 3500;

    private final Toast mToast;
    private final Queue<CharSequence> mQueue = new ConcurrentLinkedQueue<>();
    private volatile boolean mShowing;

    public ToastHandler(Toast toast) {
        super(Looper.getMainLooper());
        mToast = toast;
    }

    // 加入队列，与队列中已有的相同文字不重复加入
    public void add(CharSequence text) {
        // The head stays queued while it is displayed, so repeating the text currently on screen
        // is ignored too.
        if (!mQueue.contains(text)) {
            mQueue.offer(text);
        }
    }

    public synchronized void show() {
        if (!mShowing) {
            mShowing = true;
            sendEmptyMessage(TYPE_SHOW);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case TYPE_SHOW:
                CharSequence text = mQueue.peek();
                if (text == null) {
                    // The check and the flag change happen under the lock shared with show(). A
                    // text added meanwhile therefore either keeps this chain going or finds
                    // mShowing false and starts a new one.
                    synchronized (this) {
                        if (mQueue.isEmpty()) {
                            mShowing = false;
                        } else {
                            sendEmptyMessage(TYPE_SHOW);
                        }
                    }
                    return;
                }
                // 自定义布局的吐司不替换文字
                View view = mToast.getView();
                if (view instanceof TextView) {
                    ((TextView) view).setText(text);
                }
                // Over 20 characters counts as long: a 25-char text uses LENGTH_LONG and the next
                // text follows after 3500 ms, while a 10-char one is followed after 2000 ms.
                boolean isLong = text.length() > 20;
                mToast.setDuration(isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                mToast.show();
                sendEmptyMessageDelayed(TYPE_CONTINUE, isLong ? LONG_DURATION : SHORT_DURATION);
                break;
            case TYPE_CONTINUE:
                mQueue.poll();
                synchronized (this) {
                    if (mQueue.isEmpty()) {
                        mShowing = false;
                    } else {
                        sendEmptyMessage(TYPE_SHOW);
                    }
                }
                break;
            default:
                break;
        }
    }
}
