/*
 * Shows the teacher's inbox. load() puts the state layout into loading and asks DataService for
 * the messages, and the answer comes back as a broadcast that the receiver hands to show(), which
 * parses it into MsgEntity rows. A get_receive_msg_fail broadcast, or an answer that fails to
 * parse, shows the error state, and a tap on that state calls load() again. The receiver is
 * registered in onCreateView and unregistered in onDestroyView, so replies only reach a live view.
 * The write button starts the host activity's own class again with fragment_content create_msg.
 */
package com.briretix.student.lib.message.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briretix.student.lib.AppLike;
import com.briretix.student.lib.R;
import com.briretix.student.lib.base.BaseFragment;
import com.briretix.student.lib.model.MsgEntity;
import com.briretix.student.lib.service.DataService;
import com.briretix.student.lib.util.Res;
import com.briretix.student.lib.view.state.StateLayout;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The teacher's messages (fragmentContainer teacher_msg): its inbox, and the way to write a
 * message to its classes (create_msg, in another page of the same host).
 */
public class TeacherMsgFragment extends BaseFragment {
    private StateLayout stateLayout;
    private UMessageAdapter adapter;
    private BroadcastReceiver receiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_teacher_msg, container, false);
        view.findViewById(R.id.tvWrite).setOnClickListener(v -> startActivity(
                new Intent(getActivity(), getActivity().getClass()).putExtra("fragment_content", "create_msg")));
        RecyclerView recycler = view.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new UMessageAdapter(getActivity());
        // Element 0 of Res.getScreenWH goes to the adapter as the maximum text width of the rows.
        adapter.setScreenWidth(Res.getScreenWH(getActivity())[0]);
        recycler.setAdapter(adapter);
        stateLayout = view.findViewById(R.id.sl_error);
        stateLayout.setEmptyImage(R.drawable.bg_empty_msg);
        stateLayout.setErrorClickListener(v -> load());
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the two registered actions arrive here, so anything other than
                // get_receive_msg is the failure action.
                if ("get_receive_msg".equals(intent.getAction())) {
                    show(intent.getStringExtra("receivedMsg"));
                } else {
                    stateLayout.showError();
                }
            }
        };
        IntentFilter filter = new IntentFilter("get_receive_msg");
        filter.addAction("get_receive_msg_fail");
        // Registering with AppLike.PERMISSION makes the receiver accept broadcasts only from
        // senders that hold that permission.
        getActivity().registerReceiver(receiver, filter, AppLike.PERMISSION, null);
        load();
        return view;
    }

    private void load() {
        stateLayout.showLoading();
        // The numeric arguments are passed as they stand; the result does not come back from this
        // call but through the get_receive_msg broadcast.
        DataService.getService().getInBoxMessageIncByMaxId(appLike.getToken(), 0, -1000);
    }

    private void show(String answer) {
        List<MsgEntity> list = new ArrayList<>();
        try {
            // The answer must be a JSON object with an array "obj". A null or malformed answer, or
            // any element Gson can't map, lands in the catch, which shows the error and leaves the
            // adapter's previous rows in place.
            JSONArray array = new JSONObject(answer).getJSONArray("obj");
            for (int i = 0; i < array.length(); i++) {
                // Each element is turned back into its JSON text and mapped to a MsgEntity by
                // Gson.
                list.add(new Gson().fromJson(array.get(i).toString(), MsgEntity.class));
            }
        } catch (Exception e) {
            stateLayout.showError();
            return;
        }
        adapter.setData(list);
        // An empty "obj" array is a valid answer and shows the empty state with msg_empty rather
        // than the error.
        if (list.isEmpty()) {
            stateLayout.showEmpty(getString(R.string.msg_empty));
        } else {
            stateLayout.showContent();
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView; each new view registers a fresh receiver,
        // so this must run for every one.
        getActivity().unregisterReceiver(receiver);
        super.onDestroyView();
    }

    @Override
    public String getName() {
        return "消息";
    }
}
