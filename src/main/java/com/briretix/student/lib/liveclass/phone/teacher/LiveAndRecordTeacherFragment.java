/*
 * Hosts a teacher's class screen with two tabs, a live class list and a history list, each a child
 * fragment placed in rl_container_live. onCreateView reads the history-disable flag before
 * initView so that the history tab can be hidden. It then creates the live list at once and
 * registers a broadcast receiver. The history list is created only on the first switch to it. Tab
 * taps and the receiver's actions both go through toLiveClass and toHistoryClass, which keep the
 * tab indicators, text colours and fragment visibility in step.
 */
package com.briretix.student.lib.liveclass.phone.teacher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.briretix.student.lib.R;
import com.briretix.student.lib.base.BaseFragment;
import com.briretix.student.lib.global.fragmentContainer;
import com.briretix.student.lib.liveclass.pad.tearcher.BuildClassOperation;
import com.briretix.student.lib.liveclass.pad.tearcher.MyLiveDataBus;
import com.briretix.student.lib.liveclass.phone.teacher.view.TeacherLiveclassMorePopupWindow;

public class LiveAndRecordTeacherFragment extends BaseFragment implements View.OnClickListener {
    ImageView ivMore;
    LinearLayout ll_liveclass,ll_record;
    PhoneLiveClassListFragment liveClassFragment;
    PhoneHistoryClassListFragment recordFragment;
    View view_liveclass,view_record;
    TextView liveclassTv,recordTv;
    /**
     * When true, the history tab is hidden and broadcast requests to open history are ignored.
     */
    boolean isDisableHistory;// 是否禁用课程视频回放
    Context mContext;
    private BroadcastReceiver receiver;
    /**
     * These two action strings are the only actions the receiver's filter accepts.
     */
    public static final String TEACHER_CLASS_LABEL = "teacher_class_label";
    public static final String BUILD_CLASS_SUCCEED = "build_class_succeed";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_teacher_liverecord_phone,container,false);
        // mContext must be set here, before initReceiver registers with it. onDestroyView later
        // unregisters through the same context.
        mContext=getActivity();
        isDisableHistory=appLike.getDisableRecordT();
        initView(view);
        initLive();
        initReceiver();
        return view;
    }

    private void initReceiver(){
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // A "label" extra of "liveclass" opens the live tab. Any other value, including a
                // missing one, opens history unless history is disabled.
                if (TEACHER_CLASS_LABEL.equals(action)){
                    String label = intent.getStringExtra("label");
                    if (TextUtils.equals(label,"liveclass")){
                        //若点列表返回至直播课程列表
                        toLiveClass();
                    }else if (!isDisableHistory){
                        toHistoryClass();
                    }
                }else if (BUILD_CLASS_SUCCEED.equals(action)){
                    // After a class is built, the live tab is brought forward and a value is
                    // posted on the "refreshList" channel.
                    toLiveClass();
                    MyLiveDataBus.get().with("refreshList").setValue("xxx");
                }

            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(TEACHER_CLASS_LABEL);
        filter.addAction(BUILD_CLASS_SUCCEED);
        // Only senders holding the "com.briretix.P_hx" permission can reach this receiver. It is
        // registered here and unregistered in onDestroyView, so the two must stay paired.
        mContext.registerReceiver(receiver,filter,"com.briretix.P_hx",null);
    }

    /**
     * isDisableHistory must already be read, because it decides whether the history tab is shown
     * at all.
     */
    private void initView(View view){
        ivMore=view.findViewById(R.id.ivMore);
        ivMore.setOnClickListener(this);

        liveclassTv=view.findViewById(R.id.tvLiveClass);
        recordTv=view.findViewById(R.id.tvRecordClass);
        ll_liveclass=view.findViewById(R.id.llLiveClass);
        ll_record=view.findViewById(R.id.llRecordClass);
        view_liveclass=view.findViewById(R.id.liveclass_tab);
        view_record=view.findViewById(R.id.record_tab);
        ll_liveclass.setOnClickListener(this);
        ll_record.setOnClickListener(this);
        if(isDisableHistory){
            ll_record.setVisibility(View.GONE);
        }
    }

    /**
     * Removes any fragment already tagged "recordFragmentTag", so only the new instance is
     * attached. Nested child fragments need API 17 (JELLY_BEAN_MR1); below that the enclosing
     * fragment manager is used. The steps are separate transactions committed in order, and
     * commitAllowingStateLoss lets them run even after state is saved.
     */
    private void initRecord(){
        recordFragment=new PhoneHistoryClassListFragment();
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){
            Fragment fragment = getChildFragmentManager().findFragmentByTag("recordFragmentTag");
            if (fragment != null) {
                getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
            getChildFragmentManager().beginTransaction().add(R.id.rl_container_live,recordFragment,"recordFragmentTag").commitAllowingStateLoss();
            getChildFragmentManager().beginTransaction().show(recordFragment).commitAllowingStateLoss();
        }else {
            Fragment fragment = getFragmentManager().findFragmentByTag("recordFragmentTag");
            if (fragment != null) {
                getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
            getFragmentManager().beginTransaction().add(R.id.rl_container_live,recordFragment,"recordFragmentTag").commitAllowingStateLoss();
            getFragmentManager().beginTransaction().show(recordFragment).commitAllowingStateLoss();
        }

    }
    /**
     * Mirrors initRecord for the live list. It is called from onCreateView, and again by
     * toLiveClass only if the field is null.
     */
    private void initLive(){
        liveClassFragment=new PhoneLiveClassListFragment();
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){
            Fragment fragment = getChildFragmentManager().findFragmentByTag("liveClassFragmentTag");
            if (fragment != null) {
                getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
            getChildFragmentManager().beginTransaction().add(R.id.rl_container_live,liveClassFragment,"liveClassFragmentTag").commitAllowingStateLoss();
            getChildFragmentManager().beginTransaction().show(liveClassFragment).commitAllowingStateLoss();
            // A history list kept or restored with a rebuilt view goes behind the new live list.
            Fragment record = getChildFragmentManager().findFragmentByTag("recordFragmentTag");
            if (record != null) {
                getChildFragmentManager().beginTransaction().hide(record).commitAllowingStateLoss();
            }
        }else {
            Fragment fragment = getFragmentManager().findFragmentByTag("liveClassFragmentTag");
            if (fragment != null) {
                getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
            getFragmentManager().beginTransaction().add(R.id.rl_container_live,liveClassFragment,"liveClassFragmentTag").commitAllowingStateLoss();
            getFragmentManager().beginTransaction().show(liveClassFragment).commitAllowingStateLoss();
            Fragment record = getFragmentManager().findFragmentByTag("recordFragmentTag");
            if (record != null) {
                getFragmentManager().beginTransaction().hide(record).commitAllowingStateLoss();
            }
        }

    }

    /**
     * The popup gets the canBuildClass result and calls back into buildClass or schedule. The
     * schedule screen is a fragmentContainer opened with the "my_schedule" content key and a
     * localized title.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivMore:
                new TeacherLiveclassMorePopupWindow(mContext, BuildClassOperation.Companion.canBuildClass(), new TeacherLiveclassMorePopupWindow.Operation() {
                    @Override
                    public void buildClass() {
                        Intent intent = new Intent(getActivity(), PhoneBuildClassActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void schedule() {
                        Intent intent = new Intent(getActivity(), fragmentContainer.class);
                        intent.putExtra("fragment_content", "my_schedule");
                        intent.putExtra("title", LiveAndRecordTeacherFragment.this.getString(R.string.my_course_schedule));
                        startActivity(intent);
                    }
                }).showLocation(ivMore);
                break;
            case R.id.llLiveClass:
                toLiveClass();
                break;
            case R.id.llRecordClass:
                toHistoryClass();
                break;
        }

    }

    @Override
    public void onDestroyView() {
        // Unregistering before super.onDestroyView means broadcasts stop reaching this fragment
        // once its views are gone.
        if (receiver!=null){
            mContext.unregisterReceiver(receiver);
        }
        super.onDestroyView();
    }

    /**
     * Creates the live list only if it is missing, and switches the indicator and colours only
     * when the live tab is not already marked. Fragments are swapped only while the history list
     * is present and visible.
     */
    private void toLiveClass(){
        if (liveClassFragment == null) {
            initLive();
        }
        if (view_liveclass.getVisibility()!=View.VISIBLE){
            view_record.setVisibility(View.INVISIBLE);
            view_liveclass.setVisibility(View.VISIBLE);
            liveclassTv.setTextColor(Color.parseColor("#303133"));
            recordTv.setTextColor(Color.parseColor("#cc909399"));
        }
        if (recordFragment != null && !recordFragment.isHidden()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                getChildFragmentManager().beginTransaction().hide(recordFragment).commitAllowingStateLoss();
                getChildFragmentManager().beginTransaction().show(liveClassFragment).commitAllowingStateLoss();
            } else {
                getFragmentManager().beginTransaction().hide(recordFragment).commitAllowingStateLoss();
                getFragmentManager().beginTransaction().show(liveClassFragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Hides the live list first, then creates the history list on first use. initRecord both adds
     * and shows it, so the later isHidden check covers only a list that was hidden before.
     */
    private void toHistoryClass(){
        if (view_record.getVisibility()!=View.VISIBLE){
            view_record.setVisibility(View.VISIBLE);
            view_liveclass.setVisibility(View.INVISIBLE);
            recordTv.setTextColor(Color.parseColor("#303133"));
            liveclassTv.setTextColor(Color.parseColor("#cc909399"));
        }
        if (liveClassFragment != null && !liveClassFragment.isHidden()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                getChildFragmentManager().beginTransaction().hide(liveClassFragment).commitAllowingStateLoss();
            } else {
                getFragmentManager().beginTransaction().hide(liveClassFragment).commitAllowingStateLoss();
            }
        }
        if (recordFragment == null) {
            initRecord();
        }
        if (recordFragment.isHidden()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                getChildFragmentManager().beginTransaction().show(recordFragment).commitAllowingStateLoss();
            } else {
                getFragmentManager().beginTransaction().show(recordFragment).commitAllowingStateLoss();
            }
        }
    }
}
