/*
 * Collects a feedback request or an account-cancellation request: a title, a description and up to
 * four photos, sent through FeedbackInfoPresenter as new feedback or appended to an existing
 * application when an applyId is passed in. Intent extras set the mode. exampleShow picks the
 * photo tip and example image, and value 1 switches the screen to cancellation with source
 * "logout". Photos flow from the popup through a permission check to the camera or PhotoPicker,
 * then through onActivityResult into showImage, which compresses them into mPhotoList, the list
 * the grid adapter shows. A cancellation goes through a confirm dialog and a password dialog, then
 * onVerifyPassword submits, and showFeedbackMsg finally calls the presenter's logout.
 */
package com.caldanor.icity.feedback.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.bean.UserInfoBean;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.popuwindow.BasePopupWindow;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.FileUtils;
import com.caldanor.icity.base.util.PermissionUtils;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.base.util.glide.PictureUtils;
import com.caldanor.icity.base.util.image.BitmapUtil;
import com.caldanor.icity.base.view.CommonDialog;
import com.caldanor.icity.base.view.CommonToolbar;
import com.caldanor.icity.feedback.R;
import com.caldanor.icity.feedback.contract.FeedbackInfoContract;
import com.caldanor.icity.feedback.presenter.FeedbackInfoPresenter;
import com.caldanor.icity.feedback.view.adapter.FeedbackImageAdapter;
import com.caldanor.icity.ib.HintTitleDialog;
import com.caldanor.icity.ib.IcityToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import me.iwf.photopicker.PhotoPicker;

/**
 * 功能描述: 填写意见反馈、账号注销
 */
public class FeedbackInformationActivity extends BaseActivity implements FeedbackInfoContract.View, FeedbackImageAdapter.OnClickListener, View.OnClickListener {
    public static final int LOG_OUT_SUCCESS = 1001;
    /**
     * Request codes for activity results and permission results are kept apart, so
     * onActivityResult and onRequestPermissionsResult can each tell the camera path from the album
     * path.
     */
    private static final int CAMERA_REQUEST_CODE = 101;
    private static final int PHOTO_REQUEST_CODE = 103;
    private static final int CAMERA_PERMISSION_CODE = 100;
    private static final int PHOTO_PERMISSION_CODE = 102;
    /**
     * Name of the JPEG the camera app writes into the temp folder. gotoCamera sets it, and
     * onActivityResult reads it back to rebuild the full path, because the camera result intent
     * carries no path.
     */
    private static String mPhotoFileName;
    Button mBtnSubmit;
    /**
     * Paths that will be uploaded. The same list object is handed to FeedbackImageAdapter, so
     * every change must be followed by notifyDataSetChanged and a refresh of the "n/4" counter.
     */
    private ArrayList<String> mPhotoList;
    private FeedbackInfoPresenter mQFeedbackPresenter;
    private TextView tvPhotoDemo;
    private String mFeedbackSource, mFeedbackId;
    private BasePopupWindow mPhotoWindow;
    private DialogFragment loadingDialog;
    /**
     * Scratch list of raw, uncompressed paths fed to showImage. Each activity result clears it
     * first, so it never holds photos that were already added.
     */
    private ArrayList<String> mImageList = new ArrayList<>();
    private RecyclerView mFeedbackImageListView;
    private FeedbackImageAdapter mFeedbackImageAdapter;
    private TextView mFeedbackImageNumTxt, mTvInformationNum, tvUploadPhotoTip, tvZxyy,mTvTitleNum;
    private EditText mEtInformation,mEtTitle;
    /**
     * When non-empty, submitting appends the content and photos to this existing application
     * instead of creating new feedback, and the title field is locked.
     */
    private String mApplyId;

    public static final String SCREENSHOT_PATH = "screenshotPath";

    //注销案例图片类型 身份证正反面、退学证明（手机上传学信网截图）
    private int exampleShow;

