package com.briretix.student.lib.liveclass.phone.teacher;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.paging.PagedList;
import androidx.paging.PositionalDataSource;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briretix.student.lib.R;
import com.briretix.student.lib.api.RetrofitHelper;
import com.briretix.student.lib.api.request.LiveInfoReq;
import com.briretix.student.lib.base.BaseFragment;
import com.briretix.student.lib.liveclass.pad.tearcher.MyLiveDataBus;
import com.briretix.student.lib.model.LiveInfoEntity;
import com.briretix.student.lib.view.state.StateLayout;

import java.util.ArrayList;
import java.util.List;

import cn.briretix.yxt.business.liveclass.live.LiveClassAdapter;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * The teacher's live classes that have not ended, soonest first; read again when a class is built
 * ("refreshList").
 */
public class PhoneLiveClassListFragment extends BaseFragment {
    protected StateLayout stateLayout;
    protected LiveClassAdapter adapter = new LiveClassAdapter();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_list, container, false);
        stateLayout = view.findViewById(R.id.sl_error);
        stateLayout.setEmptyImage(R.drawable.bg_empty_msg);
        stateLayout.setErrorClickListener(v -> load());
        RecyclerView recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        observe();
        load();
        return view;
    }

    protected void observe() {
        MyLiveDataBus.get().with("refreshList").observe(getViewLifecycleOwner(), value -> load());
    }

    /** Which of the user's classes this list shows. */
    protected boolean shows(LiveInfoEntity live) {
        return live.endTime >= System.currentTimeMillis();
    }

    protected void load() {
        stateLayout.showLoading();
        RetrofitHelper.getService().getLiveInfo(new LiveInfoReq())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    List<LiveInfoEntity> shown = new ArrayList<>();
                    for (LiveInfoEntity live : list) {
                        if (shows(live)) shown.add(live);
                    }
                    adapter.submitList(pagedList(shown));
                    if (shown.isEmpty()) {
                        stateLayout.showEmpty(getString(R.string.views_empty));
                    } else {
                        stateLayout.showContent();
                    }
                }, error -> stateLayout.showError());
    }

    /** The list as the adapter's pages, read on the main thread. */
    static PagedList<LiveInfoEntity> pagedList(List<LiveInfoEntity> list) {
        Handler main = new Handler(Looper.getMainLooper());
        return new PagedList.Builder<>(new PositionalDataSource<LiveInfoEntity>() {
            @Override
            public void loadInitial(@NonNull LoadInitialParams params, @NonNull LoadInitialCallback<LiveInfoEntity> callback) {
                int start = computeInitialLoadPosition(params, list.size());
                callback.onResult(list.subList(start, start + computeInitialLoadSize(params, start, list.size())), start, list.size());
            }

            @Override
            public void loadRange(@NonNull LoadRangeParams params, @NonNull LoadRangeCallback<LiveInfoEntity> callback) {
                callback.onResult(list.subList(params.startPosition, Math.min(list.size(), params.startPosition + params.loadSize)));
            }
        }, new PagedList.Config.Builder().setPageSize(20).setEnablePlaceholders(false).build())
                .setNotifyExecutor(main::post)
                .setFetchExecutor(Runnable::run)
                .build();
    }
}
