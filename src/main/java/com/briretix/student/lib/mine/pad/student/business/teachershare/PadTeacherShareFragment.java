/*
 * Lists the items that teachers have shared, with pull-to-refresh and an empty state, and opens a
 * tapped item in the P403 player. TeacherShareViewModel does the loading and publishes the results
 * through two LiveData streams: one carries the list and the other carries state handles. The
 * fragment observes both with its view lifecycle. getData only asks the view model to load, and
 * the observers then update the spinner, the empty view and the adapter. A pull-to-refresh blocks
 * touches on the list for as long as the spinner runs.
 */
package com.briretix.student.lib.mine.pad.student.business.teachershare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.briretix.student.lib.R;
import com.briretix.student.lib.api.response.TeacherShareResp;
import com.briretix.student.lib.base.BaseFragment;
import com.briretix.student.lib.base.ContentHandle;
import com.briretix.student.lib.base.EmptyHandle;
import com.briretix.student.lib.base.ErrorHandle;
import com.briretix.student.lib.base.LoadingHandle;
import com.briretix.student.lib.base.NetWorkErrorHandle;
import com.briretix.student.lib.mine.pad.student.adapter.TeacherShareAdapter;
import com.briretix.student.lib.mine.pad.student.business.teachershare.viewmodel.TeacherShareViewModel;
import com.briretix.student.lib.p403.WebWrapper;
import com.briretix.student.lib.view.state.StateLayout;

/**
 * description: 老师分享
 */
public class PadTeacherShareFragment extends BaseFragment  {
    //data
    TeacherShareViewModel viewModel;
    /**
     * Each loaded set replaces the adapter's data, and the click handler reads items from the same
     * data by position.
     */
    private TeacherShareAdapter adapter;
    public LinearLayoutManager layoutManager;
    //view
    private RecyclerView recycleViewCollection;
    private SwipeRefreshLayout refreshCollectionLayout;
    StateLayout mSlLayout;//无内容展示
    Context mContext;

    public PadTeacherShareFragment() {}


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pad_teachershare, container,false);
        // initViewModel runs before the views are looked up. This works because LiveData delivers
        // values only once the view lifecycle has started, which happens after onCreateView
        // returns.
        mContext = getActivity();
        initViewModel();
        initView(view);
        initRecycleView();
        // The spinner is shown by hand for the first load; later it is stopped by whichever
        // observer fires first.
        refreshCollectionLayout.setRefreshing(true);
        getData();
        return view;
    }

    private void initViewModel(){
        viewModel = new TeacherShareViewModel();
        viewModel.getList().observe(getViewLifecycleOwner(),dataSet -> {
            // Any reply ends the spinner, whether the list is empty or not.
            refreshCollectionLayout.setRefreshing(false);

            // An empty result keeps whatever is already shown. The empty view appears only when
            // the adapter also holds nothing, so an empty refresh does not wipe out a list that
            // was loaded earlier.
            if (dataSet.size() == 0){
                //空
                if (adapter.getData().size() == 0){
                    //无内容展示
                    mSlLayout.showEmpty(R.string.share_empty);
                    mSlLayout.getmEmptyView().setBackgroundColor(getResources().getColor(R.color.bdefault));
                }
                return;
            }
            //有内容展示
            mSlLayout.showContent();
            // The old items are cleared before the new set is added, so each result replaces the
            // list instead of appending to it.
            adapter.clearData();
            adapter.setData(dataSet);

        });

        viewModel.getMErrorHandler().observe(getViewLifecycleOwner(),errorHandle -> {
            // The spinner is stopped first and turned back on only for a LoadingHandle, so every
            // other handle type just ends the refresh.
            refreshCollectionLayout.setRefreshing(false);
            if (errorHandle instanceof LoadingHandle){
                refreshCollectionLayout.setRefreshing(true);
            }else if (errorHandle instanceof EmptyHandle){
            }else if (errorHandle instanceof ContentHandle){
            }else if (errorHandle instanceof NetWorkErrorHandle){
            }else if (errorHandle instanceof ErrorHandle){
            }
        });
    }


    private void initView(View view) {
        recycleViewCollection = view.findViewById(R.id.recycleView_collection);
        recycleViewCollection.setMotionEventSplittingEnabled(false);
        refreshCollectionLayout = view.findViewById(R.id.refresh_collection);
        mSlLayout = view.findViewById(R.id.sl_error);
        mSlLayout.setEmptyImage(R.drawable.bg_empty_collect);
    }

    private void initRecycleView() {

        adapter = new TeacherShareAdapter(mContext);

        adapter.setOnClickListener(position -> {
            // Taps are ignored while a refresh is running, since the data may be replaced at any
            // moment.
            if(refreshCollectionLayout.isRefreshing()){
                return;
            }

            // Guards against a position that no longer exists in the current data.
            if(position >= adapter.getData().size()){
                return;
            }

            TeacherShareResp item = adapter.getData().get(position);
            Intent intent = new Intent();
            intent.putExtra("P403_COMMON_FILE_ID",item.fileId);
            intent.putExtra("p403title",item.title);
            intent.putExtra("p403type","1");
            // Reads the first entry of fileCommon, so each item is expected to hold at least one
            // file entry.
            if(item.fileCommon.get(0).type == 5){
                //批改作业
                intent.putExtra("homework_type",true);//批改作业需要多传的数据
            }
            WebWrapper.startP403Player(mContext,intent);
        });

        // The custom manager is used so that an IndexOutOfBoundsException thrown while laying out
        // children does not crash the app.
        layoutManager = new SelfDefined_Manager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        recycleViewCollection.setAdapter(adapter);
        recycleViewCollection.setLayoutManager(layoutManager);
        // A pull first installs the touch blocker and then reloads through the view model.
        refreshCollectionLayout.setOnRefreshListener(() -> {
            forbiddenScroll();
            getData();
        });

        recycleViewCollection.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem +  1 == adapter.getItemCount()) {
                    //滑到底部时不做处理
                }
            }
        });
    }

    /**
     * 获取老师分享列表
     */
    private void getData() {
        viewModel.getData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 布局时捕获 IndexOutOfBoundsException，避免崩溃
     */
    class SelfDefined_Manager extends LinearLayoutManager{
        public SelfDefined_Manager(Context context) {
            super(context);
        }
        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // The exception is printed and the layout pass for that frame is dropped instead of
            // failing.
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

    private void forbiddenScroll(){
        // Each refresh sets this listener again in place of the last one. It returns true to
        // swallow touches while the spinner runs and false afterwards, so normal scrolling comes
        // back once loading ends.
        recycleViewCollection.setOnTouchListener((view, event) -> {
            if (refreshCollectionLayout.isRefreshing()){
                return true;
            }
            return false;
        });
    }

}
