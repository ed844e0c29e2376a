/*
 * Edits a class's name and remarks and learns the outcome from a broadcast. onCreate registers a
 * receiver for "group update" and onDestroy removes it. The done button only checks the name and
 * starts updateGroupInfo. The receiver then closes the activity on code 0 or shows a toast.
 */
package com.briretix.student.lib.classfunction.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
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

/** Renames a class and edits its remarks (args group_id, group_name, group_remarks); closes once saved. */
public class TsetGroupInfoFragment extends BaseFragment {
    private EditText name, remarks;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired,
     * because unregistering a receiver that was never registered throws IllegalArgumentException.
     */
    private BroadcastReceiver recv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recv = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Expects an HttpResp under "data". Code 1004 shows group_name_equal, and any
                // other non-zero code shows update_err.
                int code = ((HttpResp) intent.getSerializableExtra("data")).getCode();
                if (code == 0)
                    getActivity().finish();
                else
                    MyToast.makeText(getActivity(), code == 1004 ? R.string.group_name_equal : R.string.update_err, Toast.LENGTH_LONG).show();
            }
        };
        // Passing a permission means only senders that hold it reach this receiver;
        // TsetGroupQAFragment listens on the same action.
        getActivity().registerReceiver(recv, new IntentFilter("group update"), "com.briretix.P_hx", null);
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(recv);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_group_info, container, false);
        name = view.findViewById(R.id.group_name);
        remarks = view.findViewById(R.id.group_remarks);
        name.setText(getArguments().getString("group_name"));
        remarks.setText(getArguments().getString("group_remarks"));
        view.findViewById(R.id.back).setOnClickListener(v -> getActivity().finish());
        view.findViewById(R.id.done).setOnClickListener(v -> {
            // The name is trimmed first, so a name of only spaces counts as empty and is refused;
            // the trimmed remarks may be empty.
            String groupName = name.getText().toString().trim();
            if (TextUtils.isEmpty(groupName)) {
                MyToast.makeText(getActivity(), R.string.group_err_no_name, Toast.LENGTH_LONG).show();
                return;
            }
            // Nothing is handled here: closing the screen or showing an error happens in recv when
            // the "group update" broadcast arrives.
            DataService.getService().updateGroupInfo(appLike.getToken(), getArguments().getInt("group_id"),
                    groupName, remarks.getText().toString().trim());
        });
        return view;
    }

    @Override
    public String getName() {
        return "班级信息";
    }
}
