/*
 * Shows a teacher's class: its description header, a grid of students and an invite-code entry,
 * plus a menu of class edits. onCreateView reads the class from the arguments and wires every
 * listener, onViewCreated starts loadData, and phones call loadData again on each resume. loadData
 * fetches the roster through RetrofitHelper and passes it to updateStudentsList, which feeds the
 * adapter and switches the state layout between content and empty. Results of DataService calls
 * come back as broadcasts, which the receiver registered in onCreate turns into toasts, reloads, a
 * code dialog or closing the activity. entity, groupId and createrId are filled from the arguments
 * and shared by all these paths.
 */
package com.briretix.student.lib.classfunction.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.briretix.student.lib.AppLike;
import com.briretix.student.lib.R;
import com.briretix.student.lib.api.RetrofitHelper;
import com.briretix.student.lib.api.request.GroupListReq;
import com.briretix.student.lib.api.request.InviteCodeReq;
import com.briretix.student.lib.api.response.GroupInviteCodeResp;
import com.briretix.student.lib.api.response.GroupListResp;
import com.briretix.student.lib.base.BaseFragment;
import com.briretix.student.lib.classfunction.activity.GroupListActivity;
import com.briretix.student.lib.classfunction.activity.TResetStudentPwdActivity;
import com.briretix.student.lib.classfunction.adapter.TstudentAdapter;
import com.briretix.student.lib.classfunction.logic.ClassGroupViewModel;
import com.briretix.student.lib.classfunction.view.ClassDescribeLayout;
import com.briretix.student.lib.classfunction.view.ClassNotStartDialog;
import com.briretix.student.lib.classfunction.view.TJoinCodeDialog;
import com.briretix.student.lib.global.fragmentContainer;
import com.briretix.student.lib.model.Student;
import com.briretix.student.lib.model.TeacherGroupEntity;
import com.briretix.student.lib.service.DataService;
import com.briretix.student.lib.service.HttpResp;
import com.briretix.student.lib.util.FragmentUtils;
import com.briretix.student.lib.util.Res;
import com.briretix.student.lib.view.HeaderGridView;
import com.briretix.student.lib.view.MyToast;
import com.briretix.student.lib.view.confirmDialog;
import com.briretix.student.lib.view.dialog.EasyDialog;
import com.briretix.student.lib.view.dialog.SimplelistDialog;
import com.briretix.student.lib.view.state.StateLayout;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Fragment fields hold views found in onCreateView, so view-dependent methods such as
 * updateStudentsList assume onCreateView ran with non-null arguments.
 */
