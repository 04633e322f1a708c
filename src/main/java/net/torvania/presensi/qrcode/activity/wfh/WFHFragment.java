/*
 * A bottom sheet that lists two WFH presensi tiles, in and out, through HomeAdapter in a
 * two-column grid. onCreateView inflates the layout, wires the close control and fills the list
 * before returning the view, so the tiles are present when the sheet first appears. Taps on the
 * tiles are handled by HomeAdapter, not by this fragment.
 */
package net.torvania.presensi.qrcode.activity.wfh;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

import net.torvania.presensi.qrcode.R;
import net.torvania.presensi.qrcode.adapter.HomeAdapter;
import net.torvania.presensi.qrcode.model.MenuHomeModel;

public class WFHFragment extends BottomSheetDialogFragment {
    public static final String TAG = "Cara Pakai Fragment";
    View view;
    LinearLayout close;
    RecyclerView RVmain;
    ArrayList<MenuHomeModel> models;
    HomeAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_w_f_h, container, false);
        close = view.findViewById(R.id.close);
        RVmain = view.findViewById(R.id.RVmain);

        // Closing only dismisses the sheet. Any Throwable is printed rather than rethrown.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dismiss();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });

        loadmenus();

        return view;
    }

    /**
     * Rebuilds the list on each call, replacing models and the adapter. Each MenuHomeModel gets an
     * int, a colour resource, a label split over two lines by "\n" and a string resource.
     */
    void loadmenus() {
        models = new ArrayList<>();
        models.add(new MenuHomeModel(4,R.color.green_btn_masuk,"Presensi WFH\n IN / Datang", R.string.fa_sign_in_alt_solid));
        models.add(new MenuHomeModel(5,R.color.dark_orange,"Presensi WFH\n OUT / Pulang", R.string.fa_home_solid));

        // Two spans place the two tiles side by side in a single row. This staggered grid is the
        // layout manager left in effect, since it is set after the LinearLayoutManager.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        adapter = new HomeAdapter(models, getActivity());
        RVmain.setLayoutManager(new LinearLayoutManager(getActivity()));
        RVmain.setLayoutManager(gridLayoutManager);
        RVmain.setAdapter(adapter);
    }
}
