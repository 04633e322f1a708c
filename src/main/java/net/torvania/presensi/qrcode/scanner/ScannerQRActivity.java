/*
 * Drives an attendance submission from a QR scan. Once both location permissions are held, it
 * opens the scanner, and onActivityResult parses a JSON code starting with {"L_CODE into the
 * fields r_no, l_code, timestamp, lokasi and key. A valid scan is submitted at once, or, when the
 * back camera scans, only after HiddenCamFragment reports a finished capture through someAction.
 * Both paths run GetLocation, which looks up the cell tower position off the main thread, builds
 * the GPS and cell JSON strings and passes them to presensiToTorvaniaWithBTSInfoProvider for the
 * Retrofit call. A success opens HasilScanQRActivity; a rejection or network failure shows a
 * dialog whose button restarts this activity.
 */
package net.torvania.presensi.qrcode.scanner;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera.CameraInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidhiddencamera.CameraConfig;
import com.androidhiddencamera.HiddenCameraFragment;
import com.androidhiddencamera.config.CameraFacing;
import com.androidhiddencamera.config.CameraImageFormat;
import com.androidhiddencamera.config.CameraResolution;
import com.androidhiddencamera.config.ImageRotation;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import net.torvania.presensi.qrcode.R;
import net.torvania.presensi.qrcode.activity.DashboardActivity;
import net.torvania.presensi.qrcode.activity.HasilScanQRActivity;
import net.torvania.presensi.qrcode.activity.LoginActivity;
import net.torvania.presensi.qrcode.api.presensi.PresensiApiService;
import net.torvania.presensi.qrcode.api.presensi.PresensiClient;
import net.torvania.presensi.qrcode.fragment.HiddenCamFragment;
import net.torvania.presensi.qrcode.model.response.DataScanQR;
import net.torvania.presensi.qrcode.model.response.ResponsePresensi;
import net.torvania.presensi.qrcode.storage.DBHelper;
import net.torvania.presensi.qrcode.storage.SharedPrefManagerNew;
import net.torvania.presensi.qrcode.utils.LocationInfo;
import net.torvania.presensi.qrcode.utils.OpenCellID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements HiddenCamFragment.onSomeActionListener so that the hidden capture attached in
 * onActivityResult can report back through someAction, which is the second of the two ways a
 * submission is started.
 */
@SuppressWarnings({"ResultOfMethodCallIgnored", "FieldCanBeLocal"})
public class ScannerQRActivity extends AppCompatActivity implements HiddenCamFragment.onSomeActionListener {

    // These views are filled in by ButterKnife.bind in onCreate and are null before that call, so
    // nothing may touch them earlier.
    @BindView(R.id.text_title_presensi_custom_scanner)
    TextView text_title_presensi;
    @BindView(R.id.txt_hasil_scan_custom_scanner)
    TextView txt_hasil_scan;
    @BindView(R.id.toolbarText_presensi_custom_scanner)
    Toolbar toolbarText_presensi;
    @BindView(R.id.txt_tipe_presensi_custom_scanner)
    TextView txt_tipe_presensi;
    @BindView(R.id.img_not_permitted_custom_scanner)
    ImageView img_not_permitted;


    // Built in onCreate for a front-facing, high-resolution JPEG rotated 270 degrees.
    private CameraConfig mCameraConfig;
    private ZXingScannerView mScannerView;
    // Set to this activity in onCreate; the anonymous Retrofit callback and getAddress use it to
    // build intents, toasts and the Geocoder.
    private Context mContext;
    public static final String SHARED_PREFS_LOGIN = "sharedPrefsLogin";
    private int CAMERA_PERMISSION_CODE = 23;
    private int LOCATION_PERMISSION_CODE = 44;
    private static final int REQ_CODE_CAMERA_PERMISSION = 1253;

    private static final String TAG = "ScannerQRActivity";
    // r_no, l_code, timestamp, lokasi and key are filled from the parsed DataScanQR in
    // onActivityResult. The first three go into the API call, and together with lokasi they go
    // into the result intent.
    String r_no, l_code, timestamp, lokasi, status, key;
    // Assigned only when a valid scan is parsed and the back camera is in use. Its null check in
    // onActivityResult decides whether GetLocation starts at once or waits for someAction.
    private HiddenCameraFragment mHiddenCameraFragment;
    // Obtained in onCreate; holds the login data, the camera and WFH settings, and the base64
    // images that are read at submit time.
    SharedPrefManagerNew spMaster;
    String nip, handkey, time_absen;
    // Written only by addData, which passes them to saveSendImage.
    String base64QR, base64Selfie, jenisPresesnsi;
    // Configured in onCreate. initiateScan opens CustomScannerActivity, and its answer comes back
    // through onActivityResult.
    private IntentIntegrator qrScan;
    private SimpleArcDialog simpleArcDialog;
    private TextView statusView;

