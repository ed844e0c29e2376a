/*
 * Edits the end date of a class group's active period. The group id and the begin and end times in
 * milliseconds come from the arguments and are shown as dates. The end text is parsed to seed a
 * DatePickerDialog, and a picked date rewrites that text. Done checks that begin is not after end,
 * then sends updateGroup with the end text. A "group update" broadcast with code 0 closes the
 * activity, and any other code shows an error toast.
 */
package com.briretix.student.lib.classfunction.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.briretix.student.lib.R;
import com.briretix.student.lib.base.BaseFragment;
import com.briretix.student.lib.service.DataService;
import com.briretix.student.lib.service.HttpResp;
import com.briretix.student.lib.view.MyToast;
import com.briretix.util.TimeUtil;

import org.apache.log4j.Logger;

public class TsetGroupActiveFragment extends BaseFragment implements
	View.OnClickListener {
	Context context;
	View view;
	Logger logger = Logger.getLogger(TsetGroupActiveFragment.class);
	int groupId;
	TextView groupActiveEnd;
	TextView groupActiveBegin; 
	Dialog dialog;
	/**
	 * Year, month and day shown by the date picker. The month is zero-based, as DatePickerDialog
	 * expects.
	 */
	int mYearEnd;
	int mMonthEnd;
	int mDayEnd;
	
	BroadcastReceiver recv;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		recv = new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if(("group update").equals(action)){
					HttpResp resp = (HttpResp) intent.getSerializableExtra("data");
					// A code of 0 means the update succeeded, so the screen closes. Otherwise it
					// stays open with an error toast.
					if(resp.getCode() == 0){
						getActivity().finish();
					}else{
						MyToast.makeText(getActivity(), R.string.update_err, Toast.LENGTH_LONG).show();
					}
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("group update");
		// Only senders holding "com.briretix.P_hx" can deliver this. The receiver is unregistered in
		// onDestroy.
		getActivity().registerReceiver(recv, filter, "com.briretix.P_hx", null);
	}
	@Override
	public void onDestroy() {
		if(recv != null)
			getActivity().unregisterReceiver(recv);
		super.onDestroy();
	}
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		logger.debug(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_set_group_active, container, false);
		view.findViewById(R.id.back).setOnClickListener(this);
		view.findViewById(R.id.done).setOnClickListener(this);
		view.findViewById(R.id.group_active_end).setOnClickListener(this);
		view.findViewById(R.id.group_active_begin).setOnClickListener(this);
		groupActiveEnd = view.findViewById(R.id.group_active_end);
		groupActiveBegin = view.findViewById(R.id.group_active_begin);
		groupId = getArguments().getInt("group_id");
		long begin = getArguments().getLong("group_active_begin");
		long end = getArguments().getLong("group_active_end");
		groupActiveBegin.setText(TimeUtil.format(begin, TimeUtil.formatStringYMD));
		groupActiveEnd.setText(TimeUtil.format(end, TimeUtil.formatStringYMD));
		// Splits the end text on "-" into year, month and day.
		String[] splits = groupActiveEnd.getText().toString().split("-"); 
		mYearEnd = Integer.parseInt(splits[0]);
		// Converts the shown 1-based month to zero-based: 3 gives (3 + 11) % 12 = 2, 1 gives 0,
		// and 12 gives 11.
		mMonthEnd = (Integer.parseInt(splits[1]) + 11)%12;
		mDayEnd = Integer.parseInt(splits[2]);
		return view;
	}
	@Override
	public void onAttach(Context context) {
		// Replaces the context set in onCreate with the context this fragment is attached to.
		super.onAttach(context);
		this.context = context;
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.back){
			getActivity().finish();
		}else if(id == R.id.done){
			// A plain string comparison. It matches date order only when both texts use the same
			// zero-padded year-month-day form.
			if(groupActiveBegin.getText().toString().compareTo(
					groupActiveEnd.getText().toString()) > 0){
				
				MyToast.makeText(getActivity(), R.string.group_err_begin_g_end, Toast.LENGTH_LONG).show();
				return;
			}
			// Sends only the end text. The result comes back through the "group update" broadcast.
			DataService.getService().updateGroup(appLike.getToken(), groupId, groupActiveEnd.getText().toString());
		}else if(id == R.id.group_active_end){
			dialog = new DatePickerDialog(context, R.style.MyDatePickerTheme, 
					mdateListener, mYearEnd, mMonthEnd, mDayEnd);
			dialog.show();
		}
	}
	private DatePickerDialog.OnDateSetListener mdateListener = 
							new DatePickerDialog.OnDateSetListener(){
				@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			mYearEnd = year;
			mMonthEnd = month;
			mDayEnd = day;
			// Adds 1 to turn the picker's zero-based month back into the shown month. For example,
			// month 2 with day 5 gives "-03-05" after the year.
			groupActiveEnd.setText(String.format("%4d-%02d-%02d", mYearEnd, mMonthEnd + 1, mDayEnd));
			dialog.dismiss();
		}
		
	};
	
	@Override
	public String getName(){
		return "班级有效期编辑";
	}
}
