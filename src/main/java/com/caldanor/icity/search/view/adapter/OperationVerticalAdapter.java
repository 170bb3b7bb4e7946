/*
 * Displays a vertical list of HomePageItemBean entries, each row showing an image scaled to the
 * screen width plus a name and comment, and forwards row taps to an AdapterEventListener. The
 * RecyclerView passed to the constructor supplies the Context for sizing and image loading, and it
 * maps a tapped view back to its position, so the adapter itself serves as the click listener for
 * every row. A list must be set through setOperationVerticalList or refreshView before the
 * RecyclerView asks for a count. refreshView replaces the list with DiffUtil-driven updates
 * instead of a full refresh.
 */
package com.caldanor.icity.search.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.glide.PictureUtils;
import com.caldanor.icity.ib.ICityDiffCallBack;
import com.caldanor.icity.search.R;
import com.caldanor.icity.search.model.HomePageItemBean;
import com.caldanor.icity.search.view.AdapterEventListener;

import java.util.ArrayList;

public class OperationVerticalAdapter extends RecyclerView.Adapter<OperationVerticalAdapter.ViewHolder> implements View.OnClickListener {

    private RecyclerView recyclerView;
    /**
     * getItemCount and getItem read this without a null check, so it must be non-null before the
     * adapter is attached.
     */
    private ArrayList<HomePageItemBean> mOperationVerticalList;
    private AdapterEventListener listener;

    public OperationVerticalAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setOperationVerticalList(ArrayList<HomePageItemBean> operationVerticalList) {
        mOperationVerticalList = operationVerticalList;
    }

    public void setListener(AdapterEventListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public OperationVerticalAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_layout_main_operation_vertical_item_new, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OperationVerticalAdapter.ViewHolder holder, int position) {
        HomePageItemBean itemBean = getItem(position);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.image.getLayoutParams();
        // Height scales with screen width at 230/690: on a 1080-pixel-wide screen this is
        // 230*1080/690 = 360 pixels. Multiplying before dividing leaves integer truncation to the
        // single final step.
        layoutParams.height = (230 * DeviceUtil.getDeviceScreenWidth(recyclerView.getContext())) / 690;
        holder.image.setLayoutParams(layoutParams);
        PictureUtils.loadTopCircleCornerIntoView(recyclerView.getContext(), itemBean.getImageUrl(), holder.image, 6,
                R.drawable.operation_vertical_item_image_default);
        holder.title.setText(itemBean.name);
        holder.description.setText(itemBean.comment);

        // Every row shares this adapter as its listener, and onClick works out which row was
        // tapped.
        holder.itemView.setOnClickListener(this);
    }

    private HomePageItemBean getItem(int position) {
        return mOperationVerticalList.get(position);
    }

    @Override
    public int getItemCount() {
        return mOperationVerticalList.size();
    }

    @Override
    public void onClick(View view) {
        // The layout position of the tapped row indexes the current list directly, and listener
        // must have been set before any tap.
        int position = recyclerView.getChildLayoutPosition(view);
        listener.onOperationVerticalClick(getItem(position));
    }

    public void refreshView(ArrayList<HomePageItemBean> mOperationVerticalList) {
        // The diff is computed before the field is replaced so that it compares the old list
        // against the new one, with move detection turned off. Dispatching after the swap means
        // any rebinds it triggers read the new list.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ICityDiffCallBack(this.mOperationVerticalList,mOperationVerticalList),false);
        this.mOperationVerticalList = mOperationVerticalList;
        diffResult.dispatchUpdatesTo(this);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;

        public TextView title;

        public TextView description;

        ViewHolder(View holderView) {
            super(holderView);
            image = holderView.findViewById(R.id.operation_vertical_item_image);
            title = holderView.findViewById(R.id.operation_vertical_item_title);
            description = holderView.findViewById(R.id.operation_vertical_item_description);
        }
    }
}
