/*
 * Builds a padded TextView in code and fills it with the message parsed from the "message_item"
 * argument, with its <<!...!>> blocks removed and its web URLs made tappable.
 */
package com.briretix.student.lib.message.phone;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briretix.student.lib.base.BaseFragment;
import com.briretix.student.lib.model.MsgEntity;
import com.briretix.student.lib.util.Res;
import com.google.gson.Gson;

/**
 * One message of the inbox (argument "message_item", the message as JSON), with its links.
 */
public class UMsgDetailFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(getActivity());
        int padding = Res.dp2px(getActivity(), 16);
        text.setPadding(padding, padding, padding, padding);
        text.setTextSize(16);
        // Gson returns null for a null string, so a missing argument leaves msg null and the view
        // stays empty.
        MsgEntity msg = new Gson().fromJson(getArguments() == null ? null : getArguments().getString("message_item"), MsgEntity.class);
        if (msg != null && msg.getContent() != null) {
            // Same block removal as the inbox rows, so the detail shows the same text as the list.
            text.setText(msg.getContent().replaceAll("<<!.*?!>>", ""));
            Linkify.addLinks(text, Linkify.WEB_URLS);
            text.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return text;
    }

    @Override
    public String getName() {
        return "消息详情";
    }
}
