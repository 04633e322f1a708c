/*
 * Shows the activity_maps layout and nothing more; no views are looked up or wired.
 */
package net.torvania.presensi.qrcode.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import net.torvania.presensi.qrcode.R;

public class MapsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
    }
}