    // Tambah untuk GPS
    String addressBTS, addressGPS;
    // The request code shared by requestPermissionLocation and onRequestPermissionsResult; the two
    // must use the same value or the grant is never acted on.
    private static final int PERMISSION_LOCATION = 55;
    // Created at the end of onCreate and created again in requestNewLocationData before updates
    // are requested.
    FusedLocationProviderClient mFusedLocationClient;


    // OPEN CELL ID
    OpenCellID openCellID;
    String mcc, mnc;
    int cid, lac, vMCC, vMNC, vCID, vLAC;
    String networkOperator;
    // Strings taken from openCellID in doInBackground. onPostExecute uses their nullness to choose
    // between sending the tower coordinates and sending the no-coordinates message.
    String latitude, longitude;
    double iBtsLatitude, iBtsLongitude;
    private boolean isBTSLocation = false;

    // Key Shared Pref
    public static String KEY_MPG_NAME = "KEY_MPG_NAME";
    public static String KEY_MPG_CODE = "KEY_MPG_CODE" ;
    public static String KEY_DEVICE_ID = "KEY_DEVICE_ID" ;
    public static String KEY_TIMESTAMP = "KEY_TIMESTAMP" ;
    public static String KEY_NIP = "KEY_NIP" ;
    public static String KEY_HANDKEY = "KEY_HANDKEY" ;
    // The extra name under which the launching intent carries the presensi type. onCreate reads it
    // only when no type is saved in preferences.
    public static String KEY_TYPE_IN = "KEY_TYPE_IN" ;

    public static final String API_KEY_OPENCELLID = "YOUR_OPENCELLID_API_KEY";

    // One-element JSON array strings built in onPostExecute and sent as separate parameters of the
    // API call.
    String fullInfoProvider, gpsInformation;
    // Read once in onCreate and used for the request's jenis_presensi parameter. The
    // jenis_presensi inside the cell JSON is read from spMaster again at submit time, so the two
    // can differ if the setting changes in between.
    boolean isWFH;

    String hasil_presensi;
    // Created in GetLocation.onPreExecute and dismissed by the response callbacks and by onPause
    // and onDestroy. It is null until the first submission, which is why the lifecycle methods
    // check it first.
    ProgressDialog loading;
    // These strings, together with the KEY_ names above, are the extra names set on the intent
    // that opens HasilScanQRActivity after a successful submission.
    public static String KEY_TGL_PRESENSI = "KEY_TGL_PRESENSI";
    public static String KEY_L_CODE = "KEY_L_CODE";
    public static String KEY_WAKTU_PRESENSI = "KEY_WAKTU_PRESENSI" ;
    public static String KEY_JAM_PRESENSI = "KEY_JAM_PRESENSI" ;
    public static String KEY_HARI = "KEY_HARI" ;
    public static String KEY_JAM = "KEY_JAM" ;
    public static String KEY_LOKASI = "KEY_LOKASI" ;
    public static String KEY_HASIL_PRESENSI = "KEY_HASIL_PRESENSI" ;
    public static String KEY_TIME_ABSEN = "KEY_TIME_ABSEN";
    public static String KEY_PROVIDER = "KEY_PROVIDER";
    public static String KEY_R_NO = "KEY_R_NO";
    public static String ID_TRANS = "ID_TRANS";
    public static String KEY_VERSION = "KEY_VERSION";
    // The table that saveSendImage writes through insertData.
    DBHelper helper;
    @Override
    protected void onStart() {
        // Runs again each time the activity returns from the scanner, before onActivityResult, so
        // every GetLocation run reads an OpenCellID created at the latest start.
        super.onStart();
        openCellID = new OpenCellID();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner_qr);
        // Must come before anything that reads settings below, such as the WFH flag, the device
        // id, the presensi type and the scan camera.
        spMaster = SharedPrefManagerNew.getInstance(this);

        // Keeps the display on while the activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ButterKnife.bind(this);
        mContext = this;


        isWFH = spMaster.isAbsenWFH();

        Toast.makeText(this, "ScannerQRActivity", Toast.LENGTH_SHORT).show();

        spMaster.getKEY_MPG_CODE();
        spMaster.getKEY_MPG_NAME();
        spMaster.getKEY_NIP();
        spMaster.getKEY_HANDKEY();
        // device_id is kept in a field for the request and the result intent. NIP and handkey are
        // read again from spMaster when the request is built.
        device_id = spMaster.getKEY_DEVICE_ID();

        Intent intent = getIntent();
        // A saved type takes precedence, and the intent extra is used only when nothing is saved.
        // jenis_inputan must end up non-null, because equals is called on it just below.
        if (spMaster.getKEY_TYPE_IN() == null){
            jenis_inputan = intent.getStringExtra(KEY_TYPE_IN);
        }else {
            jenis_inputan = spMaster.getKEY_TYPE_IN();
        }

        Log.e(TAG, "jenis_inputan from Share Intent : " + intent.getStringExtra(KEY_TYPE_IN) );
        Log.e(TAG, "jenis_inputan from SharedPrefUtil : " + spMaster.getKEY_TYPE_IN() );

