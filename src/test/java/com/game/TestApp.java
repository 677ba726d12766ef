/*
 * Gives the Robolectric tests a shared harness. reset() uses reflection to null the listed
 * classes' static state and to empty every map in PurchaseVerifier, so each test starts with no
 * user, no ad objects and nothing on sale; call it before the first launch. launch() and next()
 * build activities through their whole setup and then drain the main looper. scripts() and logs()
 * read back what was logged under a tag. screen() renders the visible view tree as indented text
 * for assertions.
 */
package com.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.torrora.android.sdk.pay.PurchaseVerifier;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Shared test support: fresh app state, activities, what the game script got, what the screen shows. */
public class TestApp {

    // class, then extra static fields to clear; each class's own-typed static singletons are cleared too
    private static final String[][] STATICS = {
            {"com.util.XH_JsUtils", "activity", "isLogin"},
            {"com.util.JsUtil", "mContext"},
            {"com.game.ad.BannerAd"},
            {"com.game.ad.RewardAd"},
            {"com.util.TenjinUtils", "instance"},
            {"com.game.main.GameMain", "purchase"},
            {"com.torrora.android.sdk.QuickGameManager"},
            {"com.torrora.android.sdk.GameSdk"},
            {"com.torrora.android.sdk.pay.PayManager"},
            {"com.torrora.android.sdk.http.ApiServer"},
            {"com.ironsource.mediationsdk.IronSource", "rewardedVideoListener"},
            {"com.torrora.android.sdk.thirdlogin.ThirdLoginResultHandler", "account"},
            {"com.torrora.android.sdk.thirdlogin.ThirdLoginBinder", "account"},
    };

    /**
     * For each entry, a field is cleared if it is static, not final, and either typed as its own
     * class (a singleton) or named in the entry. For example, {"com.util.TenjinUtils", "instance"}
     * clears every TenjinUtils-typed static field plus the field named instance.
     */
    public static void reset() {
        for (String[] s : STATICS) {
            Class<?> c;
            try {
                c = Class.forName(s[0]);
            } catch (ClassNotFoundException e) {
                // A class that is not on the test classpath is skipped, so an entry never fails
                // the reset.
                continue;
            }
            List<String> names = new ArrayList<>();
            for (int i = 1; i < s.length; i++) names.add(s[i]);
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // Static finals are left alone because Field.set would throw on them, and instance
                // fields are outside this reset.
                if (!Modifier.isStatic(m) || Modifier.isFinal(m)) continue;
                if (f.getType() != c && !names.contains(f.getName())) continue;
                try {
                    f.setAccessible(true);
                    // A boolean field gets false because null cannot be stored into a primitive.
                    f.set(null, f.getType() == boolean.class ? (Object) false : null);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        // Clears every Map-typed field of the verifier, whatever its name; other fields of the
        // instance keep their values.
        PurchaseVerifier.INSTANCE.setWillPay(false);
        for (Field f : PurchaseVerifier.class.getDeclaredFields()) { // nothing on sale, nothing owned
            if (!Map.class.isAssignableFrom(f.getType())) continue;
            try {
                f.setAccessible(true);
                ((Map<?, ?>) f.get(PurchaseVerifier.INSTANCE)).clear();
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * setup() runs create, start and resume; the idle then runs whatever those posted before the
     * test looks at the activity.
     */
    public static <T extends Activity> T launch(Class<T> c) {
        T a = Robolectric.buildActivity(c).setup().get();
        idle();
        return a;
    }

    /** Sets up the next activity the app started, or null when none. */
    public static Activity next() {
        // Each call consumes one queued intent, so repeated calls walk through the started
        // activities in order.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // An intent without an explicit component gives null, just as an empty queue does.
        if (i == null || i.getComponent() == null) return null;
        try {
            Class<? extends Activity> c = Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
            // The activity is built with the started intent, so its extras are seen as the app
            // sent them.
            Activity a = Robolectric.buildActivity(c, i).setup().get();
            idle();
            return a;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Messages logged under the script-bridge tag, which the tests read as what the game script
     * was sent.
     */
    public static List<String> scripts() {
        return logs("Cocos2dxJavascriptJavaBridge");
    }

    public static List<String> logs(String tag) {
        List<String> out = new ArrayList<>();
        // Keeps the order in which messages were logged, and only their text.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) out.add(item.msg);
        return out;
    }

    public static void idle() {
        // Runs every task that is due now on the main looper, including tasks those tasks post.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each visible view, one a line: class, #id name (or text tag), "text". */
    public static String screen(Activity a) {
        // Starts at the content frame, so the window decor never appears in the dump.
        return screen(a.findViewById(android.R.id.content));
    }

    public static String screen(View root) {
        StringBuilder sb = new StringBuilder();
        if (root != null) view(root, "", sb);
        return sb.toString();
    }

    private static void view(View v, String indent, StringBuilder sb) {
        // A view that is invisible or gone is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        sb.append(indent).append(v.getClass().getSimpleName());
        String name = idName(v);
        // A named view prints as, e.g., `Button #btn_guest_login "Guest"`; an id without a
        // resource name prints as its number instead.
        if (name != null || v.getId() != View.NO_ID) sb.append(" #").append(name != null ? name : String.valueOf(v.getId()));
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        // The URL is appended as-is, so a WebView that has loaded nothing shows "null".
        if (v instanceof WebView) sb.append(' ').append(((WebView) v).getUrl());
        if (v instanceof CompoundButton) sb.append(((CompoundButton) v).isChecked() ? " [x]" : " [ ]");
        sb.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Children are indented two spaces more than their parent, which makes the nesting
            // readable in the text.
            for (int i = 0; i < g.getChildCount(); i++) view(g.getChildAt(i), indent + "  ", sb);
        }
    }

    /** The view's id name, its text tag when it has no id, or null when neither or an id that is no resource. */
    public static String idName(View v) {
        try {
            // getResourceEntryName throws Resources.NotFoundException, a RuntimeException, for
            // generated ids; the catch turns that into null.
            if (v.getId() == View.NO_ID) return v.getTag() instanceof String ? (String) v.getTag() : null;
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
