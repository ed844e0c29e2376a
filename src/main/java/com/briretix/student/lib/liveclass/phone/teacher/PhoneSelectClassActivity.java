/*
 * Reads two serialized lists from the intent and gives them to SelectClassAdapter. Each tap passes
 * its row position to the adapter, and on confirm the adapter's selection is returned to the
 * caller.
 */
package com.briretix.student.lib.liveclass.phone.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.briretix.student.lib.R;
import com.briretix.student.lib.base.BaseActivity;
import com.briretix.student.lib.liveclass.pad.tearcher.adapter.SelectClassAdapter;
import com.briretix.student.lib.model.TeacherGroupEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the classes of a live class among the open ones (LIST_ALL_CLASS), starting from those
 * already chosen (LIST_SELECTED_CLASS); the choice goes back as "class_list".
 */
public class PhoneSelectClassActivity extends BaseActivity {
    public static final String LIST_ALL_CLASS = "list_all_class";
    public static final String LIST_SELECTED_CLASS = "list_selected_class";

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_select);
        ((TextView) findViewById(R.id.headerTitle)).setText(R.string.build_class_select_class);
        // Leaving through rlBack finishes without setResult, which the caller receives as
        // RESULT_CANCELED.
        findViewById(R.id.rlBack).setOnClickListener(v -> finish());
        // The unchecked casts need each extra to be a serializable list of TeacherGroupEntity; a
        // missing extra becomes an empty list below.
        List<TeacherGroupEntity> all = (List<TeacherGroupEntity>) getIntent().getSerializableExtra(LIST_ALL_CLASS);
        List<TeacherGroupEntity> selected = (List<TeacherGroupEntity>) getIntent().getSerializableExtra(LIST_SELECTED_CLASS);
        SelectClassAdapter adapter = new SelectClassAdapter(this, all == null ? new ArrayList<>() : all,
                selected == null ? new ArrayList<>() : selected);
        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> adapter.setSelectedIndex(position));
        findViewById(R.id.tvSure).setOnClickListener(v -> {
            // Copied into a new ArrayList, so the extra is Serializable whatever list type the
            // adapter returns.
            setResult(RESULT_OK, new Intent().putExtra("class_list", new ArrayList<>(adapter.getSelectedList())));
            finish();
        });
    }
}
