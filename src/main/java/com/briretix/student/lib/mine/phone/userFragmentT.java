/*
 * A user settings screen that shows account fields, opens the related editing pages and keeps a
 * "new" marker on the ZYJ row. onCreate registers a receiver that shows the marker on the "action
 * show news zyj" broadcast, and onDestroy unregisters it. onCreateView wires the rows to onClick
 * and hides rows according to appLike flags and the OEM value. onResume rereads phone, email and
 * school from the current user. Most taps start fragmentContainer with a "fragment_content" key
 * naming the page, while the ZYJ row starts StudyCenterActivity and logout is passed to appLike.
 */
package com.briretix.student.lib.mine.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.briretix.student.lib.R;
import com.briretix.student.lib.api.RetrofitHelper;
import com.briretix.student.lib.api.request.BasicReq;
import com.briretix.student.lib.api.response.LoginResp;
import com.briretix.student.lib.base.BaseFragment;
import com.briretix.student.lib.global.fragmentContainer;
import com.briretix.student.lib.login.Login;
import com.briretix.student.lib.studycenter.StudyCenterActivity;
import com.briretix.util.BriretixProp;
import com.briretix.util.Version;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.apache.log4j.Logger;

public class userFragmentT extends BaseFragment implements View.OnClickListener{
    Logger logger = Logger.getLogger(userFragmentT.class);

