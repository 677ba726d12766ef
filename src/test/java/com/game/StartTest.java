package com.game;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.game.main.BaseMain;
import com.game.main.GameMain;
import com.game.main.MainActivity;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: launches GameMain (MainActivity with -Dstart=main) as a device would, prints the scripts the
 * game script got and the screen, then makes the calls from -Dcalls / -Dcalls.file, one a line:
 * {@code class staticMethod [arg]}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final List<Activity> stack = new ArrayList<>();
    private int seen;

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        TestApp.reset();
        Class<? extends BaseMain> c = "main".equals(System.getProperty("start")) ? MainActivity.class : GameMain.class;
        System.out.println("== start " + c.getSimpleName());
        stack.add(TestApp.launch(c));
        show();
        Field splash = BaseMain.class.getDeclaredField("viewSplash");
        splash.setAccessible(true);
        assertTrue("splash shown", ((View) splash.get(stack.get(0))).isShown());

        for (String line : calls()) {
            System.out.println("== call " + line);
            try {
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

    private static List<String> calls() throws Exception {
        String text = System.getProperty("calls", "");
        String file = System.getProperty("calls.file", "");
        if (!file.isEmpty()) text = new String(Files.readAllBytes(Paths.get(file)), "UTF-8") + "\n" + text;
        List<String> out = new ArrayList<>();
        for (String s : text.split("\n")) if (!s.trim().isEmpty()) out.add(s.trim());
        return out;
    }

    private static Object call(String[] p) throws Exception {
        int n = p.length > 2 ? 1 : 0;
        for (Method m : Class.forName(p[0]).getMethods()) {
            if (!m.getName().equals(p[1]) || m.getParameterCount() != n) continue;
            if (n == 0) return m.invoke(null);
            Class<?> t = m.getParameterTypes()[0];
            return m.invoke(null, t == int.class ? (Object) Integer.valueOf(p[2]) : p[2]);
        }
        throw new IllegalArgumentException("no static method " + p[1] + " with " + n + " argument(s) in " + p[0]);
    }

    /** Follows activities the app started or finished, then prints new scripts and the screen. */
    private void show() {
        for (Activity a; (a = TestApp.next()) != null; ) stack.add(a);
        while (stack.size() > 1 && stack.get(stack.size() - 1).isFinishing()) stack.remove(stack.size() - 1);
        List<String> scripts = TestApp.scripts();
        System.out.println("scripts:");
        for (String s : scripts.subList(seen, scripts.size())) System.out.println("  " + s);
        seen = scripts.size();
        Activity top = stack.get(stack.size() - 1);
        System.out.print("screen " + top.getClass().getSimpleName() + ":\n" + TestApp.screen(top).replaceAll("(?m)^", "  "));
    }
}
