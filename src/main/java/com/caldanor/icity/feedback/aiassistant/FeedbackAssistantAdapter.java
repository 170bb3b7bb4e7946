/*
 * Renders a mixed chat list: each item reports its view type through the factory, that int is
 * inflated directly as a layout id, the factory builds the holder, and the holder binds itself
 * from the whole list and its position.
 */
package com.caldanor.icity.feedback.aiassistant;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.feedback.aiassistant.holder.BaseViewHolder;

import java.util.List;

public class FeedbackAssistantAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private AssistantTypeFactory mAssistantTypeFactory;

    private List<Visitable> visitables;

    public FeedbackAssistantAdapter(AssistantTypeFactory assistantTypeFactory, List<Visitable> data) {
        mAssistantTypeFactory = assistantTypeFactory;
        // Kept by reference, not copied, so changes to the caller's list show after the next
        // notify.
        visitables = data;
    }

    @Override
    public int getItemViewType(int position) {
        return visitables.get(position).type(mAssistantTypeFactory);
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return mAssistantTypeFactory.onCreateViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false), viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.onBindViewHolder(visitables, position);
    }

    @Override
    public int getItemCount() {
        return visitables.size();
    }
}
