/*
 * Shows, for one chosen date, two lists: fingerprint records still stored locally through
 * DBHelperFinger, and a history fetched from the server through VisiteClient. onCreate binds the
 * views, sets tanggal_awal to today as yyyy-MM-dd, fills the pending list once and then runs the
 * first server fetch. The date dialog in getTanggal reports back through onDateSet, which updates
 * only tanggal_awal, the visible text and the field cal. A new fetch runs only when the search
 * button calls getData again. The fields tanggal_awal and cal are the state that the picker, the
 * callback and the fetch share.
 */
package net.torvania.presensi.qrcode.activity.finger_visite;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.torvania.presensi.qrcode.R;
import net.torvania.presensi.qrcode.adapter.PendingVisiteAdapter;
import net.torvania.presensi.qrcode.adapter.RiwayatVisiteAdapter;
import net.torvania.presensi.qrcode.api.VisiteClient;
import net.torvania.presensi.qrcode.model.finger_visite.DataFingerModel;
import net.torvania.presensi.qrcode.model.finger_visite.ResponseVisiteList;
import net.torvania.presensi.qrcode.storage.DBHelperFinger;
import net.torvania.presensi.qrcode.storage.SharedPrefManagerNew;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnDateSetListener so that getTanggal can pass this activity as the dialog's listener.
 */
public class DetailPresensiFingerActivity extends AppCompatActivity implements  DatePickerDialog.OnDateSetListener {
    SharedPrefManagerNew spMaster;
    DBHelperFinger helperFinger;
    List<DataFingerModel> pendings;
    PendingVisiteAdapter adapter;
    RiwayatVisiteAdapter adapterSuccess;
    RecyclerView RVListPending, RVListSuccess;
    LinearLayout layoutPending, layoutSuccess;
    LinearLayout layoutDataRiwayat, layoutNoData;
    TextView txtTanggalSekarang;
    Button btn_cari;
    ProgressDialog loading;
    /**
     * Sets the date the picker opens on. onDateSet replaces it with a new instance, so later
     * dialogs open on the last picked date.
     */
    private Calendar cal = Calendar.getInstance(); // creates calendar
    TextView datePickerTanggal;

