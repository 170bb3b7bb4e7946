/*
 * Shows cards in a RecyclerView, each row with the card's name, an image loaded from its URL, and
 * start, middle or end decoration views picked by position. Both setters replace the whole
 * contents and refresh every row. Tapping a row sends a local broadcast with action
 * "ai_assistant_action", type "1" and the card's name as "question", so the card talks to its host
 * only through that broadcast.
 */
package com.caldanor.icity.feedback.aiassistant;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.feedback.R;
import com.caldanor.icity.feedback.aiassistant.bean.JiNanAIAssistantResponseBean;
import com.caldanor.icity.ib.util.IcityPUtils;

import java.util.ArrayList;
import java.util.List;

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardViewHolder> {
    /**
     * Never swapped for the caller's list: the setters clear it and copy elements in.
     */
    private ArrayList<JiNanAIAssistantResponseBean.CardBean> mTags = new ArrayList<JiNanAIAssistantResponseBean.CardBean>();

    public void setCards(List<JiNanAIAssistantResponseBean.CardBean> mTags){
        if(this.mTags==null){
            this.mTags = new ArrayList<JiNanAIAssistantResponseBean.CardBean>();
        }
        this.mTags.clear();
        if(mTags!=null && !mTags.isEmpty()){
            this.mTags.addAll(mTags);
        }
        // Rebinds every visible row, since no finer change notice is computed.
        notifyDataSetChanged();
    }

    /**
     * Despite the name, this clears first, so it replaces the cards exactly like setCards rather
     * than appending.
     */
    public void addCards(ArrayList<JiNanAIAssistantResponseBean.CardBean> cardBeans){
        if(this.mTags==null){
            this.mTags = new ArrayList<JiNanAIAssistantResponseBean.CardBean>();
        }
        this.mTags.clear();
        if(cardBeans!=null && !cardBeans.isEmpty()){
            this.mTags.addAll(cardBeans);
        }
        notifyDataSetChanged();
    }


    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fb_card_item, parent, false);
        return new CardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CardAdapter.CardViewHolder holder, int position) {
        if(this.mTags==null){
            return;
        }
        if(this.mTags.isEmpty()){
            return;
        }
        // These guards return before any view is touched, so a row bound out of range keeps
        // whatever a previous bind left on it.
        if(position>=this.mTags.size()){
            return;
        }

        // With three cards, position 0 shows start and middle, 1 shows middle only, 2 shows end
        // only; with one card the first branch wins, so no end view appears.
        if (position == 0) {
            holder.start.setVisibility(View.VISIBLE);
            holder.middle.setVisibility(View.VISIBLE);
            holder.end.setVisibility(View.GONE);
        } else if (position == mTags.size() - 1) {
            holder.start.setVisibility(View.GONE);
            holder.middle.setVisibility(View.GONE);
            holder.end.setVisibility(View.VISIBLE);
        } else {
            holder.start.setVisibility(View.GONE);
            holder.middle.setVisibility(View.VISIBLE);
            holder.end.setVisibility(View.GONE);
        }

        JiNanAIAssistantResponseBean.CardBean cardBean = mTags.get(position);


        String name = cardBean.getName();
        // A null name becomes "" so setText clears text left from a recycled row.
        if (TextUtils.isEmpty(name)) {
            name = "";
        }
        holder.tagTv.setText(name);


        // The same default drawable is passed twice, for the placeholder and for the failure
        // image.
        IcityPUtils.loadPictureIntoViewAndDefaut(holder.itemView.getContext(),cardBean.getImgUrl(),holder.icon,R.drawable.icity_default,R.drawable.icity_default);

        // A fresh listener is set on every bind and captures this bind's card, so a recycled row
        // reports its current card.
        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent("ai_assistant_action");
                intent.putExtra("type","1");
                // Sends the raw name, not the "" fallback above, so this extra can be null.
                intent.putExtra("question",cardBean.getName());
                LocalBroadcastManager.getInstance(v.getContext()).sendBroadcast(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
        return mTags==null?0:mTags.size();
    }

    static class CardViewHolder extends RecyclerView.ViewHolder {

        private TextView tagTv;
        private ImageView icon;
        private View start;
        private View middle;
        private View end;

        public CardViewHolder(View itemView) {
            super(itemView);
            tagTv = itemView.findViewById(R.id.name_card);
            icon = itemView.findViewById(R.id.icon_card);
            start = itemView.findViewById(R.id.start_view);
            middle = itemView.findViewById(R.id.middle_view);
            end = itemView.findViewById(R.id.end_view);
        }
    }


}
