/*
 * Lists four status labels for a single choice and checks the row whose code matches the
 * "init_staus" extra. A tap returns that row's code under the same key with RESULT_OK and closes.
 */
package com.briretix.student.lib.classfunction.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.briretix.student.lib.base.BaseActivity;

/** Picks the exam status to list (all, not answered, waiting for check, checked): "init_staus" in and out. */
public class TFilterStatusActivity extends BaseActivity {
    /**
     * Row i's label maps to STATUS[i], so this array and the label array must keep the same order.
     */
    private static final int[] STATUS = {0, 10, 20, 30};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice,
                new String[]{"全部", "未作答", "待批改", "已批改"}));
        // A missing extra gives 0 and checks the first row; a code not in STATUS, such as 15,
        // leaves no row checked.
        int status = getIntent().getIntExtra("init_staus", 0);
        for (int i = 0; i < STATUS.length; i++)
            if (STATUS[i] == status)
                list.setItemChecked(i, true);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // position indexes STATUS directly, e.g. the third row returns 20.
            setResult(RESULT_OK, new Intent().putExtra("init_staus", STATUS[position]));
            finish();
        });
        setContentView(list);
    }
}
