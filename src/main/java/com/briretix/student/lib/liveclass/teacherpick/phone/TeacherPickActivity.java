package com.briretix.student.lib.liveclass.teacherpick.phone;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.briretix.student.lib.AppLike;
import com.briretix.student.lib.R;
import com.briretix.student.lib.api.RetrofitHelper;
import com.briretix.student.lib.api.response.GetTeacherResp;
import com.briretix.student.lib.base.BaseActivity;
import com.briretix.student.lib.liveclass.pad.tearcher.api.GetTeacherByGroupIdReq;
import com.briretix.student.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Picks the teachers who listen to a live class among those of the teacher's teaching groups,
 * starting from "teachers"; the choice goes back as "teachers".
 */
public class TeacherPickActivity extends BaseActivity {
    private final List<GetTeacherResp.TeacherInfo> teachers = new ArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_select);
        ((TextView) findViewById(R.id.headerTitle)).setText(R.string.select_teacher);
        findViewById(R.id.rlBack).setOnClickListener(v -> finish());
        List<GetTeacherResp.TeacherInfo> chosen = (List<GetTeacherResp.TeacherInfo>) getIntent().getSerializableExtra("teachers");
        ListView listView = findViewById(R.id.listView);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        List<String> names = new ArrayList<>();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names);
        listView.setAdapter(adapter);
        String token = AppLike.getAppLike().getToken();
        RetrofitHelper.getService().getTeacherGroup(token)
                .flatMapIterable(groups -> groups)
                .concatMap(group -> RetrofitHelper.getService().getTeachers(new GetTeacherByGroupIdReq(group.getGroupId()), token))
                .flatMapIterable(list -> list)
                .filter(teacher -> teacher.id != AppLike.getAppLike().getBriretixUserId())
                .distinct(teacher -> teacher.id)
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    teachers.addAll(list);
                    for (GetTeacherResp.TeacherInfo teacher : list) {
                        names.add(teacher.name);
                    }
                    adapter.notifyDataSetChanged();
                    for (int i = 0; i < teachers.size(); i++) {
                        listView.setItemChecked(i, chosen != null && chosen.contains(teachers.get(i)));
                    }
                }, error -> ToastUtil.showNetErrorShort(this));
        findViewById(R.id.tvSure).setOnClickListener(v -> {
            ArrayList<GetTeacherResp.TeacherInfo> picked = new ArrayList<>();
            for (int i = 0; i < teachers.size(); i++) {
                if (listView.isItemChecked(i)) picked.add(teachers.get(i));
            }
            setResult(RESULT_OK, new Intent().putExtra("teachers", picked));
            finish();
        });
    }
}
