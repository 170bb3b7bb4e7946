// Stand-in for SectionedRecyclerViewAdapter 1.x (io.github.luizgrp, not served by any registry):
// one section of the list: an optional header row, the content rows and an optional footer row.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class Section {
    final SectionParameters parameters;

    public Section(SectionParameters parameters) {
        this.parameters = parameters;
    }

    public final boolean hasHeader() {
        return parameters.headerResourceId != null;
    }

    public final boolean hasFooter() {
        return parameters.footerResourceId != null;
    }

    public abstract int getContentItemsTotal();

    /** Rows of this section, header and footer included. */
    public final int getSectionItemsTotal() {
        return getContentItemsTotal() + (hasHeader() ? 1 : 0) + (hasFooter() ? 1 : 0);
    }

    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new RecyclerView.ViewHolder(view) {
        };
    }

    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
    }

    public RecyclerView.ViewHolder getFooterViewHolder(View view) {
        return new RecyclerView.ViewHolder(view) {
        };
    }

    public void onBindFooterViewHolder(RecyclerView.ViewHolder holder) {
    }
}
