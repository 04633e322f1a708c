/*
 * Smoke tests for screens and bottom sheets; preferences are reset before each test, and three of
 * the four tests call TestSupport.readyPhone. Five activities must be declared in the manifest and
 * open onto one content view. OutRadiusFragment and FragmentUpdate must close from their buttons,
 * and the update button must open the store listing when only a browser can take it. SelfieWFH is
 * run through CheckOutTest's shared camera checks.
 */
package net.torvania.presensi.qrcode.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import net.torvania.presensi.qrcode.R;
import net.torvania.presensi.qrcode.TestSupport;
import net.torvania.presensi.qrcode.activity.wfh.OutRadiusFragment;
import net.torvania.presensi.qrcode.scanner.ProsesWFH;
import net.torvania.presensi.qrcode.selfie.SelfieWFH;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnstartedScreensTest {

    @Before
    public void setUp() {
        TestSupport.resetPreferences();
    }

    @Test
    public void eachScreenOpensOnItsLayoutAndItsSheetsClose() throws Exception {
        TestSupport.readyPhone();
        for (Class<? extends Activity> screen : List.of(SelfieWFH.class, ProsesWFH.class,
                ActivityWFH.class, MapsActivity.class, PendingAcctivity.class)) {
            // getActivityInfo throws NameNotFoundException for an activity missing from the
            // manifest, which fails the test; its result is not used.
            RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(
                    new ComponentName(RuntimeEnvironment.getApplication(), screen), 0); // declared in the manifest
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            // The content frame must hold exactly one child, the screen's layout; the class name
            // labels the failure.
            assertEquals(screen.getSimpleName(), 1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
        }

        // ActivityWFH serves as host because it is an AppCompatActivity with a support fragment
        // manager.
        AppCompatActivity host = Robolectric.buildActivity(ActivityWFH.class).setup().get();
        closeSheet(host, new OutRadiusFragment(), R.id.layoutClose);
        closeSheet(host, new FragmentUpdate(), R.id.btnSkip);
    }

    @Test
    public void updateOpensTheListingInABrowserOnAPhoneWithoutTheStoreApp() {
        TestSupport.readyPhone();
        Application app = RuntimeEnvironment.getApplication();
        AppCompatActivity host = Robolectric.buildActivity(ActivityWFH.class).setup().get();
        Intent listing = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=net.torvania.presensi.qrcode"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Browser";
        // Only the browser entry resolves the listing intent, so no store app can take it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(listing, browser);
        // With checkActivities on, starting an intent that nothing resolves throws
        // ActivityNotFoundException instead of being recorded.
        shadowOf(app).checkActivities(true); // an intent no installed app takes fails, as on a phone

        FragmentUpdate sheet = new FragmentUpdate();
        sheet.showNow(host.getSupportFragmentManager(), null);
        sheet.getDialog().findViewById(R.id.btnLogin).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(listing.getData(), opened.getData());
        // No package on the intent means it is not tied to one app, so the browser can take it.
        assertNull(opened.getPackage());
    }

    @Test
    @Config(shadows = Phone.FocusingCamera.class)
    public void selfieWfhLetsGoOfItsCameraAtPauseAndTakesOnePhotoACountdown() {
        TestSupport.readyPhone();
        // The set-up controller is passed so CheckOutTest can drive its pause itself.
        CheckOutTest.letsGoOfItsCameraAndCountsOnePhotoACountdown(Robolectric.buildActivity(SelfieWFH.class).setup());
    }

    @Test
    @Config(shadows = CheckOutTest.SlowCamera.class)
    public void selfieWfhGoesOnOnceFromAThirdPhotoAndFromAFourthStored() {
        // Only the class is passed; the helper builds the screen, and readyPhone is not called
        // here.
        CheckOutTest.goesOnOnceFromAThirdPhotoAndFromAFourthStored(SelfieWFH.class);
    }

    /**
     * showNow commits at once, so the dialog exists for findViewById; idling the main looper lets
     * the dismissal finish before isAdded is checked.
     */
    private static void closeSheet(AppCompatActivity host, DialogFragment sheet, int closeId) {
        sheet.showNow(host.getSupportFragmentManager(), null);
        sheet.getDialog().findViewById(closeId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sheet.isAdded());
    }
}
