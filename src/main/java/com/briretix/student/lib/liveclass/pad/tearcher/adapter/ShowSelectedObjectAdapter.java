/*
 * RecyclerView adapter showing the chosen teacher groups, one named row each with a delete button.
 * setMyData copies in a new list. A delete tap first passes the group to the DeleteObject
 * callback, if one is set, and then removes it from this adapter's copy and redraws. The owner
 * uses the callback to mirror the removal in its own selection.
 */
package com.briretix.student.lib.liveclass.pad.tearcher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briretix.student.lib.R;
import com.briretix.student.lib.model.TeacherGroupEntity;

import java.util.ArrayList;
import java.util.List;

public class ShowSelectedObjectAdapter  extends RecyclerView.Adapter<ShowSelectedObjectAdapter.ViewHolder> {

    List<TeacherGroupEntity> data = new ArrayList<>();

    Context mContext;

    private DeleteObject deleteObject;

    public ShowSelectedObjectAdapter(Context context) {
        this.mContext = context;
    }

    public void setMyData(List<TeacherGroupEntity> data) {
        // Copying keeps later caller edits out of the shown rows; null input throws at addAll
        // after the list has been cleared.
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_build_class_select_object,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TeacherGroupEntity entity = data.get(position);
        holder.tvName.setText(entity.getGroupName());
        // The click handler captures the entity, not the position, so a tap removes the right
        // group even after earlier deletes have shifted positions.
        holder.rlDelete.setOnClickListener(view -> {
            if (deleteObject != null) {
                // The callback runs before the local removal, so the owner still sees the group in
                // this list while it handles the delete.
                deleteObject.delete(entity);
            }
            data.remove(entity);
            // A full refresh redraws every row, so rows below the deleted one show their new
            // names.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvName;
        RelativeLayout rlDelete;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            rlDelete = itemView.findViewById(R.id.rlDelete);
        }
    }

    /**
     * With no callback set, a tap still removes the row here, but no other code is told about it.
     */
    public void setMyDeleteObject(DeleteObject object) {
        this.deleteObject = object;
    }

    public interface DeleteObject{
        void delete(TeacherGroupEntity selectedID);
    }
}
