/*
 * Tests payment through PayService.payOrder and the pay popup, with fragmentContainer showing the
 * student's orders as the host activity. Each test gets a fresh host from start(), which first
 * sets the logged-in user and then builds the activity. Results arrive on background threads and
 * are posted back, so checks go through await, which drains the main looper between polls. sent
 * scans the broadcasts the app has recorded so far, and the pay tests look for the pay_fail action
 * there.
 */
package com.briretix.student.lib.service;

import com.briretix.student.lib.StandInTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.briretix.student.lib.AppLike;
import com.briretix.student.lib.R;
import com.briretix.student.lib.api.response.LoginResp;
import com.briretix.student.lib.global.fragmentContainer;
import com.briretix.student.lib.market.payFragment;
import com.briretix.student.lib.view.PayPopWindowNew;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

/** PayService.payOrder against the server stand-in, on the phone, where fragmentContainer hosts the orders and the pay frame. */
@RunWith(RobolectricTestRunner.class)
public class PayServiceTest extends StandInTest {
    /**
     * Activity rebuilt before each test; payOrder gets it as its context, and the pay frame
     * fl_order_pay is looked up in it.
     */
    private fragmentContainer host;

    @Before
    public void start() throws Exception {
        // The user must be set before the activity is built, because the order screen and payOrder
        // run as this logged-in student.
        AppLike.getAppLike().setUser(new Gson().fromJson("{\"id\":102,\"token\":\"tk-student01\",\"role\":1}", LoginResp.class));
        // The extra selects the my-order content, which includes the fl_order_pay frame used in
        // the second test.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), fragmentContainer.class)
                .putExtra(fragmentContainer.EXTRA_CONTENT, fragmentContainer.FRAGMENT_MY_ORDER);
        // setup() runs create, start and resume, so the order fragment is attached before payOrder
        // is called.
        host = Robolectric.buildActivity(fragmentContainer.class, intent).setup().get();
    }

    /**
     * Polls up to 500 times with 20 ms sleeps, about 10 s in all, and fails the test with "timed
     * out" if done never becomes true.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            // Runs work queued on the main thread, such as results posted from network threads,
            // before checking the condition.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean())
                return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /**
     * Matches any recorded broadcast, not only the latest one, so a pay_fail sent earlier in the
     * test still counts.
     */
    private static boolean sent(String action) {
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            if (action.equals(intent.getAction()))
                return true;
        return false;
    }

    @Test
    public void alipayLeftUnpaidSendsPayFailAndAClosedOrderGetsTheAlert() throws Exception {
        // For this order the payment ends unpaid, and PayService reports that by broadcasting
        // pay_fail.
        new PayService().payOrder(PayService.ALI_PAY_TYPE, "SO20261201001", host, false);
        await(() -> sent("pay_fail"));

        // The second order number leads to an alert instead of a broadcast; its content must be
        // the buy_err string.
        new PayService().payOrder(PayService.ALI_PAY_TYPE, "SO20261120002", host, false);
        await(() -> ShadowDialog.getLatestDialog() != null);
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.content);
        assertEquals(host.getString(R.string.buy_err), content.getText().toString());
    }

    @Test
    public void payWindowOffersTheOrganisationsProvidersAndWeChatOpensItsPayPageInThePayFrame() throws Exception {
        PayPopWindowNew window = new PayPopWindowNew();
        // Only WECHAT_PAY is offered, the price is 19.99, and the window is anchored on the order
        // screen's pay frame.
        window.showPopWindow(host.findViewById(R.id.fl_order_pay), host, List.of(PayService.WECHAT_PAY), 19.99, "SO20261201001", true);
        // Providers missing from the list have their rows hidden, so the Alipay row is GONE.
        assertEquals(View.GONE, window.getContentView().findViewById(R.id.pay_alipay).getVisibility());
        window.getContentView().findViewById(R.id.pay_ok).performClick();
        await(() -> host.getSupportFragmentManager().findFragmentById(R.id.fl_order_pay) != null);
        payFragment page = (payFragment) host.getSupportFragmentManager().findFragmentById(R.id.fl_order_pay);
        assertEquals("WEIXIN", page.getArguments().getString("tag"));
        assertTrue(page.getArguments().getBoolean("isDetailPay"));
        String url = shadowOf((WebView) page.getView()).getLastLoadedUrl();
        // The URL must end at the mweb.jsp pay page with the fragment's own reqId; the URL doubles
        // as the failure message.
        assertTrue(url, url.endsWith("briretix_mall/pay/mweb.jsp?requestid=" + page.getArguments().getString("reqId")));
    }
}
