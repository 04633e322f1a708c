/*
 * Robolectric tests of LoginActivity cover three cases. A saved MPG code skips the form and opens
 * the Dashboard. Accepted credentials store the identity from the server's reply together with the
 * device's ANDROID_ID. A refused login shows the server's message and leaves nobody logged in.
 * setUp runs before each test, so every case starts from reset preferences and a fixed device id.
 */
package net.torvania.presensi.qrcode.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import net.torvania.presensi.qrcode.R;
import net.torvania.presensi.qrcode.TestSupport;
import net.torvania.presensi.qrcode.storage.SharedPrefManagerNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.resetPreferences();
        // A fixed ANDROID_ID lets the login test compare the saved device id against a known
        // value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    /**
     * Gives null when no activity was started, which the refused-login test asserts, otherwise the
     * target's class name; Robolectric's getNextStartedActivity removes the intent it returns, so
     * each test calls this once.
     */
    private static String nextStarted(LoginActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void loggedInUserGoesStraightToTheDashboard() {
        // A stored MPG code alone is enough for LoginActivity to forward to the Dashboard on
        // setup.
        SharedPrefManagerNew.getInstance(RuntimeEnvironment.getApplication()).saveKEY_MPG_CODE("P1001");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(DashboardActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void loginSavesTheIdentityAndOpensTheDashboard() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestSupport.submitLogin(activity, "198503152010011001", "HK-1001");
        // The activity finishes once the reply is handled, so waiting for that keeps the
        // assertions below from running before the request completes.
        TestSupport.waitUntil(activity::isFinishing);

        assertEquals(DashboardActivity.class.getName(), nextStarted(activity));
        SharedPrefManagerNew sp = SharedPrefManagerNew.getInstance(activity);
        assertEquals("198503152010011001", sp.getKEY_NIP());
        assertEquals("HK-1001", sp.getKEY_HANDKEY());
        assertEquals("a1b2c3d4e5f60718", sp.getKEY_DEVICE_ID());
        assertEquals("P1001", sp.getKEY_MPG_CODE());
        assertEquals("dr. Andi Pratama", sp.getKEY_MPG_NAME());
    }

    @Test
    public void refusedLoginShowsTheServersMessageAndSavesNothing() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestSupport.submitLogin(activity, "198503152010011001", "wrong");
        TextView message = activity.findViewById(R.id.txtMessage);
        // A refused login keeps the screen open, so the wait is on the message text rather than on
        // finishing.
        TestSupport.waitUntil(() -> message.getText().toString().equals("NIP atau handkey salah"));

        assertNull(nextStarted(activity));
        assertFalse(SharedPrefManagerNew.getInstance(activity).isLoggedIn());
    }
}
