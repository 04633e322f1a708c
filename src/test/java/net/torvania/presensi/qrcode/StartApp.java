/*
 * Runs the app's login screen under Robolectric against the test server, prints every visible text
 * and saves a PNG of the screen under target/. When the nip system property is set, it types the
 * credentials and waits for the login screen's answer. It then builds whatever activity the login
 * screen started, and prints and saves that screen too.
 */
package net.torvania.presensi.qrcode;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.torvania.presensi.qrcode.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The program's start (README): the stand-in server, the launcher under Robolectric, the texts on
 * the screen printed and a screenshot in target/. With -Dnip=.. -Dhandkey=.. it logs in and shows
 * the next screen too. Run it with: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("Stand-in server: " + TestSupport.server().url());
        TestSupport.readyPhone(); // what a phone supplies: permissions, SIM, ANDROID_ID, a GPS fix, cameras

        Activity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        show(screen, "start");
        String nip = System.getProperty("nip");
        if (nip != null) {
            TestSupport.submitLogin(screen, nip, System.getProperty("handkey", ""));
            Activity login = screen;
            // The wait ends once the login screen is finishing, or once its message no longer
            // starts with "Mohon", the prefix this run treats as still waiting.
            TestSupport.waitUntil(() -> login.isFinishing()
                    || !((TextView) login.findViewById(R.id.txtMessage)).getText().toString().startsWith("Mohon"));
            // Null when the login started nothing; the login screen itself is then shown again as
            // after-login.
            Intent next = shadowOf(login).getNextStartedActivity();
            if (next != null) {
                // The next activity is built from the started class name and the same intent, so
                // it receives every extra the login screen put in.
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
                // A fixed three-second window lets the new screen's own network answers arrive and
                // be drawn before the screenshot; waitUntil keeps running the main looper
                // meanwhile.
                long end = System.currentTimeMillis() + 3000;
                TestSupport.waitUntil(() -> System.currentTimeMillis() > end);
            }
            show(screen, "after-login");
        }
    }

    /**
     * Prints the texts of the window's decor view, then draws that view into a bitmap and writes
     * it as target/<name>.png; PNG ignores the quality value of 100.
     */
    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        printTexts(root);
        // Width and height are clamped to at least 1, because createBitmap rejects a zero size,
        // and a view that has not been laid out measures 0.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    /**
     * Depth-first walk that skips a view which is not VISIBLE, together with its whole subtree.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // A text view with empty text prints its hint in brackets, and prints nothing when it
            // has no hint either.
            if (text.length() > 0) {
                System.out.println(text);
            } else if (hint != null) {
                System.out.println("[" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
