/*
 * Shows the cached user's school in an editable field and, on save, sends it as a profile update.
 * Only after the server accepts does it write the value into the cached user, persist it and toast
 * success; a failed request toasts an error and leaves the cache unchanged. AutoDispose ties the
 * request to the fragment's lifecycle.
 */
package com.briretix.student.lib.mine.phone;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.briretix.student.lib.R;
import com.briretix.student.lib.api.RetrofitHelper;
import com.briretix.student.lib.api.request.UpdateInfoReq;
import com.briretix.student.lib.base.BaseFragment;
import com.briretix.student.lib.util.ToastUtil;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * 学校信息 (fragmentContainer key modify_school, from userFragmentT): the school, saved with the
 * profile update (type 273) and kept in the cached user once the server takes it.
 */
public class modifySchoolFragment extends BaseFragment {
    EditText school;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_modify_school, container, false);
        school = view.findViewById(R.id.school);
        // With no cached user the field starts empty.
        school.setText(appLike.getUser() == null ? "" : appLike.getUser().getSchool());
        view.findViewById(R.id.save).setOnClickListener(v -> save(school.getText().toString().trim()));
        return view;
    }

    private void save(String value) {
        // The input is trimmed first, so blank or whitespace-only input sends nothing and shows no
        // message.
        if (TextUtils.isEmpty(value))
            return;
        // The constructor arguments are passed as they stand; only the school field is set on top
        // of them.
        UpdateInfoReq req = new UpdateInfoReq("", 273);
        req.school = value;
        RetrofitHelper.getService().updateInfo(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(resp -> {
                    // Writing the cache only here keeps it equal to what the server stored.
                    appLike.getUser().setSchool(value);
                    appLike.saveUserInfo();
                    ToastUtil.showShort(mContext, getString(R.string.update_succ));
                }, error -> ToastUtil.showShort(mContext, getString(R.string.update_err)));
    }
}
