/*
 * Lets a user change their password: three text fields feed a save button that is enabled only
 * while all three hold text. A tap on save first checks the MD5 of the old password with
 * DataService, then checks the new one locally, then sends its MD5 to the server. Rule failures
 * and server errors are shown in a ModifyPasswordDialog kept in the shared dialog field, and that
 * dialog's OK listener re-enables save. After a successful update the fields are cleared, the new
 * hash is stored on appLike and the last login org id is set to -1.
 */
package com.briretix.student.lib.mine.pad.common;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.briretix.student.lib.R;
import com.briretix.student.lib.api.RetrofitHelper;
import com.briretix.student.lib.api.request.UpdateInfoReq;
import com.briretix.student.lib.base.BaseFragment;
import com.briretix.student.lib.mine.BackInter;
import com.briretix.student.lib.service.DataService;
import com.briretix.student.lib.view.ModifyPasswordDialog;
import com.briretix.util.MD5;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class PadModifyPwdFragment extends BaseFragment implements View.OnClickListener{
    private EditText etOriginPwd,etNewPwd,etAgainPwd;
    private TextView tvSave;//保存
    private RelativeLayout rlBack;
    /**
     * Shared OK handler for every error dialog from setDialog: it closes the dialog currently in
     * the field and re-enables save, which onClick turned off before the check.
     */
    ModifyPasswordDialog.DialogListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pad_modify_pwd, container, false);
        mContext = getActivity();
        initView(view);
        return view;
    }


    private void initView(View v) {
        etOriginPwd = v.findViewById(R.id.etOriginPwd);
        etNewPwd = v.findViewById(R.id.etNewPwd);
        etAgainPwd = v.findViewById(R.id.etAgainPwd);
        // The back row id comes from a different R class than the other views, and onClick matches
        // it through that same class.
        rlBack = v.findViewById(cn.hxonline.yxt.R.id.rlBack);
        tvSave = v.findViewById(R.id.tvSave);
        rlBack.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        addListener(etOriginPwd);
        addListener(etNewPwd);
        addListener(etAgainPwd);
        // Save starts disabled; setCanClick turns it on once all three fields have text.
        tvSave.setEnabled(false);
        listener = new ModifyPasswordDialog.DialogListener() {
            @Override
            public void sure(String etString) {
                dialog.dismiss();
                tvSave.setEnabled(true);
            }

            @Override
            public void cancel() {
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSave:
                // Disabled before the async check so further taps do nothing while it runs. Save
                // comes back through the error dialog's OK, a failed update, or any edit that
                // leaves all fields non-empty.
                tvSave.setEnabled(false);
                final String originPwd = etOriginPwd.getText().toString();
                final String newPwd = etNewPwd.getText().toString();
                final String confirmPwd = etAgainPwd.getText().toString();
                // Both callbacks post their work with runOnUiThread before touching views, and
                // return early if the fragment is no longer attached to an activity.
                DataService.getService().checkPWD(MD5.getMD5(originPwd), new DataService.CheckPWDResult() {
                    @Override
                    public void succeed() {
                        if(getActivity() == null){
                            logger.debug("getActivity() is null");
                            return;
                        }
                        getActivity().runOnUiThread(() ->
                        {
                            // Rules are checked in order and only the first failure is shown:
                            // under 6 characters, same as the old password, MD5 equal to the fixed
                            // hash, then different from the confirmation. For example, "abc" with
                            // confirmation "xyz" reports the length rule, not the mismatch.
                            if (newPwd.length() < 6) {
                                setDialog(R.string.newpwd_length);
                            } else if (newPwd.equals(originPwd)) {
                                setDialog(R.string.newpwd_equals_originpwd);
                            }else if (MD5.getMD5(newPwd).equals("21218cca77804d2ba1922c33e0151105")) {
                                setDialog(R.string.newpwd_equals_default);
                            }
                            else if (!newPwd.equals(confirmPwd)) {
                                setDialog(R.string.newpwd_not_equals_confirmpwd);
                            }
                            else {
                                updateInfo(MD5.getMD5(newPwd), 5);
                            }
                        });
                    }

                    @Override
                    public void failed()
                    {
                        if(getActivity() == null){
                            logger.debug("getActivity() is null");
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run()
                            {
                                // Reached when the old-password check fails. Save stays disabled
                                // until this dialog's OK or a further edit.
                                setDialog(R.string.originpwd_wrong);
                            }
                        });
                    }
                });
                break;
            case cn.hxonline.yxt.R.id.rlBack:
                if (backInter != null) {
                    backInter.back();
                }
                break;
        }
    }

    /**
     * Replaces the dialog field with a new dialog titled by error_tip that shows the given message
     * resource. The shared listener is attached right after show().
     */
    private void setDialog(int tip) {
        dialog = new ModifyPasswordDialog(mContext, getStringContent(R.string.error_tip), getStringContent(tip), "", getStringContent(R.string.ok));
        dialog.show();
        dialog.setListener(listener);
    }

    private void addListener(EditText et) {
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Deletes CJK unified ideographs (0x4E00 to 0x9FFF) and spaces from the field as
                // it is edited, then recomputes whether save may be pressed. Each delete on the
                // Editable calls this watcher again.
                if (s.length() > 0) {
                    for (int i = 0; i < s.length(); i++) {
                        char c = s.charAt(i);
                        if (c >= 0x4e00 && c <= 0x9fff) {
                            s.delete(i, i + 1);
                        } else if (c == ' ') {
                            s.delete(i, i + 1);
                        }
                    }
                }
                setCanClick();
            }
        });
    }

    /**
     * The request runs on the io scheduler and is delivered on the main thread. AutoDispose ends
     * the subscription at the lifecycle event that matches the state it was subscribed in, and a
     * result that arrives after that is dropped.
     */
    private void updateInfo(String value, int infoType) {
        RetrofitHelper.getService().updateInfo(new UpdateInfoReq(value, infoType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(resp -> {
                    // Clearing the fields fires the watchers, which turn save off again. The
                    // success dialog gets its own listener that only dismisses it.
                    etOriginPwd.setText("");
                    etNewPwd.setText("");
                    etAgainPwd.setText("");
                    dialog = new ModifyPasswordDialog(mContext, getStringContent(R.string.tip), getStringContent(R.string.pwd_updte_succeed), "", getStringContent(R.string.ok));
                    dialog.show();

                    dialog.setListener(new ModifyPasswordDialog.DialogListener() {
                        @Override
                        public void sure(String etPwd) {
                            dialog.dismiss();
                        }
                        @Override
                        public void cancel() {
                        }
                    });
                    // The new hash is stored locally only after the server accepted the update.
                    saveInfo(value);
                }, e -> {
                    // On error save is re-enabled so the user can retry without retyping, and the
                    // failure text uses the shared error dialog.
                    tvSave.setEnabled(true);
                    setDialog(R.string.pwd_update_failed);
                });
    }
    private String getStringContent(int resID) {
        return mContext.getResources().getString(resID);
    }

    /**
     * Back callback from the second constructor. With the no-argument constructor it stays null,
     * and the back row then does nothing.
     */
    private BackInter backInter;
    public PadModifyPwdFragment() {}
    public PadModifyPwdFragment(BackInter backInter){
        this.backInter = backInter;
    }

    ModifyPasswordDialog dialog;

    public void saveInfo(String pwdMd5){
        appLike.setPwdMd5(pwdMd5);
        appLike.setLastLoginOrgid(-1);
    }

    /**
     * 是否可以点击确定按钮
     */
    private void setCanClick() {
        // Alpha 0.4 dims the button while any field is empty; full alpha shows it is usable.
        if (TextUtils.isEmpty(etOriginPwd.getText().toString()) ||
                TextUtils.isEmpty(etNewPwd.getText().toString()) ||
                TextUtils.isEmpty(etAgainPwd.getText().toString())) {
            tvSave.setEnabled(false);
            tvSave.setAlpha(0.4f);
        } else {
            tvSave.setEnabled(true);
            tvSave.setAlpha(1f);
        }
    }
}
