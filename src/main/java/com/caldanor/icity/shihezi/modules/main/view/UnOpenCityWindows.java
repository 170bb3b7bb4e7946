/*
 * Builds a full-height, screen-wide, focusable popup from one of two layouts. The given text goes
 * into tv_clear, and the given click listener goes to tv_clear_ok. A finger lifted above the top
 * of clear_pop dismisses the popup, so the area over that panel acts as a tap-outside zone.
 */
package com.caldanor.icity.shihezi.modules.main.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.caldanor.icity.base.popuwindow.BasePopupWindow;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.shihezi.R;

public class UnOpenCityWindows extends BasePopupWindow {
    /**
     * Root of the inflated layout. Each constructor must set it before calling initView, which
     * looks up every view inside it.
     */
    private View mCityNotice;
    private TextView mTvClearOk;


    private TextView mtvClear;

    public UnOpenCityWindows(Activity context, View.OnClickListener onClickListener, String contnet) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root's own layout size is ignored; initView sets the
        // popup's width and height instead.
        mCityNotice = inflater.inflate(R.layout.shell_layout_city_notice, null);
        initView(context, onClickListener, contnet);
    }

    /**
     * Both constructors share initView, so both layouts must contain tv_clear, tv_clear_ok and
     * clear_pop. This one also hands the cb_web check box's changes to onCheckedChangeListener.
     */
    public UnOpenCityWindows(Activity context, View.OnClickListener onClickListener, String contnet, CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mCityNotice = inflater.inflate(R.layout.layout_clear_data, null);
        initView(context, onClickListener, contnet);
        ((CompoundButton) mCityNotice.findViewById(R.id.cb_web)).setOnCheckedChangeListener(onCheckedChangeListener);
    }

    private void initView(Activity context, View.OnClickListener onClickListener, String contnet) {
        mtvClear = mCityNotice.findViewById(R.id.tv_clear);

        mTvClearOk = mCityNotice.findViewById(R.id.tv_clear_ok);
        mTvClearOk.setOnClickListener(onClickListener);
        mtvClear.setText(contnet);

        setContentView(mCityNotice);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // A non-null background lets PopupWindow handle outside touches and the back key on older
        // Android releases.
        setBackgroundDrawable(new BitmapDrawable());
        setWidth(DeviceUtil.getDeviceScreenWidth(context));
        mCityNotice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int top = mCityNotice.findViewById(R.id.clear_pop).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Only the release is checked. With clear_pop's top at 800, lifting at y 500
                    // dismisses the popup and lifting at y 900 keeps it, wherever the press began.
                    if (y < top) {
                        dismiss();
                    }
                }
                // Every touch on the root is consumed, whether or not it dismisses the popup.
                return true;
            }
        });
    }

}
