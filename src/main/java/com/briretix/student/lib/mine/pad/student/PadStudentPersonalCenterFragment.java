/*
 * Builds the student personal-center screen for tablets: a header with avatar, name, login name,
 * star score and logout, plus a side menu of rows that swap child screens in rl_container. A menu
 * tap clears every row's selected state, selects the tapped row and replaces the child fragment,
 * while the score row instead adds an overlay on rl_student_container. onResume asks DataService
 * for user info, and the answer arrives as a broadcast to the receiver registered in onCreateView
 * and unregistered in onDestroyView. Avatar changes come either from the head popup's path
 * callback or from a gallery pick and upload, and both end by saving the URL, reloading the image
 * and broadcasting "change_head".
 */
package com.briretix.student.lib.mine.pad.student;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.briretix.student.lib.AppLike;
import com.briretix.student.lib.R;
import com.briretix.student.lib.app.SSActivity;
import com.briretix.student.lib.base.BaseActivity;
import com.briretix.student.lib.base.BaseFragment;
import com.briretix.student.lib.global.ThemeManager;
import com.briretix.student.lib.liveclass.pad.tearcher.live.TimeTableFragement;
import com.briretix.student.lib.mine.SMyOrderFragment;
import com.briretix.student.lib.mine.UpdateMessageSucceed;
import com.briretix.student.lib.mine.WeekPaperFragment;
import com.briretix.student.lib.mine.pad.common.PadSelectHeadPopupwindow;
import com.briretix.student.lib.mine.pad.common.PadSettingFragment;
import com.briretix.student.lib.mine.pad.common.UpdateNormalHeadIconUtil;
import com.briretix.student.lib.mine.pad.student.business.PadScoreCreditFragment;
import com.briretix.student.lib.mine.pad.student.business.coupon.PadStudentMyCouponFragment;
import com.briretix.student.lib.mine.pad.student.business.info.PadStudentMyMessageFragment;
import com.briretix.student.lib.mine.pad.student.business.mycollection.PadMyCollectionFragment;
import com.briretix.student.lib.mine.pad.student.business.myfocus.PadMyFocusFragment;
import com.briretix.student.lib.mine.pad.student.business.teachershare.PadTeacherShareFragment;
import com.briretix.student.lib.model.UserInfoStuEntity;
import com.briretix.student.lib.service.DataService;
import com.briretix.student.lib.util.ImageUtil;
import com.briretix.student.lib.util.Res;
import com.briretix.student.lib.util.ToastUtil;
import com.briretix.student.lib.util.UpLoadHeadUtils;
import com.briretix.student.lib.view.CircleImage;
import com.briretix.student.lib.view.MyToast;
import com.briretix.util.BriretixProp;

import java.io.File;
import java.util.List;

import net.soulwolf.image.picturelib.PictureFrom;
import net.soulwolf.image.picturelib.PictureProcess;
import net.soulwolf.image.picturelib.exception.CameraOpenException;
import net.soulwolf.image.picturelib.listener.OnPicturePickListener;

import org.json.JSONException;
import org.json.JSONObject;

