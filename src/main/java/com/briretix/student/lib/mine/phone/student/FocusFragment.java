/*
 * Shows the teachers of the logged-in user's organization, or an empty state when there are none.
 * onCreateView inflates the layout, looks up its views and then requests the teacher list. The
 * request runs on the IO scheduler, and its result comes back on the main thread, tied to the
 * fragment's lifecycle. A non-zero code, an error or an empty list each lead to noData; otherwise
 * the count is shown and the RecyclerView is built. Tapping a row broadcasts JUMP_SHOP_DETAIL with
 * the teacher id and finishes the host activity.
 */
package com.briretix.student.lib.mine.phone.student;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.briretix.student.lib.R;
import com.briretix.student.lib.api.RetrofitHelper;
import com.briretix.student.lib.api.request.GetTeacherListReq;
import com.briretix.student.lib.api.response.GetTeacherResp;
import com.briretix.student.lib.base.BaseFragment;
import com.briretix.student.lib.util.Res;
import com.briretix.student.lib.view.state.StateLayout;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

import org.apache.log4j.Logger;

public class FocusFragment extends BaseFragment implements View.OnClickListener {
    private Logger logger = Logger.getLogger(FocusFragment.class);
    /**
     * Action of the broadcast sent when a teacher row is tapped; a receiver must filter on this
     * exact string.
     */
    public static final String JUMP_SHOP_DETAIL = "jump_shop_detail";
    private RecyclerView rvFocus;
    private TeacherInfoAdapter adapter;
    Context mContext;
    /**
     * Assigned only in initRecycleView, so it stays null until a non-empty list arrives.
     */
    public LinearLayoutManager layoutManager;
    private TextView tvTeacherCount;
    StateLayout mSlLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_focus,container,false);
        // The host activity serves as the context for the adapter, the layout manager and the
        // broadcast.
        mContext = getActivity();
        initView(view);
        // Runs after initView because both response paths write to tvTeacherCount, rvFocus and
        // mSlLayout.
        getData();
        return view;
    }

    private void initView(View view){
        tvTeacherCount = view.findViewById(R.id.tvTeacherCount);
        rvFocus = view.findViewById(R.id.rvFocus);
        // Stops one gesture from being split across rows, so a second finger cannot touch another
        // teacher at the same time.
        rvFocus.setMotionEventSplittingEnabled(false);

        mSlLayout = view.findViewById(R.id.sl_error);
        // This image is replaced by bg_empty when noData shows the empty state.
        mSlLayout.setEmptyImage(R.drawable.bg_empty_collect);
    }

    private void getData(){
        GetTeacherListReq req = new GetTeacherListReq();
        req.orgId = appLike.getUser().getOrg_id();
        // AutoDispose ends the subscription with the fragment's lifecycle, so neither callback
        // runs against a finished fragment.
        RetrofitHelper.getService().getTeacherList(req).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))).
                subscribe(
                        resp -> {
                            // Only code 0 counts as success; any other code shows the empty state.
                            if (resp.getCode() == 0) {
                                List<GetTeacherResp.TeacherInfo> list = resp.getList();
                                if (list.size() == 0) {
                                    noData();
                                } else {
                                    // The count string is formatted with the list size, so three
                                    // teachers pass 3 into teacher_count.
                                    tvTeacherCount.setText(String.format(getString(R.string.teacher_count), list.size()));
                                    initRecycleView(list);
                                }
                            } else {
                                logger.debug("数据出错--" + resp.getCode());

                                noData();
                            }
                        },
                        t -> {
                            Log.e("信息", "数据出错--" + t.toString());

                            logger.debug("数据出错--" + t.toString());

                            noData();
                        }
                );
    }

    /**
     * Builds a new adapter, layout manager and spacing decoration each time it is called, then
     * hands over the list.
     */
    private void initRecycleView(List<GetTeacherResp.TeacherInfo> list){
        adapter = new TeacherInfoAdapter(mContext);
        adapter.setClickInterface(teacherId -> {
            // The id is sent as a String extra under "teacherId", so id 42 arrives as "42".
            mContext.sendBroadcast(new Intent(JUMP_SHOP_DETAIL).putExtra("teacherId",String.valueOf(teacherId)));
            getActivity().finish();
        });

        // This manager catches IndexOutOfBoundsException thrown during layout and prints it, so
        // the pass ends without crashing.
        layoutManager = new SelfDefined_Manager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);//设置为一个垂直滑动的列表
        rvFocus.setLayoutManager(layoutManager);
        // The 24dp gap is converted to pixels for the current screen density.
        rvFocus.addItemDecoration(new SpacesItemDecoration(Res.dp2px(mContext, 24)));
        rvFocus.setAdapter(adapter);
        // The adapter copies the list and then refreshes all rows.
        adapter.setData(list);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Hides the count and the list completely and shows the empty state with the no-teacher
     * message.
     */
    private void noData(){
        tvTeacherCount.setVisibility(View.GONE);
        rvFocus.setVisibility(View.GONE);

        mSlLayout.setEmptyImage(R.drawable.bg_empty).showEmpty(getResources().getString(R.string.no_follow_teacher));
    }

    /**
     * Gives every row `space` pixels below it, and only the row at layout position 0 the same gap
     * above it. With 24dp, the list starts 24dp from the top and has 24dp between rows.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;
        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = 0;
            outRect.right = 0;
            outRect.bottom = space;
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.top = space;
            }
        }
    }

    /**
     * Catches IndexOutOfBoundsException from LinearLayoutManager's layout pass and prints its
     * stack trace instead of letting it propagate.
     */
    class SelfDefined_Manager extends LinearLayoutManager {

        public SelfDefined_Manager(Context context) {
            super(context);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

}
