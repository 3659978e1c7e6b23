/*
 * Feeds a GridView with one cell per call theme and loads each theme's smallImageUrl into the
 * cell's image with Glide. Cells are reused through convertView. The click handler is set again on
 * every getView, so a reused cell reports the position it was last bound to. The item id is the
 * position itself, so ids change whenever the list changes.
 */
package com.norberex.screenthemes.colorcall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.norberex.screenthemes.colorcall.R;
import com.norberex.screenthemes.colorcall.tview.ThemeItem;

import java.util.List;

/**
 * Grid cells with each call theme's picture; a tap reports the theme's position in the list.
 */
public class ThemeGridAdapter extends BaseAdapter {
    private Context context;
    private List<ThemeItem> themes;
    public OnItemClickListener onItemClickListener;

    public ThemeGridAdapter(Context context, List<ThemeItem> themes) {
        this.context = context;
        this.themes = themes;
    }

    @Override
    public int getCount() {
        return themes.size();
    }

    @Override
    public Object getItem(int position) {
        return themes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The layout is inflated only when the grid has no spare cell to reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_theme_grid, parent, false);
        }
        // Glide gets the same reused ImageView again, so any load still pending for the cell's
        // earlier theme is replaced and cannot land on the wrong cell.
        Glide.with(context).load(themes.get(position).smallImageUrl).into((ImageView) convertView.findViewById(R.id.theme_grid_image));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
        return convertView;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
