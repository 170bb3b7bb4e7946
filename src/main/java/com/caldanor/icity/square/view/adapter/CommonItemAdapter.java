/*
 * Shows square items in two modes, switched by setEditing. In editing mode the cell is grey and
 * does not respond to clicks. Items not yet collected show an add icon that passes the item to
 * AddToCollectionListener, and collected items show a non-selectable icon. In normal mode a click
 * records history for logged-in users, builds an IcityBean with a normalised type, sends a
 * squareClicked analytics point and jumps through ClickHelperUtil. Normal mode also shows a
 * message badge chosen by item code from a four-slot count array, as AppHistoryAdapter does.
 */
package com.caldanor.icity.square.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.view.BadgeView;
import com.caldanor.icity.ib.ICityDbOperate;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.ib.util.IcityPUtils;
import com.caldanor.icity.ib.util.LoginUtil;
import com.caldanor.icity.square.R;
import com.caldanor.icity.square.model.SquareBean;

import java.util.ArrayList;

public class CommonItemAdapter extends RecyclerView.Adapter<CommonItemAdapter.CommonViewHolder>{

    private Context mContext;
    private ArrayList<SquareBean.SquareItemBean> mSquareItemList;
    /**
     * Read on every bind. Only setEditing changes it, and setEditing rebinds all cells.
     */
    private boolean mIsEditing;
    /**
     * Slots 0 to 3 map to the four codes checked in normal mode. When it is null, badges are not
     * touched there.
     */
    private int[] mMessageCount;
    /**
     * Replaced with a new bean on every normal-mode click.
     */
    private IcityBean mIcityBean;
    /**
     * Optional. If it is null, tapping the add icon does nothing.
     */
    private AddToCollectionListener addToCollectionListener;

    public CommonItemAdapter(Context context, ArrayList<SquareBean.SquareItemBean> squareItemList, int[] messageCount) {
        this.mContext = context;
        this.mSquareItemList = squareItemList;
        this.mMessageCount = messageCount;
    }

