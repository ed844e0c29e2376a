/*
 * A ListView adapter over TestDetail rows using the platform simple_list_item_1 layout. Each row
 * shows userName, and a tap tells the listener its position, with a constant 0 as the second
 * value. Rows reuse convertView when one is given.
 */
package com.briretix.student.lib.classfunction.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briretix.student.lib.api.response.TestDetail;

import java.util.ArrayList;
import java.util.List;

/** The students of an exam: each row shows the student's name; a tap goes to the listener. */
public class TestDetailAdapter extends BaseAdapter {
    public interface ClickListener {
        void click(int position, int why, View view);
    }

    private final Context context;
    private List<TestDetail> data = new ArrayList<>();
    private ClickListener listener;

    public TestDetailAdapter(Context context) {
        this.context = context;
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    public List<TestDetail> getData() {
        return data;
    }

    public void setData(List<TestDetail> data) {
        // Keeps the caller's list itself, and getData returns that same list; it must not be null,
        // because getCount reads its size.
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public TestDetail getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so the same id can name different students after the data
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(data.get(position).userName);
        // The click listener is set again on every bind, so a recycled view reports its current
        // position, not the one it first showed.
        convertView.setOnClickListener(v -> {
            if (listener != null)
                listener.click(position, 0, v);
        });
        return convertView;
    }
}
