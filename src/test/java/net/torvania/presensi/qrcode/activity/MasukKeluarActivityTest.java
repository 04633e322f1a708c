/*
 * Robolectric tests of MasukKeluarActivity cover its IN button and logout menu. The first test
 * logs in through LoginActivity, so the name shown comes from the saved login. It checks that IN,
 * with storage granted and location on, starts SelfieActivity with type "1". It also checks that
 * the logout action opens a confirmation dialog. The second test sets an excluded device model and
 * grants storage only after the tap, expecting the permission result to start FotoDepanActivity.
 */
package net.torvania.presensi.qrcode.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import net.torvania.presensi.qrcode.R;
import net.torvania.presensi.qrcode.TestSupport;
import net.torvania.presensi.qrcode.selfie.SelfieActivity;
import net.torvania.presensi.qrcode.selfie.foroldandroid.FotoDepanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MasukKeluarActivityTest {

    @Test
    public void showsTheLoggedInNameAndInLeadsToTheSelfieAndLogoutAsksBeforeLeaving() {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.server();
        TestSupport.resetPreferences();
        TestSupport.readyPhone();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestSupport.submitLogin(login, "198503152010011001", "HK-1001");
        // Finishing marks that the login reply was saved, and the name on the next screen depends
        // on it.
        TestSupport.waitUntil(login::isFinishing);
        // Storage and location are ready in advance, so the IN tap starts the next screen instead
        // of asking first.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        MasukKeluarActivity activity = Robolectric.buildActivity(MasukKeluarActivity.class).setup().get();
        assertEquals("dr. Andi Pratama", ((TextView) activity.findViewById(R.id.txt_nama_user)).getText().toString());

        activity.findViewById(R.id.btn_masuk_awal).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelfieActivity.class.getName(), started.getComponent().getClassName());
        // Type "1" marks IN; NoSelfieTest sees "2" after the OUT tile.
        assertEquals("1", started.getStringExtra(MasukKeluarActivity.KEY_TYPE_IN));

        ((Toolbar) activity.findViewById(R.id.toolbarText_presensi)).getMenu().findItem(R.id.logout).getActionView().performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Comparing with the string resource keeps the check independent of the message's wording.
        assertEquals(activity.getString(R.string.message_alert_logout),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void aModelOnTheExcludeListGrantingStorageAfterTheTapGetsTheSecondSelfieScreen() {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.resetPreferences();
        TestSupport.readyPhone();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        ShadowBuild.setModel("SM-J200G"); // in R.array.model_smartphone_exclude
        MasukKeluarActivity activity = Robolectric.buildActivity(MasukKeluarActivity.class).setup().get();

        activity.findViewById(R.id.btn_masuk_awal).performClick(); // storage not granted yet: asked for
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Storage is granted on the shadow first so later checks pass, then the result callback is
        // invoked by hand with two grants, one for each permission expected in the request.
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // With the excluded model the result path opens FotoDepanActivity rather than
        // SelfieActivity.
        assertEquals(FotoDepanActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
