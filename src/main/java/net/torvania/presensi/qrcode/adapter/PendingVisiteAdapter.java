/*
 * Lists visit attendance records stored locally that still wait to be sent, and lets the user
 * resend or delete one from a detail dialog. Tapping a row opens showDetailDialog, whose resend
 * button calls saveVisite. saveVisite posts the record through VisiteClient with the values stored
 * in SharedPrefManagerNew and the current time. A server status of 1 opens HasilPresensiVisite and
 * deletes the local row, while any other outcome keeps the row and rewrites it through updateLokal
 * with the reason. After a delete, the list is reloaded only when the context is a
 * DetailPresensiFingerActivity.
 */
package net.torvania.presensi.qrcode.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.List;

import net.torvania.presensi.qrcode.R;
import net.torvania.presensi.qrcode.activity.finger_visite.DetailPresensiFingerActivity;
import net.torvania.presensi.qrcode.activity.finger_visite.HasilPresensiVisite;
import net.torvania.presensi.qrcode.api.VisiteClient;
import net.torvania.presensi.qrcode.model.finger_visite.DataFingerModel;
import net.torvania.presensi.qrcode.model.finger_visite.ResponseVisiteSave;
import net.torvania.presensi.qrcode.storage.DBHelperFinger;
import net.torvania.presensi.qrcode.storage.SharedPrefManagerNew;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PendingVisiteAdapter extends RecyclerView.Adapter<PendingVisiteAdapter.PendingVH> {
  List<DataFingerModel> models;
  Context mCtx;
  /**
   * loading is the progress dialog of the send in flight; both callbacks dismiss it before doing
   * anything else.
   */
  ProgressDialog loading;
  SharedPrefManagerNew spMaster;
  DBHelperFinger helperFinger;
  Dialog dialog;

  public PendingVisiteAdapter(List<DataFingerModel> models, Context mCtx) {
    this.models = models;
    this.mCtx = mCtx;
  }

  @NonNull
  @Override
  public PendingVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_pending, parent, false);

    return new PendingVisiteAdapter.PendingVH(view);
  }

  @Override
  public void onBindViewHolder(@NonNull PendingVisiteAdapter.PendingVH holder, int position) {
    DataFingerModel model = models.get(position);

    // The row shows the record's code in the time slot and its date_time in the date slot.
    holder.txtJam.setText(model.getCode());
    holder.txtTanggal.setText(model.getDate_time());
    holder.layout.setOnClickListener(view -> showDetailDialog(model));

  }

  @Override
  public int getItemCount() {
    return models.size();
  }

  class PendingVH extends RecyclerView.ViewHolder {
    TextView txtTanggal, txtJam, txtJenis;
    LinearLayout layout;
    LinearLayout layoutUpload;

    public PendingVH(View view) {
      super(view);
      txtTanggal = view.findViewById(R.id.txtTanggal);
      txtJam = view.findViewById(R.id.txtJam);
      txtJenis = view.findViewById(R.id.txtJenis);
      layout = view.findViewById(R.id.layout);
      layoutUpload = view.findViewById(R.id.layoutUpload);
    }
  }


  /**
   * Sends one pending record; id is the local row id that is deleted or rewritten once the server
   * answers.
   */
  private void saveVisite(String _no_rm, String _timestamp, String _date_time, final int id) {
    // The dialog is indeterminate and not cancelable, so the user cannot start another action
    // until a callback dismisses it.
    loading = ProgressDialog.show(mCtx, null, "Memuat", true, false);
    spMaster = SharedPrefManagerNew.getInstance(mCtx);
    helperFinger = new DBHelperFinger(mCtx);
    // The send time is in whole seconds as a string; integer division drops the fraction, so
    // 1,234,567 ms becomes "1234".
    Long tsLong = System.currentTimeMillis() / 1000;
    String ts = tsLong.toString();

    // The arguments are sent in this order: the content type, the stored KEY_NIP, KEY_HANDKEY and
    // KEY_DEVICE_ID values, the record's _no_rm and _timestamp, then ts.
    Call<ResponseVisiteSave> call = VisiteClient.getInstance().getApi().saveVisite("application/json",
      spMaster.getKEY_NIP(),
      spMaster.getKEY_HANDKEY(),
      spMaster.getKEY_DEVICE_ID(),
      _no_rm,
      _timestamp,
      ts
    );
    // Retrofit's enqueue runs the request off the main thread and delivers the callbacks on it on
    // Android, so the toasts, dialogs and activity starts inside them are allowed.
    call.enqueue(new Callback<ResponseVisiteSave>() {
      @Override
      public void onResponse(Call<ResponseVisiteSave> call, Response<ResponseVisiteSave> response) {
        loading.dismiss();
        if (response.isSuccessful()) {
          Log.e("TAG- log visite", "Succesed send failed 0" + new Gson().toJson(response.body()));
          // Only status 1 counts as saved; any other status keeps the row for a later resend.
          if (response.body().getStatus() == 1) {
            Toast.makeText(mCtx, response.body().getMessage(), Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(mCtx, HasilPresensiVisite.class);
            intent.putExtra("dateTime_visite", _timestamp);
            intent.putExtra("norm_visite", _no_rm);
            // NEW_TASK lets startActivity run from any Context, and CLEAR_TOP removes activities
            // above an existing HasilPresensiVisite instance.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mCtx.startActivity(intent);
            // The local row is deleted only after the server accepts it, and then the list is
            // reloaded from storage.
            helperFinger.deleteData(id, mCtx);
            if (mCtx instanceof DetailPresensiFingerActivity) {
              ((DetailPresensiFingerActivity) mCtx).loadDataPending();
            }
          } else {
            Log.e("TAG- log absen", "Succesed send failed 0");
            // The server's message is stored as the reason when there is one; otherwise a fixed
            // text is shown and stored.
            if (response.body().getMessage() != null) {
              Log.e("TAG- log absen", response.body().getMessage());
              Toast.makeText(mCtx, response.body().getMessage(), Toast.LENGTH_SHORT).show();
              updateLokal(_no_rm, _timestamp, _date_time, id, response.body().getMessage());
            } else {
              Toast.makeText(mCtx, "Kesalahan Saat menghubungkan ke server kalyra, eror = message null", Toast.LENGTH_SHORT).show();
              updateLokal(_no_rm, _timestamp, _date_time, id, "Kesalahan Saat menghubungkan ke server kalyra, eror = message null");
            }
          }
        } else {
          // A non-2xx HTTP status is handled like a network failure: the row is kept, with a
          // message asking the user to resend.
          Toast.makeText(mCtx, "Gagal Menyimpan Presensi Visite", Toast.LENGTH_SHORT).show();
          Log.e("TAG- log absen", "Succesed send fail");
          updateLokal(_no_rm, _timestamp, _date_time, id, "Gagal Menyimpan Presensi Visite Karena Terkendala Koneksi Internet, Silahkan Kirim Ulang Presensi Visite");
        }
      }

      @Override
      public void onFailure(Call<ResponseVisiteSave> call, Throwable t) {
        // onFailure covers requests that never got a usable response, and it keeps the row with
        // the same resend message.
        loading.dismiss();
        Log.e("TAG- log absen", "Succesed send fail " + t);
        Toast.makeText(mCtx, "Gagal Menyimpan Presensi Visite", Toast.LENGTH_SHORT).show();
        updateLokal(_no_rm, _timestamp, _date_time, id, "Gagal Menyimpan Presensi Visite Karena Terkendala Koneksi Internet, Silahkan Kirim Ulang Presensi Visite");
      }


    });
  }

  /**
   * Rewrites the pending row id_pending, so it stays queued with the latest message. helperFinger
   * must already exist; saveVisite and showDetailDialog both create it.
   */
  void updateLokal(String no_rm_pasien, String timestamp, String date_time, int id_pending, String message) {
    // The fields are stored under these column keys: no_rm in _id_trans, timestamp in _nip, the
    // reason in _handkey and date_time in _device_id, in the row with id_pending.
    ContentValues values = new ContentValues();
    values.put("_id_trans", no_rm_pasien);
    values.put("_nip", timestamp);
    values.put("_handkey", message);
    values.put("_device_id", date_time);
    helperFinger.updateData(values, id_pending);
  }

  private void showDetailDialog(DataFingerModel model) {
    dialog = new Dialog(mCtx);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(true);
    dialog.setContentView(R.layout.detail_info_visite_pending);
    // helperFinger is created here so that the delete button, and updateLokal after a resend, have
    // a database helper.
    helperFinger = new DBHelperFinger(mCtx);

    TextView txtTanggal, txtNoRM, txtRuang, txtPasien, txtTindakan;
    Button btnCancel, btnResend, btnDelete;

    txtTanggal = dialog.findViewById(R.id.txtTanggal);
    txtNoRM = dialog.findViewById(R.id.txt_no_rm_pasien);
    txtRuang = dialog.findViewById(R.id.txtRuang);
    txtPasien = dialog.findViewById(R.id.txtPasien);
    txtTindakan = dialog.findViewById(R.id.txtTindakan);
    btnCancel = dialog.findViewById(R.id.btnCancel);
    btnResend = dialog.findViewById(R.id.btnResend);
    btnDelete = dialog.findViewById(R.id.btnDelete);

    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    DisplayMetrics dm = mCtx.getResources().getDisplayMetrics();
    int width = dm.widthPixels;
    int height = dm.heightPixels;

    // The dialog takes 90% of each screen dimension; for example, 720 x 1280 gives 648 x 1152.
    dialog.getWindow().setLayout(width * 9 / 10, height * 9 / 10);


    txtTanggal.setText(model.getDate_time());
    txtNoRM.setText(model.getCode());
    // The record's location is shown in the txtTindakan field.
    txtTindakan.setText(model.getLocation());

    btnCancel.setOnClickListener(v -> {
      dialog.cancel();

    });

    btnResend.setOnClickListener(v -> {
      // Resend passes the record's stored time_stamp as _timestamp; saveVisite adds its own send
      // time, and the dialog stays open while the request runs.
      saveVisite(model.getCode(), model.getTime_stamp(), model.getDate_time(), model.getId());
    });


    btnDelete.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Delete removes the local row at once without contacting the server, then reloads the
        // list and closes the dialog.
        helperFinger.deleteData(model.getId(), mCtx);
        if (mCtx instanceof DetailPresensiFingerActivity) {
          ((DetailPresensiFingerActivity) mCtx).loadDataPending();
        }
        dialog.cancel();
      }
    });
    dialog.show();
  }
}