    View view;
    TextView version;
    TextView phone;
    TextView email;
    TextView school;
    /**
     * The marker is shown by the broadcast or by the saved news flag, and hidden when the ZYJ row
     * is tapped.
     */
    View mVZyjNew;
    /**
     * Kept so that onDestroy can unregister the same receiver that onCreate registered.
     */
    BroadcastReceiver recv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here rather than in onCreateView ties the receiver to the fragment's
        // lifetime, not to each view it creates.
        initBroadCast();
    }

    @Override
    public void onDestroy() {
        // recv is set only by initBroadCast, so the null check covers a fragment destroyed before
        // onCreate finished.
        if(recv != null){
            getContext().unregisterReceiver(recv);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on every resume, so changes made on an editing page opened from here show on
        // return. A null user leaves the old text in place.
        LoginResp mine = appLike.getUser();
        if(mine != null) {
            phone.setText(mine.getMobile());
            email.setText(mine.getEmail());
            school.setText(mine.getSchool());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored in a field so the whole screen is reachable after creation.
        view = inflater.inflate(R.layout.fragment_user_t, container, false);
        // 设置页面内容
        view.findViewById(R.id.ll_modify_pwd).setOnClickListener(this);
        view.findViewById(R.id.ll_email).setOnClickListener(this);
        view.findViewById(R.id.ll_user_about).setOnClickListener(this);
        view.findViewById(R.id.ll__relected_privacy).setOnClickListener(this);
        view.findViewById(R.id.ll_my_week).setOnClickListener(this);
        view.findViewById(R.id.ll_class).setOnClickListener(this);
        view.findViewById(R.id.llWorkSet).setOnClickListener(this);
        view.findViewById(R.id.tv_logout).setOnClickListener(this);

        view.findViewById(R.id.ll_zyj).setOnClickListener(this);
        LinearLayout phoneLl = view.findViewById(R.id.ll_phone);
        // When the flag is off, the phone row is removed from the layout and never gets a click
        // listener.
        if (appLike.getShowPhoneT()){
            phoneLl.setOnClickListener(this);
        }else{
            phoneLl.setVisibility(View.GONE);
        }
        view.findViewById(R.id.ll_school).setOnClickListener(this);
        version = view.findViewById(R.id.tv_version);
        phone = view.findViewById(R.id.tv_phone);
        email = view.findViewById(R.id.tv_email);
        school = view.findViewById(R.id.tv_school);
        mVZyjNew = view.findViewById(R.id.v_zyj_new);
        version.setText(Version.getVersion(getActivity()));
        // Uses the same key as the broadcast action, so a news flag saved earlier shows the marker
        // without waiting for a broadcast.
        if(appLike.getShowNews("action show news zyj")){
            mVZyjNew.setVisibility(View.VISIBLE);
        }
        // A non-empty remote-login value swaps the arrow for a not-modifiable mark and removes the
        // listener, so tapping the password row does nothing.
        if(!TextUtils.isEmpty(appLike.getRemoteLogin())){
            view.findViewById(R.id.pwd_arrow).setVisibility(View.GONE);
            view.findViewById(R.id.pwd_no_modify).setVisibility(View.VISIBLE);
            view.findViewById(R.id.ll_modify_pwd).setOnClickListener(null);
        }
        // The ZYJ section is hidden when its flag is off, or when the OEM value equals "yangguan".
        if(!appLike.getShowZYJ() || BriretixProp.getOem().equals("yangguan")){
            view.findViewById(R.id.llShowZYJ).setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Creates the receiver and registers it on the host activity for the single news action.
     */
    private void initBroadCast(){
        recv = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // With the literal on the left, a null action fails the test instead of throwing.
                if("action show news zyj".equals(action)){
                    mVZyjNew.setVisibility(View.VISIBLE);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action show news zyj");
        // Only senders holding the com.briretix.P_hx permission reach this receiver. The null handler
        // makes onReceive run on the main thread, which the view change needs.
        getActivity().registerReceiver(recv, intentFilter,"com.briretix.P_hx",null);
    }

    @Override
    public void onClick(View v) {
        // The intent is built on every click, but only the cases that call startActivity use it;
        // logout and ZYJ ignore it.
        final Intent intent = new Intent(getActivity(), fragmentContainer.class);
        switch (v.getId()){
            // Each of these cases sets "fragment_content" to the page to open, and adds a title,
            // no_title_bar or both.
            case R.id.ll__relected_privacy:{
                intent.putExtra("title",getString(R.string.releated_privacy));
                intent.putExtra("fragment_content", "FRAGMENT_RELEATE_PRIVACY");
                startActivity(intent);
                break;
            }
            case R.id.ll_user_about:
                intent.putExtra("title",getString(R.string.about));
                intent.putExtra("fragment_content", "about");
                startActivity(intent);
                break;
            case R.id.ll_modify_pwd:
                intent.putExtra("fragment_content","modify_pwd");
                intent.putExtra("title",getString(R.string.modify_pwd));
                intent.putExtra("no_title_bar", true);
                startActivity(intent);
                break;
            case R.id.ll_email:
                intent.putExtra("fragment_content","modify_email");
                intent.putExtra("title",getString(R.string.user_complete));
                startActivity(intent);
                break;
            // Reached only when getShowPhoneT was true in onCreateView, since otherwise the row
            // has no listener.
            case R.id.ll_phone:
                intent.putExtra("fragment_content","modify_phone");
                intent.putExtra("no_title_bar", true);
                startActivity(intent);
                break;
            case R.id.ll_school:
                intent.putExtra("fragment_content","modify_school");
                intent.putExtra("title",getString(R.string.school_info));
                startActivity(intent);
                break;
            case R.id.tv_logout:
                showLogoutDialog();
                break;
            case R.id.ll_zyj:
                // The marker is cleared before the study center opens, so it stays hidden on
                // return unless it is shown again.
                mVZyjNew.setVisibility(View.GONE);
                gotoZyj();
                break;
            case R.id.ll_my_week:
                intent.putExtra("no_title_bar",true);
                intent.putExtra("fragment_content","my_week_paper");
                startActivity(intent);
                break;
            case R.id.ll_class:
                intent.putExtra("fragment_content","my_class");
                intent.putExtra("title",getString(R.string.nb_student_new));
                startActivity(intent);
                break;
            case R.id.llWorkSet:
                intent.putExtra("fragment_content", "work_set");
                intent.putExtra("no_title_bar", true);
                startActivity(intent);
                break;
        }

    }

    /**
     * Opens StudyCenterActivity on the CLASS_ZYJ page with the title bar shown and supportZyj set.
     */
    private void gotoZyj(){
        Intent intent = new Intent(getContext(),StudyCenterActivity.class);
        intent.putExtra("fragment_content","CLASS_ZYJ");
        intent.putExtra("no_title_bar",false);
        intent.putExtra("supportZyj",true);
        getContext().startActivity(intent);
    }

    /**
     * Despite its name, this builds no dialog and hands logout directly to appLike.loginOut with
     * the host activity.
     */
    private void showLogoutDialog(){
        appLike.loginOut(getActivity());
    }

    /**
     * Sends an unbind request. On any response it clears the stored password hash and login data,
     * sets the last org id to -1, opens Login and finishes the activity. Errors are ignored, so
     * the user stays on this screen.
     */
    private void unBindDevice(){
        BasicReq bReq = new BasicReq();
        RetrofitHelper.getService().unBindDevice(bReq).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))).
                subscribe(
                        resp -> {
                            appLike.setPwdMd5("");
                            appLike.setLastLoginOrgid(-1);
                            appLike.clearLoginData();

                            startActivity(new Intent(getActivity(), Login.class));
                            getActivity().finish();

                        },
                        t -> {
                        }
                );
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
