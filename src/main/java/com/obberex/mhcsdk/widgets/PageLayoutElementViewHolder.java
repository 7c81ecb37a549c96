package com.obberex.mhcsdk.widgets;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A list row that shows one page layout element. */
public abstract class PageLayoutElementViewHolder extends RecyclerView.ViewHolder {
    public PageLayoutElementViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindData(PageLayoutElement pageLayoutElement);
}
