/*
 * Shows a bottom sheet from the fragment_cara_pakai layout with two actions: a close control that
 * dismisses the sheet and a settings row that opens SettingActivity.
 */
package net.torvania.presensi.qrcode.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import net.torvania.presensi.qrcode.R;
import net.torvania.presensi.qrcode.activity.SettingActivity;

public class CaraPakaiFragment extends BottomSheetDialogFragment {
    public static final String TAG = "Cara Pakai Fragment";

    View view;
    LinearLayout layoutSetting, close;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_cara_pakai, container, false);
        close = view.findViewById(R.id.close);
        layoutSetting = view.findViewById(R.id.layoutSetting);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any Throwable from dismiss is logged and swallowed, so a tap on close cannot
                // crash the app.
                try {
                    dismiss();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });

        layoutSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starting the activity does not dismiss the sheet, so it is still open when the
                // user comes back.
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
            }
        });

        return view;
    }
}
