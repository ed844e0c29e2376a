package com.briretix.student.lib.liveclass.phone.teacher;

import com.briretix.student.lib.api.RetrofitHelper;
import com.briretix.student.lib.api.request.GroupInfoReq;
import com.briretix.student.lib.api.response.TeacherGroupInfo;
import com.briretix.student.lib.model.TeacherGroupEntity;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Function;

/**
 * From the teacher's groups (mySimpleGroupInfo) to the classes a live class can be held for: the
 * ids of the student groups go into liveIdList, and their details come from groupInfo.
 */
public class ClassMessageFlatMap implements Function<List<TeacherGroupInfo>, ObservableSource<List<TeacherGroupEntity>>> {
    private final ArrayList<Integer> liveIdList;

    public ClassMessageFlatMap(ArrayList<Integer> liveIdList) {
        this.liveIdList = liveIdList;
    }

    @Override
    public ObservableSource<List<TeacherGroupEntity>> apply(List<TeacherGroupInfo> infos) {
        liveIdList.clear();
        for (TeacherGroupInfo info : infos) {
            if (info.isStudent()) {
                liveIdList.add(info.id);
            }
        }
        return RetrofitHelper.getService().groupInfo(new GroupInfoReq());
    }
}