    @NonNull
    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.sq_section_application_item, parent, false);
        return new CommonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder holder, int position) {
        SquareBean.SquareItemBean squareItemBean = mSquareItemList.get(position);
        IcityPUtils.loadPictureIntoViewAndDefaut(mContext, squareItemBean.imgUrl, holder.iconImageView, R.drawable.icity_default, R.drawable.icity_default);
        IcityPUtils.loadPictureIntoViewAndDefaut(mContext, squareItemBean.iconUrl, holder.labelImageView, R.drawable.square_icon_default, R.drawable.square_icon_default);
        holder.nameTextView.setText(squareItemBean.name);
        // Hidden by default on every bind. Only editing mode makes it visible again.
        holder.addImageView.setVisibility(View.GONE);
        if (mIsEditing) {
            // Badges are always hidden while editing, whatever the counts.
            holder.badgeView.setVisibility(View.GONE);
            holder.itemRelativeLayout.setBackgroundResource(R.color.color_F4F4F4);
            // setOnClickListener in normal mode had made the cell clickable. Turning that off
            // stops the old listener from firing while editing.
            holder.itemRelativeLayout.setClickable(false);
            holder.addImageView.setVisibility(View.VISIBLE);
            // Only the exact string "1" counts as collected. Any other value, including null,
            // shows the add icon.
            if (TextUtils.equals("1", squareItemBean.isCollection)) {
                holder.addImageView.setImageResource(R.drawable.appli_nonselect);
                holder.addImageView.setClickable(false);
            } else {
                holder.addImageView.setImageResource(R.drawable.appli_add);
                holder.addImageView.setTag(position);
                holder.addImageView.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (addToCollectionListener != null) {
                            int index = (int)v.getTag();
                            // The listener uses the squareItemBean captured at bind time, not the
                            // tag, to decide which item is added.
                            addToCollectionListener.addToCollection(squareItemBean);
                        }
                    }
                });
            }
        } else {
            holder.itemRelativeLayout.setBackgroundResource(R.drawable.sq_item_selector);
            holder.itemRelativeLayout.setTag(position);
            holder.itemRelativeLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    mIcityBean = new IcityBean();
                    if (LoginUtil.getInstance().isLogin()) {
                        ICityDbOperate.getInstance().AppHistoryInsert(squareItemBean.id);
                    }
                    // Switching on a String needs type to be non-null. app, web and native pass
                    // through unchanged, and any other value, such as h5, becomes app.
                    switch (squareItemBean.type) {
                        case "app":
                            mIcityBean.setType("app");
                            break;
                        case "web":
                            mIcityBean.setType("web");
                            break;
                        case "native":
                            mIcityBean.setType("native");
                            break;
                        default:
                            mIcityBean.setType("app");
                    }
                    mIcityBean.setCode(squareItemBean.code);
                    mIcityBean.setGotoUrl(squareItemBean.gotoUrl);
                    mIcityBean.setIsShare(squareItemBean.isShare);
                    mIcityBean.setLevel(squareItemBean.level);
                    // A non-empty alias is shown as the name. Otherwise name is used.
                    if (!TextUtils.isEmpty(squareItemBean.alias))
                        mIcityBean.setName(squareItemBean.alias);
                    else
                        mIcityBean.setName(squareItemBean.name);
                    mIcityBean.setDescription(squareItemBean.description);
                    mIcityBean.setId(squareItemBean.id);
                    mIcityBean.setImgUrl(squareItemBean.imgUrl);
                    mIcityBean.setShareUrl("");
                    mIcityBean.isSupportShortcut = squareItemBean.isSupportShortcut;
                    mIcityBean.setSecurity(squareItemBean.security);
                    mIcityBean.setFromPage(mContext.getString(R.string.sq_tab));
                    mIcityBean.isShowTopTitle = squareItemBean.isShowTopTitle;
                    mIcityBean.appType = squareItemBean.appType;
                    mIcityBean.disableTip = squareItemBean.tip;
                    mIcityBean.levelJson = squareItemBean.levelJson;
                    mIcityBean.hintJson = squareItemBean.hintJson;

                    //利用埋点方式
                    CountlyUtil.MarkPointBean markPointBean = new CountlyUtil.MarkPointBean();
                    // The analytics point always records type app, whatever the item's own type,
                    // and uses name rather than alias.
                    markPointBean.setType("app");
                    markPointBean.setName(squareItemBean.name);//服务名称
                    markPointBean.setId(String.valueOf(squareItemBean.id));//服务id
                    markPointBean.setCode(squareItemBean.code);//服务编号
                    CountlyUtil.getInstance().markSquarePoint("squareClicked", markPointBean);


                    ClickHelperUtil.getInstance().doJump(mIcityBean, true);
                }
            });
            holder.addImageView.setVisibility(View.GONE);
            if (mMessageCount != null) {
                int count = 0;
                // Same badge choice as AppHistoryAdapter. For example, H_gov_12345hotline reads
                // mMessageCount[3], and any other code keeps count 0.
                switch (squareItemBean.code) {
                    case "H_suishoupai":
                        count = mMessageCount[0];
                        break;
                    case "H_gov_illegalBuilding":
                        count = mMessageCount[1];
                        break;
                    case "H_gov_woodpecker":
                        count = mMessageCount[2];
                        break;
                    case "H_gov_12345hotline":
                        count = mMessageCount[3];
                        break;
                    default:
                        break;
                }
                BadgeView badgeView = holder.badgeView;
                badgeView.setTargetView(holder.labelImageView);
                // This adapter uses sq_micro_app_message as the badge background.
                badgeView.setBackgroundResource(R.drawable.sq_micro_app_message);
                badgeView.setBadgeCount(count);
                // The badge is hidden first, so a reused holder shows a badge only when this
                // item's count is positive.
                badgeView.setVisibility(View.GONE);
                if (count > 0) {
                    badgeView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list, for example from resetData, gives zero cells.
        return mSquareItemList == null ? 0 : mSquareItemList.size();
    }

    class CommonViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout itemRelativeLayout;
        private ImageView iconImageView;
        private ImageView labelImageView;
        private TextView nameTextView;
        private ImageView addImageView;
        private BadgeView badgeView;

        public CommonViewHolder(@NonNull View itemView) {
            super(itemView);
            itemRelativeLayout = itemView.findViewById(R.id.relative_layout_item);
            iconImageView = itemView.findViewById(R.id.image_view_icon);
            labelImageView = itemView.findViewById(R.id.image_view_label);
            nameTextView = itemView.findViewById(R.id.text_view_name);
            addImageView = itemView.findViewById(R.id.image_view_add);
            // The badge is created in code for each holder and attached to the label image during
            // binding.
            badgeView = new BadgeView(mContext);
        }
    }

    /**
     * 设置编辑状态
     * @param isEditing
     */
    public void setEditing(boolean isEditing) {
        // Rebinding every cell applies the new mode at once, including backgrounds, clickability,
        // add icons and badges.
        this.mIsEditing = isEditing;
        notifyDataSetChanged();
    }

    public void resetData(SquareBean bean) {
        // The bean must be non-null. Its list is held as given, and the message counts stay as
        // they were.
        this.mSquareItemList = bean.list;
        notifyDataSetChanged();
    }

    public void setAddToCollectionListener(AddToCollectionListener addToCollectionListener) {
        this.addToCollectionListener = addToCollectionListener;
    }

    /**
     * addToCollection is called with the bound item when its add icon is tapped. This only happens
     * in editing mode for items whose isCollection is not "1".
     */
    public interface AddToCollectionListener {
        void addToCollection(SquareBean.SquareItemBean squareItemBean);
    }
}
