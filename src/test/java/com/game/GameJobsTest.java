/*
 * Robolectric tests that launch GameMain afresh before each test and drive it through the
 * XH_JsUtils and JsUtil entry points. They check the scripts sent to the game, the screens
 * started, the toasts and the per-SDK logs that TestApp records. The helpers share TestApp's
 * state: scripts() idles before reading, walk() steps through every started screen, and buyGem()
 * sets up a payment that completes. Lists read from TestApp build up from the last reset, so tests
 * compare whole lists or only the last entry.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.game.ad.BannerAd;
import com.game.main.GameMain;
import com.game.main.MainActivity;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;
import com.torrora.android.sdk.R;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.data.GlobalData;
import com.torrora.android.sdk.pay.PurchaseVerifier;
import com.torrora.android.sdk.user.activity.UserCenterActivity;
import com.util.JsUtil;
import com.util.XH_JsUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Each job of the game's Java side, from GameMain's launch through the script's calls. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {
    /**
     * Order JSON for the pay tests. "gem" appears only as the goodsId, so replace("gem", "")
     * yields the same order with an empty goodsId.
     */
    private static final String ORDER = "{\"goodsId\":\"gem\",\"orderId\":\"o1\",\"roleId\":\"r1\",\"roleLevel\":\"3\","
            + "\"roleName\":\"Ann\",\"serveryName\":\"S1\",\"serveryId\":\"1\"}";
    private GameMain game;

    @Before
    public void launch() {
        // Each test starts from TestApp.reset and a new GameMain, which already holds a guest
        // login, as the first test shows.
        TestApp.reset();
        game = TestApp.launch(GameMain.class);
    }

    private static List<String> scripts() {
        // Idling runs posted work first, so scripts sent through the main looper are included.
        TestApp.idle();
        return TestApp.scripts();
    }

    private static String last(List<String> list) {
        // Throws IndexOutOfBoundsException on an empty list.
        return list.get(list.size() - 1);
    }

    private static String login(QGUserData user) {
        // The login script: code 1001, with the user's name and id as a quoted JSON string.
        return "XH_callJs(1001,'{\"userName\":\"" + user.getUserName() + "\",\"userId\":\"" + user.getUid() + "\"}')";
    }

    /** Sets up each screen the app starts (a payment's) until none is left. */
    private static void walk() {
        TestApp.idle();
        // TestApp.next yields the next started screen and null once none is left; idling after
        // each one lets it start the following screen.
        while (TestApp.next() != null) {
            TestApp.idle();
        }
    }

    /** Agrees on the agreement screen, then plays as guest on the login screen. */
    private static void agreeAndPlayAsGuest() {
        // Both boxes are checked before confirming. The screen started next is the login screen,
        // and its guest button finishes the login.
        Activity agreement = TestApp.next();
        ((CheckBox) agreement.findViewById(R.id.cb_agree_1)).setChecked(true);
        ((CheckBox) agreement.findViewById(R.id.cb_agree_2)).setChecked(true);
        agreement.findViewById(R.id.btn_confirm).performClick();
        TestApp.next().findViewById(R.id.btn_guest_login).performClick();
        TestApp.idle();
    }

    private static void buyGem() {
        // Sells gem as an inapp product at 990000 micros in USD. setWillPay(true) makes the
        // purchase go through, and GameMain.purchase then holds it.
        PurchaseVerifier.INSTANCE.sell("gem", "inapp", 990000L, "USD", "Gem");
        PurchaseVerifier.INSTANCE.setWillPay(true);
        XH_JsUtils.pay(ORDER);
        walk();
    }

    @Test
    public void startLogsInAsGuestWithNoScreenAndStartsTheAdNetwork() throws Exception {
        // After launch, the content view's second child is a RelativeLayout. The guest login
        // reached the server with no screen shown, no script has been sent yet, Tenjin logged its
        // connect first, and the rewarded-video listener is registered.
        ViewGroup content = game.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(1) instanceof RelativeLayout);
        assertTrue(new JSONObject(JsUtil.getHeader()).has("uuid"));
        assertFalse(GlobalData.INSTANCE.getUserInfo().getUid().isEmpty());
        assertTrue(TestApp.logs("ApiServer").toString().contains("guestLogin"));
        assertNull(TestApp.next());
        assertEquals(Collections.emptyList(), scripts());
        assertTrue(TestApp.logs("TenjinSDK").get(0).startsWith("connect"));
        assertNotNull(IronSource.getLevelPlayRewardedVideoListener());
        assertFalse(TestApp.logs("IronSource").contains("launchTestSuite")); // not in a release build
    }

    @Test
    public void initSendsTheKeptLoginOnceThenEmpty() {
        // Only the first init sends the kept login; the second sends the empty object, so the
        // login is used up by one call.
        XH_JsUtils.init();
        XH_JsUtils.init();
        assertEquals(Arrays.asList(login(GlobalData.INSTANCE.getUserInfo()), "XH_callJs(1001,'{}')"), scripts());
    }

    @Test
    public void loginLogsOutThenSendsTheUserOrEmptyWhenCancelled() throws Exception {
        // login first logs out, which clears the uid before any screen shows.
        XH_JsUtils.login();
        assertTrue(TextUtils.isEmpty(GlobalData.INSTANCE.getUserInfo().getUid()));
        agreeAndPlayAsGuest();
        assertEquals(Collections.singletonList(login(GlobalData.INSTANCE.getUserInfo())), scripts());

        // leaving the login screen cancels the login
        XH_JsUtils.login();
        // Backing out of the next screen makes login send '{}'. last() is used because the list
        // still holds the first login.
        TestApp.next().onBackPressed();
        assertEquals("XH_callJs(1001,'{}')", last(scripts()));
    }

    @Test
    public void queryOrderSendsWhatTheStoreSells() throws Exception {
        // An empty argument sends nothing, and ids the store does not sell give '[]', so two calls
        // leave one script.
        XH_JsUtils.queryOrder("");
        XH_JsUtils.queryOrder("[\"gem\",\"b\"]");
        assertEquals(Collections.singletonList("XH_callJs(1002,'[]')"), scripts());

        PurchaseVerifier.INSTANCE.sell("gem", "inapp", 990000L, "USD", "Gem");
        XH_JsUtils.queryOrder("[\"gem\",\"b\"]");
        String s = last(scripts());
        // Strips the 16-character prefix XH_callJs(1002,' and the two closing characters ') to
        // leave the JSON array.
        JSONArray products = new JSONArray(s.substring("XH_callJs(1002,'".length(), s.length() - 2));
        JSONObject gem = products.getJSONObject(0);
        assertEquals(1, products.length());
        // Only gem is sold, so b is dropped. Both amount and priceAmountMicros carry the 990000
        // micros, which is formatted as $0.99.
        assertEquals("gem USD $0.99 990000 990000", gem.getString("productId") + " " + gem.getString("currency") + " "
                + gem.getString("formattedPrice") + " " + gem.getLong("amount") + " " + gem.getLong("priceAmountMicros"));
    }

    @Test
    public void payNeedsAGoodsIdAndEndsUnpaid() {
        PurchaseVerifier.INSTANCE.sell("gem", "inapp", 990000L, "USD", "Gem");
        // With an empty goodsId, no screen starts at all.
        XH_JsUtils.pay(ORDER.replace("gem", ""));
        assertNull(TestApp.next());

        // Without setWillPay, the store flow ends unpaid and reports 1005 with '0'.
        XH_JsUtils.pay(ORDER);
        walk();
        assertEquals(Collections.singletonList("XH_callJs(1005,'0')"), scripts()); // paid: PayFlowTest
    }

    @Test
    public void videoSendsRewarded() {
        // Any argument, even an empty one, yields a single 1003 '1' script.
        XH_JsUtils.video("");
        assertEquals(Collections.singletonList("XH_callJs(1003,'1')"), scripts());
    }

    @Test
    public void rewardAdReportsOpenedRewardedOnceAndUnrewarded() {
        // Drives the registered listener directly. Five events give four scripts: 1004 for the
        // open, one 1003 '1' for the reward and two 1003 '0'. So one of the events sends nothing.
        LevelPlayRewardedVideoListener ads = IronSource.getLevelPlayRewardedVideoListener();
        AdInfo ad = new AdInfo();
        ads.onAdOpened(ad);
        ads.onAdRewarded(new Placement(), ad);
        ads.onAdClosed(ad);
        ads.onAdClosed(ad);
        ads.onAdShowFailed(new IronSourceError(509, "no fill"), ad);
        assertEquals(Arrays.asList("XH_callJs(1004,'')", "XH_callJs(1003,'1')", "XH_callJs(1003,'0')",
                "XH_callJs(1003,'0')"), scripts());
    }

    @Test
    public void bannerReloadKeepsOneBanner() {
        FrameLayout container = new FrameLayout(game);
        // Loading twice into the same container still leaves one child, an IronSourceBannerLayout.
        BannerAd.getInstance(game).loadAd(container);
        BannerAd.getInstance(game).loadAd(container);
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof IronSourceBannerLayout);
    }

    @Test
    public void enterUserCenterOpensIt() {
        XH_JsUtils.enterUserCenter();
        // The user center is the next screen started.
        assertTrue(TestApp.next() instanceof UserCenterActivity);
    }

    @Test
    public void transactionsReachTenjin() {
        // Before any purchase, this transaction logs nothing; the single Tenjin entry is the
        // connect from launch.
        XH_JsUtils.transaction("{\"productId\":\"gem\",\"currencyCode\":\"USD\",\"quantity\":1,\"price\":0.99}");
        assertEquals(1, TestApp.logs("TenjinSDK").size());

        buyGem();
        // After buyGem, the JSON form carries the purchase's receipt and signature, while the
        // four-argument form and the event calls log without them. subList(1, 5) skips the connect
        // entry.
        XH_JsUtils.transaction("{\"productId\":\"gem\",\"currencyCode\":\"USD\",\"quantity\":1,\"price\":0.99}");
        XH_JsUtils.transaction("gem", "USD", 2, 1.5);
        XH_JsUtils.eventWithName("level_up");
        XH_JsUtils.eventWithNameAndValue("score", "42");
        assertEquals(Arrays.asList("transaction productId=gem currencyCode=USD quantity=1 unitPrice=0.99 receiptData="
                        + GameMain.purchase.getOriginalJson() + " signature=" + GameMain.purchase.getSignature(),
                "transaction productId=gem currencyCode=USD quantity=2 unitPrice=1.5", "eventWithName level_up",
                "eventWithNameAndValue score=42"), TestApp.logs("TenjinSDK").subList(1, 5));
    }

    @Test
    public void facebookEventsReachAppEvents() {
        // Empty JSON logs nothing, so only two of the four calls reach AppEventsLogger. The
        // checkout logs totalPrice 1.98 as its value, and the purchase logs 1.98 USD with no
        // parameters.
        XH_JsUtils.logInitiateCheckoutEvent("");
        XH_JsUtils.logFbPurchase("");
        XH_JsUtils.logInitiateCheckoutEvent("{\"contentData\":\"gems\",\"contentIL\":\"gem\",\"contentType\":\"product\","
                + "\"numItems\":2,\"currency\":\"USD\",\"totalPrice\":1.98}");
        XH_JsUtils.logFbPurchase("{\"purchaseAmount\":1.98,\"currency\":\"USD\"}");
        List<String> events = TestApp.logs("AppEventsLogger");
        assertEquals(2, events.size());
        assertTrue(events.get(0).startsWith("logEvent fb_mobile_initiated_checkout 1.98 {"));
        assertEquals("logPurchase 1.98 USD {}", events.get(1));
    }

    @Test
    public void jsUtilGivesTheHeaderAndDrivesTheGame() throws Exception {
        JSONObject header = new JSONObject(JsUtil.getHeader());
        String uuid = header.getString("uuid");
        // uuid is 32 lowercase hex characters. After reset and relaunch the header gives the same
        // one, so it is kept across launches.
        assertTrue(uuid.matches("[0-9a-f]{32}"));
        assertEquals("googleplay YOUR_UMENG_APPKEY 2",
                header.getString("channel") + " " + header.getString("umid") + " " + header.getString("platform"));
        JSONObject device = new JSONObject(header.getString("device"));
        for (String key : new String[] {"brand", "device", "version", "network"}) {
            assertFalse(key, device.getString(key).isEmpty());
        }
        assertEquals("com.zenlelix.cat.happy 1.0.5 5", device.getString("packagename") + " "
                + device.getString("versionname") + " " + device.getString("versioncode"));

        // Orientation 2 maps to SCREEN_ORIENTATION_SENSOR_LANDSCAPE, and startSetting launches the
        // system settings intent.
        JsUtil.setOrientation(2);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, game.getRequestedOrientation());
        JsUtil.startSetting();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());
        assertTrue(JsUtil.isNetwork());
        assertEquals("assess", JsUtil.getStringValue("channel"));
        // callJs inserts its argument as given, so the caller supplies the quotes. The script is
        // already recorded even without idling.
        JsUtil.callJs(5, "'ok'");
        assertEquals(Collections.singletonList("callJs(5,'ok')"), TestApp.scripts());

        TestApp.reset();
        TestApp.launch(GameMain.class);
        assertEquals(uuid, new JSONObject(JsUtil.getHeader()).getString("uuid"));
    }

    @Test
    public void mainActivityLogsInPaysAndLogsOut() {
        TestApp.reset();
        MainActivity main = TestApp.launch(MainActivity.class);
        // MainActivity toasts its init, login, pay and logout results, and this test checks each
        // one in turn.
        assertEquals("channelId:googleplayinit success->", ShadowToast.getTextOfLatestToast());
        agreeAndPlayAsGuest();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(
                "login success,uid:" + GlobalData.INSTANCE.getUserInfo().getUid() + " "));

        PurchaseVerifier.INSTANCE.sell("gem", "inapp", 990000L, "USD", "Gem");
        // setWillPay was not called, so this purchase ends with the pay cancel toast.
        main.getOrderInfo("gem");
        walk();
        assertEquals("pay cancel", ShadowToast.getTextOfLatestToast());
        main.getOrderInfo("gem");
        walk(); // a second buy of the same product is a new order
        // distinct() counts equal log lines once, so a count of 2 shows the second buy created a
        // different order.
        assertEquals(2, TestApp.logs("ApiServer").stream().filter(s -> s.startsWith("createOrder uid")).distinct().count());
        main.callLogout();
        TestApp.idle();
        assertEquals("logout", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backEmptiesTheOverlayElsePassesOnAndGameMainFinishes() {
        TestApp.reset();
        MainActivity main = TestApp.launch(MainActivity.class);
        FrameLayout overlay = new FrameLayout(main);
        // The overlay gets the id that the first back press is expected to empty, and it holds one
        // child.
        overlay.setId(0x424202);
        overlay.addView(new View(main));
        main.addContentView(overlay, new FrameLayout.LayoutParams(10, 10));
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        // While the overlay has children, the back key down is consumed and empties it.
        assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(0, overlay.getChildCount());
        // With the overlay empty, the next press goes to MainActivity's normal handling, which
        // does not finish it, unlike GameMain below.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(up);
        assertTrue(up.isTracking()); // passed on: the activity tracked the press

        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // GameMain finishes on the back key down alone, while MainActivity is left running.
        assertTrue(game.isFinishing());
        assertFalse(main.isFinishing());
    }
}
