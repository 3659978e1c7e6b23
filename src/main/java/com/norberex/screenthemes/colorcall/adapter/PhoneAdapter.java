/*
 * Binds a list of PhoneItem values to RecyclerView cells inflated from item_phone.
 * onCreateViewHolder inflates a cell and caches its image and number views in a ViewHolder, and
 * onBindViewHolder fills them from the item at the position and attaches a click handler. The list
 * is kept by reference, so after changing it the owner must notify the adapter. Taps go to the
 * public itemClickListener field, which can be set at any time after construction.
 */
package com.norberex.screenthemes.colorcall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norberex.screenthemes.colorcall.R;
import com.norberex.screenthemes.colorcall.tview.PhoneItem;

import java.util.List;

/**
 * Cells of phone backgrounds with their numbers; a tap reports the cell's position.
 */
public class PhoneAdapter extends RecyclerView.Adapter<PhoneAdapter.ViewHolder> {
    /**
     * Kept as passed, not copied, so the owner's later changes to the list show here once the
     * adapter is notified.
     */
    private List<PhoneItem> phones;
    private Context context;
    /**
     * Read at tap time, so a listener set after the cells are bound still hears taps; while it is
     * null, taps are ignored.
     */
    public OnItemClickListener itemClickListener;

    public PhoneAdapter(List<PhoneItem> phones, Context context) {
        this.phones = phones;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_phone, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.image.setImageResource(phones.get(position).drawableRes);
        holder.number.setText(phones.get(position).number);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The position is read when the tap happens rather than captured at bind time,
                    // so a cell shifted by later inserts or removals reports its current index.
                    itemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return phones.size();
    }

    /**
     * Holds the looked-up views so that binding a recycled cell needs no findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView number;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.phone_item_image);
            number = itemView.findViewById(R.id.phone_item_number);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
