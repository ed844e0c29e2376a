/*
 * Binds teacher entries to list rows, using a phone or pad row layout depending on AppLike's isPad
 * flag. setData swaps in a new copy of the list and redraws everything. Each bind shows a
 * generated name image as the placeholder while Glide loads the avatar, and fills in the name and
 * course count. On pad rows the description is also shown and ll is moved with setLocation. A tap
 * sends the row's teacher id to clickInterface when one is set.
 */
package com.briretix.student.lib.mine.phone.student;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.briretix.student.lib.AppLike;
import com.briretix.student.lib.R;
import com.briretix.student.lib.api.response.GetTeacherResp;
import com.briretix.student.lib.global.ThemeManager;
import com.briretix.student.lib.util.ImageUtil;
import com.briretix.student.lib.util.Res;
import com.briretix.student.lib.util.StringUtils;
import com.briretix.student.lib.view.CircleImage;

import java.util.ArrayList;
import java.util.List;

public class TeacherInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    /**
     * The adapter owns this list; setData copies entries into it, so later changes to the caller's
     * list do not show here.
     */
    List<GetTeacherResp.TeacherInfo> dataList = new ArrayList<>();

    public TeacherInfoAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<GetTeacherResp.TeacherInfo> list) {
        // Clearing before addAll replaces the rows instead of appending. The full notify then
        // rebinds every visible row.
        dataList.clear();
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The pad layout must contain tvDesc and ll, because only pad rows look them up and use
        // them.
        View view = LayoutInflater.from(mContext).inflate(!AppLike.getAppLike().isPad()? R.layout.item_focus:R.layout.item_focus_pad, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        GetTeacherResp.TeacherInfo info = dataList.get(position);
        // The placeholder is rebuilt on every bind from the teacher's name and the theme's avatar
        // background color.
        BitmapDrawable bitmapDrawable = new BitmapDrawable(mContext.getResources(), ImageUtil.createTextImage(info.name, ThemeManager.ct.circleAvatarBg));
        RequestOptions options = new RequestOptions();
        options.placeholder(bitmapDrawable);
        // The placeholder is set as the default option on Glide's request manager for mContext,
        // and then the resolved avatar URL is loaded into the circular image.
        Glide.with(mContext).
                setDefaultRequestOptions(options).
                load(Res.getRealImgUrl(info.avatarUrl)).
                into(myViewHolder.imageHead);
        myViewHolder.tvTeacherName.setText(info.name);
        // productNum fills the course_count format string.
        myViewHolder.tvCourseCount.setText(String.format(mContext.getString(R.string.course_count), info.productNum));
        // The listener is replaced on every bind, so a reused row reports its current teacher.
        // clickInterface is checked at tap time, so it may be set after the rows are bound.
        myViewHolder.rlParent.setOnClickListener(v->{
            if (clickInterface!=null )
                clickInterface.goToTeacherDetail(info.id);
        });

        // Phone rows skip this block, since their holder leaves tvDesc and ll null.
        if (AppLike.getAppLike().isPad()){
            String desc = StringUtils.getContent(info.desc);
            // TextUtils.isEmpty treats null and "" alike, so a missing description hides the view
            // and anchors ll to the bottom.
            if (!TextUtils.isEmpty(desc)){
                myViewHolder.tvDesc.setText(desc);
                myViewHolder.tvDesc.setVisibility(View.VISIBLE);
                setLocation(myViewHolder.ll,myViewHolder.tvTeacherName,true);
            }else{
                myViewHolder.tvDesc.setVisibility(View.GONE);
                setLocation(myViewHolder.ll,myViewHolder.tvTeacherName,false);
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Caches the row's views; tvDesc and ll are looked up only on pad and are null otherwise.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        CircleImage imageHead;
        TextView tvTeacherName, tvCourseCount,tvDesc;
        RelativeLayout rlParent;
        LinearLayout ll;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageHead = itemView.findViewById(R.id.imageHead);
            tvTeacherName = itemView.findViewById(R.id.tvTeacherName);
            tvCourseCount = itemView.findViewById(R.id.tvCourseCount);
            rlParent = itemView.findViewById(R.id.rlParent);
            if (AppLike.getAppLike().isPad()){
                tvDesc = itemView.findViewById(R.id.tvDesc);
                ll = itemView.findViewById(R.id.ll);
            }
        }
    }

    /**
     * Null until setClickInterface is called; taps before then do nothing.
     */
    public TeacherDetail clickInterface;
    public interface TeacherDetail {
        void goToTeacherDetail(int teacherId);
    }

    /**
     * Replaces any earlier callback; passing null turns row taps off.
     */
    public void setClickInterface(TeacherDetail clickJoinCourse){
        clickInterface = clickJoinCourse;
    }

    /**
     * A true flag puts ll below the name with an 8dp top margin. A false flag aligns it to the
     * parent's bottom. Each removes the other's rule, which a reused row may still carry.
     */
    private void setLocation(LinearLayout ll,TextView tv,boolean flag ){
        if (flag){
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll.getLayoutParams();
            params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.BELOW,tv.getId());
            params.topMargin = Res.dp2px(mContext,8);
            // Setting the changed params back on ll makes it lay out again with the new rule.
            ll.setLayoutParams(params);
        }else{
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll.getLayoutParams();
            params.removeRule(RelativeLayout.BELOW);
            params.topMargin = 0;
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ll.setLayoutParams(params);
        }
    }
}
