/*
 * A student profile editor that shows the cached user's details read-only and lets the user switch
 * into editing, save the changes to the server, and mirror them into the local user record. The
 * text of tvEdit doubles as the mode flag: while it reads the edit_message string the form is
 * locked, and otherwise a tap saves. Grade titles and ids come from a separate request and are
 * kept in two index-aligned lists, which both saving paths use to turn the displayed title back
 * into an id. Phone changes go through a child fragment instead of the phone field.
 */
package com.briretix.student.lib.mine.pad.student.business.info;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.briretix.student.lib.R;
import com.briretix.student.lib.api.RetrofitHelper;
import com.briretix.student.lib.api.request.BasicReq;
import com.briretix.student.lib.api.request.UpdateInfoReq;
import com.briretix.student.lib.api.response.LoginResp;
import com.briretix.student.lib.base.BaseFragment;
import com.briretix.student.lib.mine.UpdateMessageSucceed;
import com.briretix.student.lib.mine.pad.common.PadModifyPhoneFragment;
import com.briretix.student.lib.mine.pad.common.PadOperationTipDialog;
import com.briretix.student.lib.mine.pad.student.PadSelectGradeDialog;
import com.briretix.student.lib.util.Res;
import com.briretix.student.lib.util.ToastUtil;
import com.briretix.util.InputCheck;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学生-编辑资料
 */
public class PadStudentMyMessageFragment extends BaseFragment implements View.OnClickListener {