public class PadStudentPersonalCenterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Each menu row's selected state both highlights it and is checked in onClick to skip
     * reopening the screen already shown.
     */
    private RelativeLayout rlWeeklyReporter;

    private RelativeLayout rlSchedule;

    private RelativeLayout rlSetting;

    private RelativeLayout rlInfo;

    private RelativeLayout rlMyOrder;

    private RelativeLayout rlMyCoupon;

    private RelativeLayout rlMyCollection;

    private RelativeLayout rlMyFocus;

    private RelativeLayout rlTeacherShare;
    private RelativeLayout rlSuanshu;
    private RelativeLayout rlStar;

    /**
     * Hosts the child screens, and its laid-out width is also copied into appLike.myWidth.
     */
    private RelativeLayout rl_container;
    private CircleImage ivHead;
    private TextView   tvStudentName;
    private TextView   tvStudentLoginName;
    private TextView   tvLogout;
    /**
     * Kept so onDestroyView can unregister the same instance that initBroadCast registered.
     */
    private BroadcastReceiver receiver;
    /**
     * Holds the current score overlay so its close callback can remove that instance.
     */
    PadScoreCreditFragment scoreCreditFragment;
    private TextView starCount; //积分

    @Override
    public String getName() {
        return "我的";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext is set before initView, initPicProcess and initBroadCast, because updateHead,
        // the picture setup and receiver registration all use it.
        View v = inflater.inflate(R.layout.layout_pad_personalcenter_student, container, false);
        mContext = getActivity();
        initView(v);
        initPicProcess();
        initBroadCast();
        return v;
    }

    private void initView(View v) {
        rl_container = v.findViewById(R.id.rl_container);
        // The width is read in a posted runnable because the view has no size until its first
        // layout pass has finished.
        rl_container.post(() -> appLike.myWidth = rl_container.getWidth());
        ivHead = v.findViewById(R.id.ivHead);
        tvStudentName = v.findViewById(R.id.tvStudentName);
        tvStudentLoginName = v.findViewById(R.id.tvStudentLoginName);
        tvLogout = v.findViewById(R.id.tvLogout);

        rlWeeklyReporter = v.findViewById(R.id.rlWeeklyReporter);
        rlSchedule = v.findViewById(R.id.rlSchedule);
        rlSetting = v.findViewById(R.id.rlSetting);
        rlInfo = v.findViewById(R.id.rlInfo);
        rlMyOrder = v.findViewById(R.id.rlMyOrder);
        rlMyCoupon = v.findViewById(R.id.rlMyCoupon);
        rlMyCollection = v.findViewById(R.id.rlMyCollection);
        rlMyFocus = v.findViewById(R.id.rlMyFocus);
        rlTeacherShare = v.findViewById(R.id.rlTeacherShare);
        rlSuanshu = v.findViewById(R.id.rlSuanshu);
        rlStar = v.findViewById(R.id.rlStar);
        starCount = v.findViewById(R.id.starCount);

        rlStar.setOnClickListener(this);
        tvStudentName.setText(appLike.getName());
        tvStudentLoginName.setText(appLike.getUserLoginName());
        // The stored avatar path is turned into a loadable URL by Res.getRealImgUrl before
        // loading.
        updateHead(Res.getRealImgUrl(appLike.getAvatarUrl()));

        ivHead.setOnClickListener(this);
        tvLogout.setOnClickListener(this);
        rlWeeklyReporter.setOnClickListener(this);
        rlSchedule.setOnClickListener(this);
        rlInfo.setOnClickListener(this);
        rlSetting.setOnClickListener(this);
        rlMyOrder.setOnClickListener(this);
        rlMyCoupon.setOnClickListener(this);
        rlMyCollection.setOnClickListener(this);
        rlMyFocus.setOnClickListener(this);
        rlTeacherShare.setOnClickListener(this);
        rlSuanshu.setOnClickListener(this);

        // Starts with the weekly report row selected and its screen shown, matching the state that
        // onClick checks.
        rlWeeklyReporter.setSelected(true);
//       周报告
        toWeekPaper();
        if (!appLike.isShowSS()){
            rlSuanshu.setVisibility(View.GONE);
        }

        // The order, coupon and focus rows are hidden when the mall is disabled or the OEM value
        // equals "yangguan". Because equals is called on it, getOem's result must not be null.
        if (!appLike.isEnableMall() || BriretixProp.getOem().equals("yangguan")) {
            rlMyOrder.setVisibility(View.GONE);
            rlMyCoupon.setVisibility(View.GONE);
            rlMyFocus.setVisibility(View.GONE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume requests fresh user info. The result is not returned here but delivered as a
        // "get_user_info" or "get_user_info_fail" broadcast handled by the receiver from
        // initBroadCast. Meanwhile the name is refreshed from the stored user, and an empty name
        // keeps the old text and only logs.
        DataService.getService().getUserInfo(AppLike.getAppLike().getToken(),appLike.getBriretixUserId(),"student");
        String name = appLike.getName();
        if(!TextUtils.isEmpty(name)) {
            tvStudentName.setText(name);
        } else {
            logger.debug("name is null");
        }
    }


    @Override
    public void onClick(View v) {
        // Menu row cases act only when the row is not already selected, so tapping the current row
        // does not rebuild its fragment. Otherwise they clear all rows, select the tapped one and
        // swap the child screen.
        switch (v.getId()) {
            case R.id.ivHead:
                // The popup offers two routes. headPath passes a ready path straight to
                // UpdateNormalHeadIconUtil, while selectAblum starts a single, clipped gallery
                // pick whose result goes to mPicturePickListener.
                new PadSelectHeadPopupwindow(mContext, new PadSelectHeadPopupwindow.Operation(){

                    @Override
                    public void headPath(final String path) {
                        UpdateNormalHeadIconUtil.updateHead(path, new UpdateNormalHeadIconUtil.UpdateResult() {
                            @Override
                            public void succeed() {
                                final String realImgUrl = Res.getRealImgUrl(path);
                                // The raw path is saved on the user, while the converted URL goes
                                // to the image view and the broadcast. The view is reloaded only
                                // while the fragment is attached, since this callback can arrive
                                // after it has left its activity.
                                saveHeaderUrl(path);
                                if (getActivity() != null) updateHead(realImgUrl);
                                // Other receivers get the new image URL under the "newHead" extra.
                                Intent intent = new Intent("change_head");
                                intent.putExtra("newHead", realImgUrl);
                                mContext.sendBroadcast(intent);
                                ToastUtil.showShort(mContext, R.string.update_succ);
                            }

                            @Override
                            public void failed() {
                                ToastUtil.showShort(mContext, R.string.update_err);
                            }
                        });
                    }

                    @Override
                    public void selectAblum(){
                        mPictureProcess.setPictureFrom(PictureFrom.GALLERY);
                        mPictureProcess.setClip(true);
                        mPictureProcess.setMaxPictureCount(1);
                        mPictureProcess.execute(mPicturePickListener);
                    }

                }).showLocation(ivHead);

                break;

            case R.id.rlInfo:
                if(!rlInfo.isSelected()) {
                    unSelectedAll();
                    rlInfo.setSelected(true);

                    toMyMessage();
                }
                break;

            case R.id.rlMyCollection:
                if(!rlMyCollection.isSelected()) {
                    unSelectedAll();
                    rlMyCollection.setSelected(true);

                    toMyCollection();
                }
                break;

            case R.id.rlMyCoupon:
                if(!rlMyCoupon.isSelected()) {
                    unSelectedAll();
                    rlMyCoupon.setSelected(true);

                    toMyCoupon();
                }
                break;

            case R.id.rlMyFocus:
                if(!rlMyFocus.isSelected()) {
                    unSelectedAll();
                    rlMyFocus.setSelected(true);

                    toMyFocus();
                }
                break;

            case R.id.rlMyOrder:
                if(!rlMyOrder.isSelected()) {
                    unSelectedAll();
                    rlMyOrder.setSelected(true);

                    toMyOrder();
                }
                break;

            case R.id.rlSchedule:
                if(!rlSchedule.isSelected()) {
                    unSelectedAll();
                    rlSchedule.setSelected(true);

                    toSchedule();
                }
                break;

            case R.id.rlSetting:
                if(!rlSetting.isSelected()) {
                    unSelectedAll();
                    rlSetting.setSelected(true);

                    toSetting();
                }
                break;

            case R.id.rlStar:
                // The score row has no selected state and leaves the other rows as they are. It
                // opens an overlay above the current child screen.
                toScore();
                break;

            case R.id.rlSuanshu:
                // Highlights are cleared before the debounce check, so even an ignored tap leaves
                // no row selected. Taps within 1500 ms of the last accepted one are dropped, and
                // clickTime only moves on accepted taps. For example, a tap accepted at 10000 ms
                // blocks one at 11000 ms (1000 < 1500) but not one at 11600 ms (1600). This row
                // starts an activity rather than a child fragment.
                unSelectedAll();
                long currentTime = System.currentTimeMillis();
                if ((currentTime-clickTime < 1500)) {
                    return;
                }
                clickTime = currentTime;
                toSuanshu();
                break;

            case R.id.rlTeacherShare:
                if(!rlTeacherShare.isSelected()) {
                    unSelectedAll();
                    rlTeacherShare.setSelected(true);

                    toTeacherShare();
                }
                break;

            case R.id.rlWeeklyReporter:
                if(!rlWeeklyReporter.isSelected()) {
                    unSelectedAll();
                    rlWeeklyReporter.setSelected(true);

                    toWeekPaper();
                }
                break;

            case R.id.tvLogout:
                appLike.loginOut(getActivity());
                break;
        }
    }

    /**
     * Clears every menu row that takes part in selection; rlStar is never selected, so it is not
     * listed.
     */
    private void unSelectedAll(){
        rlWeeklyReporter.setSelected(false);
        rlSchedule.setSelected(false);
        rlSetting.setSelected(false);
        rlInfo.setSelected(false);
        rlMyOrder.setSelected(false);
        rlMyCoupon.setSelected(false);
        rlMyCollection.setSelected(false);
        rlMyFocus.setSelected(false);
        rlTeacherShare.setSelected(false);
        rlSuanshu.setSelected(false);
    }

    private void toWeekPaper(){
        WeekPaperFragment fragement = new WeekPaperFragment();
        // replace removes whatever child fragment rl_container held. commitAllowingStateLoss lets
        // this run even after the state is saved, at the cost that the change may not be restored.
        getChildFragmentManager().beginTransaction().replace(R.id.rl_container, fragement).commitAllowingStateLoss();
    }

    private void toSchedule(){
        TimeTableFragement fragement = new TimeTableFragement();
        Bundle bundle = new Bundle();
        // 直播入口　隐藏
        bundle.putBoolean("hide", true);
        fragement.setArguments(bundle);

        getChildFragmentManager().beginTransaction().replace(R.id.rl_container, fragement).commitAllowingStateLoss();
    }

    private void toMyMessage(){
        PadStudentMyMessageFragment myMessageFragment = new PadStudentMyMessageFragment();

        // The callback lets the message screen refresh the header name after an edit and close
        // itself.
        myMessageFragment.setSucceed(new UpdateMessageSucceed() {
            @Override
            public void succeed(String editModify) {
                //修改昵称后要回调一下
                tvStudentName.setText(appLike.getName());
            }

            @Override
            public void back() {
                // Removing the screen leaves rl_container empty while rlInfo stays selected, so
                // tapping rlInfo again does nothing until another row is chosen.
                getChildFragmentManager().beginTransaction().remove(myMessageFragment).commitAllowingStateLoss();
            }
        });
        getChildFragmentManager().beginTransaction().replace(R.id.rl_container, myMessageFragment).commitAllowingStateLoss();

    }

    private void toSetting(){
        PadSettingFragment fragement = new PadSettingFragment();

        getChildFragmentManager().beginTransaction().replace(R.id.rl_container, fragement).commitAllowingStateLoss();

    }

    private void toMyOrder(){
        SMyOrderFragment fragement = new SMyOrderFragment();
        getChildFragmentManager().beginTransaction().replace(R.id.rl_container, fragement).commitAllowingStateLoss();
    }

    private void toMyCoupon(){
        PadStudentMyCouponFragment fragement = new PadStudentMyCouponFragment();
        getChildFragmentManager().beginTransaction().replace(R.id.rl_container, fragement).commitAllowingStateLoss();
    }

    private void toMyCollection(){
        PadMyCollectionFragment fragement = new PadMyCollectionFragment();
        getChildFragmentManager().beginTransaction().replace(R.id.rl_container, fragement).commitAllowingStateLoss();
    }

    private void toMyFocus(){
        PadMyFocusFragment fragement = new PadMyFocusFragment();
        getChildFragmentManager().beginTransaction().replace(R.id.rl_container, fragement).commitAllowingStateLoss();
    }

    private void toTeacherShare(){
        PadTeacherShareFragment fragement = new PadTeacherShareFragment();
        getChildFragmentManager().beginTransaction().replace(R.id.rl_container, fragement).commitAllowingStateLoss();
    }

    //添加防抖
    long clickTime = 0;
    private void toSuanshu() {
        startActivity(new Intent(getActivity(), SSActivity.class));
    }

    PictureProcess mPictureProcess;
    /**
     * Handles the gallery pick, using only the first path. The file is copied beside the original
     * under a millisecond timestamp name, so /x/a.jpg becomes /x/<current millis>.jpg, and the
     * copy is uploaded. Any exception from the copy or upload start is only logged, so the user
     * sees no message.
     */
    OnPicturePickListener mPicturePickListener = new OnPicturePickListener() {
        @Override
        public void onSuccess(List<String> pathList) {

            if(pathList != null && pathList.size() > 0) {
                try {
                    final String oldPath = pathList.get(0);
                    final String newPath = new File(pathList.get(0)).getParent() + "/" + System.currentTimeMillis() + ".jpg";
                    UpLoadHeadUtils.copyFileUsingFileStreams(new File(oldPath), new File(newPath));
                    UpLoadHeadUtils.getUploadToken(newPath, new UpLoadHeadUtils.SendInterface() {
                        @Override
                        public void succeed(String headUrl, String flag) {
                            // Finishes the same way as the headPath route: save the raw URL,
                            // reload the image if still attached, broadcast "change_head" and show
                            // success.
                            final String realImgUrl = Res.getRealImgUrl(headUrl);
                            saveHeaderUrl(headUrl);
                            if (getActivity() != null) updateHead(realImgUrl);
                            Intent intent = new Intent("change_head");
                            intent.putExtra("newHead", realImgUrl);
                            mContext.sendBroadcast(intent);
                            ToastUtil.showShort(mContext, R.string.update_succ);

                        }

                        @Override
                        public void fail() {
                            ToastUtil.showShort(mContext, R.string.update_err);
                        }

                        @Override
                        public void oldMethod(String newPath) {

                        }
                    });

                } catch (Exception e) {
                 logger.debug(e.toString());
                }
            }
        }

        @Override
        public void onError(Exception e) {
            // Only a camera-open failure is reported; the toast is posted to the UI thread and
            // skipped if the fragment is detached. Other errors are ignored.
            if (e instanceof CameraOpenException) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        MyToast.makeText(getActivity(), R.string.err_open_camera, Toast.LENGTH_SHORT).show();
                    }
                });
            }

        }

    };

    private void updateHead(String realImgUrl) {
        // While Glide loads the URL, the placeholder shows an image generated from the user's name
        // on the theme's avatar background colour.
        BitmapDrawable drawable = new BitmapDrawable(getResources(), ImageUtil.createTextImage(appLike.getName(), ThemeManager.ct.circleAvatarBg));
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(drawable);
        Glide.with(mContext).setDefaultRequestOptions(requestOptions)
                .load(realImgUrl).into(ivHead);
    }

    private void initPicProcess() {
        // Picking depends on activity results reaching mPictureProcess. The host must be a
        // BaseActivity, whose listener forwards onActivityResult here; any other host makes this
        // cast throw ClassCastException.
        mPictureProcess = new PictureProcess(getActivity());
        mPictureProcess.setOrientation(Configuration.ORIENTATION_PORTRAIT);
        ((BaseActivity) getActivity()).setListener(new BaseActivity.listener() {
            @Override
            public void onActivityResultIn(int requestCode, int resultCode, Intent data) {
                mPictureProcess.onProcessResult(requestCode, resultCode, data);
            }
        });
    }


    private void initBroadCast()
    {
        // Only the two user-info actions are handled, and a failure just shows a toast.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("get_user_info".equals(action)) {
                    String response = intent.getStringExtra("get_user_info");
                    responseData(response);
                } else if ("get_user_info_fail".equals(action)) {
                    ToastUtil.showShort(mContext,"获取用户信息失败");
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("get_user_info");
        filter.addAction("get_user_info_fail");
        // Only senders holding the "com.briretix.P_hx" permission are delivered; unregistered in
        // onDestroyView.
        mContext.registerReceiver(receiver, filter, "com.briretix.P_hx", null);
    }

    /**
     * Parses the user-info JSON. A "code" of 0 maps "obj" into UserInfoStuEntity and shows its
     * score, while any other code, or a missing one read as -1, shows a network error toast. A
     * JSONException, for instance from a missing "obj", is printed and the score stays unchanged.
     */
    private void responseData(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.optInt("code", -1) == 0) {
                JSONObject object = jsonObject.getJSONObject("obj");

                UserInfoStuEntity userInfoStuEntity = new Gson().fromJson(object.toString(), UserInfoStuEntity.class);

                long score = userInfoStuEntity.getScore();

                showScore(score);
            } else {
                ToastUtil.showShort(mContext, getString(R.string.dialog_content_network_err));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showScore(long score) {
        // Caps the display at four digits: 9999 shows "9999" and 12345 shows "9999+".
        if (score > 9999) {
            starCount.setText("9999+");
        } else {
            starCount.setText(String.valueOf(score));
        }
    }

    private void toScore() {
        // Uses add rather than replace, so the score screen lies on rl_student_container above the
        // current child screen. Its close callback removes the instance stored in
        // scoreCreditFragment.
        scoreCreditFragment = new PadScoreCreditFragment(() ->
                getChildFragmentManager().beginTransaction().remove(scoreCreditFragment).commitAllowingStateLoss());

        getChildFragmentManager().beginTransaction().add(R.id.rl_student_container, scoreCreditFragment).commitAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        // Unregisters the receiver from initBroadCast before the view is destroyed, then resets
        // the window's status bar to white. requireActivity throws if the fragment is already
        // detached.
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
        }
        requireActivity().getWindow().setStatusBarColor(Color.WHITE);
        super.onDestroyView();
    }

    private void saveHeaderUrl(String url) {
        // Stores the URL as the upload returned it and persists the user, so updateHead later gets
        // it back through appLike.getAvatarUrl and Res.getRealImgUrl.
        appLike.getUser().setAvatarUrl(url);
        appLike.saveUserInfo();
    }
}
