/*
 * Shows a list of SearchValue cards in one of two layouts, chosen once by the type given to the
 * constructor. "chain_goods" gives goods cards with a logo, a name and a price prefixed with ¥;
 * any other type gives operation cards with an image, a name and a description. The list is set by
 * setOperationVerticalList, or replaced by refreshView with updates computed by DiffUtil, and
 * getItemCount and the binds read it directly. Row clicks pass the clicked SearchValue to the
 * OnItemClickListener set through setListener.
 */
package com.caldanor.icity.search.view.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.glide.PictureUtils;
import com.caldanor.icity.ib.ICityDiffCallBack;
import com.caldanor.icity.search.R;
import com.caldanor.icity.search.model.SearchValue;

import java.util.List;

public class OperationHorizontalAdapter extends RecyclerView.Adapter {
    /**
     * View types; every row gets the same one, decided by type.
     */
    private static final int OPERATION = 0;
    private static final int CHAIN_GOOD = 1;
    private static final String CHAIN_GOODS = "chain_goods";

    /**
     * Compared against CHAIN_GOODS; set only by the constructor.
     */
    private String type = "";
    private List<SearchValue> searchValues;
    private RecyclerView recyclerView;
    /**
     * Receives row clicks; rows bound while it is null get no click handler.
     */
    private OnItemClickListener listener;

    /**
     * Implemented by the host to react to a tapped card.
     */
    public interface OnItemClickListener {
        void onOperationHorizontalClick(SearchValue searchValue);
    }
    public OperationHorizontalAdapter(RecyclerView recyclerView, String type) {
        this.recyclerView = recyclerView;
        this.type=type;
    }

    /**
     * Replaces the list reference without notifying the RecyclerView; refreshView is the path that
     * sends change notifications.
     */
    public void setOperationVerticalList(List<SearchValue> searchValues) {
        this.searchValues = searchValues;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An unknown view type falls back to the operation layout; both layouts are inflated
        // against the parent without being attached.
        switch (viewType) {
            case CHAIN_GOOD:
                return new ChainGoodsViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.search_layout_searchresult_chain_goods,
                                parent, false));
            case OPERATION:
                return new OperationViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.search_layout_main_operation_vertical_item_new,
                                parent, false));
            default:
                return new OperationViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.search_layout_main_operation_vertical_item_new,
                                parent, false));
        }

    }

    @Override
    public int getItemViewType(int position) {
        // The position is ignored: the type string alone decides, so all rows share one layout.
        if(TextUtils.equals(type,CHAIN_GOODS)){
            return CHAIN_GOOD;
        }else{
            return OPERATION;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemType = getItemViewType(position);
        if(itemType == CHAIN_GOOD){
            ChainGoodsViewHolder goodsViewHolder = (ChainGoodsViewHolder) holder;
            SearchValue searchValue = searchValues.get(position);
            PictureUtils.loadTopCircleCornerIntoView(recyclerView.getContext(), searchValue.getLogo()
                    , goodsViewHolder.image,6, R.drawable.operation_vertical_item_image_default);
            goodsViewHolder.title.setText(searchValue.getName());
            // The price is shown as "¥" followed by the value exactly as getGoodsPrice returns it,
            // with no formatting.
            String price = "¥" + searchValue.getGoodsPrice();
            goodsViewHolder.price.setText(price);
            // A click listener is attached only if a listener was registered before this bind.
            if (listener != null) {
                goodsViewHolder.mParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row is looked up by the clicked view's layout position at click
                        // time, not by the bound position, so the right item is found even after
                        // items move.
                        int position = recyclerView.getChildLayoutPosition(v);
                        listener.onOperationHorizontalClick(getItem(position));
                    }
                });
            }
        }else if(itemType == OPERATION){
            OperationViewHolder operationViewHolder = (OperationViewHolder) holder;
            SearchValue searchValue = searchValues.get(position);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) operationViewHolder.image.getLayoutParams();
            // The image height in pixels is screen width × 230 / 690 with integer division; a
            // screen 1080 pixels wide gives 248400 / 690 = 360.
            layoutParams.height = DeviceUtil.getDeviceScreenWidth(recyclerView.getContext()) * 230 / (345 * 2);
            operationViewHolder.image.setLayoutParams(layoutParams);
            PictureUtils.loadTopCircleCornerIntoView(recyclerView.getContext(), searchValue.getImage()
                    , operationViewHolder.image,6, R.drawable.operation_vertical_item_image_default);
            operationViewHolder.title.setText(searchValue.getName());
            operationViewHolder.description.setText(searchValue.getDescription());
            // Click handling works the same way as on the goods card.
            if (listener != null) {
                operationViewHolder.mParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = recyclerView.getChildLayoutPosition(v);
                        listener.onOperationHorizontalClick(getItem(position));
                    }
                });
            }
        }

    }

    private SearchValue getItem(int position) {
       return searchValues.get(position);
    }

    @Override
    public int getItemCount() {
        // Reads the list directly, so a list must be set before the RecyclerView asks for the
        // count.
        return searchValues.size();
    }

    public void refreshView(List<SearchValue> searchValues) {

        // The diff compares the old and new lists before the field is swapped, without move
        // detection. The new list must be in place before dispatch, because the notifications make
        // the RecyclerView rebind from it.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ICityDiffCallBack(this.searchValues, searchValues), false);
        this.searchValues = searchValues;
        diffResult.dispatchUpdatesTo(this);
    }

    /**
     * Operation card: an image whose height is set at bind, a title, a description and a clickable
     * root.
     */
    static class OperationViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;
        public TextView description;
        LinearLayout mParent;

        OperationViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.operation_vertical_item_image);
            title = itemView.findViewById(R.id.operation_vertical_item_title);
            description = itemView.findViewById(R.id.operation_vertical_item_description);
            mParent = itemView.findViewById(R.id.ooperation_vertical);
        }
    }

    /**
     * Goods card: a logo image, a name, a price and a clickable root.
     */
    static class ChainGoodsViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;
        public TextView price;
        public ImageView priceUnit;
        ConstraintLayout mParent;

        ChainGoodsViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.chain_goods_img);
            title = itemView.findViewById(R.id.chain_goods_name);
            price = itemView.findViewById(R.id.chain_goods_price);
            priceUnit = itemView.findViewById(R.id.chain_goods_priceunit);
            mParent = itemView.findViewById(R.id.chain_goods);
        }
    }
}
