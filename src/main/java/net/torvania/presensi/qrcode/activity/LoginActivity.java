/*
 * Logs the user in, or skips straight on when the shared preferences already hold a session.
 * onCreate checks the stored login before it builds any view, so login() only ever runs on the
 * inflated form. login() reads NIP and handkey and sends them with the device id in one Retrofit
 * call. The callback either stores the identity and opens the Dashboard, or shows the server's or
 * the HTTP error in txtMessage.
 */
package net.torvania.presensi.qrcode.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import net.torvania.presensi.qrcode.R;
import net.torvania.presensi.qrcode.api.login.LoginApiService;
import net.torvania.presensi.qrcode.api.login.LoginClient;
import net.torvania.presensi.qrcode.model.response.ResponseLogin;
import net.torvania.presensi.qrcode.storage.SharedPrefManagerNew;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher: a logged-in user goes straight on to the Dashboard; otherwise NIP and handkey are
 * sent to "signin" with this phone's ANDROID_ID, and on status 1 the identity is saved (the name and
 * device id also in the "sharedPrefsLogin" file that MasukKeluarActivity reads).
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Key for the device id inside the "sharedPrefsLogin" file, stored beside
     * MasukKeluarActivity.KEY_MPG_NAME.
     */
    public static final String KEY_DEVICE_ID = "KEY_DEVICE_ID";

    SharedPrefManagerNew spMaster;
    EditText edtNip, edtHandkey;
    Button btnLogin;
    TextView txtMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        spMaster = SharedPrefManagerNew.getInstance(this);
        // Returning before setContentView leaves the view fields null, which is safe only because
        // nothing else reaches them on this path.
        if (spMaster.isLoggedIn()) {
            openDashboard();
            return;
        }
        setContentView(R.layout.activity_login);
        edtNip = findViewById(R.id.edtNip);
        edtHandkey = findViewById(R.id.edtHandkey);
        btnLogin = findViewById(R.id.btnLogin);
        txtMessage = findViewById(R.id.txtMessage);
        btnLogin.setOnClickListener(v -> login());
    }

    private void login() {
        String nip = edtNip.getText().toString().trim();
        String handkey = edtHandkey.getText().toString().trim();
        // ANDROID_ID is the per-device id the server receives with the credentials; it is stored
        // with them on success.
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // The button stays disabled while the request is in flight, so a second tap cannot send a
        // parallel login; both callbacks re-enable it.
        btnLogin.setEnabled(false);
        txtMessage.setText("Mohon Tunggu ...");
        // Retrofit's enqueue runs the call off the main thread and delivers onResponse and
        // onFailure back on the Android main thread, so the callbacks may touch views.
        LoginClient.getApiLoginClient().create(LoginApiService.class)
                .loginToTorvania("application/json", nip, handkey, deviceId)
                .enqueue(new Callback<ResponseLogin>() {
                    @Override
                    public void onResponse(Call<ResponseLogin> call, Response<ResponseLogin> response) {
                        btnLogin.setEnabled(true);
                        ResponseLogin body = response.body();
                        // Only status 1 counts as success; a missing "status" field leaves Gson's
                        // default 0 and is treated as a failure.
                        if (body != null && body.getStatus() == 1) {
                            spMaster.saveKEY_NIP(nip);
                            spMaster.saveKEY_HANDKEY(handkey);
                            spMaster.saveKEY_DEVICE_ID(deviceId);
                            spMaster.saveKEY_MPG_NAME(body.getData().getMgpName());
                            spMaster.saveKEY_MPG_CODE(body.getData().getMpgCode());
                            // apply() writes asynchronously, so the values are visible in memory
                            // at once even before they reach disk.
                            getSharedPreferences(MasukKeluarActivity.SHARED_PREFS_LOGIN, MODE_PRIVATE).edit()
                                    .putString(MasukKeluarActivity.KEY_MPG_NAME, body.getData().getMgpName())
                                    .putString(KEY_DEVICE_ID, deviceId)
                                    .apply();
                            openDashboard();
                        } else {
                            // A non-2xx reply has no parsed body, so only the HTTP code is shown,
                            // e.g. "Login gagal (500)".
                            txtMessage.setText(body != null ? body.getMessage() : "Login gagal (" + response.code() + ")");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseLogin> call, Throwable t) {
                        btnLogin.setEnabled(true);
                        txtMessage.setText("Tidak dapat terhubung ke server: " + t.getMessage());
                    }
                });
    }

    /**
     * finish() takes this screen off the back stack, so Back from the Dashboard does not return to
     * the login form.
     */
    private void openDashboard() {
        startActivity(new Intent(this, DashboardActivity.class));
        finish();
    }
}
