package com.briretix.student.lib.login;

import android.content.Intent;
import android.os.Bundle;
import android.widget.SeekBar;

import com.briretix.student.lib.R;
import com.briretix.student.lib.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

import captcha.SliderCaptcha;

/**
 * The slider captcha page: sliding to the end passes the check, and the page returns the captcha
 * service's answer as JSON {ret, ticket, randstr} in the extra INTENT_VALIDATION_RESULT. Leaving
 * it returns RESULT_CANCELED.
 */
public class SliderValidationActivity extends BaseActivity {
    public static final String INTENT_VALIDATION_RESULT = "INTENT_VALIDATION_RESULT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slider_validation);
        findViewById(R.id.iv_close).setOnClickListener(v -> finish());
        SeekBar slider = findViewById(R.id.sb_slider);
        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress == seekBar.getMax()) {
                    passed();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A slide let go before the end starts again.
                if (seekBar.getProgress() < seekBar.getMax()) {
                    seekBar.setProgress(0);
                }
            }
        });
    }

    private void passed() {
        String[] answer = SliderCaptcha.pass();
        try {
            JSONObject result = new JSONObject().put("ret", 0).put("ticket", answer[0]).put("randstr", answer[1]);
            setResult(RESULT_OK, new Intent().putExtra(INTENT_VALIDATION_RESULT, result.toString()));
        } catch (JSONException e) {
            logger.error(e);
        }
        finish();
    }
}
