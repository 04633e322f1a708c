/*
 * Scans a QR code with the camera and reads the JSON inside for a timestamp and a key. It tells
 * the host activity through someEvent whether both equal the values passed in the fragment
 * arguments under MainActivity's share-data keys. The host must implement onSomeEventListener.
 */
package net.torvania.presensi.qrcode.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import net.torvania.presensi.qrcode.R;
import net.torvania.presensi.qrcode.activity.MainActivity;
import net.torvania.presensi.qrcode.model.response.DataScanQR;

public class ScanQRCodeFragment extends Fragment {

    /**
     * These hold the last scanned values and are overwritten on each result. They are fields
     * because the result lambda cannot assign local variables.
     */
    String timestampFrag, keyFrag;

    /**
     * A host without onSomeEventListener fails at attach with ClassCastException, so the scan
     * handler can call someEventListener without a check.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            someEventListener = (onSomeEventListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement onSomeEventListener");
        }
    }

    onSomeEventListener someEventListener;

    public interface onSomeEventListener {
        public void someEvent(boolean notMatch);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scan_qr_code, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must be set before the fragment is shown, or getArguments returns null and
        // this throws. A missing argument gives null, and equals(null) is false, so no scan can
        // match it.
        String timestamp = getArguments().getString(MainActivity.KEY_SHARE_DATA_TIMESTAMP_TO_FRAGMENT);
        String key = getArguments().getString(MainActivity.KEY_SHARE_DATA_KEY_TO_FRAGMENT);
        Log.e("ScanQRCodeFragment", "Share Data : \nTimestamp : " + timestamp + "\nKey : " + key);

        ZXingScannerView zXingScannerView = view.findViewById(R.id.zxingQrScanner_fragment);
        // A result whose text is null is ignored, and no event is sent for it.
        zXingScannerView.setResultHandler((Result result) -> {
            if (result.getText() != null) {
                String contents = result.getText();
                Log.e("ScanQRFragment", "Contents = " + contents + ", Format = " + result.getBarcodeFormat().toString());

                // Text that is not JSON, or is empty, leaves no data, and a missing timestamp or
                // key field leaves null: either way the code does not match.
                DataScanQR dataScanQR;
                try {
                    dataScanQR = new Gson().fromJson(contents, DataScanQR.class);
                } catch (JsonSyntaxException e) {
                    dataScanQR = null;
                }
                timestampFrag = dataScanQR != null ? dataScanQR.getTimestamp() : null;
                keyFrag = dataScanQR != null ? dataScanQR.getKey() : null;
                Log.e("ScanQRCodeFragment", "Dari Fragment : \nTimestamp : " + timestampFrag + "\nKey : " + keyFrag);

                // false tells the activity the scanned code matches the shared data
                if (timestampFrag != null && timestampFrag.equals(timestamp) && keyFrag != null && keyFrag.equals(key)) {
                    someEventListener.someEvent(false);
                } else {
                    someEventListener.someEvent(true);
                }

            }
        });
    }

    // The camera is held only while the screen is shown. It starts on resume, after the result
    // handler is set in onViewCreated, so no result is missed, and is released on pause.
    @Override
    public void onResume() {
        super.onResume();
        // getView is non-null here, because the view exists from onViewCreated until
        // onDestroyView.
        ZXingScannerView zXingScannerView = getView().findViewById(R.id.zxingQrScanner_fragment);
        zXingScannerView.startCamera();
        zXingScannerView.setAutoFocus(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        ((ZXingScannerView) getView().findViewById(R.id.zxingQrScanner_fragment)).stopCamera();
    }
}
