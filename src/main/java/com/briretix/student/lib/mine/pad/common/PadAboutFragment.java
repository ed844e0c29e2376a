/*
 * Shows the pad about screen: version text, a role-dependent tip, a back row and a button that
 * uploads logs. onCreateView sets mContext first, then wires the views and registers the receiver.
 * The receiver turns upload-result broadcasts into toasts and is unregistered in onDestroyView.
 * Upload taps are debounced with clickTime.
 */
package com.briretix.student.lib.mine.pad.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briretix.student.lib.R;
import com.briretix.student.lib.base.BaseFragment;
import com.briretix.student.lib.mine.BackInter;
import com.briretix.student.lib.service.DataService;
import com.briretix.util.BriretixProp;

public class PadAboutFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout rlBack;
    private TextView tvTip;
    private TextView tvVersion;
    private TextView tvUpload;

    /**
     * Time of the last accepted upload tap; starting at 0 lets the first tap through.
     */
    private long clickTime = 0;
    /**
     * Null when the fragment is built with the no-argument constructor, in which case the back row
     * does nothing.
     */
    private BackInter backInter;

    public PadAboutFragment() {}

    public PadAboutFragment(BackInter backInter) {
        this.backInter = backInter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pad_about_fragment, container, false);
        // mContext must be set before initView and initBroadCast, which both read it.
        mContext = getActivity();
        initView(view);
        initBroadCast();
        return view;
    }

    private void initView(View view) {
        rlBack = view.findViewById(R.id.rlBack);
        rlBack.setOnClickListener(this);
        tvTip = view.findViewById(R.id.tvTip);
        tvVersion = view.findViewById(R.id.tvVersion);
        tvUpload = view.findViewById(R.id.tvUpload);
        tvVersion.setText(mContext.getResources().getString(R.string.version_code) + " " + BriretixProp.getApp_ver());
        tvUpload.setOnClickListener(this);
        // appLike.isStudent() picks study_easy, otherwise teaching_easy is shown.
        tvTip.setText(appLike.isStudent() ? R.string.study_easy : R.string.teaching_easy);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rlBack) {
            if (backInter != null)
                backInter.back();
        } else if (id == R.id.tvUpload) {
            long current = System.currentTimeMillis();
            // Taps within 1000 ms of the last accepted one are dropped, including a tap at exactly
            // 1000 ms. A tap at 0 and another at 800 ms uploads once; a third tap at 1200 ms
            // uploads again.
            if (current - clickTime <= 1000) {
                return;
            }
            clickTime = current;
            DataService.getService().uploadLog(getActivity(), appLike.getToken(), true);
        }
    }

    BroadcastReceiver receiver;

    /**
     * 注册上传日志结果的广播监听
     */
    public void initBroadCast() {
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("upload log succ".equals(action)) {
                    toast(mContext.getResources().getString(R.string.upload_log_success));
                } else if ("upload log error".equals(action)) {
                    toast(mContext.getResources().getString(R.string.upload_log_fail));
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("upload log succ");
        filter.addAction("upload log error");
        // Only senders holding the "com.briretix.P_hx" permission can deliver the upload result.
        mContext.registerReceiver(receiver, filter, "com.briretix.P_hx", null);
    }

    @Override
    public void onDestroyView() {
        // The receiver is registered in onCreateView, so each created view registers one receiver
        // and each destroyed view unregisters it.
        if (receiver != null)
            mContext.unregisterReceiver(receiver);

        super.onDestroyView();
    }

    /**
     * 显示消息
     */
    private void toast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }
}
