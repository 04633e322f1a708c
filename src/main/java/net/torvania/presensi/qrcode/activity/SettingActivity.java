/*
 * Shows the three stored settings and writes every change straight back through
 * SharedPrefManagerNew. No save button is involved.
 */
package net.torvania.presensi.qrcode.activity;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import net.torvania.presensi.qrcode.R;
import net.torvania.presensi.qrcode.storage.SharedPrefManagerNew;

/**
 * Writes the settings the attendance screens read: the second selfie mode, the second QR scanner
 * ("true"/"false") and the camera the scanner uses ("depan"/"belakang").
 */
public class SettingActivity extends AppCompatActivity {

    SharedPrefManagerNew spMaster;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        spMaster = SharedPrefManagerNew.getInstance(this);

        CompoundButton switchSelfie = findViewById(R.id.switchSelfieMode2);
        // The comparison ignores case, so "TRUE" also checks the switch; any other value leaves it
        // unchecked.
        switchSelfie.setChecked(spMaster.getSelfieMode2().equalsIgnoreCase("true"));
        // The listener is attached after setChecked, so showing the stored value does not trigger
        // a write back.
        switchSelfie.setOnCheckedChangeListener((button, checked) -> spMaster.saveSelfieMode2(String.valueOf(checked)));

        CompoundButton switchScanQR = findViewById(R.id.switchScanQRMode2);
        switchScanQR.setChecked(spMaster.getScanQRMode2().equalsIgnoreCase("true"));
        switchScanQR.setOnCheckedChangeListener((button, checked) -> spMaster.saveScanQRMode2(String.valueOf(checked)));

        RadioGroup radioCamera = findViewById(R.id.radioCameraScan);
        // Anything other than "depan" (ignoring case) selects the back-camera button.
        radioCamera.check(spMaster.getCameraScan().equalsIgnoreCase("depan") ? R.id.rbCameraDepan : R.id.rbCameraBelakang);
        // Set after check() for the same reason as the switches; each change stores exactly
        // "depan" or "belakang".
        radioCamera.setOnCheckedChangeListener((group, checkedId) ->
                spMaster.saveModeCameraScan(checkedId == R.id.rbCameraDepan ? "depan" : "belakang"));
    }
}
