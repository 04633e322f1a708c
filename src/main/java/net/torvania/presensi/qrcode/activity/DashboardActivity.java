/*
 * Runs the main attendance screen. It shows the user, a map with the current position and its
 * distance from a fixed reference point, a menu of check-in and check-out actions, and the
 * attendance log. Each position from the fused provider passes through onLocationChanged into
 * CalculationByDistance, which sets isInRadius and the distance text. Settings fetched by
 * getAESKEY set the selfie, questionnaire and WFH flags that the action methods read to choose a
 * capture screen. On create and on each resume, isAnyPendingSendingPhotos sends rows queued in
 * local databases. State is shared through fields and two SharedPreferences managers.
 */
package net.torvania.presensi.qrcode.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;
import com.scottyab.rootbeer.RootBeer;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.torvania.presensi.qrcode.R;
import net.torvania.presensi.qrcode.activity.wfh.WFHFragment;
import net.torvania.presensi.qrcode.adapter.HomeAdapter;
import net.torvania.presensi.qrcode.adapter.LogAdapter;
import net.torvania.presensi.qrcode.api.ApiClient;
import net.torvania.presensi.qrcode.api.KuisionerClient;
import net.torvania.presensi.qrcode.api.VisiteClient;
import net.torvania.presensi.qrcode.api.location.RetrofitLocation;
import net.torvania.presensi.qrcode.fragment.CaraPakaiFragment;
import net.torvania.presensi.qrcode.model.MenuHomeModel;
import net.torvania.presensi.qrcode.model.ResponseGetLog;
import net.torvania.presensi.qrcode.model.ResponseVersi;
import net.torvania.presensi.qrcode.model.SendImageModel;
import net.torvania.presensi.qrcode.model.finger_visite.DataFingerModel;
import net.torvania.presensi.qrcode.model.finger_visite.ResponseVisiteSave;
import net.torvania.presensi.qrcode.model.location.ResponseLocation;
import net.torvania.presensi.qrcode.model.response.ResponseGetKey;
import net.torvania.presensi.qrcode.model.response.ResponseGetKuisioner;
import net.torvania.presensi.qrcode.model.response.ResponseSendImage;
import net.torvania.presensi.qrcode.scanner.ScannerQRActivity;
import net.torvania.presensi.qrcode.selfie.SelfieActivity;
import net.torvania.presensi.qrcode.selfie.foroldandroid.FotoDepanActivity;
import net.torvania.presensi.qrcode.storage.DBHelper;
import net.torvania.presensi.qrcode.storage.DBHelperFinger;
import net.torvania.presensi.qrcode.storage.DBHelper_LocalAbs;
import net.torvania.presensi.qrcode.storage.SharedPrefManagerNew;
import net.torvania.presensi.qrcode.storage.SharedPrefManagerPhoto;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One activity receives the map, the GoogleApiClient connection events and the periodic location
 * updates, so every callback writes into the same fields that the action buttons later read.
 */
