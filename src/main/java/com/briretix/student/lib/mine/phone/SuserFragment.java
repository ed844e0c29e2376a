/*
 * Shows the "mine" tab with avatar, name, login id, a score row, a message red dot and an expiry
 * countdown, and hosts a role-specific child fragment below them. onCreateView wires the views and
 * registers a receiver, then fills the expiry text and header and attaches the child fragment.
 * Each onResume refreshes the header and name and calls DataService.getUserInfo. The receiver
 * handles the "get_user_info" broadcast by parsing its JSON extra in responseData and passing the
 * score to showScore. The receiver also handles the new-message and failure actions. The status
 * bar colour is set while the tab is visible and reset to white when it is hidden or its view is
 * destroyed.
 */
package com.briretix.student.lib.mine.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.briretix.student.lib.AppLike;
import com.briretix.student.lib.R;
import com.briretix.student.lib.api.response.LoginResp;
import com.briretix.student.lib.base.BaseActivity;
import com.briretix.student.lib.base.BaseFragment;
import com.briretix.student.lib.global.ThemeManager;
import com.briretix.student.lib.global.fragmentContainer;
import com.briretix.student.lib.model.UserInfoStuEntity;
import com.briretix.student.lib.service.DataService;
import com.briretix.student.lib.util.ImageUtil;
import com.briretix.student.lib.util.Res;
import com.briretix.student.lib.util.ToastUtil;
import com.briretix.util.BriretixProp;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class SuserFragment extends BaseFragment implements View.OnClickListener {

    Logger logger = Logger.getLogger(SuserFragment.class);
    Context mContext;
    Fragment contentFragment;
    TextView user_id;
    TextView user_name;
    ImageView user_img;
    TextView user_score;
    LinearLayout user_score_layout;
    View view;
    TextView validTime;
    /**
     * The child fragment is looked up by this tag and replaced under it.
     */
    String tag = "userFragment";
    private BroadcastReceiver receiver;
    /**
     * The same string serves as a broadcast action and as the key of the red-dot flag in appLike.
     */
    public static final String ACTION_SHOW_NEWS_MSG = "action_show_news_msg";
    ImageView imageRemind;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        ((BaseActivity) getActivity()).setListener(null);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        setHeader();
        String name = appLike.getName();
        if (!TextUtils.isEmpty(name)) {
            // Names of six or more characters are cut to their first five, so "abcdefg" shows
            // "abcde", while a five-character name shows whole.
            if (name.length() >= 6) {
                name = name.substring(0, 5);
                user_name.setText(name);
            } else {
                user_name.setText(name);
            }
        } else {
            logger.debug("name is null");
        }
        // The score arrives through the receiver's "get_user_info" action, so the row updates only
        // while the receiver is registered.
        DataService.getService().getUserInfo(AppLike.getAppLike().getToken(), appLike.getBriretixUserId(), "student");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_user, container, false);
        mContext = getActivity();
        // The receiver is registered first, and initView must run before setValidTime and
        // setHeader because both write to the views it finds.
        initBroadCast();
        initView();
        setValidTime();
        setHeader();
        beginTransaction();
        // The colour set here is undone in onDestroyView and toggled in onHiddenChanged.
        requireActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.statusBarColor));
        return view;
    }

    private void initView() {
        user_img = view.findViewById(R.id.user_img);
        user_name = view.findViewById(R.id.user_name);
        user_id = view.findViewById(R.id.user_id);
        validTime = view.findViewById(R.id.valid_time);
        user_score_layout = view.findViewById(R.id.user_score_layout);
        user_score = view.findViewById(R.id.user_score);
        //小红点
        imageRemind = view.findViewById(R.id.image_remind);

        view.findViewById(R.id.stu_message_bt).setOnClickListener(this);
        user_img.setOnClickListener(this);
        view.findViewById(R.id.user_score_layout).setOnClickListener(this);

        // The dot is only turned on here; the message click clears both the flag and the dot.
        if (appLike.getShowNews(ACTION_SHOW_NEWS_MSG)) {
            imageRemind.setVisibility(View.VISIBLE);
        }

        user_id.setText(appLike.getUserLoginName());
    }

    private void setHeader() {
        String avatarURL = Res.getRealImgUrl(appLike.getAvatarUrl());

        // A text image built from the user's name on the theme's avatar colour is the Glide
        // placeholder, shown while the avatar URL loads.
        Drawable placeDrawable = new BitmapDrawable(mContext.getResources(), ImageUtil.createTextImage(appLike.getName(), ThemeManager.ct.circleAvatarBg));
        RequestOptions options = new RequestOptions();
        options.placeholder(placeDrawable);
        Glide.with(mContext)
                .setDefaultRequestOptions(options)
                .load(avatarURL)
                .into(user_img);
        // The score row is hidden for one OEM value, and showScore repeats this check so a later
        // score result does not show it again.
        if (BriretixProp.getOem().equals("yangguan")) {
            user_score_layout.setVisibility(View.GONE);
        } else {
            user_score_layout.setVisibility(View.VISIBLE);
        }

    }

    private void beginTransaction() {
        contentFragment = getFragmentManager().findFragmentByTag(tag);
        if (contentFragment == null) {
            // If no fragment is found under the tag, the role picks the teacher or the student
            // variant.
            contentFragment = appLike.isTeacher() ? new userFragmentT() : new userFragmentS();
        }
        getChildFragmentManager().beginTransaction().replace(R.id.fl_content, contentFragment, tag).commit();
    }

    private void setValidTime() {
        LoginResp user = appLike.getUser();
        // An expiry of 0 skips the countdown, and FORMAL_ACCOUNT accounts never show it.
        if (user != null && user.getExpire_date() != 0) {
            if (user.getFormalFlag() == TEMPORARY_ACCOUNT || user.getFormalFlag() == FULL_ACCOUNT) {
                long diff = user.getExpire_date() - System.currentTimeMillis();
                int surplus = 0;
                if (diff > 0) {
                    // Days are rounded down and then one is added. For example, 36 hours left is
                    // 129,600,000 ms, which divides by 86,400,000 to 1, giving 2 days. Exactly 90
                    // days left gives 91, so the text stays hidden.
                    surplus = (int) (diff / 1000 / 60 / 60 / 24) + 1;
                }
                if (surplus > 0 && surplus <= 90) {
                    validTime.setVisibility(View.VISIBLE);
                    validTime.setText("  " + mContext.getString(R.string.valid_time, surplus) + "  ");
                }
            }

        }
    }

    /**
     * Only TEMPORARY_ACCOUNT and FULL_ACCOUNT get the expiry countdown in setValidTime.
     */
    public static final int TEMPORARY_ACCOUNT = 0;
    public static final int FORMAL_ACCOUNT = 1;
    public static final int FULL_ACCOUNT = 2;

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getActivity(), fragmentContainer.class);
        switch (v.getId()) {

            case R.id.stu_message_bt:
                //小红点
                appLike.setShowNews(ACTION_SHOW_NEWS_MSG, false);
                imageRemind.setVisibility(View.INVISIBLE);
                intent.putExtra("title", getString(R.string.message));
                intent.putExtra("fragment_content", "msg");
                startActivity(intent);
                break;
            case R.id.user_img:
                intent.putExtra("title", getString(R.string.user_info));
                intent.putExtra("no_title_bar", true);
                intent.putExtra("fragment_content", "user_info");
                startActivity(intent);
                break;
            case R.id.user_score_layout:
                intent.putExtra("title", getString(R.string.credit_record));
                intent.putExtra("fragment_content", "user_score_record");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void initBroadCast() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("get_user_info".equals(action)) {
                    String result = intent.getStringExtra("get_user_info");
                    responseData(result);
                } else if (ACTION_SHOW_NEWS_MSG.equals(action)) {
                    imageRemind.setVisibility(View.VISIBLE);
                } else if ("get_user_info_fail".equals(action)) {
                    // The failure action only shows a toast, so the previously shown score remains
                    // on screen.
                    ToastUtil.showShort(mContext, "获取用户信息失败");
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("get_user_info");
        filter.addAction(ACTION_SHOW_NEWS_MSG);
        filter.addAction("get_user_info_fail");
        // Only senders holding this permission reach the receiver, and the registration is paired
        // with the unregister in onDestroyView.
        mContext.registerReceiver(receiver, filter, "com.briretix.P_hx", null);
    }

    //解析请求数据
    private void responseData(String result) {
        try {
            JSONObject json = new JSONObject(result);
            // A missing code defaults to -1 and so takes the network-error toast.
            int code = json.optInt("code", -1);
            if (code == 0) {
                // getJSONObject throws JSONException when "obj" is absent, and the catch below
                // only prints it, so the score row is left unchanged.
                JSONObject obj = json.getJSONObject("obj");
                Gson gson = new Gson();
                UserInfoStuEntity infoData = gson.fromJson(obj.toString(), UserInfoStuEntity.class);
                long score = infoData.getScore();
                showScore(score);
            } else {
                ToastUtil.showShort(mContext, getString(R.string.dialog_content_network_err));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //显示积分值
    private void showScore(long score) {
        Log.e("分数", "--" + score);
        // A negative score leaves the row and its text untouched.
        if (score >= 0) {
            if (BriretixProp.getOem().equals("yangguan")) {
                user_score_layout.setVisibility(View.GONE);
            } else {
                user_score_layout.setVisibility(View.VISIBLE);
            }
            user_score.setText(String.valueOf(score));
        }
    }

    @Override
    public String getName() {
        return "我的";
    }

    @Override
    public void onDestroyView() {
        // The receiver is unregistered here because onCreateView registers a new one for each
        // view.
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
        }
        requireActivity().getWindow().setStatusBarColor(Color.WHITE);
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding the tab restores a white status bar, and showing it again reapplies the tab's
        // colour.
        requireActivity().getWindow().setStatusBarColor(hidden ? Color.WHITE : getResources().getColor(R.color.statusBarColor));
    }
}
