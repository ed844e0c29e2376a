/*
 * Lists account strings for login, each row showing its text and a delete icon, and reports taps
 * to a Listener. A row tap sends clickedItem and the icon sends removeItem with the row's string.
 * The row disappears only when removeItem is called on the adapter itself, which drops the first
 * equal string from the list and animates its removal.
 */
package com.briretix.student.lib.login;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briretix.student.lib.R;

import java.util.List;

public class LoginAccountRecordAdapter extends RecyclerView.Adapter<LoginAccountRecordAdapter.ViewHolder> {

    /**
     * This is the caller's list itself, not a copy, so changes made to it elsewhere need their own
     * notify calls.
     */
    private final List<String> mValues;
    private final Listener mListener;

    public void removeItem(String item){
        // With duplicate strings only the first is removed; a missing string gives -1 and nothing
        // changes.
        int pos = mValues.indexOf(item);
        if (pos >= 0){
            mValues.remove(pos);
            notifyItemRemoved(pos);
        }
    }


    public LoginAccountRecordAdapter(List<String> items, Listener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.login_record_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The handlers capture the string rather than the position, so after earlier rows are
        // removed a tap still reports the right account, even without a rebind.
        final String item = mValues.get(position);
        holder.mContentView.setText(item);
        holder.mDeleteImageView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                mListener.removeItem(item);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                mListener.clickedItem(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView mContentView;
        public final ImageView mDeleteImageView;

        public ViewHolder(View view) {
            super(view);
            mContentView = view.findViewById(R.id.content);
            mDeleteImageView = view.findViewById(R.id.delete_imageView);
        }
    }

    public interface Listener{
        void removeItem(String item);
        void clickedItem(String item);

    }
}
