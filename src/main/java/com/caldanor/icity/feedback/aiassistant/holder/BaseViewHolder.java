/*
 * Common base for the assistant's row holders. Each subclass binds from the whole item list plus
 * its own position, so it can check context such as whether it is the last row.
 */
package com.caldanor.icity.feedback.aiassistant.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.feedback.aiassistant.Visitable;

import java.util.List;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public abstract void onBindViewHolder(List<Visitable> datas, int position);

}
