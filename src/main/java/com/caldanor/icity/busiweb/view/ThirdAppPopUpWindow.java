/*
 * A popup menu that fills the screen height and width and offers collect, share, shortcut and
 * about actions for a third-party app. A cancel entry only dismisses it. The four action clicks go
 * unchanged to the listener given at construction, which must tell them apart by the view it
 * receives. Each show method first reapplies dark or light styling from the stored dark-mode
 * preference, so the theme follows the setting each time the menu appears. changeCollectionState
 * swaps the collect button's icon and label together.
 */
package com.caldanor.icity.busiweb.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.popuwindow.BasePopupWindow;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.busiweb.R;

public class ThirdAppPopUpWindow extends BasePopupWindow implements View.OnClickListener {
    private Context mContext;

    private ItemOnClickListener itemOnClickListener;

    private ImageView mIvCollect;

    private TextView mTvCollect;

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The styling is applied before super shows the window, so the content is already themed
        // when it appears.
        setDark(getContentView(), SpHelper.getInstance().isDarkMode());
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void showAsDropDown(View anchor) {
        setDark(getContentView(), SpHelper.getInstance().isDarkMode());
        super.showAsDropDown(anchor);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        setDark(getContentView(), SpHelper.getInstance().isDarkMode());
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        setDark(getContentView(), SpHelper.getInstance().isDarkMode());
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    public ThirdAppPopUpWindow(Context context, ItemOnClickListener onClickListener) {
        super(context);
        this.mContext = context;
        this.itemOnClickListener = onClickListener;
        // The view is inflated with no parent because the popup window itself hosts it.
        View view = LayoutInflater.from(context).inflate(R.layout.bweb_popup_thirdapp, null, false);
        mIvCollect = view.findViewById(R.id.iv_thirdapp_collect);
        mTvCollect = view.findViewById(R.id.tv_thirdapp_collect);
        mIvCollect.setOnClickListener(this);
        view.findViewById(R.id.iv_thirdapp_share).setOnClickListener(this);
        view.findViewById(R.id.iv_thirdapp_shortcut).setOnClickListener(this);
        view.findViewById(R.id.iv_thirdapp_about).setOnClickListener(this);
        view.findViewById(R.id.tv_thirdapp_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(view);
        // The height fills the parent and the width below is the device screen width, so the
        // translucent background covers the whole screen behind the menu.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹窗内可点击
        setFocusable(true);
        // 设置弹窗外可点击
        setOutsideTouchable(true);

        // The window resizes instead of being covered when the soft keyboard opens.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The ARGB color is black with alpha 0x4d, about 30% opacity, and serves as the dimming
        // backdrop.
        setBackgroundDrawable(new ColorDrawable(0x4d000000));
        setWidth(DeviceUtil.getDeviceScreenWidth(context));
    }

    @Override
    public void onClick(View v) {
        // Cancel has its own listener, so only collect, share, shortcut and about reach this
        // method. The listener is not null-checked, so a null one throws here on the first action
        // click.
        itemOnClickListener.onItemClick(v);
    }

    /**
     * Callers pass the current collected state. The icon and the label are changed in the same
     * branch so they never disagree.
     */
    public void changeCollectionState(boolean isCollected) {
        if (isCollected) {
            mIvCollect.setImageResource(R.drawable.bweb_thirdapp_collect);
            mTvCollect.setText(R.string.bweb_thirdapp_collect);
        } else {
            mIvCollect.setImageResource(R.drawable.bweb_thirdapp_collected);
            mTvCollect.setText(R.string.bweb_thirdapp_remove_collection);
        }
    }

    /**
     * Receives the clicked action view, and the implementer decides by its id.
     */
    public interface ItemOnClickListener {
        void onItemClick(View v);
    }
}
