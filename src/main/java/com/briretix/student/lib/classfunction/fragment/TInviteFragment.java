/*
 * Shows a class's invite code and lets the teacher save the screen as an image. onCreateView reads
 * group_id and group_name from the fragment arguments and fills in the invite text with the app's
 * name. It then requests the code from the server with RxJava, tied to the fragment lifecycle by
 * AutoDispose. The save button asks for storage permission, then captures the window with the save
 * button hidden and stores it in the gallery under the class name.
 */
package com.briretix.student.lib.classfunction.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.briretix.student.lib.R;
import com.briretix.student.lib.api.RetrofitHelper;
import com.briretix.student.lib.api.request.InviteCodeReq;
import com.briretix.student.lib.api.response.GroupInviteCodeResp;
import com.briretix.student.lib.base.BaseFragment;
import com.briretix.student.lib.util.AppUtil;
import com.briretix.student.lib.view.MyToast;
import com.briretix.util.Image;
import com.briretix.util.Permission;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.apache.log4j.Logger;

public class TInviteFragment extends BaseFragment implements View.OnClickListener {

    View view;
    TextView inviteTv;
    private TextView mTvInviteCode;
    Logger logger = Logger.getLogger(TInviteFragment.class);

    Context context;
    int mGroupId;
    String groupName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        logger.debug(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        logger.debug("onCreateView");
        view = inflater.inflate(R.layout.fragment_invite, container, false);

        view.findViewById(R.id.back).setOnClickListener(this);
        view.findViewById(R.id.save).setOnClickListener(this);
        inviteTv = view.findViewById(R.id.tv_invite_student);
        setInviteOem();


        mTvInviteCode = view.findViewById(R.id.group_code);

        // A missing group_id reads as 0. It has to be set here, before loadData sends it in the
        // request.
        mGroupId = getArguments().getInt("group_id");
        groupName = getArguments().getString("group_name");

        loadData();


        return view;
    }

    private void loadData() {
        // The network call runs on the io scheduler and results are delivered on the main thread
        // so the TextView can be updated; AutoDispose ends the subscription with the fragment's
        // lifecycle, so a late reply does not reach a destroyed view.
        RetrofitHelper.getService().acquireInviteCode(new InviteCodeReq(mGroupId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new Observer<GroupInviteCodeResp>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(GroupInviteCodeResp groupInviteCodeResp) {
                        String groupCode = groupInviteCodeResp.getGroupCode();
                        // An empty or null code leaves the layout's existing text in place.
                        if (!TextUtils.isEmpty(groupCode)) {
                            mTvInviteCode.setText(groupCode);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyToast.makeText(getActivity(), R.string.dialog_content_network_err, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    public void setInviteOem() {
        // Fills the app's display name into the invite_student format string; context is already
        // set by onAttach, which runs before onCreateView.
        String appName = AppUtil.getAppName(context, context.getPackageName());
        inviteTv.setText(context.getResources().getString(R.string.invite_student, appName));
        // On tablets the text is centered horizontally; the cast requires its parent to be a
        // LinearLayout.
        if (appLike.isPad()) {//平板适配
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) inviteTv.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            inviteTv.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Captures whatever the root of the given view currently draws, using the drawing cache, and
     * turns the cache off again once the bitmap is made.
     */
    public static Bitmap getScreenShot(View view) {
        View rootView = view.getRootView();
        rootView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
        rootView.setDrawingCacheEnabled(false);
        return bitmap;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                getActivity().finish();
                break;
            case R.id.save:
                // If permission is missing, the check requests it and the click ends here; the
                // user taps save again after granting.
                if (!Permission.checkAndRequestExternalStorage(getActivity())) {
                    return;
                }
                // Hiding save before the capture keeps the button out of the image. It is shown
                // again after saving, whether or not the save succeeded.
                view.findViewById(R.id.save).setVisibility(View.GONE);
                View contentView = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
                Bitmap screenShot = getScreenShot(contentView);
                // The file name is the class name plus .png, and the boolean from saveToGallery
                // picks which toast is shown.
                if (Image.saveToGallery(context, screenShot, groupName + ".png")) {
                    MyToast.makeText(getActivity(), R.string.group_invite_save_succ, Toast.LENGTH_LONG).show();
                } else {
                    MyToast.makeText(getActivity(), R.string.group_invite_save_fail, Toast.LENGTH_LONG).show();
                }
                view.findViewById(R.id.save).setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public String getName() {
        return "邀请学生";
    }
}
