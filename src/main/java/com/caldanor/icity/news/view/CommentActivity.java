/*
 * Collects a comment or a reply in a window sized like a bottom sheet and submits it through
 * CommentPresenter. Intent extras fix the target and say whether the text is a new comment or a
 * reply. The commit button or the keyboard send action reads the trimmed text and calls the
 * matching presenter method. The outcome comes back through addCommentView or addReplyCommentView,
 * which on success return result code 108, with the caller's row position when one was given, and
 * close the screen.
 */
package com.caldanor.icity.news.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.ib.CustomEditText;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.news.R;
import com.caldanor.icity.news.contract.CommentContract;
import com.caldanor.icity.news.presenter.CommentPresenter;

public class CommentActivity extends Activity implements CommentContract.View {
    private static final String TAG = "commentActivity";
    /**
     * Only "comment" and "replyComment" lead to a submit; any other value, including null, sends
     * nothing.
     */
    private String commentType;
    private String commentId;
    private String id;
    private String type;
    /**
     * Row index passed by the caller, or -1 when the extra is absent; it is echoed back as
     * "commentChangePosition" only when it is not -1.
     */
    private int mBasicPosition;

    private CommentPresenter mCommentPresenter;

    private Button mBtnCommit;//提交按钮

    private Button mBtnCancel;//取消按钮

    private CustomEditText mEtComment;//输入框

    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.news_activity_comment);

        // The presenter is built before any listener is set, so every submit path can use it;
        // onDestroy unsubscribes it.
        mCommentPresenter = new CommentPresenter(this);

        initIntent();

        initView();

        setListener();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCommentPresenter != null) {
            mCommentPresenter.unSubscribe();
        }
    }

    private void initIntent() {
        // id and type identify the commented item, while commentId names the comment being replied
        // to and is sent only for replies.
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");

        commentId = getIntent().getStringExtra("commentId");
        commentType = getIntent().getStringExtra("commentType");

        mBasicPosition = getIntent().getIntExtra("basicPosition", -1);
    }

    private void initView() {
        // Sizes the window to 30% of screen height and full width, dims what is behind it by half
        // and pins it to the bottom; on a 2000 px tall screen the window is 600 px high.
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.height = (int) (DeviceUtil.getDeviceScreenHeight(this) * 0.3);
        p.width = (int) (DeviceUtil.getDeviceScreenWidth(this) * 1.0);
        p.dimAmount = 0.5f;
        getWindow().setAttributes(p);
        getWindow().setGravity(Gravity.BOTTOM);

        mEtComment = (CustomEditText) findViewById(R.id.comment_edittext);
        // Focus is requested at once so typing can start, and the text wraps over several lines
        // from the top instead of scrolling sideways.
        mEtComment.requestFocus();
        mEtComment.setGravity(Gravity.TOP);
        mEtComment.setSingleLine(false);
        mEtComment.setHorizontallyScrolling(false);

        mBtnCommit = (Button) findViewById(R.id.comment_commit);
        mBtnCancel = (Button) findViewById(R.id.comment_cancel);
    }

    private void setListener() {
        mBtnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before submitting so repeated taps cannot send twice; both view
                // callbacks make it clickable again whatever the outcome.
                mBtnCommit.setClickable(false);
                String content = mEtComment.getText().toString().trim();
                if (content.length() > 0) {
                    if ("comment".equals(commentType)) {
                        mCommentPresenter.addComment(content, type, id);
                    } else if ("replyComment".equals(commentType)) {
                        mCommentPresenter.addReplyComment(content, type, id, commentId);
                    }
                } else {
                    // Empty or whitespace-only text sends nothing, so the button is re-enabled
                    // here and a hint toast is shown.
                    mBtnCommit.setClickable(true);
                    IcityToast.getInstance().showToastShort(CommentActivity.this, getString(R.string.news_comment_say));
                }
            }
        });
        mEtComment.setOnKeyPreImeLister(new CustomEditText.onKeyPreImeLinster() {
            @Override
            public void myonkeyPreIme(int keyCode, KeyEvent event) {
                // Any key that the edit text reports before the input method handles it closes the
                // screen without setting a result.
                finish();
            }
        });
        mEtComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action is handled and consumed by returning true; other actions
                // return false so default handling runs. Unlike the button path, this path does
                // not change the button's clickability.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String content = mEtComment.getText().toString().trim();
                    if (content.length() > 0) {
                        if ("comment".equals(commentType)) {
                            mCommentPresenter.addComment(content, type, id);
                        } else if ("replyComment".equals(commentType)) {
                            mCommentPresenter.addReplyComment(content, type, id, commentId);
                        }
                    } else {
                        IcityToast.getInstance().showToastShort(CommentActivity.this, getString(R.string.news_comment_say));
                    }
                    return true;
                }
                return false;
            }
        });
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void addCommentView(boolean isSuccess, String msg) {
        // Re-enabled first so that a failed submit can be retried.
        mBtnCommit.setClickable(true);
        if (isSuccess) {
            Intent intent = new Intent();
            if(mBasicPosition != -1) {
                intent.putExtra("commentChangePosition", mBasicPosition);
            }
            // 108 is the result code the comment list checks after a new comment; the position
            // extra lets it refresh just that row.
            setResult(108, intent);
            finish();
        } else if (!TextUtils.isEmpty(msg)) {
            IcityToast.getInstance().showToastShort(this, msg);
        } else {
            IcityToast.getInstance().showToastShort(this, getString(R.string.news_comment_fail));
        }
    }

    @Override
    public void addReplyCommentView(boolean isSuccess, String msg) {
        // Same handling as addCommentView, including result code 108.
        mBtnCommit.setClickable(true);
        if (isSuccess) {
            Intent intent = new Intent();
            if(mBasicPosition != -1) {
                intent.putExtra("commentChangePosition", mBasicPosition);
            }
            setResult(108, intent);
            finish();
        } else if (!TextUtils.isEmpty(msg)) {
            IcityToast.getInstance().showToastShort(this, msg);
        } else {
            IcityToast.getInstance().showToastShort(this, getString(R.string.news_comment_fail));
        }
    }

}
