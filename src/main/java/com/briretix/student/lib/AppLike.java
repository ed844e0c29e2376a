package com.briretix.student.lib;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.briretix.student.lib.api.response.LoginResp;
import com.briretix.student.lib.model.EnvConstant;
import com.briretix.student.lib.service.DataService;
import com.briretix.util.BriretixProp;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;

/**
 * The application's state, kept beside the Application (the manifest's AppLike.App) rather than
 * in it, since a Context already has a getUser() of its own: the logged-in user and its token, the login names and password digest, the
 * feature flags of the login answer, the badge flags and a few stored settings, all kept in
 * SharedPreferences.
 */
public class AppLike {
    public static final String PERMISSION = "com.briretix.P_hx";
    public static final String TOKEN_ERROR = "token error no tip";
    public static final String DESTROY_MAIN = "destroy_main";
    public static final int ROLE_TEACHER = 0;

    private static AppLike appLike;

    /** Upload credentials of the last video upload (homework and exam pages). */
    public static String writetoken;
    public static String sign;
    public static String polyvState;

    public int myWidth;

    private final Application application;
    private SharedPreferences shared;
    private LoginResp user;
    private String token;

    public static AppLike getAppLike() {
        return appLike;
    }

    /** The Application the manifest names: it starts AppLike. */
    public static class App extends Application {
        @Override
        public void onCreate() {
            super.onCreate();
            new AppLike(this);
        }
    }

