/*
 * Places whole-row headers above a GridView's items by wrapping the caller's adapter. Each header
 * view sits in a FrameLayout forced to the grid's inner width, so the first cell of its row
 * stretches across every column. HeaderAdapter maps positions: the first headers.size() × columns
 * positions belong to headers, and the rest shift down to the wrapped adapter. With no headers,
 * setAdapter passes the adapter through unwrapped.
 */
package com.briretix.student.lib.view;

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
 * A GridView with header rows above its items. Each header fills a whole row, so it takes
 * getNumColumns() positions before the first item. Add headers before setAdapter.
 */
public class HeaderGridView extends GridView {
    private final List<View> headers = new ArrayList<>();

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View v) {
        FrameLayout row = new FrameLayout(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // The row is measured at the grid's width minus its padding, not the cell width,
                // so the header spans all columns even though it occupies only the first cell.
                int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft() - HeaderGridView.this.getPaddingRight();
                super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        };
        row.addView(v);
        headers.add(row);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(headers.isEmpty() ? adapter : new HeaderAdapter(adapter));
    }

    private class HeaderAdapter extends BaseAdapter {
        final ListAdapter items;

        HeaderAdapter(ListAdapter items) {
            this.items = items;
        }

        int headerCount() {
            // Math.max(1, …) keeps the count and the divisions below working when the grid reports
            // fewer than one column. With 2 headers and 3 columns, positions 0 to 5 are header
            // cells and position 6 is item 0.
            return headers.size() * Math.max(1, getNumColumns());
        }

        @Override
        public int getCount() {
            return headerCount() + items.getCount();
        }

        @Override
        public Object getItem(int position) {
            return position < headerCount() ? null : items.getItem(position - headerCount());
        }

        @Override
        public long getItemId(int position) {
            return position < headerCount() ? -1 : items.getItemId(position - headerCount());
        }

        @Override
        public boolean isEnabled(int position) {
            return position >= headerCount() && items.isEnabled(position - headerCount());
        }

        @Override
        public int getItemViewType(int position) {
            // Header cells return IGNORE_ITEM_VIEW_TYPE, so the grid does not recycle them or
            // offer them as convertView to item rows.
            return position < headerCount() ? IGNORE_ITEM_VIEW_TYPE : items.getItemViewType(position - headerCount());
        }

        @Override
        public int getViewTypeCount() {
            return items.getViewTypeCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= headerCount()) {
                return items.getView(position - headerCount(), convertView, parent);
            }
            int columns = Math.max(1, getNumColumns());
            // position / columns picks the header, and only the first cell of its row returns the
            // header itself. With 3 columns, position 4 is header 1, cell 1, so it gets an empty
            // filler.
            View row = headers.get(position / columns);
            if (position % columns == 0) {
                return row;
            }
            // The rest of a header's row: empty cells as tall as the header.
            return new View(getContext()) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), row.getMeasuredHeight());
                }
            };
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            super.registerDataSetObserver(observer);
            // The observer is also registered on the wrapped adapter, so changes to the items
            // reach the grid.
            items.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            super.unregisterDataSetObserver(observer);
            items.unregisterDataSetObserver(observer);
        }
    }
}
