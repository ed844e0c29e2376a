/*
 * Settings screen for an eye-protection mode and the screen brightness, reading and writing shared
 * state in AppLike.EyeProtect. A switch turns the mode on or off and shows or hides the detail
 * controls; either change resets the duration to two hours and updates the alert timing. A seek
 * bar writes the system screen brightness, first asking for permission to write settings on
 * Android 6.0 and later. A duration picker offers fixed hour values labelled by buildData, and
 * elapsed use time is shown in whole minutes counted from the mode's start date.
 */
package com.briretix.student.lib.mine.pad.student.business.eyeprotect;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.briretix.student.lib.AppLike;
import com.briretix.student.lib.R;
import com.briretix.student.lib.base.BaseFragment;
import com.briretix.student.lib.mine.BackInter;
import com.briretix.student.lib.mine.pad.student.PadSelectDurationDialog;

import java.util.ArrayList;
import java.util.Date;

public class PadEyeProtectFragment extends BaseFragment implements View.OnClickListener {

    Context mContext;
    SeekBar sb_lightness;
    TextView tv_selected_time;
    TextView tv_use_time;
    /**
     * Selectable durations in hours. Values below one are shown as minutes, so 0.5 appears as 30.
     * Each index here matches the dialog row at the same index in list.
     */
    float[] hours = {0.5f, 1f, 2f, 3f, 4f, 5f};
    /**
     * Dialog labels, rebuilt by buildData in the same order as hours.
     */
    ArrayList<String> list = new ArrayList<>();
    private BackInter backInter;
    private RelativeLayout rlBack;
    public PadEyeProtectFragment() {}
    public PadEyeProtectFragment(BackInter backInter){
        this.backInter=backInter;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored in onCreate so that listeners and dialogs created later can use the activity
        // context.
        mContext = getActivity();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pad_protect_eye,
                container, false);
        initView(rootView);
        buildData();
        return rootView;
    }

    private void initView(View rootView) {
        rlBack= rootView.findViewById(cn.hxonline.yxt.R.id.rlBack);
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backInter != null) backInter.back();
            }
        });
        Switch switch_lightness = rootView.findViewById(R.id.switch_lightness);
        // The switch shows the stored state, and the detail area is set to match before the
        // listener is attached, so this first setChecked does not run open or close.
        switch_lightness.setChecked(AppLike.EyeProtect.getOpen());
        ViewGroup ll_lightnessDetail = rootView.findViewById(R.id.ll_lightness_detail);
        if (switch_lightness.isChecked()) {
            ll_lightnessDetail.setVisibility(View.VISIBLE);
        } else {
            ll_lightnessDetail.setVisibility(View.GONE);
        }
        switch_lightness.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ll_lightnessDetail.setVisibility(View.VISIBLE);
                    openEyeProtect();
                } else {
                    ll_lightnessDetail.setVisibility(View.GONE);
                    closeEyeProtect();
                }
            }
        });
        //调节亮度
        sb_lightness = rootView.findViewById(R.id.sb_lightness);
        int color = Color.parseColor("#1079ff");
        // Tints both the track and the thumb with one colour. SRC_ATOP keeps the drawables' shapes
        // and replaces only their colour.
        sb_lightness.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        sb_lightness.getThumb().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        sb_lightness.invalidate();
        // Set before the listener is attached, so opening the screen shows the current system
        // brightness without writing any setting.
        sb_lightness.setProgress(getScreenBrightness());
        sb_lightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every progress change goes through setWindowBrightness, whether it comes from
                // the user or from code.
                setWindowBrightness(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        //有效时间
        tv_selected_time = rootView.findViewById(R.id.tv_selected_time);
        tv_selected_time.setOnClickListener(v -> {
            // Finds the stored duration in hours by exact float comparison. If nothing matches, -1
            // is passed as the selected index.
            int selectItem = -1;
            for (int index = 0; index < hours.length; index++) {
                if (AppLike.EyeProtect.getHour() == hours[index]) {
                    selectItem = index;
                    break;
                }
            }
            PadSelectDurationDialog durationDialog = new PadSelectDurationDialog(mContext,
                    selectItem, list,
                    new PadSelectDurationDialog.SelectGradeResult() {
                        @Override
                        public void selectPosition(int position) {
                            // position indexes hours directly, which relies on list and hours
                            // having the same order and length.
                            AppLike.EyeProtect.setHour(hours[position]);
                            updateSelectedTimeText();
                            AppLike.EyeProtect.updateAlertTime();
                        }
                    });
            durationDialog.show();
        });

        //使用时长显示
        tv_use_time = rootView.findViewById(R.id.tv_use_time);

        updateUseTimeText();
        updateSelectedTimeText();
    }

    void openEyeProtect() {
        AppLike.EyeProtect.setOpen(true);
        // Turning the mode on always starts from a two-hour duration, whatever was chosen before.
        AppLike.EyeProtect.setHour(2);
        updateSelectedTimeText();
        updateUseTimeText();
        AppLike.EyeProtect.updateAlertTime();
    }

    void closeEyeProtect() {
        AppLike.EyeProtect.setOpen(false);

        // Turning the mode off also resets the duration to two hours, so the next opening starts
        // there. It then ends the alert timer instead of rescheduling it.
        AppLike.EyeProtect.setHour(2);
        updateSelectedTimeText();
        updateUseTimeText();
        AppLike.EyeProtect.closeAlertTime();
    }

    void updateSelectedTimeText() {
        float value = AppLike.EyeProtect.getHour();
        // Values of 1 or more are cut to an int and shown as hours, so 2.0 shows as 2. Values
        // below 1 are shown as minutes, so 0.5 gives 30.
        if (value >= 1) {
            tv_selected_time.setText(String.format(getString(R.string.general_severalHour), (int) value));
        } else {
            tv_selected_time.setText(String.format(getString(R.string.general_minute_left), (int) (value * 60)));
        }
    }

    void updateUseTimeText() {
        // Milliseconds since the mode's start date, turned into whole minutes by integer division:
        // 150000 ms shows as 2.
        long time = new Date().getTime() - AppLike.EyeProtect.startDate.getTime();
        tv_use_time.setText(String.format(getString(R.string.general_minute_left), time / 1000 / 60));
    }

    /**
     * 获得屏幕亮度值
     */
    private int getScreenBrightness() {
        // Reads the system brightness setting and returns 125 if it is not set.
        int screenBrightness = Settings.System.getInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125);
        Log.d("zh", "getScreenBrightness: " + screenBrightness);
        return screenBrightness;
    }


    /**
     * 停止自动亮度调节
     */
    private void closeAutoBrightness() {
        // Switches the system to manual brightness mode so that automatic adjustment does not
        // override the value written next.
        Settings.System.putInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    /**
     * 兼容android 6.0动态权限获取
     */
    private void setWindowBrightness(int brightness) {
        //android 6.0动态权限获取
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without permission to write system settings, this opens the system page for granting
            // it to this package and moves the seek bar back to the current system value, so
            // nothing is written until permission is granted.
            if (!Settings.System.canWrite(mContext)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + mContext.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityForResult(intent, 0);
                sb_lightness.setProgress(getScreenBrightness());
            } else {
                saveBrightness(brightness);
            }
        } else {
            saveBrightness(brightness);
        }
    }

    /**
     * 保存亮度
     */
    public void saveBrightness(int brightness) {
        // Automatic mode is turned off first so that the value written below takes effect.
        closeAutoBrightness();
        ContentResolver resolver = getActivity().getContentResolver();
        Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
        // Tells observers of the brightness setting's URI that its value changed.
        resolver.notifyChange(uri, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Builds the dialog labels with the same hour or minute rule as updateSelectedTimeText, anew
     * for each view.
     */
    private void buildData() {
        list.clear();
        for (float item : hours) {
            if (item >= 1) {
                list.add(String.format(getString(R.string.general_severalHour), (int) item));
            } else {
                list.add(String.format(getString(R.string.general_minute_left), (int) (item * 60)));
            }
        }
    }
}
