/*
 * Feeds a RecyclerView from a list of Visitable items, using a layout resource id as the view
 * type. getItemViewType asks each item for its type through the TypeFactory. onCreateViewHolder
 * inflates that layout and asks the factory for a matching holder, and onBindViewHolder hands the
 * item to that holder.
 */
package com.caldanor.icity.feedback.fdetail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.feedback.fdetail.holder.BaseViewHolder;

import java.util.List;

public class FeedbackDetailAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private List<Visitable> visitables;
    private TypeFactory mTypeFactory;

    public FeedbackDetailAdapter(TypeFactory factory,List<Visitable> visitables) {
        mTypeFactory = factory;
        // The list is stored by reference, so changes made to it by the caller appear only after
        // the adapter is notified.
        this.visitables = visitables;
    }

    @Override
    public int getItemViewType(int position) {
        return visitables.get(position).type(mTypeFactory);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type is a layout resource id, so it can be inflated directly; passing false
        // leaves attaching the view to the RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return mTypeFactory.onCreateViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.onBindViewHolder(visitables.get(position));
    }

    @Override
    public int getItemCount() {
        return visitables.size();
    }

}
