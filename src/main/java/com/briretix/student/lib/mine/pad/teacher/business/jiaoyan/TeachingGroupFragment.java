/*
 * Lists the current user's teaching groups in a two-column grid with pull-to-refresh and an
 * empty-state view. Tapping a group adds a TeacherGroupDetailFragment on top, into the container
 * in the parent fragment manager. That fragment's back callback removes it again. Data comes from
 * a token-authorised request, made once when the view is created and again on each refresh.
 */
package com.briretix.student.lib.mine.pad.teacher.business.jiaoyan;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.briretix.student.lib.AppLike;
import com.briretix.student.lib.R;
import com.briretix.student.lib.api.RetrofitHelper;
import com.briretix.student.lib.api.response.TeacherGroupResp;
import com.briretix.student.lib.base.BaseFragment;
import com.briretix.student.lib.mine.pad.teacher.adapter.TeachingGroupAdapter;
import com.briretix.student.lib.view.state.StateLayout;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

public class TeachingGroupFragment extends BaseFragment {

    private SwipeRefreshLayout swipeRefreshLayout;
    private StateLayout stateLayout;
    private RecyclerView recyclerView;
    private TeachingGroupAdapter adapter;

    /**
     * Holds the detail page that is shown now, so a new tap or back can remove it. Back reads this
     * field when it runs, so it removes the newest page.
     */
    private TeacherGroupDetailFragment teacherGroupDetailFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        Log.d("zh", "onCreateView: before LiveClassFragment");
        View rootView = inflater.inflate(R.layout.fragment_my_teachinggroup, parent, false);
        mContext = getActivity();
        // initView must run before getData, because the response callbacks use the adapter,
        // refresh layout and state layout it sets up.
        initView(rootView);

        getData();

        return rootView;
    }

    private void initView(View rootView) {
        swipeRefreshLayout = rootView.findViewById(R.id.refresh_history_layout);
        // A pull repeats the same request, and the response callbacks stop the spinner.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            getData();
        });

        stateLayout = rootView.findViewById(R.id.stateLayout);

        recyclerView = rootView.findViewById(R.id.rvGroup);
        adapter = new TeachingGroupAdapter(mContext, groupResp -> {
            // replace any detail page that is already shown
            if (teacherGroupDetailFragment != null) {
                getParentFragmentManager().beginTransaction().remove(teacherGroupDetailFragment).commitAllowingStateLoss();
            }
            teacherGroupDetailFragment = new TeacherGroupDetailFragment();
            teacherGroupDetailFragment.setGroupBack(() -> {
                getParentFragmentManager().beginTransaction().remove(teacherGroupDetailFragment).commitAllowingStateLoss();
            });
            Bundle bundle = new Bundle();
            // Stored under the key that TeacherGroupDetailFragment reads in onCreateView.
            bundle.putSerializable("teacherGroupResp", groupResp);
            teacherGroupDetailFragment.setArguments(bundle);
            // commitAllowingStateLoss commits even after the activity saved its state, at the cost
            // that the change can be lost if that state is restored.
            getParentFragmentManager().beginTransaction().add(R.id.rl_teachinggroup_container, teacherGroupDetailFragment).commitAllowingStateLoss();
        });
        recyclerView.setAdapter(adapter);
        // Sets two columns, so five groups fill three rows.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
    }

    private void getData() {
        RetrofitHelper.getService().getTeacherGroup(AppLike.getAppLike().getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<TeacherGroupResp>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<TeacherGroupResp> list) {
                        // Stops the spinner only if a pull started it; the first load never shows
                        // it.
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        if (list.size() != 0) {
                            adapter.updateData(list);
                            stateLayout.showContent();
                        } else {
                            // An empty result shows the empty message, but the adapter keeps its
                            // old rows behind it.
                            stateLayout.showEmpty(R.string.teachinggroup_empty);
                        }
                    }

                    // On failure only the spinner stops. The state layout and earlier rows stay as
                    // they were.
                    @Override
                    public void onError(Throwable e) {
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Stops the spinner again on completion, in case onNext was never called.
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
    }
}
