/*
 * Shows the student settings screen and turns each row tap into an action. Most rows open
 * fragmentContainer with intent extras naming the screen to host. The cache row clears external
 * cache in place, and the logout row hands off to appLike. onResume refreshes the eye-protection
 * label from AppLike.EyeProtect each time the screen returns. A permission-guarded receiver shows
 * a toast when a log upload succeeds or fails, and it lives from onCreateView to onDestroyView.
 */
package com.briretix.student.lib.mine.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.briretix.student.lib.AppLike;
import com.briretix.student.lib.R;
import com.briretix.student.lib.base.BaseFragment;
import com.briretix.student.lib.global.fragmentContainer;
import com.briretix.student.lib.util.DataCleanManager;
import com.briretix.student.lib.util.ToastUtil;

import org.apache.log4j.Logger;

public class SettingStuFragment extends BaseFragment implements View.OnClickListener{

    Logger logger = Logger.getLogger(SettingStuFragment.class);
    Context mContext;
    BroadcastReceiver receiver;
    TextView tv_eye_protect_status;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.setting_stu_layout,container,false);
        // The hosting activity is cached before initBroadCast runs, because registration,
        // unregistration and the toasts all go through mContext.
        mContext=getActivity();
        initView(root);
        initBroadCast();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The status is read on every resume rather than once in onCreateView, so returning from
        // the eye-protection screen shows the new on/off value.
        int status = AppLike.EyeProtect.getOpen() ? R.string.general_open : R.string.general_close;
        tv_eye_protect_status.setText(getString(status));
    }

    public void initView(View root){

        root.findViewById(R.id.modify_rl).setOnClickListener(this);
        root.findViewById(R.id.clear_rl).setOnClickListener(this);
        root.findViewById(R.id.privacy_rl).setOnClickListener(this);
        root.findViewById(R.id.loginout_rl).setOnClickListener(this);
        root.findViewById(R.id.verison_rl).setOnClickListener(this);
        root.findViewById(R.id.eye_protect_rl).setOnClickListener(this);
        TextView tv_version = root.findViewById(R.id.version_tv);
        tv_version.setText("5.14.321");

        // onResume writes this label each time, and it is non-null there because onCreateView
        // always runs before onResume.
        tv_eye_protect_status = root.findViewById(R.id.tv_eye_protect_status);
    }

    @Override
    public void onClick(View v) {
        // One intent is built for every click, but only the navigation branches start it; the
        // cache and logout branches ignore it.
        Intent intent = new Intent(getActivity(), fragmentContainer.class);
        switch (v.getId()){
            case R.id.modify_rl:
                intent.putExtra("title", getString(R.string.modify_pwd));
                intent.putExtra("no_title_bar",true);
                // The string under fragment_content selects the hosted screen; this is the only
                // branch that also passes no_title_bar.
                intent.putExtra("fragment_content", "modify_pwd_student");
                startActivity(intent);
                break;
            case R.id.clear_rl:
                // The cache is cleared on the click thread, and the completion toast appears
                // straight after the call returns.
                DataCleanManager.cleanExternalCache(mContext);
                ToastUtil.showShort(mContext, R.string.clean_cache_over);
                break;
            case R.id.privacy_rl:
                intent.putExtra("title", getString(R.string.releated_privacy));
                intent.putExtra("fragment_content", "FRAGMENT_RELEATE_PRIVACY");
                startActivity(intent);
                break;
            case R.id.eye_protect_rl:
                intent.putExtra("title", getString(R.string.eye_protect));
                intent.putExtra("fragment_content", "eye_protect");
                startActivity(intent);
                break;
            case R.id.loginout_rl:
                appLike.loginOut(getActivity());
                break;
            case R.id.verison_rl:
                intent.putExtra("title", getString(R.string.version_info));
                intent.putExtra("fragment_content", "about");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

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
        // The permission argument limits delivery to broadcasters holding that permission, and a
        // null handler delivers onReceive on the main thread.
        mContext.registerReceiver(receiver, filter, "com.briretix.P_hx", null);
    }

    @Override
    public void onDestroyView() {
        // A new receiver is registered on every onCreateView, so skipping this would leak it and
        // stack duplicate receivers when the view is recreated.
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
        }
        super.onDestroyView();
    }

    private void toast(String str) {
        Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
    }
}
