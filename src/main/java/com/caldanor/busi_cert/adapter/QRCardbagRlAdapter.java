/*
 * Shows a list of card items and opens QRDetailActivity for the tapped one. setData swaps in the
 * list and redraws. Each bound row gets its type, name and number, and its click sends the user
 * image path and nickname given to the constructor, together with the item's type and expiry date,
 * plus the card number when the type is "3".
 */
package com.caldanor.busi_cert.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.busi_cert.R;
import com.caldanor.busi_cert.bean.CardItemBean;
import com.caldanor.busi_cert.ui.activity.QRDetailActivity;
import com.caldanor.busi_cert.ui.view.QRCardItem;

import java.util.ArrayList;

public class QRCardbagRlAdapter extends RecyclerView.Adapter<QRCardbagRlAdapter.CardbagViewHolder> {
    /**
     * Starts empty so the list shows no rows until setData is called.
     */
    private ArrayList<CardItemBean> data = new ArrayList<>();
    private Context mContext;
    private String mUserImgurl;
    private String mNickname;

    public QRCardbagRlAdapter(Context context, String userImgurl, String nickname) {
        mContext = context;
        mUserImgurl = userImgurl;
        mNickname = nickname;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to it show after the
     * next refresh.
     */
    public void setData(ArrayList<CardItemBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }
    @Override
    public CardbagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.cert_layout_item_cardbag, parent, false);
        CardbagViewHolder holder = new CardbagViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(CardbagViewHolder holder, int position) {
        final CardItemBean bean = data.get(position);
        holder.item.setType(bean.getType());
        holder.item.setData(bean.getName(),bean.getCardNum());
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, QRDetailActivity.class);
                intent.putExtra("imgpath", mUserImgurl);
                intent.putExtra("nickname", mNickname);
                intent.putExtra("type", bean.getType());
                intent.putExtra("expireDate",bean.getExpireDate());
                // Only type-3 cards pass their card number on, under the key drivingNum.
                if (TextUtils.equals("3", bean.getType())) {
                    intent.putExtra("drivingNum", bean.getCardNum());
                }
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the custom QRCardItem view that each row binds into.
     */
    class CardbagViewHolder extends RecyclerView.ViewHolder {
        QRCardItem item;
        public CardbagViewHolder(View itemView) {
            super(itemView);
            item =  itemView.findViewById(R.id.qrcard_item);
        }
    }
}
