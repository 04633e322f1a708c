/*
 * Shows a screen with two buttons that record attendance as type "1" or "2". Each button runs a
 * fixed chain of checks: phone-state permission, a ready SIM, an active Wi-Fi or mobile network,
 * location permission, location turned on (API 23+), then storage permission. When every check
 * passes, the button opens FotoDepanActivity or SelfieActivity with KEY_TYPE_IN set, and stores
 * the same value through SharedPrefUtil. The btnAction field links the click handlers to
 * onRequestPermissionsResult, so a location or storage grant can resume the chosen action without
 * a second tap. The class also holds two network helpers that read the app's store page to compare
 * versions or look for a beta marker.
 */
package net.torvania.presensi.qrcode.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;

import es.dmoral.toasty.Toasty;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import net.torvania.presensi.qrcode.R;
import net.torvania.presensi.qrcode.selfie.SelfieActivity;
import net.torvania.presensi.qrcode.selfie.foroldandroid.FotoDepanActivity;
import net.torvania.presensi.qrcode.sharePreferences.SharedPrefUtil;
import net.torvania.presensi.qrcode.utils.SharedPrefManager;

import org.jsoup.Jsoup;

/**
 * The activity is the hub after login. Back navigation is disabled, so leaving goes through the
 * logout dialog. Navigation forward starts the photo screens with NEW_TASK and CLEAR_TOP.
 */
public class MasukKeluarActivity extends AppCompatActivity {

    /**
     * Request code matched in onRequestPermissionsResult. It must stay distinct from
     * STORAGE_PERMISSION_CODE and the literal 10 used for phone state, or two result branches
     * would run for one request.
     */
    private static final int LOCATION_PERMISSION_CODE = 44;
    private static final int STORAGE_PERMISSION_CODE = 77;
    /**
     * Empty until a button passes the SIM and connectivity checks, then "1" or "2".
     * onRequestPermissionsResult reads it to decide which type to resume after a storage grant.
     * While it is empty, a storage grant launches nothing.
     */
    String btnAction = "";
    boolean sekaliJalankanCode = false;
    /**
     * Static reference to the most recently created instance, assigned in onCreate. A static field
     * keeps the activity reachable after it is destroyed, until the next onCreate replaces it.
     */
    public static Activity mactivity;
    @BindView(R.id.toolbarText_presensi)
    Toolbar toolbarText_presensi;
    @BindView(R.id.text_title_presensi)
    TextView text_title_presensi;
    @BindView(R.id.btn_masuk_awal)
    Button btn_masuk_awal;
    @BindView(R.id.btn_keluar_awal)
    Button btn_keluar_awal;
    @BindView(R.id.txt_nama_user)
    TextView txt_nama_user;
    @BindView(R.id.txt_versi_app)
    TextView txt_versi_app;
    public static final String NAME_FILE_FOTO_SELFIE = "IMG_EPRENS.jpg";
    public static final String NAME_CAPTURE_QR_CODE = "Capture QR.jpg";
    /**
     * Name of the private SharedPreferences file that onCreate reads for the user name
     * (KEY_MPG_NAME) and LoginActivity.KEY_DEVICE_ID.
     */
    public static final String SHARED_PREFS_LOGIN = "sharedPrefsLogin";
    public static String KEY_GPS_LATITUDE = "KEY_GPS_LATITUDE";
    public static String KEY_GPS_LONGITUDE = "KEY_GPS_LONGITUDE";
    public static String KEY_MPG_NAME = "KEY_MPG_NAME";
    /**
     * Serves both as the Intent extra name and as the SharedPrefUtil key for the attendance type.
     * Both places always receive the same value, "1" or "2".
     */
    public static String KEY_TYPE_IN = "KEY_TYPE_IN";
    public static String KEY_LAC = "KEY_LAC";
    public static String KEY_CID = "KEY_CID";
    public static String KEY_MNC = "KEY_MNC";
    public static String KEY_MCC = "KEY_MCC";
    public static String KEY_BTS_NETWORK_LATITUDE = "KEY_BTS_NETWORK_LATITUDE";
    public static String KEY_BTS_NETWORK_LONGITUDE = "KEY_BTS_NETWORK_LONGITUDE";
    /**
     * The only display measurement kept past onCreate. The other values there are computed just
     * for logging.
     */
    int screenWidthDp;
    private Context mContext;
    SharedPrefManager sharedPrefManager;
    // API key for the Unwired Labs location service
    private static final String KEY_API_UNWIREDLABS = "YOUR_UNWIREDLABS_API_KEY";

