/*
 * A bottom sheet offering three choices: close, switch to WFH, or reload the location. The WFH and
 * reload choices dismiss the sheet and then call methods on the host activity, so it must be shown
 * from DashboardActivity. Every handler catches any Throwable and only prints it, so a failed
 * action leaves the screen unchanged.
 */
package net.torvania.presensi.qrcode.activity.wfh;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.Objects;

import net.torvania.presensi.qrcode.R;
import net.torvania.presensi.qrcode.activity.DashboardActivity;

public class OutRadiusFragment extends BottomSheetDialogFragment {
    public static final String TAG = "OutRadiusFragment Fragment";
    View view;
    LinearLayout layoutReload, layoutWFH, layoutClose;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_out_radius, container, false);
        layoutWFH = view.findViewById(R.id.layoutWFH);
        layoutReload = view.findViewById(R.id.layoutReload);
        layoutClose = view.findViewById(R.id.layoutClose);

        layoutClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Dismissing is the whole action here. Nothing is reported back to the host.
                    dismiss();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });

        layoutWFH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The sheet is dismissed before the host call. If getActivity() is null,
                    // requireNonNull throws, and the catch below only prints the stack trace. The
                    // same happens if the cast fails because the host is another activity.
                    dismiss();
                    Objects.requireNonNull(getActivity());
                    ((DashboardActivity)getActivity()).clickWFH();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });

        layoutReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Follows the same order and failure handling as the WFH handler, but asks the
                    // host to reload the location.
                    dismiss();
                    Objects.requireNonNull(getActivity());
                    ((DashboardActivity)getActivity()).muatUlangLokasi();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });

        return view;
    }
}
