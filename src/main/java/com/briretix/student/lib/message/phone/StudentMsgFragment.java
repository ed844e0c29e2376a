/*
 * Student inbox screen. onCreateView builds the list, registers the receiver and calls loadData;
 * DataService answers with broadcasts. "get_receive_msg" fills msgList and the adapter, and its
 * failure action shows the error state, whose click retries. Taps open the message detail screen,
 * follow a link or open the shop. Long presses either offer deletion or read a shop link embedded
 * in the message text. A successful delete broadcast triggers a full reload.
 */
package com.briretix.student.lib.message.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.briretix.student.lib.R;
import com.briretix.student.lib.base.BaseFragment;
import com.briretix.student.lib.global.fragmentContainer;
import com.briretix.student.lib.model.MsgEntity;
import com.briretix.student.lib.service.DataService;
import com.briretix.student.lib.util.Res;
import com.briretix.student.lib.util.ToastUtil;
import com.briretix.student.lib.view.dialog.SimplelistDialog;
import com.briretix.student.lib.view.state.StateLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息界面
 */

public class StudentMsgFragment extends BaseFragment {

    /**
     * Switches among the loading, content, empty and error states; tapping the error state calls
     * loadData again.
     */
    private StateLayout mSlLayout;
    /**
     * Reused for every response: it is cleared, refilled and handed to the adapter again.
     */
    List<MsgEntity> msgList = new ArrayList<>();
    UMessageAdapter msgAdapter;
    BroadcastReceiver receiver;
    /**
     * Option labels for the delete dialog, reused across long presses.
     */
    List<String> contentList;
    Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_msg, container, false);
        mContext = this.getActivity();
        initView(view);
        initReceiver();
        loadData();

        return view;
    }


    private void initView(View view) {
        RecyclerView recycler = view.findViewById(R.id.recycler);
        msgAdapter = new UMessageAdapter(mContext);

        // The adapter gets the screen width in pixels, which it may use to size its rows.
        int[] screenScope = Res.getScreenWH(getActivity());

        int width = screenScope[0];

        msgAdapter.setScreenWidth(width);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(layoutManager);
        recycler.setAdapter(msgAdapter);
        msgAdapter.setClickListener(new UMessageAdapter.ClickListener() {
            @Override
            public void ClickItem(String url, boolean isLong, int position) {

                // "longClick" is a marker string from the adapter that means "offer deletion". It
                // is checked before the other cases.
                if (url.equals("longClick")) {
                    // 长按处理
                    deleteMsg(msgAdapter.getData().get(position).getId());

                } else {
                    // An empty URL on a short tap opens the detail screen, passing the whole
                    // message serialized by Gson under "message_item".
                    if (TextUtils.isEmpty(url) && !isLong) {
                        //点击消息，进入消息详情页面
                        MsgEntity msg = msgAdapter.getData().get(position);
                        String msgItem = new Gson().toJson(msg);
                        Intent intent = new Intent(StudentMsgFragment.this.getActivity(), fragmentContainer.class);
                        intent.putExtra("fragment_content", "message_detail");
                        intent.putExtra("title", StudentMsgFragment.this.mContext.getResources().getString(R.string.msg_detail));
                        intent.putExtra("message_item", msgItem);
                        startActivity(intent);
                    } else if (isLong) {
                        MsgEntity msg = msgAdapter.getData().get(position);
                        parseContent(msg.getContent());
                    } else {
                        parseUrl(url);
                    }
                }
            }
        });

        mSlLayout = view.findViewById(R.id.sl_error);
        mSlLayout.setEmptyImage(R.drawable.bg_empty_msg);
        mSlLayout.setErrorClickListener(v -> loadData());
    }

    /**
     * 长按消息时弹出删除选项
     */
    private void deleteMsg(final long msgId) {

        // Cleared before reuse, so the dialog always lists exactly one "delete" entry.
        if (contentList == null) {
            contentList = new ArrayList<>();
        }
        contentList.clear();

        final SimplelistDialog dialog = new SimplelistDialog(mContext);
        contentList.add(getString(R.string.delete));

        dialog.setData(contentList);
        dialog.show();

        dialog.setOnClickListener(new SimplelistDialog.OnClickListener() {
            @Override
            public void onClick(int position) {
                // Only entry 0 exists. The delete result arrives later as a "del_msg" broadcast.
                // The dialog closes whichever entry was tapped.
                switch (position) {
                    case 0:
                        // 删除操作
                        DataService.getService().delInBoxMessage(appLike.getToken(), msgId);
                        break;
                }
                dialog.dismiss();
            }
        });


    }

    private void parseContent(String content) {
        // Takes the text after the first "<<!" and before the next "!>>" and parses it as a JSON
        // array. If element 0 is 1, the product ID is the first item of element 2. For example,
        // "see <<![1,\"a\",[\"42\"]]!>>" leads to the shop for product "42". Any parse or cast
        // error is caught and printed.
        if (content.contains("<<!") && content.contains("!>>")) {

            try {
                String tempstr = content.split("<<!")[1];
                tempstr = tempstr.split("!>>")[0];

                JSONArray jsonarray = new JSONArray(tempstr);
                String productId = "";
                int type = (int) jsonarray.get(0);
                if (type == 1) {
                    productId = jsonarray.getJSONArray(2).get(0).toString();
                    navigateToShop(productId);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Treats a URL as a shop link only if all of these hold: the path is "/static/market/", appId
     * equals the user's org id, the fragment has at least three "/" parts and the user is not a
     * teacher. For example, fragment "/detail/99" splits into "", "detail", "99", which gives
     * "99". Any other non-empty URL opens in a browser, and any exception is swallowed.
     */
    private void parseUrl(String url) {
        try {
            Uri uri = Uri.parse(url);

            String appId = uri.getQueryParameter("appId");
            String tempPath = uri.getPath();

            String path = "";
            if (!TextUtils.isEmpty(uri.getFragment())) {
                String[] parts = uri.getFragment().split("\\/");
                if (parts.length > 2) {
                    path = parts[2];
                }
            }

            if (!TextUtils.isEmpty(tempPath)
                    && !TextUtils.isEmpty(appId)
                    && !TextUtils.isEmpty(path)
                    && tempPath.equals("/static/market/")
                    && appId.equals(appLike.getUser().getOrg_id())
                    && !appLike.isTeacher()) {
                navigateToShop(path);
            } else if (!TextUtils.isEmpty(url)) {

                if (url.startsWith("www")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + url)));
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * Asks the shop screen, through a "jump_shop" broadcast, to show the product, then finishes
     * this activity.
     */
    private void navigateToShop(String proId) {
        //发送广播通知跳转到商店界面并展示当前商品详情
        Intent intent = new Intent("jump_shop");
        intent.putExtra("productId", proId);
        mContext.sendBroadcast(intent);
        getActivity().finish();
    }

    private void initReceiver() {

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("get_receive_msg".equals(action)) {
                    // 获取当前账户的消息
                    String message = intent.getStringExtra("receivedMsg");
                    parseMsgData(message);
                } else if ("get_receive_msg_fail".equals(action)) {
                    mSlLayout.showError();
                } else if ("del_msg".equals(action)) {
                    String delMsg = intent.getStringExtra("delMsg");
                    parseDelMsg(delMsg);
                } else if ("del_msg_fail".equals(action)) {
                    Toast.makeText(StudentMsgFragment.this.getActivity(), "删除消息失败", Toast.LENGTH_SHORT).show();
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("get_receive_msg");
        filter.addAction("get_receive_msg_fail");
        filter.addAction("del_msg");
        filter.addAction("del_msg_fail");

        // Only senders holding the com.briretix.P_hx permission can deliver these actions.
        mContext.registerReceiver(receiver, filter, "com.briretix.P_hx", null);

    }

    /**
     * 获取收件箱消息
     */
    private void loadData() {
        mSlLayout.showLoading();
        // Loads the whole inbox again; the reply comes back only through the receiver.
        DataService.getService().getInBoxMessageIncByMaxId(appLike.getToken(), 0, -1000);
    }

    /**
     * 解析我的消息数据
     */
    private void parseMsgData(String message) {
        try {
            JSONObject result = new JSONObject(message);
            int code = result.optInt("code", -1);
            // Cleared before the code is checked, so every successful response replaces the list
            // rather than adding to it.
            msgList.clear();
            if (code == 0) {
                JSONArray jsonArray = result.getJSONArray("obj");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each array element is turned back into a JSON string and mapped by Gson onto
                    // MsgEntity.
                    MsgEntity messageEntity = new Gson().fromJson(jsonArray.get(i).toString(), MsgEntity.class);
                    msgList.add(messageEntity);
                }
                msgAdapter.setData(msgList);
                if (msgList.size() == 0) {
                    mSlLayout.showEmpty(getString(R.string.msg_empty));
                } else {
                    mSlLayout.showContent();
                }

                if (msgList.size() > 0) {
                    // Stores the ID of the first listed message under "msgId" plus the login name;
                    // for login "s01" the key is "msgIds01".
                    appLike.getShared().edit().putLong("msgId" + appLike.getLoginName(), msgList.get(0).getId()).apply();
                }
            } else {
                mSlLayout.showError();
            }

        } catch (JSONException e) {
            // Malformed JSON shows the network error toast.
            ToastUtil.showShort(mContext, getString(R.string.dialog_content_network_err));
            e.printStackTrace();
        }
    }

    /**
     * 解析删除消息数据
     */

    private void parseDelMsg(String message) {
        try {

            JSONObject result = new JSONObject(message);

            int code = result.optInt("code", -1);

            // A successful delete reloads the full inbox instead of removing the row locally.
            if (code == 0) {
                loadData();
            } else {
                ToastUtil.showShort(mContext, getString(R.string.dialog_content_network_err));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        if (receiver != null) {
            // Unregistered on mContext, the same context used for registration, so replies
            // arriving after the view is gone are not handled.
            mContext.unregisterReceiver(receiver);
        }
        super.onDestroyView();
    }

    @Override
    public String getName() {
        return "我的消息";
    }
}
