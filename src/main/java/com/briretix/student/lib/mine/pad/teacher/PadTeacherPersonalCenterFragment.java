/*
 * Builds the pad-layout personal center for teachers: a header with the avatar, name and login
 * name, and a menu of rows that each swap a child fragment into rl_container. Choosing a row
 * clears every highlight, highlights that row and replaces the container's fragment; rows that are
 * already selected ignore taps, and the teaching-group page opens first. Tapping the avatar opens
 * a popup that either picks one clipped gallery image, which is copied, uploaded and then saved,
 * or applies a preset head path. Both avatar routes save the path in the user record, redraw the
 * avatar, broadcast "change_head" and show a toast. Gallery results reach PictureProcess through
 * an activity-result listener registered on the host BaseActivity.
 */
package com.briretix.student.lib.mine.pad.teacher;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.briretix.student.lib.R;
import com.briretix.student.lib.base.BaseActivity;
import com.briretix.student.lib.base.BaseFragment;
import com.briretix.student.lib.global.ThemeManager;
import com.briretix.student.lib.liveclass.pad.tearcher.live.TimeTableFragement;
import com.briretix.student.lib.login.QrCodeActivity;
import com.briretix.student.lib.mine.UpdateMessageSucceed;
import com.briretix.student.lib.mine.WeekPaperFragment;
import com.briretix.student.lib.mine.pad.common.PadSelectHeadPopupwindow;
import com.briretix.student.lib.mine.pad.common.PadSettingFragment;
import com.briretix.student.lib.mine.pad.common.UpdateNormalHeadIconUtil;
import com.briretix.student.lib.mine.pad.teacher.business.jiaoyan.TeachingGroupFragment;
import com.briretix.student.lib.mine.pad.teacher.business.mymessage.PadTeacherMyMessageFragment;
import com.briretix.student.lib.util.ImageUtil;
import com.briretix.student.lib.util.Res;
import com.briretix.student.lib.util.ToastUtil;
import com.briretix.student.lib.util.UpLoadHeadUtils;
import com.briretix.student.lib.view.CircleImage;
import com.briretix.student.lib.view.MyToast;

import java.io.File;
import java.util.List;

import net.soulwolf.image.picturelib.PictureFrom;
import net.soulwolf.image.picturelib.PictureProcess;
import net.soulwolf.image.picturelib.exception.CameraOpenException;
import net.soulwolf.image.picturelib.listener.OnPicturePickListener;

public class PadTeacherPersonalCenterFragment extends BaseFragment implements View.OnClickListener {
    private CircleImage ivHead;//头像
    private TextView tvTeacherName;//名称
    private TextView tvTeacherLoginName;//登录名

    private TextView tvLogout;//退出登录
    private RelativeLayout rlTeachinggroup;//教研组
    private RelativeLayout rlWeeklyReporter;//周报
    private RelativeLayout rlSchedule;//课表
    private RelativeLayout rlSetting;//设置
    private RelativeLayout rlQrCode;//二维码
    private RelativeLayout rlInfo;//我的信息

    /**
     * Created once in initPicProcess; the picture source, clipping and count are set again on each
     * album pick.
     */
    PictureProcess mPictureProcess;

