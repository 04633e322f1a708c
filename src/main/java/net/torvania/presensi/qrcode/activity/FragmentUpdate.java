package net.torvania.presensi.qrcode.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import net.torvania.presensi.qrcode.R;

/**
 * Update prompt: close and skip only dismiss the sheet, while the main button opens the Play Store
 * listing for this app.
 */
public class FragmentUpdate extends BottomSheetDialogFragment {

    View view;
    TextView btnSkip;
    CircleImageView btnClose;
    Button btnLogin;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_update, container, false);
        btnLogin = view.findViewById(R.id.btnLogin);
        btnSkip = view.findViewById(R.id.btnSkip);
        btnClose = view.findViewById(R.id.btnClose);


        btnClose.setOnClickListener(view -> {
            // Any error from dismiss is caught and only logged.
            try {
                dismiss();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        });


        btnSkip.setOnClickListener(view -> {
            try {
                dismiss();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        });
        btnLogin.setOnClickListener(view -> {
            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            marketIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=net.torvania.presensi.qrcode"));
            // Pinning the package sends the link to the Play Store app. When that app is absent
            // or disabled, the same link opens in a browser.
            marketIntent.setPackage("com.android.vending");
            try {
                startActivity(marketIntent);
            } catch (ActivityNotFoundException e) {
                startActivity(marketIntent.setPackage(null));
            }
            try {
                dismiss();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        });


        return view;
    }

}
