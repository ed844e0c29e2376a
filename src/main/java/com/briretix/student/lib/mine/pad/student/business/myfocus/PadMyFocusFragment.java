/*
 * Shows the signed-in user's followed teachers as a single-column list, or an empty-state picture
 * when there are none. onCreateView inflates the layout, looks up the views and starts one request
 * for the teacher list of the user's organisation. A non-empty reply builds the adapter and list
 * once; an empty reply, an error code or a failed call all hide the list and show the empty state.
 * Tapping a teacher sends a broadcast carrying that teacher's id, for a receiver outside this
 * fragment.
 */
package com.briretix.student.lib.mine.pad.student.business.myfocus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.briretix.student.lib.R;
import com.briretix.student.lib.api.RetrofitHelper;
import com.briretix.student.lib.api.request.GetTeacherListReq;
import com.briretix.student.lib.api.response.GetTeacherResp;
import com.briretix.student.lib.base.BaseFragment;
import com.briretix.student.lib.mine.phone.student.FocusFragment;
import com.briretix.student.lib.mine.phone.student.TeacherInfoAdapter;
import com.briretix.student.lib.util.Res;
import com.briretix.student.lib.view.state.StateLayout;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * description: 我关注的老师
 */
public class PadMyFocusFragment extends BaseFragment implements View.OnClickListener{
    private Logger logger = Logger.getLogger(FocusFragment.class);
    public static final String JUMP_SHOP_DETAIL = "jump_shop_detail";

    private RecyclerView rvFocus;

    private TeacherInfoAdapter adapter;

    StateLayout mSlLayout;//无内容展示

    Context mContext;
    public GridLayoutManager layoutManager;

    public PadMyFocusFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pad_my_focus, container,false);
        // Kept for the adapter, the layout manager, the spacing and the broadcast, all of which
        // run after the reply arrives.
        mContext = getActivity();
        initView(view);
        // Runs only once per created view, so the list is built at most once per view and is not
        // refreshed later.
        getData();
        return view;
    }


    private void initView(View view) {
        rvFocus = view.findViewById(R.id.rvFocus);
        rvFocus.setMotionEventSplittingEnabled(false);
        mSlLayout = view.findViewById(R.id.sl_error);
        // Only the picture shown before any reply; noData swaps in a different picture together
        // with the empty text.
        mSlLayout.setEmptyImage(R.drawable.bg_empty_collect);
    }

    /**
     * 获取关注老师列表
     */
    private void getData() {
        GetTeacherListReq req = new GetTeacherListReq();
        req.orgId = appLike.getUser().getOrg_id();
        // Network work runs on the IO scheduler and the reply is handled on the main thread, which
        // is needed because the reply handlers touch views. AutoDispose ties the subscription to
        // this fragment's lifecycle, so a reply arriving after the fragment is torn down is
        // dropped.
        RetrofitHelper.getService().getTeacherList(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(resp -> {
                    // Code 0 is treated as success; any other code takes the same empty-state path
                    // as an empty list, with only a debug log to tell them apart.
                    if (resp.getCode() == 0) {
                        List<GetTeacherResp.TeacherInfo> list = resp.getList();
                        if (list.size() == 0) {
                            noData();
                            return;
                        }
                        initRecycleView(list);
                    } else {
                        logger.debug("数据出错--"+resp.getCode());
                        noData();
                    }
                }, e -> {
                    Log.e("信息","数据出错--"+e.toString());
                    logger.debug("数据出错--"+e.toString());
                    noData();
                });
    }

    private void initRecycleView(List<GetTeacherResp.TeacherInfo> list) {
        adapter = new TeacherInfoAdapter(mContext);

        // The id is sent as a string under the "teacherId" extra of a JUMP_SHOP_DETAIL broadcast.
        adapter.setClickInterface(teacherId ->
                mContext.sendBroadcast(new Intent(JUMP_SHOP_DETAIL).putExtra("teacherId",String.valueOf(teacherId))));

        // A span count of 1 gives one teacher per row.
        layoutManager = new GridLayoutManager(mContext,1);

        rvFocus.setLayoutManager(layoutManager);
        // 24 dp is converted to pixels for the current screen density before it is passed in.
        rvFocus.addItemDecoration(new SpacesItemDecoration(Res.dp2px(mContext, 24.0f)));
        rvFocus.setAdapter(adapter);
        adapter.setData(list);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
        }
    }

    private void noData(){
        // The list is hidden so that only the empty state is visible in its place.
        rvFocus.setVisibility(View.GONE);
        mSlLayout.setEmptyImage(R.drawable.bg_empty).showEmpty(getResources().getString(R.string.no_follow_teacher));
    }


    /**
     * Gives every row a bottom gap and only the first row a top gap, so each gap between items is
     * the same size. With three items at 24 dp this gives 24 above the first item, 24 between each
     * pair and 24 below the last.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;
        public SpacesItemDecoration(int space) {
            this.space = space;
        }
        //获取可视范围item位置，然后对该Item的上下左右进行装饰（设置偏移）
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left=0;
            outRect.right = 0;
            outRect.bottom = space;
            // Uses the adapter position of the view, so only the item at index 0 gets the extra
            // top offset.
            if (parent.getChildLayoutPosition(view) == 0){
                //获取item位置索引
                outRect.top = space;
            }
        }
    }
}
