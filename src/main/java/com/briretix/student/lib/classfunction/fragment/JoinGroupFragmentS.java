/*
 * Lets a student type a class code, checks it as they type, and then joins that class. Each edit
 * that leaves 8 or more trimmed characters starts an acquireGroupCode lookup through Retrofit and
 * RxJava, bound to the fragment's lifecycle by AutoDispose. A result enables the OK button, and an
 * error disables it with a message picked by error code. Pressing OK sends the filtered code
 * through DataService.joinGroup. The outcome comes back as a broadcast to the receiver registered
 * in onCreate, which closes the activity on code 0.
 */
package com.briretix.student.lib.classfunction.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.briretix.student.lib.R;
import com.briretix.student.lib.api.RetrofitHelper;
import com.briretix.student.lib.api.request.GroupCodeReq;
import com.briretix.student.lib.api.response.ErrorResp;
import com.briretix.student.lib.api.response.GroupCodeResp;
import com.briretix.student.lib.base.BaseFragment;
import com.briretix.student.lib.service.DataService;
import com.briretix.student.lib.service.HttpResp;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.apache.log4j.Logger;

public class JoinGroupFragmentS extends BaseFragment implements View.OnClickListener {

  EditText groupCode;
  TextView invalid;

  Logger logger = Logger.getLogger(JoinGroupFragmentS.class);
  BroadcastReceiver recv;
  Context context;
  /**
   * The root from onCreateView. The receiver and lookup callbacks reach the OK button through it,
   * so they rely on the view having been created.
   */
  View view;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    context = getActivity();

