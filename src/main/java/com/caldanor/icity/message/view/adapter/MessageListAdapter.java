/*
 * Shows message-center entries in a RecyclerView using one of four row layouts: plain text, app
 * card, picture card or an embedded web tool, picked from the message body's style string. Each
 * bind attaches a long-press listener that opens a shared popup, which either switches the adapter
 * into multi-select mode or deletes that one row. Each bind also attaches a click listener that
 * routes through handleJump to native screens, a WeChat applet or a web page. Selection is kept in
 * two parallel string lists, one of message ids for the delete callback and one of adapter
 * positions used to restore checkboxes and to remove rows. Every deletion first changes the shared
 * item list in place and then reports the ids through ItemsDeleteListener.
 */
package com.caldanor.icity.message.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.base.el.ELPublicApiHelper;
import com.caldanor.icity.base.jsbridge.IBridgeWebViewContainer;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.popuwindow.BasePopupWindow;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.DateTimeUtil;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.ib.el.IcityElModuleApi;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.ib.util.IcityPUtils;
import com.caldanor.icity.ib.util.LoginUtil;
import com.caldanor.icity.ib.util.WXAppletHelper;
import com.caldanor.icity.message.R;
import com.caldanor.icity.message.model.MessageListBean;
import com.caldanor.icity.message.view.ToggleRadioButton;
import com.caldanor.icity.web.NewBridgeWebview;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "MessageListAdapter";

    /**
     * Shared item list backing every row. setData replaces it, addItems appends to it, and the
     * delete paths remove from it directly.
     */
    private List<MessageListBean.ResultBean.ItemsBean> mMessageLists;
    /**
     * Page counter. It starts at 1 and setData resets it to 1. Only addItems increases it, and
     * only when its next flag is true. Nothing else in the adapter reads it apart from getCurPage.
     */
    private int curPage = 1;
    private Context mContext;

    /**
     * The view-type ids below are produced by getItemViewType and turned back into holders in
     * onCreateViewHolder. An unrecognised type falls back to the text layout in both places.
     */
    private static final int TYPE_TEXT = 1;
    private static final int TYPE_APP = 2;
    private static final int TYPE_PIC = 3;
    private static final int TYPE_WEBVIEW = 4;
    /**
     * Set to true when the popup's multi-select entry is tapped. While it is true, checkboxes are
     * shown, handleJump returns at once and long presses open no popup. cancle and resetState
     * clear it.
     */
    private boolean isSelectable = false;
    /**
     * Message ids of checked rows, stored as strings. A check adds an id only if it is absent, so
     * each id appears at most once. This is the list handed to the delete callback.
     */
    private ArrayList<String> chosenIdList;
    /**
     * Adapter positions of checked rows, stored as decimal strings. Because the elements are
     * Strings, remove(String) removes by value and not by index.
     */
    private ArrayList<String> chosenPositionList;
    /**
     * Built on the first qualifying long press and reused afterwards. Its delete button listener
     * is assigned again before every show.
     */
    private BasePopupWindow popupWindow;

    private ItemsDeleteListener deleteListener;

    /**
     * Its class name is passed to the web tool rows when their webview is configured.
     */
    private Activity comeFromActivity;
    private IBridgeWebViewContainer webViewContainer;

    public MessageListAdapter(IBridgeWebViewContainer activity,
                              Context mContext,
                              List<MessageListBean.ResultBean.ItemsBean> ItemList,
                              ItemsDeleteListener listener,
                              int totalCount) {
        // The container may be an Activity or a Fragment. For a Fragment, the host activity is
        // read once, here. For any other type, comeFromActivity stays null.
        if (activity instanceof Activity) {
            this.comeFromActivity = (Activity) activity;
        } else if (activity instanceof Fragment) {
            this.comeFromActivity = ((Fragment) activity).getActivity();
        }
        this.webViewContainer = activity;
        this.mContext = mContext;
        // The caller's list is stored by reference, so every later remove, clear or addAll changes
        // that same list object.
        this.mMessageLists = ItemList;
        this.deleteListener = listener;
        // The 4 is only an initial capacity; both lists grow as rows are checked.
        chosenIdList = new ArrayList<>(4);
        chosenPositionList = new ArrayList<>(4);
    }

    @Override
    public int getItemViewType(int position) {
        // The result depends only on the body's style. A null body always gives the text layout.
        // For example, "image" gives TYPE_PIC (3), while an unlisted style such as "video" gives
        // TYPE_TEXT (1).
        MessageListBean.ResultBean.ItemsBean.MessageBody msgBody = mMessageLists.get(position).getMsgBody();
        if (msgBody != null) {
            // The switch runs only when StringUtil.isValidate returns false for the style; in
            // every other case the text layout is used.
            if (!StringUtil.isValidate(msgBody.getMsgStyle())) {
                switch (msgBody.getMsgStyle()) {
                    // 格式化布局，包含图片，主标题，副标题
                    case "app":
                        return TYPE_APP;
                    // 格式化布局，显示图片
                    case "image":
                        return TYPE_PIC;
                    // 网页
                    case "tool":
                        return TYPE_WEBVIEW;
                    default:
                        return TYPE_TEXT;
                }
            }
        }
        // 普通文本消息
        return TYPE_TEXT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each branch inflates its layout with attachToRoot false, so RecyclerView itself attaches
        // the row to the parent.
        switch (viewType) {
            // 普通文本消息
            case TYPE_TEXT:
                return new TypeTextViewHoler(LayoutInflater.from(mContext).inflate(R.layout.message_item_text, parent, false));
            // 包含图片 主标题 副标题的三行布局
            case TYPE_APP:
                return new TypeAppViewHoler(LayoutInflater.from(mContext).inflate(R.layout.message_item_app, parent, false));
            // 显示图片为主的布局
            case TYPE_PIC:
                return new TypePicViewHoler(LayoutInflater.from(mContext).inflate(R.layout.message_item_pic, parent, false));
            // 小工具类型的消息
            case TYPE_WEBVIEW:
                return new TypeWebViewHolder(LayoutInflater.from(mContext).inflate(R.layout.message_item_webview, parent, false));
            // 默认展示文本类型
            default:
                return new TypeTextViewHoler(LayoutInflater.from(mContext).inflate(R.layout.message_item_text, parent, false));
        }
    }

    public interface ItemsDeleteListener {
        void onItemsDelete(ArrayList<String> deleteIds, boolean deleteAll);

        void resetState();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Fresh listener objects are created on every bind. They capture this item and the
        // position passed to this bind.
        MessageListBean.ResultBean.ItemsBean resultBean = mMessageLists.get(position);
        // The long-click listener keeps the bind-time position, and its popup delete action later
        // removes the list entry at that index.
        ItemLongClickListener listener = new ItemLongClickListener(holder, position, String.valueOf(resultBean.getMsgId()));
        ItemOnClickListener itemOnClickListener = new ItemOnClickListener(resultBean);
        // 文本消息类型
        if (holder instanceof TypeTextViewHoler) {
            TypeTextViewHoler textViewHoler = (TypeTextViewHoler) holder;
            // Visibility is set on every bind, so a recycled holder follows the current selection
            // mode.
            textViewHoler.mTrbSelectBtn.setVisibility(isSelectable ? View.VISIBLE : View.GONE);
            textViewHoler.mTvMessageTime.setText(DateTimeUtil.getDataFromLong3(resultBean.getPushTime()));
            textViewHoler.mTvMessageContent.setText(resultBean.getMsgName());
            // The listener is replaced before the restoring setChecked call below. Any check-state
            // change triggered by that restore therefore updates this item's id and not the id of
            // the item the holder showed before.
            textViewHoler.mTrbSelectBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Ids and positions are deduplicated separately. Positions are read with
                        // getAdapterPosition when the box is toggled, not when the row was bound.
                        if (!chosenIdList.contains(String.valueOf(resultBean.getMsgId()))) {
                            chosenIdList.add(String.valueOf(resultBean.getMsgId()));
                        }
                        if (!chosenPositionList.contains(String.valueOf(holder.getAdapterPosition()))) {
                            chosenPositionList.add(String.valueOf(holder.getAdapterPosition()));
                        }
                    } else {
                        // Both removals are by value, so unchecking a box that was never recorded
                        // changes nothing.
                        chosenIdList.remove(String.valueOf(resultBean.getMsgId()));
                        chosenPositionList.remove(String.valueOf(holder.getAdapterPosition()));
                    }
                }
            });
            // 按已选位置恢复勾选状态，避免复用导致状态错乱
            if (chosenPositionList.contains(String.valueOf(holder.getAdapterPosition()))) {
                textViewHoler.mTrbSelectBtn.setChecked(true);
            } else {
                textViewHoler.mTrbSelectBtn.setChecked(false);
            }
            // 已过期消息，字体变成灰色
            if (TextUtils.equals("1", resultBean.getExpire())) {
                textViewHoler.mTvMessageContent.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            } else {
                textViewHoler.mTvMessageContent.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            }
            textViewHoler.mTvMessageContent.setOnLongClickListener(listener);
            holder.itemView.setOnLongClickListener(listener);
            textViewHoler.mTvMessageContent.setOnClickListener(itemOnClickListener);
            // Clears the time label's click listener so that taps on the time do not open the
            // message.
            textViewHoler.mTvMessageTime.setOnClickListener(null);

        } else if (holder instanceof TypeAppViewHoler) {
            TypeAppViewHoler typeAppViewHoler = (TypeAppViewHoler) holder;
            // app消息排版混合了普通文本消息和图文混排
            typeAppViewHoler.mTrbSelectBtn.setVisibility(isSelectable ? View.VISIBLE : View.GONE);
            typeAppViewHoler.mTvMessageTime.setText(DateTimeUtil.getDataFromLong3(resultBean.getPushTime()));
            // getMsgBody is dereferenced without a null check. This holds because getItemViewType
            // only returns the app, picture or tool type when the body is non-null.
            IcityPUtils.loadPictureIntoView(mContext, resultBean.getMsgBody().getImageUrl(), typeAppViewHoler.mIvAppLogo);
            typeAppViewHoler.mTvAppName.setText(resultBean.getMsgBody().getMainTitle());
            // The app card takes its heading from the body's main title and its second line from
            // the message name.
            typeAppViewHoler.mTvAppTip.setText(resultBean.getMsgName());

            typeAppViewHoler.mIvAppLogo.setOnLongClickListener(listener);
            typeAppViewHoler.mTvAppName.setOnLongClickListener(listener);
            typeAppViewHoler.mTvAppTip.setOnLongClickListener(listener);
            holder.itemView.setOnLongClickListener(listener);
            typeAppViewHoler.mTrbSelectBtn.setOnCheckedChangeListener(
                    (buttonView, isChecked) -> {
                        if (isChecked) {
                            if (!chosenIdList.contains(String.valueOf(resultBean.getMsgId()))) {
                                chosenIdList.add(String.valueOf(resultBean.getMsgId()));
                            }
                            if (!chosenPositionList.contains(String.valueOf(holder.getAdapterPosition()))) {
                                chosenPositionList.add(String.valueOf(holder.getAdapterPosition()));
                            }
                        } else {
                            chosenIdList.remove(String.valueOf(resultBean.getMsgId()));
                            chosenPositionList.remove(String.valueOf(holder.getAdapterPosition()));
                        }
                    }
            );

            // 按已选位置恢复勾选状态，避免复用导致状态错乱
            if (chosenPositionList.contains(String.valueOf(holder.getAdapterPosition()))) {
                typeAppViewHoler.mTrbSelectBtn.setChecked(true);
            } else {
                typeAppViewHoler.mTrbSelectBtn.setChecked(false);
            }
            typeAppViewHoler.mTvAppName.setOnClickListener(itemOnClickListener);
            typeAppViewHoler.mTvAppTip.setOnClickListener(itemOnClickListener);
            typeAppViewHoler.mIvAppLogo.setOnClickListener(itemOnClickListener);
            // The whole content area also opens the message, so taps between the child views still
            // reach handleJump.
            typeAppViewHoler.mLlContent.setOnClickListener(itemOnClickListener);
            // 已过期消息，字体变成灰色
            if (TextUtils.equals("1", resultBean.getExpire())) {
                typeAppViewHoler.mTvAppName.setTextColor(mContext.getResources().getColor(R.color.color_999999));
                typeAppViewHoler.mTvAppTip.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            } else {
                typeAppViewHoler.mTvAppName.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                typeAppViewHoler.mTvAppTip.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            }
            typeAppViewHoler.mTvMessageTime.setOnClickListener(null);

        } else if (holder instanceof TypePicViewHoler) {
            TypePicViewHoler typePicViewHoler = (TypePicViewHoler) holder;
            // 图片消息排版混合了普通文本消息和图文混排
            typePicViewHoler.mTrbSelectBtn.setVisibility(isSelectable ? View.VISIBLE : View.GONE);
            typePicViewHoler.mTvMessageTime.setText(DateTimeUtil.getDataFromLong3(resultBean.getPushTime()));
            IcityPUtils.loadPictureIntoView(mContext, resultBean.getMsgBody().getImageUrl(), typePicViewHoler.mIvPicPhoto);
            typePicViewHoler.mTvPicTitle.setText(resultBean.getMsgBody().getMainTitle());
            // Unlike the app card, the picture card's second line comes from the body's subtitle.
            typePicViewHoler.mTvPicTip.setText(resultBean.getMsgBody().getSubTitle());

            typePicViewHoler.mTvPicTitle.setOnLongClickListener(listener);
            typePicViewHoler.mTvPicTip.setOnLongClickListener(listener);
            typePicViewHoler.mIvPicPhoto.setOnLongClickListener(listener);
            typePicViewHoler.mIvPicShadow.setOnLongClickListener(listener);
            holder.itemView.setOnLongClickListener(listener);
            typePicViewHoler.mTrbSelectBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        if (!chosenIdList.contains(String.valueOf(resultBean.getMsgId()))) {
                            chosenIdList.add(String.valueOf(resultBean.getMsgId()));
                        }
                        if (!chosenPositionList.contains(String.valueOf(holder.getAdapterPosition()))) {
                            chosenPositionList.add(String.valueOf(holder.getAdapterPosition()));
                        }
                    } else {
                        chosenIdList.remove(String.valueOf(resultBean.getMsgId()));
                        chosenPositionList.remove(String.valueOf(holder.getAdapterPosition()));
                    }
                }
            });
            // 按已选位置恢复勾选状态，避免复用导致状态错乱
            if (chosenPositionList.contains(String.valueOf(holder.getAdapterPosition()))) {
                typePicViewHoler.mTrbSelectBtn.setChecked(true);
            } else {
                typePicViewHoler.mTrbSelectBtn.setChecked(false);
            }
            typePicViewHoler.mIvPicShadow.setOnClickListener(itemOnClickListener);
            typePicViewHoler.mIvPicPhoto.setOnClickListener(itemOnClickListener);
            typePicViewHoler.mTvPicTitle.setOnClickListener(itemOnClickListener);
            typePicViewHoler.mTvPicTip.setOnClickListener(itemOnClickListener);
            typePicViewHoler.mLlContent.setOnClickListener(itemOnClickListener);
            // 已过期消息，字体变成灰色并显示遮罩
            if (TextUtils.equals("1", resultBean.getExpire())) {
                typePicViewHoler.mTvPicTitle.setTextColor(mContext.getResources().getColor(R.color.color_999999));
                typePicViewHoler.mTvPicTip.setTextColor(mContext.getResources().getColor(R.color.color_999999));
                // Expired picture messages also show the shadow overlay. Both branches set its
                // visibility, so a recycled holder never keeps an old overlay.
                typePicViewHoler.mIvPicShadow.setVisibility(View.VISIBLE);
            } else {
                typePicViewHoler.mTvPicTitle.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                // For a live message, the subtitle uses the lighter 666666 colour and the title
                // uses 333333.
                typePicViewHoler.mTvPicTip.setTextColor(mContext.getResources().getColor(R.color.color_666666));
                typePicViewHoler.mIvPicShadow.setVisibility(View.GONE);
            }
            typePicViewHoler.mTvMessageTime.setOnClickListener(null);
        } else if (holder instanceof TypeWebViewHolder) {
            TypeWebViewHolder typeWebViewHolder = (TypeWebViewHolder) holder;
            // 小工具消息是将小工具嵌入webview中展示
            typeWebViewHolder.mTrbSelectBtn.setVisibility(isSelectable ? View.VISIBLE : View.GONE);
            typeWebViewHolder.mTvMessageTime.setText(DateTimeUtil.getDataFromLong3(resultBean.getPushTime()));
            IcityPUtils.loadPictureIntoView(mContext, resultBean.getMsgBody().getImageUrl(), typeWebViewHolder.mIvToolLogo);
            typeWebViewHolder.mTvToolName.setText(resultBean.getMsgBody().getMainTitle());
            // The body's height is treated as density-independent units and converted to pixels.
            // For example, "200" at density 3.0 gives 600 px. An empty height leaves 1000 px,
            // which is not scaled.
            final float scale = mContext.getResources().getDisplayMetrics().density;
            float height = 1000;
            if (!TextUtils.isEmpty(resultBean.getMsgBody().getHeight())) {
                height = Float.valueOf(resultBean.getMsgBody().getHeight()) * scale;
            }
            // The height is written straight into the webview's existing layout params object.
            ViewGroup.LayoutParams layoutParams = typeWebViewHolder.webview.getLayoutParams();
            layoutParams.height = (int) height;
            // The level defaults to 2 when the item has no value object.
            int level = 2;
            if (resultBean.getValue() != null) {
                level = resultBean.getValue().getLevel();
            }
            // The bean built by setUpIcityBean goes into the webview's configuration before the
            // URL is loaded at the end of this branch.
            typeWebViewHolder.webview.configWebView(webViewContainer, level, comeFromActivity.getClass().getName(), "", setUpIcityBean(resultBean.getValue()), "消息小工具", false);
            typeWebViewHolder.mTrbSelectBtn.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    if (!chosenIdList.contains(String.valueOf(resultBean.getMsgId()))) {
                        chosenIdList.add(String.valueOf(resultBean.getMsgId()));
                    }
                    if (!chosenPositionList.contains(String.valueOf(holder.getAdapterPosition()))) {
                        chosenPositionList.add(String.valueOf(holder.getAdapterPosition()));
                    }
                } else {
                    chosenIdList.remove(String.valueOf(resultBean.getMsgId()));
                    chosenPositionList.remove(String.valueOf(holder.getAdapterPosition()));
                }
            });
            // Removes the row at the bind-time index, moves the stored selections down, drops the
            // item's id, refreshes the list, and reports a single id with deleteAll false.
            typeWebViewHolder.mIvToolDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mMessageLists.remove(position);
                    // This must run right after the removal so that the stored positions match the
                    // shortened list before the refresh rebinds the rows.
                    shiftChosenPositions(position);
                    chosenIdList.remove(String.valueOf(resultBean.getMsgId()));
                    notifyDataSetChanged();
                    ArrayList list = new ArrayList(1);
                    list.add(String.valueOf(resultBean.getMsgId()));
                    deleteListener.onItemsDelete(list, false);
                }
            });

            // Tool rows get a long-press listener only on the content area, and no click listener,
            // so tapping them never reaches handleJump.
            typeWebViewHolder.mLlContent.setOnLongClickListener(listener);

            // 按已选位置恢复勾选状态，避免复用导致状态错乱
            if (chosenPositionList.contains(String.valueOf(holder.getAdapterPosition()))) {
                typeWebViewHolder.mTrbSelectBtn.setChecked(true);
            } else {
                typeWebViewHolder.mTrbSelectBtn.setChecked(false);
            }
            // Loading comes last, after the height and configuration have been applied.
            typeWebViewHolder.webview.loadUrl(resultBean.getMsgBody().getContentUrl());
        }
    }

    /**
     * Copies the item's value fields into a new IcityBean. A null value returns a bean with
     * nothing set. Otherwise each field is copied only when StringUtil.isValidate returns false
     * for it; if not, the id falls back to -1 and the text fields to "".
     */
    private IcityBean setUpIcityBean(MessageListBean.ResultBean.ItemsBean.ValueBean value) {
        IcityBean iBean = new IcityBean();
        if (value != null) {
            int id = -1;
            if (!StringUtil.isValidate(value.getId())) {
                id = Integer.valueOf(value.getId());
            }
            iBean.setId(id);
            String open = "";
            if (!StringUtil.isValidate(value.getOpen())) {
                open = value.getOpen();
            }
            iBean.setType(open);
            String title = "";
            if (!StringUtil.isValidate(value.getTitle())) {
                title = value.getTitle();
            }
            iBean.setName(title);
            String url = "";
            if (!StringUtil.isValidate(value.getShareUrl())) {
                url = value.getShareUrl();
            }
            iBean.setShareUrl(url);
            String description = "";
            if (!StringUtil.isValidate(value.getDescription())) {
                description = value.getDescription();
            }
            iBean.setContent(description);
        }
        return iBean;
    }

    /**
     * 消息跳转
     *
     * @param resultBean 被点击的消息
     */
    private void handleJump(MessageListBean.ResultBean.ItemsBean resultBean) {
        // In multi-select mode a tap only toggles selection, so navigation and the analytics mark
        // are both skipped.
        if (isSelectable) {
            return;
        }
        // A non-expired message is routed by its open string. An expired message only shows a
        // toast. The analytics mark at the end is sent in both cases.
        if (!TextUtils.equals("1", resultBean.getExpire())) {
            // The id is 0 when the value or its id is missing. Only the old news route uses this
            // id.
            int id = 0;
            if (resultBean.getValue() != null && !TextUtils.isEmpty(resultBean.getValue().getId())) {
                id = Integer.parseInt(resultBean.getValue().getId());
            }
            // 老版新闻 资讯
            if (TextUtils.equals("news", resultBean.getOpen())) {
                ClickHelperUtil.doJumpOldNewsDetail(id);
            } else if (TextUtils.equals("feedBack", resultBean.getOpen())) {
                ClickHelperUtil.doJumpFeedback();
            } else if (TextUtils.equals("aifeedback", resultBean.getOpen())) { /* 在线反馈*/
                String feedbackId = String.valueOf(resultBean.getRelatedId());
                if (!TextUtils.isEmpty(feedbackId)) {
                    ClickHelperUtil.doJumpFeedbackDetail(feedbackId);
                }
            } else if (TextUtils.equals("interact", resultBean.getOpen())) {
                gotoInteract(resultBean);
            } else if (TextUtils.equals("notice", resultBean.getOpen())) {   //通知公告，跳转到web
                if (resultBean.getValue() != null) {
                    // The title is set on the item itself before gotoWeb runs, because gotoWeb
                    // does nothing when the title is empty.
                    resultBean.getValue().setTitle("通知公告");
                }
                gotoWeb(resultBean);
            } else if (TextUtils.equals("fmessage", resultBean.getOpen())) { //好友消息
                // Friend messages open the friends screen and then remove this entry, by object,
                // from the local list. Its id is reported for deletion before the list is
                // refreshed.
                CountlyUtil.getInstance().markPointWithoutMap("QG_SJGX_消息中心点击量");
                ClickHelperUtil.doJumpMyFriends();
                mMessageLists.remove(resultBean);
                ArrayList list = new ArrayList();
                list.add("" + resultBean.getMsgId());
                deleteListener.onItemsDelete(list, false);
                notifyDataSetChanged();
                // The red-point update is wrapped in a try block, so any exception from the module
                // lookup or the call is only logged and the tap still finishes.
                IcityElModuleApi.MainMessageApi messageApi = null;
                try {
                    messageApi = ELPublicApiHelper.getModuleApi(IcityElModuleApi.MainMessageApi.class);
                    if (messageApi != null) {
                        messageApi.showRedPoint(false);
                    }
                } catch (Exception e) {
                    LogProxy.d(TAG, "");
                }
            } else if (TextUtils.equals("frequest", resultBean.getOpen())) { //好友申请信息
                ClickHelperUtil.doJumpFriendsReq();
                // Friend requests follow the same remove-and-report order as friend messages, but
                // without the red-point update.
                mMessageLists.remove(resultBean);
                ArrayList list = new ArrayList();
                list.add("" + resultBean.getMsgId());
                deleteListener.onItemsDelete(list, false);
                notifyDataSetChanged();
            } else if (TextUtils.equals(resultBean.getOpen(), "applet")) {
                MessageListBean.ResultBean.ItemsBean.ValueBean value = resultBean.getValue();
                if (value != null) {
                    // Nothing happens for an applet message without a value object.
                    WXAppletHelper.startWXApplet(mContext, value.getAppletId(), value.getGotoUrl(), value.getTag(), null);
                }
            } else if (TextUtils.equals(resultBean.getOpen(), "news_common")) {
                IcityBean bean = new IcityBean();
                // The news page URL ends with the related id. The bean fixes the level at 2, hides
                // the top title and tags the message centre as the source.
                bean.setGotoUrl("https://icity.example:7443/icity/apps/areas/jinan/h5-news/index.html#/" + resultBean.getRelatedId());
                bean.setLevel(2);
                bean.isShowTopTitle = "0";
                bean.setComefrom("N_message_center");
                ClickHelperUtil.getInstance().doJumpToNewsDetail(resultBean.getRelatedId(), bean);
            } else if (TextUtils.equals(resultBean.getOpen(), "news_tuji")) {
                ClickHelperUtil.getInstance().doJumpTuJi(String.valueOf(resultBean.getRelatedId()));
            } else if (TextUtils.equals(resultBean.getOpen(), "news_special")) {
                ClickHelperUtil.getInstance().doJumpSpecial(String.valueOf(resultBean.getRelatedId()));
            } else {
                // Any open type not listed above, including null, goes to the generic web route.
                gotoWeb(resultBean);
            }
        } else {
            IcityToast.getInstance().showToastShort(mContext, ResourcesUtil.getString(mContext, R.string.message_outofdate));
        }
        CountlyUtil.getInstance().markMsgCenterPoint("click", String.valueOf(resultBean.getMsgId()));
    }

    public int getCurPage() {
        return curPage;
    }

    /**
     * Keeps stored positions in step after the row at index removed is deleted. It walks backwards
     * so index-based removal never skips an entry. For example, ["1","4","2"] with removed 2 gives
     * ["1","3"]: "2" is dropped, "4" becomes "3" and "1" stays.
     */
    private void shiftChosenPositions(int removed) {
        for (int i = chosenPositionList.size() - 1; i >= 0; i--) {
            int p = Integer.parseInt(chosenPositionList.get(i));
            if (p == removed) {
                chosenPositionList.remove(i);
            } else if (p > removed) {
                chosenPositionList.set(i, String.valueOf(p - 1));
            }
        }
    }

    /**
     * 打开 h5 页面
     */
    private void gotoWeb(MessageListBean.ResultBean.ItemsBean resultBean) {
        // Nothing happens without a value object or when the title is empty.
        if (resultBean.getValue() == null) {
            return;
        }
        if (!TextUtils.isEmpty(resultBean.getValue().getTitle())) {
            IcityBean b = new IcityBean();
            b.setId(TextUtils.isEmpty(resultBean.getValue().getId()) ? 0 : Integer.parseInt(resultBean.getValue().getId()));
            b.setType(resultBean.getOpen());
            b.setComefrom("msglist");

            b.setCode(resultBean.getValue().getCodeX());
            b.setIsShare(resultBean.getValue().getIsShare());
            b.setShareUrl(resultBean.getValue().getShareUrl());
            b.setDescription(resultBean.getValue().getDescription());
            b.setName(resultBean.getValue().getTitle());
            b.setLevel(resultBean.getValue().getLevel());
            b.setImgUrl(resultBean.getValue().getImgUrl());

            String activityUrl = resultBean.getValue().getGotoUrl();
            // When gotoUrl is empty, the fallback notice URL is built from the value's id.
            activityUrl = TextUtils.isEmpty(activityUrl) ? "https://icity.example:7443/icity/apps/notice/detail.html?id=" + resultBean.getValue().getId() : activityUrl;
            b.setGotoUrl(activityUrl);

            b.setLevelJson(resultBean.getValue().getLevelJson());
            b.setHintJson(resultBean.getValue().getHintJson());

            ClickHelperUtil.getInstance().doJump(b, false);
        }
    }

    /**
     * 打开 h5 页面
     */
    private void gotoInteract(MessageListBean.ResultBean.ItemsBean resultBean) {
        if (resultBean.getValue() == null) {
            return;
        }

        IcityBean b = new IcityBean();
        b.setId(TextUtils.isEmpty(resultBean.getValue().getId()) ? 0 : Integer.parseInt(resultBean.getValue().getId()));
        b.setType(resultBean.getOpen());
        b.setComefrom("msglist");
        b.setLevel(2);

        b.setGotoUrl(resultBean.getValue().getGotoUrl());

        ClickHelperUtil.getInstance().doJump(b, false);
    }

    @Override
    public int getItemCount() {
        return mMessageLists.size();
    }

    /**
     * Replaces the list reference, sets the page back to 1 and clears both selection lists.
     * isSelectable is left as it is.
     */
    public void setData(List<MessageListBean.ResultBean.ItemsBean> mMessageLists) {
        this.curPage = 1;
        this.mMessageLists = mMessageLists;
        chosenPositionList.clear();
        chosenIdList.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to whichever list is currently held. Set next to true only when the items are a
     * further page, so the counter matches.
     */
    public void addItems(List<MessageListBean.ResultBean.ItemsBean> newItems, boolean next) {
        if (next) {
            curPage++;
        }
        mMessageLists.addAll(newItems);
        notifyDataSetChanged();
    }


    /**
     * Decides only whether to ask the main message module for a confirmation popup; it does no
     * deleting itself. Delete-all always asks, while a partial delete shows a toast when no id is
     * chosen. If the module is not found, nothing is shown.
     */
    public void deleteChosePreCheck(boolean isDeleteAll) {
        IcityElModuleApi.MainMessageApi messageApi = ELPublicApiHelper.getModuleApi(IcityElModuleApi.MainMessageApi.class);
        if (isDeleteAll) {
            if (messageApi != null){
                messageApi.showMsgDeleteConfirmPopup(true);
            }
        } else {
            if (chosenIdList.size() == 0) {
                IcityToast.getInstance().showToastShort(mContext, mContext.getResources().getString(R.string.message_delete_no_selected));
            } else if (messageApi != null) {
                messageApi.showMsgDeleteConfirmPopup(false);
            }
        }
    }


    /**
     * 长按弹出多选/删除菜单，popupWindow 只创建一次
     */

    class ItemLongClickListener implements View.OnLongClickListener {
        private RecyclerView.ViewHolder viewHolder;
        private int position;
        private String itemId;

        ItemLongClickListener(RecyclerView.ViewHolder viewHolder, int position, String itemId) {
            this.viewHolder = viewHolder;
            this.position = position;
            this.itemId = itemId;
        }

        @Override
        public boolean onLongClick(View v) {
            // The popup appears only outside selection mode and for a logged-in user. The method
            // returns true in every case, so the long press is always consumed.
            if (!isSelectable && LoginUtil.getInstance().isLogin()) {
                if (popupWindow == null) {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.message_popup_message, null, false);
                    // The multi-select listener is attached only once, when the popup is first
                    // built, because it depends on no row.
                    view.findViewById(R.id.tv_msg_multi_select).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            isSelectable = true;
                            notifyDataSetChanged();
                            IcityElModuleApi.MainMessageApi messageApi = ELPublicApiHelper.getModuleApi(IcityElModuleApi.MainMessageApi.class);
                            if (messageApi != null) {
                                messageApi.showMsgBottomController(true);
                            }
                            popupWindow.dismiss();
                        }
                    });
                    popupWindow = new BasePopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // ColorDrawable(0) gives the popup a fully transparent background.
                    Drawable drawable = new ColorDrawable(0);
                    popupWindow.setBackgroundDrawable(drawable);
                    popupWindow.setFocusable(true);
                    popupWindow.setTouchable(true);
                    popupWindow.setOutsideTouchable(true);
                }
                // Any earlier selection is cleared before each show, so choosing multi-select
                // always starts with nothing checked.
                chosenIdList.clear();
                chosenPositionList.clear();
                int[] location = new int[2];
                // The anchor is the row's content area on screen. If the holder matches none of
                // the four types, the location stays at 0,0.
                if (viewHolder instanceof TypeTextViewHoler) {
                    ((TypeTextViewHoler) viewHolder).mLlContent.getLocationOnScreen(location);
                } else if (viewHolder instanceof TypeAppViewHoler) {
                    ((TypeAppViewHoler) viewHolder).mLlContent.getLocationOnScreen(location);
                } else if (viewHolder instanceof TypePicViewHoler) {
                    ((TypePicViewHoler) viewHolder).mLlContent.getLocationOnScreen(location);
                } else if (viewHolder instanceof TypeWebViewHolder) {
                    ((TypeWebViewHolder) viewHolder).mLlContent.getLocationOnScreen(location);
                }
                int width = DeviceUtil.getDeviceScreenWidth(mContext);

                // Measuring with zero, or unspecified, specs gives the popup's natural size before
                // it is first shown, for use in the offsets below.
                popupWindow.getContentView().measure(0, 0);
                // Reassigned on every show so that the delete action targets this row's position
                // and id and not those of the row that opened the popup last time.
                popupWindow.getContentView().findViewById(R.id.tv_msg_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mMessageLists.remove(position);
                        notifyDataSetChanged();
                        popupWindow.dismiss();
                        ArrayList list = new ArrayList(1);
                        list.add(itemId);
                        deleteListener.onItemsDelete(list, false);
                    }
                });
                int popupHeight = popupWindow.getContentView().getMeasuredHeight();
                int popupWidth = popupWindow.getContentView().getMeasuredWidth();
                popupWindow.setDark(popupWindow.getContentView(), SpHelper.getInstance().isDarkMode());
                // The popup is centred horizontally on the screen and placed 4 px above the row's
                // top edge. For example, with a screen width of 1080 and a popup 300 wide, x is
                // 390; with the row's top at 800 and a popup 120 high, y is 676.
                popupWindow.showAtLocation(viewHolder.itemView, Gravity.NO_GRAVITY, width / 2 - popupWidth / 2, location[1] - popupHeight - 4);
            }
            return true;
        }
    }

    /**
     * Keeps the item from bind time and passes it to handleJump on every tap.
     */
    class ItemOnClickListener implements View.OnClickListener {
        private MessageListBean.ResultBean.ItemsBean resultBean;

        ItemOnClickListener(MessageListBean.ResultBean.ItemsBean resultBean) {
            this.resultBean = resultBean;
        }

        @Override
        public void onClick(View view) {
            handleJump(resultBean);
        }
    }

    /**
     * 文本消息 viewholder
     */
    class TypeTextViewHoler extends RecyclerView.ViewHolder {
        private TextView mTvMessageTime;
        private TextView mTvMessageContent;
        private ToggleRadioButton mTrbSelectBtn;
        /**
         * The content area is used here only to find the screen position that anchors the popup.
         */
        private LinearLayout mLlContent;

        public TypeTextViewHoler(View itemView) {
            super(itemView);
            mTvMessageTime = itemView.findViewById(R.id.tv_message_time);
            mTvMessageContent = itemView.findViewById(R.id.tv_message_content);
            mTrbSelectBtn = itemView.findViewById(R.id.trb_msg_select_btn);
            mLlContent = itemView.findViewById(R.id.ll_content);
        }
    }

    /**
     * app消息 viewholder
     */
    class TypeAppViewHoler extends RecyclerView.ViewHolder {
        private TextView mTvMessageTime;
        private TextView mTvAppName;
        private ImageView mIvAppLogo;
        private TextView mTvAppTip;
        private ToggleRadioButton mTrbSelectBtn;
        private LinearLayout mLlContent;

        public TypeAppViewHoler(View itemView) {
            super(itemView);
            mTvMessageTime = itemView.findViewById(R.id.tv_message_time);
            mTvAppName = itemView.findViewById(R.id.tv_app_name);
            mIvAppLogo = itemView.findViewById(R.id.iv_app_logo);
            mTvAppTip = itemView.findViewById(R.id.tv_app_tip);
            mTrbSelectBtn = itemView.findViewById(R.id.trb_msg_select_btn);
            mLlContent = itemView.findViewById(R.id.ll_content);
        }
    }

    /**
     * pic消息 viewholder
     */
    class TypePicViewHoler extends RecyclerView.ViewHolder {
        private TextView mTvMessageTime;
        private ImageView mIvPicPhoto;
        private TextView mTvPicTitle;
        private TextView mTvPicTip;
        private ToggleRadioButton mTrbSelectBtn;
        private LinearLayout mLlContent;
        private ImageView mIvPicShadow;

        public TypePicViewHoler(View itemView) {
            super(itemView);
            mTvMessageTime = itemView.findViewById(R.id.tv_message_time);
            mIvPicPhoto = itemView.findViewById(R.id.iv_pic_photo);
            mTvPicTitle = itemView.findViewById(R.id.tv_pic_title);
            mTvPicTip = itemView.findViewById(R.id.tv_pic_tip);
            mTrbSelectBtn = itemView.findViewById(R.id.trb_msg_select_btn);
            mLlContent = itemView.findViewById(R.id.ll_content);
            mIvPicShadow = itemView.findViewById(R.id.iv_pic_shadow);
        }
    }

    /**
     * webview 消息 viewholder
     */
    class TypeWebViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvMessageTime;
        /**
         * Cast to the app's bridge webview, which exposes the configWebView call used during
         * binding.
         */
        private NewBridgeWebview webview;
        private ImageView mIvToolLogo;
        private TextView mTvToolName;
        private ImageView mIvToolDelete;
        private ToggleRadioButton mTrbSelectBtn;
        private LinearLayout mLlContent;

        public TypeWebViewHolder(View itemView) {
            super(itemView);
            mLlContent = itemView.findViewById(R.id.ll_content);
            mTvMessageTime = itemView.findViewById(R.id.tv_message_time);
            webview = (NewBridgeWebview)itemView.findViewById(R.id.webview);
            mIvToolLogo = itemView.findViewById(R.id.iv_tool_logo);
            mTvToolName = itemView.findViewById(R.id.tv_tool_name);
            mIvToolDelete = itemView.findViewById(R.id.iv_tool_delete);
            mTrbSelectBtn = itemView.findViewById(R.id.trb_msg_select_btn);
        }
    }

    /**
     * Leaves selection mode and refreshes, but keeps both selection lists, unlike resetState,
     * which also clears them.
     */
    public void cancle() {
        isSelectable = false;
        notifyDataSetChanged();
    }

    /**
     * Empties the local list first and then reports deleteAll with a null id list.
     */
    public void onDeleteAllClick() {
        mMessageLists.clear();
        notifyDataSetChanged();
        deleteListener.onItemsDelete(null, true);
    }

    public void onDeleteChosenClick() {
        // Sorts the positions by numeric value. A plain string sort would put "10" before "2" and
        // break the index arithmetic below.
        Collections.sort(chosenPositionList, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return Integer.valueOf(o1) - Integer.valueOf(o2);
            }
        });
        // 位置升序排列，每删除一项后续位置前移一位
        for (int i = 0; i < chosenPositionList.size(); i++) {
            // Each earlier removal shifts the later indices down by one, so i is subtracted. For
            // example, sorted positions [1,3,4] remove indices 1, 2 and then 2.
            mMessageLists.remove((Integer.valueOf(chosenPositionList.get(i)) - i));
        }
        notifyDataSetChanged();
        // The ids are copied into a new list before the callback. Neither selection list is
        // cleared here.
        ArrayList list = new ArrayList(chosenIdList);
        deleteListener.onItemsDelete(list, false);
    }

    /**
     * Calls the listener's resetState, not this adapter's own method of the same name.
     */
    public void hideAndResetState() {
        deleteListener.resetState();
    }

    /**
     * Leaves selection mode, clears both selection lists and refreshes the rows. It also asks the
     * main message module, if found, to hide the bottom controller.
     */
    public void resetState() {
        isSelectable = false;
        chosenIdList.clear();
        chosenPositionList.clear();
        notifyDataSetChanged();
        IcityElModuleApi.MainMessageApi messageApi = ELPublicApiHelper.getModuleApi(IcityElModuleApi.MainMessageApi.class);
        if (messageApi != null) {
            messageApi.showMsgBottomController(false);
        }
    }
}