    /**
     * The order matters: initPresenter creates mPhotoList before initView hands it to the adapter,
     * and initData writes into views that only exist after initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fb_information);
        initPresenter();
        initView();
        initData();
        CountlyUtil.getInstance().markPointWithoutMap("quanguo_inspurfeedback_edit_pv");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the presenter's subscriptions and drops the reference when the screen is destroyed.
        if(mQFeedbackPresenter != null){
            mQFeedbackPresenter.unSubscribe();
            mQFeedbackPresenter = null;
        }

    }

    private void initData() {
        Intent i = getIntent();
        if (i != null) {
            mFeedbackId = i.getStringExtra("id");
            // A missing or empty "source" extra falls back to "online". A later exampleShow of 1
            // may still overwrite it with "logout".
            mFeedbackSource = TextUtils.isEmpty(i.getStringExtra("source")) ? "online" : i.getStringExtra("source");

            mApplyId = i.getStringExtra("applyId");
            // With an applyId the title is always locked, even when it is absent, which leaves an
            // empty locked field. Without one it is locked only when a title was supplied.
            if(!TextUtils.isEmpty(mApplyId)) {
                String title = i.getStringExtra("title");
                // The "example" extra is read only when the title is exactly the
                // account-cancellation text. For any other title exampleShow stays 0.
                if(TextUtils.equals(title,"我想注销账号")){
                    exampleShow = i.getIntExtra("example",0);

                }
                mEtTitle.setText(title == null ? "" : title);
                mEtTitle.setFocusableInTouchMode(false);
                mEtTitle.setFocusable(false);
                mEtTitle.clearFocus();
            }else {
                String title = i.getStringExtra("title");
                if(!TextUtils.isEmpty(title)){
                    mEtTitle.setText(title);
                    mEtTitle.setFocusableInTouchMode(false);
                    mEtTitle.setFocusable(false);
                    mEtTitle.clearFocus();
                }

                if(TextUtils.equals(title,"我想注销账号")){
                    exampleShow = i.getIntExtra("example",0);
                }
            }

            // INVISIBLE keeps the example link's space in the layout. Value 1 also relabels the
            // field as the cancellation reason and sets source to "logout", which makes
            // showFeedbackMsg log out after a successful submit. Value 2 changes only the tip
            // text.
            if (exampleShow == 0) {
                tvPhotoDemo.setVisibility(View.INVISIBLE);
                tvUploadPhotoTip.setText(ResourcesUtil.getString(this, R.string.fb_upload_photos_tip));
            } else {
                tvPhotoDemo.setVisibility(View.VISIBLE);

                //身份证
                if (exampleShow == 1) {
                    tvUploadPhotoTip.setText(ResourcesUtil.getString(this, R.string.fb_upload_photos_id_card_tip));
                    tvZxyy.setText("注销原因");
                    mEtInformation.setHint("请说明一下您想注销账号的原因");
                    mFeedbackSource = "logout";
                } else if (exampleShow == 2) {
                    tvUploadPhotoTip.setText(ResourcesUtil.getString(this, R.string.fb_upload_photos_taken_tip));
                }

            }

            // A screenshot passed in by the caller goes through showImage like any picked photo,
            // so it is compressed and counts toward the four-photo limit.
            String  screenshotPath = i.getStringExtra(SCREENSHOT_PATH);
            if(!TextUtils.isEmpty(screenshotPath)){
                mImageList.add(screenshotPath);
                showImage(mImageList);
            }
        }
    }

    /**
     * The photo list is created here rather than in initView because the adapter built there needs
     * it.
     */
    private void initPresenter() {
        mPhotoList = new ArrayList<>();
        mQFeedbackPresenter = new FeedbackInfoPresenter(this);
        mQFeedbackPresenter.setContext(this);
    }

    /**
     * Buckets the current hour into a greeting word: 3–8, 9–12, 13–18, and everything else (19–23
     * and 0–2). For example, hour 14 gives 下午 and hour 1 gives 晚上.
     */
    private String getTime() {
        int hh = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        String time = "";
        switch (hh) {
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                time = "早上";
                break;
            case 9:
            case 10:
            case 11:
            case 12:
                time = "上午";
                break;
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
                time = "下午";
                break;
            default:
                time = "晚上";
                break;
        }
        return time;
    }

