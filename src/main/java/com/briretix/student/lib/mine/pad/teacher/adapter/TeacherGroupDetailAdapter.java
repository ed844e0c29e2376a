/*
 * Shows the teachers of one group as a grid of cards, each with a name, an optional phone number
 * and a round avatar. The owner passes a fresh teacher list to updateData, and RecyclerView then
 * calls onCreateViewHolder and onBindViewHolder for each visible row. While the avatar image is
 * loading, the card shows a generated picture of the teacher's name on the theme's avatar colour.
 */
package com.briretix.student.lib.mine.pad.teacher.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.briretix.student.lib.R;
import com.briretix.student.lib.api.response.GetTeacherResp;
import com.briretix.student.lib.global.ThemeManager;
import com.briretix.student.lib.util.ImageUtil;
import com.briretix.student.lib.util.Res;
import com.briretix.student.lib.view.CircleImage;

import java.util.ArrayList;
import java.util.List;

public class TeacherGroupDetailAdapter extends RecyclerView.Adapter {

    /**
     * Owned by the adapter: updateData copies entries into it instead of keeping the caller's
     * list, so later changes to that list do not reach the grid until updateData runs again.
     */
    private List<GetTeacherResp.TeacherInfo> listData = new ArrayList<>();

    Context mContext;

    public TeacherGroupDetailAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Clears the rows, copies in the new ones and redraws every row; an empty list empties the
     * grid, and a null list makes addAll throw.
     */
    public void updateData(List<GetTeacherResp.TeacherInfo> list) {
        listData.clear();
        listData.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_group_teacher_detail, parent, false);
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        GetTeacherResp.TeacherInfo teacherInfo = listData.get(position);
        // Both branches set max lines and visibility, because a recycled card could still hold the
        // previous teacher's settings. With no phone number, the name may use the freed space for
        // two lines.
        if (TextUtils.isEmpty(teacherInfo.mobile)) {
            viewHolder.tvName.setMaxLines(2);
            viewHolder.tvPhoneNumber.setVisibility(View.GONE);
        } else {
            viewHolder.tvName.setMaxLines(1);
            viewHolder.tvPhoneNumber.setVisibility(View.VISIBLE);
        }
        viewHolder.tvName.setText(teacherInfo.name);
        viewHolder.tvPhoneNumber.setText(teacherInfo.mobile);
        // Builds the placeholder from the teacher's name before the load starts, so a missing or
        // failed avatar URL still leaves a recognisable picture.
        BitmapDrawable bitmapDrawable = new BitmapDrawable(mContext.getResources(), ImageUtil.createTextImage(teacherInfo.name, ThemeManager.ct.circleAvatarBg));
        RequestOptions placeholderOption = new RequestOptions();
        placeholderOption.placeholder(bitmapDrawable);
        // Glide loads the URL returned by Res.getRealImgUrl into the circle view and shows the
        // placeholder until the image arrives.
        Glide.with(mContext).setDefaultRequestOptions(placeholderOption)
                .load(Res.getRealImgUrl(teacherInfo.avatarUrl)).into(viewHolder.imageHead);
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    /**
     * Looks up the three child views once for each inflated card, so binding does not search the
     * layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView tvName, tvPhoneNumber;
        CircleImage imageHead;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvPhoneNumber = itemView.findViewById(R.id.tvPhoneNumber);
            imageHead = itemView.findViewById(R.id.imageHead);
        }
    }
}
