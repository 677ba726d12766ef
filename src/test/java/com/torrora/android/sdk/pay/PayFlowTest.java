/*
 * Follows a purchase from the game's XH_JsUtils.pay through PayStartActivity and
 * GoogleBillingV4Activity to PurchaseVerifier and ApiServer. It checks the script lines the game
 * gets back (1005 with '1' or '0', 1006 with the product), the toasts and the logs. Before each
 * test the app is reset, the game is launched (logging a guest in) and "gem" is put on sale.
 * walk() runs a flow to its end, while startPay() with runUntil() stops it at a chosen point.
 */
package com.torrora.android.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.ProductDetails;
import com.game.TestApp;
import com.game.main.GameMain;
import com.torrora.android.sdk.GameSdk;
import com.torrora.android.sdk.QuickGameManager;
import com.torrora.android.sdk.http.ApiServer;
import com.torrora.android.sdk.pay.activity.GoogleBillingV4Activity;
import com.torrora.android.sdk.pay.activity.PayStartActivity;
import com.util.XH_JsUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The SDK's payment flow, from the game's calls through the store and server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PayFlowTest {
    /**
     * The order JSON the game passes. goodsId gem matches what setup puts on sale, so replacing
     * "gem" with "coin" makes an order for an unsold product.
     */
    private static final String ORDER = "{\"goodsId\":\"gem\",\"orderId\":\"o1\",\"roleId\":\"r1\",\"roleLevel\":\"3\","
            + "\"roleName\":\"Ann\",\"serveryName\":\"S1\",\"serveryId\":\"1\"}";
    /**
     * The script line the game receives when a payment succeeds.
     */
    private static final String PAID = "XH_callJs(1005,'1')";
    private GameMain game;

    @Before
    public void launch() {
        TestApp.reset();
        game = TestApp.launch(GameMain.class); // logs in as guest
        // The price is in millionths: 990000 is later logged as 0.990000 USD.
        PurchaseVerifier.INSTANCE.sell("gem", "inapp", 990000, "USD", "Gem");
    }

    /** The game pays for gem; the billing screen is created, nothing it queued has run yet. */
    private ActivityController<GoogleBillingV4Activity> startPay() {
        // PayStartActivity finishes after starting the billing screen, which is built from that
        // intent but only created, so whatever it queued is still pending.
        XH_JsUtils.pay(ORDER);
        TestApp.idle();
        Activity start = TestApp.next();
        assertTrue(start instanceof PayStartActivity && start.isFinishing());
        return Robolectric.buildActivity(GoogleBillingV4Activity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).create();
    }

    /**
     * Stops at the first task after which done holds, leaving the later queued work pending.
     */
    private static void runUntil(BooleanSupplier done) {
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /**
     * Runs the looper, then sets up each activity the app starts, idling after each one, until
     * nothing more is started.
     */
    private static void walk() {
        TestApp.idle();
        while (TestApp.next() != null) {
            TestApp.idle();
        }
    }

    @Test
    public void queryGoogleSkuV5GivesTheSoldProducts() {
        List<ProductDetails> got = new ArrayList<>();
        // Asks for gem and coin, but only gem is on sale, so a single product comes back.
        QuickGameManager.getInstance().queryGoogleSkuV5(Arrays.asList("gem", "coin"), got::addAll);
        TestApp.idle();
        assertEquals(1, got.size());
        assertEquals("Gem", got.get(0).getDescription());
    }

    @Test
    public void paidPurchaseIsVerifiedConsumedReportedAndCalledBack() {
        // With willPay set, the store takes the money: the game gets PAID then 1006 with the
        // product, GameMain keeps the purchase, and a purchase event is logged for the first order
        // number, QK00000001.
        PurchaseVerifier.INSTANCE.setWillPay(true);
        XH_JsUtils.pay(ORDER);
        walk();
        assertEquals(Arrays.asList(PAID, "XH_callJs(1006,'{\"productId\":\"gem\"}')"), TestApp.scripts());
        assertNotNull(GameMain.purchase);
        assertTrue(TestApp.logs("AppEventsLogger").get(0).startsWith("logPurchase 0.990000 USD {fb_content_id=gem, "
                + "fb_description=Gem, fb_order_id=QK00000001, purchase={"));
    }

    @Test
    public void productNotSoldFails() throws Exception {
        // Goes past the order step and pays for coin, which was never put on sale, so the SKU
        // query fails with a toast naming it.
        game.callPayment(new ProductDetails("{\"description\":\"Coin\",\"oneTimePurchaseOfferDetails\":"
                + "{\"priceCurrencyCode\":\"USD\"}}"), new JSONObject(ORDER.replace("gem", "coin")));
        walk();
        assertEquals("pay fail:query sku failed, check coin in google play", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void orderNotCreatedFails() {
        // Without a logged-in user, the order cannot be created and the payment fails as "unknown
        // user".
        game.callLogout();
        XH_JsUtils.pay(ORDER);
        walk();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("pay fail:unknown user"));
    }

    @Test
    public void ownedPurchaseIsCheckedFirstAndItsVerifyFailureFails() throws Exception {
        PurchaseVerifier.INSTANCE.setWillPay(true);
        ActivityController<GoogleBillingV4Activity> billing = startPay();
        // Steps the flow until the store reports the purchase, then drops the billing screen
        // before verification.
        runUntil(() -> TestApp.logs("PurchaseVerifier").toString().contains("purchased"));
        billing.destroy(); // gone after the store took the money, before the server verified it
        ApiServer.getInstance().verifyPurchase("QK00000001", "gem"); // the server delivered it another way
        XH_JsUtils.pay(ORDER);
        walk();
        assertEquals("pay fail:order QK00000001 is already verified", ShadowToast.getTextOfLatestToast());
        // The next pay first checks the owned purchase and fails on its verification, creating no
        // second order.
        assertEquals(1, TestApp.logs("ApiServer").stream().filter(s -> s.startsWith("createOrder ->")).count());
        assertTrue(TestApp.logs("PurchaseVerifier").toString().contains("handlePurchase"));
    }

    @Test
    public void billingScreenChecksTheOrder() {
        // An empty description leaves the order subject empty, which the billing screen rejects; a
        // null order and role give their own message.
        PurchaseVerifier.INSTANCE.sell("gem", "inapp", 990000, "USD", "");
        XH_JsUtils.pay(ORDER);
        walk();
        assertEquals("pay fail:orderInfo orderSubject is null", ShadowToast.getTextOfLatestToast());
        QuickGameManager.getInstance().pay(game, null, null, GameSdk.getInstance().getPayCallback());
        walk();
        assertEquals("pay fail:orderInfo or roleInfo is null", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancellingTheLoadingBeforeTheOrderCancels() {
        ActivityController<GoogleBillingV4Activity> billing = startPay();
        // Cancelling the loading dialog before the order exists sends '0' for 1005 and creates no
        // order.
        ShadowDialog.getLatestDialog().cancel();
        runUntil(() -> billing.get().isFinishing());
        billing.destroy();
        TestApp.idle();
        assertEquals(Arrays.asList("XH_callJs(1005,'0')"), TestApp.scripts());
        assertFalse(TestApp.logs("ApiServer").toString().contains("createOrder"));
    }

    @Test
    public void activityResultReachesPayManager() throws Exception {
        // The singleton is still null after reset and is created only when GameMain passes the
        // activity result on.
        Field instance = PayManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        assertNull(instance.get(null));
        game.onActivityResult(1, Activity.RESULT_OK, null);
        assertNotNull(instance.get(null));
    }

    @Test
    public void payReportSwitchReportsAndSucceedsWithoutBilling() throws Exception {
        TestApp.reset();
        // With adZhifuSwt on, pay reports success and logs one purchase event but starts no
        // billing flow.
        ApiServer.getInstance().setProductConfig("YOUR_QUICKGAME_PRODUCT_CODE", new JSONObject().put("adZhifuSwt", true));
        TestApp.launch(GameMain.class);
        PurchaseVerifier.INSTANCE.sell("gem", "inapp", 990000, "USD", "Gem");
        XH_JsUtils.pay(ORDER);
        walk();
        assertEquals(Arrays.asList(PAID), TestApp.scripts());
        assertEquals(1, TestApp.logs("AppEventsLogger").size()); // reported, no billing flow after it
    }
}
