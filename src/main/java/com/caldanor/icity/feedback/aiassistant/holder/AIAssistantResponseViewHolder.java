/*
 * Builds the assistant's reply bubble at bind time. It clears a container and adds one TextView
 * per content entry, then an optional dotted divider and a feedback link. Tapping a type-1 entry
 * broadcasts its text as a new question on the local broadcast bus. The feedback link broadcasts a
 * feedback action with the theme and example when the user is logged in, and a login action
 * otherwise. The last row in the list also gets extra bottom padding when the user's city code
 * matches a fixed code.
 */
package com.caldanor.icity.feedback.aiassistant.holder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.feedback.R;
import com.caldanor.icity.feedback.aiassistant.Visitable;
import com.caldanor.icity.feedback.aiassistant.bean.AIAssistantResponseBean;
import com.caldanor.icity.ib.util.LoginUtil;

import java.util.List;

public class AIAssistantResponseViewHolder extends BaseViewHolder {

    /**
     * Rebuilt from scratch on every bind rather than reused.
     */
    private LinearLayout llParent;
    private Context context;

    public AIAssistantResponseViewHolder(@NonNull View itemView) {
        super(itemView);
        context = itemView.getContext();
        llParent = itemView.findViewById(R.id.ll_item_ai_assistant_left);
    }

    /**
     * The item at position must be an AIAssistantResponseBean, or the cast throws
     * ClassCastException.
     */
    @Override
    public void onBindViewHolder(List<Visitable> datas, int position) {
        Visitable visitable = datas.get(position);
        AIAssistantResponseBean aIAssistantResponseBean = (AIAssistantResponseBean) visitable;
        if (aIAssistantResponseBean != null) {
            // Holders are recycled, so without this clear the views from an earlier bind would
            // pile up under the new ones.
            llParent.removeAllViews();
            List<AIAssistantResponseBean.ContentBean> contentBeans = aIAssistantResponseBean.getContent();
            if (contentBeans != null) {
                boolean isOneItem = false;
                if (contentBeans.size() == 1) {
                    isOneItem = true;
                }
                for (int i = 0; i < contentBeans.size(); i++) {
                    AIAssistantResponseBean.ContentBean contentBean = contentBeans.get(i);
                    final TextView textView = new TextView(context);
                    // Caps every line at 268dp, converted to pixels for this device.
                    textView.setMaxWidth(DeviceUtil.dpTopx(context, 268));
                    // Type 0 is plain grey text with no listener. Type 1 is orange and tappable.
                    // Any other type gets neither, so it keeps the default TextView colour and
                    // does nothing when tapped.
                    if (contentBean.getType() == 0) {
                        textView.setTextColor(ResourcesUtil.getColor(context, R.color.color_333333));
                    } else if (contentBean.getType() == 1) {
                        textView.setTextColor(ResourcesUtil.getColor(context, R.color.color_FE952C));
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The receiver gets the type as the string "1" and the entry's
                                // text as the question.
                                Intent intentSend = new Intent("ai_assistant_action");
                                intentSend.putExtra("type", String.valueOf(contentBean.getType()));
                                intentSend.putExtra("question", contentBean.getText());
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intentSend);
                            }
                        });
                    }
                    // For a one-entry list, entry 0 is wrap_content wide with a 5dp top margin.
                    // For three entries, entry 0 is match_parent with no margin, and entries 1 and
                    // 2 are match_parent with a dp_20px margin. Only one override applies to any
                    // entry: a one-entry list has no i greater than 0.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    if (isOneItem) {
                        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.topMargin = DeviceUtil.dpTopx(context, 5);
                    }
                    if (i > 0) {
                        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.topMargin = ResourcesUtil.getDimen(context, R.dimen.dp_20px);
                    }
                    textView.setText(contentBean.getText());
                    llParent.addView(textView, layoutParams);
                }
            }
            final AIAssistantResponseBean.FeedbackBean feedbackBean = aIAssistantResponseBean.getFeedback();
            // The divider and the link are added only when a feedback bean exists and isShow is
            // true.
            if (feedbackBean != null && feedbackBean.isShow()) {
                TextView dottedTextView = new TextView(context);
                dottedTextView.setMaxWidth(DeviceUtil.dpTopx(context, 268));
                // The divider is a 2dp-tall TextView whose background is the dotted shape.
                LinearLayout.LayoutParams dottedParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.dpTopx(context, 2));
                dottedParams.topMargin = ResourcesUtil.getDimen(context, R.dimen.dp_20px);
                dottedTextView.setBackgroundResource(R.drawable.fb_shape_dotted_line);
                dottedTextView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                llParent.addView(dottedTextView, dottedParams);

                final TextView textView = new TextView(context);
                textView.setMaxWidth(DeviceUtil.dpTopx(context, 268));
                textView.setTextColor(ResourcesUtil.getColor(context, R.color.color_FE952C));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = ResourcesUtil.getDimen(context, R.dimen.dp_20px);
                textView.setText(ResourcesUtil.getString(context, R.string.fb_click_to_feedback));
                llParent.addView(textView, layoutParams);

                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Login state is checked at tap time, not at bind time, so logging in
                        // after the row is shown changes which action is sent.
                        if (LoginUtil.getInstance().isLogin()) {
                            Intent intentSend = new Intent("ai_assistant_feedback_action");
                            intentSend.putExtra("title", feedbackBean.getTheme());
                            intentSend.putExtra("example", feedbackBean.getExample());
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intentSend);
                        } else {
                            Intent intentSend = new Intent("ai_assistant_jump_to_login_action");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intentSend);
                        }
                    }
                });
            }
        }

        // The padding is reset first because a recycled holder may still carry the 39dp from an
        // earlier last-row bind. In a five-item list with a matching city code, position 4 gets
        // 39dp of bottom padding and positions 0 to 3 get none.
        int numDP = (int) DeviceUtil.dp2px(llParent.getContext(), 39);
        itemView.setPadding(0, 0, 0, 0);
        if(position == datas.size() -1) {
            String cityCode = BaseApplication.getUserInfo().getCityCode();
            if (!TextUtils.isEmpty(cityCode) &&
                cityCode.equals("370100")) {
                final int paddingBottom = numDP;
                itemView.setPadding(0, 0, 0, paddingBottom);
            }
        }
    }
}
