/*
 * Shows a filtered list of the user's live classes. load() fetches all of them on an io thread,
 * keeps those that shows() accepts and gives them to LiveClassAdapter as an in-memory PagedList.
 * Meanwhile StateLayout switches between loading, empty, content and error. Subclasses change the
 * filter through shows() and the reload trigger through observe(). Both of these run from
 * onCreateView, so any state they read must be set before super.onCreateView is called.
 */
package com.briretix.student.lib.liveclass.phone.teacher;

import android.content.Intent;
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
import com.briretix.student.lib.api.request.RemoveLiveRequest;
import com.briretix.student.lib.base.BaseFragment;
import com.briretix.student.lib.liveclass.pad.tearcher.MyLiveDataBus;
import com.briretix.student.lib.model.LiveInfoEntity;
import com.briretix.student.lib.studycenter.StudyCenterActivity;
import com.briretix.student.lib.util.ToastUtil;
import com.briretix.student.lib.view.confirmDialog;
import com.briretix.student.lib.view.state.StateLayout;
import com.briretix.student.lib.web.SingleUrlGetter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import cn.briretix.yxt.business.liveclass.live.LiveClassAdapter;
import kotlin.Unit;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * The teacher's live classes that have not ended, soonest first; read again when a class is built
 * ("refreshList"). Delete removes a row's class once confirmed; enter and the row open its page.
 */
public class PhoneLiveClassListFragment extends BaseFragment {
    protected StateLayout stateLayout;
    protected LiveClassAdapter adapter = new LiveClassAdapter();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_list, container, false);
        stateLayout = view.findViewById(R.id.sl_error);
        stateLayout.setEmptyImage(R.drawable.bg_empty_msg);
        // Tapping the error state retries the same load().
        stateLayout.setErrorClickListener(v -> load());
        RecyclerView recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((v, live) -> {
            // The listener returns Unit because the adapter expects a Kotlin function; a null row
            // is ignored.
            if (live == null) return Unit.INSTANCE;
            if (v.getId() != R.id.ivDelete) {
                // The row's class goes to the page as Gson JSON appended to the live-class URL.
                startActivity(new Intent(getActivity(), StudyCenterActivity.class)
                        .putExtra("extra_exam_path", SingleUrlGetter.getLiveclass() + "&liveClassInfo=" + new Gson().toJson(live)));
            } else if (v.isSelected()) {
                remove(live);
            }
            return Unit.INSTANCE;
        });
        // The subclass's observe() and the first load() both run inside onCreateView.
        observe();
        load();
        return view;
    }

    protected void observe() {
        MyLiveDataBus.get().with("refreshList").observe(getViewLifecycleOwner(), value -> load());
    }

    /** Which of the user's classes this list shows. */
    protected boolean shows(LiveInfoEntity live) {
        // Keeps classes ending now or later, so a class in progress still shows.
        return live.endTime >= System.currentTimeMillis();
    }

    protected void load() {
        // Loading shows first; either the list or showError replaces it once the request answers.
        stateLayout.showLoading();
        RetrofitHelper.getService().getLiveInfo(new LiveInfoReq())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    List<LiveInfoEntity> shown = new ArrayList<>();
                    for (LiveInfoEntity live : list) {
                        if (shows(live)) shown.add(live);
                    }
                    // Submitted even when empty, so rows from the previous load are cleared.
                    adapter.submitList(pagedList(shown));
                    if (shown.isEmpty()) {
                        stateLayout.showEmpty(getString(R.string.views_empty));
                    } else {
                        stateLayout.showContent();
                    }
                }, error -> stateLayout.showError());
    }

    private void remove(LiveInfoEntity live) {
        confirmDialog dialog = new confirmDialog(getActivity(), R.string.tip, R.string.dialog_del_live_confirm, R.string.ok, R.string.cancel);
        dialog.setOnClickListener(new confirmDialog.OnClickListener() {
            @Override
            public void onOk(confirmDialog dlg) {
                dlg.dismiss();
                // The class is deleted on the server and then the whole list is read again, rather
                // than dropping the row locally; a failure only shows the network tip and leaves
                // the list as it was.
                RetrofitHelper.getService().removeLiveClass(new RemoveLiveRequest(live.id))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(resp -> load(), error -> ToastUtil.showNetErrorShort(getContext()));
            }

            @Override
            public void onCancel(confirmDialog dlg) {
                dlg.dismiss();
            }
        });
        dialog.show();
    }

    /** The list as the adapter's pages, read on the main thread. */
    static PagedList<LiveInfoEntity> pagedList(List<LiveInfoEntity> list) {
        // Results are posted back to the main thread, while fetching runs inline; loadInitial
        // therefore runs inside build(), on load's subscriber thread, which is the main thread.
        Handler main = new Handler(Looper.getMainLooper());
        return new PagedList.Builder<>(new PositionalDataSource<LiveInfoEntity>() {
            @Override
            public void loadInitial(@NonNull LoadInitialParams params, @NonNull LoadInitialCallback<LiveInfoEntity> callback) {
                int start = computeInitialLoadPosition(params, list.size());
                // Both helpers clamp to the list size. With 45 items, the default hint of three
                // pages of 20 asks for 60, which gives start 0 and 45 items; an empty list gives
                // an empty sublist.
                callback.onResult(list.subList(start, start + computeInitialLoadSize(params, start, list.size())), start, list.size());
            }

            @Override
            public void loadRange(@NonNull LoadRangeParams params, @NonNull LoadRangeCallback<LiveInfoEntity> callback) {
                // Math.min trims the last page: start 40 with loadSize 20 on 45 items returns
                // items 40 to 44.
                callback.onResult(list.subList(params.startPosition, Math.min(list.size(), params.startPosition + params.loadSize)));
            }
        }, new PagedList.Config.Builder().setPageSize(20).setEnablePlaceholders(false).build())
                .setNotifyExecutor(main::post)
                .setFetchExecutor(Runnable::run)
                .build();
    }
}