    private TextView tvEdit;
    private EditText etName;
    private EditText etPhone;
    private EditText etEmail;
    private EditText etSchool;
    private EditText etHome;
    /**
     * Holds email, home, school and name in that order; setEnabled and setFilter act only on
     * these, so the phone field stays outside both.
     */
    private List<EditText> list = new ArrayList<>();
    private UpdateMessageSucceed succeed;
    private TextView tvGrade;
    private RelativeLayout rlGrade;
    private TextView tvBindPhone;
    private PadModifyPhoneFragment modifyPhoneFragment;
    /**
     * Parallel to gradeIdList: the title at index i belongs to the id at the same index. Both stay
     * null until the grade request returns.
     */
    ArrayList<String> gradeList;
    ArrayList<Integer> gradeIdList;
    /**
     * Grade title taken from the cached profile, passed to the grade dialog as the current choice.
     */
    private String grade="";
    private LinearLayout llSPhone;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pad_student_my_message, container, false);
        mContext = getActivity();
        initView(view);
        // Grades load asynchronously, so a save made before they arrive sends no grade.
        getOrgGrade();
        return view;
    }

    private void initView(View view) {
        llSPhone = view.findViewById(R.id.llSPhone);
        rlGrade = view.findViewById(R.id.rlGrade);
        rlGrade.setOnClickListener(this);
        tvGrade = view.findViewById(R.id.tvGrade);
        etSchool = view.findViewById(R.id.etSchool);
        etHome = view.findViewById(R.id.etHome);
        etName = view.findViewById(R.id.etName);
        etPhone = view.findViewById(R.id.etPhone);
        etEmail = view.findViewById(R.id.etEmail);
        tvBindPhone = view.findViewById(R.id.tvBindPhone);
        tvEdit = view.findViewById(R.id.tvEdit);
        tvEdit.setOnClickListener(this);
        tvBindPhone.setOnClickListener(this);
        list.add(etEmail);
        list.add(etHome);
        list.add(etSchool);
        list.add(etName);
        setEnabled(false);
        // The phone field is never made editable here; it only changes through the bind-phone
        // fragment's callback.
        etPhone.setEnabled(false);
        LoginResp user = appLike.getUser();
        if (user!=null) {
            etName.setText(user.getName());
            etPhone.setText(user.getMobile());
            etEmail.setText(user.getEmail());
            etSchool.setText(user.getSchool());
            etHome.setText(user.getCity());
            if (!TextUtils.isEmpty(user.getProfile())){
                // Profile is stored as "title;id" (see saveNameInfo), so index 0 is the grade
                // title, e.g. "Grade 7;12" gives "Grade 7".
                grade = user.getProfile().split(";")[0];
                tvGrade.setText(grade);
            }
        }
        // Button text reflects whether a phone number was loaded: bind when empty, change when
        // present.
        if (TextUtils.isEmpty(etPhone.getText().toString())){
            tvBindPhone.setText(R.string.bind);
        }else {
            tvBindPhone.setText(R.string.updatePhone);
        }
        if (!appLike.getShowPhone()){
            llSPhone.setVisibility(View.GONE);
        }
        setFilter();

    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tvBindPhone) {
            bindPhone();
        } else if (id == R.id.rlGrade) {
            // In read-only mode the grade row ignores taps.
            if (TextUtils.equals(tvEdit.getText().toString(), mContext.getString(R.string.edit_message))) {
                return;
            }
            new PadSelectGradeDialog(mContext, gradeList, gradeIdList,grade, info -> tvGrade.setText(info)).show();
        } else if (id == R.id.tvEdit) {
            // Taps within 1500 ms of the last accepted one are dropped, guarding against a double
            // save or an instant edit-then-save.
            if (System.currentTimeMillis()-clickTime<1500)
                return;

            clickTime = System.currentTimeMillis();
            // First tap switches to edit mode; the next tap saves, and only a successful save
            // switches back.
            if (TextUtils.equals(tvEdit.getText().toString(), mContext.getString(R.string.edit_message))) {
                tvEdit.setText(R.string.save_modify);
                setEnabled(true);
                // Place each cursor after the existing text so typing appends.
                setSelection(etName);
                setSelection(etEmail);
                setSelection(etSchool);
                setSelection(etHome);
                if (appLike.getEnableStudentEditName()) {
                    Res.focusShowKeyboard(mContext);
                }
            } else {
                updateInfo();
            }
        }
    }

    private void updateInfo() {
        // An empty name aborts the save without any message.
        if (TextUtils.isEmpty(etName.getText().toString())) {
            return;
        }

        if (!TextUtils.isEmpty(etEmail.getText().toString())) {
            if (!InputCheck.isEmail(etEmail.getText().toString())) {
                showTip(getString(R.string.wrong_email_format));
                return;
            }
        }
        // Only non-empty fields are copied into the request, so clearing a field sends nothing for
        // it rather than an empty value.
        UpdateInfoReq req = new UpdateInfoReq("",273);
        if (!TextUtils.isEmpty(etName.getText().toString())){
            req.name = etName.getText().toString();
        }
        if (!TextUtils.isEmpty(etPhone.getText().toString())){
            req.mobile = etPhone.getText().toString();
        }
        if (!TextUtils.isEmpty(etEmail.getText().toString())){
            req.email = etEmail.getText().toString();
        }
        if (!TextUtils.isEmpty(etSchool.getText().toString())){
            req.school = etSchool.getText().toString();
        }
        if (!TextUtils.isEmpty(etHome.getText().toString())){
            req.city = etHome.getText().toString();
        }
        // Converts the shown title to its id. Example: gradeList ["A","B"], gradeIdList [5,9],
        // title "B" gives index 1, so grade is "9". An unknown title or unloaded list leaves grade
        // unset.
        if (!TextUtils.isEmpty(tvGrade.getText().toString()) && gradeList != null){
            int indexOf = gradeList.indexOf(tvGrade.getText().toString());
            if (indexOf >= 0) {
                req.grade = gradeIdList.get(indexOf)+"";
            }
        }
        RetrofitHelper.getService().updateInfo(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(updateInfoResp -> {
                    // Return to read-only mode only after the server accepts; on failure the form
                    // stays editable so the user can retry.
                    tvEdit.setText(R.string.edit_message);
                    setEnabled(false);
                    showTip(getString(R.string.pad_update_succ));
                    saveNameInfo();
                }, throwable -> {
                    showTip(getString(R.string.pad_update_failed));
                });

    }

    /**
     * Copies the saved values into the cached user and persists them, then notifies the listener.
     * Like the request, empty fields leave the cached value untouched.
     */
    private void saveNameInfo(){
        String name = etName.getText().toString();
        if (!TextUtils.isEmpty(name)){
            appLike.getUser().setName(name);
        }
        String phone = etPhone.getText().toString();
        if (!TextUtils.isEmpty(phone)){
            appLike.getUser().setMobile(phone);
        }
        String email = etEmail.getText().toString();
        if (!TextUtils.isEmpty(email)){
            appLike.getUser().setEmail(email);
        }
        String school = etSchool.getText().toString();
        if (!TextUtils.isEmpty(school)){
            appLike.getUser().setSchool(school);
        }
        String city = etHome.getText().toString();
        if (!TextUtils.isEmpty(city)){
            appLike.getUser().setCity(city);
        }
        String grade = tvGrade.getText().toString();
        if (!TextUtils.isEmpty(grade) && gradeList != null){
            int indexOf = gradeList.indexOf(grade);
            if (indexOf >= 0) {
                // Rebuilds the "title;id" profile string that initView splits when the screen is
                // next opened.
                appLike.getUser().setProfile(grade+";"+gradeIdList.get(indexOf)+"");
            }
        }
        appLike.saveUserInfo();
        if (succeed!=null){
            succeed.succeed("");
        }
    }

    /**
     * Listener told after a successful save, with an empty string as content.
     */
    public void setSucceed(UpdateMessageSucceed succeed) {
        this.succeed = succeed;
    }

    /**
     * A new phone fragment is added over rlPhoneContainer on every tap; its back callback removes
     * it. A confirmed number is written into etPhone and is sent with the next save, but the bind
     * button's label is not refreshed here.
     */
    private void bindPhone() {
        modifyPhoneFragment = new PadModifyPhoneFragment();
        modifyPhoneFragment.setSucceed(new UpdateMessageSucceed() {
            @Override
            public void succeed(String content) {
                etPhone.setText(content);
            }

            @Override
            public void back() {
                getChildFragmentManager().beginTransaction().remove(modifyPhoneFragment).commitAllowingStateLoss();
            }
        });
        getChildFragmentManager().beginTransaction().add(R.id.rlPhoneContainer,modifyPhoneFragment)
                .commitAllowingStateLoss();
    }
    /**
     * Time of the last accepted edit/save tap, used by the 1500 ms debounce in onClick.
     */
    private long clickTime = 0;

    private void setSelection(EditText editText) {
        if (!TextUtils.isEmpty(editText.getText().toString())) {
            editText.setSelection(editText.getText().toString().length());
        }
    }

    private void getOrgGrade(){
        RetrofitHelper.getService().getOrgGrade(new BasicReq())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(grades -> {
                    // The response's string form is parsed as a JSON array of grade objects.
                    parseGradeInfo(grades.toString());
                }, throwable -> {
                    ToastUtil.showNetErrorShort(mContext);
                });
    }
    private void parseGradeInfo(String gradesJson) {
        // Both lists are replaced before parsing, so a reload discards earlier grades.
        gradeList = new ArrayList<>();
        gradeIdList = new ArrayList<>();
        try {
            JSONArray jsonArray=new JSONArray(gradesJson);
            for(int i=0;i<jsonArray.length();i++){
                JSONObject jsonObj=(JSONObject)jsonArray.get(i);
                // Entries with type 0 are skipped; a missing type defaults to -1 and is kept.
                int type = jsonObj.optInt("type",-1);
                if (type!=0){
                    gradeList.add(jsonObj.getString("title"));
                    gradeIdList.add(jsonObj.getInt("id"));
                }
            }
        } catch (JSONException e) {
            // On a parse error the lists keep whatever entries were added before it.
            e.printStackTrace();
        }
    }


    private void setEnabled(boolean enable) {
        for (EditText editText : list) {
            editText.setEnabled(enable);
            if (enable) {
                // Each field requests focus in list order, so focus ends on the last one that can
                // take it, normally the name field.
                editText.requestFocus();
            } else {
                editText.clearFocus();
            }
        }
        // When name editing is off, the name field stays disabled even in edit mode, overriding
        // the loop above.
        if (!appLike.getEnableStudentEditName()) { // 不允许修改姓名时，强制禁用并失去焦点
            etName.clearFocus();
            etName.setEnabled(false);
        }
    }

    private void setFilter() {
        // Strips carriage returns and line feeds from typed or pasted text so every field stays
        // single-line.
        InputFilter filter = (source, start, end, dest, dstart, dend) -> source.toString().replace("\r", "").replace("\n", "");
        for (EditText editText : list) {
            if (editText.getId() == etName.getId()) {
                // The name field keeps its first existing filter alongside the newline filter, so
                // it must already have one, e.g. from the layout.
                editText.setFilters(new InputFilter[]{etName.getFilters()[0], filter});
            } else {
                editText.setFilters(new InputFilter[]{filter});
            }
        }
    }

    private void showTip(String content)
    {
        // Each tip opens a new dialog with the customDialog style.
        PadOperationTipDialog tipDialog = new PadOperationTipDialog(mContext, R.style.customDialog, content);
        tipDialog.show();
    }

}
