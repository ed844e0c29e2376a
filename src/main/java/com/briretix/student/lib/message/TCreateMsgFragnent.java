/*
 * Lets a teacher compose a text message and send it to one or more chosen classes. Tapping
 * add_class opens a class chooser through fragmentContainer, passing the IDs already chosen; the
 * chooser's answer comes back as a CLASS_LIST_INFO broadcast that replaces checkList and refreshes
 * the chip list. Tapping send shows a progress dialog and runs sendMsg, which checks the text and
 * classes before calling DataService. The server's reply arrives as a "send_msg" or
 * "send_msg_fail" broadcast. The receiver is registered in onCreateView and must be unregistered
 * in onDestroyView with the same context.
 */
package com.briretix.student.lib.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.briretix.student.lib.R;
import com.briretix.student.lib.base.BaseFragment;
import com.briretix.student.lib.global.fragmentContainer;
import com.briretix.student.lib.model.TeacherGroupEntity;
import com.briretix.student.lib.service.DataService;
import com.briretix.student.lib.util.ToastUtil;
import com.briretix.student.lib.view.LoadingDialog;
import com.briretix.student.lib.view.progressDialog;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教师端发消息
 */

public class TCreateMsgFragnent extends BaseFragment implements View.OnClickListener {
    RecyclerView recyclerView;
    /**
     * Host activity captured in onCreateView; the receiver is registered and unregistered on this
     * same object, so it must not be reassigned in between.
     */
    Context mContext;
    /**
     * Built anew on each send tap and dismissed by whichever path ends that send: a validation
     * failure in sendMsg, parseSendResult or the failure broadcast.
     */
    LoadingDialog myDialog;

    BroadcastReceiver receiver;

    /**
     * Classes currently chosen. The chooser broadcast replaces the whole list rather than merging
     * into it. Its IDs are sent back to the chooser as the preselection and to the server as
     * recipients.
     */
    ArrayList<TeacherGroupEntity> checkList = new ArrayList<>();

    // 发送的内容
    EditText content;

