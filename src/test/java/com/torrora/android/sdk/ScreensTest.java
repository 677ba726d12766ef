/*
 * Exercises the SDK's screens on top of a launched GameMain: the agreement, login, third-party
 * check, privacy options, user center and account deletion screens. launch(config) resets the app
 * and installs a product config on ApiServer before the game starts. It then empties the
 * started-activity queue, so next() and click() return only what the test itself opened.
 * Assertions go through view state, launched activities, logs and SharedPreferences via SpHelper.
 */
package com.torrora.android.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.game.TestApp;
import com.game.main.GameMain;
import com.torrora.android.sdk.activity.*;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.data.GlobalData;
import com.torrora.android.sdk.error.ApiError;
import com.torrora.android.sdk.http.ApiServer;
import com.torrora.android.sdk.login.HWLoginActivity;
import com.torrora.android.sdk.login.LoginState;
import com.torrora.android.sdk.thirdlogin.ThirdLoginResultHandler;
import com.torrora.android.sdk.user.activity.TrashAccountActivity;
import com.torrora.android.sdk.util.SpHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/** The SDK's screens, from GameMain's launch (a guest is logged in). */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private GameMain game;

    /**
     * The config is set before the launch, so startup and every screen opened later already see
     * it.
     */
    private void launch(String config) throws Exception {
        TestApp.reset();
        ApiServer.getInstance().setProductConfig("YOUR_QUICKGAME_PRODUCT_CODE", new JSONObject(config));
        game = TestApp.launch(GameMain.class);
        // Discards the activities the game's own startup queued.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /**
     * Idles after the click so posted work has run, then returns the activity that the click
     * started, or null.
     */
    private static Activity click(Activity a, int id) {
        a.findViewById(id).performClick();
        TestApp.idle();
        return TestApp.next();
    }

    /**
     * Checks that the started activity is the web screen and returns the last URL loaded into its
     * web_view.
     */
    private static String url(Activity web) {
        assertTrue(web instanceof HWWebViewActivity);
        return shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    private Activity userCenter() {
        QuickGameManager.getInstance().enterUserCenter(game);
        return TestApp.next();
    }

    @Test
    public void agreementLinksLogoAndCancel() throws Exception {
        // Not yet agreed, so login opens the agreement screen. Its first link opens the configured
        // serviceAgreementUrl, while the second link and tv_agreement_2 both open the built-in
        // qg_agreement_2_url; cancel finishes the screen and kills the process.
        launch("{\"serviceAgreementUrl\":\"https://game.test/terms\"}");
        QuickGameManager.getInstance().login(game);
        Activity a = TestApp.next();
        assertEquals(View.VISIBLE, a.findViewById(R.id.img_logo).getVisibility());
        Spanned text = (Spanned) ((TextView) a.findViewById(R.id.tv_agreement_content)).getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        links[0].onClick(null);
        assertEquals("https://game.test/terms", url(TestApp.next()));
        links[1].onClick(null);
        assertEquals(a.getString(R.string.qg_agreement_2_url), url(TestApp.next()));
        assertEquals(a.getString(R.string.qg_agreement_2_url), url(click(a, R.id.tv_agreement_2)));
        click(a, R.id.btn_cancel);
        assertTrue(a.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void agreementConfirmNeedsBothBoxes() throws Exception {
        launch("{}");
        QuickGameManager.getInstance().login(game);
        Activity a = TestApp.next();
        ((CheckBox) a.findViewById(R.id.cb_agree_1)).setChecked(true);
        // With one box checked, confirm opens nothing and shows a dialog instead, and no agreement
        // is stored.
        assertNull(click(a, R.id.btn_confirm));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(SpHelper.isAgreed(a));
        ((CheckBox) a.findViewById(R.id.cb_agree_2)).setChecked(true);
        // With both boxes checked, confirm stores the agreement, opens the login screen and
        // finishes; the next login then goes straight to the login screen.
        assertTrue(click(a, R.id.btn_confirm) instanceof HWLoginActivity);
        assertTrue(SpHelper.isAgreed(a) && a.isFinishing());
        QuickGameManager.getInstance().login(game);
        assertTrue(TestApp.next() instanceof HWLoginActivity);
    }

    @Test
    public void thirdLoginCheckClosesOnAnyOutcome() throws Exception {
        launch("{}");
        ThirdLoginResultHandler.setAccount(new String[]{"fb1", "open1", "tok1", "a@b.c"});
        for (String type : new String[]{"6", "8", "1"}) { // 6 signs in, 8 (none set) cancels, 1 is unknown
            CheckThirdLoginBindActivity.Launcher.start(game, type);
            assertTrue(type, TestApp.next().isFinishing());
        }
        // Only type 6 logged in with the account's open id, while type 8 went through the binder's
        // prepare and cancel; all three screens closed.
        assertEquals("[login -> open1]", TestApp.logs("ThirdLoginResultHandler").toString());
        assertEquals("[prepare, login -> cancel]", TestApp.logs("ThirdLoginBinder").toString());
    }

    @Test
    public void privacyOptionsStoreAndApplyConsent() throws Exception {
        launch("{}");
        // Both options start checked. Unchecking ad and pressing continue logs the consent and
        // stores false under SDK_DMA_CONSENT/ad_personalization.
        Activity dma = click(userCenter(), R.id.btn_privacy_options);
        CheckBox ad = dma.findViewById(R.id.cb_option_ad);
        assertTrue(ad.isChecked() && ((CheckBox) dma.findViewById(R.id.cb_option_user_data)).isChecked());
        ad.setChecked(false);
        click(dma, R.id.btn_continue);
        assertTrue(dma.isFinishing());
        assertEquals("[consent ad_personalization=false user_data=true]", TestApp.logs("DmaManager").toString());
        // The default of true means that reading false proves the value was written.
        assertFalse(SpHelper.getBoolean(dma, "SDK_DMA_CONSENT", "ad_personalization", true));
        DMAOptionActivity.start(game);
        dma = TestApp.next();
        // Reopening the screen shows the stored choices, not the defaults.
        assertFalse(((CheckBox) dma.findViewById(R.id.cb_option_ad)).isChecked());
        assertTrue(((CheckBox) dma.findViewById(R.id.cb_option_user_data)).isChecked());
    }

    @Test
    public void userCenterCustomButtonNeedsUrlAndUser() throws Exception {
        launch("{\"onGoToPUrl\":true,\"onGoToPUrlData\":\"https://game.test/p\"}");
        QGUserData user = GlobalData.INSTANCE.getUserInfo();
        Activity center = userCenter();
        assertEquals(View.VISIBLE, center.findViewById(R.id.btn_custom1).getVisibility());
        assertEquals("https://game.test/p?uid=" + user.getUid() + "&token=" + user.getToken(),
                url(click(center, R.id.btn_custom1)));
        assertTrue(click(center, R.id.btn_delete_account) instanceof TrashAccountActivity);
        QuickGameManager.getInstance().logout(game);
        // After logout the button is hidden; the relaunch below shows it is also hidden when the
        // flag is set but no URL is given.
        assertEquals(View.GONE, userCenter().findViewById(R.id.btn_custom1).getVisibility());
        launch("{\"onGoToPUrl\":true}");
        assertEquals(View.GONE, userCenter().findViewById(R.id.btn_custom1).getVisibility());
    }

    @Test
    public void trashAccountDeletesAtServer() throws Exception {
        launch("{}");
        // Captured before the deletion, to prove afterwards that this token no longer logs in.
        String token = GlobalData.INSTANCE.getUserInfo().getToken();
        ActivityController<TrashAccountActivity> flow = Robolectric.buildActivity(TrashAccountActivity.class).setup();
        click(flow.recreate().get(), R.id.btn_trash_confirm); // a recreated flow keeps its steps working
        // Recreated again after confirming, the screen still shows the success text, and
        // deleteAccount was logged exactly once.
        Activity trash = flow.recreate().get();
        assertTrue(TestApp.screen(trash).contains(trash.getString(R.string.qg_trash_account_success)));
        assertEquals(-1, LoginState.INSTANCE.getLoginType());
        assertEquals(1, TestApp.logs("ApiServer").stream().filter(s -> s.startsWith("deleteAccount")).count());
        try {
            ApiServer.getInstance().tokenLogin(token);
            fail();
        } catch (ApiError e) {
            // Once the account is deleted, a login with its old token fails with AUTH_REQUIRED.
            assertEquals(ApiServer.AUTH_REQUIRED, e.getErrorId());
        }
        click(trash, R.id.btn_trash_finish);
        assertTrue(trash.isFinishing());
        // Opened afresh, the screen closes on cancel without deleting anything.
        TrashAccountActivity.start(game, false);
        trash = TestApp.next();
        click(trash, R.id.btn_trash_cancel);
        assertTrue(trash.isFinishing());
    }
}
