/*
 * Runs AliPayManager.pay on a minimal order and watches the result in two ways: a Paid subscriber
 * on the default EventBus catches ALI_PAY_SUCCESS, and ShadowToast shows any failure message.
 * PayTask.setResultStatusForTest chooses what the payment returns. tearDown puts the status back
 * to "6001" after each test. A signed payment's outcome arrives later, so those cases poll with
 * TestServer.await instead of asserting at once.
 */
package com.weltario.bang.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.alipay.sdk.app.PayTask;
import com.daldaza.TestServer;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.pay.model.AliPayItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** An Alipay payment's outcome: paid posts ALI_PAY_SUCCESS, cancelled or unsigned orders are told with a toast. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AliPayManagerTest {

    /**
     * Keeps only the ALI_PAY_SUCCESS event and ignores other PushEvents, so a non-null event means
     * the order was announced.
     */
    public static class Paid {
        PushEvent event;

        @Subscribe
        public void onEvent(PushEvent event) {
            if (event.getType() == PushEvent.EventType.ALI_PAY_SUCCESS) {
                this.event = event;
            }
        }
    }

    private final Paid paid = new Paid();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registered for each test and unregistered in tearDown, so the subscriber never stays on
        // the shared default bus after its test.
        EventBus.getDefault().register(paid);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(paid);
        PayTask.setResultStatusForTest("6001");
    }

    private static AliPayItem order(String sign) {
        AliPayItem item = new AliPayItem();
        item.tradeNO = "T1";
        item.sign = sign;
        return item;
    }

    @Test
    public void aPaidOrderIsAnnounced() {
        PayTask.setResultStatusForTest("9000");
        new AliPayManager(activity).pay(order("partner%3D%221%22"));
        TestServer.await(() -> paid.event != null);
        // A paid order gives no toast at all.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCancelledOrUnsignedOrderIsToldAndNotAnnounced() {
        // An empty sign is refused at once: the toast is asserted straight away, with no wait.
        new AliPayManager(activity).pay(order(""));
        assertEquals("订单支付失败", ShadowToast.getTextOfLatestToast());

        new AliPayManager(activity).pay(order("partner%3D%221%22"));
        // A count of 2 means the cancel toast has followed the earlier failure toast. With no paid
        // status set here, the payment reads as cancelled.
        TestServer.await(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("用户中途取消", ShadowToast.getTextOfLatestToast());
        assertTrue(paid.event == null);
    }
}