    /**
     * Callback for the gallery pick. A successful pick starts the copy and upload, and an error is
     * shown only when the camera failed to open.
     */
    OnPicturePickListener mPicturePickListener = new OnPicturePickListener() {
        /**
         * 选图成功后复制图片并上传为头像
         * @param strings 图片地址
         */
        @Override
        public void onSuccess(List<String> strings) {
            // Only the first picked path is used; a null or empty list does nothing.
            if (strings != null && strings.size() > 0) {
                try {
                    File fileSrc = new File(strings.get(0));
                    String fileDir = fileSrc.getParent();
                    // The copy gets a new name in the source folder, so a pick of /pics/a.png is
                    // uploaded as /pics/<current millis>.jpg and the picked file is left as it
                    // was.
                    final String imgPathDest = fileDir + "/" + System.currentTimeMillis() + ".jpg";
                    File fileDes = new File(imgPathDest);
                    UpLoadHeadUtils.copyFileUsingFileStreams(fileSrc, fileDes);
                    UpLoadHeadUtils.getUploadToken(imgPathDest, new UpLoadHeadUtils.SendInterface() {
                        @Override
                        public void fail() {
                            ToastUtil.showShort(mContext, R.string.update_err);
                        }

                        @Override
                        public void oldMethod(String imgPath) {
                            //老版本的方法
                        }

                        @Override
                        public void succeed(String imgPath, String token) {
                            // The raw upload path is what gets stored, while the full URL from
                            // Res.getRealImgUrl is used for display and for the broadcast.
                            String avatarUrl = Res.getRealImgUrl(imgPath);
                            saveHeaderUrl(imgPath);
                            // The page may have been left while the upload ran; then only its
                            // avatar view is not updated.
                            if (getActivity() != null) updateHead(avatarUrl);
                            // Other screens can listen for "change_head" and read the new avatar
                            // URL from the "newHead" extra.
                            Intent intent = new Intent("change_head");
                            intent.putExtra("newHead", avatarUrl);
                            mContext.sendBroadcast(intent);
                            ToastUtil.showShort(mContext, R.string.update_succ);
                        }
                    });
                } catch (Exception e) {
                    // A failure during the copy or while starting the upload is only logged; the
                    // user sees no toast.
                    logger.debug(e.toString());
                }
            }
        }

        @Override
        public void onError(Exception e) {
            if (e instanceof CameraOpenException) {
                if (getActivity() == null) return;
                // Posted to the UI thread so the toast is shown on the main thread, whatever
                // thread reports the error.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.makeText(getActivity(), R.string.err_open_camera, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    };

    public PadTeacherPersonalCenterFragment() {}


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_pad_personalcenter_teacher, container,false);
        mContext = getActivity();
        // initView also commits the default teaching-group page, so the container is filled before
        // the picture setup runs.
        initView(view);
        initPicProcess();
        return view;
    }


    private void initView(View view) {
        //控件
        ivHead = view.findViewById(R.id.ivHead);
        tvTeacherName = view.findViewById(R.id.tvTeacherName);
        tvTeacherLoginName = view.findViewById(R.id.tvTeacherLoginName);
        tvLogout = view.findViewById(R.id.tvLogout);
        rlTeachinggroup = view.findViewById(R.id.rlTeachingGroup);
        rlWeeklyReporter = view.findViewById(R.id.rlWeeklyReporter);
        rlSchedule = view.findViewById(R.id.rlSchedule);
        rlSetting = view.findViewById(R.id.rlSetting);
        rlQrCode = view.findViewById(R.id.rlQrCode);
        rlInfo = view.findViewById(R.id.rlInfo);

        //登录名与头像
        tvTeacherLoginName.setText(appLike.getUserLoginName());
        // The stored avatar path is turned into a full URL before loading, the same way as after
        // an upload.
        updateHead(Res.getRealImgUrl(appLike.getAvatarUrl()));

        //事件
        ivHead.setOnClickListener(this);
        tvLogout.setOnClickListener(this);
        rlTeachinggroup.setOnClickListener(this);
        rlWeeklyReporter.setOnClickListener(this);
        rlSchedule.setOnClickListener(this);
        rlInfo.setOnClickListener(this);
        rlSetting.setOnClickListener(this);
        rlQrCode.setOnClickListener(this);

        //默认样式选中
        rlTeachinggroup.setSelected(true);
        toTeacherGroup();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume so that a name changed on another screen shows up on return.
        tvTeacherName.setText(appLike.getName());
    }

    /**
     * Clears the highlight on all six menu rows. Callers then select one row, except the QR-code
     * case, which leaves every row unselected.
     */
    private void unSelectedAll() {
        rlTeachinggroup.setSelected(false);
        rlWeeklyReporter.setSelected(false);
        rlSchedule.setSelected(false);
        rlSetting.setSelected(false);
        rlQrCode.setSelected(false);
        rlInfo.setSelected(false);
    }

    private void updateHead(String url) {
        // The placeholder is an image of the user's name drawn on the theme's avatar background
        // colour, shown while the picture loads.
        BitmapDrawable placeholder = new BitmapDrawable(getResources(), ImageUtil.createTextImage(appLike.getName(), ThemeManager.ct.circleAvatarBg));
        RequestOptions options = new RequestOptions();
        options.placeholder(placeholder);
        // Applies these options as the defaults for the request manager tied to mContext, then
        // loads the URL into the round avatar view.
        Glide.with(mContext).setDefaultRequestOptions(options).load(url).into(ivHead);
    }

    private void initPicProcess() {
        mPictureProcess = new PictureProcess(getActivity());
        // Sets the picture flow's orientation to portrait.
        mPictureProcess.setOrientation(Configuration.ORIENTATION_PORTRAIT);
        ((BaseActivity) getActivity()).setListener(new BaseActivity.listener() {
            @Override
            public void onActivityResultIn(int requestCode, int resultCode, Intent data) {
                mPictureProcess.onProcessResult(requestCode, resultCode, data);
            }
        });
    }

    private void saveHeaderUrl(String imgPath) {
        // Stores the raw path, not the full URL, and writes the user info to storage.
        appLike.getUser().setAvatarUrl(imgPath);
        appLike.saveUserInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivHead:
                PadSelectHeadPopupwindow pop = new PadSelectHeadPopupwindow(mContext, new PadSelectHeadPopupwindow.Operation() {
                    @Override
                    public void selectAblum() {
                        // Gallery source with clipping and a limit of one image, matching
                        // onSuccess, which uses only the first path.
                        mPictureProcess.setPictureFrom(PictureFrom.GALLERY);
                        mPictureProcess.setClip(true);
                        mPictureProcess.setMaxPictureCount(1);
                        mPictureProcess.execute(mPicturePickListener);
                    }

                    @Override
                    public void headPath(final String headPath) {
                        UpdateNormalHeadIconUtil.updateHead(headPath, new UpdateNormalHeadIconUtil.UpdateResult() {
                            @Override
                            public void succeed() {
                                UpdateNormalHeadIconUtil.updateHead(headPath, new UpdateNormalHeadIconUtil.UpdateResult() {
                                    @Override
                                    public void succeed() {
                                        String avatarUrl = Res.getRealImgUrl(headPath);
                                        saveHeaderUrl(headPath);
                                        if (getActivity() != null) updateHead(avatarUrl);
                                        Intent intent = new Intent("change_head");
                                        intent.putExtra("newHead", avatarUrl);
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
                            public void failed() {
                                ToastUtil.showShort(mContext, R.string.update_err);
                            }
                        });
                    }
                });
                pop.showLocation(ivHead);
                break;

            case R.id.rlInfo://我的信息
                // Tapping the row that is already selected does nothing, so its fragment is not
                // created again.
                if(!rlInfo.isSelected()) {
                    unSelectedAll();
                    rlInfo.setSelected(true);
                    toMyMessage();
                }
                break;

            case R.id.tvLogout://退出登录
                // Sign-out is handled entirely by appLike, which is given the host activity.
                appLike.loginOut(getActivity());
                break;

            case R.id.rlTeachingGroup://教研组
                if(!rlTeachinggroup.isSelected()){
                    unSelectedAll();
                    rlTeachinggroup.setSelected(true);
                    toTeacherGroup();
                }
                break;

            case R.id.rlWeeklyReporter://周报
                if(!rlWeeklyReporter.isSelected()){
                    unSelectedAll();
                    rlWeeklyReporter.setSelected(true);
                    toWeekPaper();
                }
                break;

            case R.id.rlSchedule://课表
                if(!rlSchedule.isSelected()) {
                    unSelectedAll();
                    rlSchedule.setSelected(true);
                    toSchedule();
                }
                break;

            case R.id.rlSetting: //设置
                if(!rlSetting.isSelected()) {
                    unSelectedAll();
                    rlSetting.setSelected(true);
                    toSetting();
                }
                break;

            case R.id.rlQrCode://二维码
                // The highlights are cleared before the time check, so even a tap that gets
                // ignored leaves no row selected.
                unSelectedAll();
                long currentTime = System.currentTimeMillis();
                // A tap within 1500 ms of the last time the QR screen was opened is ignored. Taps
                // at 0 and 1000 ms open it once; a tap at 1600 ms opens it again. clickTime
                // changes only when the screen actually opens.
                if (currentTime - clickTime < 1500) {
                    return;
                }
                clickTime = currentTime;
                startQrcodeActivity();
                break;
            default:
                break;
        }
    }

    /**
     * Starts at 0, so the first tap always gets past the time check.
     */
    long clickTime = 0;

    private void startQrcodeActivity() {
        Intent intent = new Intent(getActivity(), QrCodeActivity.class);
        startActivity(intent);
    }

    /**
     * 跳转
     */
    private void toTeacherGroup(){
        TeachingGroupFragment teachinggroupFragment = new TeachingGroupFragment();

        // Replaces whatever child occupies rl_container. commitAllowingStateLoss lets the commit
        // go through even after state is saved, at the cost that the change may be lost if the
        // state is later restored.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.rl_container, teachinggroupFragment).commitAllowingStateLoss();
    }

    private void toWeekPaper(){
        WeekPaperFragment weekPaperFragment = new WeekPaperFragment();

        getChildFragmentManager().beginTransaction()
                .replace(R.id.rl_container, weekPaperFragment).commitAllowingStateLoss();
    }

    private void toSchedule(){
        TimeTableFragement timeTableFragement = new TimeTableFragement();
        Bundle args = new Bundle();
        // Passes "hide" as true to the timetable page.
        args.putBoolean("hide", true);
        timeTableFragement.setArguments(args);

        getChildFragmentManager().beginTransaction()
                .replace(R.id.rl_container, timeTableFragement).commitAllowingStateLoss();
    }

    private void toMyMessage() {
        PadTeacherMyMessageFragment myMessageFragment = new PadTeacherMyMessageFragment();
        myMessageFragment.setSucceed(new UpdateMessageSucceed(){
            @Override
            public void succeed(String name) {
                // Reads the name again from appLike instead of using the value passed in.
                tvTeacherName.setText(appLike.getName());
            }

            @Override
            public void back() {
                // Removes the message page, which leaves the container empty until another row is
                // chosen.
                getChildFragmentManager().beginTransaction()
                        .remove(myMessageFragment).commitAllowingStateLoss();
            }
        });

        getChildFragmentManager().beginTransaction()
                .replace(R.id.rl_container, myMessageFragment).commitAllowingStateLoss();
    }

    private void toSetting() {
        PadSettingFragment padSettingFragment = new PadSettingFragment();

        getChildFragmentManager().beginTransaction()
                .replace(R.id.rl_container, padSettingFragment).commitAllowingStateLoss();
    }

    @Override
    public String getName() {
        return "我的";
    }
}
