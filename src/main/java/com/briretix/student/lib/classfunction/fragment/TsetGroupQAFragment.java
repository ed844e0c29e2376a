/*
 * Edits how many questions a class allows per day and in total, and learns the outcome from a
 * broadcast. The receiver registered in onCreate and removed in onDestroy closes the activity when
 * the broadcast's HttpResp code is 0 and otherwise shows update_err. The done button reads both
 * fields through number(), refuses a daily limit above the total, and starts updateGroupQuestion.
 */
package com.briretix.student.lib.classfunction.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.briretix.student.lib.R;
import com.briretix.student.lib.base.BaseFragment;
import com.briretix.student.lib.service.DataService;
import com.briretix.student.lib.service.HttpResp;
import com.briretix.student.lib.view.MyToast;

/** Sets how many questions a class's students may ask a day and in all (args group_id, group_question_per, group_question_total). */
public class TsetGroupQAFragment extends BaseFragment {
    private EditText per, total;
    private BroadcastReceiver recv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recv = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (((HttpResp) intent.getSerializableExtra("data")).getCode() == 0)
                    getActivity().finish();
                else
                    MyToast.makeText(getActivity(), R.string.update_err, Toast.LENGTH_LONG).show();
            }
        };
        getActivity().registerReceiver(recv, new IntentFilter("group update"), "com.briretix.P_hx", null);
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(recv);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_group_qa, container, false);
        per = view.findViewById(R.id.et_question_per_num);
        total = view.findViewById(R.id.et_question_total_num);
        // Bundle.getInt returns 0 for a missing key, so absent limits show as "0".
        per.setText(String.valueOf(getArguments().getInt("group_question_per")));
        total.setText(String.valueOf(getArguments().getInt("group_question_total")));
        view.findViewById(R.id.back).setOnClickListener(v -> getActivity().finish());
        view.findViewById(R.id.done).setOnClickListener(v -> {
            // Example: per "5" and total "3" give 5 > 3, so the toast shows and no request is
            // sent. Per "3" with an empty total gives 3 > 0 and is also refused. Equal values
            // pass.
            int perDay = number(per), all = number(total);
            if (perDay > all) {
                MyToast.makeText(getActivity(), R.string.group_err_per_g_total, Toast.LENGTH_LONG).show();
                return;
            }
            DataService.getService().updateGroupQuestion(appLike.getToken(), getArguments().getInt("group_id"), perDay, all);
        });
        return view;
    }

    /**
     * A field that is empty after trimming counts as 0; any other text goes to Integer.parseInt as
     * a decimal number.
     */
    private static int number(EditText text) {
        String value = text.getText().toString().trim();
        return value.isEmpty() ? 0 : Integer.parseInt(value);
    }

    @Override
    public String getName() {
        return "提问次数";
    }
}
