/*
 * Single-choice ListView adapter over a list of strings. The choice is stored as a row index, and
 * getView highlights only the row equal to that index using the ThemeManager colours. An index of
 * -1, or any index outside the list, highlights nothing.
 */
package com.briretix.student.lib.liveclass.pad.tearcher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briretix.student.lib.R;
import com.briretix.student.lib.global.ThemeManager;

import java.util.List;

public class SelectDurationAdapter extends BaseAdapter {
    List<String> data;
    Context context;
    /**
     * -1 means nothing is chosen. The constructor replaces it with the caller's index.
     */
    int selectedIndex = -1;

    public SelectDurationAdapter(Context context, List<String> data, int selectedIndex) {
        this.context = context;
        this.data = data;
        this.selectedIndex = selectedIndex;
    }

    /**
     * All rows are redrawn, so the old row loses its highlight when the new row gains it.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    /**
     * The value is a position, not a string, so the caller looks up the text with getItem.
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public String getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_build_class_select_duration, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.text.setText(data.get(position));
        // Selection follows the position, so if the list is replaced the same index highlights
        // whatever string is now there.
        boolean selected = selectedIndex == position;
        holder.text.setTextColor(selected ? ThemeManager.ct.listTextColorSelected : ThemeManager.ct.listTextColor);
        holder.rlBg.setBackgroundColor(selected ? ThemeManager.ct.listBgSelected : ThemeManager.ct.listBg);
        return convertView;
    }

    public static class ViewHolder {
        TextView text;
        RelativeLayout rlBg;

        /**
         * The holder is stored in the row's tag so getView can reuse it when the row is recycled.
         */
        ViewHolder(View v) {
            text = v.findViewById(R.id.tv);
            rlBg = v.findViewById(R.id.rlBg);
            v.setTag(this);
        }
    }
}
