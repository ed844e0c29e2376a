/*
 * Lists the signed-in user's classes from getGroups and opens one on tap. onCreateView picks the
 * adapter once from the host's isTwoPane, so setOnMasterListener has to be called before the view
 * is created. After that, the tap handler and the reload in onResume drive the same adapter, and
 * on pads both push the chosen class to the listener. The list is fetched again on every resume,
 * and AutoDispose ends the request with this fragment's lifecycle.
 */
package com.briretix.student.lib.classfunction.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briretix.student.lib.R;
import com.briretix.student.lib.api.RetrofitHelper;
import com.briretix.student.lib.api.request.GroupReq;
import com.briretix.student.lib.base.BaseFragment;
import com.briretix.student.lib.classfunction.activity.AClassPhoneDetailActivity;
import com.briretix.student.lib.classfunction.adapter.PadClassAdapter;
import com.briretix.student.lib.classfunction.adapter.TeacherClassAdapter;
import com.briretix.student.lib.view.state.StateLayout;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * The classes a student is in (getMyGroups). A tap opens the class: beside the list on pads
 * (OnMasterListener.changeItemDetail, the first class at the start), else AClassPhoneDetailActivity.
 */
public class SMyClassFragment extends BaseFragment {
    /**
     * Host callback; when it is null the fragment acts as the phone layout and taps open a new
     * activity.
     */
    private OnMasterListener mOnMasterListener;
    private TeacherClassAdapter adapter;
    private StateLayout mSlLayout;

    public void setOnMasterListener(OnMasterListener listener) {
        mOnMasterListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_class, container, false);
        mSlLayout = view.findViewById(R.id.sl_error);
        RecyclerView list = view.findViewById(R.id.class_recycler);
        list.setLayoutManager(new LinearLayoutManager(mContext));
        // Decided once per view: the tap lambda casts to PadClassAdapter and onResume checks the
        // adapter's type, so both depend on this value matching the adapter built here.
        boolean twoPane = mOnMasterListener != null && mOnMasterListener.isTwoPane();
        adapter = twoPane ? new PadClassAdapter(mContext) : new TeacherClassAdapter(mContext);
        // position indexes the adapter's current data, which onResume replaces on each reload.
        adapter.setListener((position, id, v) -> {
            // On pads the tapped row is marked selected before the detail pane changes, so a later
            // reload in onResume reopens the same class.
            if (twoPane) {
                ((PadClassAdapter) adapter).setSelectedPositon(position);
                mOnMasterListener.changeItemDetail(adapter.getData().get(position));
            } else {
                startActivity(new Intent(mContext, AClassPhoneDetailActivity.class)
                        .putExtra("class_message", adapter.getData().get(position)));
            }
        });
        list.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the list shows changes made while another screen was on top.
        // Any failure switches the state layout to its empty view with the network-error text, and
        // the adapter keeps whatever rows it already had.
        RetrofitHelper.getService().getGroups(new GroupReq())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(groups -> {
                    adapter.setData(groups);
                    if (groups.isEmpty()) {
                        mSlLayout.showEmpty(R.string.empty_no_class_student);
                    } else {
                        mSlLayout.showContent();
                        // Keeps the pad's selection across reloads: the stored position is reused
                        // while it is still in range, otherwise the first class opens. Example:
                        // position 3 was selected and the reload returns 2 classes, so 3 < 2 fails
                        // and class 0 is shown.
                        if (adapter instanceof PadClassAdapter)
                            mOnMasterListener.changeItemDetail(groups.get(((PadClassAdapter) adapter).getSelectedPositon() < groups.size()
                                    ? ((PadClassAdapter) adapter).getSelectedPositon() : 0));
                    }
                }, e -> mSlLayout.showEmpty(R.string.dialog_content_network_err));
    }

    @Override
    public String getName() {
        return "我的班级";
    }
}
