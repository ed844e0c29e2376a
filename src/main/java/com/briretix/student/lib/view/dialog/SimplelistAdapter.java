/*
 * Backs SimplelistDialog's list with one platform simple_list_item_1 row per string. setData swaps
 * in the caller's list and refreshes the view.
 */
package com.briretix.student.lib.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of SimplelistDialog: one line of text each.
 */
public class SimplelistAdapter extends BaseAdapter {
    private final Context context;
    private List<String> data = new ArrayList<>();

    public SimplelistAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<String> data) {
        // The list is kept as given, so later changes the caller makes to it appear on the next
        // refresh.
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public String getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so they are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are inflated only when there is no recycled view. The cast below relies on
            // simple_list_item_1 having a TextView as its root.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(data.get(position));
        return convertView;
    }
}
