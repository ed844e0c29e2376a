/*
 * First step of class creation: collects a class name and an optional remark, filters emoji and
 * symbol characters out of the name, and shows a live remark length counter. Submitting a
 * non-blank name launches TCreateGroupDateFragment in a new container activity, with the name and
 * remark as extras. It also installs a result listener on the host BaseActivity. When the date
 * screen finishes with close=true for request 0, this screen's activity finishes too.
 */
package com.briretix.student.lib.classfunction.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.briretix.student.lib.R;
import com.briretix.student.lib.base.BaseActivity;
import com.briretix.student.lib.base.BaseFragment;
import com.briretix.student.lib.global.fragmentContainer;
import com.briretix.student.lib.util.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class TCreateGroupNameFragment extends BaseFragment implements View.OnClickListener {
    View view;
    EditText groupName;
    EditText groupRemarks;
    Logger logger = Logger.getLogger(TCreateGroupNameFragment.class);

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        logger.debug(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
    }

    Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_create_group_name, container, false);
        View bar = view.findViewById(cn.hxonline.yxt.R.id.rlBack);
        if (bar != null) {
            bar.setVisibility(View.VISIBLE);
            bar.setOnClickListener(this);
        }
        TextView title = view.findViewById(R.id.headerTitle);
        if (title != null) {
            title.setText(getText(R.string.create_class));
        }
        view.findViewById(R.id.group_add).setOnClickListener(this);
        groupName = view.findViewById(R.id.group_name);
        setInputFilter();
        groupRemarks = view.findViewById(R.id.group_remarks);
        // The counter shows the current length against 25, e.g. 7 characters shows "7/25"; it only
        // displays the count and does not limit input.
        final TextView remarksCount = view.findViewById(R.id.group_remarks_number);
        groupRemarks.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                remarksCount.setText(s.length() + "/25");
            }
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.group_add:
                // A name made only of spaces, tabs or line breaks counts as empty, since trim runs
                // first and line breaks are then removed.
                if (TextUtils.isEmpty(groupName.getText().toString().trim().replaceAll("\n", "").replaceAll("\r", "")))
                {
                    ToastUtil.showShort(getActivity(), R.string.group_err_no_name);
                    return;
                }
                // The name that is sent has its line breaks removed but is not trimmed, so leading
                // or trailing spaces are kept.
                String groupNameStr = groupName.getText().toString().replaceAll("\n", "").replaceAll("\r", "");
                String groupDescription = groupRemarks.getText().toString();

                // The date fragment reads these extras from its activity intent under its
                // GroupName_Extra and GroupDescription_Extra keys; request code 0 must match the
                // check in the listener below.
                fragmentContainer.build(context).
                        putExtra("no_title_bar", true).
                        putExtra("fragment_content_class", TCreateGroupDateFragment.class).
                        putExtra(TCreateGroupDateFragment.GroupName_Extra, groupNameStr).
                        putExtra(TCreateGroupDateFragment.GroupDescription_Extra, groupDescription).
                        startForResult(0);

                ((BaseActivity) getActivity()).setListener(new BaseActivity.listener() {
                    @Override
                    public void onActivityResultIn(int requestCode, int resultCode, Intent data) {
                        if (data == null)
                            return;
                        if (requestCode == 0)
                        {
                            if (data.getExtras().getBoolean("close")) {
                                getActivity().finish();
                            }
                        }

                    }
                });
                break;
            case cn.hxonline.yxt.R.id.rlBack:
                getActivity().finish();
                break;
        }

    }

    //添加过滤文字表情符号
    private void setInputFilter() {
        // Rejects the whole inserted chunk when any part of the source matches the pattern, so
        // pasting text that contains one emoji inserts nothing. Returning null accepts the input
        // unchanged. The matcher scans the whole source, not just start..end.
        InputFilter emojiFilter = new InputFilter() {
            Pattern emoji = Pattern.compile(
                    "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]",
                    Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                Matcher emojiMatcher = emoji.matcher(source);
                if (emojiMatcher.find()) {
                    return "";
                }
                return null;
            }
        };
        //表情过滤器
        InputFilter typeFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                int k = start;
                while (k < end) {
                    int type = Character.getType(source.charAt(k));
                    if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                        return "";
                    }
                    k++;
                }
                return null;
            }
        };
        // Replaces any filters already on the field, e.g. one created from an XML maxLength
        // attribute, with just these two, which run in order on each edit.
        InputFilter[] filters = {emojiFilter, typeFilter};
        groupName.setFilters(filters);

    }

    @Override
    public String getName() {
        return "新建班级";
    }
}
