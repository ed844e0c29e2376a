/*
 * Shows the signed-in teacher's name, phone and email from the app's cached user, and lets name
 * and email be edited and saved to the server. It also opens a child fragment to bind or change
 * the phone. The fields start disabled, and the tvEdit label doubles as the mode flag: one tap
 * turns editing on, and the next tap, seeing the changed label, runs updateInfo. A successful save
 * ends edit mode, writes the non-empty values back into the cached user, persists it and notifies
 * the optional UpdateMessageSucceed listener. Phone changes arrive only through the child
 * fragment's callback, which fills etPhone.
 */
package com.briretix.student.lib.mine.pad.teacher.business.mymessage;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.briretix.student.lib.R;
import com.briretix.student.lib.api.RetrofitHelper;
import com.briretix.student.lib.api.request.UpdateInfoReq;
import com.briretix.student.lib.api.response.LoginResp;
import com.briretix.student.lib.base.BaseFragment;
import com.briretix.student.lib.mine.UpdateMessageSucceed;
import com.briretix.student.lib.mine.pad.common.PadModifyPhoneFragment;
import com.briretix.student.lib.mine.pad.common.PadOperationTipDialog;
import com.briretix.student.lib.util.Res;
import com.briretix.util.InputCheck;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class PadTeacherMyMessageFragment extends BaseFragment implements View.OnClickListener {

    private EditText etName;
    private EditText etPhone;
    private EditText etEmail;
    private TextView tvEdit;
    private TextView tvBindPhone;
    private LinearLayout llTPhone;
    /**
     * Epoch milliseconds of the last accepted tvEdit tap; it starts at 0, so the first tap always
     * passes the 1500 ms check.
     */
    private long clickTime = 0L;
    private PadModifyPhoneFragment modifyPhoneFragment;

    private UpdateMessageSucceed succeed;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d("zh", "onCreateView: before LiveClassFragment");
        View view = inflater.inflate(R.layout.fragment_pad_teacher_my_message, container, false);
        mContext = getActivity();
        initView(view);
        return view;
    }


    private void initView(View view) {
        llTPhone = view.findViewById(R.id.llTPhone);
        etName = view.findViewById(R.id.etName);
        etPhone = view.findViewById(R.id.etPhone);
        etEmail = view.findViewById(R.id.etEmail);
        tvBindPhone = view.findViewById(R.id.tvBindPhone);
        tvEdit = view.findViewById(R.id.tvEdit);
        tvEdit.setOnClickListener(this);
        tvBindPhone.setOnClickListener(this);

        etEmail.setEnabled(false);
        etName.setEnabled(false);
        etPhone.setEnabled(false);
        // Filters go on before the cached values are written, because setText also runs input
        // filters, so stored line breaks are dropped from name and email.
        setFilter();
        LoginResp user = appLike.getUser();
        if (user != null) {
            etName.setText(user.getName());
            etPhone.setText(user.getMobile());
            etEmail.setText(user.getEmail());
        }
        // The label is chosen from the text just loaded: an empty or missing phone gives bind, and
        // any number gives updatePhone.
        if (TextUtils.isEmpty(etPhone.getText().toString())) {
            tvBindPhone.setText(R.string.bind);
        } else {
            tvBindPhone.setText(R.string.updatePhone);
        }

        if (!appLike.getShowPhoneT()){
            llTPhone.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvEdit) {
            // Debounce: a tap less than 1500 ms after the last accepted one is dropped. For
            // example, taps at 10000 and 11200 ms are 1200 apart, so the second is ignored;
            // clickTime moves only on accepted taps.
            if (System.currentTimeMillis() - clickTime < 1500) {
                return;
            }
            clickTime = System.currentTimeMillis();
            // The visible label is the mode state: edit_message means view mode, so editing
            // starts; any other label means editing is on, so this tap saves.
            if (TextUtils.equals(tvEdit.getText().toString(), mContext.getString(R.string.edit_message))) {
                tvEdit.setText(R.string.save_modify);
                etEmail.requestFocus();
                etName.requestFocus();
                etEmail.setEnabled(true);
                etName.setEnabled(true);
                Res.focusShowKeyboard(mContext);
                if (!TextUtils.isEmpty(etName.getText().toString())) {
                    etName.setSelection(etName.getText().toString().length());
                }
                if (!TextUtils.isEmpty(etEmail.getText().toString())) {

                    etEmail.setSelection(etEmail.getText().toString().length());
                }

            } else {
                updateInfo();

            }
        } else if (id == R.id.tvBindPhone) {
            bindPhone();
        }
    }


    /**
     * 更新个人信息
     */
    private void updateInfo() {
        // An empty name stops the save silently, with no tip, and the fields stay editable.
        if (TextUtils.isEmpty(etName.getText().toString())) {
            return;
        }
        if (!TextUtils.isEmpty(etEmail.getText().toString())) {
            if (!InputCheck.isEmail(etEmail.getText().toString())) {
                showTip(getString(R.string.wrong_email_format));
                return;
            }
        }
        UpdateInfoReq req = new UpdateInfoReq("", 273);
        req.name = etName.getText().toString();
        // Phone and email go into the request only when non-empty, so blank fields leave those
        // request fields as the constructor set them.
        if (!TextUtils.isEmpty(etPhone.getText().toString())) {
            req.mobile = etPhone.getText().toString();
        }
        if (!TextUtils.isEmpty(etEmail.getText().toString())) {

            req.email = etEmail.getText().toString();
        }
        // The call runs on the io scheduler and delivers on the main thread. The subscription is
        // tied to this fragment's lifecycle, so its callbacks are dropped once that scope ends.
        RetrofitHelper.getService().updateInfo(req).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))).subscribe(resp -> {
            // Only success returns the screen to view mode; on failure the label and enabled
            // fields stay, so the user can retry.
            tvEdit.setText(R.string.edit_message);
            etEmail.clearFocus();
            etName.clearFocus();
            etEmail.setEnabled(false);
            etName.setEnabled(false);
            showTip(getString(R.string.pad_update_succ));
            saveNameInfo();
        }, e -> {
            showTip(getString(R.string.pad_update_failed));
        });
    }

    /**
     * Copies the on-screen values into the cached user, skipping empty ones so a blank field never
     * clears a stored value, then persists the user and notifies the listener with an empty
     * string.
     */
    private void saveNameInfo() {
        String name = etName.getText().toString();
        if (!TextUtils.isEmpty(name)) {
            appLike.getUser().setName(name);
        }
        String mobile = etPhone.getText().toString();
        if (!TextUtils.isEmpty(mobile)) {
            appLike.getUser().setMobile(mobile);
        }
        String email = etEmail.getText().toString();
        if (!TextUtils.isEmpty(email)) {
            appLike.getUser().setEmail(email);
        }
        appLike.saveUserInfo();
        if (succeed != null) succeed.succeed("");
    }

    public void setSucceed(UpdateMessageSucceed succeed) {
        this.succeed = succeed;
    }


    /**
     * Each tap adds a new child fragment to rlPhoneContainer. Its succeed callback puts the new
     * number in etPhone, and its back callback removes it. commitAllowingStateLoss lets the
     * transaction run even after state was saved, but then it is not restored.
     */
    private void bindPhone() {
        modifyPhoneFragment = new PadModifyPhoneFragment();
        modifyPhoneFragment.setSucceed(new UpdateMessageSucceed() {
            @Override
            public void succeed(String phone) {
                etPhone.setText(phone);
            }

            @Override
            public void back() {
                FragmentManager fragmentManager = getChildFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.remove(modifyPhoneFragment).commitAllowingStateLoss();
            }
        });
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.rlPhoneContainer, modifyPhoneFragment).commitAllowingStateLoss();
    }


    private void showTip(String str) {
        PadOperationTipDialog tipDialog = new PadOperationTipDialog(mContext, R.style.customDialog, str);
        tipDialog.show();
    }

    /**
     * 限制输入回车末尾
     */
    private void setFilter() {
        // Removes carriage returns and line feeds from any inserted text, typed or pasted, so ab,
        // a line break and cd become abcd; returning the cleaned string replaces what was
        // inserted.
        InputFilter inputFilter = (source, start, end, dest, dstart, dend) -> source.toString().replace("\r", "").replace("\n", "");
        InputFilter[] filters = new InputFilter[]{inputFilter};
        etEmail.setFilters(filters);
        // The name field keeps the filter already at index 0 and adds the newline filter after it,
        // so etName must carry at least one filter here. The email field's filters are replaced
        // outright.
        InputFilter[] nameFilters = new InputFilter[]{etName.getFilters()[0], inputFilter};
        etName.setFilters(nameFilters);

    }
}
