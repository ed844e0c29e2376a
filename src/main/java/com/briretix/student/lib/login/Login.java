package com.briretix.student.lib.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briretix.student.lib.R;
import com.briretix.student.lib.api.RetrofitHelper;
import com.briretix.student.lib.api.request.LoginReq;
import com.briretix.student.lib.api.response.LoginResp;
import com.briretix.student.lib.app.MainActivity;
import com.briretix.student.lib.base.BaseActivity;
import com.briretix.student.lib.global.fragmentContainer;
import com.briretix.student.lib.model.EnvConstant;
import com.briretix.student.lib.util.FileUtil;
import com.briretix.student.lib.view.MyToast;
import com.briretix.util.BriretixProp;
import com.briretix.util.MD5;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * The login screen (the launcher): privacy consent on first start, login name (with the names
 * used before) and password; a login name that several organisations share asks for the
 * organisation (ChooseOrgActivity) and logs in again with it. The user is kept in AppLike and
 * MainActivity opens. A saved login opens MainActivity at once. A login name typed as one of
 * EnvConstant's login codes switches the server environment instead, for this and later starts.
 */
public class Login extends BaseActivity implements View.OnClickListener, LoginAccountRecordAdapter.Listener {
    public static final int REQUEST_CHOOSE_ORG = 1002;
    private static final List<String> ENV_CODES = Arrays.asList(EnvConstant.LOGIN_RELEASE, EnvConstant.LOGIN_TEST,
            EnvConstant.LOGIN_DEV, EnvConstant.LOGIN_INTER, EnvConstant.LOGIN_GRAY, EnvConstant.LOGIN_USA, EnvConstant.LOGIN_YANGGUAN);
    EditText etLoginName;
    EditText etPassword;
    RecyclerView recordList;
    LoginAccountRecordAdapter recordAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (appLike.getUser() != null && appLike.getToken() != null) {
            toMain(appLike.getUser());
            return;
        }
        setContentView(R.layout.activity_login);
        etLoginName = findViewById(R.id.et_login_name);
        etPassword = findViewById(R.id.et_password);
        recordList = findViewById(R.id.rv_login_record);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.tv_forget_pwd).setOnClickListener(this);
        etLoginName.setText(appLike.getLoginName());
        etLoginName.setOnFocusChangeListener((v, hasFocus) -> recordList.setVisibility(
                hasFocus && recordAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE));
        recordAdapter = new LoginAccountRecordAdapter(FileUtil.LoginAccountRecord.readLoginAccountRecord(this), this);
        recordList.setLayoutManager(new LinearLayoutManager(this));
        recordList.setAdapter(recordAdapter);
        if (!appLike.getPrivacy()) {
            new AcceptPrivacyActivity().show(getSupportFragmentManager(), AcceptPrivacyActivity.ACCEPT_PRIVACY_POLICY);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_login) {
            login(-1);
        } else if (id == R.id.tv_forget_pwd) {
            fragmentContainer.build(this).putExtra(fragmentContainer.EXTRA_CONTENT, fragmentContainer.FRAGMENT_FORGET_PWD)
                    .putExtra(fragmentContainer.EXTRA_NO_TITLE_BAR, true).start();
        }
    }

    /** Logs in with the typed name and password, in orgId's organisation unless it is -1. */
    void login(int orgId) {
        String loginName = etLoginName.getText().toString().trim();
        String password = etPassword.getText().toString();
        if (ENV_CODES.contains(loginName)) {
            BriretixProp.setServer_env(loginName);
            appLike.getShared().edit().putString(EnvConstant.LOGIN_ENV, loginName).apply();
            return;
        }
        if (TextUtils.isEmpty(loginName) || TextUtils.isEmpty(password)) {
            MyToast.makeText(this, getString(R.string.app_login_empty), MyToast.InfoType.Error).show();
            return;
        }
        String pwdMd5 = MD5.getMD5(password);
        LoginReq req = new LoginReq().setLoginName(loginName).setPasswd(pwdMd5).setOrgId(orgId)
                .setLastOrgId(appLike.getLastLoginOrgid()).setOstype("android")
                .setVersion(BriretixProp.getApp_ver()).setOemId(BriretixProp.getOem());
        RetrofitHelper.getService().doLogin(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(resp -> {
                    if (resp.getToken() == null && resp.getMatchedOrgs() != null && !resp.getMatchedOrgs().isEmpty()) {
                        startActivityForResult(new Intent(this, ChooseOrgActivity.class)
                                .putExtra("orgInfo", (Serializable) resp.getMatchedOrgs()), REQUEST_CHOOSE_ORG);
                        return;
                    }
                    appLike.setUser(resp);
                    appLike.saveUserInfo();
                    appLike.setLoginName(loginName);
                    appLike.setPwdMd5(pwdMd5);
                    appLike.setLastLoginOrgid(TextUtils.isEmpty(resp.getOrg_id()) ? -1 : Integer.parseInt(resp.getOrg_id()));
                    FileUtil.LoginAccountRecord.saveLoginAccountRecord(this, loginName);
                    toMain(resp);
                }, error -> MyToast.makeText(this, TextUtils.isEmpty(error.getMessage())
                        ? getString(R.string.app_login_fail) : error.getMessage(), MyToast.InfoType.Error).show());
    }

    /** MainActivity with the account tip: 10 when the organisation's accounts are full. */
    private void toMain(LoginResp user) {
        Intent intent = new Intent(this, MainActivity.class);
        if (user.getFormalFlag() == 2) {
            intent.putExtra("showDialogTip", 10);
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHOOSE_ORG && resultCode == 1002 && data != null) {
            login(data.getIntExtra(ChooseOrgActivity.SELECT_ORG, -1));
        }
    }

    @Override
    public void removeItem(String item) {
        recordAdapter.removeItem(item);
        FileUtil.LoginAccountRecord.deleteLoginAccountRecord(this, item);
    }

    @Override
    public void clickedItem(String item) {
        etLoginName.setText(item);
        recordList.setVisibility(View.GONE);
    }
}
