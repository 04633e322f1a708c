/*
 * Shows the result screen after an attendance QR scan and sends the attendance proof to the
 * backend in the background. onCreate reads the scan details from the intent, shows the date,
 * time, location and stored selfie, posts any saved questionnaire answers and fetches version
 * data. It then takes one of two send paths. With isBTSLocation set it calls sendBukti at once
 * with the stored provider and status "1". Otherwise getLocationBTS asks OpenCellID for the tower
 * position, getAddressBTS geocodes it into a provider JSON, and sendBukti sends with status "0". A
 * failed send is written to the local table through saveDataBukti; a successful one clears the
 * photo store and refreshes the key through getAESKEY.
 */
package net.torvania.presensi.qrcode.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import net.torvania.presensi.qrcode.R;
import net.torvania.presensi.qrcode.api.ApiClient;
import net.torvania.presensi.qrcode.api.KuisionerClient;
import net.torvania.presensi.qrcode.api.VersiClient;
import net.torvania.presensi.qrcode.api.location.RetrofitLocation;
import net.torvania.presensi.qrcode.model.JawabanKuisionerSendModel;
import net.torvania.presensi.qrcode.model.KuisionerModel;
import net.torvania.presensi.qrcode.model.ResponseVersi;
import net.torvania.presensi.qrcode.model.location.ResponseLocation;
import net.torvania.presensi.qrcode.model.response.ResponseGetKey;
import net.torvania.presensi.qrcode.model.response.ResponseSaveKuisioner;
import net.torvania.presensi.qrcode.model.response.ResponseSendImage;
import net.torvania.presensi.qrcode.storage.DBHelper;
import net.torvania.presensi.qrcode.storage.SharedPrefManagerNew;
import net.torvania.presensi.qrcode.storage.SharedPrefManagerPhoto;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HasilScanQRActivity extends AppCompatActivity {

    /**
     * Log tag; it is the simple class name, "HasilScanQRActivity".
     */
    private static final String TAG = HasilScanQRActivity.class.getSimpleName();
    /**
     * Width of the current configuration in dp, read once in onCreate to choose one of three
     * layouts.
     */
    int screenWidthDp;
    /**
     * Extra names of the starting intent; callers put the scan results under these same constants
     * so that onCreate can read them back.
     */
    public static String KEY_HARI = "KEY_HARI";
    public static String KEY_JAM = "KEY_JAM";
    public static String KEY_LOKASI = "KEY_LOKASI";
    public static String KEY_HASIL_PRESENSI = "KEY_HASIL_PRESENSI";
    public static String KEY_TGL_PRESENSI = "KEY_TGL_PRESENSI";
    public static String KEY_JAM_PRESENSI = "KEY_JAM_PRESENSI";
    public static String KEY_DEVICE_ID = "KEY_DEVICE_ID";
    public static String KEY_WAKTU_PRESENSI = "KEY_WAKTU_PRESENSI";

    @BindView(R.id.toolbar_hasil_scan_qr)
    Toolbar toolbar_hasil_scan_qr;
    @BindView(R.id.txt_title_hasil_scan_qr)
    TextView txt_title_hasil_scan_qr;
    @BindView(R.id.txt_hari_hasil_scan)
    TextView txt_hari_hasil_scan;
    @BindView(R.id.iv_photo_user)
    ImageView iv_photo_user;
    @BindView(R.id.txt_jam_hasil_scan)
    TextView txt_jam_hasil_scan;
    @BindView(R.id.txt_lokasi_hasil_scan)
    TextView txt_lokasi_hasil_scan;
    @BindView(R.id.txt_hasil_presensi)
    TextView txt_hasil_presensi;
    @BindView(R.id.btn_absen_ulang)
    Button btn_absen_ulang;
    @BindView(R.id.btn_hasil_presensi_keluar_aplikasi)
    Button btn_hasil_presensi_keluar_aplikasi;
    @BindView(R.id.txtLoc)
    TextView txtLoc;
    @BindView(R.id.layoutLocation)
    LinearLayout layoutLocation;
    /**
     * helper writes rows of unsent proof; spMaster holds the session values (nip, handkey, device
     * id, attendance type, stored provider); spPhoto holds the base64 photos of the current
     * attendance and is cleared after a successful send.
     */
    DBHelper helper;
    SharedPrefManagerNew spMaster;
    SharedPrefManagerPhoto spPhoto;

    /**
     * Tower codes copied from the intent in onCreate; saveDataBukti writes them into every saved
     * row, whatever arguments it receives.
     */
    String mcc,mnc,networkOperator;

    static final String API_KEY_OPENCELLID = "YOUR_OPENCELLID_API_KEY";
    int cid,lac;

    /**
     * messageToUser is the text of the farewell toast in exitApp. id_trans identifies the
     * attendance in every send and saved row.
     */
    String messageToUser,id_trans;
    private Context mContext;
    private Handler mHandler;
    private boolean isUserWantExit;
    public static String KEY_VERSION = "KEY_VERSION";
    public static String ID_TRANS = "ID_TRANS";
    String versi_eprens,r_no,timestamp;
    public static String KEY_L_CODE = "KEY_L_CODE";
    public static String KEY_R_NO = "KEY_R_NO";
    public static String KEY_TIMESTAMP = "KEY_TIMESTAMP";
    public static String KEY_NIP = "KEY_NIP";
    public static String KEY_HANDKEY = "KEY_HANDKEY";
    public static String KEY_MPG_CODE = "KEY_MPG_CODE";
    public static String KEY_MPG_NAME = "KEY_MPG_NAME";
    public static String KEY_TIME_ABSEN = "KEY_TIME_ABSEN";
    String l_code,nip,handkey,time_absen;
    /**
     * Raw selfie bytes decoded from spPhoto's base64 string, kept only to build the bitmap in
     * onCreate.
     */
    byte[] decodedString;
    /**
     * GPS fix taken from the intent; it defaults to 0.0 when the extra is absent. It is copied
     * into the gps_location part of the provider JSON and, as strings, into saved rows.
     */
    double gpsLatitude;
    double gpsLongitude;
    String sp_name;
    String latitude,longitude;
    String addressGPS;
    String addressBTS;
    String _provider;
    /**
     * isSendingApi is read by exitApp to decide between closing the app and only showing a wait
     * message; isBTSLocation picks the send path at the end of onCreate.
     */
    private boolean isSendingApi,isBTSLocation;
    /**
     * Found with findViewById, not bound by ButterKnife, so it has to be looked up after
     * setContentView has inflated the chosen layout.
     */
    TextView txtGagalSelfie;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        spMaster =  SharedPrefManagerNew.getInstance(this);
        spPhoto =  SharedPrefManagerPhoto.getInstance(this);
        helper = new DBHelper(this);
        screenWidthDp = getResources().getConfiguration().screenWidthDp;
        // Layout is picked by screen width in dp: under 320 uses the 240dp layout, 320–399 the 320dp
        // layout, and 400 or more the default.
        if(screenWidthDp >= 320 && screenWidthDp < 400) {
            setContentView(R.layout.activity_hasil_scan_qr_320dp);
        }else if(screenWidthDp < 320) {
            setContentView(R.layout.activity_hasil_scan_qr_240dp);
        }else if(screenWidthDp >= 400) {
            setContentView(R.layout.activity_hasil_scan_qr);
        }
        txtGagalSelfie=findViewById(R.id.txtGagalSelfie);
        // Binding must follow setContentView, because the annotated views only exist once a layout
        // has been inflated.
        ButterKnife.bind(this);
        mContext=this;
        setSupportActionBar(toolbar_hasil_scan_qr);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // The toolbar's up arrow goes through onBackPressed, so it also returns to the dashboard
        // instead of the previous screen.
        toolbar_hasil_scan_qr.setNavigationOnClickListener(view -> onBackPressed());
        sp_name=spMaster.getKEY_MPG_NAME();
        Intent intent=getIntent();
        // Chooses between sending right away (true) and looking up the tower position first
        // (false, the default when the extra is missing).
        isBTSLocation=intent.getBooleanExtra("isBTSLocation",false);

        id_trans = getIntent().getStringExtra(ID_TRANS);
        // Falls back to the transaction id kept in spMaster when the intent does not carry one.
        if(id_trans == null) {
            id_trans = spMaster.getID_TRANS();
        }

        versi_eprens = getIntent().getStringExtra(KEY_VERSION);
        String mccBTS = getIntent().getStringExtra("mcc");
        String mncBTS = getIntent().getStringExtra("mnc");
        // Missing tower codes default to 0. The tower lookup still runs with those zeros and sends
        // them as the strings "0".
        int cidBTS = getIntent().getIntExtra("cid",0);
        int lacBTS = getIntent().getIntExtra("lac",0);
        mcc = mccBTS;
        mnc = mncBTS;
        cid = cidBTS;
        lac = lacBTS;
        gpsLatitude = getIntent().getDoubleExtra("gps_latitude",0.0);
        gpsLongitude = getIntent().getDoubleExtra("gps_longitude",0.0);
        String hari = getIntent().getStringExtra(KEY_HARI);
        String jam = getIntent().getStringExtra(KEY_JAM);
        String lokasi = getIntent().getStringExtra(KEY_LOKASI);
        String hasil_presensi = getIntent().getStringExtra(KEY_HASIL_PRESENSI);
        String device_id = getIntent().getStringExtra(KEY_DEVICE_ID);
        String tglPresensi = getIntent().getStringExtra(KEY_TGL_PRESENSI);
        String jamPresensi = getIntent().getStringExtra(KEY_JAM_PRESENSI);
        String waktuPresensi = getIntent().getStringExtra(KEY_WAKTU_PRESENSI);
        l_code = getIntent().getStringExtra(KEY_L_CODE);
        r_no = getIntent().getStringExtra(KEY_R_NO);
        timestamp = getIntent().getStringExtra(KEY_TIMESTAMP);
        nip = getIntent().getStringExtra(KEY_NIP);
        handkey = getIntent().getStringExtra(KEY_HANDKEY);
        time_absen = getIntent().getStringExtra(KEY_TIME_ABSEN);


        // Dumps the intent values and the attendance type to the log at error level, so they can
        // be seen in logcat.
        Log.e(TAG,"hari : "+hari + " ; jam : "+jam+" ; lokasi : "+lokasi+" ; hasil_presensi : "+
                hasil_presensi+" ; device_id : "+device_id+" ; tglPresensi : "+tglPresensi+" ; jamPresensi : "+
                jamPresensi+" ; jamPresensi : "+jamPresensi+" ; waktuPresensi : "+waktuPresensi+" ; KEY_TYPE_IN : "+spMaster.getKEY_TYPE_IN());

        // The attendance type picks the farewell text: "1" gives the start-of-work greeting, "2"
        // the safe-trip-home greeting. Any other value leaves messageToUser unset.
        if(spMaster.getKEY_TYPE_IN().equals("1")) {
            messageToUser = "Terima Kasih "  + sp_name + " \n\nSelamat Bekerja Ya. Semangat";
        }else if (spMaster.getKEY_TYPE_IN().equals("2")) {
            messageToUser = "Terima Kasih "  + sp_name + " \n\nHati-Hati di Jalan Ya Pulangnya. Selamat sampai tujuan";
        }

        sendImageApi();

        Log.e(TAG,(double) getIntent().getLongExtra("gps_latitude",0)+" -- "+(double) getIntent().getLongExtra("gps_longitude",0));

        // The GPS address from the intent fills the location row; when that extra is absent the
        // whole row is hidden.
        txtLoc.setText(getIntent().getStringExtra("addressGPS"));

        if(getIntent().getStringExtra("addressGPS")==null){
            layoutLocation.setVisibility(View.GONE);
        }

            // With a stored selfie, the base64 text is decoded to bytes and then to a bitmap for
            // the photo view. Without one, the view is turned 180 degrees and the failed-selfie
            // notice is shown.
            if(spPhoto.getBASE_64_SELFIE()!=null){
                txtGagalSelfie.setVisibility(View.GONE);
                decodedString = Base64.decode(spPhoto.getBASE_64_SELFIE(), Base64.DEFAULT);
                Bitmap myBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                iv_photo_user.setImageDrawable(new BitmapDrawable(myBitmap));

                // rotation on smartphone
                String model = Build.MODEL;
                // Device models listed in the model_smartphone_exclude resource get rotation 0.
                // Other models keep whatever rotation the layout gives the view.
                String modelsArray[] = getResources().getStringArray(R.array.model_smartphone_exclude);
                for (String aModelsArray : modelsArray) {
                    if (model.equals(aModelsArray)) {
                        iv_photo_user.setRotation(0);
                    }
                }


            }else{
                iv_photo_user.setRotation(180);
                txtGagalSelfie.setVisibility(View.VISIBLE);
            }

        Log.v("Processed","Processed BYTE");

        // The date and time rows show the attendance date and time extras; the hari and jam extras
        // are only logged above.
        txt_hari_hasil_scan.setText(tglPresensi);
        txt_jam_hasil_scan.setText(jamPresensi);
        txt_lokasi_hasil_scan.setText(lokasi);
        txt_hasil_presensi.setText(hasil_presensi);

        // Retry clears the cache and then opens the dashboard with CLEAR_TOP and NEW_TASK.
        // finish() removes this screen even when the dashboard is not already below it.
        btn_absen_ulang.setOnClickListener(view -> {

            isUserWantExit = false;

            deleteCache(mContext);

            Intent intentDashboard = new Intent(mContext, DashboardActivity.class);
            intentDashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intentDashboard.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intentDashboard);

            finish();


        });

        btn_hasil_presensi_keluar_aplikasi.setOnClickListener(view -> exitApp());

        //SEND KUISIONER
        String KuisionerAnswer = spMaster.getFinalJsonKuisionerAnswer();
        if (KuisionerAnswer!=null){
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<KuisionerModel>>(){}.getType();
            ArrayList<KuisionerModel> data = new ArrayList<>();
            data = gson.fromJson(KuisionerAnswer,type);


            JawabanKuisionerSendModel jawabanKuisionerSendModel = new JawabanKuisionerSendModel(
                    data,
                    spMaster.getKEY_NIP(),
                    spMaster.getKEY_HANDKEY(),
                    spMaster.getKEY_DEVICE_ID(),
                    "100"
            );

            Log.e("TAG- jawaban final", gson.toJson(data));

            saveKuisioner("100",gson.toJson(data));

        }

        // Runs alongside the proof send; its result only updates spMaster and does not change the
        // flow here.
        getVersiApp();

        // Both paths use the same photo source rule. When spPhoto has neither a selfie nor a QR
        // capture, the copies kept in spMaster are sent; otherwise spPhoto's values are sent, even
        // if one of them is null.
        if(isBTSLocation){
            if(spPhoto.getBASE_64_SELFIE()==null && spPhoto.getBASE_64_CAPTURE_QR_CODE()==null){
                sendBukti(
                        spMaster.getBASE_64_SELFIE(),
                        spMaster.getBASE_64_CAPTURE_QR_CODE(),
                        id_trans,
                        nip,
                        handkey,
                        device_id,
                        versi_eprens,
                        spMaster.getProvider(),
                        "1");
            }
            else{
                sendBukti(
                        spPhoto.getBASE_64_SELFIE(),
                        spPhoto.getBASE_64_CAPTURE_QR_CODE(),
                        id_trans,
                        nip,
                        handkey,
                        device_id,
                        versi_eprens,
                        spMaster.getProvider(),
                        "1");
            }
            isSendingApi = true;
        }else{
            // The tower lookup is given the intent's tower codes and the GPS text stored in
            // spMaster; it always continues into getAddressBTS and then sendBukti.
            getLocationBTS(
                    mccBTS,
                    mncBTS,
                    cidBTS,
                    lacBTS,
                    spMaster.getGps_location());
            isSendingApi = true;
        }

    }


    /**
     * Posts the answers with the session nip, handkey and device id and a fixed version string.
     * Both the response callback and the failure callback clear all three stored questionnaire
     * values, so the answers are posted at most once whatever the outcome.
     */
    private void saveKuisioner(String jenis_kuisioner,String kuisioner_answer){

        KuisionerClient.getInstance().getApi().saveKuisioner(
                "application/json",
                spMaster.getKEY_NIP(),
                spMaster.getKEY_HANDKEY(),
                spMaster.getKEY_DEVICE_ID(),
                "1.1.3.6",
                jenis_kuisioner,
                kuisioner_answer
        ).enqueue(new Callback<ResponseSaveKuisioner>() {
            @Override
            public void onResponse(Call<ResponseSaveKuisioner> call, Response<ResponseSaveKuisioner> response) {
                // Runs for any HTTP code, error codes included, because the response is not
                // checked.
                spMaster.setJsonKuisioner(null);
                spMaster.setJsonKuisionerAnswer(null);
                spMaster.setFinalJsonKuisionerAnswer(null);
            }

            @Override
            public void onFailure(Call<ResponseSaveKuisioner> call, Throwable e) {
                Log.e("TAG- log absen","Succesed send fail 2");
                spMaster.setJsonKuisioner(null);
                spMaster.setJsonKuisionerAnswer(null);
                spMaster.setFinalJsonKuisionerAnswer(null);
            }
        });
    }

    private void sendImageApi() {
    }

    /**
     * Clears the cache directory on every destroy, including one caused by a configuration change.
     */
    @Override
    protected void onDestroy() {

        deleteCache(mContext);
        isSendingApi = false;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Starts the dashboard with NEW_TASK and CLEAR_TASK, which empties the current task. This
        // screen therefore goes away without calling super or finish.
        isSendingApi = false;

        Intent intentDashboard = new Intent(mContext, DashboardActivity.class);
        intentDashboard.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentDashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intentDashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intentDashboard);
    }

    /**
     * While isSendingApi is true only a wait message is shown and the app stays open, so the user
     * has to press exit again later. Otherwise the cache is cleared, ExitActivity closes the app
     * and drops it from recents, and the centred green farewell toast shows messageToUser.
     */
    private void exitApp() {

        isUserWantExit = true;

        if(isSendingApi) {
            Toast.makeText(getApplicationContext(), "Aplikasi Akan Menutup Ketika Aktivitas Background Selesai", Toast.LENGTH_LONG).show();
        }else {

            deleteCache(mContext);

            ExitActivity.exitApplicationAndRemoveFromRecent(mContext);

            Toast t = Toasty.custom(mContext, messageToUser, getResources().getDrawable(R.drawable.ic_sentiment_very_satisfied_black_24dp),
                    getResources().getColor(R.color.green_btn_masuk),
                    getResources().getColor(android.R.color.white),
                    Toast.LENGTH_LONG,
                    true, true);
            t.setGravity(Gravity.CENTER, 0, 0);
            t.show();
        }
    }

    /**
     * Deletes the app's cache directory through deleteDir; any exception is printed and ignored,
     * so a partial delete never interrupts the caller.
     */
    private void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) { e.printStackTrace();}
    }

    /**
     * Removes a file or directory tree depth first: children go before their parent, and the
     * directory itself is deleted last. The first child that cannot be removed makes the whole
     * call return false and leaves the rest in place. null or a path that is neither file nor
     * directory returns false.
     */
    private boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if(dir!= null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }



    /**
     * Reverse geocodes one address for the given point. The first address line goes into
     * addressGPS and the location row; a "not found" toast is shown when no address comes back. An
     * IOException is printed and leaves both values unchanged.
     */
    private void callMaps(double latitude, double longtitude ) {
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(latitude,longtitude,1);
            if (addresses != null && addresses.size() > 0) {

                Address locationGoogleMap = addresses.get(0);
                locationGoogleMap.getAddressLine(0);
                addressGPS=  locationGoogleMap.getAddressLine(0);
                txtLoc.setText(locationGoogleMap.getAddressLine(0));

            }else {
                Toast.makeText(this, "Alamat Tidak Ditemukan",
                        Toast.LENGTH_SHORT).show();

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Asks OpenCellID for the tower position and always continues into getAddressBTS. On code 200
     * the response lat/lon are passed on. Any other code or a network failure passes 0.0, 0.0,
     * which getAddressBTS treats as "no tower location". The lac and cid values are sent as
     * decimal strings.
     */
    void getLocationBTS(String _mccBTS, String _mncBTS, int _cidBTS, int _lacBTS, String _gps_infoGPS){

        Log.e(TAG, "Call getLocationBTS "+_mccBTS+" "+_mncBTS+" "+_cidBTS+" "+_lacBTS+" "+_gps_infoGPS);
        RetrofitLocation.getInstance().getApi().getLocationBTS(
                "application/json",
                API_KEY_OPENCELLID,
                _mccBTS,
                _mncBTS,
                _cidBTS+"",
                _lacBTS+"",
                "json"


        ).enqueue(new Callback<ResponseLocation>() {
            @Override
            public void onResponse(Call<ResponseLocation> call, Response<ResponseLocation> response) {
                if(response.code() == 200){
                    // Only code 200 passes the tower position on to getAddressBTS. Any other code
                    // takes the branch below, which sends the proof without it.
                    if(response.code() ==  200){
                        Log.e("TAG", "location bts success 200");

                        Log.e(TAG, "getLocationBTS "
                                        +_mccBTS
                                        +" "+_mncBTS
                                        +" "+_cidBTS
                                        +" "+_lacBTS
                                        +" "+_gps_infoGPS
                        );

                        ResponseLocation data = response.body();
                        // lat and lon of the body go on to getAddressBTS; a position of 0.0 for
                        // longitude there counts as "no tower position".
                        Log.e("TAG", "location "+data.getLac());
                        Log.e("TAG", "location "+data.getLat()+" "+data.getLon());
                        isSendingApi = false;
                        getAddressBTS(
                                _mccBTS,
                                _mncBTS,
                                _cidBTS,
                                _lacBTS,
                                data.lat,
                                data.lon,
                                _gps_infoGPS
                        );
                    }
                }else{
                    Log.e("TAG", "location bts unsuccess");
                    isSendingApi = false;
                    getAddressBTS(
                            _mccBTS,
                            _mncBTS,
                            _cidBTS,
                            _lacBTS,
                            0.0,
                            0.0,
                            _gps_infoGPS
                    );
                }
            }

            @Override
            public void onFailure(Call<ResponseLocation> call, Throwable t) {
                isSendingApi = false;
                Log.e("TAG", "location bts failure "+t.toString());

                getAddressBTS(
                        _mccBTS,
                        _mncBTS,
                        _cidBTS,
                        _lacBTS,
                        0.0,
                        0.0,
                        _gps_infoGPS
                );
            }
        });
    }

    /**
     * Turns a tower position into the provider JSON and always ends in one sendBukti call with
     * status "0". cid and lac arrive as ints widened to double, so Gson writes cid 1234 as 1234.0.
     * The four branches are: address found, no address, geocoder IOException, and zero longitude.
     * They differ in the address text, the gps_location values and the provider that is sent.
     */
    public void getAddressBTS(String mcc,String mnc,double cid,double lac,double latitude,double longitude,String gpsInfo) {
        Log.e(TAG,"getAddress Dari started");
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());

        // Only longitude is tested, so a latitude of 0.0 with a non-zero longitude is still
        // geocoded.
        if(longitude!=0.0){
            try {
                // Retrofit on Android delivers callbacks on the main thread, so this blocking
                // geocoder call runs there.
                List<Address> addressList = geocoder.getFromLocation(
                        latitude, longitude, 1);
                if (addressList != null && addressList.size() > 0) {
                    Address address = addressList.get(0);
                    address.getAddressLine(0);

                    addressBTS=address.getAddressLine(0);


                    // Provider layout: tower codes, tower position and address, a nested
                    // gps_location object (latitude, longitude, address), a fixed app version
                    // string, device make, model and SDK, the estimated distance, and
                    // jenis_presensi.
                    JsonObject provider = new JsonObject();
                    provider.addProperty("mcc", mcc);
                    provider.addProperty("mnc", mnc);
                    provider.addProperty("cid", cid);
                    provider.addProperty("lac", lac);
                    provider.addProperty("latitude", latitude);
                    provider.addProperty("longitude", longitude);
                    provider.addProperty("address", addressBTS);
                    provider.add("gps_location", new JsonObject());
                    // These values are the fields set in onCreate from the intent, so a missing
                    // GPS fix is sent as the numbers 0.0.
                    provider.get("gps_location").getAsJsonObject().addProperty("gps_latitude", gpsLatitude);
                    provider.get("gps_location").getAsJsonObject().addProperty("gps_longitude", gpsLongitude);
                    provider.get("gps_location").getAsJsonObject().addProperty("address", getIntent().getStringExtra("addressGPS"));
                    provider.addProperty("versi_eprens", "1.1.3.6");
                    provider.addProperty("manufacturer", Build.MANUFACTURER);
                    provider.addProperty("model", Build.MODEL);
                    provider.addProperty("version SDK", Build.VERSION.SDK_INT);
                    provider.addProperty("version_android", Build.VERSION.RELEASE);
                    provider.addProperty("Jarak", spMaster.getEstimasiJarak());
                    // isAbsenWFH is asked twice, and exactly one of the two tests passes, so
                    // jenis_presensi is always either WFH or REGULER.
                    if(spMaster.isAbsenWFH()){
                        provider.addProperty("jenis_presensi", "WFH");
                    }
                    if(!spMaster.isAbsenWFH()){
                        provider.addProperty("jenis_presensi", "REGULER");
                    }


                    // The serialized JSON is kept in the _provider field and passed to sendBukti.
                    // A failed send stores it in the saved row.
                    _provider=new Gson().toJson(provider);

                    SharedPrefManagerNew.getInstance(this);
                    Log.e(TAG,"provider set to "+_provider);

                    if(spPhoto.getBASE_64_SELFIE()==null && spPhoto.getBASE_64_CAPTURE_QR_CODE()==null){
                        sendBukti(
                                spMaster.getBASE_64_SELFIE(),
                                spMaster.getBASE_64_CAPTURE_QR_CODE(),
                                id_trans,
                                spMaster.getKEY_NIP(),
                                spMaster.getKEY_HANDKEY(),
                                spMaster.getKEY_DEVICE_ID(),
                                versi_eprens,
                                _provider,
                                "0");
                    }
                    else{
                        sendBukti(
                                spPhoto.getBASE_64_SELFIE(),
                                spPhoto.getBASE_64_CAPTURE_QR_CODE(),
                                id_trans,
                                spMaster.getKEY_NIP(),
                                spMaster.getKEY_HANDKEY(),
                                spMaster.getKEY_DEVICE_ID(),
                                versi_eprens,
                                _provider,
                                "0");
                    }

                }else{
                    // The tower has a position but the geocoder returned no address, so a fixed
                    // explanatory address is used instead.
                    Log.e(TAG, "failed get address");
                    JsonObject provider = new JsonObject();
                    provider.addProperty("mcc", mcc);
                    provider.addProperty("mnc", mnc);
                    provider.addProperty("cid", cid);
                    provider.addProperty("lac", lac);
                    provider.addProperty("latitude", latitude);
                    provider.addProperty("longitude", longitude);
                    provider.addProperty("address", "No Get BTS Latitude and Longitude - No valid cell IDs or LACs provided");
                    provider.add("gps_location", new JsonObject());
                    // Re-reads the GPS extras. When both are 0.0 the JSON gets the text
                    // placeholders instead of numbers, e.g. lat 0.0 and long 0.0 give "no get lat"
                    // and "no get long", while lat -6.2 and long 106.8 are sent as numbers.
                    gpsLatitude = getIntent().getDoubleExtra("gps_latitude",0.0);
                    gpsLongitude = getIntent().getDoubleExtra("gps_longitude",0.0);
                    if(gpsLongitude==0.0 && gpsLatitude==0.0){
                        provider.get("gps_location").getAsJsonObject().addProperty("gps_latitude", "no get lat");
                        provider.get("gps_location").getAsJsonObject().addProperty("gps_longitude", "no get long");
                    }else{
                        provider.get("gps_location").getAsJsonObject().addProperty("gps_latitude", gpsLatitude);
                        provider.get("gps_location").getAsJsonObject().addProperty("gps_longitude", gpsLongitude);
                    }
                    provider.get("gps_location").getAsJsonObject().addProperty("address", getIntent().getStringExtra("addressGPS"));
                    provider.addProperty("versi_eprens", "1.1.3.6");
                    provider.addProperty("manufacturer", Build.MANUFACTURER);
                    provider.addProperty("model", Build.MODEL);
                    provider.addProperty("version SDK", Build.VERSION.SDK_INT);
                    provider.addProperty("version_android", Build.VERSION.RELEASE);
                    provider.addProperty("Jarak", spMaster.getEstimasiJarak());
                    if(spMaster.isAbsenWFH()){
                        provider.addProperty("jenis_presensi", "WFH");
                    }
                    if(!spMaster.isAbsenWFH()){
                        provider.addProperty("jenis_presensi", "REGULER");
                    }

                    _provider=new Gson().toJson(provider);

                    SharedPrefManagerNew.getInstance(this);
                    Log.e(TAG,"provider set to "+_provider);

                    if(spPhoto.getBASE_64_SELFIE()==null && spPhoto.getBASE_64_CAPTURE_QR_CODE()==null){
                        sendBukti(
                                spMaster.getBASE_64_SELFIE(),
                                spMaster.getBASE_64_CAPTURE_QR_CODE(),
                                id_trans,
                                spMaster.getKEY_NIP(),
                                spMaster.getKEY_HANDKEY(),
                                spMaster.getKEY_DEVICE_ID(),
                                versi_eprens,
                                _provider,
                                "0");
                    }
                    else{
                        sendBukti(
                                spPhoto.getBASE_64_SELFIE(),
                                spPhoto.getBASE_64_CAPTURE_QR_CODE(),
                                id_trans,
                                spMaster.getKEY_NIP(),
                                spMaster.getKEY_HANDKEY(),
                                spMaster.getKEY_DEVICE_ID(),
                                versi_eprens,
                                _provider,
                                "0");
                    }
                }
            } catch (IOException e) {
                // A geocoder IOException gives the same fixed tower address and shows the
                // exception message in a toast; the send still goes ahead.
                e.printStackTrace();
                addressBTS="No Get Location of BTS - No valid cell IDs or LACs provided";
                JsonObject provider = new JsonObject();
                provider.addProperty("mcc", mcc);
                provider.addProperty("mnc", mnc);
                provider.addProperty("cid", cid);
                provider.addProperty("lac", lac);
                provider.addProperty("latitude", latitude);
                provider.addProperty("longitude", longitude);
                provider.addProperty("address", addressBTS);
                provider.add("gps_location", new JsonObject());
                provider.get("gps_location").getAsJsonObject().addProperty("gps_latitude", gpsLatitude);
                provider.get("gps_location").getAsJsonObject().addProperty("gps_longitude", gpsLongitude);
                provider.get("gps_location").getAsJsonObject().addProperty("address", getIntent().getStringExtra("addressGPS"));
                provider.addProperty("versi_eprens", "1.1.3.6");
                provider.addProperty("manufacturer", Build.MANUFACTURER);
                provider.addProperty("model", Build.MODEL);
                provider.addProperty("version SDK", Build.VERSION.SDK_INT);
                provider.addProperty("version_android", Build.VERSION.RELEASE);
                provider.addProperty("Jarak", spMaster.getEstimasiJarak());
                if(spMaster.isAbsenWFH()){
                    provider.addProperty("jenis_presensi", "WFH");
                }
                if(!spMaster.isAbsenWFH()){
                    provider.addProperty("jenis_presensi", "REGULER");
                }

                _provider=new Gson().toJson(provider);
                Toast.makeText(HasilScanQRActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                Log.e(TAG, "failed get address");
                if(spPhoto.getBASE_64_SELFIE()==null && spPhoto.getBASE_64_CAPTURE_QR_CODE()==null){
                    sendBukti(
                            spMaster.getBASE_64_SELFIE(),
                            spMaster.getBASE_64_CAPTURE_QR_CODE(),
                            id_trans,
                            spMaster.getKEY_NIP(),
                            spMaster.getKEY_HANDKEY(),
                            spMaster.getKEY_DEVICE_ID(),
                            versi_eprens,
                            _provider,
                            "0");
                }
                else{
                    sendBukti(
                            spPhoto.getBASE_64_SELFIE(),
                            spPhoto.getBASE_64_CAPTURE_QR_CODE(),
                            id_trans,
                            spMaster.getKEY_NIP(),
                            spMaster.getKEY_HANDKEY(),
                            spMaster.getKEY_DEVICE_ID(),
                            versi_eprens,
                            _provider,
                            "0");
                }

            }


        }else{
            // A tower longitude of exactly 0.0, which getLocationBTS passes on any failed lookup,
            // is treated as no tower position. In this branch the request carries the provider
            // stored in spMaster.
            addressBTS="No Get Location of BTS - No valid cell IDs or LACs provided";
            JsonObject provider = new JsonObject();
            provider.addProperty("mcc", mcc);
            provider.addProperty("mnc", mnc);
            provider.addProperty("cid", cid);
            provider.addProperty("lac", lac);
            provider.addProperty("latitude", latitude);
            provider.addProperty("longitude", longitude);
            provider.addProperty("address", addressBTS);
            provider.add("gps_location", new JsonObject());
            provider.get("gps_location").getAsJsonObject().addProperty("gps_latitude", gpsLatitude);
            provider.get("gps_location").getAsJsonObject().addProperty("gps_longitude", gpsLongitude);
            provider.get("gps_location").getAsJsonObject().addProperty("address", getIntent().getStringExtra("addressGPS"));
            provider.addProperty("versi_eprens", "1.1.3.6");
            provider.addProperty("manufacturer", Build.MANUFACTURER);
            provider.addProperty("model", Build.MODEL);
            provider.addProperty("version SDK", Build.VERSION.SDK_INT);
            provider.addProperty("version_android", Build.VERSION.RELEASE);
            provider.addProperty("Jarak", spMaster.getEstimasiJarak());
            if(spMaster.isAbsenWFH()){
                provider.addProperty("jenis_presensi", "WFH");
            }
            if(!spMaster.isAbsenWFH()){
                provider.addProperty("jenis_presensi", "REGULER");
            }

            _provider=new Gson().toJson(provider);

            if(spPhoto.getBASE_64_SELFIE()==null && spPhoto.getBASE_64_CAPTURE_QR_CODE()==null){
                sendBukti(
                        spMaster.getBASE_64_SELFIE(),
                        spMaster.getBASE_64_CAPTURE_QR_CODE(),
                        id_trans,
                        spMaster.getKEY_NIP(),
                        spMaster.getKEY_HANDKEY(),
                        spMaster.getKEY_DEVICE_ID(),
                        versi_eprens,
                        spMaster.getProvider(),
                        "0");
            }
            else{
                sendBukti(
                        spPhoto.getBASE_64_SELFIE(),
                        spPhoto.getBASE_64_CAPTURE_QR_CODE(),
                        id_trans,
                        spMaster.getKEY_NIP(),
                        spMaster.getKEY_HANDKEY(),
                        spMaster.getKEY_DEVICE_ID(),
                        versi_eprens,
                        spMaster.getProvider(),
                        "0");
            }
        }
    }

    /**
     * statusBTS is "1" on the isBTSLocation path and "0" after getAddressBTS; it is only used as
     * the _status of a saved row. Success means an HTTP success with body status "1". Any other
     * body status, an HTTP error or a network failure saves every argument through saveDataBukti.
     */
    void sendBukti(String _base64Selfie,String _base64QR, String _id_trans,String _nip,String _handkey,String _device_id,String _ver,String _provider,String statusBTS){
        isSendingApi = false;
        Log.e("TAG", " send bukti started with id "+_id_trans);
        ApiClient.getInstance().getApi().presensiToTorvaniaBackgroud(
                "application/json",
                _id_trans,
                _nip,
                _handkey,
                _device_id,
                _ver,
                _provider,
                _base64QR,
                _base64Selfie).enqueue(new Callback<ResponseSendImage>() {
            @Override
            public void onResponse(Call<ResponseSendImage> call, Response<ResponseSendImage> response) {


                if(response.isSuccessful()){

                    // After success spPhoto is cleared, so a later attendance does not resend
                    // these photos; getAESKEY then refreshes the session settings.
                    if(response.body().getStatus().equals("1")){
                        isSendingApi = false;
                        Log.e("TAG", "Succesed send bukti "
                                +_provider
                        );

                        spPhoto.clear();

                        getAESKEY();

                    }else {
                        // The saved row also takes the GPS text from spMaster, the attendance
                        // type, and the GPS fields as strings, e.g. -6.2 becomes "-6.2".
                        saveDataBukti(
                                _id_trans,
                                _nip,
                                _handkey,
                                _device_id,
                                _ver,
                                _provider,
                                spMaster.getGps_location(),
                                _base64Selfie,
                                _base64QR,
                                statusBTS,
                                spMaster.getKEY_TYPE_IN(),
                                gpsLatitude+"",
                                gpsLongitude+""
                        );
                        Log.e("TAG", "Succesed send failed 0");
                        Log.e("TAG", response.body().message);
                        isSendingApi = false;

                    }

                }else{

                    saveDataBukti(
                            _id_trans,
                            _nip,
                            _handkey,
                            _device_id,
                            _ver,
                            _provider,
                            spMaster.getGps_location(),
                            _base64Selfie,
                            _base64QR,
                            statusBTS,
                            spMaster.getKEY_TYPE_IN(),
                            gpsLatitude+"",
                            gpsLongitude+""
                    );
                    Log.e("TAG", "Succesed send fail");
                    isSendingApi = false;
                }
            }

            @Override
            public void onFailure(Call<ResponseSendImage> call, Throwable t) {
                isSendingApi = false;
                saveDataBukti(
                        _id_trans,
                        _nip,
                        _handkey,
                        _device_id,
                        _ver,
                        _provider,
                        spMaster.getGps_location(),
                        _base64Selfie,
                        _base64QR,
                        statusBTS,
                        spMaster.getKEY_TYPE_IN(),
                        gpsLatitude+"",
                        gpsLongitude+""
                );
                Log.e("TAG", "Succesed send fail 2");
            }
        });
    }

    /**
     * Writes one row of unsent proof. The _mnc, _mcc, _cid and _lac columns take this activity's
     * fields, the tower codes of the intent.
     */
    public void saveDataBukti(String _id_trans,String _nip,String _handkey, String _device_id,
                              String _ver, String _provider, String _gps_info,
                              String _base64Selfie, String _base64QR,String _status, String jenisPresensi,String userLat,String userLongitude){
        isSendingApi = false;

        // The date uses the default locale and the pattern "MMM dd, yyyy": a short month name, a
        // two-digit day, a comma and a four-digit year.
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
        String formattedDate = sdf.format(cal.getTime());

        ContentValues cv = new ContentValues();
        cv.put("_id_trans",_id_trans);
        cv.put("_nip",_nip);
        cv.put("_handkey",_handkey);
        cv.put("_device_id",_device_id);
        cv.put("_versi_aplikasi_eprens",_ver);
        cv.put("_provider",_provider);
        cv.put("_gps_info",_gps_info);
        cv.put("_mnc",mnc);
        cv.put("_mcc",mcc);
        cv.put("_cid",cid);
        cv.put("_lac",lac);
        cv.put("_user_lat",userLat);
        cv.put("_user_longitude",userLongitude);
        cv.put("_base64Selfie",_base64Selfie);
        cv.put("_base64QR",_base64QR);
        cv.put("_status",_status);
        cv.put("_jenisPresensi",jenisPresensi);
        cv.put("_datetime",formattedDate);
        // Every argument and field value goes into one ContentValues; the insert itself is done by
        // DBHelper.
        helper.insertData(cv);
    }

    /**
     * Passes the row id and this context to DBHelper's delete.
     */
    public void delDataBukti(int _id) {

        helper.deleteData(_id,this);
    }

    //get AESKEY

    private void getAESKEY() {
        // Fetches the secret key for the session nip and handkey. When the body status equals "1",
        // ignoring case, it stores the AES key, the selfie-allowed flag and the maximum distance
        // in spMaster. Any other outcome is only logged.
        Log.e(TAG, "get AES");

        ApiClient.getInstance().getApi().getSecretKey(
                "application/json",
                spMaster.getKEY_NIP(),
                spMaster.getKEY_HANDKEY()).enqueue(new Callback<ResponseGetKey>() {
            @Override
            public void onResponse(Call<ResponseGetKey> call, Response<ResponseGetKey> response) {
                if(response.isSuccessful()){
                    if(response.body().getStatus().equalsIgnoreCase("1")){
                        spMaster.saveSECRET_KEY(response.body().data.getKey_aes());
                        spMaster.setAllowselfieFromApi(response.body().data.getSelfie());
                        spMaster.setJarakMax(response.body().data.getJarak_max());

                        Log.e(TAG, "Response : Sukses");
                    }else{
                        Log.e(TAG, "Response : Gagal Satatus 0");
                    }
                }else{
                    Log.e(TAG, "Response : Gagal not Success --  "+response.errorBody().toString());
                }
            }

            @Override
            public void onFailure(Call<ResponseGetKey> call, Throwable t) {
                Log.e(TAG, "Response : Gagal throw e "+t.toString());
            }
        });

    }

    /**
     * Fetches version data. When the body's status is true, the whole response is stored in
     * spMaster as JSON through setMinVersion; other outcomes leave the stored value unchanged.
     */
    void getVersiApp(){
        VersiClient.getInstance().getApi().getVersi(
                "application/json"
        ).enqueue(new Callback<ResponseVersi>() {
            @Override
            public void onResponse(Call<ResponseVersi> call, Response<ResponseVersi> response) {
                if(response.isSuccessful()){
                    if(response.body().isStatus()){

                        Gson g = new Gson();
                        spMaster.setMinVersion(g.toJson(response.body()));

                        Log.e(TAG, "Response : Sukses \n versi eprens :"+g.toJson(response.body()));


                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseVersi> call, Throwable t) {
                Log.e(TAG, "Response : Gagal throw e "+t.toString());
            }
        });

    }
}
