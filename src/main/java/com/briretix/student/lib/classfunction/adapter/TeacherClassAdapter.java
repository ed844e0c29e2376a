/*
 * Shows TeacherGroupEntity rows, each with the group name and a formatted student count. A tap on
 * the row, or on its optional more icon, reaches the listener with the adapter position, a fixed
 * id naming which was tapped, and the tapped view. The context, data and listener fields are
 * package-private so PadClassAdapter can reuse them.
 */
package com.briretix.student.lib.classfunction.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briretix.student.lib.R;
import com.briretix.student.lib.model.TeacherGroupEntity;

import java.util.ArrayList;
import java.util.List;

/** The phone teacher's classes: a tap on a row (itemview) or on its more icon (more_image) goes to the listener. */
public class TeacherClassAdapter extends RecyclerView.Adapter<TeacherClassAdapter.Holder> {
    public interface ClickListener {
        void click(int position, int id, View view);
    }

    /**
     * Looks up each view once per holder; more may be null if the layout has no more_image, which
     * onBindViewHolder checks.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView name, info;
        final View more;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_class_name);
            info = view.findViewById(R.id.tv_class_info);
            more = view.findViewById(R.id.more_image);
        }
    }

    final Context context;
    List<TeacherGroupEntity> data = new ArrayList<>();
    ClickListener listener;

    public TeacherClassAdapter(Context context) {
        this.context = context;
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    public List<TeacherGroupEntity> getData() {
        return data;
    }

    public void setData(List<TeacherGroupEntity> data) {
        // Copies the list, so the caller's later changes do not alter the rows until setData runs
        // again; getData returns this copy.
        this.data = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_teacher_class, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        TeacherGroupEntity group = data.get(position);
        holder.name.setText(group.getGroupName());
        holder.info.setText(context.getString(R.string.group_student_num, group.getSCount()));
        // The ids passed on are R.id.itemview and R.id.more_image, not the tapped view's own id,
        // so listeners compare against those two.
        holder.itemView.setOnClickListener(v -> click(holder, R.id.itemview, v));
        if (holder.more != null)
            holder.more.setOnClickListener(v -> click(holder, R.id.more_image, v));
    }

    private void click(Holder holder, int id, View view) {
        // Skips taps on a holder no longer bound to a position, such as one being removed.
        if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION)
            listener.click(holder.getAdapterPosition(), id, view);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
