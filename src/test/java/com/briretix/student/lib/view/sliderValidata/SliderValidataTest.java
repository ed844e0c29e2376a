/*
 * Tests SliderValidata: starting the slider page, and then turning its activity result into an SMS
 * code request to the test server inherited from StandInTest. The listener set in startServer
 * records success or the error into fields. answer resets those fields, feeds a result back
 * through onActivityResult, and polls until one of them is set. Each ticket may be checked once
 * only, and a forged ticket must be refused with a tip dialog. No new dialog may appear once the
 * host is finishing.
 */
package com.briretix.student.lib.view.sliderValidata;

import com.briretix.student.lib.StandInTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.briretix.student.lib.R;
import com.briretix.student.lib.api.request.ImgCodeRequest;
import com.briretix.student.lib.api.response.ErrorResp;
import com.briretix.student.lib.login.SliderValidationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SliderValidataTest extends StandInTest {
    /**
     * The phone number the code is sent to, and the key for looking up server.smsCode.
     */
    private static final String PHONE = "13800000002";
    private final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final SliderValidata slider = new SliderValidata();
    /**
     * Set by the listener; answer clears both before each call, so stale results can't pass a
     * check.
     */
    private boolean succeeded;
    private Throwable error;

    @Before
    public void startServer() throws Exception {
        slider.setSliderListener(new SliderValidata.ISliderResult() {
            @Override
            public void onSuccess() {
                succeeded = true;
            }

            @Override
            public void onError(Throwable e) {
                error = e;
            }
        });
    }

    /**
     * Feeds the slider's result in as if the page had returned it, then polls up to 200 times at
     * 25 ms, about 5 s, until success or an error arrives.
     */
    private void answer(Intent data) throws InterruptedException {
        succeeded = false;
        error = null;
        // MALL_REPLASOE is the code type passed along with the phone.
        slider.onActivityResult(SliderValidata.REQUEST_SLIEDER_VALIDATION, Activity.RESULT_OK, data, PHONE, ImgCodeRequest.MALL_REPLASOE);
        for (int i = 0; i < 200 && !succeeded && error == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void passedSlideSendsTheSmsCodeOnceOnly() throws Exception {
        slider.startSliderActivity(host);
        // Robolectric records the request instead of starting it; the intent must name
        // SliderValidationActivity.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(SliderValidationActivity.class.getName(), started.intent.getComponent().getClassName());
        SliderValidationActivity page = Robolectric.buildActivity(SliderValidationActivity.class, started.intent).setup().get();
        SeekBar bar = page.findViewById(R.id.sb_slider);
        // Dragging the bar to its end counts as a passed slide, so the page finishes with
        // RESULT_OK.
        bar.setProgress(bar.getMax());
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        Intent result = shadowOf(page).getResultIntent();

        answer(result);
        assertTrue(succeeded);
        // A passed slide makes the server issue an SMS code for PHONE.
        assertNotNull(server.smsCode(PHONE));

        answer(result); // a ticket is good for one check only
        // The listener gets an ErrorResp with code 101 for a reused ticket.
        assertEquals(101, ((ErrorResp) error).getCode());
    }

    @Test
    public void forgedTicketIsRefusedWithItsTip() throws Exception {
        slider.startSliderActivity(host);
        // ret is 0, as for a passed slide, but the ticket is not one the captcha issued.
        Intent forged = new Intent().putExtra("INTENT_VALIDATION_RESULT", "{\"ret\":0,\"ticket\":\"forged\",\"randstr\":\"abcd1234\"}");
        answer(forged);

        assertEquals(101, ((ErrorResp) error).getCode());
        // A refused ticket must not trigger an SMS.
        assertNull(server.smsCode(PHONE));
        TextView tip = ShadowDialog.getLatestDialog().findViewById(R.id.content);
        // The tip dialog shows the security_code_error string.
        assertEquals(host.getString(R.string.security_code_error), tip.getText().toString());

        Dialog shown = ShadowDialog.getLatestDialog();
        host.finish(); // the user leaves before the server answers
        answer(forged);
        assertEquals(101, ((ErrorResp) error).getCode());
        // The error is still reported, but no new dialog is shown over a finishing host, so the
        // latest dialog is unchanged.
        assertSame(shown, ShadowDialog.getLatestDialog());
    }
}
