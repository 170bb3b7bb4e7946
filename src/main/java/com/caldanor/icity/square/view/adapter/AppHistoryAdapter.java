/*
 * Shows a list of square items as cells, each with an icon, a label image, a name and an optional
 * unread-message badge. The badge count comes from a four-slot messageCount array chosen by the
 * item's code. One shared click listener reads the cell's position from its tag. It records the
 * app in history when the user is logged in, copies the item into an IcityBean, and hands it to
 * ClickHelperUtil to jump. setData and messageChanged swap in new references and rebind every
 * cell.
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

import com.caldanor.icity.base.view.BadgeView;
import com.caldanor.icity.ib.ICityDbOperate;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.ib.util.IcityPUtils;
import com.caldanor.icity.ib.util.LoginUtil;
import com.caldanor.icity.square.R;
import com.caldanor.icity.square.model.SquareBean;

import java.util.ArrayList;

public class AppHistoryAdapter extends RecyclerView.Adapter<AppHistoryAdapter.MyViewHolder>{

    private Context context;
    /**
     * The list is held as given, not copied. getItemCount treats null as empty.
     */
    private ArrayList<SquareBean.SquareItemBean> squareItemList;
    /**
     * Slots 0 to 3 map to the four codes in onBindViewHolder. When it is null, badges are not
     * touched during binding.
     */
    private int[] messageCount;
    public final static int COMMON_ITEM = 2;
    /**
     * A single instance serves every cell, so it must get the item from the view's tag, not from a
     * captured variable.
     */
    private ItemOnClickListener itemOnClickListener;
    /**
     * Rebuilt from scratch on each click, so nothing carries over between clicks.
     */
    private IcityBean mIcityBean;

    public AppHistoryAdapter(Context context, ArrayList<SquareBean.SquareItemBean> squareItemList, int[] messageCount) {
        this.context = context;
        this.squareItemList = squareItemList;
        this.messageCount = messageCount;
        this.itemOnClickListener = new ItemOnClickListener();
    }

    /**
     * 刷新数据
     * @param squareItemList
     */
    public void setData(ArrayList<SquareBean.SquareItemBean> squareItemList, int[] messageCount) {
        // Replaces both the list and the counts, then rebinds all cells so badges and contents
        // match the new data.
        this.squareItemList = squareItemList;
        this.messageCount = messageCount;
        notifyDataSetChanged();
    }

    /**
     * Only the counts change, but every cell is rebound, because any visible item may hold one of
     * the badge codes.
     */
    public void messageChanged(int[] messageCount) {
        this.messageCount = messageCount;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the cell the parent's layout
        // params and leaves attaching to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.sq_section_application_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        SquareBean.SquareItemBean squareItemBean = squareItemList.get(position);
        IcityPUtils.loadPictureIntoViewAndDefaut(context, squareItemBean.imgUrl, holder.iconImageView, R.drawable.icity_default, R.drawable.icity_default);
        IcityPUtils.loadPictureIntoViewAndDefaut(context, squareItemBean.iconUrl, holder.labelImageView, R.drawable.square_icon_default, R.drawable.square_icon_default);
        holder.nameTextView.setText(squareItemBean.name);
        holder.itemRelativeLayout.setBackgroundResource(R.drawable.sq_item_selector);
        // The tag holds the position at bind time. ItemOnClickListener unboxes it to find the item
        // in squareItemList.
        holder.itemRelativeLayout.setTag(position);
        holder.itemRelativeLayout.setOnClickListener(itemOnClickListener);
        // This adapter never shows the add icon, so it is hidden on every bind.
        holder.addImageView.setVisibility(View.GONE);
        if (messageCount != null) {
            int count = 0;
            // Switching on a String needs code to be non-null here. For example, H_gov_woodpecker
            // reads messageCount[2], and any other code keeps count 0 so no badge shows. A
            // matching code needs the array to have at least four slots.
            switch (squareItemBean.code) {
                case "H_suishoupai":
                    count = messageCount[0];
                    break;
                case "H_gov_illegalBuilding":
                    count = messageCount[1];
                    break;
                case "H_gov_woodpecker":
                    count = messageCount[2];
                    break;
                case "H_gov_12345hotline":
                    count = messageCount[3];
                    break;
                default:
                    break;
            }
            BadgeView badgeView = holder.badgeView;
            // The badge is drawn on the label image, and its background is sq_app_message.
            badgeView.setTargetView(holder.labelImageView);
            badgeView.setBackgroundResource(R.drawable.sq_app_message);
            badgeView.setBadgeCount(count);
            // The badge is hidden first and shown again only for a positive count, so a reused
            // holder does not keep the previous item's badge.
            badgeView.setVisibility(View.GONE);
            if (count > 0) {
                badgeView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero cells instead of failing.
        return squareItemList == null ? 0 : squareItemList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout itemRelativeLayout;
        private ImageView iconImageView;
        private ImageView labelImageView;
        private TextView nameTextView;
        private ImageView addImageView;
        private BadgeView badgeView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            itemRelativeLayout = itemView.findViewById(R.id.relative_layout_item);
            iconImageView = itemView.findViewById(R.id.image_view_icon);
            labelImageView = itemView.findViewById(R.id.image_view_label);
            nameTextView = itemView.findViewById(R.id.text_view_name);
            addImageView = itemView.findViewById(R.id.image_view_add);
            // The badge is not in the inflated layout. It is created here, one per holder, and
            // attached to the label image on each bind.
            badgeView = new BadgeView(context);
        }
    }

    public class ItemOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The tag was set in onBindViewHolder and is unboxed to an int position.
            int position = (int) v.getTag();
            SquareBean.SquareItemBean squareItemBean = squareItemList.get(position);
            // History is written only for logged-in users, but the jump below happens either way.
            if (LoginUtil.getInstance().isLogin()) {
                ICityDbOperate.getInstance().AppHistoryInsert(squareItemBean.id);
            }
            mIcityBean = new IcityBean();
            mIcityBean.setCode(squareItemBean.code);
            mIcityBean.setGotoUrl(squareItemBean.gotoUrl);
            mIcityBean.setIsShare(squareItemBean.isShare);
            mIcityBean.setLevel(squareItemBean.level);
            // An alias takes priority as the display name. A null or empty alias falls back to
            // name.
            if (!TextUtils.isEmpty(squareItemBean.alias))
                mIcityBean.setName(squareItemBean.alias);
            else
                mIcityBean.setName(squareItemBean.name);
            mIcityBean.setDescription(squareItemBean.description);
            mIcityBean.setId(squareItemBean.id);
            mIcityBean.setImgUrl(squareItemBean.imgUrl);
            // The share URL is always set empty, whatever the item holds.
            mIcityBean.setShareUrl("");
            mIcityBean.isSupportShortcut = squareItemBean.isSupportShortcut;
            mIcityBean.setSecurity(squareItemBean.security);
            mIcityBean.setFromPage(context.getString(R.string.sq_tab));
            mIcityBean.isShowTopTitle = squareItemBean.isShowTopTitle;
            mIcityBean.appType = squareItemBean.appType;
            mIcityBean.disableTip = squareItemBean.tip;
            mIcityBean.levelJson = squareItemBean.levelJson;
            mIcityBean.hintJson = squareItemBean.hintJson;

            // The filled bean is the only data passed on to perform the jump.
            ClickHelperUtil.getInstance().doJump(mIcityBean, true);
        }
    }
}
