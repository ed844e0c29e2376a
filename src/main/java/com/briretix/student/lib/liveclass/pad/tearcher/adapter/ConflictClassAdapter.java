/*
 * RecyclerView adapter that lists ConflictLiveResp entries, one row each with topic, class time,
 * class name and a type label. setMyData replaces the rows and redraws the list. For each row,
 * isLiveClass picks the label text, text colour and background together, so a row shows either the
 * live-class style or the file-live style.
 */
package com.briretix.student.lib.liveclass.pad.tearcher.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briretix.student.lib.R;
import com.briretix.student.lib.api.response.ConflictLiveResp;

import java.util.ArrayList;
import java.util.List;

public class ConflictClassAdapter extends RecyclerView.Adapter<ConflictClassAdapter.ViewHolder> {

    /**
     * The adapter owns this list and only setMyData changes it, so edits the caller later makes to
     * its own list do not show up here.
     */
    List<ConflictLiveResp> data = new ArrayList<>();

    Context mContext;

    public ConflictClassAdapter(Context context) {
        this.mContext = context;
    }

    public void setMyData(List<ConflictLiveResp> data) {
        // The list is cleared before copying, so passing null would leave it empty and then throw
        // from addAll.
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_layout_conflict_class,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ConflictLiveResp entity = data.get(position);
        holder.tvCourseName.setText(entity.topic);
        holder.tvClassTime.setText(entity.showClassTime(mContext));
        holder.tvClassName.setText(entity.showClassName());
        // The same isLiveClass test drives the text, colour and background, so the three settings
        // stay matched on recycled rows.
        holder.tvCourseLabel.setText(entity.isLiveClass() ? mContext.getString(R.string.live_classroom) : mContext.getString(R.string.file_live));
        holder.tvCourseLabel.setTextColor(Color.parseColor(entity.isLiveClass() ? "#36be87" : "#ff975b"));
        holder.tvCourseLabel.setBackgroundResource(entity.isLiveClass() ? R.drawable.bg_radius_2dp_e1f5ed_10 : R.drawable.bg_radius_2dp_fff3e8);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Caches the row's four TextViews so binding does not search the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvCourseName;
        TextView tvCourseLabel;
        TextView tvClassTime;
        TextView tvClassName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvCourseName = itemView.findViewById(R.id.tvCourseName);
            tvCourseLabel = itemView.findViewById(R.id.tvCourseLabel);
            tvClassTime = itemView.findViewById(R.id.tvClassTime);
            tvClassName = itemView.findViewById(R.id.tvClassName);
        }
    }
}