    public AppLike(Application application) {
        this.application = application;
        appLike = this;
        shared = application.getSharedPreferences("briretix", Context.MODE_PRIVATE);
        user = new Gson().fromJson(shared.getString("user", null), LoginResp.class);
        token = shared.getString("token", null);
        BriretixProp.setServer_env(shared.getString(EnvConstant.LOGIN_ENV, EnvConstant.LOGIN_RELEASE));
        EyeProtect.startDate = new Date();
        EyeProtect.updateAlertTime();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            application.getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel("msg", application.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // A web page that finds the token refused asks for a new login, without a tip.
        application.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loginOut(null);
            }
        }, new IntentFilter(TOKEN_ERROR), PERMISSION, null);
    }

    public Context getApplicationContext() {
        return application;
    }

    public SharedPreferences getShared() {
        return shared;
    }

    public String getPermissionToken() {
        return PERMISSION;
    }

    public boolean isPad() {
        return application.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    // ---- the logged-in user ----

    /** Keeps the login answer as the logged-in user, with its token; saveUserInfo stores it. */
    public void setUser(LoginResp user) {
        this.user = user;
        this.token = user == null ? null : user.getToken();
    }

    public LoginResp getUser() {
        return user;
    }

    public void saveUserInfo() {
        shared.edit().putString("user", user == null ? null : new Gson().toJson(user))
                .putString("token", token).apply();
    }

    /** Forgets the user and its token; the login names, password digest and badges stay. */
    public void clearLoginData() {
        user = null;
        token = null;
        shared.edit().remove("user").remove("token").apply();
    }

    /** Ends the session and opens the login screen (the launcher) in a new task. */
    public void loginOut(Activity activity) {
        clearLoginData();
        application.sendBroadcast(new Intent(DESTROY_MAIN), PERMISSION);
        Class launch = BriretixProp.getLaunchClass();
        if (launch != null) {
            application.startActivity(new Intent(application, launch)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
        if (activity != null) {
            activity.finish();
        }
    }

    public String getToken() {
        return token;
    }

    /** The token as it goes into a URL. */
    public String getEncodeToken() {
        try {
            return token == null ? "" : URLEncoder.encode(token, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return token;
        }
    }

    public int getBriretixUserId() {
        return user == null ? 0 : user.getId();
    }

    public String getName() {
        return user == null ? "" : user.getName();
    }

    public String getAvatarUrl() {
        return user == null ? "" : user.getAvatarUrl();
    }

    public String getEmail() {
        return user == null ? "" : user.getEmail();
    }

    /** The account's own login name. */
    public String getUserLoginName() {
        return user == null || TextUtils.isEmpty(user.getLoginName()) ? getLoginName() : user.getLoginName();
    }

    /** The login name last typed on the login screen. */
    public String getLoginName() {
        return shared.getString("loginName", "");
    }

    public void setLoginName(String loginName) {
        shared.edit().putString("loginName", loginName).apply();
    }

    public String getPwdMd5() {
        return shared.getString("pwdMd5", "");
    }

    public void setPwdMd5(String pwdMd5) {
        shared.edit().putString("pwdMd5", pwdMd5).apply();
    }

    public void setLastLoginOrgid(int orgId) {
        shared.edit().putInt("lastLoginOrgid", orgId).apply();
    }

    public int getLastLoginOrgid() {
        return shared.getInt("lastLoginOrgid", -1);
    }

    public boolean getPrivacy() {
        return shared.getBoolean("privacy", false);
    }

    public void setPrivacy(boolean accepted) {
        shared.edit().putBoolean("privacy", accepted).apply();
    }

    /** Push and the X5 web engine are stand-ins here: nothing to start once privacy is accepted. */
    public void initUmAgent() {
    }

    public void initX5Webview() {
    }

    public int getUserType() {
        return user == null ? -1 : user.role;
    }

    public boolean isTeacher() {
        return getUserType() == ROLE_TEACHER;
    }

    public boolean isStudent() {
        return !isTeacher();
    }

    // ---- feature flags of the login answer ----

    public boolean isFirstLogin() {
        return user != null && user.firstLogin;
    }

    public boolean isEnableMall() {
        return user != null && user.enableMall;
    }

    public boolean isDisableWk() {
        return user != null && user.disableWk;
    }

    public boolean isDisableWkT() {
        return user != null && user.disableWkT;
    }

    public boolean isDisableQa() {
        return user != null && user.disableQa;
    }

    public boolean isDisableLiveclass() {
        return user != null && user.disableLiveclass;
    }

    public boolean getDisableRecordT() {
        return user != null && user.disableRecordT;
    }

    public boolean isDisableTeacherCreateClass() {
        return user != null && user.disableTeacherCreateClass;
    }

    public boolean getShowZY() {
        return user != null && user.showZY;
    }

    public boolean getShowZYJ() {
        return user != null && user.showZYJ;
    }

    public boolean isShowSS() {
        return user != null && user.showSS;
    }

    public boolean getShowPhone() {
        return user != null && user.showPhone;
    }

    public boolean getShowPhoneT() {
        return user != null && user.showPhoneT;
    }

    public boolean getTeaching() {
        return user != null && user.teaching;
    }

    public boolean enableAppshouke() {
        return user != null && user.enableAppshouke;
    }

    public boolean enableTestCenter() {
        return user != null && user.enableTestCenter;
    }

    public boolean getEnableZuoyeRevise() {
        return user != null && user.enableZuoyeRevise;
    }

    public boolean getEnableStudentEditName() {
        return user != null && user.enableStudentEditName;
    }

    public boolean switchToWeb() {
        return user != null && user.switchToWeb;
    }

    public String getRemoteLogin() {
        return user == null ? null : user.remoteLogin;
    }

    public List<String> getPayProvider() {
        return user == null ? null : user.payProvider;
    }

    // ---- badges and stored settings ----

    public boolean getShowNews(String key) {
        return shared.getBoolean(key, false);
    }

    /** Stores a badge; a badge turned on is also announced with its key as the action. */
    public void setShowNews(String key, boolean show) {
        shared.edit().putBoolean(key, show).apply();
        if (show) {
            application.sendBroadcast(new Intent(key), PERMISSION);
        }
    }

    /** Asks the server what is new for the user; MainActivity's receiver reads "get_updatenums". */
    public void getUpdateNums() {
        DataService.getService().getUpdateNums(getToken());
    }

    public void setOrderSign(String key, boolean sign) {
        shared.edit().putBoolean(key, sign).apply();
    }

    public int getClassDuration() {
        return shared.getInt("classDuration", 0);
    }

    public int getAudioOnlineCount() {
        return shared.getInt("audioOnlineCount", 0);
    }

    public int getVideoMessage() {
        return shared.getInt("videoMessage", 0);
    }

    public void setVideoMessage(int videoMessage) {
        shared.edit().putInt("videoMessage", videoMessage).apply();
    }

    public int getRecordHead() {
        return shared.getInt("recordHead", 0);
    }

    public void setRecordHead(int recordHead) {
        shared.edit().putInt("recordHead", recordHead).apply();
    }

    /** Eye protection: a rest reminder after the chosen hours of use since the app started. */
    public static class EyeProtect {
        public static Date startDate = new Date();
        private static final Handler handler = new Handler(Looper.getMainLooper());
        private static final Runnable alert = () -> Toast.makeText(appLike.application,
                appLike.application.getString(R.string.eye_protect_alert), Toast.LENGTH_LONG).show();

        public static boolean getOpen() {
            return appLike.shared.getBoolean("eyeProtectOpen", false);
        }

        public static void setOpen(boolean open) {
            appLike.shared.edit().putBoolean("eyeProtectOpen", open).apply();
        }

        public static float getHour() {
            return appLike.shared.getFloat("eyeProtectHour", 2);
        }

        public static void setHour(float hour) {
            appLike.shared.edit().putFloat("eyeProtectHour", hour).apply();
        }

        public static void updateAlertTime() {
            closeAlertTime();
            if (getOpen()) {
                long at = startDate.getTime() + (long) (getHour() * 3600000);
                handler.postDelayed(alert, Math.max(0, at - System.currentTimeMillis()));
            }
        }

        public static void closeAlertTime() {
            handler.removeCallbacks(alert);
        }
    }
}
