package net.torvania.presensi.qrcode.activity.finger_visite;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import net.torvania.presensi.qrcode.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class HasilPresensiVisiteTest {

    @Test
    public void showsTimeDateAndRecordNumberOfTheVisit() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HasilPresensiVisite.class)
                .putExtra("dateTime_visite", "1765972800") // 2025-12-17 12:00:00 UTC
                .putExtra("norm_visite", "RM-0042");
        HasilPresensiVisite activity = Robolectric.buildActivity(HasilPresensiVisite.class, intent).setup().get();

        assertEquals("12:00:00", ((TextView) activity.findViewById(R.id.txt_jam_hasil_scan)).getText().toString());
        assertEquals("17-12-2025", ((TextView) activity.findViewById(R.id.txt_hari_hasil_scan)).getText().toString());
        assertEquals("RM-0042", ((TextView) activity.findViewById(R.id.txt_no_rm_pasien)).getText().toString());
    }
}
