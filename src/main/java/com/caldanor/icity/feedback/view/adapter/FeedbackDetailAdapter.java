/*
 * Shows a mixed list of Visitable items in a RecyclerView, with the shared TypeFactory deciding
 * layouts and holders. Each item reports its view type given the factory. That value is inflated
 * directly as a layout resource, and the factory builds the holder for it. Binding passes the raw
 * item to the holder, which fills in its own views.
 */
package com.caldanor.icity.feedback.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.feedback.fdetail.TypeFactory;
import com.caldanor.icity.feedback.fdetail.Visitable;
import com.caldanor.icity.feedback.fdetail.holder.BaseViewHolder;

import java.util.List;

public class FeedbackDetailAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Shared by getItemViewType and onCreateViewHolder, so the type an item reports and the holder
     * built for it come from one source.
     */
    private TypeFactory mTypeFactory;
    private List<Visitable> visitables;

    public FeedbackDetailAdapter(TypeFactory typeFactory, List<Visitable> visitableList) {
        mTypeFactory = typeFactory;
        visitables = visitableList;
    }

    @Override
    public int getItemViewType(int position) {
        return visitables.get(position).type(mTypeFactory);
    }

    @Override
    public  BaseViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        // The view type is used as a layout resource id here, so every value returned by type()
        // must be a valid layout id.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return mTypeFactory.onCreateViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder( BaseViewHolder holder, int position) {
        // The item is passed untyped; each holder subclass must accept the kind of item that
        // produced its view type.
        holder.onBindViewHolder(visitables.get(position));
    }

    @Override
    public int getItemCount() {
        return visitables.size();
    }

}
