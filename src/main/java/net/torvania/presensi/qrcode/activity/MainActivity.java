/*
 * Hosts ScanQRCodeFragment and shows its verdict. onCreate passes the two intent extras on to the
 * fragment as arguments. The fragment then calls someEvent through the onSomeEventListener
 * interface, which toggles the warning image and result text.
 */
package net.torvania.presensi.qrcode.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import net.torvania.presensi.qrcode.R;
import net.torvania.presensi.qrcode.fragment.ScanQRCodeFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * Scans a QR code in ScanQRCodeFragment and shows whether it carries the timestamp and key this
 * screen was started with (intent extras under the two KEY_SHARE_DATA_* names).
 */
public class MainActivity extends AppCompatActivity implements ScanQRCodeFragment.onSomeEventListener {

    /**
     * Each name is used both as the intent-extra key and as the fragment-argument key, so caller
     * and fragment must agree on it.
     */
    public static String KEY_SHARE_DATA_KEY_TO_FRAGMENT = "KEY_SHARE_DATA_KEY_TO_FRAGMENT";
    public static String KEY_SHARE_DATA_TIMESTAMP_TO_FRAGMENT = "KEY_SHARE_DATA_TIMESTAMP_TO_FRAGMENT";

    @BindView(R.id.img_not_permitted)
    ImageView img_not_permitted;
    @BindView(R.id.txt_tipe_presensi)
    TextView txt_tipe_presensi;
    @BindView(R.id.txt_hasil_scan)
    TextView txt_hasil_scan;
    @BindView(R.id.toolbarText_presensi)
    Toolbar toolbarText_presensi;
    @BindView(R.id.text_title_presensi)
    TextView text_title_presensi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        text_title_presensi.setText("Scan QR Code");
        // On recreation the FragmentManager restores the fragment it already had, so adding one
        // here again would stack a second scanner.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            // getStringExtra gives null when the caller sent no extra, and that null is passed on
            // unchanged.
            args.putString(KEY_SHARE_DATA_TIMESTAMP_TO_FRAGMENT, getIntent().getStringExtra(KEY_SHARE_DATA_TIMESTAMP_TO_FRAGMENT));
            args.putString(KEY_SHARE_DATA_KEY_TO_FRAGMENT, getIntent().getStringExtra(KEY_SHARE_DATA_KEY_TO_FRAGMENT));
            ScanQRCodeFragment fragment = new ScanQRCodeFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_scan_container, fragment).commit();
        }
    }

    /**
     * notMatch is false when the scanned QR carries the given timestamp and key.
     */
    @Override
    public void someEvent(boolean notMatch) {
        // True shows the "not permitted" image and the mismatch text; false hides the image
        // completely (GONE, not INVISIBLE).
        img_not_permitted.setVisibility(notMatch ? View.VISIBLE : View.GONE);
        txt_hasil_scan.setText(notMatch ? "QR Code tidak sesuai" : "QR Code sesuai");
    }
}
