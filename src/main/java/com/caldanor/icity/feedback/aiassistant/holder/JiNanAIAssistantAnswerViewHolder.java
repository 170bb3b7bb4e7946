/*
 * Renders an answer row with optional leading text and an embedded NewBridgeWebview. The web view
 * is sized from the answer's width and height strings and loads the answer's gotoUrl. The bridge
 * container passed to the constructor is handed to configWebView on every bind.
 */
package com.caldanor.icity.feedback.aiassistant.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.jsbridge.IBridgeWebViewContainer;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.feedback.R;
import com.caldanor.icity.feedback.aiassistant.Visitable;
import com.caldanor.icity.feedback.aiassistant.bean.JiNanAIAssistantAnswerBean;
import com.caldanor.icity.feedback.view.FeedbackAIAssistantActivity;
import com.caldanor.icity.web.NewBridgeWebview;

import java.util.List;

public class JiNanAIAssistantAnswerViewHolder extends BaseViewHolder {

    private Context mContext;
    private TextView mStartTv;
    private NewBridgeWebview mWebView;
    private RelativeLayout mWebviewContainer;
    /**
     * Supplied by whoever creates the holder and reused for every configWebView call.
     */
    private IBridgeWebViewContainer mContainer;

    public JiNanAIAssistantAnswerViewHolder(@NonNull View itemView, IBridgeWebViewContainer container) {
        super(itemView);

        mContext = itemView.getContext();
        mStartTv = itemView.findViewById(R.id.tv_answer_start);
        mWebView = itemView.findViewById(R.id.web_answer);
        mWebviewContainer = itemView.findViewById(R.id.container);

        mContainer = container;
    }

    @Override
    public void onBindViewHolder(List<Visitable> datas, int position) {

        JiNanAIAssistantAnswerBean bean = (JiNanAIAssistantAnswerBean) datas.get(position);

        JiNanAIAssistantAnswerBean.AnswerBean answerBean = bean.getAnswer();

        String text = answerBean.getText();

        // Empty text sets the TextView to GONE, so it takes no space above the web view.
        if (!TextUtils.isEmpty(text)) {
            mStartTv.setText(text);
            mStartTv.setVisibility(View.VISIBLE);
        } else {
            mStartTv.setVisibility(View.GONE);
        }

        // Width and height are dp strings that may hold decimals. They are parsed as double and
        // truncated before the pixel conversion, so "12.7" becomes 12dp. A null or empty value
        // becomes "0", giving a zero-size web view. A non-numeric value throws
        // NumberFormatException.
        String widthStr = answerBean.getWidth();
        if (TextUtils.isEmpty(widthStr)) {
            widthStr = "0";
        }

        int width = DeviceUtil.dpTopx(mStartTv.getContext(), (int) Double.parseDouble(widthStr));

        String heightStr = answerBean.getHeight();
        if (TextUtils.isEmpty(heightStr)) {
            heightStr = "0";
        }
        int height = DeviceUtil.dpTopx(mStartTv.getContext(), (int) Double.parseDouble(heightStr));

        // New layout params are set on every bind, so a recycled holder takes the new item's size.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        mWebView.setLayoutParams(params);

        // Configures and loads on every bind, including a rebind of the same item, so the page is
        // reloaded each time.
        mWebView.configWebView(mContainer, 2, FeedbackAIAssistantActivity.class.getName(), "", null,"", false);
        mWebView.loadUrl(answerBean.getGotoUrl());

        // The padding is reset first, because a recycled holder may keep 39dp from an earlier
        // last-row bind.
        int numDP = (int) DeviceUtil.dp2px(mContext, 39);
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
