/*
 * Asks the server for the student's favourite files when the view is created and again on each tap
 * of the error state, then shows either their count or the empty state. The request runs on the io
 * scheduler and answers on the main thread. AutoDispose ties it to the fragment's lifecycle, so a
 * reply after that scope ends is dropped.
 */
package com.briretix.student.lib.mine.pad.student.business.mycollection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briretix.student.lib.R;
import com.briretix.student.lib.api.RetrofitHelper;
import com.briretix.student.lib.api.response.FavRequest;
import com.briretix.student.lib.base.BaseFragment;
import com.briretix.student.lib.view.state.StateLayout;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * 我的收藏 (pad student): the files the student keeps in the cloud classroom's favourites
 * (filesFav), as their number, or the empty state; a failed request shows the error state, which a
 * tap asks again.
 */
public class PadMyCollectionFragment extends BaseFragment {
    StateLayout mSlLayout;
    TextView tvCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pad_my_collection, container, false);
        tvCount = view.findViewById(R.id.tvCount);
        mSlLayout = view.findViewById(R.id.sl_error);
        mSlLayout.setEmptyImage(R.drawable.bg_empty_collect);
        // The retry reuses getData, so each tap on the error state sends a fresh request.
        mSlLayout.setErrorClickListener(v -> getData());
        getData();
        return view;
    }

    private void getData() {
        RetrofitHelper.getService().filesFav(new FavRequest())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(list -> {
                    if (list.isEmpty()) {
                        mSlLayout.showEmpty(R.string.mine_collection_empty);
                    } else {
                        // The count is written only for a non-empty list; the size fills the
                        // format argument of mine_collection_count, so 3 files gives that string
                        // with 3.
                        tvCount.setText(getString(R.string.mine_collection_count, list.size()));
                        mSlLayout.showContent();
                    }
                }, e -> mSlLayout.showError());
    }
}
