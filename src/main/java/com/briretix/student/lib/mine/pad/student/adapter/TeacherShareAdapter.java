/*
 * Shows a list of teacher-shared items in a RecyclerView, one row per TeacherShareResp with its
 * title, teacher name, share time and a coloured type label. Callers fill the list through
 * setData, which appends and refreshes, and can empty it with clearData. onBindViewHolder reads
 * the first fileCommon entry of each item and passes the matching text and colours to setLabel.
 * Row taps are forwarded by adapter position to the OnClickListener registered with
 * setOnClickListener.
 */
package com.briretix.student.lib.mine.pad.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briretix.student.lib.R;
import com.briretix.student.lib.api.response.TeacherShareResp;
import com.briretix.student.lib.util.TimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TeacherShareAdapter extends RecyclerView.Adapter<TeacherShareAdapter.MyViewHolder> {

    private LayoutInflater inflater;
    private Context mContext;
    private OnClickListener mOnClickListener;
    /**
     * Backing list, created once and only changed in place, so getData hands out this same live
     * list and any change made through it alters what the adapter shows.
     */
    private List<TeacherShareResp> mData = new ArrayList<>();

    public TeacherShareAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    /**
     * Appends rather than replaces: two calls with two items each leave four rows. To replace the
     * contents, call clearData first.
     */
    public void setData(List<TeacherShareResp> mData) {
        this.mData.addAll(mData);
        notifyDataSetChanged();
    }

    public List<TeacherShareResp> getData() {
        return mData;
    }

    /**
     * Empties the list without notifying the RecyclerView, so the display only changes at the next
     * notify, such as the one setData triggers.
     */
    public void clearData() {
        this.mData.clear();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.item_teachershare, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, final int position) {
        // Past the end of the list, the method returns without binding and the holder keeps
        // whatever it showed before.
        if (position >= mData.size()) {
            return;
        }
        TeacherShareResp data = mData.get(position);
        // Assumes each item carries at least one fileCommon entry. Only the first entry decides
        // the label and the AI status.
        final TeacherShareResp.FileCommon fileCommon = data.fileCommon.get(0);
        viewHolder.tv_class_name.setText(data.title);
        viewHolder.tv_class_teacher.setText(data.teacherName);
        // shareTime is read as milliseconds and shown as month-day hour:minute, with no year.
        viewHolder.tv_class_duration.setText(TimeUtil.formatTime(new Date(data.shareTime), "MM-dd HH:mm"));

        // The listener is looked up when the row is tapped, so one registered after binding still
        // receives clicks.
        viewHolder.itemView.setOnClickListener(v -> {
            if(mOnClickListener != null) {
                mOnClickListener.onMenuClick(position);
            }
        });

        // 根据文件类型设置标签文字和颜色
        switch (fileCommon.type) {
            case 1:// 课件课程
                setLabel(viewHolder, mContext.getResources().getString(R.string.class_file), getColor(R.color.classFile_tvColor), getColor(R.color.classFile_bg));
                break;
            case 2:// 视频
                setLabel(viewHolder, mContext.getResources().getString(R.string.video), getColor(R.color.video_tvColor), getColor(R.color.video_bg));
                break;
            case 5:
                setLabel(viewHolder, mContext.getResources().getString(R.string.nb_zy_teacher), getColor(R.color.gonggu_tvColor), getColor(R.color.gonggu_bg));
                break;
            case 7:
                setLabel(viewHolder, mContext.getResources().getString(R.string.history_module_name), getColor(R.color.history_tvColor), getColor(R.color.history_bg));
                break;
            case 8:// 音频
                setLabel(viewHolder, mContext.getResources().getString(R.string.audio), getColor(R.color.audio_tvColor), getColor(R.color.audio_bg));
                break;
            default:
                setLabel(viewHolder, mContext.getResources().getString(R.string.less_title), getColor(R.color.minClass_tvColor), getColor(R.color.minClass_bg));
                break;
        }
        // This check runs after the type switch, so an AI status of 2 overrides the type label.
        // For example, an item of type 2 with aiStatus 2 ends up with the AI label and its
        // colours, not the video label.
        if (fileCommon.aiStatus == 2) {
            setLabel(viewHolder, mContext.getResources().getString(R.string.ai_wk), getColor(R.color.color_7262FD), getColor(R.color.color_107262FD));
        }
    }

    private int getColor(int id) {
        return mContext.getResources().getColor(id);
    }

    /**
     * Each call also sets the title to the valid class-name colour, so every bound row gets that
     * title colour whatever its label.
     */
    private void setLabel(MyViewHolder viewHolder, String label, int labelTvColor, int labelBg){
        viewHolder.tv_class_label.setText(label);
        viewHolder.tv_class_label.setTextColor(labelTvColor);
        viewHolder.tv_class_label.setBackgroundColor(labelBg);
        viewHolder.tv_class_name.setTextColor(getColor(R.color.className_valid));
    }

    /**
     * Holds the four text views, looked up once per inflated row so that binding does not search
     * the view tree again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_class_name;
        TextView tv_class_label;
        TextView tv_class_teacher;
        TextView tv_class_duration;

        //初始化视图
        MyViewHolder(View view) {
            super(view);
            tv_class_name = view.findViewById(R.id.tv_class_name);
            tv_class_label = view.findViewById(R.id.tv_class_label);
            tv_class_teacher = view.findViewById(R.id.tv_class_teacher);
            tv_class_duration = view.findViewById(R.id.tv_class_duration);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * 暴露点击事件给外部
     *
     * @param onClickListener 点击回调
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    /**
     * Receives the adapter position of the tapped row. The caller maps it back to an item, for
     * example through getData.
     */
    public interface OnClickListener {
        void onMenuClick(int position);
    }
}