    /**
     * The yyyy-MM-dd date sent to getVisite. Both onCreate and onDateSet keep it in that same
     * format.
     */
    String tanggal_awal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_preseni_finger);

        helperFinger= new DBHelperFinger(this);
        spMaster = SharedPrefManagerNew.getInstance(this);

        layoutPending = findViewById(R.id.layoutPending);
        layoutSuccess = findViewById(R.id.layoutSuccess);
        RVListPending =findViewById(R.id.RVListPending);
        RVListSuccess =findViewById(R.id.RVListSuccess);

        layoutDataRiwayat = findViewById(R.id.layoutDataRiwayat);
        layoutNoData = findViewById(R.id.layoutNoData);

        datePickerTanggal = findViewById(R.id.datePickerTanggal);
        txtTanggalSekarang = findViewById(R.id.txtTanggalSekarang);


        btn_cari = findViewById(R.id.btn_cari);

        // Re-fetches using whatever tanggal_awal holds at click time. Picking a date alone never
        // triggers a request.
        btn_cari.setOnClickListener(v -> getData());

        // An offset of 0 days gives today's date in the device's default time zone and locale.
        tanggal_awal = getCalculatedDate("yyyy-MM-dd", 0);

        datePickerTanggal.setText(tanggal_awal);

        txtTanggalSekarang.setText(tanggal_awal);

        // The pending list is read only here, so rows added or removed later do not appear until
        // the activity is recreated.
        loadDataPending();

        datePickerTanggal.setOnClickListener(v -> {
            getTanggal();
        });

        getData();
    }

    /**
     * Adds days to the current time with DAY_OF_YEAR, and Calendar carries the change across month
     * and year boundaries. For example, -1 on the first day of a month yields the last day of the
     * previous month. SimpleDateFormat uses the default locale here.
     */
    public static String getCalculatedDate(String dateFormat, int days) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat s = new SimpleDateFormat(dateFormat);
        cal.add(Calendar.DAY_OF_YEAR, days);
        return s.format(new Date(cal.getTimeInMillis()));
    }

    private void getTanggal() {

        // Opens on the date held in the field cal: today when the activity is created, then the
        // date last picked.
        DatePickerDialog dialog = new DatePickerDialog(
                this,this,
                cal.get(Calendar.YEAR), // set the current year in the dialog
                cal.get(Calendar.MONTH), // set the current month in the dialog
                cal.get(Calendar.DAY_OF_MONTH) // set the day of the month
        );
        long now = System.currentTimeMillis();
        // Capping the picker at the current time keeps future dates from being chosen, so
        // tanggal_awal never points ahead of today.
        dialog.getDatePicker().setMaxDate(now);
        dialog.show(); // show the dialog on the screen

    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        String d = String.valueOf(dayOfMonth);
        String m = String.valueOf(month+1);

        if (d.length() == 1) {
            d = "0"+d;
        }

        if(m.length() == 1){
            m = "0" + m;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(year + "-" + m + "-"+d);
        String result = sb.toString();

        datePickerTanggal.setText(result);

        tanggal_awal = result;

        // Builds a fresh Calendar and sets it from the parsed string so the next dialog opens on
        // this date. If parsing fails, cal keeps the current time.
        cal = Calendar.getInstance();

        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");

        // parse method used for parsing from string to date
        try {
            cal.setTime(sdf.parse(result));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads every locally stored record. The section is hidden when the list is empty and
     * otherwise gets a PendingVisiteAdapter. Of the two layout managers set, the single-column
     * vertical StaggeredGridLayoutManager set last is the one in effect.
     */
    public void loadDataPending() {
        Gson gson = new Gson();
        helperFinger = new DBHelperFinger(this);
        pendings = helperFinger.allDatafingerList();
        Log.e("TAG", "handleResult: " +  gson.toJson(helperFinger.allDatafingerList()));
        Log.e("TAG", "handleResult: " +  gson.toJson(pendings));
        Log.e("TAG", "handleResult: " +  pendings.size());
        if (pendings.size() > 0){
            layoutPending.setVisibility(View.VISIBLE);
            StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
            adapter = new  PendingVisiteAdapter(pendings, DetailPresensiFingerActivity.this);
            RVListPending.setLayoutManager(new LinearLayoutManager(DetailPresensiFingerActivity.this));
            RVListPending.setLayoutManager(gridLayoutManager);
            RVListPending.setAdapter(adapter);
        }else{
            layoutPending.setVisibility(View.GONE);
        }

    }

    void getData(){

        // Shows an indeterminate, non-cancelable dialog. Each callback path dismisses it, so the
        // screen is blocked until the request ends.
        this.loading = ProgressDialog.show(this, null, "Memuat", true, false);

        // Sends the content type, three values read from SharedPrefManagerNew and the selected
        // date. The callback runs on the main thread, so it can touch views directly.
        VisiteClient.getInstance().getApi()
                .getVisite(
                        "application/json",
                        spMaster.getKEY_NIP(),
                        spMaster.getKEY_HANDKEY(),
                        spMaster.getKEY_DEVICE_ID(),
                        tanggal_awal
                ).enqueue(new Callback<ResponseVisiteList>() {
            @Override
            public void onResponse(@NonNull Call<ResponseVisiteList> call, @NonNull Response<ResponseVisiteList> response) {
                loading.dismiss();
                // Only a 2xx response reaches this branch. Non-2xx codes go to the else below, and
                // transport errors go to onFailure.
                if (response.isSuccessful()) {

                    Gson gson1 = new Gson();

                    Log.e("TAG- log visite", "Succesed send failed 0" + gson1.toJson(response.body()));
                    // Status 1 is the only value treated as carrying data. Any other status shows
                    // the no-data view and a toast instead.
                    if(response.body().getStatus() == 1){

                        layoutSuccess.setVisibility(View.VISIBLE);

                        // An empty list still gets an adapter attached, but only the no-data view
                        // is shown.
                        if(response.body().getData().size() == 0){
                            layoutNoData.setVisibility(View.VISIBLE);
                            layoutDataRiwayat.setVisibility(View.GONE);
                        }else{
                            layoutNoData.setVisibility(View.GONE);
                            layoutDataRiwayat.setVisibility(View.VISIBLE);
                        }

                        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                        adapterSuccess = new  RiwayatVisiteAdapter(response.body().getData(), DetailPresensiFingerActivity.this);
                        RVListSuccess.setLayoutManager(new LinearLayoutManager(DetailPresensiFingerActivity.this));
                        RVListSuccess.setLayoutManager(gridLayoutManager);
                        RVListSuccess.setAdapter(adapterSuccess);

                    }else{
                        layoutNoData.setVisibility(View.VISIBLE);
                        layoutDataRiwayat.setVisibility(View.GONE);

                        // Shows the server's message when present. Otherwise it falls back to a
                        // fixed text so the user always sees a toast.
                        if (response.body().getMessage() != null) {
                            Log.e("TAG- log absen", response.body().getMessage());
                            Toast.makeText(DetailPresensiFingerActivity.this, response.body().getMessage() , Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(DetailPresensiFingerActivity.this, "Kesalahan Saat menghubungkan ke server torvania, eror = message null" , Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {

                    loading.dismiss();

                    layoutNoData.setVisibility(View.VISIBLE);
                    layoutDataRiwayat.setVisibility(View.GONE);

                    Toast.makeText(DetailPresensiFingerActivity.this, "Terjadi Kesalahan Saat Memuat Data", Toast.LENGTH_SHORT).show();
                    Log.e("TAG- log absen", "Succesed send fail");
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseVisiteList> call, @NonNull Throwable t) {
                loading.dismiss();

                layoutNoData.setVisibility(View.VISIBLE);
                layoutDataRiwayat.setVisibility(View.GONE);

                Log.e("TAG- log absen", "Succesed send fail " + t);
                Toast.makeText(DetailPresensiFingerActivity.this, "Terjadi Kesalahan Saat Memuat Data ", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
