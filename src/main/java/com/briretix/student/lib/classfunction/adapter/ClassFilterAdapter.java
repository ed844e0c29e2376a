/*
 * Lists strings with at most one selected row: each bound row's selected state mirrors the
 * selected index. A tap moves the selection, redraws every row, then reports the position, the
 * view's id and the text to the listener.
 */
package com.briretix.student.lib.classfunction.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briretix.student.lib.R;

import java.util.ArrayList;
import java.util.List;

/** The choices of one class filter; the chosen one is marked, a tap hands its text to the listener. */
public class ClassFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface ClickListener {
        void click(int position, int id, String data);
    }

    private final Context context;
    private List<String> data = new ArrayList<>();
    /**
     * -1 means no row is selected, so nothing is marked until a tap or setSelectedPositon.
     */
    private int selected = -1;
    private ClickListener listener;

    public ClassFilterAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<String> data) {
        // Stores the caller's list itself, so changes made to it outside setData are not announced
        // to the RecyclerView.
        this.data = data;
        notifyDataSetChanged();
    }

    public void setSelectedPositon(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // An anonymous subclass, because RecyclerView.ViewHolder is abstract; the item layout's
        // root must be a TextView, since onBindViewHolder casts it.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_class_filter, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextView text = (TextView) holder.itemView;
        text.setText(data.get(position));
        text.setSelected(position == selected);
        text.setOnClickListener(v -> {
            // Reads the position at tap time rather than the bound one, so it stays right after
            // rows move.
            int at = holder.getAdapterPosition();
            setSelectedPositon(at);
            if (listener != null)
                listener.click(at, v.getId(), data.get(at));
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
