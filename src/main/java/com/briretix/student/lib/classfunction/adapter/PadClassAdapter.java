/*
 * Extends TeacherClassAdapter with a pad row layout and one selected index, which starts at 0 so
 * the first row is marked. Binding reuses the parent's name, count and click wiring and adds the
 * selected state.
 */
package com.briretix.student.lib.classfunction.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.briretix.student.lib.R;

/** The pad teacher's classes beside the selected class's detail: the selected row is marked. */
public class PadClassAdapter extends TeacherClassAdapter {
    private int selected;

    public PadClassAdapter(Context context) {
        super(context);
    }

    public int getSelectedPositon() {
        return selected;
    }

    /**
     * Notifies, so the mark moves at once.
     */
    public void setSelectedPositon(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    /**
     * Does not notify, so the mark moves only on the next redraw, such as after setData.
     */
    public void setSelectIndex(int index) {
        selected = index;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_pad_class, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.itemView.setSelected(position == selected);
    }
}
