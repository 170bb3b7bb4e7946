/*
 * A frame layout that inflates the common toolbar layout as its only child. It exposes the title,
 * back, close, share, add and action views as public fields for callers to configure. All three
 * constructors call initViews, so the fields are set once construction returns.
 */
package com.caldanor.icity.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.icity.base.R;

public class CommonToolbar extends FrameLayout {

    public ImageView mAddIv;
    public Button mSureBtn;
    public TextView mTitleTv;
    public RelativeLayout mBackRl;
    public ImageView mShareIv;
    public ImageView mCloseImage;
    public ImageView mBackImage;
    public TextView mCloseTv;
    public TextView mCompleteTv;
    private Context context;

    public CommonToolbar(Context context) {
        super(context);
        this.context =  context;
        initViews();
    }

    public CommonToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public CommonToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public void showCloseIcon(){
        // Swaps the back arrow for the close icon; this class has no call that swaps it back.
        mBackImage.setVisibility(View.GONE);
        mCloseImage.setVisibility(View.VISIBLE);
    }

    private void initViews() {
        // Inflating with a null root drops the layout root's layout_ attributes, so addView gives
        // it FrameLayout's default match-parent params.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_toolbar_common, null);
        mTitleTv = (TextView) view.findViewById(R.id.tv_common_title);
        mCloseTv = (TextView) view.findViewById(R.id.comment_header_left);
        mCompleteTv = (TextView) view.findViewById(R.id.comment_header_righttitle);
        mBackRl = (RelativeLayout) view.findViewById(R.id.iv_common_back);
        mShareIv = (ImageView) view.findViewById(R.id.iv_isShare);
        mAddIv = (ImageView) view.findViewById(R.id.common_title_add);
        mSureBtn = (Button) view.findViewById(R.id.btn_right_lh);
        mBackImage = (ImageView) view.findViewById(R.id.img_common_back);
        mCloseImage = (ImageView) view.findViewById(R.id.img_common_close);
        addView(view);
    }
}