    private void initView() {
        CommonToolbar toolbar = findViewById(R.id.bar_feedback_title);
        toolbar.mTitleTv.setText(getString(R.string.fb_fill_feedback));
        toolbar.mCloseTv.setVisibility(View.GONE);
        toolbar.mCompleteTv.setVisibility(View.GONE);
        toolbar.mBackRl.setOnClickListener(v -> {
                finish();
        });

        tvZxyy = findViewById(R.id.tv_zxyy);

        TextView userDesc = findViewById(R.id.user_desc);
        UserInfoBean infoBean = SpHelper.getInstance().getUserInfoBean();

        try {
            // Keeps the first three and the last four digits of an 11-digit number, so 12345678901
            // becomes 123****8901. A null user bean or a shorter number throws, the exception is
            // caught, and the description keeps its layout text.
            String phoneNum = infoBean.getPhoneNum().substring(0, 3) + "****" + infoBean.getPhoneNum().substring(7, 11);
            userDesc.setText(getTime() + getString(R.string.fb_user_describe, phoneNum));
        } catch (Exception e) {
            e.printStackTrace();
        }

        mFeedbackImageListView = findViewById(R.id.rv_feedback_image_list);
        // Four columns, matching the four-photo cap, so all photos fit on one row.
        mFeedbackImageListView.setLayoutManager(new GridLayoutManager(this, 4));
        mFeedbackImageAdapter = new FeedbackImageAdapter(this, mPhotoList, true);
        mFeedbackImageAdapter.setOnClickListener(this);
        mFeedbackImageListView.setAdapter(mFeedbackImageAdapter);

        mFeedbackImageNumTxt = findViewById(R.id.txt_feedback_image_num);
        mFeedbackImageNumTxt.setText(String.valueOf(mPhotoList.size()) + "/4");

        mEtTitle = findViewById(R.id.et_information_upload_title);
        mTvTitleNum = findViewById(R.id.tv_information_upload_text_title_num);

        mEtInformation = findViewById(R.id.et_information_upload_text);
        mTvInformationNum = findViewById(R.id.tv_information_upload_text_num);

        mEtTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the trimmed length only and turns red at 50 or more. It limits nothing,
                // and addFeedback checks only a minimum title length.
                int len = s.toString().trim().length();
                mTvTitleNum.setText(String.valueOf(len));
                if (len >= 50) {
                    mTvTitleNum.setTextColor(getResources().getColor(R.color.fb_color_FF4E49));
                } else {
                    mTvTitleNum.setTextColor(getResources().getColor(R.color.color_666666));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEtInformation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int len = s.toString().trim().length();
                mTvInformationNum.setText(String.valueOf(len));
                // The threshold 200 matches the content maximum enforced in addFeedback, so red at
                // exactly 200 still passes. 201 turns red and is rejected on submit.
                if (len >= 200) {
                    mTvInformationNum.setTextColor(getResources().getColor(R.color.fb_color_FF4E49));
                } else {
                    mTvInformationNum.setTextColor(getResources().getColor(R.color.color_666666));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tvPhotoDemo = findViewById(R.id.tv_feedback_info_upload_demo);
        tvPhotoDemo.setOnClickListener(v -> {
            showExamplePhoto();
        });

        tvUploadPhotoTip = findViewById(R.id.tv_feed_back_info_photos_tip);

        mBtnSubmit = findViewById(R.id.btn_feedback_info_submit);
        mBtnSubmit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // All validation and the choice between the cancellation flow and a direct submit
                // happen in addFeedback.
                addFeedback();
            }
        });
    }

    /**
     * Only values 1 and 2 give the dialog a title and image. The link that calls this is visible
     * only when exampleShow is non-zero.
     */
    private void showExamplePhoto() {
        ExamplePhotoDialog.ExamplePhotoDialogBuilder builder = new ExamplePhotoDialog.ExamplePhotoDialogBuilder(this);
        if (exampleShow == 1) {
            builder.title((ResourcesUtil.getString(this, R.string.fb_upload_card_tip)));
            builder.photoDrawable(R.drawable.fb_card_demo);
        } else if (exampleShow == 2) {
            builder.title((ResourcesUtil.getString(this, R.string.fb_upload_withdrawal_tip)));
            builder.photoDrawable(R.drawable.fb_withdrawal_example_demo);
        }

        builder.buttonClose(dialog -> {
            dialog.dismiss();
        });

        builder.builder().show(getSupportFragmentManager(), "examplePhotoDialog");
    }

    @Override
    public String getTitleName() {
        return getString(R.string.fb_infomation_commit_title);
    }

    /**
     * The popup is built once and reused. On reuse, touchability, focus, background and dark mode
     * are applied again and update() refreshes the window. The view-photo button is hidden because
     * only taking or picking a photo applies here.
     */
    private void showPhotoWindow() {
        ColorDrawable colorDrawable = new ColorDrawable(0xb0000000);
        if (mPhotoWindow == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.fb_popup_photo, null);
            contentView.findViewById(R.id.btn_take_photo).setOnClickListener(this);
            contentView.findViewById(R.id.btn_pick_photo).setOnClickListener(this);
            contentView.findViewById(R.id.but_cancel).setOnClickListener(this);
            contentView.findViewById(R.id.btn_view_photo).setVisibility(View.GONE);

            mPhotoWindow = new BasePopupWindow(contentView, DeviceUtil.getDeviceScreenWidth(this), ViewGroup.LayoutParams.WRAP_CONTENT);
            mPhotoWindow.setBackgroundDrawable(colorDrawable);
            mPhotoWindow.setDark(mPhotoWindow.getContentView(), SpHelper.getInstance().isDarkMode());
            mPhotoWindow.showAtLocation((View) findViewById(R.id.ll_feedback_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            mPhotoWindow.setTouchable(true);
            mPhotoWindow.setFocusable(true);
            mPhotoWindow.setBackgroundDrawable(colorDrawable);

            mPhotoWindow.setDark(mPhotoWindow.getContentView(), SpHelper.getInstance().isDarkMode());
            mPhotoWindow.showAtLocation((View) findViewById(R.id.ll_feedback_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            mPhotoWindow.update();
        }
    }

    @Override
    public void onAddClick() {
        // The cap is checked before the popup opens. gotoPhoto also limits the picker to the
        // remaining slots.
        if (mPhotoList.size() < 4) {
            showPhotoWindow();
        } else {
            UIToolKit.showToast(this, "图片不能超过4张", 2000L);
        }
    }

    @Override
    public void showProgressDialog() {
        if (loadingDialog == null) {
            loadingDialog = CommonDialog.getInstance(this, 2);
        }

        // The dialog is added only when no "loading" fragment exists and it is not already added,
        // so repeated calls do not stack spinners. commitAllowingStateLoss avoids a crash if this
        // runs after the state is saved.
        if (getSupportFragmentManager().findFragmentByTag("loading") == null && !loadingDialog.isAdded()) {
            getSupportFragmentManager().
                    beginTransaction().add(loadingDialog,"loading").commitAllowingStateLoss();
        }
    }

    @Override
    public void hideProgressDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
            isShowDialog = false;
        }
    }

    @Override
    public void onVerifyPassword(boolean isSuccess, String message) {
        hideProgressDialog();
        if (isSuccess) {
            String title = mEtTitle.getText().toString().trim();
            String content = mEtInformation.getText().toString().trim();

            String[] photos = null;
            if (mPhotoList.size() > 0) {
                photos = mPhotoList.toArray(new String[mPhotoList.size()]);
            }

            if (TextUtils.isEmpty(mApplyId)) {
                mQFeedbackPresenter.addFeedback(mFeedbackSource, title, content, photos);
            } else {
                mQFeedbackPresenter.appendFeedback(mApplyId, content, photos);
            }
        } else {
            UIToolKit.getInstance().showToast(this, message);
        }
    }

    @Override
    public void onDeleteClick(String item) {
        // Removes by value, meaning the first entry equal to the path. Then the grid and counter
        // are refreshed the same way showImage does.
        mPhotoList.remove(item);
        mFeedbackImageAdapter.notifyDataSetChanged();
        mFeedbackImageNumTxt.setText(String.valueOf(mPhotoList.size()) + "/4");
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.btn_take_photo) {
            mPhotoWindow.dismiss();
            // If getPermission returns false, the camera opens later from
            // onRequestPermissionsResult under CAMERA_PERMISSION_CODE, once the permission is
            // granted.
            if (PermissionUtils.getPermission(this, android.Manifest.permission.CAMERA, CAMERA_PERMISSION_CODE)) {
                gotoCamera();
            }
        } else if (vId == R.id.btn_pick_photo) {
            mPhotoWindow.dismiss();
            // Both storage permissions are requested under one code. A grant resumes in
            // onRequestPermissionsResult, which calls gotoPhoto.
            if (PermissionUtils.getPermission(this, PHOTO_PERMISSION_CODE, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                gotoPhoto();
            }
        } else if (vId == R.id.but_cancel) {
            mPhotoWindow.dismiss();

        }
    }

    private void gotoCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (BitmapUtil.hasSdcard()) {
            // Milliseconds make the name unique per shot. It is stored in the field so
            // onActivityResult can locate the same file.
            mPhotoFileName = System.currentTimeMillis() + ".jpg";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(FeedbackInformationActivity.this, "com.caldanor.icity.shihezi.fileProvider", new File
                                (FileUtils.getTempPath() + mPhotoFileName)));
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(FileUtils.getTempPath() + mPhotoFileName)));
            }
            // Lets the camera app access the URI passed in EXTRA_OUTPUT.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, CAMERA_REQUEST_CODE);
        } else {
            IcityToast.getInstance().showToastShort(this, getString(R.string.fb_error_camera1));
        }
    }

    private void gotoPhoto() {
        // The picker allows only the slots left. With one photo already attached, setPhotoCount
        // gets 3.
        PhotoPicker.builder()
                .setPhotoCount(4 - mPhotoList.size())
                .setShowCamera(false)
                .setShowGif(true)
                .setPreviewEnabled(false)
                .start(this, PHOTO_REQUEST_CODE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so a cancelled camera shot adds no path.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CAMERA_REQUEST_CODE:
                    //拍照的照片数据
                    mImageList.clear();
                    // The camera saved straight to the EXTRA_OUTPUT file, so the path is rebuilt
                    // from the temp folder and mPhotoFileName instead of read from data.
                    mImageList.add(FileUtils.getTempPath() + mPhotoFileName);
                    showImage(mImageList);
                    break;
                case PHOTO_REQUEST_CODE:
                    //相册选取的数据
                    if (data != null) {
                        mImageList.clear();
                        // The picker's list may be null; its entries are copied into the scratch
                        // list. showImage ignores null or empty input.
                        ArrayList<String> selected = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                        if (selected != null) {
                            mImageList.addAll(selected);
                        }
                        showImage(mImageList);
                    }
                    break;
            }

        }
    }

    /**
     * 显示选中的图片
     */
    private void showImage(ArrayList<String> data) {
        // Appends to mPhotoList and never clears it. Null or empty input changes nothing, not even
        // the adapter or counter.
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                // Each image is compressed to a new file in the temp folder, and the path of the
                // returned file is what gets uploaded; an image that cannot be decoded is uploaded
                // from its own path.
                File file = PictureUtils.compressImage(data.get(i), FileUtils.getTempPath() + "fb_" + System.currentTimeMillis() + "_" + mPhotoList.size() + ".jpg", 100);
                // The output name uses the time plus the current list size, so two images
                // compressed in the same millisecond still differ. With two photos present, the
                // next one is fb_<ms>_2.jpg.
                mPhotoList.add(file.exists() ? file.getPath() : data.get(i));
            }
            mFeedbackImageAdapter.notifyDataSetChanged();
            mFeedbackImageNumTxt.setText(String.valueOf(mPhotoList.size()) + "/4");
        }
    }

    /**
     * Checks run in order and the first failure shows a toast: the trimmed title needs at least 5
     * characters, so "abcd" fails; the trimmed content must be non-empty and at most 200
     * characters; and any non-zero exampleShow needs at least one photo. A cancellation then goes
     * to the confirm dialog, and everything else submits at once.
     */
    private void addFeedback() {


        final String title = mEtTitle.getText().toString().trim();
        final String content = mEtInformation.getText().toString().trim();

        //校验标题
        if(TextUtils.isEmpty(title) || title.length() < 5){
            UIToolKit.getInstance().showToastShort(this,
                    ResourcesUtil.getString(this, R.string.fb_theme_not_empty));
        }else {
            //校验内容
            if(TextUtils.isEmpty(content) || content.length() > 200){
                UIToolKit.getInstance().showToastShort(this,
                        ResourcesUtil.getString(this, R.string.fb_content_not_empty));
            }else {
                if (exampleShow != 0 && mPhotoList.size() == 0) {
                    UIToolKit.getInstance().showToastShort(FeedbackInformationActivity.this,
                            ResourcesUtil.getString(this, R.string.fb_upload_by_demo));
                } else {
                    if (exampleShow == 1) {
                        showZXdialog();
                    } else {
                        showProgressDialog();

                        String[] photos = null;
                        if (mPhotoList.size() > 0) {
                            photos = mPhotoList.toArray(new String[mPhotoList.size()]);
                        }

                        // An append sends only the content and photos. The locked title is not
                        // sent.
                        if (TextUtils.isEmpty(mApplyId)) {
                            mQFeedbackPresenter.addFeedback(mFeedbackSource, title, content, photos);
                        } else {
                            mQFeedbackPresenter.appendFeedback(mApplyId, content, photos);
                        }
                        CountlyUtil.getInstance().markPointWithoutMap("quanguo_inspurfeedback_submit_click");
                    }
                }
            }
        }
    }

    /**
     * On success with source "logout", a toast confirms the request, the spinner stays up, and the
     * presenter's logout is called. Any other success shows the result dialog, whose button
     * finishes the activity. A failure shows the generic error toast.
     */
    @Override
    public void showFeedbackMsg(boolean show, String message) {
        if (show) {
            if ("logout".equals(mFeedbackSource)) {
                UIToolKit.getInstance().showToast(this, "已提交注销申请");
                showProgressDialog();
                mQFeedbackPresenter.logout();
            }else{
                showDialog(true, message);
            }
        }else{
            UIToolKit.getInstance().showToastShort(this,
                    ResourcesUtil.getString(this,R.string.error_tip_common));
        }
        // The spinner is hidden in every case except a successful cancellation, where it stays on
        // screen while the logout call runs.
        if (!show || !"logout".equals(mFeedbackSource)) {
            hideProgressDialog();
        }
    }

    /**
     * The OK button dismisses the dialog and finishes the activity, returning to the previous
     * screen.
     */
    private void showDialog(boolean isSuccess, String message) {
        new HintTitleDialog.HintTitleDialogBuilder(this)
                .title(isSuccess ? R.string.fb_submit_success : R.string.fb_submit_failure)
                .content(isSuccess ? R.string.fb_submit_success_tip : R.string.fb_submit_failure_tip)
                .contentColor(R.color.color_666666)
                .showOneButton(true)
                .button1(R.string.sure, new HintTitleDialog.OnBtnClickListener() {
                    @Override
                    public void onClick(HintTitleDialog hintTitleDialog) {
                        hintTitleDialog.dismiss();
                        finish();
                    }
                })
                .dialogWidth(getResources().getDimensionPixelOffset(R.dimen.dp_530px))
                .btnPadding(R.dimen.dp_30px)
                .contentPaddingTop(R.dimen.dp_20px)
                .titleBold()
                .isBlack(true)
                .build()
                .show(getSupportFragmentManager(), "HintTitleDialog");
    }


    /**
     * 显示注销账号
     */
    private void showZXdialog() {
        // "取消" only closes the dialog. "继续" opens the password dialog, which must succeed before
        // the cancellation is submitted.
        new HintTitleDialog.HintTitleDialogBuilder(this)
                .title("确定要申请注销吗")
                .content("申请注销后，账号将不可登录。\n本账号下所有信息将被永久删除。")
                .button1("取消", new HintTitleDialog.OnBtnClickListener() {
                    @Override
                    public void onClick(HintTitleDialog hintTitleDialog) {
                        hintTitleDialog.dismiss();
                    }
                })
                .button2("继续", new HintTitleDialog.OnBtnClickListener() {
                    @Override
                    public void onClick(HintTitleDialog hintTitleDialog) {
                        showConfirmPwDialog();
                        hintTitleDialog.dismiss();
                    }
                })
                .dialogWidth(getResources().getDimensionPixelOffset(R.dimen.dp_530px))
                .btnPadding(R.dimen.dp_30px)
                .contentPaddingTop(R.dimen.dp_20px)
                .titleBold()
                .textColor(R.color.color_666666, R.color.color_FE952C)
                .isBlack(true)
                .build()
                .show(getSupportFragmentManager(), "zxzh");
    }

    /**
     * 密码确认校验
     */
    private void showConfirmPwDialog() {
        // The layout becomes the window's content after show(), replacing the AlertDialog's own
        // views. Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard open for the password
        // field.
        View view = LayoutInflater.from(this).inflate(R.layout.fb_dialog_confirm_password, null);
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(true);
        dialog.show();
        dialog.getWindow().setContentView(view);

        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        EditText etPw = view.findViewById(R.id.et_hint_dialog_content);
        TextView tv1 = view.findViewById(R.id.hint_dialog_btn1);
        TextView tv2 = view.findViewById(R.id.hint_dialog_btn2);
        ImageView imgColse = view.findViewById(R.id.img_close_dialog);
        ImageView imgShowPw = view.findViewById(R.id.img_show_pw);

        TextView tvForgetPw = view.findViewById(R.id.tv_forget_password);
        tvForgetPw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the password-recovery screen by ARouter path and leaves this dialog open.
                ARouter.getInstance().build("/user/FindPasswordActivity").navigation();
            }
        });

        imgShowPw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This check matches only the exact value set in the else branch. The first tap
                // therefore always shows the password, whatever input type the layout starts with.
                if (etPw.getInputType() == (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT)) {
                    etPw.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    imgShowPw.setImageResource(R.drawable.hide_password);
                }else{
                    etPw.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    imgShowPw.setImageResource(R.drawable.show_password);
                }
            }
        });

        imgColse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty check looks at the untrimmed text, and the value sent is trimmed.
                if (TextUtils.isEmpty(etPw.getText().toString())) {
                    UIToolKit.getInstance().showToast(FeedbackInformationActivity.this, "请输入密码");
                    return;
                }

                // The spinner shown here is hidden in onVerifyPassword, which also receives the
                // result. The dialog closes right away, so a wrong password means starting again
                // from the submit button.
                showProgressDialog();
                mQFeedbackPresenter.verifyPassword(etPw.getText().toString().trim());
                dialog.dismiss();
            }
        });
    }

    private void showInputDialog(String message) {
        new HintTitleDialog.HintTitleDialogBuilder(this)
                .content(message)
                .showOneButton(true)
                .button1(R.string.sure, new HintTitleDialog.OnBtnClickListener() {
                    @Override
                    public void onClick(HintTitleDialog hintTitleDialog) {
                        hintTitleDialog.dismiss();
                    }
                })
                .dialogWidth(getResources().getDimensionPixelOffset(R.dimen.dp_530px))
                .contentPaddingTop(R.dimen.dp_20px)
                .btnPadding(R.dimen.dp_30px)
                .isBlack(false)
                .build()
                .show(getSupportFragmentManager(), "HintDialog");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each request code resumes the action that was waiting for the permission. If
        // checkPermissionResultPass fails, nothing opens.
        if (requestCode == CAMERA_PERMISSION_CODE) {
            boolean checkResult = PermissionUtils.checkPermissionResultPass(this, grantResults, "相机");
            if (checkResult) {
                gotoCamera();
            }
        } else if (requestCode == PHOTO_PERMISSION_CODE) {
            boolean checkResult = PermissionUtils.checkPermissionResultPass(this, grantResults, "文件");
            if (checkResult) {
                gotoPhoto();
            }
        }
    }
}
