/*
 * Shows a "jumping to app" status row for a JiNanAIAssistantApplicationBean. On the bean's first
 * bind it broadcasts the Parcelable AnswerBean under the "application" extra, so a receiver can
 * open the target. The bean's show flag makes that broadcast one-shot even when the row is
 * rebound.
 */
package com.caldanor.icity.feedback.aiassistant.holder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.feedback.R;
import com.caldanor.icity.feedback.aiassistant.Visitable;
import com.caldanor.icity.feedback.aiassistant.bean.JiNanAIAssistantApplicationBean;

import java.util.List;

public class ApplicationLoadingViewHolder extends BaseViewHolder {

    ImageView iv;
    TextView appName;

    public ApplicationLoadingViewHolder(@NonNull View itemView) {
        super(itemView);
        iv = itemView.findViewById(R.id.iv_ai_application_loading);
        appName = itemView.findViewById(R.id.app_goto);
    }

    @Override
    public void onBindViewHolder(List<Visitable> datas, int position) {

        JiNanAIAssistantApplicationBean bean = (JiNanAIAssistantApplicationBean) datas.get(position);

        // The flag lives on the bean, not on the holder. A recycled holder that binds a different
        // bean therefore still broadcasts once for that bean.
        if (!bean.show) {
            bean.show = true;
            Intent successIntent = new Intent("ai_assistant_jump_action");
            successIntent.putExtra("application", bean.getAnswer());
            LocalBroadcastManager.getInstance(appName.getContext()).sendBroadcast(successIntent);

        }

        // getAnswer() must not be null here, or this line throws.
        String name = bean.getAnswer().getAppName();
        // Turns a null or empty name into an empty string, so the prompt never shows "null".
        if (TextUtils.isEmpty(name)) {
            name = "";
        }

        // The fixed prompt wraps the name: for the name X, the row shows the prompt text, then X,
        // then an ellipsis.
        appName.setText("正在为你跳转" + name + "…");

        // Same rule as the other holders: bottom padding is zero, except 39dp on the last row when
        // the city code matches.
        int numDP = (int) DeviceUtil.dp2px(iv.getContext(), 39);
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
