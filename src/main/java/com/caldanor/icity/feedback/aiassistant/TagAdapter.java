/*
 * Shows text labels in a RecyclerView, with start, middle or end decoration views picked by
 * position as in the card list. setmTags replaces the contents and refreshes every row. A tap on a
 * label's text is handed to the listener set through setmTagClickListener rather than broadcast.
 */
package com.caldanor.icity.feedback.aiassistant;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.feedback.R;
import com.caldanor.icity.feedback.aiassistant.bean.JiNanAIAssistantResponseBean;

import java.util.ArrayList;
import java.util.List;

public class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagViewHolder> {
    private ArrayList<JiNanAIAssistantResponseBean.Label> mTags = new ArrayList<JiNanAIAssistantResponseBean.Label>();
    /**
     * May stay null; taps are then ignored.
     */
    private TagClickListener mTagClickListener;
    public void setmTags(List<JiNanAIAssistantResponseBean.Label> mTags){
        if(this.mTags==null){
            this.mTags = new ArrayList<JiNanAIAssistantResponseBean.Label>();
        }
        // Clears before copying, so each call replaces rather than appends.
        this.mTags.clear();
        if(mTags!=null && !mTags.isEmpty()){
            this.mTags.addAll(mTags);
        }
        notifyDataSetChanged();
    }

    public void setmTagClickListener(TagClickListener mTagClickListener) {
        this.mTagClickListener = mTagClickListener;
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fb_tag_item, parent, false);
        return new TagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, int position) {
        if(this.mTags==null){
            return;
        }
        if(this.mTags.isEmpty()){
            return;
        }
        if(position>=this.mTags.size()){
            return;
        }
        // With two labels, position 0 shows start and middle and position 1 shows end only.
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
        JiNanAIAssistantResponseBean.Label label = mTags.get(position);
        String tag = label.getLabel();
        // An empty or null label is set as "" so a recycled row drops its old text.
        if(!TextUtils.isEmpty(tag)){
            holder.tagTv.setText(tag);
        } else {
            holder.tagTv.setText("");
        }

        // Only the text view is clickable, and the listener field is read at tap time, so a
        // listener set after binding still receives taps.
        holder.tagTv.setOnClickListener((v)->{
            if(mTagClickListener!=null){
                mTagClickListener.onTagClick(label);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mTags==null?0:mTags.size();
    }

    static class TagViewHolder extends RecyclerView.ViewHolder{
        private TextView tagTv;
        private View start;
        private View middle;
        private View end;

        public TagViewHolder(View itemView) {
            super(itemView);
            tagTv = itemView.findViewById(R.id.tag_tv);
            start = itemView.findViewById(R.id.start_tag);
            middle = itemView.findViewById(R.id.middle_tag);
            end = itemView.findViewById(R.id.end_tag);
        }
    }


    /**
     * Receives the label bean of the tapped row.
     */
    public interface TagClickListener{
            void onTagClick(JiNanAIAssistantResponseBean.Label label);
    }
}
