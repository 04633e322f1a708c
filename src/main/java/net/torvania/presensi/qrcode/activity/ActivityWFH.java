package net.torvania.presensi.qrcode.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import net.torvania.presensi.qrcode.R;

/**
 * This screen only inflates activity_w_f_h and holds no logic of its own.
 */
public class ActivityWFH extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_w_f_h);
    }
}