    private static final String TAG = MasukKeluarActivity.class.getSimpleName();
    private static final int KEY_ADDRESS_UNWIREDLABS_SETTING = 1;
    /**
     * Built in onCreate as non-cancelable, so neither a touch outside nor back can close it.
     */
    private SimpleArcDialog simpleArcDialog;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    SharedPreferences sp;

    /**
     * Logs screen metrics and wires the views before any click can happen. The order matters:
     * setContentView, then ButterKnife.bind, then any access to bound fields. It also marks the
     * session as logged in and installs the two attendance click handlers plus the logout action.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This returns the screen dimension in dp.
        Configuration configuration = getResources().getConfiguration();
        // Configuration values are already in dp. The pixel values below are converted by hand for
        // comparison in the log.
        screenWidthDp = configuration.screenWidthDp;
        int densityDpi = configuration.densityDpi;
        int screenLayout = configuration.screenLayout;
        int screenHeightDp = configuration.screenHeightDp;
        int smallestScreenWidthDp = configuration.smallestScreenWidthDp;

        // This gives the screen width in pixels.
        int screenWidthPx = getWindowManager().getDefaultDisplay().getWidth();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        final DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        int pixelDpi = Resources.getSystem().getDisplayMetrics().densityDpi;

        // Converts pixels to dp with baseline density 160, using integer division that truncates.
        // Example: 1080 px at 480 dpi gives 1080*160/480 = 360 dp; at 420 dpi it gives 172800/420
        // = 411 (411.4 truncated).
        int widthDp = widthPixels * 160 / pixelDpi;
        int heightDp = heightPixels * 160 / pixelDpi;

        // Log output only. None of these locals is used after logging.
        Log.e(TAG, "DisplayMetrics : "
                + "width_px : " + widthPixels + "\nheight_px : " + heightPixels
                + "\npixeldpi : " + pixelDpi + "\nwidth_dp : " + widthDp + "\npixel : " + screenWidthPx + "\nheight_dp : " + heightDp);
        Log.e(TAG, "Configuration : "
                + "screenHeightDp : " + screenHeightDp
                + "\nscreenWidthDp : " + screenWidthDp
                + "\ndensity : " + densityDpi
                + "\nsmallestScreenWidthDp : " + smallestScreenWidthDp
                + "\nscreenLayout : " + screenLayout
        );

        // The layout must be set before ButterKnife.bind. Otherwise the bound fields stay null and
        // the toolbar call below fails.
        setContentView(R.layout.activity_masuk_keluar_beta);
        ButterKnife.bind(this);
        mactivity = MasukKeluarActivity.this;
        sp = getSharedPreferences(SHARED_PREFS_LOGIN, Context.MODE_PRIVATE);
        // Null when the login screen never stored a name. In that case the name view shows empty
        // text, and the greeting toast concatenates the word null.
        String masuk_nama = sp.getString(KEY_MPG_NAME, null);
        String ID_IMEI = sp.getString(LoginActivity.KEY_DEVICE_ID, null);
        Log.e(TAG, "IMEI or Device ID : " + ID_IMEI);
        Log.e(TAG, "sp_NAME : " + masuk_nama);
        mContext = MasukKeluarActivity.this;
        // The menu has to be inflated before getMenu().findItem can find the logout item. The
        // listener is attached to that item's action view, so the menu resource must give the
        // logout item an action view.
        toolbarText_presensi.inflateMenu(R.menu.menu_masuk_keluar);

        toolbarText_presensi.getMenu().findItem(R.id.logout).getActionView().setOnClickListener(v -> {
            alertLogOut(masuk_nama);
        });

        // A fresh random UUID on every launch, used only in the log below.
        String uniqueID = UUID.randomUUID().toString();
        String android_id = Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        try {
            // nameUUIDFromBytes builds a name-based UUID from the ANDROID_ID bytes. The same
            // ANDROID_ID therefore logs the same UUID on every launch, unlike the random one
            // above.
            Log.e(TAG, "UUID : " + UUID.nameUUIDFromBytes(android_id.getBytes("utf8")).toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "uniqueID = " + uniqueID + " android_id : " + android_id);

        sharedPrefManager = new SharedPrefManager(getApplicationContext());
        // Sets the "spSudahLogin" flag to true each time this screen is created, regardless of how
        // it was reached.
        sharedPrefManager.saveSPBoolean("spSudahLogin", true);

        simpleArcDialog = new SimpleArcDialog(this);
        ArcConfiguration arcConfiguration = new ArcConfiguration(this);
        arcConfiguration.setText("Mohon Tunggu ...");
        simpleArcDialog.setConfiguration(arcConfiguration);
        simpleArcDialog.setCanceledOnTouchOutside(false);
        simpleArcDialog.setCancelable(false);

        txt_nama_user.setText(masuk_nama);
        // This version literal is repeated as appVersionName in CheckUPdate. The two must be
        // changed together, or the update comparison uses a different version than the one shown.
        txt_versi_app.setText("1.1.3.6");

        // A tap on the name shows a centred custom toast using the name read from preferences.
        txt_nama_user.setOnClickListener(v -> {
            Toast toast = Toasty.custom(mContext, ("Hello " + masuk_nama),
                    getResources().getDrawable(R.drawable.ic_sentiment_very_satisfied_black_24dp),
                    getResources().getColor(R.color.green_btn_masuk), getResources().getColor(android.R.color.white), Toast.LENGTH_SHORT, true, true);
            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
        });
        // btnAction is set only after the phone-state, SIM and connectivity checks pass. A denied
        // phone-state request ends the chain with no pending action, so the user must tap again
        // after granting it.
        btn_masuk_awal.setOnClickListener(v -> {
            // ada phone state permission
            if (isPhoneStatedAllowed()) {
                if (isSimCardAvailable()) {
                    if (isConnected(getApplicationContext())) {
                        Log.e(TAG, "Connected");
                        btnAction = "1";
                        // The request is made only when both fine and coarse location are denied.
                        // Either one granted is enough to continue.
                        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            askPermission();
                        } else {
                            // On API 23+ the code also requires location to be enabled and picks
                            // the photo screen by device model. Below 23 it skips the
                            // location-enabled check and always uses FotoDepanActivity.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (isLocationEnabled(this)) {
                                    if (isStorageAllowed()) {
                                        // do action
                                        String myDeviceModel = Build.MODEL; //phone model
                                        // Matching uses substring containment, not equality. An
                                        // entry "A1" matches a model "XA10". An empty entry would
                                        // match every model, because contains("") is true.
                                        String[] excludeDevices = getResources().getStringArray(R.array.model_smartphone_exclude);
                                        boolean excluded = false;
                                        for (String excludeSmartphones : excludeDevices) {
                                            Log.e(TAG, "excludeSmartphones : " + excludeSmartphones);

                                            if (myDeviceModel.contains(excludeSmartphones)) {
                                                excluded = true;
                                                break;
                                            }
                                        }
                                        // Models on the exclude list take FotoDepanActivity; all
                                        // others take SelfieActivity. Both receive the same extra
                                        // and flags.
                                        if (excluded) {
                                            Intent mIntent = new Intent(mContext, FotoDepanActivity.class);
                                            Log.e(TAG, "FOTO DEPAN");
                                            mIntent.putExtra(KEY_TYPE_IN, "1");
                                            // CLEAR_TOP finishes any activities above an existing
                                            // instance of the target in the task. This screen is
                                            // not finished, so returning lands here again.
                                            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(mIntent);
                                            // The type is written after startActivity. The next
                                            // screen can read it either from the extra or from
                                            // SharedPrefUtil.
                                            SharedPrefUtil.saveString(KEY_TYPE_IN, "1");
                                        } else {
                                            Intent mIntent = new Intent(mContext, SelfieActivity.class);
                                            Log.e(TAG, "SELFIE");
                                            mIntent.putExtra(KEY_TYPE_IN, "1");
                                            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(mIntent);
                                            SharedPrefUtil.saveString(KEY_TYPE_IN, "1");
                                        }
                                    } else {
                                        requestPermissionAccessStorage();
                                    }
                                } else {
                                    // "Pengaturan" opens system location settings. Nothing resumes
                                    // on return, because onResume only calls super, so the user
                                    // must tap the button again.
                                    new androidx.appcompat.app.AlertDialog.Builder(this)
                                            .setMessage("Mohon Aktifkan Location Anda")
                                            .setNegativeButton("Tidak", null)
                                            .setPositiveButton("Pengaturan", (dialog, which) -> {
                                                MasukKeluarActivity.this.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                            })
                                            .show();
                                }
                            } else {
                                if (isStorageAllowed()) {
                                    // do action
                                    Intent mIntent = new Intent(mContext, FotoDepanActivity.class);
                                    mIntent.putExtra(KEY_TYPE_IN, "1");
                                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(mIntent);
                                    SharedPrefUtil.saveString(KEY_TYPE_IN, "1");
                                } else {
                                    requestPermissionAccessStorage();
                                }
                            }
                        }
                    } else {
                        Log.e(TAG, "No Internet");
                        // Reached when isConnected finds no active Wi-Fi or mobile network.
                        // btnAction keeps its earlier value.
                        new androidx.appcompat.app.AlertDialog.Builder(this)
                                .setMessage("Tidak Ada Koneksi Internet, Mohon Pastikan Koneksi Internet Anda telah Aktif. Terima Kasih")
                                .setNegativeButton("Oke", null)
                                .show();
                    }
                } else {
                    //handle case where there is no sim card.
                    dialogAlertError(getResources().getString(R.string.alert_error_message_no_sim_card));
                }
            } else {
                // The result for request code 10 is only logged, so after granting the permission
                // the user must press the button again.
                requestPermission();
            }

        });
        // Same chain as the other button, recording type "2" instead of "1". It passes mContext,
        // which is this activity, to isConnected rather than the application context.
        btn_keluar_awal.setOnClickListener(v -> {
            // ada phone state permission
            if (isPhoneStatedAllowed()) {
                if (isSimCardAvailable()) {
                    if (isConnected(mContext)) {
                        Log.e(TAG, "Connected");
                        btnAction = "2";
                        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            askPermission();
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (isLocationEnabled(this)) {
                                    if (isStorageAllowed()) {
                                        // do action
                                        String myDeviceModel = Build.MODEL; //phone model
                                        String[] excludeDevices = getResources().getStringArray(R.array.model_smartphone_exclude);
                                        boolean excluded = false;
                                        for (String model : excludeDevices) {
                                            Log.e(TAG, "Data : " + model);
                                            if (myDeviceModel.contains(model)) {
                                                excluded = true;
                                                break;
                                            }
                                        }
                                        if (excluded) {
                                            Intent mIntent = new Intent(mContext, FotoDepanActivity.class);
                                            Log.e(TAG, "FOTO DEPAN");
                                            mIntent.putExtra(KEY_TYPE_IN, "2");
                                            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(mIntent);
                                            SharedPrefUtil.saveString(KEY_TYPE_IN, "2");

                                        } else {
                                            Intent mIntent = new Intent(mContext, SelfieActivity.class);
                                            Log.e(TAG, "SELFIE");
                                            mIntent.putExtra(KEY_TYPE_IN, "2");
                                            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(mIntent);
                                            SharedPrefUtil.saveString(KEY_TYPE_IN, "2");
                                        }
                                    } else {
                                        requestPermissionAccessStorage();
                                    }
                                } else {
                                    new androidx.appcompat.app.AlertDialog.Builder(this)
                                            .setMessage("Mohon Aktifkan Location Anda")
                                            .setNegativeButton("Tidak", null)
                                            .setPositiveButton("Pengaturan", (dialog, which) -> {
                                                MasukKeluarActivity.this.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                            })
                                            .show();
                                }
                            } else {
                                if (isStorageAllowed()) {
                                    // do action
                                    Intent mIntent = new Intent(mContext, FotoDepanActivity.class);
                                    mIntent.putExtra(KEY_TYPE_IN, "2");
                                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(mIntent);
                                    SharedPrefUtil.saveString(KEY_TYPE_IN, "2");
                                } else {
                                    requestPermissionAccessStorage();
                                }
                            }
                        }
                    } else {
                        Log.e(TAG, "No Internet");
                        new androidx.appcompat.app.AlertDialog.Builder(this)
                                .setMessage("Tidak Ada Koneksi Internet, Mohon Pastikan Koneksi Internet Anda telah Aktif. Terima Kasih")
                                .setNegativeButton("Oke", null)
                                .show();
                    }
                } else {
                    //handle case where there is no sim card.
                    dialogAlertError(getResources().getString(R.string.alert_error_message_no_sim_card));
                }
            } else {
                requestPermission();
            }

        });
    }

    /**
     * These lifecycle overrides only call super. They add no behaviour of their own.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The literal 10 must match the check in onRequestPermissionsResult.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 10);
    }

    /**
     * Shows a non-cancelable dialog from a custom layout. The only way to close it is the layout's
     * close button. Inflating against the content view supplies layout params without attaching
     * the view. The message goes through Html.fromHtml, so string resources may carry simple
     * markup.
     */
    private void dialogAlertError(String errorMessage) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_no_sim_card, viewGroup, false);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setView(view);

        android.app.AlertDialog alertDialog = builder.create();

        TextView mTextView = view.findViewById(R.id.text_no_sim_card);
        mTextView.setText(Html.fromHtml(errorMessage));

        view.findViewById(R.id.btn_sim_card_close).setOnClickListener(view1 -> {
            alertDialog.dismiss();
        });

        alertDialog.show();
    }

    /**
     * Returns false without READ_PHONE_STATE instead of querying. Only SIM_STATE_READY counts, so
     * an absent, PIN-locked or unknown SIM all return false.
     */
    public boolean isSimCardAvailable() {
        if (isPhoneStatedAllowed()) {
            TelephonyManager telephone_ = (TelephonyManager) getApplicationContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            return telephone_.getSimState() == TelephonyManager.SIM_STATE_READY;
        }
        return false;
    }

    private boolean isPhoneStatedAllowed() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Both read and write must be granted. One without the other counts as not allowed.
     */
    private boolean isStorageAllowed() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermissionAccessStorage() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                STORAGE_PERMISSION_CODE);
    }

    /**
     * Uses only the type of the active network. Wi-Fi or mobile gives true; no active network, a
     * null manager or any other type such as ethernet gives false. No request is made to confirm
     * the network actually reaches the internet.
     */
    public boolean isConnected(Context context) {
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo net = cm.getActiveNetworkInfo();
            if (net != null) {
                if (net.getType() == ConnectivityManager.TYPE_WIFI) {
                    result = true;
                } else if (net.getType() == ConnectivityManager.TYPE_MOBILE) {
                    result = true;
                }
            }
        }

        return result;
    }

    // Checks whether location services are enabled
    public static Boolean isLocationEnabled(Context context) {
        // From API 28 the code asks LocationManager directly. Earlier versions read the
        // LOCATION_MODE secure setting, which defaults to OFF if absent, so any mode other than
        // off (battery saving, sensors only, high accuracy) counts as enabled.
        if (android.os.Build.VERSION.SDK_INT >= 28) {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            return lm.isLocationEnabled();
        } else {
            int mode = Settings.Secure.getInt(context.getContentResolver(),
                    Settings.Secure.LOCATION_MODE,
                    Settings.Secure.LOCATION_MODE_OFF);
            return (mode != Settings.Secure.LOCATION_MODE_OFF);
        }
    }

    /**
     * Fine and coarse are requested together. The result returns with LOCATION_PERMISSION_CODE.
     */
    private void askPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                LOCATION_PERMISSION_CODE);
    }

    /**
     * Three independent blocks keyed by request code. A location grant chains into a storage
     * request. Android answers that request through this method again, even when storage is
     * already granted. The storage branch then resumes whichever action btnAction names.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == LOCATION_PERMISSION_CODE) {
            // Only the first result is checked. For the location request that is fine location, so
            // granting only coarse does not chain into the storage request.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestPermissionAccessStorage();
            }
        }

        if (requestCode == STORAGE_PERMISSION_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "Permission Storage is Granted");
                if (btnAction.equals("1")) {
                    // ada yang MASUK kerja
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (isLocationEnabled(this)) {
                            // isStorageAllowed re-checks both read and write, because
                            // grantResults[0] above covers only read. A partial grant requests
                            // storage again.
                            if (isStorageAllowed()) {
                                // The models the button sends to FotoDepanActivity go there from
                                // here too.
                                Intent mIntent = new Intent(mContext, isExcludedModel() ? FotoDepanActivity.class : SelfieActivity.class);
                                mIntent.putExtra(KEY_TYPE_IN, "1");
                                // FLAG_ACTIVITY_CLEAR_TASK clears the whole task, this screen
                                // included, before the selfie screen starts. The other launches here
                                // only add NEW_TASK and CLEAR_TOP.
                                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(mIntent);
                                SharedPrefUtil.saveString(KEY_TYPE_IN, "1");

                            } else {
                                requestPermissionAccessStorage();
                            }
                        } else {
                            new androidx.appcompat.app.AlertDialog.Builder(this)
                                    .setMessage("Mohon Aktifkan Location Anda")
                                    .setNegativeButton("Tidak", null)
                                    .setPositiveButton("Pengaturan", (dialog, which) -> {
                                        MasukKeluarActivity.this.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                    })
                                    .show();
                        }
                    } else {
                        // Below API 23 the resumed flow matches the button's: no location-enabled
                        // check, always FotoDepanActivity.
                        if (isStorageAllowed()) {
                            Intent mIntent = new Intent(mContext, FotoDepanActivity.class);
                            mIntent.putExtra(KEY_TYPE_IN, "1");
                            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(mIntent);
                            SharedPrefUtil.saveString(KEY_TYPE_IN, "1");
                        } else {
                            requestPermissionAccessStorage();
                        }
                    }
                } else if (btnAction.equals("2")) {
                    // ada yang PULANG kerja
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (isLocationEnabled(this)) {
                            if (isStorageAllowed()) {
                                Intent mIntent = new Intent(mContext, isExcludedModel() ? FotoDepanActivity.class : SelfieActivity.class);
                                mIntent.putExtra(KEY_TYPE_IN, "2");
                                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(mIntent);
                                SharedPrefUtil.saveString(KEY_TYPE_IN, "2");

                            } else {
                                requestPermissionAccessStorage();
                            }
                        } else {
                            new androidx.appcompat.app.AlertDialog.Builder(this)
                                    .setMessage("Mohon Aktifkan Location Anda")
                                    .setNegativeButton("Tidak", null)
                                    .setPositiveButton("Pengaturan", (dialog, which) -> {
                                        MasukKeluarActivity.this.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                    })
                                    .show();
                        }
                    } else {
                        if (isStorageAllowed()) {
                            Intent mIntent = new Intent(mContext, FotoDepanActivity.class);
                            mIntent.putExtra(KEY_TYPE_IN, "2");
                            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(mIntent);
                            SharedPrefUtil.saveString(KEY_TYPE_IN, "2");
                        } else {
                            requestPermissionAccessStorage();
                        }
                    }
                }
            }
        }

        // Only logs the grant. Nothing is resumed from a phone-state grant.
        if (requestCode == 10) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.e(TAG, "Ijin Akses Phone Diberikan. Terima Kasih");
            }
        }
    }

    /**
     * Whether Build.MODEL contains an entry of R.array.model_smartphone_exclude, as the buttons
     * check it.
     */
    private boolean isExcludedModel() {
        // Returns true on the first entry contained in Build.MODEL and false for an empty array.
        // The rule matches the buttons' loops, so both paths pick the same photo screen for a
        // given model.
        for (String exclude : getResources().getStringArray(R.array.model_smartphone_exclude)) {
            if (Build.MODEL.contains(exclude)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The dialog cannot be cancelled by touch or back; only "Tidak" or "Ya" closes it. "Ya" shows
     * the thank-you toast and then hands this activity to
     * ExitActivity.exitApplicationAndRemoveFromRecent.
     */
    private void alertLogOut(String namaUser) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Perhatian");
        builder.setMessage(getResources().getString(R.string.message_alert_logout))
                .setCancelable(false)
                .setNegativeButton("Tidak", (dialog, which) -> dialog.dismiss())
                .setPositiveButton("Ya", (dialog, which) -> {
                    Toast toast = Toasty.custom(mContext, ("Terima Kasih " + namaUser),
                            getResources().getDrawable(R.drawable.ic_sentiment_very_satisfied_black_24dp),
                            getResources().getColor(R.color.green_btn_masuk), getResources().getColor(android.R.color.white), Toast.LENGTH_SHORT, true, true);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();
                    ExitActivity.exitApplicationAndRemoveFromRecent(this);
                });
        androidx.appcompat.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Fetches the app's store page with Jsoup, with a 30-second timeout and fixed user agent and
     * referrer headers. It returns the own text of the first element matching the CSS selector. On
     * IOException the field stays null and null is returned.
     */
    public class VersionChecker extends AsyncTask<String, String, String> {

        private String newVersion;

        @Override
        protected String doInBackground(String... params) {
            try {
                newVersion = Jsoup.connect("https://play.google.com/store/apps/details?id=" + mContext.getPackageName())
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get()
                        .select("div.hAyfc:nth-child(4) > span:nth-child(2) > div:nth-child(1) > span:nth-child(1)")
                        .first()
                        .ownText();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return newVersion;
        }
    }

    private void CheckUPdate() {
        VersionChecker versionChecker = new VersionChecker();
        try {
            String mLatestVersionName = versionChecker.execute().get();
            String appVersionName = "1.1.3.6";
            Log.e(TAG, "mLatestVersionName : " + mLatestVersionName + " - appVersionName : " + appVersionName);
            String remove_dot_version_code = appVersionName.replace(".", "");
            String remove_dot_latest_version_name = mLatestVersionName.replace(".", "");
            int versionCodeInstalled = Integer.parseInt(remove_dot_version_code);
            int versionCodeOnPlaystore = Integer.parseInt(remove_dot_latest_version_name);

            Log.e(TAG, "versionCodeInstalled : " + versionCodeInstalled);
            Log.e(TAG, "versionCodeOnPlaystore : " + versionCodeOnPlaystore);
            if (versionCodeOnPlaystore > versionCodeInstalled) {
                android.app.AlertDialog.Builder alertBuilder = new android.app.AlertDialog.Builder(mContext);
                alertBuilder.setTitle("Update E-Prens");
                alertBuilder.setCancelable(false);

                alertBuilder.setMessage("Versi terbaru dari E-Prens Torvania telah tersedia di Google PlayStore. Mohon untuk bisa memperbaharui E-Prens Anda, agar Aplikasi dapat berjalan dengan lebih baik. Terima Kasih");

                alertBuilder.setPositiveButton("UPDATE NOW", (dialog, which) -> {
                    final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                    try {
                        // The market: URI opens the store app. If no app handles it,
                        // ActivityNotFoundException triggers the same page over https in whatever
                        // handles web links.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                });
                alertBuilder.setNegativeButton("NANTI", (dialog, which) -> {
                    dialog.dismiss();
                });
                alertBuilder.show();
            } else {
                Log.e(TAG, "Aplikasi E-Prens telah versi yang terbaru");
            }

            String[] arrayInstalledVersion = appVersionName.split("\\.");
            String[] arrayLatestVersion = mLatestVersionName.split("\\.");

        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the store page on the calling thread and scans at most 650000 characters for
     * whitespace followed by "(Beta)". It returns true only when that text is found. An
     * IOException while reading leaves the result false.
     */
    private boolean checkStatusBeta() {
        URL betaURL = null;
        String appPackageName = mContext.getPackageName(); // getPackageName() from Context or Activity object
        try {
            betaURL = new URL("https://play.google.com/store/apps/details?id=" + appPackageName);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) betaURL.openConnection();
        } catch (IOException e) {
            e.printStackTrace();
        }
        boolean IS_BETA = false;
        try {
            InputStream stream = new BufferedInputStream(connection.getInputStream());
            Scanner scanner = new Scanner(stream);

            if (scanner.findWithinHorizon("\\s\\(Beta\\)", 650000) != null) {
                IS_BETA = true;
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The connection is released in finally whether or not the scan succeeded.
            connection.disconnect();
        }

        return IS_BETA;
    }

    /**
     * The logout dialog is the way out of this screen.
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed(); jangan dijalankan.
        //  biar back button nya mati.
        //  kalo dijalankan jadi bisa back button nya.
    }
}
