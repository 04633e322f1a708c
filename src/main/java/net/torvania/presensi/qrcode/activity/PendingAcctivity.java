package net.torvania.presensi.qrcode.activity;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import net.torvania.presensi.qrcode.R;

public class PendingAcctivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_acctivity);
        // Only writes to the log; nothing on screen changes.
        setDefaultDate();
    }

    /**
     * Formats an epoch time in milliseconds with the given pattern, in the device's default time
     * zone and locale.
     */
    public static String getDate(long milliSeconds, String dateFormat)
    {
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    void setDefaultDate(){
        Calendar today = Calendar.getInstance();
        // The fixed millisecond value is rendered as day/month/year; the logged text depends on
        // the device time zone.
        Log.e("milis", getDate(Long.parseLong("1621561931628"), "dd/MM/yyyy"));
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        sdf.format(today.getTime());
        Log.e("date to milis", "waktu : "+ today.getTimeInMillis());
    }
}
