/*
 * Shows no content. Its only job is bottom padding: 39dp when the row is last and the user's city
 * code equals the fixed code, and zero otherwise.
 */
package com.caldanor.icity.feedback.aiassistant.holder;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.feedback.aiassistant.Visitable;

import java.util.List;

public class EmptyViewHolder extends BaseViewHolder {

    public EmptyViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void onBindViewHolder(List<Visitable> datas, int position) {
        //判断配置是否展示是否是济南返回的数据
        int numDP = (int) DeviceUtil.dp2px(itemView.getContext(), 39);
        // The reset is needed because a recycled holder can keep 39dp from an earlier bind as the
        // last row.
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