        // "1" shows the masuk label and "2" the keluar label. Any other value leaves the label as
        // the layout sets it, but the value is still sent to the API unchanged.
        if (jenis_inputan.equals("1")){
            // Presensi Masuk
            txt_tipe_presensi.setText(getResources().getString(R.string.presensi_masuk));
        }else if (jenis_inputan.equals("2")){
            // Presensi Keluar
            txt_tipe_presensi.setText(getResources().getString(R.string.presensi_keluar));
        }


        String text_to_center = "Mohon Tunggu ...";

        // Configured here as a non-cancelable dialog showing the wait text, which a touch outside
        // cannot dismiss.
        simpleArcDialog = new SimpleArcDialog(this);
        ArcConfiguration configuration = new ArcConfiguration(this);
        configuration.setText(text_to_center);
        simpleArcDialog.setConfiguration(configuration);
        simpleArcDialog.setCanceledOnTouchOutside(false);
        simpleArcDialog.setCancelable(false);


        qrScan = new IntentIntegrator(this);
        // The scan screen is the custom capture activity; the result still comes back through
        // IntentIntegrator.parseActivityResult.
        qrScan.setCaptureActivity(CustomScannerActivity.class);


        qrScan.setPrompt("");

        // "depan", in any letter case, scans with the front camera; null or any other value scans
        // with the back camera. onActivityResult tests the same setting, so the hidden capture is
        // attached only when the back camera did the scanning.
        if (spMaster.getCameraScan() != null){
            if (spMaster.getCameraScan().equalsIgnoreCase("depan")){
                qrScan.setCameraId(CameraInfo.CAMERA_FACING_FRONT);
            }else {
                qrScan.setCameraId(CameraInfo.CAMERA_FACING_BACK);
            }
        }else {
            qrScan.setCameraId(CameraInfo.CAMERA_FACING_BACK);
        }
        // Lets the capture activity follow the device rotation.
        qrScan.setOrientationLocked(false);

        statusView = findViewById(R.id.zxing_status_view);

        // Cleared before the scan starts.
        statusView.setText("");
        // The scan starts here only when both location permissions are already granted. Otherwise
        // the permission result handler starts it once both are granted.
        if(checkPermissionLocation()) {
            qrScan.initiateScan();
        } else {
            requestPermissionLocation();
        }
       // Built after initiateScan. The scanner is a separate activity, so onCreate still runs to
       // the end before any result arrives.
       mCameraConfig = new CameraConfig()
                .getBuilder(this)
                .setCameraFacing(CameraFacing.FRONT_FACING_CAMERA)
                .setCameraResolution(CameraResolution.HIGH_RESOLUTION)
                .setImageFormat(CameraImageFormat.FORMAT_JPEG)
               .setImageRotation(ImageRotation.ROTATION_270)
                .build();

        // Toolbar
        setSupportActionBar(toolbarText_presensi);
        text_title_presensi.setText(getResources().getString(R.string.app_name));

        // The up arrow appears only when the toolbar became the action bar. Its click goes through
        // onBackPressed, which leads to the dashboard rather than simply closing this screen.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        toolbarText_presensi.setNavigationOnClickListener(view1 -> onBackPressed());