    /**
     * Intent extra key under which the chosen IDs travel to the chooser as a JSON array string.
     */
    public static final String CHOOSE_CLASS_ID = "choose_class_id";
    /**
     * Broadcast action that delivers the chooser's result, with the list carried in the
     * "classInfo" extra.
     */
    public static final String CLASS_LIST_INFO = "class_list_info";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.create_msg_layout, container, false);
        mContext = getActivity();

        initView(view);
        initBroadCast();
        return view;
    }

    public void initView(View view) {
        view.findViewById(R.id.finish_arrrow).setOnClickListener(this);
        view.findViewById(R.id.send_msg).setOnClickListener(this);
        view.findViewById(R.id.add_class).setOnClickListener(this);
        content = view.findViewById(R.id.content);
        // Focus starts in the message box.
        content.requestFocus();

        // Lays the class names out as wrapping chips, up to 100 per row, so many classes stay
        // visible without horizontal scrolling.
        ChipsLayoutManager chipsLayoutManager = ChipsLayoutManager.newBuilder(mContext)
                .setScrollingEnabled(true)
                .setMaxViewsInRow(100)
                .setOrientation(ChipsLayoutManager.HORIZONTAL)
                .setRowStrategy(ChipsLayoutManager.STRATEGY_DEFAULT)
                .withLastRow(true)
                .build();

        RecyclerView recycler = view.findViewById(R.id.recycler_view);
        recycler.setLayoutManager(chipsLayoutManager);
        adapter = new Adapter(mContext);
        recycler.setAdapter(adapter);
        recyclerView = recycler;

        // 拦截输入中的表情符号
        InputFilter filter = new InputFilter() {

            // Characters in any of these three ranges count as emoji and cause the input to be
            // refused.
            Pattern emoji = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                       int dstart, int dend) {
                // The whole inserted chunk is checked. If any character matches, returning ""
                // drops the entire chunk, not just the emoji, so pasting "ok" followed by one
                // emoji inserts nothing. Returning null keeps the input unchanged.
                if (emoji.matcher(source).find()) {
                    ToastUtil.showShort(mContext, R.string.input_emoji);
                    return "";
                }
                return null;
            }
        };

        // setFilters replaces every filter the EditText already had, including any length limit
        // set in the layout.
        content.setFilters(new InputFilter[]{filter});

    }

    public void initBroadCast() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                if (intent.getAction().equals(CLASS_LIST_INFO)) {
                    // The chooser's list becomes checkList directly, and the adapter then shares
                    // that same list object.
                    checkList = (ArrayList<TeacherGroupEntity>) intent.getSerializableExtra("classInfo");
                    addClass();
                } else if ("send_msg".equals(action)) {
                    String message = intent.getStringExtra("send_msg");
                    parseSendResult(message);
                } else if ("send_msg_fail".equals(action)) {
                    myDialog.dismiss();
                    Toast.makeText(getActivity(), "发送消息失败", Toast.LENGTH_SHORT).show();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(CLASS_LIST_INFO);

        filter.addAction("send_msg");
        filter.addAction("send_msg_fail");

        // Only senders holding the com.briretix.P_hx permission can deliver these actions.
        mContext.registerReceiver(receiver, filter, "com.briretix.P_hx", null);
    }

    /**
     * A code of 0 means success: the dialog closes, a toast appears and the host activity
     * finishes. Any other code, including a missing one that defaults to -1, shows the network
     * error toast and leaves the screen open.
     */
    private void parseSendResult(String message) {
        try {
            JSONObject result = new JSONObject(message);
            int code = result.optInt("code", -1);
            if (code == 0) {
                myDialog.dismiss();
                ToastUtil.showShort(mContext, R.string.send_msg_succ);
                getActivity().finish();
            } else {
                myDialog.dismiss();
                Toast.makeText(getActivity(), R.string.dialog_content_network_err, Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    Adapter adapter;

    public void addClass() {
        adapter.configItem(checkList);
    }

    /**
     * Row 0 is always the title chip. Row n shows groupEntities[n - 1], so getItemCount is size +
     * 1; with two classes there are three rows, and row 2 shows the second class.
     */
    class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        ArrayList<TeacherGroupEntity> groupEntities = new ArrayList<>();

        Context mContext;

        public Adapter(Context mContext) {
            this.mContext = mContext;
        }

        public void configItem(ArrayList<TeacherGroupEntity> groupEntity) {
            // Keeps a reference to the list passed in and redraws every row.
            this.groupEntities = groupEntity;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_create_message, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder vh = (ViewHolder) holder;
            if (position == 0) {
                // 第一个
                vh.mTitleTv.setVisibility(View.VISIBLE);

                // The title row blanks and hides the text view, because a recycled holder may
                // still show a class name. INVISIBLE keeps the chip's size steady.
                vh.mTextView.setVisibility(View.INVISIBLE);
                vh.mTextView.setText("");
            } else {
                vh.mTitleTv.setVisibility(View.INVISIBLE);

                vh.mTextView.setVisibility(View.VISIBLE);
                vh.mTextView.setText(groupEntities.get(position - 1).getGroupName());
            }
        }

        @Override
        public int getItemCount() {
            return groupEntities.size() + 1;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView mTextView, mTitleTv;

            public ViewHolder(View itemView) {
                super(itemView);
                mTitleTv = itemView.findViewById(R.id.title);
                mTextView = itemView.findViewById(R.id.textView);
            }

        }

    }


    /**
     * Width in pixels of the view's current text, measured with a fresh Paint that only copies the
     * text size, so typeface and style are not taken into account.
     */
    public float getTextLength(TextView text) {
        Paint paint = new Paint();
        paint.setTextSize(text.getTextSize());
        return paint.measureText(text.getText().toString());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.finish_arrrow) {
            getActivity().finish();
        } else if (id == R.id.send_msg) {
            // The dialog is shown before sendMsg(). Each branch there that does not call the
            // service dismisses it; on the service path, parseSendResult or send_msg_fail does.
            myDialog = progressDialog.getMyDialog(mContext, R.string.sending, true);
            myDialog.show();
            sendMsg();
        } else if (id == R.id.add_class) {
            // Opens the chooser screen without a title bar. The current IDs are preselected as
            // JSON; for example, classes 5 and 9 are sent as "[5,9]".
            Intent intent = new Intent(getActivity(), fragmentContainer.class);
            intent.putExtra("fragment_content", "choose_class");
            intent.putExtra("no_title_bar", true);
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < checkList.size(); i++) {
                jsonArray.put(checkList.get(i).getId());
            }
            intent.putExtra(CHOOSE_CLASS_ID, jsonArray.toString());
            startActivity(intent);
        }
    }

    /**
     * 发送消息
     */
    public void sendMsg() {
        // Whitespace alone counts as empty. Both checks run after the dialog is shown, so each
        // failure branch dismisses it itself.
        if (!TextUtils.isEmpty(content.getText().toString().trim())) {
            if (checkList != null && checkList.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < checkList.size(); i++) {
                    jsonArray.put(checkList.get(i).getId());
                }
                // Recipients go as a JSON array of class IDs, together with the trimmed text and
                // the sender's name. The reply comes back only as a broadcast.
                DataService.getService().sendMessage(appLike.getToken(), 3, jsonArray, content.getText().toString().trim(), appLike.getName());

            } else {

                myDialog.dismiss();
                ToastUtil.showShort(mContext, R.string.send_class_null);

            }

        } else {
            myDialog.dismiss();
            ToastUtil.showShort(mContext, R.string.send_null);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistered here so that broadcasts stop reaching a fragment whose views are gone.
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
        }
        super.onDestroyView();
    }
}
