/*
 * Lists attendance log entries and opens a detail dialog for the tapped one. onBindViewHolder puts
 * the time, the day with the date, and the absence code on each row, and a click hands that row's
 * LogModel to showDetailDialog. showDetailDialog builds a fresh Dialog, sizes it to 90% of the
 * screen and copies the model's fields into its text views. The most recent dialog is kept in the
 * dialog field so its cancel button can close it.
 */
package net.torvania.presensi.qrcode.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.torvania.presensi.qrcode.R;
import net.torvania.presensi.qrcode.model.LogModel;

public class LogAdapter extends RecyclerView.Adapter<LogAdapter.LogVH> {
  private ArrayList<LogModel> log;
  private Context mCtx;
  Dialog dialog;

  public LogAdapter(ArrayList<LogModel> log, Context mCtx) {
    this.log = log;
    this.mCtx = mCtx;
  }

  @NonNull
  @Override
  public LogVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_jadwal, parent, false);
    LogVH logVH = new LogVH(view);

    return new LogVH(view);
  }

  @Override
  public void onBindViewHolder(@NonNull LogVH holder, int position) {
    LogModel model = log.get(position);

    holder.txtJam.setText(model.getJAM());
    // Day and date are joined with a comma and a space, as "day, date".
    holder.txtTanggal.setText(model.getHARI() + ", " + model.getTANGGAL());
    holder.txtJenis.setText(model.getKODE_ABSEN());

    // Each bind replaces the listener, so a recycled row opens the model it currently shows.
    holder.layout.setOnClickListener(view -> showDetailDialog(model));


  }


  @Override
  public int getItemCount() {
    return log.size();
  }

  class LogVH extends RecyclerView.ViewHolder {
    TextView txtTanggal, txtJam, txtJenis;
    LinearLayout layout;

    public LogVH(View view) {
      super(view);
      txtTanggal = view.findViewById(R.id.txtTanggal);
      txtJam = view.findViewById(R.id.txtJam);
      txtJenis = view.findViewById(R.id.txtJenis);
      layout = view.findViewById(R.id.layout);
    }
  }

  private void showDetailDialog(LogModel model) {
    // A new Dialog is built on every tap; the field keeps only the latest one.
    dialog = new Dialog(mCtx);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(true);
    dialog.setContentView(R.layout.dialog_info_presensi);
    TextView txtHari, txtTanggal, txtJam, txtKodeAbsen, txtLokasi, txtSumber, txtPosisi, txtGPS;
    Button btnCancel;

    txtHari = dialog.findViewById(R.id.txtHari);
    txtTanggal = dialog.findViewById(R.id.txtTanggal);
    txtJam = dialog.findViewById(R.id.txtJam);
    txtKodeAbsen = dialog.findViewById(R.id.txtKodeAbsen);
    txtLokasi = dialog.findViewById(R.id.txtLokasi);
    txtSumber = dialog.findViewById(R.id.txtSumber);
    txtPosisi = dialog.findViewById(R.id.txtPosisi);
    txtGPS = dialog.findViewById(R.id.txtGPS);
    btnCancel = dialog.findViewById(R.id.btnCancel);

    // With a transparent window background, the layout's own background shows instead of the
    // window's default one.
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    DisplayMetrics dm = mCtx.getResources().getDisplayMetrics();
    int width = dm.widthPixels;
    int height = dm.heightPixels;

    // The size is 90% of the screen in pixels, using integer division; for example, 1080 x 2340
    // gives 972 x 2106.
    dialog.getWindow().setLayout(width * 9 / 10, height * 9 / 10);


    txtHari.setText(model.getHARI());
    txtTanggal.setText(model.getTANGGAL());
    txtJam.setText(model.getJAM());
    txtKodeAbsen.setText(model.getKODE_ABSEN());
    txtLokasi.setText((model.getLOKASI()));
    txtSumber.setText((model.getSUMBER()));
    // LOKASI_BTS fills the position field and LOKASI_GPS fills the GPS field.
    txtPosisi.setText((model.getLOKASI_BTS()));
    txtGPS.setText((model.getLOKASI_GPS()));

    btnCancel.setOnClickListener(v -> {
      dialog.cancel();
    });
    dialog.show();
  }
}