    recv = new BroadcastReceiver() {

      @Override
      public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A "join group" broadcast carries an HttpResp. Code 0 finishes the host activity, and any
        // other code goes through invalidCode for its message.
        if ("join group".equals(action)) {
          HttpResp resp = (HttpResp) intent.getSerializableExtra("data");
          if (resp.getCode() == 0) {
            getActivity().finish();
          } else {
            invalidCode(resp.getCode());
          }
        } else if ("get group by code fail".equals(action) || "join group fail"
            .equals(action)) {
          // On either failure action, the OK button loses its listener and gets the disabled
          // background.
          invalid.setText(R.string.my_class_join_key_invalid);
          view.findViewById(R.id.ok).setOnClickListener(null);
          view.findViewById(R.id.ok).setBackgroundResource(R.drawable.bt_bg_user_info_d);
        }
      }
    };
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("get group by code");
    intentFilter.addAction("join group");
    intentFilter.addAction("get group by code fail");
    intentFilter.addAction("join group fail");
    // Registered on the activity, so it must be unregistered on the activity too, as onDestroy
    // does.
    getActivity().registerReceiver(recv, intentFilter, "com.briretix.P_hx", null);
  }

  /**
   * Trims the group and teacher names, using "" when either is empty. They fill group_code_succ
   * with the teacher first and the group second. Attaching this fragment as the listener is what
   * enables OK.
   */
  private void validCode(GroupCodeResp group) {
    invalid.setTextColor(getContext().getColor(R.color.tagColorSimilar));
    String groupName = "";
    String teacherName = "";
    if (!TextUtils.isEmpty(group.getGroupName())) {
      groupName = group.getGroupName().trim();
    }
    if (!TextUtils.isEmpty(group.getTeacherName())) {
      teacherName = group.getTeacherName().trim();
    }
  invalid.setText(getString(R.string.group_code_succ, teacherName, groupName));
    invalid.setVisibility(View.VISIBLE);
    view.findViewById(R.id.ok).setBackgroundResource(R.drawable.bg_radius_4dp_primary);
    view.findViewById(R.id.ok).setOnClickListener(this);
  }

  private void invalidCode(int code) {
    invalid.setTextColor(Color.rgb(245, 51, 51));
    invalid.setVisibility(View.VISIBLE);
    // 2103 and 2105 get their own messages. Every other code, including the -1 from errors that
    // are not ErrorResp, gets the generic invalid-key text.
    switch (code) {
      case 2103:
        invalid.setText(R.string.class_not_support);
        break;
      case 2105:
        invalid.setText(R.string.other_school_code);
        break;
      default:
        invalid.setText(R.string.my_class_join_key_invalid);
    }
    // Removing the listener makes OK do nothing until a later lookup succeeds.
    view.findViewById(R.id.ok).setOnClickListener(null);
    view.findViewById(R.id.ok).setBackgroundResource(R.drawable.bt_bg_user_info_d);
  }

  @Override
  public void onDestroy() {
    // getActivity() is still attached during onDestroy, so the receiver is unregistered from the
    // same activity it was registered on.
    if (recv != null) {
      getActivity().unregisterReceiver(recv);
    }
    super.onDestroy();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    view = inflater.inflate(R.layout.fragment_join_group, container, false);
    view.findViewById(R.id.back).setOnClickListener(this);
    invalid = view.findViewById(R.id.invalid);
    groupCode = view.findViewById(R.id.group_code);
    // setFilters replaces any filters already on the field. Upper-casing runs first, then the
    // 11-character cap, then the letter-and-digit whitelist.
    InputFilter[] filters = new InputFilter[3];
    filters[0] = new InputFilter.AllCaps(); // 字母大写filter
    filters[1] = new InputFilter.LengthFilter(11); // 长度filter
    filters[2] = DigitsKeyListener
        .getInstance("1234567890qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM");
    groupCode.setFilters(filters);
    groupCode.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        String codeStr = groupCode.getText().toString().trim();
        // Every edit that leaves 8 to 11 characters starts its own lookup, so typing up to 11
        // characters fires four lookups. Shorter text hides the message and disables OK.
        if(codeStr.length() >= 8){
          loadGroupCodeInfo(codeStr);
        }else {
          invalid.setVisibility(View.GONE);
          view.findViewById(R.id.ok).setBackgroundResource(R.drawable.bt_bg_user_info_d);
          view.findViewById(R.id.ok).setOnClickListener(null);
        }
      }
    });

    return view;
  }

  private void loadGroupCodeInfo(String code) {
    if (TextUtils.isEmpty(code)) {
      return;
    }
    GroupCodeReq req = new GroupCodeReq(code);
    RetrofitHelper.getService()
        .acquireGroupCode(req)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
        .subscribe(new Observer<GroupCodeResp>() {
          @Override
          public void onSubscribe(Disposable d) {
          }

          @Override
          public void onNext(GroupCodeResp resp) {
            validCode(resp);
          }

          @Override
          public void onError(Throwable e) {
            // Errors that are not ErrorResp, such as transport failures, keep -1 and fall to the
            // generic message.
            int code = -1;
            if (e instanceof ErrorResp) {
              code = ((ErrorResp) e).getCode();
            }
            invalidCode(code);
          }

          @Override
          public void onComplete() {

          }
        });

  }



  @Override
  public void onClick(View v) {

    switch (v.getId()) {
      case R.id.back:
        getActivity().finish();
        break;
      case R.id.ok:
        // The code is cleaned before it is sent, so only uppercase letters and digits reach
        // joinGroup.
        String code = handleString(groupCode.getText().toString());
        DataService.getService().joinGroup(appLike.getToken(), code);
        break;
    }
  }

  /**
   * Returns "" for "", " ", "null" and "NULL". Otherwise it keeps only ASCII uppercase letters and
   * digits. For example, "ab-12 C" gives "12C", because lowercase letters, the dash and the space
   * are all dropped.
   */
  private String handleString(String s) { //删除特殊字符
    StringBuilder sb = new StringBuilder();
    if (s.equals("") || s.equals(" ") || s.equals("null") || s.equals("NULL")) {
      return "";
    } else {
      char[] ch = s.toCharArray();
      for (int i = 0; i < ch.length; i++) {
        if (ch[i] >= 'A' && ch[i] <= 'Z' || ch[i] >= '0' && ch[i] <= '9') {
          sb.append(ch[i]);
        }
      }
    }
    return sb.toString();
  }

  @Override
  public String getName() {
    return "加入班级";
  }
}
