/*
 * Drives a RecyclerView of function entries that may end with a footer row. getItemViewType maps
 * each item to view type 0 (regular row) or 1 (footer, item type -1), and onCreateViewHolder
 * inflates the matching layout. All binding runs in the payload overload of onBindViewHolder. An
 * empty payload list means a full bind: it sets the icon, title, sign-in tip, red point and click
 * handler. A payload only toggles the tip or the red point. setOperationData and setIsShowRedPoint
 * first store their state in fields, then send payloads to the row whose alias matches, so full
 * binds and partial binds read the same fields.
 */
package com.caldanor.comp_user_center.mine;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.userinfo.model.AppPersonalBean;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.el.ELPublicApiHelper;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.glide.PictureUtils;
import com.caldanor.icity.ib.el.IcityElModuleApi;
import com.caldanor.icity.ib.util.LoginUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class UserProfile435Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "UserProfile435Adapter";
    private static final String NAME_CHANGED = "change_name";
    private static final String NAME_RESET = "reset_name";
    /**
     * Payload tokens sent through notifyItemChanged and compared by string equality in
     * onBindViewHolder. The STATE pair toggles the sign-in tip and the red-point pair toggles the
     * badge.
     */
    private static final String STATE_CHANGED = "state_change";
    private static final String STATE_RESET = "state_reset";
    private static final String CHANGE_BG = "change_bg";
    private static final String NOTIFY_RED_POINT = "show_red_point";
    private static final String HIDE_RED_POINT = "hide_red_point";

    /**
     * The constructor stores the caller's list by reference. appendData adds to it without calling
     * any notify method, so a new row appears only after the caller triggers a refresh.
     */
    private ArrayList<FuncItemBean> itemBeans;
    private MineFragment.OnItemClickListener itemClickListener;
    /**
     * Taken from the first parent seen in onCreateViewHolder and kept for later binds, where it is
     * passed to picture loading.
     */
    private Context mContext;
    private AppPersonalBean mAppPersonalBean;
    private UserFootBean mUserFootBean;
    /**
     * The last sign-in state accepted by setOperationData. It stays false until the first call.
     */
    private boolean todayIsCheckIn = false;
    private boolean isShowRedPoint = false;
    /**
     * Forces the first setOperationData call to notify even when the incoming state equals the
     * default false.
     */
    private boolean isFirstSet = true;


    public UserProfile435Adapter(ArrayList<FuncItemBean> items, MineFragment.OnItemClickListener itemClickListener) {
        this.itemBeans = items;
        this.itemClickListener = itemClickListener;
    }

    public void appendData(FuncItemBean item) {
        itemBeans.add(item);
    }

    @Override
    public int getItemViewType(int position) {
        // ArrayList.get throws if position is out of range. A null entry falls through to type 0.
        FuncItemBean funcItemBean = itemBeans.get(position);
        // type -1 marks the footer item
        if (funcItemBean != null && funcItemBean.type == -1) {
            return 1;
        }
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only the first parent's context is kept; later parents do not replace it.
        if (mContext == null) {
            mContext = parent.getContext();
        }

        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_center_item_userprofile,
                    parent, false);
            return new UserProfileViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_center_layout_user_footer,
                    parent, false);
            return new FootViewHolder(view);
        }
        // Fallback for any other view type. getItemViewType only returns 0 or 1, so this matches
        // the type 0 branch.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_center_item_userprofile,
                parent, false);
        return new UserProfileViewHolder(view);
    }

    /**
     * Left empty because RecyclerView calls the payload overload below, and that method treats an
     * empty payload list as a full bind.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder innerHolder, int position) {

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (holder instanceof UserProfileViewHolder) {
            final UserProfileViewHolder userProfileViewHolder = (UserProfileViewHolder) holder;
            // Only payloads.get(0) is examined, so if several payloads reach one bind, only the
            // first is applied.
            if (!payloads.isEmpty()) {
                //判断操作类型
                String payload = payloads.get(0).toString();
                // STATE_CHANGED shows the tip only once operation data exists. Until then the tip
                // keeps whatever visibility it had.
                if (TextUtils.equals(STATE_CHANGED, payload)) {
                    if (mAppPersonalBean != null) {
                        userProfileViewHolder.mTvTaskTip.setText(mAppPersonalBean.checkInTxt);
                        userProfileViewHolder.mTvTaskTip.setVisibility(View.VISIBLE);
                    }
                } else if (TextUtils.equals(STATE_RESET, payload)) {
                    userProfileViewHolder.mTvTaskTip.setVisibility(View.GONE);
                }
                // Checked separately from the STATE branch above. Any one payload string can match
                // at most one of the two pairs.
                if (TextUtils.equals(payload, NOTIFY_RED_POINT)) {

                    userProfileViewHolder.mIvRedPoint.setVisibility(View.VISIBLE);
                } else if (TextUtils.equals(payload, HIDE_RED_POINT)) {
                    userProfileViewHolder.mIvRedPoint.setVisibility(View.GONE);
                }
            } else {
                //正常创建过程
                final FuncItemBean itemBean = itemBeans.get(position);


                // The tip shows only on the row aliased "sign", only when today is not checked in,
                // and only when operation data is set. For example, before the first
                // setOperationData call mAppPersonalBean is null, so the tip stays hidden.
                if (TextUtils.equals(itemBean.getAlias(), "sign") && !todayIsCheckIn && mAppPersonalBean != null) {
                    userProfileViewHolder.mTvTaskTip.setVisibility(View.VISIBLE);
                    userProfileViewHolder.mTvTaskTip.setText(mAppPersonalBean.checkInTxt);
                } else {
                    userProfileViewHolder.mTvTaskTip.setVisibility(View.GONE);
                }
                // The badge shows only on the "myFriend" row and only while isShowRedPoint is
                // true.
                userProfileViewHolder.mIvRedPoint.setVisibility(TextUtils.equals(itemBean.getAlias(),
                        "myFriend") && isShowRedPoint ? View.VISIBLE : View.GONE);

                PictureUtils.loadPictureIntoView(mContext, itemBean.getImageUrl(), userProfileViewHolder.mIvItem);
                userProfileViewHolder.mTvItemTitle.setText(itemBean.name);
                // Each full bind attaches a new listener that captures this row's itemBean.
                userProfileViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String alias = itemBean.getAlias();
                        // For "myFriend", a logged-in tap clears the red point through the main
                        // message module when that module is available, then forwards the click. A
                        // logged-out tap opens login instead and does not forward the click.
                        if (TextUtils.equals(alias, "myFriend")) {
                            if (LoginUtil.getInstance().isLogin()) {
                                // Any exception from looking up or calling the module API is
                                // caught, so the click is still forwarded.
                                try {
                                    IcityElModuleApi.MainMessageApi api = ELPublicApiHelper.getModuleApi(IcityElModuleApi.MainMessageApi.class);

                                    if (api != null) {
                                        api.showRedPoint(false);
                                    }
                                } catch (Exception e) {
                                    LogProxy.d(TAG, "");
                                }
                                itemClickListener.onClick(false, itemBean);
                            } else {
                                LoginUtil.getInstance().toLogin(TAG);
                            }
                        } else if (TextUtils.equals(alias, "sign")) {
                            // "sign" and every other alias forward the same way, with false
                            // marking the click as coming from a non-footer row.
                            itemClickListener.onClick(false, itemBean);
                        } else {
                            itemClickListener.onClick(false, itemBean);
                        }
                        // Runs after every branch, including the login redirect. When the item has
                        // a tracking key, it records the current time in milliseconds under that
                        // key.
                        if (!TextUtils.isEmpty(itemBean.getCountlyKey())) {
                            CountlyUtil.getInstance().markTimeStamp(itemBean.getCountlyKey(), String.valueOf(Calendar.getInstance().getTimeInMillis()));
                        }
                    }
                });
            }
        } else if (holder instanceof FootViewHolder) {
            // The footer image depends only on login state at bind time.
            if (LoginUtil.getInstance().isLogin()) {
                ((FootViewHolder) holder).root.setImageResource(R.drawable.user_center_login_tip);
            } else {
                ((FootViewHolder) holder).root.setImageResource(R.drawable.user_center_unlogin_tip);

            }
            if (mUserFootBean == null) {
            }
        }
    }

    @Override
    public int getItemCount() {
        return itemBeans.size();
    }

    /**
     * 设置二维码
     */
    public void setUserFootBean(UserFootBean UserFootBean) {
        // Rebinds the last position, which is where the footer sits when it exists. No payload is
        // sent, so this takes the full-bind path.
        this.mUserFootBean = UserFootBean;
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * 设置包含网络请求的数据
     */
    public void setOperationData(AppPersonalBean appPersonalBean) {
        this.mAppPersonalBean = appPersonalBean;
        //判断是否需要更新
        if (isFirstSet || this.todayIsCheckIn != appPersonalBean.todayIsCheckIn) {
            isFirstSet = false;
            this.todayIsCheckIn = appPersonalBean.todayIsCheckIn;
            // Only the first row aliased "sign" is updated. If there is none, only the fields
            // change.
            int pos = getItemPositionByType("sign");
            if (pos != -1) {
                if (!todayIsCheckIn) {
                    //如果没签到
                    notifyItemChanged(pos, STATE_CHANGED);
                } else {
                    notifyItemChanged(pos, STATE_RESET);
                }
            }
        }
    }

    public void setIsShowRedPoint(boolean isShowRedPoint) {
        // The flag is stored before any notify, so later full binds show the same badge state even
        // if no "myFriend" row exists yet.
        this.isShowRedPoint = isShowRedPoint;
        int pos = getItemPositionByType("myFriend");
        if (pos != -1) {
            if (isShowRedPoint) {
                notifyItemChanged(pos, NOTIFY_RED_POINT);
            } else {
                notifyItemChanged(pos, HIDE_RED_POINT);
            }
        }
    }

    public void resetQrCode() {
        // Expects a non-empty list because it reads the last element. It clears the footer data
        // and rebinds only when that element is the footer (type -1).
        if (itemBeans.get(getItemCount() - 1).type == -1) {
            mUserFootBean = null;
            notifyItemChanged(getItemCount() - 1);
        }
    }

    /**
     * Linear scan that returns the first index whose alias equals type, or -1 if none does or the
     * list is null. TextUtils.equals treats two nulls as equal.
     */
    private int getItemPositionByType(String type) {
        if (itemBeans != null) {
            for (int i = 0; i < itemBeans.size(); i++) {
                if (TextUtils.equals(type, itemBeans.get(i).getAlias())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Caches the regular row's child views once per holder, so binds do not repeat findViewById.
     */
    class UserProfileViewHolder extends RecyclerView.ViewHolder {
        private ImageView mCircleView;
        private View mView;
        private ImageView mIvItem;
        private TextView mTvItemTitle;
        private TextView mTvTaskTip;
        private ImageView mIvRedPoint;

        public UserProfileViewHolder(View itemView) {
            super(itemView);
            mCircleView = (ImageView) itemView.findViewById(R.id.circle_view);
            mView = itemView.findViewById(R.id.rl_user_item);
            mIvItem = (ImageView) itemView.findViewById(R.id.iv_item_img);
            mTvItemTitle = (TextView) itemView.findViewById(R.id.tv_item_title);
            mTvTaskTip = (TextView) itemView.findViewById(R.id.tv_task_tip);
            mIvRedPoint = (ImageView) itemView.findViewById(R.id.img_red_point);
        }
    }

    /**
     * 个人中心底部视图
     */
    class FootViewHolder extends RecyclerView.ViewHolder {
        private ImageView root;

        public FootViewHolder(@NonNull View itemView) {
            super(itemView);
            root = (ImageView) itemView.findViewById(R.id.root_foot);
            // The footer's code opens the invite QR popup (share or save)
            root.setOnClickListener(v -> itemClickListener.onClick(true, null));
            TextView tv_hot_line = (TextView) itemView.findViewById(R.id.tv_hot_line);
            // Builds the hotline text by formatting one string resource with a second string
            // resource as its argument.
            String s = String.format(ResourcesUtil.getString(BaseApplication.getInstance(), R.string.auth_hot_line), ResourcesUtil.getString(BaseApplication.getInstance(), R.string.bicity_tel));
            SpannableString spannableString = new SpannableString(s);
            UnderlineSpan underlineSpan = new UnderlineSpan();
            // Underlines from index 6 to the end and leaves the first six characters plain.
            // setSpan requires the formatted text to be at least six characters long.
            spannableString.setSpan(underlineSpan, 6, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//下划线
            tv_hot_line.setText(spannableString);
        }
    }
}
