/*
 * Shows a list of IcityBean entries as icon-and-name tiles and hands a tapped entry to
 * ClickHelperUtil for navigation. setData replaces the list and redraws. Each bind sets the name,
 * loads the image URL into the icon and hides the add icon.
 */
package com.caldanor.busi_cert.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.busi_cert.R;
import com.caldanor.icity.base.util.glide.PictureUtils;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;

import java.util.ArrayList;

public class QRDetailRlAdapter extends RecyclerView.Adapter<QRDetailRlAdapter.DetailViewHolder> {
    /**
     * Starts empty so getItemCount returns 0 until setData supplies a list.
     */
    private ArrayList<IcityBean> data = new ArrayList<>();
    private Context context;

    public QRDetailRlAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the given list reference and rebinds every row; the list must not be null, since
     * getItemCount calls size on it.
     */
    public void setData(ArrayList<IcityBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public DetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.cert_layout_item_qrdetail, parent, false);
        return new DetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DetailViewHolder holder, int position) {
        final IcityBean icityBean = data.get(position);
        holder.nameTextView.setText(icityBean.name);
        // Loads the entry's image URL into the icon on every bind, so a recycled row's icon is
        // reloaded for this entry.
        PictureUtils.loadPictureIntoView(context, icityBean.getImgUrl(), holder.iconImageView);
        // This list never shows the add icon, so it is hidden on every bind.
        holder.addImageView.setVisibility(View.GONE);
        holder.itemRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the tapped entry with false as the second argument; the jump itself
                // happens inside ClickHelperUtil.
                ClickHelperUtil.getInstance().doJump(icityBean, false);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the tile's views once per inflated item.
     */
    class DetailViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout itemRelativeLayout;
        private ImageView iconImageView;
        private ImageView labelImageView;
        private TextView nameTextView;
        private ImageView addImageView;

        DetailViewHolder(View itemView) {
            super(itemView);
            itemRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.relative_layout_item);
            iconImageView = (ImageView) itemView.findViewById(R.id.image_view_icon);
            labelImageView = (ImageView) itemView.findViewById(R.id.image_view_label);
            nameTextView = (TextView) itemView.findViewById(R.id.text_view_name);
            addImageView = (ImageView) itemView.findViewById(R.id.image_view_add);
        }
    }
}