        // Created here because getLastLocation, its first user, is called only from
        // onActivityResult, which always comes after onCreate.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
    }



    // True only when both coarse and fine location are granted. It gates the first scan, the scan
    // after a permission answer, and each GPS lookup.
    private boolean checkPermissionLocation()
    {
        return (ActivityCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) &&
                (ActivityCompat.checkSelfPermission(this,
                        android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    // Asks for both permissions in one system dialog under PERMISSION_LOCATION; the answer arrives
    // in onRequestPermissionsResult.
    private void requestPermissionLocation()
    {
        ActivityCompat.requestPermissions(this,
                new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_LOCATION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // super hands a fragment's own request (the hidden camera's) back to that fragment.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Answers under other request codes are left to super and not handled here.
        if (requestCode == PERMISSION_LOCATION)
        {
            // Only the first entry is checked, which is coarse location as requested in
            // requestPermissionLocation. The scan starts when both are granted, as in onCreate.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                Log.e(TAG, "Location is Granted");
                // If coarse is granted but fine is refused, the check fails and no scan starts;
                // the screen stays open until the user presses back.
                if (checkPermissionLocation()) qrScan.initiateScan();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Returns null for results that do not belong to IntentIntegrator's scan request; those go
        // to the else branch.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        // getLastLocation starts before the content is checked, even for a scan rejected below.
        // Its fix arrives asynchronously, and if it has not landed when onPostExecute runs,
        // gpsLatitude and gpsLongitude are still 0.0.
        if (result != null) {
            // qr result

            getLastLocation();

            // A cancelled scan has no contents and is treated as an illegal input.
            Log.e("RESULT", String.valueOf(result.getContents()));
            // Kept in a field because the raw scanned text is sent again as its own API parameter.
            hasilScanQR = result.getContents();
            Gson gson = new Gson();

            // Only text containing {"L_CODE is parsed. For example, a plain URL lacks that prefix
            // and ends at the toast and return, with no submission and no new scan. Text that has
            // the prefix but is not valid JSON makes Gson's fromJson throw.
            if (hasilScanQR != null && hasilScanQR.contains("{\"L_CODE")){
                DataScanQR dataScanQR = gson.fromJson(hasilScanQR, DataScanQR.class);

                l_code = dataScanQR.getL_code();
                r_no = dataScanQR.getR_no();
                timestamp = dataScanQR.getTimestamp();
                lokasi = dataScanQR.getInstalasi();
                key = dataScanQR.getKey();

                // The hidden camera fragment is attached only when the scan camera setting is
                // unset or anything other than "depan". Its someAction callback then submits,
                // after the capture.
                if (spMaster.getCameraScan() != null){
                    if (!spMaster.getCameraScan().equalsIgnoreCase("depan")){
                        mHiddenCameraFragment = new HiddenCamFragment();
                        // The fragment is placed in the container for the hidden capture; the
                        // commit is carried out later on the main thread, not immediately.
                        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_rear_cam_container, mHiddenCameraFragment).commit();
                    }
                }else {
                    mHiddenCameraFragment = new HiddenCamFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_rear_cam_container, mHiddenCameraFragment).commit();
                }
            }else {
                Toast.makeText(this, "Illigal Input", Toast.LENGTH_SHORT).show();
                return;
            }

           // This runs only for a scan with the L_CODE prefix and without a hidden capture.
           if (mHiddenCameraFragment == null) new GetLocation().execute();

        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    // Called by HiddenCamFragment when its capture finishes. A true value starts the same
    // GetLocation run that onActivityResult starts directly when there is no hidden capture.
    @Override
    public void someAction(boolean isActionDone) {
        // you will get a call here when action is done
        if(isActionDone) {
            // This runs only when the fragment reports success. A failed capture submits
            // nothing.
            new GetLocation().execute();
        }
    }

    // Reverse-geocodes a coordinate and writes the first address line into both addressBTS and
    // addressGPS, so whichever call ran last decides both fields. When there is no result, both
    // keep their earlier values, which start as null.
    public void getAddress(double latitude, double longitude) {
        Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
        try {

            // Asks for at most one address, so only index 0 is ever read.
            List<Address> listAddresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (listAddresses != null && listAddresses.size() > 0) {

                Address address = listAddresses.get(0);

                String markerTitle = address.getAddressLine(0);
                addressBTS = address.getAddressLine(0);
                addressGPS = address.getAddressLine(0);
                Log.e(TAG, "getAddress Dari "+ latitude + " : " + markerTitle);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    // Looks up the BTS location, then sends the attendance with GPS and cell info
    class GetLocation extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // A non-cancelable, indeterminate progress dialog stored in the field loading, so that
            // the Retrofit callbacks can dismiss it later.
            loading = ProgressDialog.show(ScannerQRActivity.this, null, "Memproses Presensi", true, false);
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                // The cell tower lookup runs here, off the main thread. On success its latitude
                // and longitude strings go into the fields that onPostExecute reads. Any exception
                // in this block is only logged, so onPostExecute still submits with whatever the
                // fields hold.
                openCellID.GetOpenCellID();
                if (openCellID.isError() == false) {
                    String location = openCellID.getLocation();
                    latitude = openCellID.getLatitude();
                    longitude = openCellID.getLongitude();

                    // parseDouble throws on null or non-numeric text; such a throw skips the
                    // geocoding below and lands in the catch.
                    double dLatitude = Double.parseDouble(openCellID.getLatitude());
                    double dLongitude = Double.parseDouble(openCellID.getLongitude());

                    Log.e(TAG, "Location BTS : " + location + " Latitude BTS : " + latitude + " longitude BTS : " + longitude);

                    if (latitude != null && longitude != null){
                        getAddress(dLatitude, dLongitude);
                        Log.e(TAG, "getAddress NOT NULL : ");

                    }else{
                        getAddress(iBtsLatitude, iBtsLongitude);
                        Log.e(TAG, "getAddress NULL : ");
                    }
                }
            } catch (Exception ex) {
                try {
                    ex.printStackTrace();
                } catch (Exception exx) {
                    exx.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Builds gpsInformation as a one-element array. For example, gpsLatitude 1.5 and
            // gpsLongitude 2.5 give an object with gps_latitude 1.5, gps_longitude 2.5 and, when
            // geocoding found a line, an address.
            JsonArray arrFromLatAndLng = new JsonArray();
            JsonObject latLgnObj = new JsonObject();
            latLgnObj.addProperty("gps_latitude", gpsLatitude);
            latLgnObj.addProperty("gps_longitude", gpsLongitude);


            // A latitude of exactly 0.0 is the field's default and stands for no fix yet; in that
            // case there is no geocoding and no address key.
            if (gpsLatitude != 0) {
                getAddress(gpsLatitude, gpsLongitude);
                latLgnObj.addProperty("address", addressGPS);
            }

            arrFromLatAndLng.add(latLgnObj);

            Gson gsonLatLgn = new Gson();
            gpsInformation = gsonLatLgn.toJson(arrFromLatAndLng);
            Log.e(TAG, "JSON GPS INFO yang Dikirim gpsInformation : " + gpsInformation);


            JsonArray arrFromBTS = new JsonArray();
            JsonObject btsObj = new JsonObject();
            // Cell identifiers come from the openCellID getters whatever the lookup outcome was.
            // The literal string "null" is written only when the object itself is missing.
            if (openCellID != null) {
                btsObj.addProperty("mcc", openCellID.getMcc());
                btsObj.addProperty("mnc", openCellID.getMnc());
                btsObj.addProperty("cid", openCellID.getCellid());
                btsObj.addProperty("lac", openCellID.getLac());
            } else {
                btsObj.addProperty("mcc", "null");
                btsObj.addProperty("mnc", "null");
                btsObj.addProperty("cid", "null");
                btsObj.addProperty("lac", "null");
            }

            // With tower coordinates, they are sent as the original strings, plus an address from
            // LocationInfo under the key "address BTS". Without them, a fixed message is sent
            // under "address" instead.
            if (latitude != null && longitude != null) {
                btsObj.addProperty("latitude", latitude);
                btsObj.addProperty("longitude", longitude);

                double dLatitude = Double.parseDouble(latitude);
                double dLongitude = Double.parseDouble(longitude);

                addressBTS = LocationInfo.getAddressUser(mContext, dLatitude, dLongitude);
                btsObj.addProperty("address BTS", addressBTS);
            } else {
                btsObj.addProperty("address", getResources().getString(R.string.no_get_latitude_and_longitude));
            }
            // Nests the same GPS array inside the cell object, so the GPS data travels twice: here
            // and in gpsInformation.
            btsObj.add("gps_location", arrFromLatAndLng);
            // Read from preferences at this moment, so whatever was last stored under these keys
            // is what gets sent.
            String fileCaptureQRBase64 = spMaster.getBASE_64_CAPTURE_QR_CODE();
            String fileSelfieBase64 = spMaster.getBASE_64_SELFIE();

            Log.e(TAG, "BASE64 IMAGE : fileCaptureQRBase64 : " + fileCaptureQRBase64);
            Log.e(TAG, "BASE64 IMAGE 2 : fileSelfieBase64 : " + fileSelfieBase64);

            new JsonArray().add(new JsonObject());
            new JsonObject();

            // Device details are added to the cell object and travel inside fullInfoProvider.
            String MANUFACTURER = Build.MANUFACTURER;
            String MODEL = Build.MODEL;
            int SDK_VERSION = Build.VERSION.SDK_INT;
            String RELEASE_VERSION = Build.VERSION.RELEASE;
            String VERSION_EPRESENSI = "1.1.3.6";

            btsObj.addProperty("versi_eprens", VERSION_EPRESENSI);
            btsObj.addProperty("manufacturer", MANUFACTURER);
            btsObj.addProperty("model", MODEL);
            btsObj.addProperty("version SDK", SDK_VERSION);
            btsObj.addProperty("version_android", RELEASE_VERSION);
            btsObj.addProperty("Jarak", spMaster.getEstimasiJarak());

            // Read fresh from preferences, so exactly one of the two branches adds jenis_presensi.
            if (spMaster.isAbsenWFH() == true) {
                btsObj.addProperty("jenis_presensi", "WFH");
            }

            if (spMaster.isAbsenWFH() == false) {
                btsObj.addProperty("jenis_presensi", "REGULER");
            }


            // Wraps the single cell object in an array, matching the shape of gpsInformation.
            JsonArray arrTest = new JsonArray();
            arrTest.add(btsObj);
            fullInfoProvider = new Gson().toJson(arrTest);
            Log.e(TAG, "JSON Network BTS yang Dikirim fullInfoProvider : " + fullInfoProvider);

            SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MM-yyyy", Locale.UK);
            SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss", Locale.UK);
            Date now = new Date();
            String strDate = sdfDate.format(now);
            String strTime = sdfTime.format(now);
            SimpleDateFormat currentTimeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
            String timeStampNow = currentTimeStamp.format(new Date());
            Log.e(TAG, "Current Timestamp: " + timeStampNow);


            // jenis_inputan and hasilScanQR come from fields set in onCreate and onActivityResult;
            // everything else was built just above.
            presensiToTorvaniaWithBTSInfoProvider(jenis_inputan,fullInfoProvider,gpsInformation,fileCaptureQRBase64,fileSelfieBase64, VERSION_EPRESENSI, hasilScanQR, isWFH);

        }
    }

    void sendImage(){



    }
    private void presensiToTorvaniaWithBTSInfoProvider(String jenis_inputan, String jsonBTSInfoProvider, String gpsInformation, String fileCaptureQRBase64, String fileSelfieBase64, String version, String hasilScanQR, boolean isWFH) {
        // strDate and strTime feed the result intent's KEY_HARI and KEY_JAM. Locale.UK keeps the
        // digits and separators fixed whatever the device language.
        SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MM-yyyy", Locale.UK);
        SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss", Locale.UK);
        Date now = new Date();
        String strDate = sdfDate.format(now);
        String strTime = sdfTime.format(now);

        SimpleDateFormat currentTimeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
        // 24-hour and zero-padded, so a time of five past nine is written 09:05:00 within this
        // string. The same value is sent as time_absen and passed as KEY_TIME_ABSEN.
        String timeStampNow = currentTimeStamp.format(new Date());
        Log.e(TAG, "Current Timestamp: " + timeStampNow);

        nip = spMaster.getKEY_NIP();
        handkey = spMaster.getKEY_HANDKEY();
        time_absen = timeStampNow;
        String jenis_presensi = "";

        if (isWFH == true){
            jenis_presensi = "WFH";
        }else {
            jenis_presensi = "REGULER";
        }

        // A copy is needed because jenis_presensi is reassigned above, and the anonymous callback
        // can only capture an effectively final variable.
        String finalWfh = jenis_presensi;
        PresensiApiService apiService = PresensiClient.getApiPresensiClient().create(PresensiApiService.class);

        // The arguments are matched by position to the interface method, so their order must
        // follow its declaration. String.valueOf turns a null timestamp into the text "null".
        Call<ResponsePresensi> call = apiService.presensiToTorvaniaWithBTSInfoProvider(
                "application/json",l_code,r_no, String.valueOf(timestamp),
                nip, handkey,time_absen, jenis_inputan, device_id, jsonBTSInfoProvider, gpsInformation,fileCaptureQRBase64,
                fileSelfieBase64, version, hasilScanQR, jenis_presensi);
        // Retrofit runs the request asynchronously and, on Android, delivers onResponse or
        // onFailure on the main thread, which is why the dialogs and activity starts below are
        // allowed.
        call.enqueue(new Callback<ResponsePresensi>() {
            @Override
            public void onResponse(@NonNull Call<ResponsePresensi> call, @NonNull Response<ResponsePresensi> response) {

                // The body is null for a non-2xx answer, so this log is guarded; the branch below
                // reads the body only after isSuccessful.
                if(response.body() != null){
                    Log.e(TAG, "Response : " + response.body().getStatus() + " " + response.body().getMessage());
                }
                // Every answer ends the progress dialog; a non-2xx one shows the error dialog.
                loading.dismiss();
              if (response.isSuccessful()) {
                  Log.e(TAG, "Response RAW : " + response.raw().toString());
                  Log.e("response.raw() => ", response.raw().toString());
                  Log.e("2.0 getFeed > body => ", response.body().toString());
                  Log.e("getStatus => ", response.body().getStatus());
                  Log.e("WFH iki lho bos => ", finalWfh);
                  // Status "0" is a rejection and "1" is a success. Any other status matches
                  // neither branch.
                  if(response.body().getStatus().equals("0")){
                      Log.e(TAG, "Response : " + response.body().getMessage());
                      loading.dismiss();

                      // An empty message falls back to the generic no-response text. Two specific
                      // messages get extra handling after the dialog is shown.
                      if (!response.body().getMessage().equals("")){
                          dialogGagalScan(response.body().getMessage());
                          if (response.body().getMessage().equalsIgnoreCase("User tidak terdaftar")){
                              // After two seconds the preferences are cleared and login opens in a
                              // fresh task. Handler() binds to the main looper because this
                              // callback runs on the main thread.
                              new Handler().postDelayed(new Runnable(){
                                  @Override
                                  public void run(){
                                    spMaster.clear();
                                      Intent intent = new Intent(mContext, LoginActivity.class);
                                      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                      startActivity(intent);
                                      finish();
                                  }
                              }, 2000L);
                          }
                          else if (response.body().getMessage().equalsIgnoreCase("WFH")){
                             isPernahGagalWFH();
                          }
                      }else {
                          dialogGagalScan(getResources().getString(R.string.no_response_from_webservice));
                      }

                      // Shown for every status "0", alongside whichever dialog was chosen above.
                      Toast.makeText(mContext, response.body().getMessage(), Toast.LENGTH_LONG).show();

                  }
                  // The two status checks are independent ifs, but a status cannot equal both "0"
                  // and "1", so at most one of them runs.
                  if(response.body().getStatus().equals("1")){
                      Log.e(TAG, "Response : " + response.body().getStatus() +" "+ response.body().getMessage());

                      if (loading != null){
                          loading.dismiss();
                      }

                      // The MPG code and name from the response are only logged; the result intent
                      // takes them from preferences instead.
                      String mpgCode = response.body().getData().getMpgCode();
                      String mpgName = response.body().getData().getMgpName();
                      String tglPresensi = response.body().getData().getTglPresensi();
                      String jamPresensi = response.body().getData().getJamPresensi();
                      String waktuPresensi = response.body().getData().getWaktuPresensi();

                      Log.e(TAG, "mpgCode : " + mpgCode + " ; mpgName : " + mpgName + " ; tglPresensi : " + tglPresensi + " ; jamPresensi : " + jamPresensi
                              + " ; waktuPresensi : " + waktuPresensi);

                      Intent intent = new Intent(mContext, HasilScanQRActivity.class);
                      String id_trans = response.body().getData().getId_trans();
                      // The transaction id is both saved in preferences and passed as ID_TRANS.
                      spMaster.saveID_TRANS(id_trans);
                      intent.putExtra(ID_TRANS, id_trans);

                      intent.putExtra(KEY_MPG_NAME, spMaster.getKEY_MPG_NAME());
                      intent.putExtra(KEY_MPG_CODE, spMaster.getKEY_MPG_CODE());
                      intent.putExtra(KEY_TGL_PRESENSI, tglPresensi);
                      intent.putExtra(KEY_JAM_PRESENSI, jamPresensi);
                      intent.putExtra(KEY_WAKTU_PRESENSI, waktuPresensi);
                      intent.putExtra(KEY_DEVICE_ID, device_id);

                      // KEY_HARI and KEY_JAM are the device clock at request time, while
                      // KEY_TGL_PRESENSI, KEY_JAM_PRESENSI and KEY_WAKTU_PRESENSI carry the
                      // server's values.
                      intent.putExtra(KEY_HARI, strDate);
                      intent.putExtra(KEY_JAM, strTime);
                      intent.putExtra(KEY_LOKASI, lokasi);
                      intent.putExtra(KEY_L_CODE, l_code);
                      intent.putExtra(KEY_R_NO, r_no);
                      intent.putExtra(KEY_TIMESTAMP, timestamp);
                      intent.putExtra(KEY_TIME_ABSEN, timeStampNow);
                      intent.putExtra(KEY_NIP, spMaster.getKEY_NIP());
                      intent.putExtra(KEY_HANDKEY, spMaster.getKEY_HANDKEY());
                      intent.putExtra(KEY_HASIL_PRESENSI, response.body().getMessage());
                      intent.putExtra("PHOTO_USER_PATH", spMaster.getPHOTO_USER_PATH());

                      intent.putExtra("addressGPS", addressGPS);
                      // Passed as doubles, so the value 0.0 reaches the result screen when no fix
                      // arrived in time; addressGPS may be null in the same case.
                      intent.putExtra("gps_longitude", gpsLongitude);
                      intent.putExtra("gps_latitude", gpsLatitude);


                      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                      startActivity(intent);
                      // Finishing removes the scanner from the back stack, so back on the result
                      // screen does not return here.
                      finish();

                      Toast.makeText(mContext, response.body().getMessage(), Toast.LENGTH_LONG).show();

                  }

              } else {
                  // A non-2xx answer gets the generic message, because its body was not parsed.
                  dialogGagalScan(getResources().getString(R.string.no_response_from_webservice));
              }



            }

            @Override
            public void onFailure(Call<ResponsePresensi> call, Throwable t) {
                Toast.makeText(mContext, "Koneksi terjadi kendala, " +
                        "Mohon Pastikan Koneksi Internet Anda Stabil dan Mohon Coba Lagi. Terima Kasih", Toast.LENGTH_SHORT).show();
                loading.dismiss();

                // A timeout (the server stopped answering) and a refused connection get their own
                // messages; any other failure gets the general one. All three use the dialog with
                // the rescan button.
                if (t instanceof SocketTimeoutException) {
                    dialogNoInternet("Maaf koneksi ke Torvania sedang terganggu, bila masih tidak bisa presensi. Mohon dapat " +
                            "menggunakan Wifi Contoh. Terima Kasih");
                } else if (t instanceof ConnectException) {
                    //Network Error Exception
                    dialogNoInternet("Maaf koneksi ke Torvania sedang mengalami gangguan untuk sementara belum bisa " +
                            "melakukan presensi, Mohon Coba lagi setelah koneksi ke Torvania kembali stabil. Terima Kasih");
                } else {
                    //API Error
                    dialogNoInternet("Koneksi terjadi kendala, " +
                            "Mohon Pastikan Koneksi Internet Anda Stabil dan Mohon Coba Lagi. Terima Kasih");
                }

            }
        });
    }

    void isPernahGagalWFH(){

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (loading != null){
            loading.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loading != null){
            loading.dismiss();
        }
    }


    // Non-cancelable, so the rescan button is the only way out. It restarts this activity with its
    // own launching intent, which keeps the KEY_TYPE_IN extra and starts a new scan from onCreate.
    private void dialogNoInternet(String message) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        //then we will inflate the custom alert dialog xml that we created
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_no_internet, viewGroup, false);
        //Now we need an AlertDialog.Builder object
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        //setting the view of the builder to our custom view that we already inflated
        builder.setView(dialogView);

        //finally creating the alert dialog and displaying it
        AlertDialog alertDialog = builder.create();
        TextView txt_message = dialogView.findViewById(R.id.txt_message_error_dialog);

        txt_message.setText(message);

        View btn_scan_ulang = dialogView.findViewById(R.id.btn_scan_ulang);

        btn_scan_ulang.setOnClickListener(view -> {
            alertDialog.dismiss();

            Intent intent = getIntent();
            // The zero transitions and FLAG_ACTIVITY_NO_ANIMATION make the finish and restart look
            // like a single in-place reload.
            overridePendingTransition(0, 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            finish();

            overridePendingTransition(0, 0);
            startActivity(intent);
        });

        alertDialog.show();
    }

    // The same restart behaviour as dialogNoInternet, with the expired-QR layout and its text view
    // id. It is used for rejections and for non-2xx answers.
    private void dialogGagalScan(String message){
        ViewGroup viewGroup = findViewById(android.R.id.content);
        //then we will inflate the custom alert dialog xml that we created
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_error_qr_expired, viewGroup, false);
        //Now we need an AlertDialog.Builder object
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        //setting the view of the builder to our custom view that we already inflated
        builder.setView(dialogView);

        //finally creating the alert dialog and displaying it
        AlertDialog alertDialog = builder.create();
        TextView txt_message = dialogView.findViewById(R.id.text_error_alert);

        txt_message.setText(message);

        View btn_scan_ulang = dialogView.findViewById(R.id.btn_scan_ulang);

        btn_scan_ulang.setOnClickListener(view -> {
            alertDialog.dismiss();

            Intent intent = getIntent();
            overridePendingTransition(0, 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            finish();

            overridePendingTransition(0, 0);
            startActivity(intent);
        });

        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never simply pops this activity; it always opens the
        // dashboard in a cleared task. The toolbar's up arrow takes the same path.
        Intent mHome = new Intent(ScannerQRActivity.this, DashboardActivity.class);
        mHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mHome);
        finish();

    }

    // gpsLatitude and gpsLongitude stay 0.0 until a fix is stored by getLastLocation or
    // mLocationCallback, and onPostExecute treats 0.0 as no fix.
    double gpsLatitude, gpsLongitude;
    String jenis_inputan, device_id, hasilScanQR;

    @SuppressLint("MissingPermission")
    private void getLastLocation()
    {
        // Without permission it asks again instead of reading the location. A grant then starts a
        // new scan through onRequestPermissionsResult rather than retrying this lookup.
        if(checkPermissionLocation())
        {
            mFusedLocationClient.getLastLocation().addOnCompleteListener(
                    new OnCompleteListener<Location>() {
                        @Override
                        public void onComplete(@NonNull Task<Location> task) {
                            // A null result means the provider had no cached fix.
                            Location location = task.getResult();

                            // When there is no cached fix, a one-shot update is requested, and
                            // mLocationCallback stores it in gpsLatitude and gpsLongitude.
                            if(location == null)
                            {
                                requestNewLocationData();
                                Log.e(TAG, "Location is Null");
                            }
                            else
                            {
                                gpsLatitude = location.getLatitude();
                                gpsLongitude = location.getLongitude();

                                Log.e(TAG, "LATITUDE : "+location.getLatitude() + " ; LONGITUDE : "+ location.getLongitude());
                            }
                        }
                    }
            );
        }
        else
        {
            requestPermissionLocation();
        }
    }

    @SuppressLint("MissingPermission")
    private void requestNewLocationData()
    {
        // High accuracy with zero intervals asks for a fix as soon as possible. setNumUpdates(1)
        // ends the request after one delivery, so it never has to be removed explicitly.
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(0);
        mLocationRequest.setFastestInterval(0);
        mLocationRequest.setNumUpdates(1);

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // Looper.myLooper() is the main looper here, because this is called from the onComplete
        // callback, so mLocationCallback also runs on the main thread.
        mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
    }

    // Receives the one-shot update from requestNewLocationData and copies the fix into
    // gpsLatitude and gpsLongitude.
    private LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            Location mLastLocation = locationResult.getLastLocation();
            Log.e(TAG, "mLastLocation : "+mLastLocation);
            // These writes race with GetLocation: if they land after onPostExecute has run, that
            // submission has already used 0.0.
            gpsLatitude = mLastLocation.getLatitude();
            gpsLongitude = mLastLocation.getLongitude();
        }
    };

    // Writes one row whose ContentValues keys are the column names expected by insertData. The
    // date is formatted as an abbreviated month, a two-digit day and a four-digit year in the
    // device's default locale, because no Locale is passed.
    public void saveSendImage(String base64Selfie, String base64QR, String status, String jenisPresensi){
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd, yyyy");
        String datetime = simpleDateFormat.format(calendar.getTime());

        ContentValues values = new ContentValues();
        values.put("_base64Selfie", base64Selfie);
        values.put("_base64QR", base64QR);
        values.put("_status", status);
        values.put("_jenisPresensi", jenisPresensi);

        values.put("_datetime", datetime);

        helper.insertData(values);

        Toast.makeText(this, "Tersimpan!", Toast.LENGTH_SHORT).show();
    }

    // Has the public void method taking a View that an XML onClick handler needs. It stores the
    // literal values set here with the status "belum terkirim" and presensi type "1".
    public void addData(View view) {
        base64QR = "aaa";
        base64Selfie = "bbb";

        status = "belum terkirim";
        jenisPresesnsi = "1";

        saveSendImage(base64Selfie, base64QR, status, jenisPresesnsi);

    }
}
