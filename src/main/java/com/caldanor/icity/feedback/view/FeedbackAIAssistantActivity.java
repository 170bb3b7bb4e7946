/*
 * Runs a chat screen in which the user types questions (or sends them through broadcasts and tag
 * taps), and a presenter returns answer items that fill one RecyclerView list. Every chat entry is
 * a Visitable kept in mList, which the adapter reads directly, so every change is a list mutation
 * followed by a manual notify call. While a request is pending, a ResponseLoadingBean placeholder
 * sits in the list, and the presenter callbacks showData, showError and dismissItemLoading replace
 * or remove it. Local broadcasts from the chat items drive follow-up actions, and the receiver is
 * registered only between onStart and onStop. Several layout and refresh choices depend on whether
 * the user's city code equals "370100".
 */
package com.caldanor.icity.feedback.view;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.bean.AuthUserInfoBean;
import com.caldanor.icity.base.el.ELPublicApiHelper;
import com.caldanor.icity.base.jsbridge.IBridgeWebViewContainer;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.PermissionUtils;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.feedback.R;
import com.caldanor.icity.feedback.aiassistant.FeedbackAssistantAdapter;
import com.caldanor.icity.feedback.aiassistant.ListAssistantTypeFactory;
import com.caldanor.icity.feedback.aiassistant.TagAdapter;
import com.caldanor.icity.feedback.aiassistant.Visitable;
import com.caldanor.icity.feedback.aiassistant.bean.AIAssistantResponseBean;
import com.caldanor.icity.feedback.aiassistant.bean.AIAssistantWelcomeBean;
import com.caldanor.icity.feedback.aiassistant.bean.JiNanAIAssistantAnswerBean;
import com.caldanor.icity.feedback.aiassistant.bean.JiNanAIAssistantApplicationBean;
import com.caldanor.icity.feedback.aiassistant.bean.JiNanAIAssistantResponseBean;
import com.caldanor.icity.feedback.aiassistant.bean.JiNanAIEmptyResponseBean;
import com.caldanor.icity.feedback.aiassistant.bean.ResponseLoadingBean;
import com.caldanor.icity.feedback.aiassistant.bean.UserAskQuestionBean;
import com.caldanor.icity.feedback.aiassistant.bean.UserEvaluateServiceBean;
import com.caldanor.icity.feedback.contract.FeedbackAIAssistantContract;
import com.caldanor.icity.feedback.presenter.FeedbackAIAssistantPresenter;
import com.caldanor.icity.ib.HintTitleDialog;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.ib.el.BottomTab;
import com.caldanor.icity.ib.el.IcityElModuleApi;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.ib.util.LoginUtil;
import com.caldanor.icity.web.NewBridgeWebview;
import com.caldanor.icity.web.view.IcityInterceptRecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackAIAssistantActivity extends BaseActivity implements FeedbackAIAssistantContract.View, View.OnTouchListener, TagAdapter.TagClickListener, IBridgeWebViewContainer {

    private static final String TAG = "FeedbackAIAssistant";
    private IcityInterceptRecyclerView mRecyclerView;
    /**
     * Insertion-ordered map; nothing in the code shown reads or writes it after construction.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<>();
    private boolean mCancelRecognize;
    private FeedbackAIAssistantPresenter mPresenter;
    private ActionReceiver mReceiver;
    private View mSoundTipView;
    private ImageView mIvTip;
    private TextView mTvTip;
    private TextView mTvSound;
    private RecyclerView mTags;
    private TagAdapter mTagAdapter;
    private LinearLayout mLlTextMode;
    private LinearLayout mLlSoundMode;
    private EditText mInputEditText;
    private float yStart = 0f;
    /**
     * Backing list shared with mAdapter. Index 0 always holds the welcome entry added in initData,
     * and later entries are only appended, replaced in place, or removed when they are loading
     * placeholders.
     */
    private List<Visitable> mList;
    private FeedbackAssistantAdapter mAdapter;
    /**
     * Collects the messages typed while TuCao mode is on, joined with ";", and sent in one call
     * when the mode ends.
     */
    private String mTuCaoStr = "";
    /**
     * Switched on and off only by dealWithProblem, and decides whether typed text is sent at once
     * or buffered.
     */
    private boolean mTuCaoMode = false;


    /**
     * Compared against the resultCode in onActivityResult. The same number is also used as the
     * request code when FeedbackInformationActivity is started for a result.
     */
    public static final int LOG_OUT_SUCCESS = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, because initData appends to mList and notifies
        // mAdapter, and both are created in initView.
        setContentView(R.layout.fb_ai_assistant);
        initView();
        initIntent();
        initData();

        //计数
        CountlyUtil.getInstance().markPointWithoutMap("quanguo_inspurrobot_pv");
    }

    @Override
    public void initIntent() {

    }

    @Override
    public void initTitle() {

    }

    @Override
    public void initView() {
        FrameLayout back = findViewById(R.id.fl_ai_back);
        back.setOnClickListener(v -> {
            finish();
        });
        TextView callTel = findViewById(R.id.tv_ai_assistant_call);
        callTel.setOnClickListener(v -> {
            try {
                // ACTION_DIAL only opens the dialer with the number filled in and needs no call
                // permission. The catch covers devices with no activity that handles it.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getResources().getString(R.string.bicity_tel))));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        TextView feedbackRecord = findViewById(R.id.tv_ai_assistant_feedback_record);
        feedbackRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickHelperUtil.getInstance().doJumpNative("/feedback/FeedbackRecordListActivity");
            }
        });
        mRecyclerView = findViewById(R.id.rv_feedback_ai_assistant_list);
        //去除item闪动
        mRecyclerView.setAnimation(null);
        // Zero durations for add, change, move and remove, since almost every update here is a
        // notifyItemChanged that would otherwise animate a cross-fade.
        mRecyclerView.getItemAnimator().setAddDuration(0);
        mRecyclerView.getItemAnimator().setChangeDuration(0);
        mRecyclerView.getItemAnimator().setMoveDuration(0);
        mRecyclerView.getItemAnimator().setRemoveDuration(0);

        mTags = findViewById(R.id.rv_tags);
        LinearLayoutManager tagManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mTags.setLayoutManager(tagManager);
        mTagAdapter = new TagAdapter();
        mTags.setAdapter(mTagAdapter);
        // Tags show only for city code "370100". When the city code is empty, neither branch runs
        // and the visibility stays whatever the layout declares.
        String cityCode = BaseApplication.getUserInfo().getCityCode();
        if (!TextUtils.isEmpty(cityCode)) {
            if (cityCode.equals("370100")) {
                mTags.setVisibility(View.VISIBLE);
                mTags.setBackgroundResource(R.color.color_F4F4F4);
            } else {
                mTags.setVisibility(View.GONE);
                mTags.setBackgroundResource(R.color.color_00000000);
            }
        }
        mTagAdapter.setmTagClickListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        mList = new ArrayList<>();
        mAdapter = new FeedbackAssistantAdapter(new ListAssistantTypeFactory(this), mList);
        mRecyclerView.setAdapter(mAdapter);
        // onTouch returns false, so this listener never consumes touches and scrolling works
        // normally.
        mRecyclerView.setOnTouchListener(this);

        mLlTextMode = findViewById(R.id.ll_ai_assistant_input_text);
        mLlSoundMode = findViewById(R.id.ll_ai_assistant_sound);
        ImageView sound = findViewById(R.id.iv_ai_assistant_mode_switch_to_sound);
        sound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLlTextMode.setVisibility(View.GONE);
                mLlSoundMode.setVisibility(View.VISIBLE);
            }
        });
        ImageView text = findViewById(R.id.iv_ai_assistant_mode_switch_to_text);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLlTextMode.setVisibility(View.VISIBLE);
                mLlSoundMode.setVisibility(View.GONE);
            }
        });
        mSoundTipView = findViewById(R.id.fl_ai_assistant_sound_tip);
        mIvTip = findViewById(R.id.iv_ai_assistant_sound_tip_icon);
        mTvTip = findViewById(R.id.tv_ai_assistant_sound_tip_text);

        mTvSound = findViewById(R.id.tv_ai_assistant_mode_sound_click);
        mTvSound.setOnTouchListener(this);


        mInputEditText = (EditText) findViewById(R.id.et_ai_assistant_enter);
        ImageView mSendImageView = (ImageView) findViewById(R.id.iv_ai_assistant_send);
        mInputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the send action is handled, but true is returned for every editor action,
                // so the IME never runs its default handling for any of them.
                if (i == EditorInfo.IME_ACTION_SEND) {
                    // Trimmed before the checks, so all-whitespace input counts as empty and only
                    // the keyboard is hidden. Text longer than 256 characters after trimming is
                    // kept in the box, and a dialog is shown.
                    String question = mInputEditText.getText().toString().trim();
                    if (!TextUtils.isEmpty(question)) {
                        if (question.length() > 256) {
                            showInputDialog(ResourcesUtil.getString(FeedbackAIAssistantActivity.this, R.string.fb_almost_256));
                        } else {
                            dealWithProblem(question);
                            mInputEditText.setText("");
                        }
                    }
                    hideSoftInput();
                }
                return true;

            }
        });
        mSendImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same checks as the IME send action above: empty text is ignored, more than 256
                // characters shows the limit dialog, and anything else is sent and the box is
                // cleared.
                String question = mInputEditText.getText().toString().trim();
                if (!TextUtils.isEmpty(question)) {

                    if (question.length() > 256) {
                        showInputDialog(ResourcesUtil.getString(FeedbackAIAssistantActivity.this, R.string.fb_almost_256));
                    } else {
                        dealWithProblem(question);
                        mInputEditText.setText("");
                    }
                }
                hideSoftInput();
            }
        });


    }

    /**
     * Clears focus first so the cursor leaves the input box. Any view attached to the window can
     * supply the token, and the list's is used here.
     */
    private void hideSoftInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            if (mInputEditText != null) {
                mInputEditText.clearFocus();
            }
            inputMethodManager.hideSoftInputFromWindow(mRecyclerView.getWindowToken(), 0);
        }
    }

    private void showInputDialog(String s) {
        // One-button dialog whose only button just dismisses it.
        HintTitleDialog hintTitleDialog = new HintTitleDialog.HintTitleDialogBuilder(FeedbackAIAssistantActivity.this)
                .content(s)
                .showOneButton(true).button1(R.string.sure, new HintTitleDialog.OnBtnClickListener() {
                    @Override
                    public void onClick(HintTitleDialog dialog) {
                        dialog.dismiss();
                    }
                }).dialogWidth(getResources().getDimensionPixelOffset(R.dimen.fb_530px))
                .contentPaddingTop(R.dimen.dp_20px)
                .btnPadding(R.dimen.dp_30px)
                .isBlack(true)
                .build();
        hintTitleDialog.show(getSupportFragmentManager(), "HintDialog");
    }

    /**
     * Presenter callback for one answer. The answer replaces the loading placeholder tagged with
     * from when one is found at index 1 or later. Otherwise the last trailing placeholder, if any,
     * is removed and the answer is appended. Afterwards the tag strip is reloaded from the
     * answer's labels when its type carries them.
     */
    @Override
    public void showData(Visitable visitable, String from) {
        if (visitable != null) {
            int position;

            // Example: mList = [welcome, question, loading("a")] and from = "a" gives 2. That is
            // within 1..size-1, so index 2 is replaced in place.
            position = dismissItemLoading(from);

            // The lower bound keeps index 0, the welcome entry, out of in-place replacement. A
            // result of -1 (no matching placeholder) also takes the append branch.
            if (position >= 1 && position < mList.size()) {
                mList.set(position, visitable);
                String cityCode = BaseApplication.getUserInfo().getCityCode();
                if (!TextUtils.isEmpty(cityCode)) {
                    if (cityCode.equals("370100")) {
                        // For "370100", when the replaced item is the last one, the item before it
                        // is refreshed too, matching what updateDataAndScroll does after an
                        // append.
                        if (mList.size() >= 3) {
                            if (position == mList.size() - 1) {
                                mAdapter.notifyItemChanged(mList.size() - 2);
                            }
                        }
                    }
                }
                mAdapter.notifyItemChanged(position);
                mRecyclerView.scrollToPosition(position);
                // Continuing the example: index 2 was last, so a JiNanAIEmptyResponseBean is
                // appended as index 3. updateDataAndScroll then refreshes index 2 (for "370100")
                // and index 3.
                if (position == mList.size() - 1) {
                    JiNanAIEmptyResponseBean responseBean = new JiNanAIEmptyResponseBean();
                    mList.add(responseBean);
                    updateDataAndScroll();
                }
            } else {
                dismissItemLoading();
                mList.add(visitable);
                updateDataAndScroll();
            }

            if (visitable instanceof AIAssistantResponseBean) {
                AIAssistantResponseBean responseBean = (AIAssistantResponseBean) visitable;
                // A final answer is followed by an unrated evaluation entry (isEvaluate 0). The
                // "ai_assistant_evaluate" broadcast later updates this entry only while it is
                // still the last item.
                if (responseBean.isLast()) {
                    UserEvaluateServiceBean none = new UserEvaluateServiceBean();
                    none.setIsEvaluate(0);
                    mList.add(none);
                    updateDataAndScroll();
                }
                List<JiNanAIAssistantResponseBean.Label> tags = responseBean.getLabels();
                mTagAdapter.setmTags(tags);
            } else if (visitable instanceof JiNanAIAssistantAnswerBean) {
                JiNanAIAssistantAnswerBean responseBean = (JiNanAIAssistantAnswerBean) visitable;
                List<JiNanAIAssistantResponseBean.Label> tags = responseBean.getLabels();
                mTagAdapter.setmTags(tags);
            } else if (visitable instanceof JiNanAIAssistantResponseBean) {
                JiNanAIAssistantResponseBean responseBean = (JiNanAIAssistantResponseBean) visitable;
                List<JiNanAIAssistantResponseBean.Label> tags = responseBean.getLabels();
                mTagAdapter.setmTags(tags);
            } else if (visitable instanceof JiNanAIAssistantApplicationBean) {
                JiNanAIAssistantApplicationBean responseBean = (JiNanAIAssistantApplicationBean) visitable;
                List<JiNanAIAssistantResponseBean.Label> tags = responseBean.getLabels();
                mTagAdapter.setmTags(tags);
            }
        }
    }

    @Override
    public void showError(String error, String position) {
        if (!TextUtils.isEmpty(position)) {
            if (position.equals("first")) {
                dismissItemLoading();
                IcityToast.getInstance().showToastShort(FeedbackAIAssistantActivity.this, error);
            } else {
                int index = dismissItemLoading(position);
                if (index != -1) {
                    if (mList != null && mList.size() > 0) {
                        if (index < mList.size()) {
                            // Rechecked because the index came from a search over the same list.
                            // The item above is refreshed as well because it becomes the neighbour
                            // of whatever follows.
                            if (mList.get(index) instanceof ResponseLoadingBean) {
                                int up = index - 1;
                                if (up >= 0) {
                                    mAdapter.notifyItemChanged(up);
                                }
                                mAdapter.notifyItemRemoved(index);
                                mList.remove(index);
                            }
                        }
                    }
                } else {
                    if (mList != null && mList.size() > 0) {
                        int size = mList.size() - 1;
                        if (mList.get(size) instanceof ResponseLoadingBean) {
                            mAdapter.notifyItemRemoved(size);
                            mList.remove(size);
                        }
                    }
                }
                IcityToast.getInstance().showToastShort(FeedbackAIAssistantActivity.this, error);
            }
        } else {
            dismissItemLoading();
            IcityToast.getInstance().showToastShort(FeedbackAIAssistantActivity.this, error);
        }
    }

    @Override
    public void showItemLoading(String position) {
        ResponseLoadingBean responseLoadingBean = new ResponseLoadingBean();
        if (!TextUtils.isEmpty(position)) {
            responseLoadingBean.setShowPosition(position);
        }
        mList.add(responseLoadingBean);
        updateDataAndScroll();
    }

    /**
     * Linear search returning the index of the first placeholder whose tag equals position, or -1.
     * TextUtils.equals treats two nulls as equal, so a null position matches a placeholder whose
     * tag is null. Nothing is removed here.
     */
    public int dismissItemLoading(String position) {
        if (mList == null || mList.size() <= 0) {
            return -1;
        } else {
            for (int i = 0; i < mList.size(); i++) {
                Visitable last = mList.get(i);
                if (last instanceof ResponseLoadingBean) {
                    if (TextUtils.equals(position, ((ResponseLoadingBean) last).getShowPosition())) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    @Override
    public void dismissItemLoading() {
        if (mList != null && mList.size() > 0) {
            int size = mList.size() - 1;
            if (mList.get(size) instanceof ResponseLoadingBean) {
                mAdapter.notifyItemRemoved(size);
                mList.remove(size);
            }
        }
    }

    @Override
    public void showFirstData(Visitable visitable) {
        dismissItemLoading();
        if (visitable != null) {
            if (visitable instanceof JiNanAIAssistantResponseBean) {
                JiNanAIAssistantResponseBean responseBean = (JiNanAIAssistantResponseBean) visitable;
                mList.add(responseBean);
                mAdapter.notifyItemChanged(mList.size() - 1);
                List<JiNanAIAssistantResponseBean.Label> tags = responseBean.getLabels();
                mTagAdapter.setmTags(tags);
            }
        }
    }

    @Override
    public void onGetApplicationInfo(String data, JSONObject jsonObject) {
        // Closes the progress dialog opened by dispatch2NativeMsg before parsing, so the dialog
        // goes away even if parsing fails.
        hideLoading();
        try {
            IcityBean icityBean = new IcityBean();
            icityBean.setType("app");
            icityBean.setComefrom("FeedbackAi");
            // optString and optInt return "" and 0 for missing keys, so an incomplete jsonObject
            // still produces a bean, with empty fields.
            icityBean.setGotoUrl(jsonObject.optString("url"));
            icityBean.setLevel(2);
            icityBean.setIsShare(jsonObject.optString("isShare"));
            icityBean.setCode("H_cloudchain");
            icityBean.setId(jsonObject.optInt("id"));
            icityBean.setImgUrl(jsonObject.optString("imgUrl"));
            icityBean.setName(jsonObject.optString("title"));
            icityBean.setDescription(jsonObject.optString("description"));
            icityBean.setContent(jsonObject.optString("content"));
            icityBean.setFromPage("FeedbackAi");
            icityBean.setSecurity(jsonObject.optString("security"));
            icityBean.isSupportShortcut = jsonObject.optString("isSupportShortcut");
            icityBean.isShowTopTitle = jsonObject.optString("isShowTopTitle");
            // The second JSON, data, is parsed only when StringUtil.isValidate(data) is false. Its
            // imgUrl, id and name override the values above under the same negated check, and
            // levelJson and hintJson are copied unconditionally.
            if (!StringUtil.isValidate(data)) {
                // A JSONException from here, or from the lines below, goes to the catch, and then
                // no jump happens at all.
                JSONObject dataIn = new JSONObject(data);
                if (!StringUtil.isValidate(dataIn.optString("imgUrl"))) {
                    icityBean.setImgUrl(dataIn.optString("imgUrl"));
                }
                if (!StringUtil.isValidate(dataIn.optString("id"))) {
                    icityBean.setId(Integer.parseInt(dataIn.optString("id")));
                }
                if (!StringUtil.isValidate(dataIn.optString("name"))) {
                    icityBean.setName(dataIn.optString("name"));
                }
                icityBean.setLevelJson(dataIn.optString("levelJson"));
                icityBean.setHintJson(dataIn.optString("hintJson"));
            }
            ClickHelperUtil.getInstance().doJumpWithCheck(icityBean, "", false);

        } catch (JSONException e) {
            LogProxy.w(TAG, "onGetApplicationInfo:" + e.getMessage());
        }
    }

    private void speechRecognizeListener() {

    }


    /**
     * Maps the current hour of day to one of four greeting words used in the welcome line.
     * Example: 12 gives the second group, 18 the third, and 2 or 23 fall to the default.
     */
    private String getTime() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        switch (hour) {
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                return "早上";
            case 9:
            case 10:
            case 11:
            case 12:
                return "上午";
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
                return "下午";
            default:
                return "晚上";
        }
    }

    /**
     * The receiver is created here, before onStart registers it. The welcome entry is added before
     * the presenter exists, and then the first request is chosen by city code: getFirstData for
     * "370100", otherwise getResponse with the fixed opening text and flag "0".
     */
    private void initData() {
        mReceiver = new ActionReceiver();
        AIAssistantWelcomeBean welcomeBean = new AIAssistantWelcomeBean();
        if (LoginUtil.getInstance().isLogin()) {
            // A logged-in user is greeted by nickname, and anyone else by city name.
            welcomeBean.setWelcomeString("Hi，" + BaseApplication.getUserInfo().getNickName() + "，" + getTime() + "好~\n我是你的智能助理小橙");
        } else {
            welcomeBean.setWelcomeString("Hi，亲爱的" + BaseApplication.getUserInfo().getCityName() + "市民，" + getTime() + "好~\n我是你的智能助理小橙");
        }
        mList.add(welcomeBean);
        updateDataAndScroll();
        mPresenter = new FeedbackAIAssistantPresenter(this);

        String cityCode = BaseApplication.getUserInfo().getCityCode();
        if (TextUtils.isEmpty(cityCode)) {
            mPresenter.getResponse("开始语", "0");
        } else {
            if (cityCode.equals("370100")) {
                mPresenter.getFirstData();
            } else {
                mPresenter.getResponse("开始语", "0");
            }
        }

    }

    /**
     * Refreshes the newly appended last item and scrolls to it. Every caller appends first, so the
     * last index is never below 0. For "370100" with at least 3 items, the item just before the
     * last is refreshed too.
     */
    private void updateDataAndScroll() {
        String cityCode = BaseApplication.getUserInfo().getCityCode();
        if (!TextUtils.isEmpty(cityCode)) {
            if (cityCode.equals("370100")) {
                if (mList.size() >= 3) {
                    mAdapter.notifyItemChanged(mList.size() - 2);
                }
            }
        }
        // The append is reported as a change at the new last index rather than as an insertion,
        // which the adapter accepts because it reads mList directly.
        mAdapter.notifyItemChanged(mList.size() - 1);
        mRecyclerView.scrollToPosition(mList.size() - 1);
    }

    private void addQuestionToList(String s) {
        UserAskQuestionBean bean = new UserAskQuestionBean();
        bean.setQuestion(s);
        mList.add(bean);
        updateDataAndScroll();
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter("ai_assistant_action");
        filter.addAction("ai_assistant_feedback_action");
        filter.addAction("ai_assistant_jump_action");
        filter.addAction("ai_assistant_jump_to_login_action");
        filter.addAction("ai_assistant_last_action");
        filter.addAction("ai_assistant_evaluate");
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);

        CountlyUtil.getInstance().startEvent("caldanor_robot_duration");

    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);

        CountlyUtil.getInstance().endEvent("caldanor_robot_duration", new ArrayMap<>());
    }

    /**
     * Every input is first shown as a user bubble and then routed by TuCao mode. Example: "我想吐槽"
     * switches the mode on, sends it and clears the buffer. "a" and then "b" are only buffered as
     * "a;b". "吐槽完毕" switches the mode off, sends that phrase, and then sends "a;b" through
     * tuCaoQuestion.
     */
    private void dealWithProblem(String question) {
        addQuestionToList(question);
        if (!mTuCaoMode && TextUtils.equals("我想吐槽", question)) {
            mTuCaoMode = true;
            mPresenter.getResponse(question, "0");
            mTuCaoStr = "";
        } else if (mTuCaoMode && TextUtils.equals("吐槽完毕", question)) {
            mTuCaoMode = false;
            mPresenter.getResponse(question, "0");
            mPresenter.tuCaoQuestion(mTuCaoStr);
        } else {
            if (!mTuCaoMode) {
                mPresenter.getResponse(question, "0");
            } else if (mTuCaoMode) {
                if (TextUtils.isEmpty(mTuCaoStr)) {
                    // The separator is added only between entries, so the buffer never starts with
                    // ";".
                    mTuCaoStr += question;
                } else {
                    mTuCaoStr += (";" + question);
                }
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        return false;
    }

    /**
     * Request code 1111 is what onRequestPermissionsResult checks for. The return value comes from
     * PermissionUtils.
     */
    private boolean requestAudioPermissions() {
        return PermissionUtils.getPermission(this, 1111, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Any denied permission shows a toast and returns early, which also skips forwarding to
        // the web view below. An empty result array, as when the request is cancelled, counts as
        // no denial.
        if (requestCode == 1111) {
            if (grantResults.length > 0) {
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        IcityToast.getInstance().showToast(this, "权限不足");
                        return;
                    }
                }
            }
            speechRecognizeListener();
        }
        // All request codes, including 1111 when every permission was granted, are passed on to
        // the web view, which may have asked for permissions itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            onWebViewRequestPermissionResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * Handles the actions registered in onStart, sent as local broadcasts by the chat items. It
     * runs only while the activity is started.
     */
    private class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ai_assistant_action".equals(action)) {
                String type = intent.getStringExtra("type");
                String question = intent.getStringExtra("question");
                if (!TextUtils.isEmpty(type)) {
                    // Only type "1" with a non-empty question is treated as a question and goes
                    // through dealWithProblem, which also applies the TuCao routing.
                    if ("1".equals(type)) {
                        if (!TextUtils.isEmpty(question)) {
                            if (mPresenter != null) {
                                dealWithProblem(question);
                            }
                        }
                    }
                }
            } else if ("ai_assistant_feedback_action".equals(action)) {
                String title = intent.getStringExtra("title");
                int example = intent.getIntExtra("example", 0);
                Intent recordIntent = new Intent(FeedbackAIAssistantActivity.this, FeedbackInformationActivity.class);
                recordIntent.putExtra("title", title);
                recordIntent.putExtra("example", example);
                // One specific title starts account withdrawal instead of opening the form.
                // Example 1 opens the form for a result, and any other value asks the presenter
                // for the record list.
                if (TextUtils.equals(title, "我想注销账号")) {
                    LoginUtil.getInstance().withdraw(FeedbackAIAssistantActivity.this);
                } else {
                    if (example == 1) {
                        startActivityForResult(recordIntent, 1001);
                    } else {
                        mPresenter.getRecordList(title, example);
                    }
                }
            } else if ("ai_assistant_last_action".equals(action)) {
                // The last-message action needs no handling here.
            } else if ("ai_assistant_jump_to_login_action".equals(action)) {
                ClickHelperUtil.getInstance().doJumpNative("/login/LoginActivity");
            } else if ("ai_assistant_evaluate".equals(action)) {
                // mList always holds at least the welcome entry here, so the last-index read is in
                // range. The entry is updated only if the evaluation row is still last.
                int evaluate = intent.getIntExtra("ai_assistant_evaluate", 0);
                Visitable visitable = mList.get(mList.size() - 1);
                if (visitable instanceof UserEvaluateServiceBean) {
                    UserEvaluateServiceBean evaluateServiceBean = (UserEvaluateServiceBean) visitable;
                    evaluateServiceBean.setIsEvaluate(evaluate);
                    mList.set(mList.size() - 1, evaluateServiceBean);
                    mAdapter.notifyItemChanged(mList.size() - 1);
                }
                if (mPresenter != null) {
                    // 1 and 2 send the fixed resolved or unresolved replies with flag "1". Any
                    // other value only updates the row.
                    if (evaluate == 1) {
                        mPresenter.getResponse("已解决", "1");
                    } else if (evaluate == 2) {
                        mPresenter.getResponse("未解决", "1");
                    }
                }
            } else if ("ai_assistant_jump_action".equals(action)) {
                JiNanAIAssistantApplicationBean.AnswerBean answerBean = intent.getParcelableExtra("application");
                if (answerBean != null) {
                    String url = answerBean.getGotoUrl();

                    // The jump runs 800 ms later on a Handler bound to the thread running
                    // onReceive. url and answerBean are captured now, so later broadcasts do not
                    // change them.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            IcityBean icityBean = new IcityBean();
                            icityBean.setName(answerBean.getAppName());
                            icityBean.setGotoUrl(url);
                            icityBean.setCode("web");
                            icityBean.setLevel(2);
                            icityBean.isShowTopTitle = "1";
                            ClickHelperUtil.getInstance().doJump(icityBean, "", false);
                        }
                    }, 800);
                }

            }
        }
    }


    @Override
    public void onTagClick(JiNanAIAssistantResponseBean.Label tag) {
        if (tag == null) {
            return;
        }
        String type = tag.getType();
        int jumpType = -1;
        switch (type) {
            case "none":
                jumpType = 3;
                break;
            case "auth":
                jumpType = 1;
                break;
            case "application":
                jumpType = 2;
                break;
            case "login":
                jumpType = 0;
                break;
            case "informationList":
                jumpType = 4;
                break;
            case "withdrawal":
                jumpType = 5;
                break;
            default:
                break;
        }
        switch (jumpType) {
            case 0:
                if (LoginUtil.getInstance().isLogin()) {

                } else {
                    ClickHelperUtil.getInstance().doJumpNative("/login/LoginActivity");
                }
                break;
            case 1:
                if (!LoginUtil.getInstance().isLogin()) {
                    ClickHelperUtil.getInstance().doJumpNative("/login/LoginActivity");
                } else {
                    Intent authIntent = new Intent();
                    // An authenticated user is sent to verification with the stored name, ID
                    // number and phone, which requires the user-info object to be an
                    // AuthUserInfoBean. Otherwise the face verification page opens with
                    // nameVerifyStatus false.
                    if (BaseApplication.getUserInfo().isAuthenticate()) {
                        AuthUserInfoBean authUserInfoBean = ((AuthUserInfoBean) BaseApplication.getUserInfo());
                        ARouter.getInstance().build("/auth/AccountVerifyHomeActivity")
                                .withString("myCustName", authUserInfoBean.realName)
                                .withString("myCustIdCard", authUserInfoBean.idNum)
                                .withString("myCustCheckPhone", authUserInfoBean.realPhoneNum)
                                .withBoolean("nameVerifyStatus", true)
                                .navigation();
                    } else {
                        ARouter.getInstance().build("/direct/FaceAccountVerifyActivity").withBoolean("nameVerifyStatus", false).navigation();
                    }
                }
                break;
            case 2:
                IcityBean bean = new IcityBean();
                bean.setName(tag.getLabel());
                bean.setGotoUrl(tag.getGotoUrl());
                bean.setCode("web");
                bean.setLevel(2);
                bean.isShowTopTitle = "1";
                ClickHelperUtil.getInstance().doJumpWithCheck(bean, "", true);
                break;
            case 3:
                // A "none" tag acts as if the user had typed its label, including TuCao routing.
                dealWithProblem(tag.getLabel());

                break;
            case 4:
                // The bottom tab is set through the module API before the main activity opens, so
                // it shows that tab. If the API is absent, only the navigation happens.
                IcityElModuleApi.MainMessageApi messageApi = ELPublicApiHelper.getModuleApi(IcityElModuleApi.MainMessageApi.class);
                if (messageApi != null) {
                    messageApi.changeBottomTab(BottomTab.HJ_NEWS_TAB.getmPosition());
                }
                ARouter.getInstance().build("/app/MainActivity").navigation();

                break;
            case 5:
                if (!LoginUtil.getInstance().isLogin()) {
                    ClickHelperUtil.getInstance().doJumpNative("/login/LoginActivity");
                } else {
                    ClickHelperUtil.getInstance().doJumpNative("/wallet/NewWalletActivity");
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void showLoading() {
        showProgressDialog();
    }

    @Override
    public void hideLoading() {
        hideProgressDialog();
    }

    @Override
    public View getRootView() {
        return findViewById(R.id.root_view);
    }

    @Override
    public Object dispatch2NativeMsg(String action, JSONObject params) {
        switch (action) {
            case "openWebView":
                showLoading();
                JSONObject data = params.optJSONObject("data");
                mPresenter.getApplicationByGotoUrl(data.optString("url"), data);
                break;
        }

        return null;
    }

    @Override
    public void showRecordList(boolean doJumpNative, String title, int example) {
        if (doJumpNative) {
            ClickHelperUtil.getInstance().doJumpNative("/feedback/FeedbackRecordListActivity");
        } else {
            Intent recordIntent = new Intent(FeedbackAIAssistantActivity.this, FeedbackInformationActivity.class);
            recordIntent.putExtra("title", title);
            recordIntent.putExtra("example", example);
            startActivity(recordIntent);
        }
    }

    @Override
    public void doOnPageStarted() {

    }

    @Override
    public void doOnReceivedError(int errorCode) {

    }

    @Override
    public void doOnPageFinished() {

    }

    @Override
    public void onWebViewActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the web view the list currently reports as its target. With no list or no
        // target, the result is dropped.
        NewBridgeWebview targetWebview = null;
        if (mRecyclerView != null) {
            targetWebview = mRecyclerView.getTargetWebView();
        }
        if (targetWebview != null) {
            targetWebview.onWebViewActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onWebViewRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        NewBridgeWebview targetWebview = null;
        if (mRecyclerView != null) {
            targetWebview = mRecyclerView.getTargetWebView();
        }
        if (targetWebview != null) {
            targetWebview.onWebViewRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public String getTitleName() {
        return "AI小助手反馈页面";
    }

    @Override
    public void setChangedUrl(String s) {

    }

    @Override
    public void doOnReceivedSslError() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.unSubscribe();
            mPresenter = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Three exits, checked in order: a resultCode equal to LOG_OUT_SUCCESS for any request,
        // request 1100 returning RESULT_OK, or any result whose data carries "finish" = true.
        if (resultCode == LOG_OUT_SUCCESS) {
            finish();
            return;
        }
        if (requestCode == 1100 && resultCode == Activity.RESULT_OK) {
            finish();
            return;
        }
        if (data != null && data.getBooleanExtra("finish", false)) {
            finish();
        }
    }
}
