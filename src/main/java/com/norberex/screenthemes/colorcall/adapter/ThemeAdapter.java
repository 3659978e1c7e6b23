/*
 * Binds button-theme rows, each an accept image, a decline image and a selected flag, to cells
 * inflated from item_theme. The selection lives in the items, not in the adapter. Whoever handles
 * a tap must change the flags in themes and notify the adapter before the mark moves. Taps reach
 * listener with the row's current adapter position.
 */
package com.norberex.screenthemes.colorcall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norberex.screenthemes.colorcall.R;

import java.util.List;

/**
 * Rows of accept/decline button themes, the selected one marked; a tap reports the row's index.
 */
public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ViewHolder> {
    /**
     * Public so the owner can rewrite the selected flags in place; nothing here makes sure that
     * only one item is selected.
     */
    public List<ThemeItem> themes;
    public OnThemeSelectedListener listener;
    private Context context;

    public ThemeAdapter(List<ThemeItem> themes, Context context) {
        this.themes = themes;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_theme, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ThemeItem theme = themes.get(position);
        holder.accept.setImageResource(theme.accept);
        holder.decline.setImageResource(theme.decline);
        // INVISIBLE rather than GONE keeps the mark's space, so marked and unmarked rows keep the
        // same layout.
        holder.mark.setVisibility(theme.selected ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Uses the position at tap time, as in PhoneAdapter, so that rows moved since
                    // binding still report their right index.
                    listener.onThemeSelected(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView accept, decline;
        View mark;

        ViewHolder(View itemView) {
            super(itemView);
            accept = itemView.findViewById(R.id.theme_item_accept);
            decline = itemView.findViewById(R.id.theme_item_decline);
            mark = itemView.findViewById(R.id.theme_item_mark);
        }
    }

    public interface OnThemeSelectedListener {
        void onThemeSelected(int index);
    }
}