public class DashboardActivity extends AppCompatActivity implements OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Permission request codes. askPermission uses 44 before a capture screen opens.
     * requestPermissionLocation uses 55 for the map and the last-location fetch. The storage
     * request uses 77. onRequestPermissionsResult tells the results apart only by these values and
     * by 10, the phone-state request.
     */
    private static final int LOCATION_PERMISSION_CODE = 44;
    private static final int PERMISSION_LOCATION = 55;
    private static final int STORAGE_PERMISSION_CODE = 77;
    public static final String SHARED_PREFS_LOGIN = "sharedPrefsLogin";
    String _provider;
    /**
     * Passed as the key argument of the cell-tower location request that getLocationBTS sends.
     */
    static final String API_KEY_OPENCELLID = "YOUR_OPENCELLID_API_KEY";
    /**
     * Serves both as the log tag and as the fragment tag for every bottom sheet this screen shows:
     * help, WFH, update and questionnaire.
     */
    public static final String TAG = "bottom_sheet";
    Button btnExit;
    ImageView btn_reload_map;
    TextView txtNamaUser, txtLoc,txtDistance;
    /**
     * getLastLocation writes addressGPS. getAddressGPS writes addressGPSBukti, which is never
     * cleared, so once set it stays for the life of the activity. getAddress writes addressBTS
     * from the reverse-geocoded cell position.
     */
    String addressGPS, addressGPSBukti, addressBTS;
    String latitude;
    String longitude;
    /**
     * getLastLocation writes these from the last known location. getAddress declares locals with
     * the same names, so it reads and writes its own copies instead.
     */
    double gpsLatitude, gpsLongitude;
    String imei, dtMpgName;
    /**
     * Both are passed to SelfieActivity as LocationTXT and LocationTXT2. locationTxt takes the
     * form "lat, lon :" when getLastLocation geocodes an address. CalculationByDistance writes
     * "<metres> M lat, lon :", so whichever of the two ran last decides the text.
     */
    String locationTxt, locationTxt2;
    Location mLastLocation;
    RecyclerView RVPending;
    Marker mCurrLocationMarker;
    FusedLocationProviderClient mFusedLocationClient;
    RecyclerView RVmain, RVListAbsen;
    DBHelper helper;
    DBHelper_LocalAbs absensi_helper;
    DBHelperFinger helperVisite;
    LinearLayout layoutLocation, layoutLog,layoutLogJadwal, loadSpinner, layoutPending, layoutPendingNotNull;
    TextView txtVersi, txtViewAllPending;
    LinearLayout btnLog, noData;
    LinearLayout btnHelp;
    ProgressDialog loading;
    GoogleMap mGoogleMap;
    SupportMapFragment mapFrag;
    private Context mContext = this;
    ArrayList<MenuHomeModel> models;
    SharedPrefManagerNew spMaster;
    SharedPrefManagerPhoto spPhoto;
    HomeAdapter adapter;
    LogAdapter logAdapter;
    /**
     * Records the pending action: absenMasuk sets "1", and absenKeluar and absenFingerDokter set
     * "2". Only the storage branch of onRequestPermissionsResult reads it, to resume the right
     * capture screen.
     */
    String btnAction = "";
    private SimpleArcDialog simpleArcDialog;
    /**
     * Keeps the out-of-radius dialog from stacking. loadToast shows it only while this is false.
     * The WFH actions and the dialog's WFH button set it to true, which also stops
     * CalculationByDistance from raising the dialog again.
     */
    boolean isShowingAlert = false;
    /**
     * True while the "Memuat" ProgressDialog in loading is on screen. Each exit path of
     * getLastLocation dismisses that dialog when the flag is set and then clears it.
     */
    boolean isReload = false;
    boolean isDokter = false;
    public static String KEY_TYPE_IN = "KEY_TYPE_IN";
    public static String KEY_MPG_NAME = "KEY_MPG_NAME";
    boolean isScanMode2 = false;
    /**
     * isInRadius starts true, so the in and out actions work before the first distance check.
     * isAllowWFH and isAllowNoSelfie are first taken from stored preferences, then overwritten
     * when getAESKEY answers.
     */
    boolean isAllowWFH, isInRadius, isAllowNoSelfie;
    boolean isAbsenWFH = false;
    /**
     * isMustKuisioner means a questionnaire must come before check-in. isGagalGetKuisioner marks
     * that the last questionnaire fetch failed, which makes the check-in actions fetch it again
     * before going on.
     */
    boolean isMustKuisioner= false;
    boolean isGagalGetKuisioner= false;
    /**
     * This 1000 is used only until the end of onCreate, which replaces it with the stored maximum
     * distance plus 100. A maximum of 500 therefore gives a radius of 600 metres.
     */
    int  radius = 1000;

    GoogleApiClient mGoogleApiClient;
    LocationRequest mLocationRequest;
    private LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            Location mLocation = locationResult.getLastLocation();
        }
    };
    /**
     * Holds " Meter" until the first distance check, then "<metres> Meter". Every action copies it
     * into preferences, and getAddress sends it as "Jarak".
     */
    String estimasiJarak = " Meter";
    /**
     * Wires the views and loads stored settings, then starts asynchronous work: the settings
     * fetch, the last location, the map and the queue sends. getAESKEY answers later, so the
     * secretKey read right after it holds the value stored by an earlier run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Devices above API 23 get activity_dashboard, and API 23 and below get
        // activity_dashboard_low. Both layouts must define every id that the findViewById calls
        // below look up.
        if (Build.VERSION.SDK_INT > 23) {
            setContentView(R.layout.activity_dashboard);
        } else {
            setContentView(R.layout.activity_dashboard_low);
        }
        RVmain = findViewById(R.id.RVmain);
        RVListAbsen = findViewById(R.id.RVListAbsen);
        layoutLog = findViewById(R.id.layoutLog);
        layoutLogJadwal = findViewById(R.id.layoutLogJadwal);
        loadSpinner = findViewById(R.id.loadSpinner);
        btnLog = findViewById(R.id.btnLog);
        txtVersi = findViewById(R.id.txtVersi);
        btnExit = findViewById(R.id.btnExit);
        txtNamaUser = findViewById(R.id.txtNamaUser);
        layoutLocation = findViewById(R.id.layoutLocation);
        txtLoc = findViewById(R.id.txtLoc);
        btnHelp = findViewById(R.id.btnHelp);
        txtDistance = findViewById(R.id.txtDistance);
        btn_reload_map = findViewById(R.id.btn_reload_map);
        noData = findViewById(R.id.noData);
        layoutPending = findViewById(R.id.layoutPending);
        RVPending = findViewById(R.id.RVPending);
        txtViewAllPending = findViewById(R.id.txtViewAllPending);
        layoutPendingNotNull = findViewById(R.id.layoutPendingNotNull);
        spMaster = SharedPrefManagerNew.getInstance(this);
        spPhoto = SharedPrefManagerPhoto.getInstance(this);
        helper = new DBHelper(this);
        helperVisite = new DBHelperFinger(this);
        isAllowWFH = false;
        isInRadius = true;
        isAllowNoSelfie = false;
        isShowingAlert = false;
        isReload= false;
        // The WFH permission saved by an earlier getAESKEY response applies straight away, before
        // the fresh response arrives.
        isAllowWFH = spMaster.isAllowWFH();
        isAbsenWFH = false;
        // Stores "false" when unset so that later equalsIgnoreCase calls on the selfie and scan
        // modes have a value.
        if (spMaster.getSelfieMode2() == null)
            spMaster.saveSelfieMode2("false");
        if (spMaster.getScanQRMode2() == null)
            spMaster.saveScanQRMode2("false");
        // A stored selfie mode of "0" means attendance without a photo. getAESKEY evaluates the
        // same value again when it answers.
        if (spMaster.getAllowselfieFromApi().equalsIgnoreCase("0")) {
            isAllowNoSelfie = true;
        }else{
            isAllowNoSelfie = false;
        }


        dtMpgName = spMaster.getKEY_MPG_NAME();
        // The device id comes from preferences written elsewhere, and getLogAbsen, getKuisioner
        // and sendAllpendingVisite send it with every request.
        imei = spMaster.getKEY_DEVICE_ID();

        Log.e(TAG, "IMEI or Device ID : " + imei);
        Log.e(TAG, "sp_NAME : " + dtMpgName);
        getAESKEY();
        String secretKey = spMaster.getSECRET_KEY();

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        getLastLocation();

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        mapFrag = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFrag.getMapAsync(this);
        txtVersi.setText("Versi : 1.1.3.6");
        isAnyPendingSendingPhotos();

        // The random UUID changes on each launch, while the name-based UUID built from ANDROID_ID
        // stays the same for a given ANDROID_ID. Both are only logged here.
        String  uniqueID = UUID.randomUUID().toString();
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        UUID uuid= null;
        try {
            uuid = UUID.nameUUIDFromBytes(android_id.getBytes("utf8"));
            Log.e(TAG, "UUID : "+uuid.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Log.e(TAG,"uniqueID = "+uniqueID+" android_id : "+android_id);
        loadMenus();
        onClick();
        initiateAnimation();
        // This runs after onClick(), so this listener replaces the getAESKEY listener that onClick
        // gave btnLog, because a view keeps a single click listener. Tapping btnLog therefore
        // toggles the log panel.
        btnLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logOnclick();
            }
        });
        layoutPending.setOnClickListener(v -> {
            startActivity(new Intent(this, PendingAcctivity.class));
        });

        // Reload shows a blocking progress dialog and sets isReload so that getLastLocation
        // dismisses the dialog. It then fetches the settings again as well as the location.
        btn_reload_map.setOnClickListener(v -> {
            txtLoc.setText("Memuat Ulang Lokasi...");
            String pesan = "Memuat";
            loading = ProgressDialog.show(this, null, pesan, true, false);
            isReload= true;
            getLastLocation();
            getAESKEY();
        });
        // The radius is computed only here, so a new maximum distance fetched later by getAESKEY
        // takes effect on the next onCreate.
        radius = spMaster.getJarakMax()+100;
    }

    /**
     * Toggles the log panel between VISIBLE and GONE. A panel that is INVISIBLE counts as not
     * visible and becomes VISIBLE.
     */
    private void logOnclick() {
        if(layoutLogJadwal.getVisibility() == View.VISIBLE){
            layoutLogJadwal.setVisibility(View.GONE);
        }else{
            layoutLogJadwal.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Builds a progress dialog that neither a back press nor an outside touch can cancel. Names
     * longer than 20 characters get a 17sp text size so they fit the header.
     */
    private void initiateAnimation() {
        simpleArcDialog = new SimpleArcDialog(this);
        ArcConfiguration configuration = new ArcConfiguration(this);
        configuration.setText("Mohon Tunggu ...");
        simpleArcDialog.setConfiguration(configuration);
        simpleArcDialog.setCanceledOnTouchOutside(false);
        simpleArcDialog.setCancelable(false);
        if (dtMpgName.length() > 20) {
            txtNamaUser.setTextSize(17.0f);
        }
        txtNamaUser.setText(dtMpgName);
    }

    /**
     * Asks for the last location each time the screen becomes visible, so the distance and radius
     * state follow the user after returning from other screens.
     */
    @Override
    protected void onStart() {
        super.onStart();
        getLastLocation();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop disconnected the map's location client; onConnected requests the updates again.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    /**
     * Every resume fetches the location again and runs the send pass again, so rows queued while
     * the user was on another screen are sent on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getLastLocation();
        isAnyPendingSendingPhotos();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Removes the updates that onConnected registered before disconnecting, because isConnected is
     * true only before disconnect. onRestart reconnects the client.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            }
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Builds the menu list. Ids 1 (in) and 2 (out) are always present, and ids 3 (visite) and 6
     * (visite history) are added only when the stored doctor flag equals "1", ignoring case.
     */
    private void loadMenus() {
        models = new ArrayList<>();
        models.add(new MenuHomeModel(1, R.color.colorPrimary, "IN / Datang", R.string.fa_sign_in_alt_solid));
        models.add(new MenuHomeModel(2, R.color.red, "OUT / Pulang", R.string.fa_home_solid));
        if (spMaster.getIsDokter().equalsIgnoreCase("1")) {
            isDokter = true;
        } else {
            isDokter = false;
        }
        if (isDokter) {
            models.add(new MenuHomeModel(3, R.color.green_btn_masuk, "Presensi Visite Dokter", R.string.fa_stethoscope_solid));
            models.add(new MenuHomeModel(6, R.color.orange, "Riwayat Presensi Visite", R.string.fa_file_medical_solid));
        }

        // The two-column staggered grid replaces the LinearLayoutManager set just before it, so
        // the grid is what the menu shows.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        adapter = new HomeAdapter(models, this);
        RVmain.setLayoutManager(new LinearLayoutManager(this));
        RVmain.setLayoutManager(manager);
        RVmain.setAdapter(adapter);
    }


    /**
     * Check-in entry point. Outside WFH, a user outside the radius gets the radius dialog instead.
     * Otherwise, after an earlier questionnaire fetch failure a required questionnaire is fetched
     * again, a required one opens the sheet, and if none is required absenMasuk runs. The distance
     * is stored first so a later send can report it.
     */
    public void actionMasuk() {
        spMaster.setIsAbsenWFH(false);
        spMaster.setEstimasiJarak(estimasiJarak);
        if (!isAllowWFH) {
            if (isInRadius) {
                spPhoto.clear();
                // Retry path. getKuisioner with id 1 calls actionMasuk again if it fails, with
                // isMustKuisioner cleared. That second pass reaches absenMasuk, so a server outage
                // never blocks check-in.
                if(isGagalGetKuisioner){
                    if(isMustKuisioner) {
                        getKuisioner("100",1);
                    }else{
                        absenMasuk();
                    }
                }else{
                    if(isMustKuisioner) {
                        loadKuisioner();
                    }else{
                        absenMasuk();
                    }
                }
            } else {
                loadToast();
            }
        } else {
            if(isGagalGetKuisioner){
                if(isMustKuisioner) {
                    getKuisioner("100",1);
                }else{
                    absenMasuk();
                }
            }else{
                if (isMustKuisioner) {
                    loadKuisioner();
                } else {
                    absenMasuk();
                }
            }
        }

    }

    /**
     * Runs a chain of checks before opening a capture screen: phone-state permission, then a ready
     * SIM, then an active wifi or mobile network, then location permission. Each failed step shows
     * its own prompt or dialog and stops.
     */
    public void absenMasuk() {
        // Phone-state permission is checked first because isSimCardAvailable returns false without
        // it, which would show the no-SIM dialog instead of asking for the permission.
        if (isPhoneStatedAllowed()) {
            if (isSimCardAvailable()) {
                if (isConnected(mContext)) {
                    Log.e(TAG, "Connected");
                    btnAction = "1";
                    // Only when both fine and coarse location are denied is permission asked for
                    // here. With coarse alone the flow goes on, although checkPermissionLocation
                    // requires both.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        // Permission is not granted
                        askPermission();
                    } else {
                        if(!isAllowNoSelfie) {
                            if (Build.VERSION.SDK_INT >= 23) {
                                if (isLocationEnabled(DashboardActivity.this)) {
                                    String model = Build.MODEL;
                                    Log.e("MODEL HP", model);
                                    // A device is matched when Build.MODEL contains an entry of
                                    // the model_smartphone_exclude array as a substring. For
                                    // example, an entry "ABC" matches the model "ABC-X1". A
                                    // matched device goes to FotoDepanActivity; for other entries
                                    // the stored selfie mode decides.
                                    String[] excludeSmartphones = getResources().getStringArray(R.array.model_smartphone_exclude);
                                    for (String exclude : excludeSmartphones) {
                                        Log.e(TAG, "excludeSmartphones : " + exclude);
                                        if (model.contains(exclude)) {
                                            Intent to = new Intent(this, FotoDepanActivity.class);
                                            Log.e(TAG, "FOTO DEPAN");
                                            to.putExtra(KEY_TYPE_IN, "1");
                                            to.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            to.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(to);
                                            spMaster.saveKEY_TYPE_IN("1");
                                        } else {
                                            if (spMaster.getSelfieMode2() != null) {
                                                // Selfie mode "true" opens FotoDepanActivity. Any
                                                // other value opens SelfieActivity, which also
                                                // receives both location texts.
                                                if (spMaster.getSelfieMode2().equalsIgnoreCase("true")) {
                                                    Intent to = new Intent(this, FotoDepanActivity.class);
                                                    Log.e(TAG, "FOTO DEPAN");
                                                    to.putExtra(KEY_TYPE_IN, "1");
                                                    to.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    to.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    startActivity(to);
                                                    spMaster.saveKEY_TYPE_IN("1");
                                                } else {
                                                    Intent to = new Intent(this, SelfieActivity.class);
                                                    Log.e(TAG, "SELFIE");
                                                    to.putExtra(KEY_TYPE_IN, "1");
                                                    to.putExtra("LocationTXT", locationTxt);
                                                    to.putExtra("LocationTXT2", locationTxt2);
                                                    to.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    to.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    startActivity(to);
                                                    spMaster.saveKEY_TYPE_IN("1");
                                                }
                                            } else {
                                                Intent to = new Intent(this, SelfieActivity.class);
                                                Log.e(TAG, "SELFIE");
                                                to.putExtra(KEY_TYPE_IN, "1");
                                                to.putExtra("LocationTXT", locationTxt);
                                                to.putExtra("LocationTXT2", locationTxt2);
                                                to.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                to.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(to);
                                                spMaster.saveKEY_TYPE_IN("1");
                                            }
                                        }
                                    }
                                } else {
                                    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                                    dialog.setMessage("Mohon Aktifkan Location Anda").setNegativeButton("Tidak", null)
                                            .setPositiveButton("Pengaturan", (dialogInterface, i) -> startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))).
                                            show();
                                }
                            } else {
                                // Below API 23 the location-enabled check is skipped and
                                // FotoDepanActivity is always used for the photo.
                                Intent to = new Intent(this, FotoDepanActivity.class);
                                to.putExtra(KEY_TYPE_IN, "1");
                                to.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                to.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(to);
                                spMaster.saveKEY_TYPE_IN("1");
                            }
                        }else{
                            // Attendance without a selfie. The stored photo path and base64 selfie
                            // are cleared in both preference managers, so the scan screen starts
                            // with no photo from an earlier attempt. Scan mode "true" picks
                            // ScannerQRActivity; anything else picks ProsesScanActivity.
                            if(spMaster.getScanQRMode2() != null){
                                if(spMaster.getScanQRMode2().equalsIgnoreCase("true")){
                                    Intent to = new Intent(this, ScannerQRActivity.class);
                                    to.putExtra(KEY_TYPE_IN,"1");
                                    to.putExtra("isWFH",isAbsenWFH);
                                    to.putExtra("PHOTO_USER_PATH","");
                                    spMaster.savePHOTO_USER_PATH("");
                                    spPhoto.savePHOTO_USER_PATH("");
                                    spPhoto.saveBASE_64_SELFIE("");
                                    spMaster.saveBASE_64_SELFIE("");
                                    to.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    to.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(to);
                                    spMaster.saveKEY_TYPE_IN("1");

                                }else{
                                    Intent to = new Intent(this,ProsesScanActivity.class);
                                    to.putExtra(KEY_TYPE_IN,"1");
                                    to.putExtra("isWFH",isAbsenWFH);
                                    to.putExtra("PHOTO_USER_PATH","");
                                    spMaster.savePHOTO_USER_PATH("");
                                    spPhoto.savePHOTO_USER_PATH("");
                                    spPhoto.saveBASE_64_SELFIE("");
                                    spMaster.saveBASE_64_SELFIE("");
                                    to.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    to.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(to);
                                    spMaster.saveKEY_TYPE_IN("1");

                                }
                            }
                        }

                    }

                } else {
                    Log.e(TAG, "No Internet");
                    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                    dialog.setMessage("Tidak Ada Koneksi Internet, Mohon Pastikan Koneksi Internet Anda telah Aktif. Terima Kasih")
                            .setNegativeButton("Oke", null)
                            .show();
                }
            } else {
                // A SIM that is absent, locked or in any state other than ready ends here with the
                // HTML-formatted no-SIM message.
                dialogAlertError(getResources().getString(R.string.alert_error_message_no_sim_card));
            }

        } else {
            requestPermission();
        }
    }

    /**
     * Visite attendance opens ScanPresesiFinger with type "3" whether or not a network is active.
     * Rows stored while offline are sent later by sendAllpendingVisite. Without phone-state
     * permission, isSimCardAvailable returns false and the no-SIM dialog appears.
     */
    public void absenFingerDokter() {
        if (isSimCardAvailable()) {
            if (isConnected(mContext)) {
                Log.e(TAG, "Connected");
                btnAction = "2";
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    askPermission();
                } else {
                    Intent to = new Intent(this, ScanPresesiFinger.class);
                    to.putExtra(KEY_TYPE_IN,"3");
                    to.putExtra("isWFH", isAbsenWFH);
                    to.putExtra("PHOTO_USER_PATH","");
                    to.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    to.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(to);
                    spMaster.saveKEY_TYPE_IN("3");
                }
            } else {
                Intent to = new Intent(this, ScanPresesiFinger.class);
                to.putExtra(KEY_TYPE_IN,"3");
                to.putExtra("isWFH", isAbsenWFH);
                to.putExtra("PHOTO_USER_PATH","");
                to.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                to.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(to);
                spMaster.saveKEY_TYPE_IN("3");
            }

        } else {
            dialogAlertError(getResources().getString(R.string.alert_error_message_no_sim_card));
        }
    }

    /**
     * Check-out counterpart of absenMasuk. It runs the same chain of checks and the same choice of
     * screens, but passes type "2".
     */
    public void absenKeluar() {
        if (isPhoneStatedAllowed()) {
            if (isSimCardAvailable()) {
                if (isConnected(mContext)) {
                    Log.e(TAG, "Connected");
                    btnAction = "2";
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        askPermission();
                    } else {
                        if(!isAllowNoSelfie) {
                            if (Build.VERSION.SDK_INT >= 23) {
                                if (isLocationEnabled(DashboardActivity.this)) {

                                    String model = Build.MODEL;
                                    String[] excludeSmartphones = getResources().getStringArray(R.array.model_smartphone_exclude);
                                    for (String exclude : excludeSmartphones) {
                                        Log.e(TAG, "Data : " + exclude);
                                        if (model.contains(exclude)) {
                                            Intent to = new Intent(mContext, FotoDepanActivity.class);
                                            Log.e(TAG, "FOTO DEPAN");
                                            to.putExtra(KEY_TYPE_IN, "2");
                                            to.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            to.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(to);
                                            spMaster.saveKEY_TYPE_IN("2");
                                        } else {
                                            if (spMaster.getSelfieMode2() != null) {
                                                if (spMaster.getSelfieMode2().equalsIgnoreCase("true")) {
                                                    Intent to = new Intent(mContext, FotoDepanActivity.class);
                                                    Log.e(TAG, "FOTO DEPAN");
                                                    to.putExtra(KEY_TYPE_IN, "2");
                                                    to.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    to.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    startActivity(to);
                                                    spMaster.saveKEY_TYPE_IN("2");
                                                } else {
                                                    Intent to = new Intent(mContext, SelfieActivity.class);
                                                    Log.e(TAG, "SELFIE");
                                                    to.putExtra(KEY_TYPE_IN, "2");
                                                    to.putExtra("LocationTXT", locationTxt);
                                                    to.putExtra("LocationTXT2", locationTxt2);
                                                    to.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    to.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    startActivity(to);
                                                    spMaster.saveKEY_TYPE_IN("2");
                                                }
                                            } else {
                                                Intent to = new Intent(mContext, SelfieActivity.class);
                                                Log.e(TAG, "SELFIE");
                                                to.putExtra("LocationTXT", locationTxt);
                                                to.putExtra("LocationTXT2", locationTxt2);
                                                to.putExtra(KEY_TYPE_IN, "2");
                                                to.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                to.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(to);
                                                spMaster.saveKEY_TYPE_IN("2");
                                            }
                                        }
                                    }
                                } else {
                                    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                                    dialog.setMessage("Mohon Aktifkan Location Anda").setNegativeButton("Tidak", null)
                                            .setPositiveButton("Pengaturan", (dialogInterface, i) -> startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))).
                                            show();
                                }
                            } else {
                                Intent to = new Intent(mContext, FotoDepanActivity.class);
                                to.putExtra(KEY_TYPE_IN, "2");
                                to.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                to.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(to);
                                spMaster.saveKEY_TYPE_IN("2");
                            }
                        }else{
                            if(spMaster.getScanQRMode2() != null){
                                if(spMaster.getScanQRMode2().equalsIgnoreCase("true")){
                                    Intent to = new Intent(this, ScannerQRActivity.class);
                                    to.putExtra(KEY_TYPE_IN,"2");
                                    to.putExtra("isWFH",isAbsenWFH);
                                    to.putExtra("PHOTO_USER_PATH","");
                                    spMaster.savePHOTO_USER_PATH("");
                                    spPhoto.savePHOTO_USER_PATH("");
                                    spPhoto.saveBASE_64_SELFIE("");
                                    spMaster.saveBASE_64_SELFIE("");
                                    to.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    to.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(to);
                                    spMaster.saveKEY_TYPE_IN("2");

                                }else{
                                    Intent to = new Intent(this,ProsesScanActivity.class);
                                    to.putExtra(KEY_TYPE_IN,"2");
                                    to.putExtra("isWFH",isAbsenWFH);
                                    to.putExtra("PHOTO_USER_PATH","");
                                    spMaster.savePHOTO_USER_PATH("");
                                    spPhoto.savePHOTO_USER_PATH("");
                                    spPhoto.saveBASE_64_SELFIE("");
                                    spMaster.saveBASE_64_SELFIE("");
                                    to.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    to.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(to);
                                    spMaster.saveKEY_TYPE_IN("2");

                                }
                            }
                        }
                    }
                } else {
                    Log.e(TAG, "No Internet");
                    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                    dialog.setMessage("Tidak Ada Koneksi Internet, Mohon Pastikan Koneksi Internet Anda telah Aktif. Terima Kasih")
                            .setNegativeButton("Oke", null)
                            .show();
                }
            } else {
                dialogAlertError(getResources().getString(R.string.alert_error_message_no_sim_card));
            }
        } else {
            requestPermission();
        }
    }
    /**
     * Check-out entry point. No questionnaire is involved. When userEror is set, a check-out
     * inside the radius does nothing at all. When WFH is allowed, the radius is ignored and the
     * stored photo data is not cleared before absenKeluar.
     */
    public void actionKeluar(){
        spMaster.setIsAbsenWFH(false);
        spMaster.setEstimasiJarak(estimasiJarak);
        if(!isAllowWFH){
            if(isInRadius){
                if(!userEror){
                    spPhoto.clear();
                    absenKeluar();
                }
            }else{
                loadToast();
            }
        }else{
            absenKeluar();
        }
    }

    /**
     * Registers the help, exit and log listeners. The btnLog listener set here is replaced later
     * in onCreate.
     */
    private void onClick() {

        btnHelp.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            CaraPakaiFragment caraPakaiFragment = new CaraPakaiFragment();
            caraPakaiFragment.setArguments(bundle);
            caraPakaiFragment.show(getSupportFragmentManager(), TAG);
        });

        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertLogOut(spMaster.getKEY_MPG_NAME());
            }
        });
        btnLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAESKEY();
            }
        });


    }


    /**
     * Opens the WFH bottom sheet with an empty bundle under the shared TAG.
     */
    public void clickWFH() {
        Bundle bundle = new Bundle();
        WFHFragment wfhFragment = new WFHFragment();
        wfhFragment.setArguments(bundle);
        wfhFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * WFH check-in. Setting isShowingAlert keeps CalculationByDistance from raising the radius
     * dialog while the user is away. The WFH flag is persisted because getAddress reads it to tag
     * the send as "WFH". getKuisioner with id 2 calls this method again when it fails.
     */
    public  void actionMasukWFH(){
        spPhoto.clear();
        isShowingAlert = true;
        isAbsenWFH = true;
        spMaster.setIsAbsenWFH(true);
        spMaster.setEstimasiJarak(estimasiJarak);
        if(isGagalGetKuisioner){
            if(isMustKuisioner) {
                getKuisioner("100",2);
            }else{
                absenMasuk();
            }
        }else{
            if(isMustKuisioner) {
                loadKuisioner();
            }else{
                absenMasuk();
            }
        }
    }

    /**
     * WFH check-out sets the same flags as WFH check-in and goes straight to absenKeluar without
     * any questionnaire.
     */
    public    void actionKeluarWFH (){
        spPhoto.clear();
        isShowingAlert = true;
        isAbsenWFH = true;
        spMaster.setIsAbsenWFH(true);
        spMaster.setEstimasiJarak(estimasiJarak);
        absenKeluar();
    }

    /**
     * Request code 10 asks for READ_PHONE_STATE. onRequestPermissionsResult only logs the grant,
     * so the user has to tap the action again.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.READ_PHONE_STATE}, 10);
    }

    /**
     * The message is rendered as HTML in the no-SIM layout. The dialog cannot be cancelled, so
     * only its close button dismisses it.
     */
    private void dialogAlertError(String message) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_no_sim_card, viewGroup, false);
        android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(this);
        dialog.setCancelable(false);
        dialog.setView(dialogView);
        android.app.AlertDialog alertDialog = dialog.create();
        ((TextView) dialogView.findViewById(R.id.text_no_sim_card)).setText(Html.fromHtml(message));
        dialogView.findViewById(R.id.btn_sim_card_close).setOnClickListener(v -> alertDialog.dismiss());
        alertDialog.show();
    }

    /**
     * Returns true only for SIM_STATE_READY. Absent, PIN-locked or unknown SIM states all return
     * false, and so does a missing phone-state permission.
     */
    public boolean isSimCardAvailable() {
        if (isPhoneStatedAllowed()) {
            TelephonyManager telephonyManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    private boolean isPhoneStatedAllowed() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns true only when both read and write external storage permissions are granted.
     */
    private boolean isStorageAlloweda() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private void requestPermissionAccessStoragea() {
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
    }

    /**
     * Only an active network of type wifi or mobile counts. Ethernet, Bluetooth or VPN types
     * return false, and so does no active network.
     */
    public boolean isConnected(Context context) {
        boolean isConnect = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                if (activeNetworkInfo.getType() == (ConnectivityManager.TYPE_WIFI)) {
                    isConnect = true;
                } else if (activeNetworkInfo.getType() == (ConnectivityManager.TYPE_MOBILE)) {
                    isConnect = true;
                }
            }
        }
        return isConnect;
    }

    /**
     * From API 28 the answer comes from LocationManager.isLocationEnabled. Earlier versions read
     * the secure LOCATION_MODE setting, and any mode other than OFF counts as enabled.
     */
    public static Boolean isLocationEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // This is a new method provided in API 28
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            return lm.isLocationEnabled();
        } else {
            int mode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE,
                    Settings.Secure.LOCATION_MODE_OFF);
            return (mode != Settings.Secure.LOCATION_MODE_OFF);
        }
    }

    /**
     * Asks for fine and coarse location under code 44. The result is not acted on, so the user has
     * to repeat the action after granting.
     */
    private void askPermission() {
        ActivityCompat.requestPermissions(
                this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                LOCATION_PERMISSION_CODE
        );
    }

    /**
     * Location results (44) are not acted on; a grant for 55 starts the map's location client.
     * Storage results (77) resume the pending action recorded in btnAction. Code 10 is the
     * READ_PHONE_STATE request and is only logged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == LOCATION_PERMISSION_CODE && grantResults.length > 0) {
            int locationResult = grantResults[0];
        }
        // 55 is asked for by onMapReady and getLastLocation. Once fine location is granted, the map
        // gets the location client and the my-location layer that onMapReady gives it when the
        // permission is already there.
        if (requestCode == PERMISSION_LOCATION && mGoogleMap != null && mGoogleApiClient == null
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            buildGoogleApiClient();
            mGoogleMap.setMyLocationEnabled(true);
        }
        // Resumes the action recorded in btnAction. getSelfieMode2 is not null here because
        // onCreate stores "false" when it is unset.
        if (requestCode == STORAGE_PERMISSION_CODE) {

            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "Permission Storage is Granted");
                if (btnAction.equals("1")) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (isLocationEnabled(DashboardActivity.this)) {
                            if (spMaster.getSelfieMode2().equalsIgnoreCase("true")) {
                                Intent to = new Intent(this, FotoDepanActivity.class);
                                to.putExtra(KEY_TYPE_IN, "1");
                                to.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                to.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(to);
                                spMaster.saveKEY_TYPE_IN("1");
                            } else {
                                Intent to = new Intent(this, SelfieActivity.class);
                                to.putExtra(KEY_TYPE_IN, "1");
                                to.putExtra("LocationTXT", locationTxt);
                                to.putExtra("LocationTXT2", locationTxt2);
                                to.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(to);
                            }
                        } else {
                            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                            dialog.setMessage("Mohon Aktifkan Location Anda").setNegativeButton("Tidak", null)
                                    .setPositiveButton("Pengaturan", (dialogInterface, i) -> startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))).
                                    show();
                        }
                    } else {
                        Intent to = new Intent(this, FotoDepanActivity.class);
                        to.putExtra(KEY_TYPE_IN, "1");
                        to.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        to.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(to);
                        spMaster.saveKEY_TYPE_IN("1");
                    }
                } else if (btnAction.equals("2")) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (isLocationEnabled(DashboardActivity.this)) {

                            if (spMaster.getSelfieMode2().equalsIgnoreCase("true")) {
                                Intent to = new Intent(this, FotoDepanActivity.class);
                                to.putExtra(KEY_TYPE_IN, "2");
                                to.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                to.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(to);
                                spMaster.saveKEY_TYPE_IN("2");
                            } else {
                                Intent to = new Intent(this, SelfieActivity.class);
                                to.putExtra(KEY_TYPE_IN, "2");
                                to.putExtra("LocationTXT", locationTxt);
                                to.putExtra("LocationTXT2", locationTxt2);
                                to.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                to.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(to);
                                spMaster.saveKEY_TYPE_IN("2");
                            }
                        } else {
                            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                            dialog.setMessage("Mohon Aktifkan Location Anda").setNegativeButton("Tidak", null)
                                    .setPositiveButton("Pengaturan", (dialogInterface, i) -> startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))).
                                    show();
                        }
                    } else {
                        Intent to = new Intent(this, FotoDepanActivity.class);
                        to.putExtra(KEY_TYPE_IN, "2");
                        to.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        to.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(to);
                        spMaster.saveKEY_TYPE_IN("2");
                    }
                }
            }


        }
        // The phone-state grant is only logged, so the blocked action is not resumed.
        if (requestCode == 10) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.e(TAG, "Ijin Akses Phone Diberikan. Terima Kasih");
            }

        }
    }

    /**
     * Asks for confirmation first. On "Ya" it shows a centred thank-you toast with the user's
     * name, then closes the app and removes it from the recents list through ExitActivity.
     */
    private void alertLogOut(String name) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Perhatian");
        builder.setMessage(getResources().getString(R.string.message_alert_logout)).setCancelable(false)
                .setNegativeButton("Tidak", (dialog, id) -> {
                    dialog.dismiss();
                })
                .setPositiveButton("Ya", (dialog, id) -> {
                    Toast toast = Toasty.custom(this, "Terima Kasih " + name, getResources().getDrawable(R.drawable.ic_sentiment_very_satisfied_black_24dp), getResources().getColor(R.color.spring_green), getResources().getColor(android.R.color.white), Toast.LENGTH_SHORT, true, true);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    ExitActivity.exitApplicationAndRemoveFromRecent(this);
                });
        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Requires both coarse and fine location. If either is missing, getLastLocation asks for both
     * under code 55.
     */
    private boolean checkPermissionLocation() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Fetches the last known location and, when one exists, updates the map, the distance and the
     * address text. Every branch, including missing permission and location switched off,
     * dismisses the reload dialog when isReload is set.
     */
    @SuppressLint("SetTextI18n")
    @SuppressWarnings("MissingPermission")
    private void getLastLocation() {
        if (checkPermissionLocation()) {
            if (isLocationEnabled(this)) {
                mFusedLocationClient.getLastLocation().addOnCompleteListener(
                        new OnCompleteListener<Location>() {
                            @SuppressLint("SetTextI18n")
                            @Override
                            public void onComplete(@NonNull Task<Location> task) {
                                Location location = task.getResult();

                                // When the provider holds no last location, a single fresh update
                                // is requested and the screen keeps its current text.
                                if (location == null) {
                                    requestNewLocationData();
                                    Log.e(TAG, "Location is Null");
                                    if(isReload){
                                        loading.dismiss();
                                    }
                                    isReload= false;
                                } else {
                                    gpsLatitude = location.getLatitude();
                                    gpsLongitude = location.getLongitude();
                                    // onLocationChanged runs CalculationByDistance before the
                                    // address lookup below, so locationTxt is then overwritten
                                    // with the form that has no distance.
                                    onLocationChanged(location);
                                    Log.e(TAG, "LATITUDE : " + location.getLatitude() + " ; LONGITUDE : " + location.getLongitude());
                                    Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
                                    try {
                                        // Reverse-geocodes the position and uses only the first
                                        // address line of the first match. An empty result shows
                                        // the layout but leaves txtLoc unchanged.
                                        List<Address> addressesGPS = geocoder.getFromLocation(
                                                location.getLatitude(), location.getLongitude(), 1);
                                        if (addressesGPS != null && addressesGPS.size() > 0) {
                                            Address address = addressesGPS.get(0);
                                            String strAddress = address.getAddressLine(0);
                                            addressGPS = address.getAddressLine(0);
                                            Log.e(TAG, "getAddress Dari " + location.getLatitude() + " : " + strAddress);
                                            layoutLocation.setVisibility(View.VISIBLE);
                                            txtLoc.setText(strAddress);
                                            locationTxt = location.getLatitude() + ", " + location.getLongitude() + " :";
                                            locationTxt2 = strAddress;
                                            Log.e("cek Lokality", locationTxt);
                                            if(isReload){
                                                loading.dismiss();
                                                Toast.makeText(DashboardActivity.this,"Berhasil memuat lokasi",Toast.LENGTH_SHORT).show();
                                                isReload= false;
                                            }else{
                                                isReload= false;
                                            }

                                        } else {
                                            layoutLocation.setVisibility(View.VISIBLE);
                                            if(isReload){
                                                loading.dismiss();
                                            }
                                            isReload= false;
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        if(isReload){
                                            loading.dismiss();
                                        }
                                        isReload= false;
                                        Log.e(TAG, "catch eror " + location.getLatitude() + " : " + e);
                                        layoutLocation.setVisibility(View.VISIBLE);
                                        txtLoc.setText("Lokasi Anda ");
                                    }
                                }
                            }
                        }
                );
            } else {
                if(isReload){
                    loading.dismiss();
                }
                Toast.makeText(this, "Turn on location", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        } else {
            requestPermissionLocation();
            if(isReload){
                loading.dismiss();
            }
        }
    }


    /**
     * Requests a single high-accuracy update with zero intervals, delivered on the calling
     * thread's looper. From the task listener that is the main looper.
     */
    @SuppressLint("MissingPermission")
    private void requestNewLocationData() {
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(0);
        mLocationRequest.setFastestInterval(0);
        mLocationRequest.setNumUpdates(1);
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mFusedLocationClient.requestLocationUpdates(
                mLocationRequest, mLocationCallback,
                Looper.myLooper()
        );
    }


    private void requestPermissionLocation() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_LOCATION);
    }


    /**
     * Once the client connects, location updates are requested every 12000 ms (12 s) at balanced
     * power. They arrive in onLocationChanged, and only with fine location granted.
     */
    @Override
    public void onConnected(Bundle bundle) {

        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(12000);
        mLocationRequest.setFastestInterval(12000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }

    }


    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }


    /**
     * Each position replaces the previous marker, centres the camera at zoom 16, measures the
     * distance to the reference point, and shows the mock dialog when the position comes from a
     * mock provider.
     */
    @Override
    public void onLocationChanged(Location location) {
        mLastLocation = location;
        if (mCurrLocationMarker != null) {
            mCurrLocationMarker.remove();
        }
        // Place current location marker
        if (mGoogleMap != null) {
            if (location != null) {
                if (!location.equals("")) {
                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(latLng);
                    markerOptions.title("Lokasi Anda Saat Ini");
                    markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_MAGENTA));
                    mCurrLocationMarker = mGoogleMap.addMarker(markerOptions);

                    // move map camera
                    mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));


                    // Fixed reference coordinates used both by the distance check and by the drawn
                    // circle.
                    LatLng lokasiRSUP_DR_Sardjito = new LatLng(-7.768565099239451, 110.37256774885958);
                    CalculationByDistance(latLng, lokasiRSUP_DR_Sardjito);
                    if (isMockSettingsON(DashboardActivity.this, location)) {
                        loadToastMock();
                    }
                    RootBeer rootBeer = new RootBeer(this);


                    // The drawn circle always has a 220-metre radius, independent of the radius
                    // field that decides isInRadius.
                    mGoogleMap.addCircle(new CircleOptions()
                            .center(lokasiRSUP_DR_Sardjito)
                            .radius(220)
                            .strokeWidth(0f)
                            .strokeColor(Color.RED)
                            .fillColor(Color.parseColor("#2271cce7"))
                            .strokeWidth(2));
                }
            }
        }
    }

    /**
     * Called once the map fragment is ready. From API 23, fine location decides whether the client
     * starts now or a permission request is made. On older versions the grant is given at install,
     * so the client always starts.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {


        if (googleMap != null) {
            mGoogleMap = googleMap;
            mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

            // Initialize Google Play Services
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Location Permission already granted
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    buildGoogleApiClient();
                    mGoogleMap.setMyLocationEnabled(true);
                } else {
                    // Request Location Permission
                    requestPermissionLocation();
                }
            } else {
                buildGoogleApiClient();
                mGoogleMap.setMyLocationEnabled(true);
            }
        }
    }



    /**
     * connect() returns at once, and the location updates start only when onConnected is called.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }


    @SuppressLint("SetTextI18n")
    private void showWatch() {
        String currentTime = DateFormat.getDateTimeInstance().format(new Date());
    }

    /**
     * Refreshes the log and the questionnaire flags, then sends the oldest queued proof row if
     * there is one. The queue is read again here because the helper is recreated on each call.
     */
    private void isAnyPendingSendingPhotos() {
        getLogAbsen();
        getKuisioner("100",0);
        helper = new DBHelper(this);
        List<SendImageModel> sendImageModelList = helper.sendImageModelList();
        if(sendImageModelList.size()>0){
            Log.e(TAG, "must send bukti");
            sendImageBukti();
        }else{
            Log.e(TAG, "not sending bukti");
            getLogAbsen();
        }
    }

    /**
     * A row with status "1" already carries its provider text and is sent directly. Any other
     * status first looks up the cell tower's position, and the send happens in getAddress. Callers
     * must make sure the queue is not empty.
     */
    private void sendImageBukti(){
        List<SendImageModel> sendImageModelList = helper.sendImageModelList();
        SendImageModel sendImageModel = sendImageModelList.get(0);
        Log.e(TAG, "send bukti");
        if(sendImageModel.getStatus().equalsIgnoreCase("1")){
            Log.e(TAG, "send bukti without get info provider");
            sendBukti(sendImageModel.getBase64Selfie(),sendImageModel.getBase64QR(),sendImageModel.getId_trans(),sendImageModel.getNip(),
                    sendImageModel.getHandkey()  ,sendImageModel.getDevice_id(),sendImageModel.getVersi_aplikasi_eprens(),sendImageModel.getProvider());
        }else{
            Log.e(TAG, "send bukti & get info provider "+sendImageModel.getStatus());
            // Integer.parseInt throws NumberFormatException when the stored cid or lac is empty or
            // not a number.
            int cidBTS = Integer.parseInt(sendImageModel.getCid());
            int lacBTS = Integer.parseInt(sendImageModel.getLac());
            Log.e(TAG, "Call getBTS info ");
            getLocationBTS(sendImageModel.getMcc(), sendImageModel.getMnc(), cidBTS, lacBTS,
                    sendImageModel.getGps_info(), sendImageModel.getUser_lat(), sendImageModel.getUser_longitude());
        }

    }

    /**
     * Looks up the cell tower's coordinates. A successful answer continues into getAddress. A
     * failed answer or network error is only logged, and the row stays queued for the next pass.
     */
    void getLocationBTS(final String _mccBTS,
                        final String _mncBTS,
                        final int _cidBTS,
                        final int _lacBTS,
                        final String _gps_infoGPS,
                        final String _gpsLatitude,
                        final String _gpsLongitude) {
        Log.e(TAG, "Call getLocationBTS " + _mccBTS + " "+ _mncBTS+" "+ _cidBTS+" "+ _lacBTS+" "+_gps_infoGPS);
        List<SendImageModel> sendImageModelList = helper.sendImageModelList();
        SendImageModel sendImageModel = sendImageModelList.get(0);
        // The request takes cid and lac from the oldest row's strings. The int parameters are only
        // logged and passed on to getAddress.
        Call<ResponseLocation> call = RetrofitLocation.getInstance().getApi().
                getLocationBTS("application/json",
                        API_KEY_OPENCELLID,
                       _mccBTS,
                        _mncBTS,
                        sendImageModel.getCid(),
                        sendImageModel.getLac(),
                        "json"
                );

        call.enqueue(new Callback<ResponseLocation>() {
            @Override
            public void onResponse(Call<ResponseLocation> call, Response<ResponseLocation> response) {
                if (response.isSuccessful()) {
                    // isSuccessful accepts any 2xx code, but only exactly 200 goes on. A 204, for
                    // example, does nothing.
                    if (response.code() == 200) {
                        Log.e("TAG", "location bts success 200");
                        Log.e(TAG, "getLocationBTS " + _mccBTS + " "+ _mncBTS+" "+ _cidBTS+" "+ _lacBTS+" "+_gps_infoGPS);
                        ResponseLocation responselocation = response.body();
                        Log.e("TAG", "location " + responselocation.getLac());
                        Log.e("TAG", "location " + responselocation.getLat() + " "+responselocation.getLon( ));
                        getAddress(_mccBTS,_mncBTS, _cidBTS,_lacBTS, responselocation.lat, responselocation.lon,_gps_infoGPS,_gpsLatitude,_gpsLongitude );
                    }

                } else {
                    Log.e("TAG", "location bts unsuccess");
                }

            }

            @Override
            public void onFailure(Call<ResponseLocation> call, Throwable t) {
                Log.e("TAG", "location bts failure "+t.toString());
            }
        });
    }

    /**
     * Reverse-geocodes the tower position, then builds the provider JSON and sends the oldest row.
     * The JSON holds the cell ids, the tower position and address, a gps_location object, the app
     * version, the device model, the Android version, the distance and the attendance type.
     */
    public void getAddress(String _MCC,
                           String _MNC,
                           double _CELL_ID,
                           double _LAC,
                           double _latitude,
                           double _longitude,
                           String _gpsInfo,
                           String _gpsLatitude,
                           String _gpsLongitude) {
        Log.e(TAG, "getAddress Dari started");
        List<SendImageModel> sendImageModelList = helper.sendImageModelList();
        // create and resume each start a send; the other one may have emptied the queue already
        if (sendImageModelList.isEmpty()) {
            return;
        }
        final SendImageModel sendImageModel = sendImageModelList.get(0);
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            List<Address> addressesGPS = geocoder.getFromLocation(
                    _latitude, _longitude, 1);
            if (addressesGPS != null && addressesGPS.size() > 0) {
                Address address = addressesGPS.get(0);
                String strAddress = address.getAddressLine(0);
                addressBTS= address.getAddressLine(0);

                String address_bts = addressBTS;
                // Double.parseDouble throws NumberFormatException when the stored GPS strings are
                // not numbers, and the send is then skipped.
                double gpsLatitude = Double.parseDouble(_gpsLatitude);
                double gpsLongitude = Double.parseDouble(_gpsLongitude);


                JsonObject provider = new JsonObject();
                provider.addProperty("mcc", _MCC);
                provider.addProperty("mnc", _MNC);
                provider.addProperty("cid", _CELL_ID);
                provider.addProperty("lac", _LAC);
                provider.addProperty("latitude", _latitude);
                provider.addProperty("longitude", _longitude);
                provider.addProperty("address", address_bts);


                provider.add("gps_location",new JsonObject());
                provider.get("gps_location").getAsJsonObject().addProperty("gps_latitude",gpsLatitude);
                provider.get("gps_location").getAsJsonObject().addProperty("gps_longitude",gpsLongitude);
                // The address of the user's own position is looked up only while addressGPSBukti
                // is still null. Once it has been set, later sends leave "address" out of
                // gps_location.
                if(addressGPSBukti == null){
                    getAddressGPS(gpsLatitude, gpsLongitude);
                    provider.get("gps_location").getAsJsonObject().addProperty("address",addressGPSBukti);
                }

                provider.addProperty("versi_eprens", "1.1.3.6");
                provider.addProperty("manufacturer", Build.MANUFACTURER);
                provider.addProperty("model", Build.MODEL);
                provider.addProperty("version SDK", Build.VERSION.SDK_INT);
                provider.addProperty("version_android", Build.VERSION.RELEASE);
                provider.addProperty("Jarak", spMaster.getEstimasiJarak());
                // The attendance type comes from the preference at send time: "WFH" when set,
                // otherwise "REGULER".
                if(spMaster.isAbsenWFH())
                    provider.addProperty("jenis_presensi","WFH");
                if(!spMaster.isAbsenWFH())
                    provider.addProperty("jenis_presensi","REGULER");


                Gson gson = new Gson();
                _provider = gson.toJson(provider);
                SharedPrefManagerNew.getInstance(DashboardActivity.this);
                Log.e(TAG, "provider set to "+ _provider);
                sendBukti(sendImageModel.getBase64Selfie(),sendImageModel.getBase64QR(),sendImageModel.getId_trans(),sendImageModel.getNip(),
                        sendImageModel.getHandkey()  ,sendImageModel.getDevice_id(),sendImageModel.getVersi_aplikasi_eprens(),_provider);

            } else {
                Log.e(TAG, "failed get address");

                // When no address is found for the tower, latitude and longitude are left out of
                // the provider JSON and the address becomes a fixed text.
                JsonObject provider = new JsonObject();
                provider.addProperty("mcc", _MCC);
                provider.addProperty("mnc", _MNC);
                provider.addProperty("cid", _CELL_ID);
                provider.addProperty("lac", _LAC);
                provider.addProperty("address", "No Get BTS Latitude and Longitude");
                double gpsLatitude = Double.parseDouble(_gpsLatitude);
                double gpsLongitude = Double.parseDouble(_gpsLongitude);
                provider.add("gps_location",new JsonObject());
                provider.get("gps_location").getAsJsonObject().addProperty("gps_latitude",gpsLatitude);
                provider.get("gps_location").getAsJsonObject().addProperty("gps_longitude",gpsLongitude);
                if(addressGPSBukti == null){
                    getAddressGPS(gpsLatitude, gpsLongitude);
                    provider.get("gps_location").getAsJsonObject().addProperty("address",addressGPSBukti);
                }
                provider.addProperty("versi_eprens", "1.1.3.6");
                provider.addProperty("manufacturer", Build.MANUFACTURER);
                provider.addProperty("model", Build.MODEL);
                provider.addProperty("version SDK", Build.VERSION.SDK_INT);
                provider.addProperty("version_android", Build.VERSION.RELEASE);
                provider.addProperty("Jarak", spMaster.getEstimasiJarak());
                if(spMaster.isAbsenWFH())
                    provider.addProperty("jenis_presensi","WFH");
                if(!spMaster.isAbsenWFH())
                    provider.addProperty("jenis_presensi","REGULER");

                Gson gson = new Gson();
                _provider = gson.toJson(provider);
                SharedPrefManagerNew.getInstance(DashboardActivity.this);
                Log.e(TAG, "provider set to "+ _provider);
                sendBukti(sendImageModel.getBase64Selfie(),sendImageModel.getBase64QR(),sendImageModel.getId_trans(),sendImageModel.getNip(),
                        sendImageModel.getHandkey()  ,sendImageModel.getDevice_id(),sendImageModel.getVersi_aplikasi_eprens(),_provider);

            }

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(DashboardActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uploads one queued proof with its provider JSON. The paper image (base64Kertas) is passed
     * before the selfie, in the argument order the API method expects.
     */
    void sendBukti(String base64Selfie,
                   String base64Kertas,
                   String id_trans,
                   String nipSend,
                   String handkeySend,
                   String deviceId,
            String versiAplikasiEprens,
                   String providerName
    ) {
        Log.e("TAG", " send bukti started with id "+id_trans);
        ApiClient.getInstance().getApi().
                presensiToTorvaniaBackgroud(
                        "application/json",
                        id_trans,
                        nipSend,
                        handkeySend,
                        deviceId,
                        versiAplikasiEprens,
                        providerName,
                        base64Kertas,
                        base64Selfie

                ).enqueue(new Callback<ResponseSendImage>() {
                    @Override
                    public void onResponse(Call<ResponseSendImage> call, Response<ResponseSendImage> response) {
                        if (response.isSuccessful()) {
                            // On status "1" the row sent (same id_trans) is deleted; create and
                            // resume may both send the oldest row, so index 0 may be another by
                            // now. Any other status or a failure leaves the row queued for the
                            // next run.
                            if (response.body().getStatus().equals("1")) {
                                for (SendImageModel sent : helper.sendImageModelList()) {
                                    if (id_trans.equals(sent.getId_trans())) {
                                        helper.deleteData(sent.getId(), DashboardActivity.this);
                                        Log.e("TAG", "Succesed delete bukti");
                                        spPhoto.clear();
                                        break;
                                    }
                                }
                                Log.e("TAG", "Succesed send bukti");

                            } else {
                                Log.e("TAG", "Succesed send failed 0");
                                Log.e("TAG", "" + response.body().message);
                            }
                        } else {
                            Log.e("TAG", "Succesed send fail");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseSendImage> call, Throwable t) {
                        Log.e("TAG", "Succesed send fail 2");
                    }
                });
    }

    /**
     * Synchronously stores the first address line for the given position in addressGPSBukti. An
     * empty result leaves the field unchanged, and an I/O error shows a toast.
     */
    public void getAddressGPS(double latitude, double longitude) {
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            List<Address> addressesGPS = geocoder.getFromLocation(
                    latitude, longitude, 1);
            if (addressesGPS != null && addressesGPS.size() > 0) {
                Address address = addressesGPS.get(0);
                String strAddress = address.getAddressLine(0);
                addressGPSBukti = address.getAddressLine(0);

                Log.e(TAG, "getAddress Dari " + latitude + " : " + strAddress);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the AES key and the per-user settings using the stored NIP and handkey. It stores
     * the key, the selfie mode and the maximum distance, derives the action flags, and rebuilds
     * the menu for doctors. A failure is only logged, so earlier stored values stay in force.
     */
    private void getAESKEY() {
        Log.e(TAG, "get AES");
        ApiClient.getInstance().getApi().getSecretKey("application/json",
                spMaster.getKEY_NIP(),
                spMaster.getKEY_HANDKEY()
        ).enqueue(new Callback<ResponseGetKey>() {
            @Override
            public void onResponse(Call<ResponseGetKey> call, Response<ResponseGetKey> response) {
                if (response.isSuccessful()) {
                    if (response.body().getStatus().equalsIgnoreCase("1")) {
                        spMaster.saveSECRET_KEY(response.body().data.getKey_aes());
                        spMaster.setAllowselfieFromApi(response.body().data.getSelfie());
                        spMaster.setJarakMax(response.body().data.getJarak_max());

                        /*
                        0 = absen tanpa foto
                        1 = must kuisioner online
                        2 = absen tanpa foto + kuisioner
                        3 = kuisioner + absen wfh
                        4 = gak kemana mana
                         */

                        if (spMaster.getAllowselfieFromApi().equalsIgnoreCase("0")) {
                            isAllowNoSelfie = true;
                            isMustKuisioner = false;
                            isAllowWFH = true;

                        }else  if (spMaster.getAllowselfieFromApi().equalsIgnoreCase("1")) {
                            isAllowNoSelfie = false;
                            isMustKuisioner = true;
                            isAllowWFH = false;
                        }else  if (spMaster.getAllowselfieFromApi().equalsIgnoreCase("2")) {
                            isAllowNoSelfie = true;
                            isMustKuisioner = true;
                            isAllowWFH = false;
                        }else  if (spMaster.getAllowselfieFromApi().equalsIgnoreCase("3")) {
                            isAllowNoSelfie = false;
                            isMustKuisioner = true;
                            isAllowWFH = true;
                        }else  if (spMaster.getAllowselfieFromApi().equalsIgnoreCase("4")) {
                            isAllowNoSelfie = false;
                            isMustKuisioner = false;
                            isAllowWFH = false;
                        }
                        // The WFH flag is persisted so the next onCreate starts with it before
                        // this request answers.
                        spMaster.setAllowWFH(isAllowWFH);

                        // A visite value of "1" marks a doctor and rebuilds the menu so that
                        // entries 3 and 6 appear. The menu is not rebuilt when the value changes
                        // away from "1".
                        spMaster.setIsDokter(response.body().data.getVisite());
                        if (response.body().data.getVisite().equalsIgnoreCase("1")) {
                            isDokter = true;
                            if (spMaster.getIsDokter().equalsIgnoreCase("1")) {
                                loadMenus();
                            }
                        } else {
                            isDokter = false;
                        }
                        Log.e(TAG, "Response : Sukses");
                    } else {
                        Log.e(TAG, "Response : Gagal Satatus 0");
                    }
                } else {
                    Log.e(TAG, "Response : Gagal not Success --  " + response.errorBody().toString());
                }
            }

            @Override
            public void onFailure(Call<ResponseGetKey> call, Throwable t) {
                Log.e(TAG, "Response : Gagal throw e " + t.toString());
                Log.e(TAG, "Response : Gagal throw e " + t.toString());
            }
        });
    }

    /**
     * Loads the attendance log. Status 1 hides the spinner, fetches the settings again and shows
     * the list in a one-column grid. Any other status leaves the spinner visible.
     * sendAllpendingVisite starts right after the request is queued, whatever the log's result.
     */
    private void getLogAbsen() {
        ApiClient.getInstance().getApi().getLog("application/json",
                spMaster.getKEY_NIP(),
                spMaster.getKEY_HANDKEY(),
                spMaster.getKEY_DEVICE_ID()
        ).enqueue(new Callback<ResponseGetLog>() {
            @Override
            public void onResponse(Call<ResponseGetLog> call, Response<ResponseGetLog> response) {
                if (response.isSuccessful()) {
                    if (response.body().getStatus()==1) {
                        loadSpinner.setVisibility(View.GONE);
                        getAESKEY();
                        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                        logAdapter = new LogAdapter(response.body().getData(), DashboardActivity.this);
                        RVListAbsen.setLayoutManager(new LinearLayoutManager(DashboardActivity.this));
                        RVListAbsen.setLayoutManager(manager);
                        RVListAbsen.setAdapter(logAdapter);
                        Log.e("TAG- log absen", "Succesed send bukti");

                    } else {
                        Log.e("TAG- log absen", "Succesed send failed 0");
                        Log.e("TAG- log absen", "" + response.body().getMessage());
                    }
                } else {
                    loadSpinner.setVisibility(View.GONE);
                    Log.e("TAG- log absen", "Succesed send fail");
                }
            }

            @Override
            public void onFailure(Call<ResponseGetLog> call, Throwable t) {
                Log.e("TAG- log absen", "Succesed send fail 2");
                loadSpinner.setVisibility(View.GONE);
            }
        });
        sendAllpendingVisite();

    }

    /**
     * Calculate distance between two points in latitude and longitude
     * <p>
     * Uses Haversine method as its base. Also updates the shown distance
     * and whether the user is inside the allowed radius.
     *
     * @return Distance in kilometres
     */
    public double CalculationByDistance(LatLng StartP, LatLng EndP) {
        int Radius = 6371;// radius of earth in Km
        double lat1 = StartP.latitude;
        double lat2 = EndP.latitude;
        double lon1 = StartP.longitude;
        double lon2 = EndP.longitude;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double c = 2 * Math.asin(Math.sqrt(a));
        double valueResult = Radius * c;
        double km = valueResult / 1;
        // The "####" pattern has no fraction digits and no grouping, and rounds half-even. For
        // example, 1111.9 m becomes "1112" and 0.4 km becomes "0".
        DecimalFormat newFormat = new DecimalFormat("####");
        int kmInDec = Integer.valueOf(newFormat.format(km));
        int inMeters = Integer.valueOf(newFormat.format(km * 1000));
        Log.i("Radius Value", "" + valueResult + "   KM  " + kmInDec + " Meter   " + inMeters);
        estimasiJarak = inMeters+" Meter";
        txtDistance.setText("Estimasi Jarak : "+inMeters+" Meter");
        // Overwrites locationTxt with the distance added, for example "1112 M -7.7, 110.3 :".
        locationTxt = inMeters+ " M "+StartP.latitude + ", " + StartP.longitude + " :";
        // The comparison is strict, so a distance exactly equal to the radius counts as inside.
        // Outside the radius the dialog appears only when WFH is not allowed and no alert is
        // marked as showing.
        if(inMeters> radius){
            isInRadius = false;
            if(!isAllowWFH) {
                if (!isShowingAlert) {
                    loadToast();
                }
            }
        }else{
            isInRadius = true;
        }

        return valueResult;
    }

    /**
     * Same reload as the map button, except that the settings are not fetched again.
     */
    public void muatUlangLokasi() {
        txtLoc.setText("Memuat Ulang Lokasi...");
        String pesan = "Memuat";
        loading = ProgressDialog.show(this, null, pesan, true, false);
        isReload= true;
        getLastLocation();
    }

    /**
     * The radius dialog offers three choices. WFH opens the WFH sheet and keeps the alert flag
     * set. Close clears the flag. Reload refetches the location and clears the flag. The flag is
     * set after every call, so the dialog comes back only after Close or Reload.
     */
    public void loadToast(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Perhatian");
        builder.setMessage("Lokasi Anda terdeteksi berada lebih dari radius "+radius+" meter dari RSUP Dr. Sardjito ").setCancelable(false)
                .setNeutralButton("Absen WFH", (dialog, id) -> {
                    clickWFH();
                    isShowingAlert = true;
                    dialog.dismiss();
                })
                .setNegativeButton("Tutup", (dialog, id) -> {
                    dialog.dismiss();
                    isShowingAlert = false;
                })
                .setPositiveButton("Muat Ulang Lokasi", (dialog, id) -> {
                    txtLoc.setText("Memuat Ulang Lokasi...");
                    String pesan = "Memuat";
                    loading = ProgressDialog.show(this, null, pesan, true, false);
                    isReload= true;
                    getLastLocation();
                    isShowingAlert = false;
                });
        if(!isShowingAlert) {
            builder.create().show();
            isShowingAlert = true;
        }
        isShowingAlert = true;
    }

    /**
     * The mock-location dialog cannot be cancelled, and its only button closes the app.
     */
    public void loadToastMock(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Perhatian");
        builder.setMessage("Perangkat Anda Terdeteksi Menggunakan Mock location (Fake GPS/manipulasi data lokasi perangkat) \n Non-Aktifkan untuk menggunakan aplikasi " ).setCancelable(false)
                .setPositiveButton("Tutup Aplikasi", (dialog, id) -> {
                    ExitActivity.exitApplicationAndRemoveFromRecent(this);
                });
        builder.create().show();
    }

    ArrayList<String> versiAllowed;
    /**
     * userEror is set only by getVersi and is never cleared, so once true it blocks check-outs
     * inside the radius for the rest of the activity's life.
     */
    boolean userEror = false;

    /**
     * Parses the stored minimum-version JSON and sets userEror when the stored handkey matches any
     * handkey in its list, ignoring case. A missing stored JSON leaves everything unchanged.
     */
    private void getVersi() {
        Gson gson = new Gson();
        String jsonMin = spMaster.getMinVersion();
        if (jsonMin != null) {
            Type type = new TypeToken<ResponseVersi>() {
            }.getType();
            ResponseVersi getMin = gson.fromJson(jsonMin, type);
            versiAllowed = new ArrayList<String>();
            ArrayList<String> handkey = new ArrayList<String>();
            versiAllowed = getMin.getData().getAndroid();
            handkey = getMin.getHandkey();
            for (int vers = 0; vers < versiAllowed.size(); vers++) {
                String dtVersi = versiAllowed.get(vers);
                Log.e(TAG, "Response : Sukses versi eprens :" + dtVersi + " " + vers + " 1.1.3.6");
                "1.1.3.6".contains(dtVersi);
            }
            for (int vers = 0; vers < handkey.size(); vers++) {
                String dtHandkey = handkey.get(vers);
                Log.e(TAG, "Response : Sukses versi eprens : set eror " + spMaster.getKEY_HANDKEY() + " " + dtHandkey);
                if (spMaster.getKEY_HANDKEY().equalsIgnoreCase(dtHandkey)) {
                    userEror = true;
                    Log.e(TAG, "Response : Sukses versi eprens : set eror " + spMaster.getKEY_HANDKEY() + " " + vers + " " + userEror);
                }
            }
            Log.e(TAG, "Response : Sukses versi eprens : set eror " + spMaster.getKEY_HANDKEY() + "  " + userEror);
            if (userEror) {
                Log.e(TAG, "Response : Sukses versi eprens : set eror " + spMaster.getKEY_HANDKEY() + " ");
                Log.e(TAG, "Response : Sukses versi eprens : set eror " + spMaster.getKEY_HANDKEY() + " ");
            }
        }

    }


    /**
     * The back button does nothing, so this screen is left only through the exit dialog or another
     * screen.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Relies on Location.isFromMockProvider, the flag the platform sets on positions supplied by a
     * mock provider.
     */
    public static boolean isMockSettingsON(Context context, Location location) {
        // returns true if the location comes from a mock provider
        if (location.isFromMockProvider()) {
            return true;
        } else
            return false;
    }


    /**
     * Shows the update bottom sheet with an empty bundle under the shared TAG.
     */
    void showDialogUpdate(){
        Log.e("bottom_sheet", "showDialogUpdate: count");
        Bundle bundle = new Bundle();
        FragmentUpdate fragmentUpdate = new FragmentUpdate();
        fragmentUpdate.setArguments(bundle);
        fragmentUpdate.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Fetches the questionnaire. _idPresensi tells a failed request whether to retry: 0 from the
     * send pass does not retry, 1 retries actionMasuk, and 2 retries actionMasukWFH.
     */
    private void getKuisioner(String mode,int _idPresensi){
        KuisionerClient.getInstance().getApi().getKuisioner("application/json",
                spMaster.getKEY_NIP(),
                spMaster.getKEY_HANDKEY(),
                spMaster.getKEY_DEVICE_ID(),
                "1.1.3.6",
                mode
        ).enqueue(new Callback<ResponseGetKuisioner>() {
            @Override
            public void onResponse(Call<ResponseGetKuisioner> call, Response<ResponseGetKuisioner> response) {
                if (response.isSuccessful()) {
                    if (response.body().getStatus() == 1) {
                        Gson gson = new Gson();
                        String json = gson.toJson(response.body().getData());
                        if(response.body().getData() != null)
                            {
                            // A questionnaire is required only when the data has more than one
                            // entry. A list of exactly one entry clears isMustKuisioner. A
                            // successful fetch does not clear isGagalGetKuisioner.
                            if(response.body().getData().size() > 1){
                                    isMustKuisioner = true;
                                spMaster.setJsonKuisioner(json);
                                // After an earlier failure the sheet opens straight away, because
                                // this fetch was started by a check-in tap that is waiting on it.
                                if(isGagalGetKuisioner){
                                    if(isMustKuisioner){
                                        loadKuisioner();
                                    }
                                }

                            }else{
                                isMustKuisioner = false;
                            }
                        }
                        Log.e("TAG- GET KUISIONER", gson.toJson(response.body()));

                    } else {
                        // A status other than 1 clears the requirement, marks the fetch as failed
                        // and shows the server message, or a fixed text when the message is null.
                        isMustKuisioner = false;
                        isGagalGetKuisioner = true;
                            if(response.body().getMessage() != null){
                                Log.e("TAG- log absen", response.body().getMessage());
                                Toast.makeText(DashboardActivity.this,
                                        response.body().getMessage(),
                                        Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(DashboardActivity.this,
                                        "Kesalahan Saat menghubungkan ke server torvania, eror = message null",
                                        Toast.LENGTH_SHORT).show();
                            }
                    }
                } else {
                    isMustKuisioner = false;
                    isGagalGetKuisioner = true;
                    Log.e("TAG- log absen", "Succesed send fail");
                }
            }

            // Trace: a user checks in with the failed and required flags set. The refetch fails,
            // the flags become required = false and failed = true, and actionMasuk runs again and
            // reaches absenMasuk. The no-connection dialog here appears only when no wifi or
            // mobile network is active.
            @Override
            public void onFailure(Call<ResponseGetKuisioner> call, Throwable t) {
                isMustKuisioner = false;
                isGagalGetKuisioner = true;
                if(_idPresensi==1){
                    isMustKuisioner = false;
                    actionMasuk();
                }else if(_idPresensi==2){
                    isMustKuisioner = false;
                    actionMasukWFH();
                }
                Log.e("TAG- log absen", "Succesed send fail 2");
                if (!isConnected(getApplicationContext())) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(DashboardActivity.this);
                    dialog.setMessage("Tidak Ada Koneksi Internet, Mohon Pastikan Koneksi Internet Anda telah Aktif. Terima Kasih")
                            .setNegativeButton("Oke", null)
                            .show();

                }

            }
        });

    }

     /**
      * Clearing the failure flag first makes later check-ins use the normal path, not the refetch.
      */
     void loadKuisioner(){
         isGagalGetKuisioner = false;
         Bundle bundle = new Bundle();
         KuisionerFragment kuisionerFragment = new KuisionerFragment();
         kuisionerFragment.setArguments(bundle);
         kuisionerFragment.show(getSupportFragmentManager(), TAG);
    }

    /** Ids of the visite rows whose send has not been answered yet. */
    final Set<Integer> visiteSending = new HashSet<>();

    /**
     * Sends every stored visite row with one request each, all in flight together. A row still
     * waiting for the answer to an earlier send (getLogAbsen runs on create and on each resume) is
     * not sent again. A status of 1 deletes the row; any other outcome writes the error message
     * back into it.
     */
    void sendAllpendingVisite(){
        // The helper is recreated on each pass, and the list is read once per pass.
        helperVisite = new DBHelperFinger(this);
        List<DataFingerModel> dataList = helperVisite.allDatafingerList();
        for (int i = 0; i < dataList.size(); i++) {
            DataFingerModel finalPending = dataList.get(i);
            if (!visiteSending.add(finalPending.getId())) {
                continue;
            }
            // The send time in whole seconds. For example, 12345678 ms becomes "12345".
            String timestamp = Long.valueOf(System.currentTimeMillis() / 1000).toString();
            VisiteClient.getInstance().getApi().saveVisite(
                    "application/json",
                    spMaster.getKEY_NIP(),
                    spMaster.getKEY_HANDKEY(),
                    spMaster.getKEY_DEVICE_ID(),
                    finalPending.getCode(),
                    finalPending.getTime_stamp(),
                    timestamp
            ).enqueue(new Callback<ResponseVisiteSave>() {
                @Override
                public void onResponse(Call<ResponseVisiteSave> call, Response<ResponseVisiteSave> response) {
                    // The id is released before the result is handled, so a later pass can send
                    // the row again after an error.
                    visiteSending.remove(finalPending.getId());
                    if (response.isSuccessful()) {
                        Log.e("TAG- log visite", "Succesed send failed 0"+new Gson().toJson(response.body()));
                        if (response.body().getStatus() == 1) {
                            helperVisite.deleteData(finalPending.getId(), DashboardActivity.this);
                        } else {

                            Log.e("TAG- log absen", "Succesed send failed 0");
                            if(response.body().getMessage() != null){
                                updateLokal(finalPending.getCode(),finalPending.getTime_stamp(),finalPending.getDate_time(),finalPending.getId(),
                                        response.body().getMessage());
                            }else{
                                updateLokal(finalPending.getCode(),finalPending.getTime_stamp(),finalPending.getDate_time(),finalPending.getId(),
                                        "Kesalahan Saat menghubungkan ke server torvania, eror = message null");
                            }
                        }
                    } else {
                        Log.e("TAG- log absen", "Succesed send fail");
                        updateLokal(finalPending.getCode(),finalPending.getTime_stamp(),finalPending.getDate_time(),finalPending.getId(),
                                "Gagal Menyimpan Presensi Visite Karena Terkendala Koneksi Internet, Silahkan Kirim Ulang Presensi Visite");
                    }
                }

                @Override
                public void onFailure(Call<ResponseVisiteSave> call, Throwable t) {
                    visiteSending.remove(finalPending.getId());
                    Log.e("TAG- log absen", "Succesed send fail "+t);
                    updateLokal(finalPending.getCode(),finalPending.getTime_stamp(),finalPending.getDate_time(),finalPending.getId(),
                            "Gagal Menyimpan Presensi Visite Karena Terkendala Koneksi Internet, Silahkan Kirim Ulang Presensi Visite");
                }
            });
        }
    }

    /**
     * Writes the result back into the visite row with that id, reusing existing columns. _id_trans
     * takes the code, _nip the time stamp, _handkey the message and _device_id the date-time.
     */
    void updateLokal(String codeVisite,String timeStamp,String dateTime,int id, String messege){
        helperVisite = new DBHelperFinger(this);
        ContentValues values = new ContentValues();
        values.put("_id_trans", codeVisite);
        values.put("_nip", timeStamp);
        values.put("_handkey", messege);
        values.put("_device_id", dateTime);
        helperVisite.updateData(values, id);
    }

}
