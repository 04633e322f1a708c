/*
 * Shows a list of visit-history records in a RecyclerView, one row per model with its record
 * number, visit date and ward. Tapping a row opens a detail dialog filled from the same model. Its
 * delete button closes that dialog and then opens a confirmation alert built by loadToast. The
 * adapter only reads the list it was given, and the dialog field always holds the most recently
 * opened detail dialog.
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
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.torvania.presensi.qrcode.R;
import net.torvania.presensi.qrcode.model.finger_visite.RiwayatVisiteModel;

public class RiwayatVisiteAdapter extends RecyclerView.Adapter<RiwayatVisiteAdapter.RiwayatVisitVH> {

    /**
     * Kept as the caller's own list, not a copy, so the rows bound here follow whatever that list
     * holds at bind time.
     */
    ArrayList<RiwayatVisiteModel> models;
    /**
     * Used to build both dialogs and to read display metrics; dialogs need a context that can host
     * windows, such as an Activity.
     */
    Context mCtx;
    /**
     * Overwritten on every row tap; the cancel and delete listeners read this field when clicked
     * instead of a local captured at creation.
     */
    Dialog dialog;

    public RiwayatVisiteAdapter(ArrayList<RiwayatVisiteModel> models, Context mCtx) {
        this.models = models;
        this.mCtx = mCtx;
    }

    @NonNull
    @Override
    public RiwayatVisitVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_visite_sukses, parent, false);
        return new RiwayatVisiteAdapter.RiwayatVisitVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RiwayatVisitVH holder, int position) {

        // Captured by the click lambda below, so the dialog shows the model bound to this row at
        // bind time.
        RiwayatVisiteModel rRiwayatTindakanModel = models.get(position);

        // The view named txtJam shows the record number, txtTanggal the visit date and txtJenis
        // the ward.
        holder.txtJam.setText(rRiwayatTindakanModel.getNO_RM());
        holder.txtTanggal.setText(rRiwayatTindakanModel.getTGL_VISIT());
        holder.txtJenis.setText(rRiwayatTindakanModel.getRUANG_RAWAT());

        holder.layout.setOnClickListener(view -> showDetailDialog(rRiwayatTindakanModel));

    }

    @Override
    public int getItemCount() {
        // Empty list gives zero rows.
        return models.size();
    }

    /**
     * Creates a new dialog on every tap and sets its title feature and content before looking up
     * views, since findViewById on a dialog only finds views after setContentView.
     */
    private void showDetailDialog(RiwayatVisiteModel riwayatTindakan) {
        dialog = new Dialog(mCtx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        // With this set to true, a tap outside the window cancels the detail dialog.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_info_visite);
        TextView tanggal = dialog.findViewById(R.id.txtTanggal);
        TextView noRM = dialog.findViewById(R.id.txt_no_rm_pasien);
        TextView ruang = dialog.findViewById(R.id.txtRuang);
        TextView namaPasien = dialog.findViewById(R.id.txtPasien);
        TextView namaTindakan = dialog.findViewById(R.id.txtTindakan);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        Button btnDelete = dialog.findViewById(R.id.btnDelete);

        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics displayMetrics = mCtx.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        // Sizes the window to 90% of the screen each way in int arithmetic, multiplying before
        // dividing: a 1080 by 2400 screen gives 972 by 2160.
        dialog.getWindow().setLayout(9 * width / 10, 9 * height / 10);

        tanggal.setText(riwayatTindakan.getTGL_VISIT());
        noRM.setText(riwayatTindakan.getNO_RM());
        ruang.setText(riwayatTindakan.getRUANG_RAWAT());
        namaPasien.setText(riwayatTindakan.getNAMA_PASIEN());
        namaTindakan.setText(riwayatTindakan.getNAMA_TINDAKAN());

        // The cancel button closes through cancel, while the delete button below closes through
        // dismiss.
        btnCancel.setOnClickListener(view -> dialog.cancel());
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail dialog is closed before the confirmation alert opens, so only one of
                // them is on screen.
                dialog.dismiss();
                loadToast(riwayatTindakan);
            }
        });
        dialog.show();
    }

    /**
     * Shows a confirmation alert naming the record number and visit date; setCancelable(false)
     * keeps back presses from closing it, leaving its two buttons as the way out.
     */
    public void loadToast(RiwayatVisiteModel riwayatTindakan){

        AlertDialog.Builder builder = new AlertDialog.Builder(mCtx);
        builder.setTitle("Perhatian");
        builder.setMessage("Yakin Hapus Tindakan Visite  No RM. "+riwayatTindakan.getNO_RM()+" Tanggal  "+riwayatTindakan.getTGL_VISIT()+" ?")
                .setCancelable(false)
                .setNegativeButton("Batal", (dialog, id) -> {
                    // Here dialog is the alert's DialogInterface lambda parameter, which shadows
                    // the dialog field.
                    dialog.dismiss();
                })
                .setPositiveButton("Hapus Tindakan", (dialog, id) -> {
                    // Like the Batal button, the Hapus Tindakan button closes the alert.
                    dialog.dismiss();
                });
        AlertDialog alert = builder.create();
        alert.show();

    }


    /**
     * Looks up the three text views and the clickable container once per inflated row, so binding
     * does no view lookups.
     */
    class RiwayatVisitVH extends RecyclerView.ViewHolder {

        TextView txtTanggal, txtJam, txtJenis;
        LinearLayout layout;

        public RiwayatVisitVH(@NonNull View itemView) {
            super(itemView);
            txtTanggal = itemView.findViewById(R.id.txtTanggal);
            txtJam = itemView.findViewById(R.id.txtJam);
            txtJenis = itemView.findViewById(R.id.txtJenis);
            layout = itemView.findViewById(R.id.layout);
        }
    }

}
