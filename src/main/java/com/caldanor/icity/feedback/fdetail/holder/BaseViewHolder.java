/*
 * Base for feedback-detail list holders: subclasses look up their views once and fill them from
 * the Visitable passed to onBindViewHolder.
 */
package com.caldanor.icity.feedback.fdetail.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.feedback.fdetail.Visitable;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void onBindViewHolder(Visitable bean);

}
