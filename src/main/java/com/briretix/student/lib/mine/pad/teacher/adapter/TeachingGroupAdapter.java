/*
 * Shows the teaching groups as cards with a name, remarks and a formatted count, and reports a
 * tapped card to the ShowGroupDetail callback given at construction. updateData replaces the whole
 * list, and each bind sets a fresh click listener for that row's group.
 */
package com.briretix.student.lib.mine.pad.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briretix.student.lib.R;
import com.briretix.student.lib.api.response.TeacherGroupResp;

import java.util.ArrayList;
import java.util.List;

public class TeachingGroupAdapter extends RecyclerView.Adapter {

    /**
     * Filled only by updateData, which copies the caller's entries in, so the adapter never holds
     * the caller's list.
     */
    private List<TeacherGroupResp> listData = new ArrayList<>();

    Context mContext;
    /**
     * May be null, and then taps on a card do nothing.
     */
    private ShowGroupDetail detail;

    public TeachingGroupAdapter(Context context, ShowGroupDetail detail) {
        this.mContext = context;
        this.detail = detail;
    }

    /**
     * Clears, copies and redraws every row. An empty list empties the grid, and a null list makes
     * addAll throw.
     */
    public void updateData(List<TeacherGroupResp> list) {
        listData.clear();
        listData.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_teachinggroup, parent, false);
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        TeacherGroupResp groupResp = listData.get(position);
        viewHolder.tvName.setText(groupResp.getGroupName());
        viewHolder.tvDesc.setText(groupResp.getRemarks());
        // Fills the stu_num format string with the group's teacher number.
        viewHolder.tvCount.setText(String.format(mContext.getString(R.string.stu_num), groupResp.getTeacherNum()));
        // Each bind replaces the card's listener, so a recycled card reports the group it now
        // shows, not the one it showed before.
        viewHolder.itemView.setOnClickListener(view -> {
            if (detail != null) {
                detail.showDetail(groupResp);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView tvName, tvDesc, tvCount;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvDesc = itemView.findViewById(R.id.tvDesc);
            tvCount = itemView.findViewById(R.id.tvCount);
        }
    }

    /**
     * Callback that the owner implements to open a detail view for the tapped group.
     */
    public interface ShowGroupDetail {
        void showDetail(TeacherGroupResp groupResp);
    }
}
