/*
 * ListView adapter for picking several teacher groups. The constructor copies the initial
 * selection and reorders the caller's list so groups that have not started come last.
 * setSelectedIndex toggles one group by position, and getView colours each row from ThemeManager
 * by whether the group is selected and shows the not-started marker. getSelectedList hands back
 * the adapter's own selection list.
 */
package com.briretix.student.lib.liveclass.pad.tearcher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briretix.student.lib.R;
import com.briretix.student.lib.global.ThemeManager;
import com.briretix.student.lib.model.TeacherGroupEntity;

import java.util.ArrayList;
import java.util.List;

public class SelectClassAdapter extends BaseAdapter {
    /**
     * This is the caller's list, not a copy, and sort reorders it in place, so the caller sees the
     * new order too.
     */
    List<TeacherGroupEntity> data;
    Context context;
    /**
     * Membership is checked with contains and remove, so TeacherGroupEntity equality decides which
     * row counts as selected.
     */
    private List<TeacherGroupEntity> listSelected = new ArrayList<>();

    public SelectClassAdapter(Context context, List<TeacherGroupEntity> data, List<TeacherGroupEntity> listSelected) {
        this.context = context;
        this.data = data;
        this.listSelected.addAll(listSelected);
        sort();
    }

    public void setSelectedIndex(int selectedIndex) {
        // Positions refer to the sorted order. For example, with [A] selected, tapping A gives []
        // and tapping B gives [A, B].
        TeacherGroupEntity entity = data.get(selectedIndex);
        if (listSelected.contains(entity)) {
            listSelected.remove(entity);
        } else {
            listSelected.add(entity);
        }
        notifyDataSetChanged();
    }

    public List<TeacherGroupEntity> getSelectedList() {
        // The internal list itself is returned, so changes made by the caller also change what the
        // rows show as selected.
        return listSelected;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public TeacherGroupEntity getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows are inflated once and their ViewHolder is kept in the view's tag, so recycled
        // rows reuse it.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_build_class_select_class, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.text.setText(data.get(position).getGroupName());
        boolean selected = listSelected.contains(data.get(position));
        holder.text.setTextColor(selected ? ThemeManager.ct.listTextColorSelected : ThemeManager.ct.listTextColor);
        holder.rlBg.setBackgroundColor(selected ? ThemeManager.ct.listBgSelected : ThemeManager.ct.listBg);
        holder.iv.setVisibility(selected ? View.VISIBLE : View.GONE);
        // The not-started marker does not depend on selection, so a not-started group can appear
        // both marked and selected.
        holder.tvNotStarted.setVisibility(data.get(position).isNotStart() ? View.VISIBLE : View.GONE);
        return convertView;
    }

    public static class ViewHolder {
        TextView text;
        RelativeLayout rlBg;
        ImageView iv;
        TextView tvNotStarted;

        ViewHolder(View v) {
            text = v.findViewById(R.id.tv);
            rlBg = v.findViewById(R.id.rlBg);
            iv = v.findViewById(R.id.iv);
            tvNotStarted = v.findViewById(R.id.tvNotStarted);
            v.setTag(this);
        }
    }

    // Moves groups that have not started yet to the end of the list
    private void sort() {
        // A null or empty list is left unchanged.
        if (data == null || data.size() == 0) return;
        List<TeacherGroupEntity> notStarted = new ArrayList<>();
        for (TeacherGroupEntity entity : data) {
            if (entity.isNotStart()) {
                notStarted.add(entity);
            }
        }
        // Both started and not-started groups keep their original relative order, so [N1, S1, N2,
        // S2] becomes [S1, S2, N1, N2].
        data.removeAll(notStarted);
        data.addAll(notStarted);
    }
}
