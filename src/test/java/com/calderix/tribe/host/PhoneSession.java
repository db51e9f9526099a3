package com.calderix.tribe.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * ./phone: the app in its host, driven from stdin, one command a line; the screen is printed after
 * each. Commands: screen, tap &lt;id|text&gt; [&lt;x&gt; &lt;y&gt;], hold &lt;id|text&gt;, type &lt;id&gt; &lt;text&gt;,
 * enter &lt;id&gt;, item &lt;id&gt; &lt;n&gt;,
 * pull &lt;id&gt; down|up,
 * swipe &lt;id&gt; left|right|up|down, back, shot &lt;file.png&gt;, photo &lt;file&gt;, start &lt;class&gt; [extras],
 * link &lt;uri&gt;, push &lt;json&gt;. Not a test (surefire's
 * patterns leave it out); main runs it under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneSession {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(PhoneSession.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void session() throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        Phone phone = Phone.open(Phone.launcher());
        Activity started = null;
        System.out.println("> (start)");
        System.out.println(phone.screen());
        for (String line; (line = in.readLine()) != null;) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            String[] w = line.split("\\s+", 3);
            try {
                switch (w[0]) {
                case "screen": phone.settle(); break;
                case "tap":
                    if (line.matches("tap \\S+ \\d+ \\d+")) {
                        String[] at = w[2].split(" ");
                        phone.tap(w[1], Integer.parseInt(at[0]), Integer.parseInt(at[1]));
                    } else {
                        phone.tap(line.substring(4).trim());
                    }
                    break;
                case "hold": phone.hold(line.substring(5).trim()); break;
                case "type": phone.type(w[1], w.length > 2 ? w[2] : ""); break;
                case "item": phone.item(w[1], Integer.parseInt(w[2])); break;
                case "pull": phone.pull(w[1], !"up".equals(w[2])); break;
                case "swipe":
                    if (w[2].equals("up") || w[2].equals("down")) {
                        phone.scroll(w[1], w[2].equals("up"));
                    } else {
                        phone.swipe(w[1], !"right".equals(w[2]));
                    }
                    break;
                case "enter": phone.enter(w[1]); break;
                case "start": started = start(phone, line.substring(5).trim().split("\\s+")); break;
                case "back": phone.back(); break;
                case "shot": phone.shot(w[1]); break;
                case "photo": phone.photo(w[1]); break;
                case "link": phone.link(w[1]); break;
                case "push": phone.push(line.substring(5).trim()); break;
                default: System.out.println("unknown command: " + w[0]); continue;
                }
            } catch (AssertionError | RuntimeException e) {
                System.out.println("! " + String.valueOf(e.getMessage()).split("\n")[0]);
                if (e.getCause() != null) {
                    e.getCause().printStackTrace(System.out);
                }
            }
            System.out.println(phone.screen());
            if (started != null && started.isDestroyed()) {
                Intent data = shadowOf(started).getResultIntent();
                System.out.println("result of " + started.getClass().getSimpleName() + ": "
                        + (shadowOf(started).getResultCode() == Activity.RESULT_OK ? "RESULT_OK " : "RESULT_CANCELED ")
                        + (data == null || data.getExtras() == null ? "" : data.getExtras()) + "\n");
                started = null;
            }
        }
        phone.close();
    }

    /**
     * start &lt;class&gt; [name=value | name:int=value ...]: the current screen starts one of the
     * app's screens (a class name, or one that starts with a dot in the app's package) with these
     * extras, for a result, as only a direct start reaches some screens.
     */
    private static Activity start(Phone phone, String[] w) {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(app, w[0].startsWith(".") ? app.getPackageName() + w[0] : w[0]);
        for (int i = 1; i < w.length; i++) {
            String[] kv = w[i].split("=", 2);
            if (kv[0].endsWith(":int")) {
                intent.putExtra(kv[0].substring(0, kv[0].length() - 4), Integer.parseInt(kv[1]));
            } else {
                intent.putExtra(kv[0], kv[1]);
            }
        }
        return phone.launch(intent);
    }
}
