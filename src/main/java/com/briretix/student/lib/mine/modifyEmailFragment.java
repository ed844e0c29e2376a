/*
 * Edits the user's email. The field is prefilled from appLike and checked with InputCheck.isEmail
 * when Save is clicked. A valid address is sent as UpdateInfoReq with type 1. Only after the
 * server accepts it is the local user record updated and saved, so a failed request leaves local
 * data unchanged and shows an error toast.
 */
package com.briretix.student.lib.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.briretix.student.lib.R;
import com.briretix.student.lib.api.RetrofitHelper;
import com.briretix.student.lib.api.request.UpdateInfoReq;
import com.briretix.student.lib.api.response.UndateInfoResp;
import com.briretix.student.lib.base.BaseFragment;
import com.briretix.student.lib.util.ToastUtil;
import com.briretix.student.lib.view.MyToast;
import com.briretix.util.InputCheck;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.apache.log4j.Logger;

public class modifyEmailFragment extends BaseFragment implements View.OnClickListener {

	Logger logger = Logger.getLogger(modifyEmailFragment.class);
	Context mContext;
	EditText email;
	View view;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_modify_email, container,
				false);
		mContext = getActivity();
		email = view.findViewById(R.id.email);
		email.setText(appLike.getEmail());
		view.findViewById(R.id.save).setOnClickListener(this);
		return view;
	}

	@Override
	public String getName() {
		return "修改邮箱";
	}

	/**
	 * Only type 1 (email) is applied locally; any other type is ignored.
	 */
	private void saveInfo(int type,String value){
		if(type==1){
			appLike.getUser().setEmail(value);
			appLike.saveUserInfo();
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.save){
			if(!InputCheck.isEmail(email.getText().toString())){
				MyToast.makeText(getActivity(),R.string.input_email_err,Toast.LENGTH_LONG).show();
			}else{
				updateInfo(email.getText().toString().trim(), 1);
			}
		}
	}
	private void updateInfo(final String value,final int type)
	{
		RetrofitHelper
				.getService()
				.updateInfo(new UpdateInfoReq(value, type))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
				.subscribe((UndateInfoResp resp) ->{
					ToastUtil.showShort(mContext, getString(R.string.update_succ));
					// The saved value is the trimmed string captured at request time, not the
					// field's current text.
					saveInfo(type, value);
							},
						error ->{
							// Every failure gets the same toast; the error is not inspected.
							ToastUtil.showShort(mContext,getString(R.string.update_err));
						});
	}
}
