/*
 * Screen for setting a new password, which may not be "888888". Back presses are ignored, so
 * submitting is the way forward: checkPwd validates the two fields, then updateInfo hashes the
 * password with MD5 and sends it as an UpdateInfoReq of type 5. On success the hash is saved on
 * AppLike, the last login org id is reset to -1, a local "com.briretix.fupdateBroadcast" broadcast
 * goes out and the screen finishes; on failure only an error toast shows. Both fields drop CJK
 * ideographs and spaces as they are typed.
 */
package com.briretix.student.lib.login;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.briretix.student.lib.R;
import com.briretix.student.lib.api.RetrofitHelper;
import com.briretix.student.lib.api.request.UpdateInfoReq;
import com.briretix.student.lib.base.BaseActivity;
import com.briretix.student.lib.view.MyToast;
import com.briretix.util.MD5;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * 修改密码页面
 */
public class FModifyPwActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEtPw;
    private EditText mEtPwA;

    /**
     * Left empty so the system back action cannot close this screen before a new password is
     * saved.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!appLike.isPad()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // requestWindowFeature has to run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_f_modify_pw);
        this.initView();

    }

    private void initView() {
        this.mEtPw = findViewById(R.id.et_pw);
        this.mEtPwA = findViewById(R.id.et_pw_a);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        addListener(mEtPw);
        addListener(mEtPwA);
    }

    @Override
    public void onClick(View v) {
        // checkPwd shows its own error toast, so a failed check simply stops here.
        if (checkPwd()) {
            updateInfo();
        }
        Log.i("TAGG", "test");
    }

    private void updateInfo() {
        String text = getText(mEtPw);
        // Re-reads the trimmed field, which checkPwd has already limited to 6–20 characters.
        if (TextUtils.isEmpty(text)) return;

        String md5 = MD5.getMD5(text);
        if (TextUtils.isEmpty(md5)) return;

        UpdateInfoReq request = new UpdateInfoReq(md5, 5);
        // The call runs on the io scheduler and delivers on the main thread; AutoDispose disposes
        // it with the activity's lifecycle, so neither callback runs on a finished screen.
        RetrofitHelper.getService().updateInfo(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(resp -> {
                    MyToast.makeText(this, getStringContent(R.string.pwd_updte_succeed), MyToast.InfoType.Success).show();
                    // The hash saved locally is the same one sent in the request.
                    saveInfo(5, md5);
                    Intent intent = new Intent("com.briretix.fupdateBroadcast");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    FModifyPwActivity.this.finish();
                }, e -> {
                    MyToast.makeText(FModifyPwActivity.this,
                            getStringContent(R.string.pwd_update_failed),
                            MyToast.InfoType.Error).show();
                });
    }

    /**
     * Checks run in order and stop at the first failure with a single toast: "12345" fails on
     * length, "888888" on the default check, and "abcdef" against "abcdeg" on the mismatch.
     * Lengths count the trimmed text.
     */
    private boolean checkPwd() {
        String pw = getText(mEtPw);
        String pwA = getText(mEtPwA);
        if (TextUtils.isEmpty(pw) || pw.length() < 6 || pw.length() > 20) {
            MyToast.makeText(this, getStringContent(R.string.newpwd_length), MyToast.InfoType.Error).show();
            return false;
        }

        if (TextUtils.equals(pw, "888888")) {
            MyToast.makeText(this, getStringContent(R.string.newpwd_equals_default), MyToast.InfoType.Error).show();
            return false;
        }

        if (!TextUtils.equals(pwA, pw)) {

            MyToast.makeText(this,
                    getStringContent(R.string.newpwd_not_equals_confirmpwd),
                    MyToast.InfoType.Error).show();

            return false;
        }
        return true;
    }

    /**
     * Returns "" for a null view; otherwise returns the text with surrounding whitespace removed.
     */
    public String getText(TextView mTextView) {
        if (mTextView == null) return "";
        return mTextView.getText().toString().trim();
    }

    private String getStringContent(int id) {
        return this.mContext.getResources().getString(id);
    }

    public void saveInfo(int type, String passwordMd5) {
        // Only type 5, the password update, stores anything.
        if (type == 5) {
            appLike.setPwdMd5(passwordMd5);
            appLike.setLastLoginOrgid(-1);
        }
    }


    /**
     * 输入框匹配公式：不进行输入法。输入法输入的字符过滤
     *
     * @param et
     */
    private void addListener(final EditText et) {
        if (et == null) return;
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Removing a character here changes the Editable, which fires afterTextChanged again
            // on the shorter text. That nested pass catches the character that slides into index i
            // and is skipped by this loop's i++. Example: "a  b" loses its first space here and
            // its second in the nested call.
            @Override
            public void afterTextChanged(Editable editable) {
                String contents = editable.toString().trim().replace(" ", "");

                if (editable.length() > 0) {
                    for (int i = 0; i < editable.length(); i++) {
                        char c = editable.charAt(i);
                        // 0x4E00–0x9FFF is the CJK Unified Ideographs block, so common Chinese
                        // characters are removed while letters, digits and symbols stay.
                        if (c >= 0x4E00 && c <= 0x9FFF) {
                            editable.delete(i, i + 1); // 去除中文
                        } else if (c == ' ') {
                            editable.delete(i, i + 1); // 去除空格
                        }
                    }
                }
            }
        });
    }
}
