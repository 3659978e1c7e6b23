/*
 * Lets full-width views sit above the cells of a GridView. addHeaderView wraps each view in a
 * FrameLayout that always measures at the grid's inner width. When headers exist, setAdapter wraps
 * the caller's adapter in HeaderAdapter, which puts a whole row of cells before the real items for
 * each header and shifts every real position by that many. The column count that sizes those rows
 * comes from the setNumColumns override.
 */
package com.norberex.screenthemes.colorcall.tview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView with header views: each header fills a whole row above the cells and scrolls with
 * them. Headers are added before the adapter; the adapter keeps the positions of its own items.
 */
public class PhGrideView extends GridView {
    /**
     * Holds the wrapping FrameLayouts, not the caller's views; entry i fills row i of the grid.
     */
    private final List<View> headers = new ArrayList<>();
    // No initializer: GridView's constructor sets it through setNumColumns.
    private int columns;

    public PhGrideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        // Kept for HeaderAdapter. With GridView.AUTO_FIT, which is -1, the header maths uses
        // Math.max and falls back to one cell a row.
        columns = numColumns;
    }

    public void addHeaderView(View view) {
        FrameLayout row = new FrameLayout(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // The row ignores the cell width the grid offers and takes the grid's whole inner
                // width, so it reaches across every column. For example, a 1080-pixel grid with 16
                // pixels of padding on each side measures the header at exactly 1048.
                int width = PhGrideView.this.getMeasuredWidth() - PhGrideView.this.getPaddingLeft()
                        - PhGrideView.this.getPaddingRight();
                super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        };
        // The caller's view fills the row's width and keeps its own height.
        row.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        headers.add(row);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // With no headers, the caller's adapter goes in as it is, so grid positions and item
        // positions are the same.
        super.setAdapter(headers.isEmpty() ? adapter : new HeaderAdapter(adapter));
    }

    /**
     * Puts each header in the first cell of its row, with empty cells of its height beside it.
     */
    private class HeaderAdapter extends BaseAdapter {
        private final ListAdapter cells;

        HeaderAdapter(ListAdapter cells) {
            this.cells = cells;
        }

        private int headerCells() {
            // The number of grid positions taken by headers. For example, 1 header with 2 columns
            // takes 2, so the real adapter's item 0 sits at grid position 2.
            return headers.size() * Math.max(columns, 1);
        }

        @Override
        public int getCount() {
            return headerCells() + cells.getCount();
        }

        @Override
        public Object getItem(int position) {
            return position < headerCells() ? null : cells.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            return position < headerCells() ? -1 : cells.getItemId(position - headerCells());
        }

        @Override
        public boolean isEnabled(int position) {
            // Header and filler cells are disabled, so taps on them give no item click.
            return position >= headerCells() && cells.isEnabled(position - headerCells());
        }

        @Override
        public int getViewTypeCount() {
            return cells.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            // IGNORE_ITEM_VIEW_TYPE keeps header and filler views out of the grid's reuse pool, so
            // they are never passed as convertView to the caller's adapter.
            return position < headerCells() ? IGNORE_ITEM_VIEW_TYPE : cells.getItemViewType(position - headerCells());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= headerCells()) {
                return cells.getView(position - headerCells(), convertView, parent);
            }
            // Integer division maps every cell of a header row to its header. With 2 columns,
            // positions 0 and 1 both give header 0; position 0 returns the header itself and
            // position 1 a filler.
            View header = headers.get(position / Math.max(columns, 1));
            if (position % Math.max(columns, 1) == 0) {
                return header;
            }
            View filler = new View(getContext());
            // The filler takes the header's last measured height so that the rest of the row
            // matches it; before the header is first measured, that height is 0.
            filler.setMinimumHeight(header.getMeasuredHeight());
            return filler;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Also registering with the caller's adapter means its notifyDataSetChanged refreshes
            // the grid through this wrapper.
            super.registerDataSetObserver(observer);
            cells.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            super.unregisterDataSetObserver(observer);
            cells.unregisterDataSetObserver(observer);
        }
    }
}
