/*
 * Binds score records to rows that show the record's source, its signed score change and its date.
 * setData replaces the list and refreshes every row, and the empty starting list keeps the count
 * at zero until then.
 */
package com.briretix.student.lib.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briretix.student.lib.R;
import com.briretix.student.lib.model.ScoreRecordEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SScoreRecordAdapter extends RecyclerView.Adapter<SScoreRecordAdapter.ViewHolder> {
    Context mContext;
    /**
     * setData stores the caller's list itself, replacing this empty one.
     */
    List<ScoreRecordEntity> mValue = new ArrayList<>();

    public SScoreRecordAdapter(Context ctx) {
        mContext = ctx;
    }

    public void setData(List<ScoreRecordEntity> items) {
        mValue = items;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.item_score_record, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ScoreRecordEntity record = mValue.get(position);
        String topic = record.getScoreSource(mContext);
        holder.itemTopicTV.setText(topic);

        if (topic.equals(mContext.getString(R.string.watch_course))) {
            // 当观看课程时
            int score = record.getScore();
            // A positive score gets a "+" sign, so 5 shows "+5", 0 shows "0" and -3 shows "-3".
            if (score > 0)
                holder.itemScoreChangedTV.setText("+" + score);
            else
                holder.itemScoreChangedTV.setText(String.valueOf(score));
        } else {
            int score = record.getScore();
            if (score > 0)
                holder.itemScoreChangedTV.setText("+" + score);
            else
                holder.itemScoreChangedTV.setText(String.valueOf(score));
        }

        // getTime() is treated as milliseconds since the epoch and shown as a date in the device's
        // default time zone, so the same record can fall on different days in different zones.
        String dateString = new SimpleDateFormat("yyyy-MM-dd").format(new Date(record.getTime()));
        holder.itemTimeTV.setText(dateString);
    }

    @Override
    public int getItemCount() {
        // setData must not receive null, because the count is read from the list directly;
        // SScoreRecordFragment only passes non-empty lists.
        return mValue.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView itemTopicTV;
        public TextView itemScoreChangedTV;
        public TextView itemTimeTV;

        public ViewHolder(View view) {
            super(view);
            itemTopicTV = view.findViewById(R.id.itemTopic);
            itemScoreChangedTV = view.findViewById(R.id.itemScoreChanged);
            itemTimeTV = view.findViewById(R.id.itemTime);
        }
    }
}
