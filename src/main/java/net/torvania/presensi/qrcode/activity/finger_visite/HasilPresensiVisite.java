/*
 * Shows the result of a visit check-in: time, date and patient record number, all taken from the
 * starting Intent. A button returns to DashboardActivity. getCalculatedDate reads the
 * "dateTime_visite" extra as Unix seconds and formats it in the device's time zone.
 */
package net.torvania.presensi.qrcode.activity.finger_visite;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;
import java.util.Locale;

import net.torvania.presensi.qrcode.R;
import net.torvania.presensi.qrcode.activity.DashboardActivity;

public class HasilPresensiVisite extends AppCompatActivity{
    TextView txt_jam_hasil_scan,txt_hari_hasil_scan, txt_no_rm_pasien;
    Button btn_absen_ulang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hasil_presensi_visite);

        txt_jam_hasil_scan = findViewById(R.id.txt_jam_hasil_scan);
        txt_hari_hasil_scan = findViewById(R.id.txt_hari_hasil_scan);
        txt_no_rm_pasien = findViewById(R.id.txt_no_rm_pasien);
        btn_absen_ulang = findViewById(R.id.btn_absen_ulang);

        // Both fields format the same timestamp with different patterns. A missing or non-numeric
        // extra makes Long.parseLong throw NumberFormatException.
        txt_jam_hasil_scan.setText(getCalculatedDate("HH:mm:ss", getIntent().getStringExtra("dateTime_visite")));
        txt_hari_hasil_scan.setText(getCalculatedDate("dd-MM-yyy", getIntent().getStringExtra("dateTime_visite")));
        txt_no_rm_pasien.setText(getIntent().getStringExtra("norm_visite"));

        btn_absen_ulang.setOnClickListener(v -> {
            Intent intent = new Intent(HasilPresensiVisite.this, DashboardActivity.class);
            // CLEAR_TOP removes any activities above an existing DashboardActivity. finish() then
            // closes this screen as well.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        });

    }

    public static String getCalculatedDate(String dateFormat, String utc) {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        // Seconds are scaled to milliseconds, so "1" becomes 1000 ms after the epoch.
        cal.setTimeInMillis(Long.parseLong(utc) * 1000L);
        return DateFormat.format(dateFormat, cal).toString();
    }

}
