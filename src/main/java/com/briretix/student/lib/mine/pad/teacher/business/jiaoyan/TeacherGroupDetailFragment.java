/*
 * Shows one teaching group: its name and remarks from the fragment arguments, then a four-column
 * grid of its teachers, a teacher count and the leader's name. These last three are fetched from
 * the server by group id. The argument must be a TeacherGroupResp stored under "teacherGroupResp".
 * Back taps are forwarded to the GroupBack callback, which the host uses to remove this fragment.
 */
package com.briretix.student.lib.mine.pad.teacher.business.jiaoyan;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briretix.student.lib.AppLike;
import com.briretix.student.lib.R;
import com.briretix.student.lib.api.RetrofitHelper;
import com.briretix.student.lib.api.response.GetTeacherResp;
import com.briretix.student.lib.api.response.TeacherGroupResp;
import com.briretix.student.lib.base.BaseFragment;
import com.briretix.student.lib.liveclass.pad.tearcher.api.GetTeacherByGroupIdReq;
import com.briretix.student.lib.mine.pad.teacher.adapter.TeacherGroupDetailAdapter;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

public class TeacherGroupDetailFragment extends BaseFragment {
    private RelativeLayout rlBack;
    private TextView tvGroupName, tvDetail, tvLeaderName, tvCount;
    private RecyclerView recyclerView;
    private TeacherGroupDetailAdapter adapter;
    private GroupBack groupBack;
    /**
     * Read from the arguments in onCreateView. It may be null, and then the header stays blank and
     * no request is made.
     */
    private TeacherGroupResp teacherGroupResp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        Log.d("zh", "onCreateView: before LiveClassFragment");
        View rootView = inflater.inflate(R.layout.fragment_teachergroup_detail, parent, false);
        mContext = getActivity();
        // The key must match the one the host uses with putSerializable. If no arguments were set,
        // getArguments returns null and this line throws.
        teacherGroupResp = (TeacherGroupResp) getArguments().getSerializable("teacherGroupResp");
        initView(rootView);
        return rootView;
    }


    private void initView(View rootView) {
        rlBack = rootView.findViewById(R.id.rlBack);
        // Does nothing until setGroupBack has been called, because the fragment cannot remove
        // itself.
        rlBack.setOnClickListener(v -> {
            if (groupBack != null) {
                groupBack.back();
            }
        });
        tvGroupName = rootView.findViewById(R.id.tvGroupName);
        tvDetail = rootView.findViewById(R.id.tvDetail);
        tvLeaderName = rootView.findViewById(R.id.tvLeaderName);
        tvCount = rootView.findViewById(R.id.tvCount);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        adapter = new TeacherGroupDetailAdapter(mContext);
        recyclerView.setAdapter(adapter);
        // Sets four columns, so eight teachers fill two rows.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        if (teacherGroupResp != null) {
            tvGroupName.setText(teacherGroupResp.getGroupName());
            tvDetail.setText(teacherGroupResp.getRemarks());
            // Only called here, after the null check, so the later callback can use
            // teacherGroupResp safely.
            getData(teacherGroupResp.getGroupId());
        }
    }

    /**
     * Asks for the group's teachers with the app token on an IO thread and handles the result on
     * the main thread. The subscription is not kept, so it cannot be cancelled when the view goes
     * away.
     */
    private void getData(long groupId) {
        RetrofitHelper.getService().getTeachers(new GetTeacherByGroupIdReq(groupId), AppLike.getAppLike().getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<GetTeacherResp.TeacherInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<GetTeacherResp.TeacherInfo> list) {
                        // An empty list changes nothing. The grid, count and leader text keep what
                        // they showed before.
                        if (list.size() != 0) {
                            adapter.updateData(list);
                            // Fills the group_teacher_count format with the number of teachers,
                            // for example 5 for a list of five.
                            tvCount.setText(String.format(mContext.getString(R.string.group_teacher_count), list.size()));
                            // the first leader id marks the group leader
                            for (GetTeacherResp.TeacherInfo teacherInfo : list) {
                                // The loop stops at the first match. If no teacher matches, or
                                // the group has no leader, the leader text is left as it was.
                                if (!teacherGroupResp.getLeaderIds().isEmpty() && teacherInfo.id == teacherGroupResp.getLeaderIds().get(0)) {
                                    tvLeaderName.setText(String.format(mContext.getString(R.string.group_leader), teacherInfo.name));
                                    break;
                                }
                            }
                        }
                    }

                    // Errors are ignored, so a failed request leaves only the header from the
                    // arguments.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Set by the host before the fragment is shown, so the back button can remove it.
     */
    public void setGroupBack(GroupBack groupBack) {
        this.groupBack = groupBack;
    }

    public interface GroupBack {
        void back();
    }
}
