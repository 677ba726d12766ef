/*
 * Drives QuickGameManager's login, logout, third-party login and role reports on top of a launched
 * GameMain. Every SDK callback is recorded in results as text. Before each test the app is reset
 * and the game launched, which logs a guest in; the guest's uid is remembered, the manager is
 * re-initialised with the recording callback, and the list is cleared. Each test then compares the
 * list with GlobalData, LoginState and UserInfoStore.
 */
package com.torrora.android.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.game.TestApp;
import com.game.main.GameMain;
import com.torrora.android.sdk.activity.FacebookLoginActivity;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.data.GlobalData;
import com.torrora.android.sdk.login.HWLoginActivity;
import com.torrora.android.sdk.login.LoginState;
import com.torrora.android.sdk.model.QGUserHolder;
import com.torrora.android.sdk.model.UserInfo;
import com.torrora.android.sdk.model.UserInfoStore;
import com.torrora.android.sdk.thirdlogin.ThirdLoginResultHandler;
import com.torrora.android.sdk.util.SpHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Logins, logout and role reports, from GameMain's launch (a guest is logged in). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * One entry per callback: "logout", "init <ok> <msg>", or "<stateCode> <uid> <msg>", such as
     * "1 <guest uid> null".
     */
    private final List<String> results = new ArrayList<>();
    private GameMain game;
    private String guest;

    @Before
    public void launch() {
        TestApp.reset();
        game = TestApp.launch(GameMain.class);
        // Read before init so that later logins can be compared with the launch's guest.
        guest = GlobalData.INSTANCE.getUserInfo().getUid();
        init("YOUR_QUICKGAME_PRODUCT_CODE");
        // Drops whatever init itself reported, so the list holds only what the test triggers.
        results.clear();
    }

    private void init(String productCode) {
        QuickGameManager.getInstance().init(game, productCode, new QuickGameManager.SDKCallback() {
            public void onLoginFinished(QGUserData data, QGUserHolder state) {
                results.add(state.getStateCode() + " " + data.getUid() + " " + state.getMsg());
            }

            public void onInitFinished(boolean isSuccess, String msg) {
                results.add("init " + isSuccess + " " + msg);
            }

            public void onLogout() {
                results.add("logout");
            }

            public void onGooglePlaySub(String goodsId, String orderNo, boolean renewing, boolean acknowledged) {
            }
        });
    }

    private String uid() {
        return GlobalData.INSTANCE.getUserInfo().getUid();
    }

    private Activity loginScreen() {
        // Marks the agreement as accepted first, so login opens the login screen rather than the
        // agreement screen.
        SpHelper.saveAgreed(game);
        QuickGameManager.getInstance().login(game);
        return TestApp.next();
    }

    /**
     * Sets the noLoginView meta-data flag on the app's own package info. With it set, a failed or
     * cancelled Facebook login is reported to the game instead of reopening the login screen.
     */
    private void noLoginView() {
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .applicationInfo.metaData.putBoolean("noLoginView", true);
    }

    @Test
    public void loginScreenPlaysAsGuestOrOpensFacebookOrCancels() {
        // Expected list: logout at 0, guest login at 1, then at 2 the token login that the opened
        // Facebook screen performs on setup, and at 3 the back-press on the login screen, which
        // reports code 2 for the guest.
        QuickGameManager.getInstance().logout(game);
        loginScreen().findViewById(R.id.btn_guest_login).performClick();
        assertEquals(Arrays.asList("logout", "1 " + guest + " null"), results);
        assertFalse(GlobalData.INSTANCE.getUserInfo().getUserName().isEmpty());

        loginScreen().findViewById(R.id.btn_facebook_login).performClick();
        assertTrue(TestApp.next() instanceof FacebookLoginActivity);
        loginScreen().onBackPressed();
        assertEquals("2 " + guest + " null", results.get(3));
    }

    @Test
    public void facebookLogsInByTokenElseBySignIn() {
        // While the guest's token is still stored, the Facebook screen logs in by tokenLogin and
        // reports code 1 for the same uid.
        TestApp.launch(FacebookLoginActivity.class);
        assertEquals(Arrays.asList("1 " + guest + " null"), results);
        assertTrue(TestApp.logs("ApiServer").contains("tokenLogin " + UserInfoStore.getInstance().getCurrentUser().getToken()));

        // After the stored user is replaced, the screen signs in with the account given to
        // ThirdLoginResultHandler; this yields a new uid and the FACEBOOK login type.
        UserInfoStore.getInstance().save(new UserInfo(guest, "unknown", 0));
        ThirdLoginResultHandler.setAccount(new String[] {"fb1", "open1", "fbToken", "a@b.test"});
        TestApp.launch(FacebookLoginActivity.class);
        assertNotEquals(guest, uid());
        assertEquals("1 " + uid() + " null", results.get(1));
        assertEquals(LoginState.FACEBOOK, LoginState.INSTANCE.getLoginType());
    }

    @Test
    public void facebookCancelOrFailureGoesBackOrTellsTheGame() {
        // With no account and no noLoginView flag, the screen finishes itself, reopens the login
        // screen and tells the game nothing.
        UserInfoStore.getInstance().save(new UserInfo(guest, "unknown", 0));
        assertTrue(TestApp.launch(FacebookLoginActivity.class).isFinishing());
        assertTrue(TestApp.next() instanceof HWLoginActivity);
        assertTrue(results.isEmpty());

        // With the flag set, a cancel reports code 2, and an account whose open id (second
        // element) is empty reports code 3 with that message.
        noLoginView();
        TestApp.launch(FacebookLoginActivity.class);
        ThirdLoginResultHandler.setAccount(new String[] {"fb1", "", "fbToken", "a@b.test"});
        TestApp.launch(FacebookLoginActivity.class);
        assertEquals(Arrays.asList("2 " + guest + " null", "3 " + guest + " open id is empty"), results);
    }

    @Test
    public void freeLoginUsesTheStoredTokenElseTheGuest() {
        // The results list reads: the Facebook login on launch, then freeLogin with its stored
        // token, then freeLogin after the stored user is replaced with type 6, which falls back to
        // the guest; no screen is opened.
        ThirdLoginResultHandler.setAccount(new String[] {"fb1", "open1", "fbToken", "a@b.test"});
        UserInfoStore.getInstance().save(new UserInfo(guest, "unknown", 0));
        TestApp.launch(FacebookLoginActivity.class);
        String facebook = uid();

        QuickGameManager.getInstance().freeLogin(game);
        UserInfoStore.getInstance().save(new UserInfo(facebook, "unknown", 6));
        QuickGameManager.getInstance().freeLogin(game);
        assertEquals(Arrays.asList("1 " + facebook + " null", "1 " + facebook + " null", "1 " + guest + " null"), results);
        assertEquals(LoginState.GUEST, LoginState.INSTANCE.getLoginType());
        assertNull(TestApp.next());
    }

    @Test
    public void logoutClearsTheUser() {
        // Logout clears the uid, the login type (to -1) and the stored current user, and reports
        // only "logout".
        QuickGameManager.getInstance().logout(game);
        assertEquals(Arrays.asList("logout"), results);
        assertNull(uid());
        assertEquals(-1, LoginState.INSTANCE.getLoginType());
        assertNull(UserInfoStore.getInstance().getCurrentUser());
    }

    @Test
    public void submitRoleChannelAndInit() {
        QGRoleInfo role = new QGRoleInfo();
        role.setRoleId("r1");
        // The report is logged as "submitRole <uid> <role json>", with the role's fields in the
        // JSON starting at roleId.
        QuickGameManager.getInstance().submitRoleInfo(guest, role);
        assertTrue(TestApp.logs("ApiServer").get(TestApp.logs("ApiServer").size() - 1)
                .startsWith("submitRole " + guest + " {\"roleId\":\"r1\""));
        assertEquals("googleplay", QuickGameManager.getInstance().getChannelId());

        // An empty product code fails init with its message and starts no login.
        init("");
        assertEquals(Arrays.asList("init false product code is empty"), results);
    }
}
