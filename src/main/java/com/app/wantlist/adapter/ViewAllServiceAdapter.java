/*
 * Reuses PopularServiceAdapter's holders unchanged, except that each new row view is made as wide
 * as the list.
 */
package com.app.wantlist.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.wantlist.model.ServiceDataItem;

import java.util.ArrayList;

/**
 * The service cards of PopularServiceAdapter, footer loader included, stretched to the width of
 * a vertical list.
 */
public class ViewAllServiceAdapter extends PopularServiceAdapter {

    public ViewAllServiceAdapter(Context mContext, ArrayList<ServiceDataItem> serviceList) {
        super(mContext, serviceList);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The width is set on every new holder, whatever its view type, before RecyclerView first
        // lays it out, so binds never need to resize it.
        RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        holder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        return holder;
    }
}
