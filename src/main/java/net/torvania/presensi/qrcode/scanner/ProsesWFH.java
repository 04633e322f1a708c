/*
 * Submits one attendance record, tagged WFH when the launching intent asks for it, and opens a
 * result screen when the server accepts the record. onCreate reads the room code, timestamp and
 * input type from the intent and the preference stores, then starts fetching a GPS fix. onStart
 * reads the serving cell; the first recognized cell goes to a remote cell-location lookup and is
 * reverse-geocoded. getProvider then builds the GPS and network JSON and calls the submission
 * method. These steps share mutable fields written by asynchronous callbacks, and nothing waits
 * for the GPS fix, so a cell lookup that finishes first submits coordinates of 0.0.
 */
package net.torvania.presensi.qrcode.scanner;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.androidhiddencamera.CameraConfig;
import com.androidhiddencamera.HiddenCameraFragment;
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
import com.leo.simplearcloader.SimpleArcDialog;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import net.torvania.presensi.qrcode.R;
import net.torvania.presensi.qrcode.activity.DashboardActivity;
import net.torvania.presensi.qrcode.activity.HasilScanQRActivity;
import net.torvania.presensi.qrcode.activity.LoginActivity;
import net.torvania.presensi.qrcode.api.location.RetrofitLocation;
import net.torvania.presensi.qrcode.api.presensi.PresensiApiService;
import net.torvania.presensi.qrcode.api.presensi.PresensiClient;
import net.torvania.presensi.qrcode.model.location.ResponseLocation;
import net.torvania.presensi.qrcode.model.response.ResponsePresensi;
import net.torvania.presensi.qrcode.storage.DBHelper;
import net.torvania.presensi.qrcode.storage.SharedPrefManagerNew;
import net.torvania.presensi.qrcode.storage.SharedPrefManagerPhoto;
import net.torvania.presensi.qrcode.utils.LocationInfo;
import net.torvania.presensi.qrcode.utils.OpenCellID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProsesWFH extends AppCompatActivity {

    private static final int REQ_CODE_CAMERA_PERMISSION = 1253;
    private static final String TAG = ProsesWFH.class.getSimpleName();
    /**
     * Passed as the API key argument of each tower lookup made by getLocationBTS.
     */
    public static final String API_KEY_OPENCELLID = "YOUR_OPENCELLID_API_KEY";
    int screenWidthDp;
    /**
     * Progress dialog created in onCreate and dismissed when the attendance response or a
     * transport failure arrives, so submission must not run before onCreate.
     */
    private SimpleArcDialog simpleArcDialog;
    private HiddenCameraFragment mHiddenCameraFragment;
    private CameraConfig mCameraConfig;
    private int CAMERA_PERMISSION_CODE = 23;
    private int LOCATION_PERMISSION_CODE = 44;
    DBHelper helper;
    /**
     * Primary preference store. It supplies NIP, handkey, device ID, input type and the fallback
     * images. After an accepted submission it receives the transaction ID, the provider JSON and
     * the GPS JSON.
     */
    SharedPrefManagerNew spMaster;
    /**
     * Photo preference store, checked first for the QR capture, the selfie and the photo path
     * before spMaster is used as the fallback.
     */
    SharedPrefManagerPhoto spPhoto;
    OpenCellID openCellID;

    /**
     * cid and lac hold the serving cell's ID and area code as set by callTelephonyManager. They
     * stay 0 when no cell was read, but getProvider decides between real values and placeholders
     * by whether mcc is null.
     */
    int cid, lac, vCID, vLAC, vMCC, vMNC; //OpenCell
    /**
     * GPS coordinates start at 0.0 and are filled asynchronously by getLastLocation or
     * mLocationCallback; getProvider treats a 0 latitude as having no fix. The BTS pair is only
     * logged.
     */
    double gpsLatitude, iBtsLatitude, gpsLongitude, iBtsLongitude;

    /**
     * String state shared across the asynchronous steps: mcc and mnc come from the cell scan, the
     * room fields from the launching intent, gpsInformation and fullInfoProvider from getProvider,
     * and the Base64 images from the preference stores.
     */
    String mcc, mnc, addressBTS, addressGPS, key, networkOperator,
            latitude, longitude, hasil_presensi, jenis_inputan, handkey, device_id,
            time_absen, timestamp, nip, l_code, r_no, gpsInformation, fullInfoProvider, fileSelfieBase64, fileCaptureQRBase64, hasilScanQR, _provider;

    /**
     * Becomes true only when the tower coordinates geocode to an address; the value is forwarded
     * to the result screen as the isBTSLocation extra.
     */
    private boolean isBTSLocation = false;

    /**
     * Extra names used both to read the launching intent and to hand data to the result screen, so
     * both sides must use the same strings.
     */
    public static String
            ID_TRANS = "ID_TRANS",
            KEY_DEVICE_ID = "KEY_DEVICE_ID",
            KEY_WAKTU_PRESENSI = "KEY_WAKTU_PRESENSI",
            KEY_MPG_CODE = "KEY_MPG_CODE",
            KEY_HARI = "KEY_HARI",
            KEY_LOKASI = "KEY_LOKASI",
            KEY_JAM = "KEY_JAM",
            KEY_MPG_NAME = "KEY_MPG_NAME",
            KEY_L_CODE = "KEY_L_CODE",
            KEY_R_NO = "KEY_R_NO",
            KEY_TIMESTAMP = "KEY_TIMESTAMP",
            KEY_NIP = "KEY_NIP",
            KEY_HANDKEY = "KEY_HANDKEY",
            KEY_HASIL_PRESENSI = "KEY_HASIL_PRESENSI",
            KEY_TIME_ABSEN = "KEY_TIME_ABSEN",
            KEY_TYPE_IN = "KEY_TYPE_IN",
            KEY_PROVIDER = "KEY_PROVIDER",
            KEY_SHARE_DATA_KEY_TO_FRAGMENT = "KEY_SHARE_DATA_KEY_TO_FRAGMENT",
            KEY_SHARE_DATA_TIMESTAMP_TO_FRAGMENT = "KEY_SHARE_DATA_TIMESTAMP_TO_FRAGMENT",
            KEY_JAM_PRESENSI = "KEY_JAM_PRESENSI",
            KEY_TGL_PRESENSI = "KEY_TGL_PRESENSI",
            KEY_VERSION = "KEY_VERSION";


    public static final String SHARED_PREFS_LOGIN = "sharedPrefsLogin";

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so cell data is read again and, for a recognized cell type, a new
        // lookup is sent each time the activity returns from another screen.
        callTelephonyManager();
    }

    /**
     * Reads the cell list and starts a tower lookup for the first GSM, LTE, CDMA or WCDMA entry,
     * skipping entries of other types after logging them. Example: a list ordered as unknown, LTE,
     * GSM logs the unknown entry, looks up the LTE cell and returns, so the GSM cell is never
     * used.
     */
    private void callTelephonyManager() {
        openCellID = new OpenCellID();

        // The else branch, which reads all cell info and so needs fine location, runs only when
        // both fine and coarse location are granted. Otherwise fine location is requested when it
        // is missing and no rationale needs showing. Either way the method returns without cell
        // data, so mcc stays null and getProvider sends the "null" placeholders.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {

                if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_CODE);
                }
                return;
            }
        } else {
            Log.e(TAG, "call telephony manager");

            TelephonyManager telephonyManager = (TelephonyManager)
                    getSystemService(Context.TELEPHONY_SERVICE);

            // getAllCellInfo can return null or an empty list; either way no lookup, and so no
            // submission, starts from this method.
            List<CellInfo> cellInfoList = telephonyManager.getAllCellInfo();
            if (cellInfoList != null) {
                for (CellInfo cellInfo : cellInfoList) {

                    if (cellInfo instanceof CellInfoGsm) {
                        CellInfoGsm cellInfoGsm = (CellInfoGsm) cellInfo;
                        cellInfoGsm.getCellSignalStrength();
                        CellIdentityGsm cellIdentityGsm =
                                cellInfoGsm.getCellIdentity();
                        // The local variables shadow the fields of the same name. Both receive
                        // identical values, and the locals only feed the log line below.
                        int mcc = cellIdentityGsm.getMcc();
                        this.mcc = String.valueOf(cellIdentityGsm.getMcc());
                        int mnc = cellIdentityGsm.getMnc();
                        this.mnc = String.valueOf(cellIdentityGsm.getMnc());
                        int cid = cellIdentityGsm.getCid();
                        this.cid = cellIdentityGsm.getCid();
                        int lac = cellIdentityGsm.getLac();
                        this.lac = cellIdentityGsm.getLac();
                        Log.e(TAG, "Network Info GSM = " + mcc + " ; " + mnc + " ; " + cid + " ; " + lac);
                        getLocationBTS(this.mcc, this.mnc, this.lac, this.cid);
                        // Returning after the first match means each call starts at most one
                        // lookup, and therefore at most one submission.
                        return;
                    } else if (cellInfo instanceof CellInfoLte) {
                        CellInfoLte cellInfoLte =
                                (CellInfoLte) cellInfo;
                        CellSignalStrengthLte cellSignalStrengthLte =
                                cellInfoLte.getCellSignalStrength();
                        CellIdentityLte cellIdentityLte =
                                cellInfoLte.getCellIdentity();
                        //RSRP — Reference Signal Received Power, in dBm
                        Log.e(TAG, "Signal Strength LTE = " + cellSignalStrengthLte.getDbm());

                        int mcc = cellIdentityLte.getMcc();
                        this.mcc = String.valueOf(cellIdentityLte.getMcc());
                        int mnc = cellIdentityLte.getMnc();
                        this.mnc = String.valueOf(cellIdentityLte.getMnc());
                        // For LTE, the cell identity (CI) fills cid and the tracking area code
                        // (TAC) fills lac, the LTE counterparts of the GSM cell ID and area code.
                        int cid = cellIdentityLte.getCi();
                        this.cid = cellIdentityLte.getCi();
                        int lac = cellIdentityLte.getTac();
                        this.lac = cellIdentityLte.getTac();
                        Log.e(TAG, "Network Info LTE = " + mcc + " ; " + mnc + " ; " + cid + " ; " + lac);
                        getLocationBTS(this.mcc, this.mnc, this.lac, this.cid);
                        return;
                    } else if (cellInfo instanceof CellInfoCdma) {
                        CellInfoCdma cellInfoCdma =
                                (CellInfoCdma) cellInfo;
                        CellSignalStrengthCdma cellSignalStrengthCdma =
                                cellInfoCdma.getCellSignalStrength();
                        CellIdentityCdma cellIdentityCdma =
                                cellInfoCdma.getCellIdentity();
                        Log.e(TAG, "Signal Strength CDMA : " + cellSignalStrengthCdma.getCdmaDbm());
                        // CDMA cells carry no MCC or MNC, so the system ID fills both. The base
                        // station ID becomes cid and the network ID becomes lac, all written
                        // straight to the fields.
                        mcc = String.valueOf(cellIdentityCdma.getSystemId());
                        mnc = String.valueOf(cellIdentityCdma.getSystemId());
                        cid = cellIdentityCdma.getBasestationId();
                        lac = cellIdentityCdma.getNetworkId();
                        getLocationBTS(mcc, mnc, lac, cid);
                        Log.e(TAG, "Network Info CDMA = " + mcc + " ; " + mnc + " ; " + cid + " ; " + lac);
                        return;
                    } else if (cellInfo instanceof CellInfoWcdma) {
                        CellInfoWcdma cellInfoWcdma =
                                (CellInfoWcdma) cellInfo;
                        CellSignalStrengthWcdma cellSignalStrengthWcdma =
                                cellInfoWcdma.getCellSignalStrength();
                        int dbmWcdma = cellSignalStrengthWcdma.getDbm();
                        CellIdentityWcdma cellIdentityWcdma =
                                cellInfoWcdma.getCellIdentity();
                        Log.e(TAG, "Signal Strength WCDMA : " + dbmWcdma);
                        // WCDMA exposes the same MCC, MNC, CID and LAC as GSM; here they are
                        // assigned directly to the fields with no shadowing locals.
                        mcc = String.valueOf(cellIdentityWcdma.getMcc());
                        mnc = String.valueOf(cellIdentityWcdma.getMnc());
                        cid = cellIdentityWcdma.getCid();
                        lac = cellIdentityWcdma.getLac();
                        getLocationBTS(mcc, mnc, lac, cid);
                        Log.e(TAG, "Network Info W-CDMA = " + mcc + " ; " + mnc + " ; " + cid + " ; " + lac);
                        return;
                    } else {
                        // An unrecognized type does not end the loop, so a recognized entry later
                        // in the list can still be looked up.
                        Log.i(TAG, "Unknown type of cell signal!"
                                + "\n ClassName: " + cellInfo.getClass().getSimpleName()
                                + "\n ToString: " + cellInfo.toString());
                    }
                }
            }
        }
    }



    /**
     * Collects the context for the submission: the preference stores, the room fields and
     * timestamp from the intent, and the input type. It also starts the GPS fetch. onStart runs
     * after this method returns, so these fields are set before the cell lookup can reach
     * getProvider.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proses_w_f_h);

        spMaster = SharedPrefManagerNew.getInstance(this);
        spPhoto = SharedPrefManagerPhoto.getInstance(this);
        helper = new DBHelper(this);
        simpleArcDialog = new SimpleArcDialog(this);

        Intent intent = getIntent();

        // mpgCode and mpgName from the intent are only logged; the result screen receives these
        // values from spMaster instead.
        String mpgCode = intent.getStringExtra("mpgCode");
        String mpgName = intent.getStringExtra("mpgName");

        // The input type comes from the stored preference and falls back to the intent extra only
        // when the preference is null. Example: a preference of "2" gives "2" whatever the intent
        // holds, while a null preference with an extra of "1" gives "1".
        jenis_inputan = spMaster.getKEY_TYPE_IN();


        if (spMaster.getKEY_TYPE_IN() == null) {
            jenis_inputan = intent.getStringExtra(KEY_TYPE_IN);
        } else {
            jenis_inputan = spMaster.getKEY_TYPE_IN();
        }

        // Defaults to false when the extra is absent, which makes the submitted WFH status a
        // single space.
        isWFH = getIntent().getBooleanExtra("isWFH", false);

        // The scanned room comes with the intent, under the keys the result screen receives.
        l_code = intent.getStringExtra(KEY_L_CODE);
        r_no = intent.getStringExtra(KEY_R_NO);
        timestamp = intent.getStringExtra(KEY_TIMESTAMP);
        lokasi = intent.getStringExtra(KEY_LOKASI);

        Log.e(TAG, "jenis_inputan from Share Intent : " + intent.getStringExtra(KEY_TYPE_IN));
        Log.e(TAG, "jenis_inputan from SharedPrefUtil : " + spMaster.getKEY_TYPE_IN());

        String dtMpgCode = spMaster.getKEY_MPG_CODE();
        String dtMpgName = spMaster.getKEY_MPG_NAME();
        String dtNip = spMaster.getKEY_NIP();
        String dtHandkey = spMaster.getKEY_HANDKEY();
        device_id = spMaster.getKEY_DEVICE_ID();

        Log.e(TAG, "mpgCode : " + mpgCode + " ; mpgName : " + mpgName + " ; dtMpgCode : " + dtMpgCode +
                " ; " + "dtMpgName : " + dtMpgName + " ; " + "dtNip : " + dtNip + " ; dtHandkey : "
                + dtHandkey + " ; device_id : " + device_id);

        // The client must exist before getLastLocation runs, because that method uses it
        // immediately.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // The fix arrives later on a listener; until then gpsLatitude and gpsLongitude stay 0.0.
        getLastLocation();

        // The type is resolved again by the same rule. An empty-string preference stays empty
        // here, because the inner check falls back to the intent only when the preference is null.
        jenis_inputan = spMaster.getKEY_TYPE_IN();

        if (jenis_inputan == null || jenis_inputan.equals("")) {
            if (spMaster.getKEY_TYPE_IN() == null) {
                jenis_inputan = intent.getStringExtra(KEY_TYPE_IN);
            }
        } else {
            jenis_inputan.equalsIgnoreCase("2");
        }
    }

    @Override
    public void onBackPressed() {
        isCanceled = true;
        Intent intent = new Intent(ProsesWFH.this, DashboardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    boolean alreadyExecuted = false, isCanceled = false;

    /**
     * Looks up the tower position through the OpenCellID client. Note that the request takes cid
     * before lac, the reverse of this method's parameter order. On a 200 response the coordinates
     * go to getAddressBTS and getProvider then submits the attendance. On a non-2xx response or a
     * transport failure, isBTSLocation is cleared and the attendance is submitted with whatever
     * provider and GPS JSON the fields hold at that moment.
     */
    void getLocationBTS(String _mccBTS, String _mncBTS, int _lacBTS, int _cidBTS) {
        Log.e(TAG, "Call getLocationBTS " + _mccBTS + " " + _mncBTS + " " + _lacBTS + " " + _cidBTS);

        // Retrofit on Android runs the callbacks below on the main thread, so getAddressBTS and
        // the submission can show toasts and dialogs from there.
        RetrofitLocation.getInstance()
                .getApi()
                .getLocationBTS("application/json",
                        API_KEY_OPENCELLID,
                        _mccBTS,
                        _mncBTS,
                        "" + _cidBTS,
                        "" + _lacBTS, "json").enqueue(new Callback<ResponseLocation>() {
            @Override
            public void onResponse(Call<ResponseLocation> call, Response<ResponseLocation> response) {
                if (response.isSuccessful()) {

                    if (response.code() == 200) {
                        Log.e("TAG", "location bts success 200");
                        Log.e(TAG, "getLocationBTS " + _mccBTS + " " + _mncBTS + " " + _lacBTS + " " + _cidBTS);

                        ResponseLocation responseLocation = response.body();
                        Log.e("TAG", "location " + responseLocation.getLac());
                        Log.e("TAG", "location " + responseLocation.getLat() + " " + responseLocation.getLon());

                        // getAddressBTS runs synchronously and sets isBTSLocation before
                        // getProvider starts the submission whose response forwards that flag.
                        getAddressBTS(_mccBTS, _mncBTS, _lacBTS, _cidBTS, responseLocation.lat, responseLocation.lon);
                        // getProvider builds both JSON payloads and then starts the submission
                        // itself.
                        getProvider();
                    }

                } else {
                    presensiToTorvaniaWithBTSInfoProvider(jenis_inputan, fullInfoProvider, gpsInformation, fileCaptureQRBase64, fileSelfieBase64, "1.1.3.6", hasilScanQR);
                    Log.e("TAG", "location bts unsuccess");
                    isBTSLocation = false;
                }
            }

            @Override
            public void onFailure(Call<ResponseLocation> call, Throwable t) {
                Log.e("TAG", "location bts failure " + t.toString());
                isBTSLocation = false;
                presensiToTorvaniaWithBTSInfoProvider(jenis_inputan, fullInfoProvider, gpsInformation, fileCaptureQRBase64, fileSelfieBase64, "1.1.3.6", hasilScanQR);
            }
        });
    }

    /**
     * Reverse-geocodes the tower position into addressBTS and records in isBTSLocation whether
     * that worked. Example: a single match sets the flag true and addressBTS to that address's
     * first line. An empty list leaves addressBTS unchanged and sets the flag false.
     */
    public void getAddressBTS(String mcc, String mnc, double lac, double cid, double latBTS, double lonBTS) {
        Log.e(TAG, "getAddress Dari started");
        Geocoder geocoder;
        geocoder = new Geocoder(this, Locale.getDefault());

        try {
            // Asks for at most one result; getFromLocation runs on the calling thread and returns
            // only when the lookup is done.
            List<Address> list = geocoder.getFromLocation(latBTS, lonBTS, 1);

            if (list != null && list.size() > 0) {
                isBTSLocation = true;
                Address address = list.get(0);

                address.getAddressLine(0);
                addressBTS = address.getAddressLine(0);

            } else {
                isBTSLocation = false;
                Log.e(TAG, "failed get address");
            }
        } catch (
                IOException e) {
            // A geocoder I/O failure, such as no network or no geocoding backend, counts as no
            // tower address and is also shown as a toast.
            e.printStackTrace();
            isBTSLocation = false;
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Shows a non-cancelable error dialog whose only exit is the retry button, which restarts this
     * activity with the same launching intent. A retry therefore replays the same room code and
     * timestamp extras. onCreate and onStart run again, starting a new cell lookup and submission.
     */
    private void dialogGagalScan(String message) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_error_qr_expired, viewGroup, false);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setCancelable(false);
        builder.setView(dialogView);

        AlertDialog alertDialog = builder.create();

        TextView pesanError = dialogView.findViewById(R.id.text_error_alert);
        pesanError.setText(message);
        dialogView.findViewById(R.id.btn_scan_ulang).setOnClickListener(view1 -> {
            alertDialog.dismiss();

            // restart this activity without animation
            Intent intent = getIntent();
            // Zero transitions on both sides of finish and startActivity suppress the closing and
            // opening animations, so the restart looks like a refresh.
            overridePendingTransition(0, 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            finish();
            overridePendingTransition(0, 0);
            startActivity(intent);

        });
        alertDialog.show();

    }

    /**
     * Same restart-on-retry dialog as dialogGagalScan, but with the no-internet layout and its own
     * message view; the submission's transport-failure path uses it.
     */
    private void dialogNoInternet(String message) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_no_internet, viewGroup, false);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setCancelable(false);
        builder.setView(dialogView);

        AlertDialog alertDialog = builder.create();

        TextView pesanError = dialogView.findViewById(R.id.txt_message_error_dialog);
        pesanError.setText(message);
        dialogView.findViewById(R.id.btn_scan_ulang).setOnClickListener(view1 -> {
            alertDialog.dismiss();

            // restart this activity without animation
            Intent intent = getIntent();
            overridePendingTransition(0, 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            finish();
            overridePendingTransition(0, 0);
            startActivity(intent);


        });
        alertDialog.show();

    }

    /**
     * Read from the isWFH extra in onCreate: true sends "WFH" as the status, false sends a single
     * space.
     */
    boolean isWFH;
    /**
     * Room location taken from the intent and passed unchanged to the result screen.
     */
    String lokasi;

    /**
     * Posts the attendance record and routes the user by the response's status field. "0" shows
     * the server's message in a retry dialog, and "1" opens the result screen. Any other status
     * falls through both checks.
     */
    private void presensiToTorvaniaWithBTSInfoProvider(String typeIn, String provider_final,
                                                       String gps_final, String gambar, String foto,
                                                       String versi_aplikasi_eprens, String _hasilScanQR) {

        SimpleDateFormat sdf;
        // Each of the three formats reads its own Date, so they can differ if a second passes
        // between the calls. strDate (day-month-year) and strTime (24-hour, e.g. 14:05:09) go to
        // the result screen. timeStamp (year-month-day plus time) is the time_absen sent to the
        // server. Locale.UK keeps Western digits whatever the device locale is.
        sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.UK);
        SimpleDateFormat stf = new SimpleDateFormat("HH:mm:ss", Locale.UK);

        String strDate = sdf.format(new Date());
        String strTime = stf.format(new Date());

        String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).format(new Date());

        Log.e(TAG, "Current Timestamp: " + timeStamp);

        // NIP and handkey are read again from spMaster on every submission, so a change to the
        // stored login shows up in the next request.
        nip = spMaster.getKEY_NIP();
        handkey = spMaster.getKEY_HANDKEY();
        time_absen = timeStamp;
        String status_wfh = isWFH ? "WFH" : " ";

        // timestamp goes through String.valueOf, so a missing intent extra is sent as the text
        // "null" rather than as an absent field.
        PresensiClient.getApiPresensiClient()
                .create(PresensiApiService.class)
                .presensiToTorvaniaWithBTSInfoProvider(
                        "application/json",
                        l_code,
                        r_no,
                        String.valueOf(timestamp),
                        nip,
                        handkey,
                        time_absen, typeIn,
                        device_id,
                        provider_final,
                        gps_final,
                        "",
                        "",
                        versi_aplikasi_eprens, _hasilScanQR, status_wfh)
                .enqueue(new Callback<ResponsePresensi>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponsePresensi> call, @NonNull Response<ResponsePresensi> response) {

                        // The body can be null on an error response, so the status is logged only
                        // when a body is present.
                        if (response.body() != null)
                            Log.e(TAG, "Response : " + response.body().getStatus() + " " + response.body().getMessage());
                        if (response.isSuccessful()) {

                            Log.e(TAG, "========================================================= ");
                            Log.e(TAG, "Response RAW : " + response.raw().toString());
                            Log.e("response.raw() => ", response.raw().toString());
                            Log.e("2.0 getFeed > body => ", response.body().toString());
                            Log.e("getStatus => ", response.body().getStatus());

                            Log.e(TAG, "Response RAW : " + response.raw().toString());

                            Log.e("l_code", String.valueOf(l_code));
                            Log.e("r_no", String.valueOf(r_no));
                            Log.e("timestamp", String.valueOf(timestamp));
                            Log.e("handkey", String.valueOf(handkey));
                            Log.e("time_absen", time_absen);
                            Log.e("timestamp", String.valueOf(timestamp));
                            Log.e("l_code", String.valueOf(l_code));
                            Log.e("type_in", String.valueOf(typeIn));
                            Log.e("device_id", String.valueOf(device_id));
                            Log.e("provider", String.valueOf(provider_final));
                            Log.e("gpsInfo", String.valueOf(gps_final));
                            Log.e("versi_aplikasi_eprens", versi_aplikasi_eprens);
                            Log.e("hasil scan qr", String.valueOf(_hasilScanQR));


                            // Status "0" is a server-side rejection. The loader closes, and the
                            // message goes into the retry dialog, or a generic resource text when
                            // the message is empty. A toast repeats the message in both cases.
                            if (response.body().getStatus().equals("0")) {
                                Log.e(TAG, "Response : " + response.body().getMessage());
                                simpleArcDialog.dismiss();
                                if (!response.body().getMessage().equals("")) {
                                    dialogGagalScan(response.body().getMessage());
                                    // For the unregistered-user message, the stored login data is
                                    // cleared and the login screen replaces the task after 1000
                                    // ms. During that second the dialog and toast are visible; the
                                    // Handler posts to the current thread's looper.
                                    if (response.body().getMessage().equalsIgnoreCase("User tidak terdaftar")) {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                spMaster.clear();
                                                Intent intent = new Intent(ProsesWFH.this, LoginActivity.class);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }, 1000);

                                    }
                                } else {
                                    dialogGagalScan(getResources().getString(R.string.no_response_from_webservice));
                                }
                                Toast.makeText(ProsesWFH.this, response.body().getMessage(), Toast.LENGTH_LONG).show();

                            }

                            // Status "1" is an accepted record. The response data and the room,
                            // GPS, cell and device values are copied into the intent for the
                            // result screen.
                            if (response.body().getStatus().equals("1")) {
                                Log.e(TAG, "Response : " + response.body().getStatus() + " " + response.body().getMessage());
                                simpleArcDialog.dismiss();
                                String mpgCode = response.body().getData().getMpgCode();
                                String mgpName = response.body().getData().getMgpName();
                                String tglPresensi = response.body().getData().getTglPresensi();
                                String jamPresensi = response.body().getData().getJamPresensi();
                                String waktuPresensi = response.body().getData().getWaktuPresensi();
                                String id_trans = response.body().getData().getId_trans();
                                Log.e(TAG, "id_trans" + id_trans + "mpgCode : " + mpgCode + " ; mpgName : "
                                        + mgpName + " ; tglPresensi : " + tglPresensi + " ; jamPresensi : " +
                                        jamPresensi + " ; waktuPresensi : " + waktuPresensi);

                                Intent intent = new Intent(ProsesWFH.this, HasilScanQRActivity.class);
                                // The transaction ID, provider JSON and GPS JSON are also saved in
                                // spMaster, so they remain available after this activity finishes
                                // below.
                                spMaster.saveID_TRANS(id_trans);
                                intent.putExtra("isBTSLocation", isBTSLocation);
                                intent.putExtra(ID_TRANS, id_trans);
                                intent.putExtra(KEY_PROVIDER, provider_final);
                                spMaster.savePROVIDER(provider_final);
                                spMaster.saveGps_location(gps_final);
                                intent.putExtra(KEY_VERSION, versi_aplikasi_eprens);
                                intent.putExtra("mcc", mcc);
                                intent.putExtra("mnc", mnc);
                                // cid and lac go as int extras, and user_lat and user_lon as
                                // doubles that are 0.0 when no fix arrived.
                                intent.putExtra("cid", cid);
                                intent.putExtra("lac", lac);
                                intent.putExtra("user_lat", gpsLatitude);
                                intent.putExtra("user_lon", gpsLongitude);
                                intent.putExtra(KEY_MPG_NAME, spMaster.getKEY_MPG_NAME());
                                intent.putExtra(KEY_MPG_CODE, spMaster.getKEY_MPG_CODE());
                                intent.putExtra(KEY_TGL_PRESENSI, tglPresensi);
                                intent.putExtra(KEY_JAM_PRESENSI, jamPresensi);
                                intent.putExtra(KEY_WAKTU_PRESENSI, waktuPresensi);
                                intent.putExtra(KEY_DEVICE_ID, device_id);
                                intent.putExtra(KEY_HARI, strDate);
                                intent.putExtra(KEY_JAM, strTime);
                                intent.putExtra(KEY_LOKASI, lokasi);
                                intent.putExtra(KEY_L_CODE, l_code);
                                intent.putExtra(KEY_R_NO, r_no);
                                intent.putExtra(KEY_TIMESTAMP, timestamp);
                                intent.putExtra(KEY_TIME_ABSEN, timeStamp);
                                intent.putExtra(KEY_NIP, spMaster.getKEY_NIP());
                                intent.putExtra(KEY_HANDKEY, spMaster.getKEY_HANDKEY());
                                intent.putExtra(KEY_HASIL_PRESENSI, response.body().getMessage());
                                // The photo path comes from the photo store and falls back to
                                // spMaster when the photo store holds null.
                                if (spPhoto.getPHOTO_USER_PATH() != null) {
                                    intent.putExtra("PHOTO_USER_PATH", spPhoto.getPHOTO_USER_PATH());
                                } else {
                                    intent.putExtra("PHOTO_USER_PATH", spMaster.getPHOTO_USER_PATH());
                                }
                                intent.putExtra("addressGPS", addressGPS);
                                intent.putExtra("gps_longitude", gpsLongitude);
                                intent.putExtra("gps_latitude", gpsLatitude);


                                // Clearing the task means that pressing back on the result screen
                                // does not return here.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();

                                Toast.makeText(ProsesWFH.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponsePresensi> call, @NonNull Throwable t) {
                        Log.e(TAG, "ERROR : " + t.toString());
                        Log.e(TAG, Objects.toString(t.getMessage()));
                        Log.e(TAG, Objects.toString(t.getLocalizedMessage()));

                        Toast.makeText(ProsesWFH.this, "Koneksi terjadi kendala, Mohon Pastikan Koneksi Internet Anda Stabil dan Mohon Coba Lagi. Terima Kasih", Toast.LENGTH_SHORT).show();
                        simpleArcDialog.dismiss();

                        if (t instanceof SocketTimeoutException) {
                            dialogNoInternet("Maaf koneksi ke Torvania sedang terganggu, bila masih tidak bisa presensi. Mohon dapat menggunakan Wifi Sardjito. Terima Kasih");
                        } else if (t instanceof ConnectException) {
                            dialogNoInternet("Maaf koneksi ke Torvania sedang mengalami gangguan untuk sementara belum bisa melakukan presensi, Mohon Coba lagi setelah koneksi ke Torvania kembali stabil. Terima Kasih");
                        } else {
                            dialogNoInternet("Koneksi terjadi kendala, Mohon Pastikan Koneksi Internet Anda Stabil dan Mohon Coba Lagi. Terima Kasih");
                        }
                    }
                });
    }


    /**
     * Builds the two JSON payloads and starts the submission. gpsInformation is the GPS object
     * alone. fullInfoProvider holds the cell identity, the tower address or a fallback text, a
     * nested copy of the GPS data, the app version and device build details. Example: with a fix
     * at 10.5, 20.25, gpsInformation is {"gps_latitude":10.5,"gps_longitude":20.25,"address":...}.
     */
    protected void getProvider() {

        // GPS
        JsonArray arrayLocation, networkInformationProvider;
        JsonObject objLocation, objNet;

        arrayLocation = new JsonArray();
        objLocation = new JsonObject();
        objLocation.addProperty("gps_latitude", gpsLatitude);
        objLocation.addProperty("gps_longitude", gpsLongitude);
        // A latitude of exactly 0 counts as no fix, so no address lookup happens and the "address"
        // key is left out. Example: before any fix arrives the object is
        // {"gps_latitude":0.0,"gps_longitude":0.0}.
        if (gpsLatitude != 0) {
            getAddress(gpsLatitude, gpsLongitude);
            objLocation.addProperty("address", addressGPS);
        }
        arrayLocation.add(objLocation);

        gpsInformation = new Gson().toJson(objLocation);
        // Saved before the submission starts, so the GPS JSON is stored even if the request later
        // fails.
        spMaster.saveGps_location(gpsInformation);


        Log.e(TAG, "JSON GPS INFO yang Dikirim gpsInformation : " + gpsInformation);

        // Network Location
        networkInformationProvider = new JsonArray();
        objNet = new JsonObject();
        // When no cell was read, mcc is null and all four cell keys become the string "null". In
        // the other branch cid and lac are JSON numbers, so the value types differ between the two
        // shapes.
        if (mcc != null) {
            objNet.addProperty("mcc", mcc);
            objNet.addProperty("mnc", mnc);
            objNet.addProperty("cid", cid);
            objNet.addProperty("lac", lac);
        } else {
            objNet.addProperty("mcc", "null");
            objNet.addProperty("mnc", "null");
            objNet.addProperty("cid", "null");
            objNet.addProperty("lac", "null");

        }
        // When both strings are present they are parsed as doubles and reverse-geocoded. When
        // either is null, no latitude or longitude keys are written and the address becomes a
        // resource message.
        if (latitude != null && longitude != null) {
            objNet.addProperty("latitude", latitude);
            objNet.addProperty("longitude", longitude);
            addressBTS = LocationInfo.getAddressUser(this, Double.parseDouble(latitude), Double.parseDouble(longitude));
            objNet.addProperty("address", addressBTS);
        } else {
            objNet.addProperty("address", getResources().getString(R.string.no_get_latitude_and_longitude));
        }


        /**
         *
         * GPS Information
         *
         * */

        objNet.add("gps_location", new JsonObject());
        // The nested gps_location object repeats the GPS coordinates, with an address only for a
        // non-zero latitude, so fullInfoProvider carries the GPS data by itself.
        objNet.get("gps_location").getAsJsonObject().addProperty("gps_latitude", gpsLatitude);
        objNet.get("gps_location").getAsJsonObject().addProperty("gps_longitude", gpsLongitude);

        if (gpsLatitude != 0) {
            // Repeats the GPS address lookup; getAddress writes its result into both addressGPS
            // and addressBTS.
            getAddress(gpsLatitude, gpsLongitude);
            objNet.get("gps_location").getAsJsonObject().addProperty("address", addressGPS);

        }

        /**
         *
         * Base64
         *
         * */

        if (spPhoto.getBASE_64_CAPTURE_QR_CODE() != null) {
            // The photo store's images are used only when it holds both the QR capture and the
            // selfie; otherwise both images come from spMaster. Example: a photo store with a QR
            // capture but no selfie gives both values from spMaster.
            if (spPhoto.getBASE_64_SELFIE() != null) {
                fileCaptureQRBase64 = spPhoto.getBASE_64_CAPTURE_QR_CODE();
                fileSelfieBase64 = spPhoto.getBASE_64_SELFIE();
            } else {
                fileCaptureQRBase64 = spMaster.getBASE_64_CAPTURE_QR_CODE();
                fileSelfieBase64 = spMaster.getBASE_64_SELFIE();
            }

        } else {
            fileCaptureQRBase64 = spMaster.getBASE_64_CAPTURE_QR_CODE();
            fileSelfieBase64 = spMaster.getBASE_64_SELFIE();
        }

        Log.e(TAG, "BASE64 IMAGE : fileCaptureQRBase64 : " + fileCaptureQRBase64);
        Log.e(TAG, "BASE64 IMAGE 2 : fileSelfieBase64 : " + fileSelfieBase64);

        JsonArray jsonArray = new JsonArray();
        JsonObject objBase64 = new JsonObject();
        objBase64.addProperty("Capture QR Code", "Test QR Code");
        objBase64.addProperty("Photo Selfie", "Test Selfie");
        jsonArray.add(objBase64);

        JsonObject objBase2 = new JsonObject();
        if (spPhoto.getBASE_64_CAPTURE_QR_CODE() != null) {
            objBase2.add(spPhoto.getBASE_64_CAPTURE_QR_CODE(), objBase64);
        } else {
            objBase2.add(String.valueOf(spMaster.getBASE_64_CAPTURE_QR_CODE()), objBase64);
        }

        /**
         *
         * Build.VERSION
         *
         * */

        String manufacturer = Build.MANUFACTURER;
        // Manufacturer, model, SDK level and Android release describe the device. The "version
        // SDK" key contains a space and holds an integer.
        String model = Build.MODEL;
        int version_sdk = Build.VERSION.SDK_INT;
        String version_android = Build.VERSION.RELEASE;

        // The same version string is also passed on its own as versi_aplikasi_eprens in the
        // submission.
        objNet.addProperty("versi_eprens", "1.1.3.6");
        objNet.addProperty("manufacturer", manufacturer);
        objNet.addProperty("model", model);
        objNet.addProperty("version SDK", version_sdk);
        objNet.addProperty("version_android", version_android);

        networkInformationProvider.add(objNet);

        fullInfoProvider = new Gson().toJson(objNet);

        Log.e(TAG, "obj" + fullInfoProvider);

        Log.e(TAG, "JSON Network BTS yang Dikirim fullInfoProvider : " + fullInfoProvider);

        // When no selfie was picked above, the photo store and then spMaster are tried again; the
        // QR capture gets no second attempt.
        if (fileSelfieBase64 == null) {
            if (spPhoto.getBASE_64_SELFIE() != null) {
                fileSelfieBase64 = spPhoto.getBASE_64_SELFIE();
            } else {
                fileSelfieBase64 = spMaster.getBASE_64_SELFIE();
            }
        }

        // The submission starts here, before the summary log below runs; its response arrives
        // later on its own callback.
        presensiToTorvaniaWithBTSInfoProvider(jenis_inputan, fullInfoProvider, gpsInformation, fileCaptureQRBase64, fileSelfieBase64, "1.1.3.6", hasilScanQR);

        Log.e(TAG, "HASIL BTS : \n " +
                "longitude = " + longitude + "\n " +
                "latitude = " + latitude + "\n " +
                "addressBTS = " + addressBTS + "\n " +
                "addressGPS = " + addressGPS + "\n " +
                "MCC : " + mcc + "\n " +
                "MNC : " + mnc + "\n " +
                "CellID : " + cid + "\n " +
                "LAC : " + lac + "\n " +
                "BTS Lat : " + iBtsLatitude + "\n " +
                "BTS Lon : " + iBtsLongitude);


    }

    /**
     * Reverse-geocodes a GPS point and writes the first address line into both addressGPS and
     * addressBTS. When nothing is found, both keep their earlier values. An I/O failure is also
     * shown as a toast.
     */
    public void getAddress(double latAddress, double lonAddress) {
        Geocoder geocoder;
        String addresses;
        geocoder = new Geocoder(this, Locale.getDefault());

        try {
            List<Address> list = geocoder.getFromLocation(latAddress, lonAddress, 1);

            if (list != null && list.size() > 0) {
                Address address = list.get(0);
                addresses = address.getAddressLine(0);

                Log.e(TAG, "getAddress Dari " + latAddress + " : " + addresses);
                addressBTS = address.getAddressLine(0);
                addressGPS = address.getAddressLine(0);
            }
        } catch (
                IOException e) {
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Created in onCreate and created again in requestNewLocationData; both times it is a client
     * for this activity.
     */
    FusedLocationProviderClient mFusedLocationClient;

    /**
     * Reads the cached last fix when both location permissions are granted and location is
     * switched on. Otherwise it opens the location settings screen or requests the permissions.
     * The missing-permission lint is suppressed because checkPermissionLocation is tested first.
     */
    @SuppressLint("MissingPermission")
    private void getLastLocation() {
        if (checkPermissionLocation()) {
            if (isLocationEnabled(this)) {

                mFusedLocationClient.getLastLocation().addOnCompleteListener(
                        new OnCompleteListener<Location>() {
                            @Override
                            public void onComplete(@NonNull Task<Location> task) {
                                Location location = task.getResult();
                                // The last location is null when there is no cached fix, so a
                                // single fresh update is requested instead; mLocationCallback
                                // stores it in gpsLatitude and gpsLongitude.
                                if (location == null) {
                                    requestNewLocationData();
                                    Log.e(TAG, "Location is Null");
                                } else {
                                    gpsLatitude = location.getLatitude();
                                    gpsLongitude = location.getLongitude();

                                    Log.e(TAG, "LATITUDE : " + location.getLatitude() + " ; LONGITUDE : " + location.getLongitude());
                                }
                            }
                        }
                );
            } else {
                // No fix is requested on this path, so the GPS fields stay 0.0 unless
                // getLastLocation runs again.
                Toast.makeText(this, "Turn on location", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        } else {
            // Requests coarse and fine location together under request code 55.
            requestPermissionLocation();
        }
    }

    /**
     * True only when both coarse and fine location are granted, the same pair that
     * callTelephonyManager checks before reading cells.
     */
    private boolean checkPermissionLocation() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Android 9 (P) and later ask LocationManager directly. Older versions read the secure
     * LOCATION_MODE setting, where a missing value defaults to off and so yields false.
     */
    public static Boolean isLocationEnabled(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            return locationManager.isLocationEnabled();
        } else {
            int mode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
            return (mode != Settings.Secure.LOCATION_MODE_OFF);
        }
    }

    private static final int PERMISSION_LOCATION = 55;

    private void requestPermissionLocation() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_LOCATION);
    }

    /**
     * Requests one high-accuracy fix with no interval; after a single update the request ends.
     * Looper.myLooper() is the calling thread's looper, here the main thread that runs the
     * completion listener.
     */
    @SuppressLint("MissingPermission")
    private void requestNewLocationData() {

        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(0);
        mLocationRequest.setFastestInterval(0);
        mLocationRequest.setNumUpdates(1);

        this.mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        mFusedLocationClient.requestLocationUpdates(
                mLocationRequest, mLocationCallback,
                Looper.myLooper()
        );

    }

    /**
     * Logs the fix and copies it into gpsLatitude and gpsLongitude.
     */
    private LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            Location mLastLocation = locationResult.getLastLocation();

            Log.e(TAG, "mLastLocation : " + mLastLocation);
            gpsLatitude = mLastLocation.getLatitude();
            gpsLongitude = mLastLocation.getLongitude();
        }
    };

}
