/*
 * Builds a full-height, screen-wide confirmation popup from layout_clear_data, with a message, OK
 * and cancel buttons, and an optional check box. Both constructors inflate the view before calling
 * initView, which finds the child views, hides the check box and configures the window. The second
 * constructor then shows the check box, attaches its listener and relabels the OK button.
 * Releasing a touch above the clear_pop panel dismisses the popup.
 */
package com.caldanor.icity.base.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldanor.icity.base.R;
import com.caldanor.icity.base.popuwindow.BasePopupWindow;
import com.caldanor.icity.base.util.DeviceUtil;

public class ClearpoupWindows extends BasePopupWindow {
    private View mViewClearData;
    private TextView mtvClear;
    private TextView mTvClearOk;
    private TextView mTvClearCancel;
    private CheckBox mCheckBox;


    public ClearpoupWindows(final Activity mContext, View.OnClickListener itemsOnClick, String text) {
        super(mContext);
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 引入窗口配置文件
        mViewClearData = inflater.inflate(R.layout.layout_clear_data,
                null);
        initView(mContext, itemsOnClick, text);
    }
    public ClearpoupWindows(final Activity mContext, View.OnClickListener itemsOnClick, String text, CompoundButton.OnCheckedChangeListener listener) {
        super(mContext);
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 引入窗口配置文件
        mViewClearData = inflater.inflate(R.layout.layout_clear_data,
                null);
        initView(mContext, itemsOnClick, text);
        // This must come after initView, which hides the check box; the order decides that the box
        // ends up visible.
        mCheckBox.setVisibility(View.VISIBLE);
        mCheckBox.setOnCheckedChangeListener(listener);
        mTvClearOk.setText(""+mContext.getString(R.string.go_set));
    }

    private void initView(Activity mContext, View.OnClickListener itemsOnClick, String text){
        // 引入窗口配置文件
        mtvClear = mViewClearData.findViewById(R.id.tv_clear);
        mCheckBox = mViewClearData.findViewById(R.id.cb_web);
        mCheckBox.setVisibility(View.GONE);
        mTvClearOk = mViewClearData.findViewById(R.id.tv_clear_ok);
        mTvClearCancel = mViewClearData.findViewById(R.id.tv_clear_cancel);
        // 设置文字
        mtvClear.setText(text);
        // 设置按钮监听
        mTvClearOk.setOnClickListener(itemsOnClick);
        // Both buttons share one listener, so it must tell them apart by view id.
        mTvClearCancel.setOnClickListener(itemsOnClick);
        // 设置窗口View
        this.setContentView(mViewClearData);
        // 设置窗口高度
        this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
         // 设置窗口可获取焦点
        this.setFocusable(true);
        // 设置窗口背景
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setWidth(DeviceUtil.getDeviceScreenWidth(mContext));
        // 点击弹出区域以上时关闭窗口
        mViewClearData.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Touches are compared with the panel's top edge in the root's coordinates. With
                // the panel top at 800 px, a release at y 500 dismisses the popup and one at y 900
                // does not.
                int height = mViewClearData.findViewById(R.id.clear_pop).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Every touch is consumed, so none falls through to views behind the root.
                return true;
            }
        });

    }

}
