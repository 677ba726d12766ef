/*
 * A single run driven by system properties. start() seeds the store, the sign-ins and the product
 * config, launches the chosen activity and checks the splash, then replays each call line. The
 * stack and the counters seen and toasts persist between calls, so show() prints only new scripts
 * and toasts, plus the current top screen and any showing dialog. call() uses the top window for
 * back and click; otherwise it picks a public method by reflection and converts its arguments from
 * text.
 */
package com.game;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.game.main.BaseMain;
import com.game.main.GameMain;
import com.game.main.MainActivity;
import com.torrora.android.sdk.http.ApiServer;
import com.torrora.android.sdk.pay.PurchaseVerifier;
import com.torrora.android.sdk.thirdlogin.ThirdLoginBinder;
import com.torrora.android.sdk.thirdlogin.ThirdLoginResultHandler;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: launches GameMain (MainActivity with -Dstart=main) as a device would, prints the scripts the
 * game script got and the screen, then makes the calls from -Dcalls / -Dcalls.file, one a line:
 * {@code class method [args]} (split at spaces, the last argument taking the rest; an instance method runs on
 * the launched activity), {@code click NAME} (the view with that id name or text tag, in a showing dialog first) or
 * {@code back}. Before the launch, -Dstore, -Dfacebook, -Dgoogle and -Dserver.config set up the store, the
 * sign-ins and the server's product config.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Activities in start order. Index 0 is the launched one, which receives instance-method
     * calls, and the last is the top screen.
     */
    private final List<Activity> stack = new ArrayList<>();
    /**
     * How many scripts have already been printed.
     */
    private int seen;
    private int toasts;

    @Test
    public void start() throws Exception {
        // Sends Robolectric's log output to the console for this run; quiet() resets it
        // afterwards.
        ShadowLog.stream = System.out;
        TestApp.reset();
        for (String p : System.getProperty("store", "").split(",")) {
            // Each comma-separated entry has the form id:micros:currency:title, for example
            // gem:990000:USD:Gem. The limit of 4 lets the title contain colons, and entries with
            // fewer fields, such as the one from an empty property, are skipped.
            String[] f = p.split(":", 4);
            if (f.length == 4) PurchaseVerifier.INSTANCE.sell(f[0], "inapp", Long.parseLong(f[1]), f[2], f[3]);
        }
        ThirdLoginResultHandler.setAccount(account("facebook"));
        ThirdLoginBinder.setAccount(account("google"));
        String config = System.getProperty("server.config");
        if (config != null) ApiServer.getInstance().setProductConfig("YOUR_QUICKGAME_PRODUCT_CODE", new JSONObject(config));
        Class<? extends BaseMain> c = "main".equals(System.getProperty("start")) ? MainActivity.class : GameMain.class;
        System.out.println("== start " + c.getSimpleName());
        stack.add(TestApp.launch(c));
        show();
        // Reads BaseMain's private viewSplash by reflection; the launched activity must show it
        // right after start.
        Field splash = BaseMain.class.getDeclaredField("viewSplash");
        splash.setAccessible(true);
        assertTrue("splash shown", ((View) splash.get(stack.get(0))).isShown());

        for (String line : calls()) {
            System.out.println("== call " + line);
            try {
                // Splits into the class, the method, and one string holding all the arguments.
                Object back = call(line.trim().split(" ", 3));
                if (back != null) System.out.println("returned: " + back);
                TestApp.idle();
            } catch (InvocationTargetException e) {
                System.out.println("threw: " + e.getCause());
            } catch (RuntimeException e) {
                System.out.println("threw: " + e);
            }
            show();
        }
    }

    @After
    public void quiet() {
        ShadowLog.stream = null;
    }

    private static String[] account(String key) {
        String v = System.getProperty(key);
        return v == null ? null : v.split(":", 4);
    }

    private static List<String> calls() throws Exception {
        String text = System.getProperty("calls", "");
        String file = System.getProperty("calls.file", "");
        // Lines from the file run before those from -Dcalls.
        if (!file.isEmpty()) text = new String(Files.readAllBytes(Paths.get(file)), "UTF-8") + "\n" + text;
        List<String> out = new ArrayList<>();
        for (String s : text.split("\n")) if (!s.trim().isEmpty()) out.add(s.trim());
        return out;
    }

    private Object call(String[] p) throws Exception {
        Dialog d = dialog();
        // A showing dialog receives the keys and clicks ahead of the top activity.
        Window top = d != null ? d.getWindow() : stack.get(stack.size() - 1).getWindow();
        if (p[0].equals("back")) {
            // Sends key down then key up through the window callback, the way a real back press
            // arrives.
            top.getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top.getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            return null;
        }
        if (p[0].equals("click")) {
            View v = find(top.getDecorView(), p[1]);
            // A line with no name throws ArrayIndexOutOfBoundsException instead, which is also
            // printed.
            if (v == null) throw new IllegalArgumentException("no view #" + p[1] + " on the screen");
            v.performClick();
            return null;
        }
        Method best = null; // the method with the most parameters that the line fills; the last takes the rest
        for (Method m : Class.forName(p[0]).getMethods()) {
            int n = m.getParameterCount();
            // split(" ", n) gives n pieces only when there are at least n-1 spaces, so a
            // one-parameter overload always fits. For example, transaction gem USD 2 1.5 fits both
            // the four- and one-parameter forms, and the four-parameter form wins. JSON without
            // spaces fits only the one-parameter form.
            if (m.getName().equals(p[1]) && (p.length > 2 ? n > 0 && p[2].split(" ", n).length == n : n == 0)
                    && (best == null || n > best.getParameterCount())) best = m;
        }
        if (best == null) throw new IllegalArgumentException("no method " + p[1] + " for these arguments in " + p[0]);
        String[] a = p.length > 2 ? p[2].split(" ", best.getParameterCount()) : new String[0];
        Object[] args = new Object[a.length];
        for (int i = 0; i < a.length; i++) {
            Class<?> t = best.getParameterTypes()[i];
            // Only int and double are converted. Any other parameter type receives the String, and
            // invoke then throws IllegalArgumentException; text that is not a number throws
            // NumberFormatException.
            args[i] = t == int.class ? Integer.valueOf(a[i]) : t == double.class ? (Object) Double.valueOf(a[i]) : a[i];
        }
        // An instance method from a class the launched activity does not extend makes invoke throw
        // IllegalArgumentException.
        return best.invoke(Modifier.isStatic(best.getModifiers()) ? null : stack.get(0), args);
    }

    /** The visible view whose id name or text tag is {@code name}, or null. */
    private static View find(View v, String name) {
        // A view that is not visible hides its whole subtree. The search is depth first, so the
        // first match in child order wins.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (name.equals(TestApp.idName(v))) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), name);
            if (found != null) return found;
        }
        return null;
    }

    /** The latest dialog that is showing over an activity that hasn't finished, or null. */
    private static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            // Unwraps context wrappers until it reaches an Activity or a non-wrapper. A dialog
            // that is not tied to an activity counts while it is showing.
            Context c = shown.get(i).getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            if (shown.get(i).isShowing() && !(c instanceof Activity && ((Activity) c).isFinishing())) return shown.get(i);
        }
        return null;
    }

    /** Follows activities the app started or finished, then prints new scripts and the screen. */
    private void show() throws ReflectiveOperationException {
        // Adds every newly started screen, then drops finished ones from the top, but never
        // removes the launched activity at index 0.
        for (Activity a; (a = TestApp.next()) != null; ) stack.add(a);
        while (stack.size() > 1 && stack.get(stack.size() - 1).isFinishing()) stack.remove(stack.size() - 1);
        List<String> scripts = TestApp.scripts();
        System.out.println("scripts:");
        for (String s : scripts.subList(seen, scripts.size())) System.out.println("  " + s);
        seen = scripts.size();
        Activity top = stack.get(stack.size() - 1);
        // The multiline ^ indents every line of the screen dump by two spaces.
        System.out.print("screen " + top.getClass().getSimpleName() + ":\n" + TestApp.screen(top).replaceAll("(?m)^", "  "));
        Dialog d = dialog();
        if (d != null) {
            System.out.print("dialog:\n" + TestApp.screen(d.findViewById(android.R.id.content)).replaceAll("(?m)^", "  "));
        }
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // The toast text comes from ShadowToast's private text field, one line per toast shown
        // since the last call.
        Field text = ShadowToast.class.getDeclaredField("text");
        text.setAccessible(true);
        for (Toast t : shown.subList(toasts, shown.size())) System.out.println("toast: " + text.get(Shadow.extract(t)));
        toasts = shown.size();
    }
}
