/*
 * Collects the text of a new comment in a bottom-docked window and submits it through
 * CommentDialogPresenter. Both the send button and the keyboard action trim the text, reject empty
 * input or input over 300 characters with a toast, and otherwise call addComment with the ids read
 * from the launching intent. The outcome arrives in addCommentView or addReplyCommentView; on
 * success the window sets result 108 with the content and any passed position and closes, and on
 * failure it stays open with a toast.
 */
package com.caldanor.icity.hjnews.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.hjnews.R;
import com.caldanor.icity.hjnews.contract.CommentDialogContract;
import com.caldanor.icity.hjnews.presenter.CommentDialogPresenter;
import com.caldanor.icity.ib.CustomEditText;
import com.caldanor.icity.ib.IcityToast;

/**
 * 文章评论界面
 */
public class CommentDialogActivity extends Activity implements CommentDialogContract.View {


    private static final String TAG = "commentActivity";
    private CommentDialogPresenter mCommentPresenter;
    // 输入评论容器
    private CustomEditText mEtComment;
    private TextView mBtnCommit;
    private String cmId;
    private String mod_uniqueid;
    /**
     * getStringExtra yields null for a missing key, so initIntent can replace these empty defaults
     * with null.
     */
    private String rootCommentId = "";
    private String commentId = "";
    /**
     * Only the keyboard-action path assigns this field; it is what the result intent carries as
     * content.
     */
    private String content;
    /**
     * Stays -1 when the launcher passed no basicPosition, and then the result omits
     * commentChangePosition.
     */
    private int mBasicPosition;
    private String mCmTitle;

    NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_send) {
                // This local shadows the content field, so sending from the button leaves the
                // field unchanged.
                String content = mEtComment.getText().toString().trim();
                // Checks run empty first, then length: 0 characters gives the hj_comment_say
                // toast, 301 gives the hj_comment_long toast, and 1 to 300 submits.
                if (content.length() > 0) {
                    if (content.length() > 300) {
                        IcityToast.getInstance().showToastShort(CommentDialogActivity.this, getString(R.string.hj_comment_long));
                    } else {
                        mCommentPresenter.addComment(content, mod_uniqueid, cmId, rootCommentId, commentId, mCmTitle);
                    }
                } else {
                    IcityToast.getInstance().showToastShort(CommentDialogActivity.this, getString(R.string.hj_comment_say));
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hj_comment_dialog);
        mCommentPresenter = new CommentDialogPresenter(this);
        initIntent();
        initView();
        setListener();
    }

    private void initIntent() {
        // Any exception while reading extras is only logged, leaving the remaining fields at their
        // defaults.
        try {
            Intent intent = this.getIntent();
            cmId = intent.getStringExtra("cmid");
            mod_uniqueid = intent.getStringExtra("mod_uniqueid");
            this.rootCommentId = intent.getStringExtra("rootCommentId");
            LogProxy.d(TAG, "rootCommentId:" + rootCommentId);
            this.commentId = intent.getStringExtra("commentId");
            LogProxy.d(TAG, "commentId:" + commentId);
            mBasicPosition = intent.getIntExtra("basicPosition", -1);
            mCmTitle = intent.getStringExtra("cmTitle");
        } catch (Exception e) {
            Log.w(TAG,"initIntent: ",e);
        }
    }

    private void initView() {
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // The window spans the full screen width, dims what lies behind it by half, and sits at
        // the bottom of the screen.
        lp.width = (int) (DeviceUtil.getDeviceScreenWidth(this) * 1.0);
        lp.dimAmount = 0.5f;
        this.getWindow().setAttributes(lp);
        this.getWindow().setGravity(Gravity.BOTTOM);

        mEtComment = findViewById(R.id.comment_edittext);
        // Focus goes to the input straight away; single-line mode is turned off so long comments
        // wrap instead of scrolling sideways.
        mEtComment.requestFocus();
        mEtComment.setSingleLine(false);
        mEtComment.setHorizontallyScrolling(false);
        mBtnCommit = findViewById(R.id.tv_send);
    }

    private void setListener() {
        mBtnCommit.setOnClickListener(noDoubleClickListener);
        // 监听退出键盘
        mEtComment.setOnKeyPreImeLister(new CustomEditText.onKeyPreImeLinster() {
            @Override
            public void myonkeyPreIme(int keyCode, KeyEvent event) {
                // The window closes whenever the input reports this pre-IME key callback, whatever
                // the key code.
                finish();
            }
        });

        // 监听系统enter
        mEtComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only action id 4 is handled, and returning false for other ids lets default
                // handling run. This path stores the trimmed text in the content field, which
                // the result intent later carries.
                if (actionId == 4) {
                    content = mEtComment.getText().toString().trim();
                    if (content.length() > 300) {
                        IcityToast.getInstance().showToastShort(CommentDialogActivity.this, getString(R.string.hj_comment_long));
                    } else if (content.length() > 0) {
                        mCommentPresenter.addComment(content, mod_uniqueid, cmId, rootCommentId, commentId, mCmTitle);
                    } else {
                        IcityToast.getInstance().showToastShort(CommentDialogActivity.this, getString(R.string.hj_comment_say));
                    }
                    // Returning true marks the action as consumed even when only a toast was
                    // shown.
                    return true;
                }
                return false;
            }

        });
    }

    @Override
    public void addCommentView(boolean success, String msg) {
        mBtnCommit.setClickable(true);
        if (success) {
            IcityToast.getInstance().showToastShort(this, getString(R.string.hj_comment_success));
            Intent intent = new Intent();
            // The position is echoed back only when the launcher supplied one.
            if (mBasicPosition != -1) {
                intent.putExtra("commentChangePosition", mBasicPosition);
            }
            intent.putExtra("content", content);
            // 108 is the code CommentActivity checks before reloading its comments.
            setResult(108, intent);
            finish();
        } else {
            // A non-empty msg is shown in place of the generic hj_comment_fail text.
            if (!TextUtils.isEmpty(msg)) {
                IcityToast.getInstance().showToastShort(this, msg);
            } else {
                IcityToast.getInstance().showToastShort(this, getString(R.string.hj_comment_fail));
            }
        }
    }

    @Override
    public void addReplyCommentView(boolean success, String msg) {
        // Same flow as addCommentView except that success shows no toast.
        mBtnCommit.setClickable(true);
        if (success) {
            Intent intent = new Intent();
            if (mBasicPosition != -1) {
                intent.putExtra("commentChangePosition", mBasicPosition);
            }
            intent.putExtra("content", content);
            setResult(108, intent);
            finish();
        } else {
            if (!TextUtils.isEmpty(msg)) {
                IcityToast.getInstance().showToastShort(this, msg);
            } else {
                IcityToast.getInstance().showToastShort(this, getString(R.string.hj_comment_fail));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is unsubscribed and cleared so it is released with the activity; the null
        // check skips this when it is already gone.
        if (mCommentPresenter != null){
            mCommentPresenter.unSubscribe();
            mCommentPresenter = null;
        }
    }

}