public class TstudentListFragment extends BaseFragment implements View.OnClickListener {
	Logger logger = Logger.getLogger(TstudentListFragment.class);
	private TeacherGroupEntity entity;
	Context context;
	public static final String EXTRA_GROUPID = "group_id";
	public static final String EXTRA_ENABLEJOIN = "enablejoin";
	HeaderGridView gridView;
	String groupName;
	int groupId;
	int createrId;
	View no_content, no_content_boss;
	View view;
	List<String> op;
	TextView groupSCount;
	TstudentAdapter adatper;
	BroadcastReceiver recv;
	private ImageView back;
	private LinearLayout llInvite;
	private ClassDescribeLayout describeLayout;
	/**
	 * Empty-state text for non-owners; onCreateView swaps in the owner's text when the current
	 * user created the class.
	 */
	int mEmptyRes = R.string.empty_class_student2;
	/**
	 * Invite code cached after the first successful fetch, so later invite taps reuse it without a
	 * network call.
	 */
	private String joinGroupCode = null;
	/**
	 * Last popup menu shown, kept so a menu item's handler can dismiss it before acting.
	 */
	EasyDialog mDialog = null;
	ClassGroupViewModel mClassModel;
	StateLayout mSlLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		mClassModel = new ClassGroupViewModel();
		// Maps each broadcast action to a UI reaction. Replies to reset-password, remove,
		// invite-code, delete and update requests arrive here instead of through callbacks.
		recv = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// A success broadcast still carries an HttpResp whose code decides the message: 0
				// means the server accepted the reset, anything else is reported as failure.
				if ("reset pwd student".equals(action)) {
					HttpResp resp = (HttpResp) intent.getSerializableExtra("data");
					if (resp.getCode() == 0)
						MyToast.makeText(getActivity(), R.string.group_resetpwd_succ, Toast.LENGTH_LONG).show();
					else
						MyToast.makeText(getActivity(), R.string.group_resetpwd_fail, Toast.LENGTH_LONG).show();
				} else if ("reset pwd student fail".equals(action)) {
					MyToast.makeText(getActivity(), R.string.group_resetpwd_fail, Toast.LENGTH_LONG).show();
				} else if ("remove student".equals(action)) {
					// A successful removal reloads the whole roster, so the grid and the count
					// text both drop the removed student.
					loadData();
				} else if ("remove student fail".equals(action)) {
					MyToast.makeText(getActivity(), "移除学生失败", Toast.LENGTH_SHORT).show();
				} else if ("group code".equals(action)) {
					HttpResp resp = (HttpResp) intent.getSerializableExtra("data");
					if (resp.getCode() == 0) {
						// Unlike getGroupCode, this path shows the code without storing it in
						// joinGroupCode.
						new TJoinCodeDialog(context, resp.getGroupCode(), entity.getGroupName()).show();
					} else {
						MyToast.makeText(getActivity(), R.string.dialog_content_network_err, Toast.LENGTH_LONG).show();
					}

				} else if ("group code fail".equals(action)) {
					MyToast.makeText(getActivity(), R.string.dialog_content_network_err, Toast.LENGTH_LONG).show();
				} else if ("group get student fail".equals(action)) {
					MyToast.makeText(getActivity(), "获取学生人数失败", Toast.LENGTH_SHORT).show();
				} else if ("group del".equals(action)) {
					// Deleting the class closes the hosting activity, since this screen has
					// nothing left to show.
					getActivity().finish();
				} else if ("group update".equals(action)) {
					// Asks the view model to refresh the class info for entity's id after the
					// class was edited elsewhere.
					mClassModel.getGroupInfo(entity.getId());
				}
			}
		};
		// Only actions added here reach onReceive; an action handled there but missing from this
		// filter would never fire.
		IntentFilter filter = new IntentFilter();
		filter.addAction("group code");
		filter.addAction("remove student");
		filter.addAction("reset pwd student");
		filter.addAction("reset pwd student fail");
		filter.addAction("remove student fail");
		filter.addAction("group get student");
		filter.addAction("group get student fail");
		filter.addAction("group code fail");
		filter.addAction("group del");
		filter.addAction("group update");
		// Only senders holding the com.briretix.P_hx permission can deliver these actions to this
		// receiver.
		getActivity().registerReceiver(recv, filter, "com.briretix.P_hx", null);
	}

	/**
	 * Applies a fetched roster: marks the adapter expired when the class end time has passed, sets
	 * the data, picks content or empty state and updates the count line. A null list leaves the
	 * screen unchanged.
	 */
	private void updateStudentsList(List<Student> data) {
		if (data == null) {
			return;
		}
		try {
			if (entity != null && entity.getEndTime() < System.currentTimeMillis()) {
				adatper.setExpired(true);
			}
			adatper.setData(data);
			if (adatper.getCount() == 0) {
				// On a pad the description sits in the grid header, so the empty view is pushed
				// down by its height plus a 20 dp gap; a 300 px header gives a 300 px margin plus
				// 20 dp in pixels.
				if (appLike.isPad()) {
					ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mSlLayout.getLayoutParams();
					layoutParams.topMargin = describeLayout.getHeight() + Res.dp2px(getContext(), 20);
				}
				mSlLayout.showEmpty(mEmptyRes);
			} else
				mSlLayout.showContent();
			// The count comes from the adapter after setData, so it matches what the grid shows,
			// including 0 on an empty class.
			groupSCount.setText(getString(R.string.group_student_count, adatper.getCount()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		// The receiver was registered on the activity in onCreate, so it must be unregistered on
		// the same activity.
		if (recv != null) {
			getActivity().unregisterReceiver(recv);
		}
		super.onDestroy();
	}


	@Override
	public void onResume() {
		super.onResume();
		// Phones reload on every return, for example after the reset-password activity closes;
		// pads skip this and rely on the load in onViewCreated.
		if (!appLike.isPad()) {
			loadData();
		}
	}

	/**
	 * Refreshes class info through the view model, then requests the student list for groupId;
	 * results are delivered on the main thread and the subscription is bound to this fragment's
	 * lifecycle by AutoDispose.
	 */
	private void loadData() {
		mClassModel.getGroupInfo(entity.getId());
		RetrofitHelper.getService().acquireGroupList(new GroupListReq(groupId))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
				.subscribe(new Observer<GroupListResp>() {

					@Override
					public void onSubscribe(Disposable d) {

					}

					@Override
					public void onNext(GroupListResp resp) {
						// A null response is ignored, leaving the current list in place.
						if (resp == null) {
							return;
						}
						updateStudentsList(resp.getStudents());
					}

					@Override
					public void onError(Throwable e) {
						MyToast.makeText(getActivity(), "获取学生人数失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onComplete() {

					}
				});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
		// All lookups below depend on this layout; iv_more is looked up with a null check because
		// the inflated layout may not contain it.
		view = inflater.inflate(R.layout.fragment_student_content, group, false);
		back = view.findViewById(R.id.bt_back);
		llInvite = view.findViewById(R.id.ll_Invite);
		back.setOnClickListener(this);
		llInvite.setOnClickListener(this);
		gridView = view.findViewById(R.id.gv_student);
		no_content = view.findViewById(R.id.tv_no_content);
		no_content_boss = view.findViewById(R.id.tv_no_content_boss);
		groupSCount = view.findViewById(R.id.group_scount);
		mSlLayout = view.findViewById(R.id.sl_error);
		view.findViewById(R.id.group_invite).setOnClickListener(this);
		View more = view.findViewById(R.id.iv_more);
		if (more != null) {
			more.setOnClickListener(this);
		}
		adatper = new TstudentAdapter(context);
		adatper.setOnMoreClickListener(new TstudentAdapter.OnMoreClickListener() {
			@Override
			public void onMoreClick(View view, final int index) {
				// Per-student popup: 48 dp tall with only reset-password, or 96 dp when the remove
				// row is also shown.
				View detailView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_student_function, null);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(Res.dp2px(getContext(), 112)
						, Res.dp2px(getContext(), 48));
				// Removing needs the current user to be the creator, teacher class creation not
				// disabled, and the student's adapter type equal to 2.
				if (createrId == appLike.getBriretixUserId() && !appLike.isDisableTeacherCreateClass()
						&& adatper.getType(index) == 2) {
					params.height = Res.dp2px(getContext(), 96);
					detailView.findViewById(R.id.tv_remove).setVisibility(View.VISIBLE);
				}
				detailView.setLayoutParams(params);
				// Removal goes through DataService, so its result arrives as the remove broadcasts
				// handled in onCreate.
				detailView.findViewById(R.id.tv_remove).setOnClickListener(v -> {
					if (mDialog != null) {
						mDialog.dismiss();
					}
					int studentId = adatper.getId(index);
					DataService.getService().removeStudnet(appLike.getToken(), groupId, studentId);
				});
				detailView.findViewById(R.id.tv_reset_pwd).setOnClickListener(v -> {
					if (mDialog != null) {
						mDialog.dismiss();
					}
					TResetStudentPwdActivity.show(getActivity(), adatper.getItem(index));
				});
				// A new dialog replaces mDialog each time, so the handlers above dismiss whichever
				// popup is currently showing.
				mDialog = new EasyDialog(getContext());
				mDialog.setLayout(detailView)
						.setLocationByAttachedView(view)
						.setGravity(EasyDialog.GRAVITY_BOTTOM)
						.setTouchOutsideDismiss(true)
						.setMatchParent(false)
						.setBackgroundColor(getContext().getResources().getColor(R.color.white))
						.show();
			}
		});
		// Without arguments there is no class to show, so the host activity is closed and no view
		// is returned.
		if (getArguments() == null) {
			logger.debug("onCreateView getArguments() is null");
			getActivity().finish();
			return null;
		}
		// EXTRA_GROUPID, group_name, group_createrId and class_message are the keys goToDetail
		// fills, so opening this screen from goToDetail supplies all of them.
		groupId = getArguments().getInt(EXTRA_GROUPID);
		groupName = getArguments().getString("group_name");
		createrId = getArguments().getInt("group_createrId");
		entity = (TeacherGroupEntity) getArguments().getSerializable("class_message");

		describeLayout = view.findViewById(R.id.classlayout);
		// For a pad teacher the description is built in code and added as a grid header so it
		// scrolls with the students, replacing the one found in the layout.
		if (appLike.isPad() && appLike.isTeacher()) {
			describeLayout = new ClassDescribeLayout(getContext());
			describeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			gridView.addHeaderView(describeLayout);
		}
		gridView.setAdapter(adatper);
		// entity comes from the class_message argument and is used below without a null check.
		describeLayout.showDetail(entity);
		// Toggling the switch sends the new join setting (1 on, 0 off) through the view model and
		// shows or hides the invite row to match.
		describeLayout.setOnSwitchListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				if (entity == null) {
					return;
				}
				mClassModel.setEnableJoin(entity.getId(), isChecked ? 1 : 0);

				if (!isChecked) {
					llInvite.setVisibility(View.GONE);
				} else {
					llInvite.setVisibility(View.VISIBLE);
				}

			}
		});
		op = new ArrayList<String>();
		getArguments().getInt(EXTRA_ENABLEJOIN, 0);

		// Only the class creator, with teacher class creation allowed, gets the invite option and
		// owner empty text; the invite row is shown only when the class allows joining.
		if (createrId == appLike.getBriretixUserId()
				&& !appLike.isDisableTeacherCreateClass()) {

			describeLayout.canInvit();

			mEmptyRes = R.string.empty_class_student;
			if (entity.getIsCanJoin() == 1) {
				view.findViewById(R.id.ll_Invite).setVisibility(View.VISIBLE);
			} else {
				view.findViewById(R.id.ll_Invite).setVisibility(View.GONE);
			}
		}

		// A class past its end time keeps the invite row visible but dimmed; the tap handler then
		// shows the overdue dialog instead of a code.
		if (entity.getEndTime() < System.currentTimeMillis()) {
			view.findViewById(R.id.ll_Invite).setAlpha(0.5f);
		}

		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// Returning true consumes the long press, so pads and expired classes get no menu.
				if (appLike.isPad()) {
					return true;
				}
				if (entity != null && entity.getEndTime() < System.currentTimeMillis()) {
					return true;
				}
				final SimplelistDialog dialog = new SimplelistDialog(context);
				dialog.show();
				// op is rebuilt on every long press because the remove entry depends on the
				// pressed student's type.
				op.clear();
				if (createrId == appLike.getBriretixUserId()
						&& !appLike.isDisableTeacherCreateClass()
						&& adatper.getType(position) == 2) {
					op.add(getString(R.string.group_remove_student));
				}
				op.add(getString(R.string.group_resetpwd_student));
				dialog.setData(op);
				dialog.setOnClickListener(new SimplelistDialog.OnClickListener() {
					@Override
					public void onClick(int buttonNo) {
						// Button numbers follow op's order: with remove present, 0 is remove and 1
						// is reset; without it, 0 is reset.
						switch (buttonNo) {
							case 0:
								if (createrId == appLike.getBriretixUserId()
										&& !appLike.isDisableTeacherCreateClass()
										&& adatper.getType(position) == 2) {
									DataService.getService().removeStudnet(appLike.getToken(), groupId, adatper.getId(position));
								} else {
									TResetStudentPwdActivity.show(getActivity(), adatper.getItem(position));
								}
								break;
							case 1:
								TResetStudentPwdActivity.show(getActivity(), adatper.getItem(position));
								break;
							default:
								break;
						}
					}
				});
				return true;
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				if (appLike.isPad()) {
					// On a pad the header row occupies the first getNumColumns positions, so
					// subtracting it maps a grid position to an adapter index; a null item, such
					// as a header cell, is ignored.
					Student item = adatper.getItem(index - gridView.getNumColumns());
					if (item == null) {
						return;
					}
					Fragment fragment = new TstudentInfoFragment();
					Bundle extras = new Bundle();
					extras.putSerializable("student", item);
					extras.putBoolean("no_title_bar", true);
					fragment.setArguments(extras);
					FragmentUtils.INSTANCE.addBack(getFragmentManager(), R.id.cl_pad_continer, fragment, TstudentListFragment.this);
				} else {
					// Phones open the student details in a separate container screen rather than
					// stacking a fragment in place.
					fragmentContainer.build(context)
							.putExtra("fragment_content_class", TstudentInfoFragment.class)
							.putExtra("student", adatper.getItem(index))
							.putExtra("no_title_bar", true)
							.start();
				}
			}
		});

		// Non-teachers see only the class description: the invite row, grid and state layout are
		// hidden.
		if (!appLike.isTeacher()) {
			llInvite.setVisibility(View.GONE);
			gridView.setVisibility(View.GONE);
			mSlLayout.setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Observing the class info LiveData with this fragment as owner ties the observer to the
		// fragment's lifecycle; the callback itself makes no change.
		mClassModel.getGroupInfo().observe(this, new androidx.lifecycle.Observer<TeacherGroupEntity>() {
			@Override
			public void onChanged(TeacherGroupEntity teacherGroupEntity) {

			}
		});
		// First roster load after the view exists, since updateStudentsList writes into views set
		// up in onCreateView.
		loadData();
	}

	long lastInviteClick = 0L;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Opens the class menu popup; initView must run first because it sets mContext, which
			// the menu's edit, detail and delete actions use.
			case R.id.iv_more:
				if (AppLike.getAppLike().isPad() && getActivity() != null) {
					getActivity().getWindow().setFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}
				View detailView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_group_function, null);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(Res.dp2px(getContext(), 144)
						, Res.dp2px(getContext(), 176));
				initView(detailView);
				detailView.setLayoutParams(params);
				mDialog = new EasyDialog(getContext());
				mDialog.setLayout(detailView)
						.setLocationByAttachedView(v)
						.setGravity(EasyDialog.GRAVITY_BOTTOM)
						.setTouchOutsideDismiss(true)
						.setMarginLeftAndRight(24, 24)
						.setMatchParent(false)
						.setBackgroundColor(getContext().getResources().getColor(R.color.white))
						.show();
				break;
			case R.id.bt_back:
				getActivity().finish();
				break;
			case R.id.ll_Invite:
				// Taps on the invite row within 1500 ms of the last accepted tap are dropped.
				// lastInviteClick starts at 0, so the first tap always passes.
				if (System.currentTimeMillis() - lastInviteClick < 1500) {
					return;
				}

				// The timestamp is stored before the overdue check, so a tap that only shows the
				// overdue dialog still starts the 1500 ms window.
				lastInviteClick = System.currentTimeMillis();
				if (entity.getEndTime() < System.currentTimeMillis()) {
					new ClassNotStartDialog(context, "", getString(R.string.dialog_class_overdue_invite)).show();
					return;
				}
				// With no cached code a fetch is started and its result shows the dialog;
				// otherwise the cached code is shown directly.
				if (TextUtils.isEmpty(joinGroupCode)) {
					getGroupCode(groupId);
				} else {
					new TJoinCodeDialog(context, joinGroupCode, entity.getGroupName()).show();
				}
				break;
			// Menu entries act on entity and then close the popup held in mDialog.
			case R.id.ll_detail:
				goToDetail(entity);
				mDialog.dismiss();
				break;
			case R.id.ll_modify_valid:
				modifyGroupDate(entity);
				mDialog.dismiss();
				break;
			case R.id.ll_modify_name:
				modifyGroupName(entity);
				mDialog.dismiss();
				break;
			case R.id.ll_ask_count:
				modifyGroupAskTimes(entity);
				mDialog.dismiss();
				break;
			case R.id.ll_delete_class:
				deleteGroup(entity);
				mDialog.dismiss();
				break;
			default:
				break;
		}
	}

	/**
	 * Fetches the class invite code for groupId on an IO thread, caches it in joinGroupCode and
	 * shows the join dialog; an empty code is cached but no dialog appears.
	 */
	private void getGroupCode(int groupId) {
		RetrofitHelper.getService().acquireInviteCode(new InviteCodeReq(groupId))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
				.subscribe(new Observer<GroupInviteCodeResp>() {
					@Override
					public void onSubscribe(Disposable d) {

					}

					@Override
					public void onNext(GroupInviteCodeResp resp) {
						joinGroupCode = resp.getGroupCode();
						if (!TextUtils.isEmpty(joinGroupCode)) {
							new TJoinCodeDialog(context, joinGroupCode, entity.getGroupName()).show();
						}
					}

					@Override
					public void onError(Throwable e) {
						MyToast.makeText(getActivity(), R.string.dialog_content_network_err, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onComplete() {

					}
				});
	}

	/**
	 * Opens the name and remarks editor in a container screen, passing the class id under
	 * EXTRA_GROUPID.
	 */
	private void modifyGroupName(TeacherGroupEntity entity) {
		fragmentContainer.build(mContext)
				.putExtra("no_title_bar", true)
				.putExtra("fragment_content_class", TsetGroupInfoFragment.class)
				.putExtra(EXTRA_GROUPID, entity.getId())
				.putExtra("group_name", entity.getGroupName())
				.putExtra("group_remarks", entity.getGroupRemarks())
				.start();
	}

	/**
	 * Opens the active-period editor with the class's current start and end in milliseconds.
	 */
	private void modifyGroupDate(TeacherGroupEntity entity) {
		fragmentContainer.build(mContext)
				.putExtra("no_title_bar", true)
				.putExtra("fragment_content_class", TsetGroupActiveFragment.class)
				.putExtra(EXTRA_GROUPID, entity.getId())
				.putExtra("group_active_begin", entity.getActiveStartMs())
				.putExtra("group_active_end", entity.getActiveEndMs())
				.start();
	}

	/**
	 * Opens the question-limit editor with the per-day and total counts.
	 */
	private void modifyGroupAskTimes(TeacherGroupEntity entity) {
		fragmentContainer.build(mContext)
				.putExtra("no_title_bar", true)
				.putExtra("fragment_content_class", TsetGroupQAFragment.class)
				.putExtra(EXTRA_GROUPID, entity.getId())
				.putExtra("group_question_per", entity.getQuestionPerDay())
				.putExtra("group_question_total", entity.getQuestionTotal())
				.start();
	}

	private void deleteGroup(final TeacherGroupEntity entity) {
		// Deletion happens only after the user confirms; cancel just closes the dialog.
		confirmDialog dialog = new confirmDialog(mContext, R.string.tip,
				R.string.dialog_del_confirm, R.string.ok, R.string.cancel);
		dialog.setOnClickListener(new confirmDialog.OnClickListener() {

			@Override
			public void onOk(confirmDialog dialog) {
				dialog.dismiss();
				// The activity closes right after the request is sent, without waiting for the
				// group del broadcast.
				DataService.getService().delGroup(AppLike.getAppLike().getToken(), entity.getId());
				getActivity().finish();
			}

			@Override
			public void onCancel(confirmDialog dialog) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Starts GroupListActivity with the same argument keys onCreateView reads, so the target shows
	 * this class's student list.
	 */
	private void goToDetail(TeacherGroupEntity entity) {
		Intent i;
		i = new Intent(mContext, GroupListActivity.class);
		i.putExtra("fragment_content", "student_list");
		i.putExtra("title", entity.getGroupName());
		i.putExtra(EXTRA_GROUPID, entity.getId());
		i.putExtra(EXTRA_ENABLEJOIN, entity.getEnableJoinNew());
		i.putExtra("group_name", entity.getGroupName());
		i.putExtra("group_createrId", entity.getCreaterId());
		i.putExtra("no_title_bar", true);
		i.putExtra("class_message", entity);
		mContext.startActivity(i);
	}

	private void initView(View view) {
		// mContext is assigned here, so the menu actions that use it only work after the class
		// menu has been opened.
		mContext = context;
		view.findViewById(R.id.ll_detail).setOnClickListener(this);
		view.findViewById(R.id.ll_modify_name).setOnClickListener(this);
		view.findViewById(R.id.ll_modify_valid).setOnClickListener(this);
		view.findViewById(R.id.ll_ask_count).setOnClickListener(this);
		view.findViewById(R.id.ll_delete_class).setOnClickListener(this);
	}

	@Override
	public String getName() {
		// Fixed display name returned by this fragment's getName override.
		return "班级学生";
	}
}
