/*
 * Loads the teacher's class groups, marks as pre-selected those whose id appears in the "classId"
 * argument, and lists them with a SelectClassAdapter. Row taps change the adapter's selection. The
 * confirm button broadcasts the selected groups under the action class_list_info with extra
 * classInfo, limited to AppLike.PERMISSION, and then finishes the activity. The confirm handler is
 * attached only once the group list has arrived, and a failed request only shows a network-error
 * toast.
 */
package com.briretix.student.lib.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.briretix.student.lib.AppLike;
import com.briretix.student.lib.R;
import com.briretix.student.lib.api.RetrofitHelper;
import com.briretix.student.lib.api.request.GroupInfoReq;
import com.briretix.student.lib.base.BaseFragment;
import com.briretix.student.lib.liveclass.pad.tearcher.adapter.SelectClassAdapter;
import com.briretix.student.lib.model.TeacherGroupEntity;
import com.briretix.student.lib.util.ToastUtil;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Picks the classes a message goes to among the teacher's classes, starting from those of the
 * argument "classId" (a JSON array of ids); the choice goes back to the message being written
 * as the broadcast class_list_info ("classInfo").
 */
public class TChooseClassFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_live_select, container, false);
        // Back finishes the activity without broadcasting, so no class_list_info is sent.
        view.findViewById(R.id.rlBack).setOnClickListener(v -> getActivity().finish());
        ListView listView = view.findViewById(R.id.listView);
        RetrofitHelper.getService().groupInfo(new GroupInfoReq())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(groups -> {
                    List<TeacherGroupEntity> selected = new ArrayList<>();
                    // A missing bundle or key falls back to an empty array, so nothing is
                    // pre-selected; a string that is not a JSON array throws here, inside the
                    // consumer, and RxJava passes that to the error callback, i.e. the
                    // network-error toast.
                    JSONArray ids = new JSONArray(getArguments() == null || getArguments().getString("classId") == null
                            ? "[]" : getArguments().getString("classId"));
                    // Each group is checked against every id, so selected keeps the order of
                    // groups, not of ids; an id listed twice adds its group twice, and an entry
                    // that can't be read as an int counts as 0.
                    for (TeacherGroupEntity group : groups) {
                        // Every group gets the current time in buildClassTime before it reaches
                        // the adapter.
                        group.buildClassTime = System.currentTimeMillis();
                        for (int i = 0; i < ids.length(); i++) {
                            if (ids.optInt(i) == group.getId()) selected.add(group);
                        }
                    }
                    SelectClassAdapter adapter = new SelectClassAdapter(getActivity(), groups, selected);
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener((parent, row, position, id) -> adapter.setSelectedIndex(position));
                    view.findViewById(R.id.tvSure).setOnClickListener(v -> {
                        // The selection is copied into a new ArrayList so it travels as a
                        // Serializable extra; only receivers holding AppLike.PERMISSION get it.
                        getActivity().sendBroadcast(new Intent("class_list_info")
                                .putExtra("classInfo", new ArrayList<>(adapter.getSelectedList())), AppLike.PERMISSION);
                        getActivity().finish();
                    });
                }, error -> ToastUtil.showNetErrorShort(getActivity()));
        return view;
    }

    @Override
    public String getName() {
        return "选择班级";
    }
}
