/*
 * A BaseAdapter of Student cells in item_student. Each cell shows the name and three controls
 * whose visibility depends on the current user and on createrId and expired, which should be set
 * before the list draws. A tap on any shown control hands the view and the row position to one
 * OnMoreClickListener, which can tell the controls apart by the view's id.
 */
package com.briretix.student.lib.classfunction.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briretix.student.lib.AppLike;
import com.briretix.student.lib.R;
import com.briretix.student.lib.model.Student;

import java.util.ArrayList;
import java.util.List;

/**
 * The students of a class in a grid. While the class runs, its teacher gets each student's more
 * button (rlMore), reset password (tvReset) and, on the creator's class for a student who joined
 * (type 2), remove (tvDelete); a tap on any goes to the listener with the view.
 */
public class TstudentAdapter extends BaseAdapter {
    public interface OnMoreClickListener {
        void onMoreClick(View view, int index);
    }

    private final Context context;
    private List<Student> data = new ArrayList<>();
    /**
     * The class creator's user id, compared with AppLike.getBriretixUserId(); it stays 0 until
     * setCreaterId is called.
     */
    private int createrId;
    /**
     * True hides all three controls, even for a teacher.
     */
    private boolean expired;
    private OnMoreClickListener listener;

    public TstudentAdapter(Context context) {
        this.context = context;
    }

    public void setOnMoreClickListener(OnMoreClickListener listener) {
        this.listener = listener;
    }

    public void setCreaterId(int createrId) {
        this.createrId = createrId;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public void setData(List<Student> data) {
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Student getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are the students' own ids, not row positions.
        return getId(position);
    }

    public int getId(int position) {
        return data.get(position).getId();
    }

    public int getType(int position) {
        return data.get(position).getGroupType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_student, parent, false);
        ((TextView) view.findViewById(R.id.tv_student_name)).setText(data.get(position).getName());
        AppLike appLike = AppLike.getAppLike();
        boolean teacher = appLike.isTeacher() && !expired;
        // Example: a teacher on an unexpired class created by someone else sees more and reset but
        // not remove; on their own class, remove also shows, but only for students of group type
        // 2.
        boolean removable = teacher && createrId == appLike.getBriretixUserId() && getType(position) == 2;
        show(view, R.id.rlMore, teacher, position);
        show(view, R.id.tvReset, teacher, position);
        show(view, R.id.tvDelete, removable, position);
        return view;
    }

    private void show(View item, int id, boolean shown, int position) {
        View view = item.findViewById(id);
        // Set on every bind, because convertView may come from a row where the control was shown;
        // GONE also frees the control's space.
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
        // Rebound on each bind so a recycled cell reports the position it now shows.
        view.setOnClickListener(v -> {
            if (listener != null)
                listener.onMoreClick(v, position);
        });
    }
}
