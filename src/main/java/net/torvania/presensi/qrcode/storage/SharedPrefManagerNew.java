/*
 * Persists the app's session and attendance values as key-value pairs in one private
 * SharedPreferences file, through a process-wide singleton. Each setter opens that file through
 * the stored Context, puts one value under a fixed key and commits it. The matching getter reads
 * the same key back, or returns a default when nothing was stored. A getter only sees what the
 * setter with the same key wrote, so each pair must agree on the key string and on the value type.
 * isLoggedIn derives login state from the stored MPG code, and clear empties the whole file, after
 * which every getter returns its default.
 */
package net.torvania.presensi.qrcode.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefManagerNew {

    /**
     * Name of the preferences file that every method here opens. SharedPrefManagerPhoto uses a
     * different file name, so a value written through one class is never visible through the
     * other, even where the key strings match.
     */
    private static final String SP_XAPP = "spXEprensApp";

    /**
     * These three photo keys have the same strings as in SharedPrefManagerPhoto, but because the
     * file name differs they address separate entries.
     */
    public static final String PHOTO_USER_PATH = "PHOTO_USER_PATH";

    public static final String BASE_64_SELFIE = "BASE_64_SELFIE";

    public static final String BASE_64_CAPTURE_QR_CODE = "BASE_64_CAPTURE_QR_CODE";

    /**
     * Each key below is written by one save method and read by its matching getter. The fields are
     * static but not final, so assigning one at runtime would move both reads and writes to the
     * new key from then on, and values saved earlier would stay under the old key.
     */
    public static String FIREBASE_KEY = "FIREBASE_KEY";

    public static String KEY_DEVICE_ID = "KEY_DEVICE_ID";

    public static String KEY_MPG_CODE = "KEY_MPG_CODE";

    public static String KEY_MPG_NAME = "KEY_MPG_NAME";

    public static String KEY_HANDKEY = "KEY_HANDKEY";

    public static String KEY_NIP = "KEY_NIP";

    public static String KEY_PROVIDER = "KEY_PROVIDER";

    public static String KEY_TYPE_IN = "KEY_TYPE_IN";

    public static String KEY_SECRET_KEY = "KEY_SECRET_KEY";

    public static String KEY_TGL_PRESENSI = "KEY_TGL_PRESENSI";

    public static String KEY_JAM_PRESENSI = "KEY_JAM_PRESENSI";

    public static String KEY_WAKTU_PRESENSI = "KEY_WAKTU_PRESENSI";

    public static String KEY_HARI = "KEY_HARI";

    public static String KEY_JAM = "KEY_JAM";

    public static String KEY_LOKASI = "KEY_LOKASI";

    public static String KEY_R_NO = "KEY_R_NO";

    public static String KEY_L_CODE = "KEY_L_CODE";

    public static String KEY_HASIL_PRESENSI = "KEY_HASIL_PRESENSI";

    public static String KEY_TIMESTAMP = "KEY_TIMESTAMP";

    public static String KEY_TIME_ABSEN = "KEY_TIME_ABSEN";

    public static String ID_TRANS = "ID_TRANS";

    public static String HASIL_SCAN_QR = "HASIL_SCAN_QR";

    /**
     * Single shared instance, created lazily by getInstance and kept for the life of the process.
     */
    private static SharedPrefManagerNew mInstance;

    /**
     * Context from the first getInstance call; every read and write opens the preferences file
     * through it.
     */
    private Context mContext;

    private SharedPrefManagerNew(Context context) {
        mContext = context;
    }

    /**
     * Returns the shared instance and creates it on the first call. It is synchronized so two
     * threads calling at once cannot each build one. The context argument is used only on that
     * first call; later calls ignore it and return the existing instance.
     */
    public static synchronized SharedPrefManagerNew getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SharedPrefManagerNew(context);
        }
        return mInstance;
    }

    /**
     * Every save method follows this pattern: open the file in MODE_PRIVATE, put one value through
     * a fresh editor, then commit. Passing null to putString removes the key, so after saving null
     * the matching getter returns its default, which is null here.
     */
    public void saveKEY_DEVICE_ID(String keyDeviceId) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_DEVICE_ID, keyDeviceId);
        // commit() blocks the calling thread until the value is written to disk.
        editor.commit();
        editor.apply();
    }

    /**
     * The MPG code is also the login marker. isLoggedIn returns true only while this key holds a
     * non-null value, so saving null here makes it return false.
     */
    public void saveKEY_MPG_CODE(String keyMpgCode) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_MPG_CODE, keyMpgCode);
        editor.commit();
        editor.apply();
    }

    public void saveKEY_MPG_NAME(String mpg_name) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_MPG_NAME, mpg_name);
        editor.commit();
        editor.apply();
    }

    public void saveKEY_NIP(String keyNip) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_NIP, keyNip);
        editor.commit();
        editor.apply();
    }

    public void saveID_TRANS(String id_trans) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(ID_TRANS, id_trans);
        editor.commit();
        editor.apply();
    }

    public void saveHASIL_SCAN_QR(String hasilQr) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(HASIL_SCAN_QR, hasilQr);
        editor.commit();
        editor.apply();
    }

    public void saveKEY_HANDKEY(String key_handkey) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_HANDKEY, key_handkey);
        editor.commit();
        editor.apply();
    }

    /**
     * Uses the literal key gps_location instead of a constant. getGps_location reads the same
     * literal, so both must change together.
     */
    public void saveGps_location(String keyLocation) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("gps_location", keyLocation);
        editor.commit();
        editor.apply();
    }

    /**
     * Returns null when no transaction id was saved, or after clear().
     */
    public String getID_TRANS() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        return sharedPreferences.getString(ID_TRANS, null);
    }

    /**
     * Provider and secret key are plain string pairs: getProvider and getSECRET_KEY return exactly
     * what was stored here, or null if nothing was.
     */
    public void savePROVIDER(String keyProvier) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_PROVIDER, keyProvier);
        editor.commit();
        editor.apply();
    }

    public void saveSECRET_KEY(String keySecre) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_SECRET_KEY, keySecre);
        editor.commit();
        editor.apply();
    }

    public String getSECRET_KEY() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_SECRET_KEY, null);
    }

    public String getProvider() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_PROVIDER, null);
    }

    public String getKEY_DEVICE_ID() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_DEVICE_ID, null);
    }

    public String getKEY_MPG_CODE() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_MPG_CODE, null);
    }

    public String getKEY_MPG_NAME() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_MPG_NAME, null);
    }

    public String getKEY_NIP() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_NIP, null);
    }

    public String getKEY_HANDKEY() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_HANDKEY, null);
    }

    /**
     * Default is null when no location was saved. The value is the raw string given to
     * saveGps_location; nothing here parses it.
     */
    public String getGps_location() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        return sharedPreferences.getString("gps_location", null);
    }


    public String getHASIL_SCAN_QR() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        return sharedPreferences.getString(HASIL_SCAN_QR, null);
    }


    /**
     * Login state is derived, not stored: this is true only when KEY_MPG_CODE holds a string. For
     * example, after saveKEY_MPG_CODE with a code it returns true, and after clear() or saving
     * null it returns false.
     */
    public boolean isLoggedIn() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_MPG_CODE, null) != null;
    }

    /**
     * Removes every key in this file, including the mode flags and limits, so each getter returns
     * its default: getJarakMax gives 500, getCameraScan gives belakang and isLoggedIn gives false.
     * apply() updates the in-memory values at once and writes to disk in the background. The file
     * of SharedPrefManagerPhoto is left untouched.
     */
    public void clear() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }

    public void saveKEY_TYPE_IN(String keyType) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_TYPE_IN, keyType);
        editor.commit();
        editor.apply();
    }

    /**
     * The photo path and Base64 images saved here go into this class's file, separate from the
     * same-named entries of SharedPrefManagerPhoto. A value saved through one class is not
     * returned by the other's getter.
     */
    public void savePHOTO_USER_PATH(String photoUserPath) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PHOTO_USER_PATH, photoUserPath);
        editor.commit();
        editor.apply();
    }

    /**
     * A Base64 image can be large, and commit() writes the whole preferences file synchronously,
     * so this call blocks its thread for the full write.
     */
    public void saveBASE_64_SELFIE(String base64Selfie) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(BASE_64_SELFIE, base64Selfie);
        editor.commit();
        editor.apply();
    }

    public void saveBASE_64_CAPTURE_QR_CODE(String base64CaptureQrCode) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(BASE_64_CAPTURE_QR_CODE, base64CaptureQrCode);
        editor.commit();
        editor.apply();
    }

    /**
     * Returns null until saveKEY_TYPE_IN has run, and again after clear().
     */
    public String getKEY_TYPE_IN() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_TYPE_IN, null);
    }

    public String getPHOTO_USER_PATH() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        return sharedPreferences.getString(PHOTO_USER_PATH, null);
    }

    public String getBASE_64_SELFIE() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        return sharedPreferences.getString(BASE_64_SELFIE, null);
    }

    public String getBASE_64_CAPTURE_QR_CODE() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        return sharedPreferences.getString(BASE_64_CAPTURE_QR_CODE, null);
    }

    /**
     * The attendance date, hour and time are kept as the caller's strings with no format check,
     * and the getters return them exactly as stored.
     */
    public void saveKEY_TGL_PRESENSI(String tanggal_presensi) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_TGL_PRESENSI, tanggal_presensi);
        editor.commit();
        editor.apply();
    }

    public void saveKEY_JAM_PRESENSI(String jam_presensi) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_JAM_PRESENSI, jam_presensi);
        editor.commit();
        editor.apply();
    }


    public void saveKEY_WAKTU_PRESENSI(String waktu_presensi) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_WAKTU_PRESENSI, waktu_presensi);
        editor.commit();
        editor.apply();
    }

    public void saveKEY_HARI(String keyHari) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_HARI, keyHari);
        editor.commit();
        editor.apply();
    }

    public void saveKEY_JAM(String keyJam) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_JAM, keyJam);
        editor.commit();
        editor.apply();
    }

    public void saveKEY_LOKASI(String keyLokasi) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_LOKASI, keyLokasi);
        editor.commit();
        editor.apply();
    }

    public void saveKEY_L_CODE(String key_L_code) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_L_CODE, key_L_code);
        editor.commit();
        editor.apply();
    }

    public void saveKEY_R_NO(String key_R_No) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_R_NO, key_R_No);
        editor.commit();
        editor.apply();
    }

    /**
     * The timestamp is stored as a String, not a long, so getKEY_TIMESTAMP returns text that has
     * to be parsed wherever a number is needed.
     */
    public void saveKEY_TIMESTAMP(String key_timestamp) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_TIMESTAMP, key_timestamp);
        editor.commit();
        editor.apply();
    }

    public void saveKEY_TIME_ABSEN(String key_time_absen) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_TIME_ABSEN, key_time_absen);
        editor.commit();
        editor.apply();
    }

    public void saveKEY_HASIL_PRESENSI(String key_hasil_presensi) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_HASIL_PRESENSI, key_hasil_presensi);
        editor.commit();
        editor.apply();
    }


    /**
     * Returns null until saveKEY_TGL_PRESENSI has run, and again after clear().
     */
    public String getKEY_TGL_PRESENSI() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_TGL_PRESENSI, null);
    }

    public String getKEY_JAM_PRESENSI() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_JAM_PRESENSI, null);
    }

    public String getKEY_WAKTU_PRESENSI() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_WAKTU_PRESENSI, null);
    }


    public String getKEY_HARI() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_HARI, null);
    }

    public String getKEY_JAM() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_JAM, null);
    }

    public String getKEY_LOKASI() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_LOKASI, null);
    }

    public String getKEY_R_NO() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_R_NO, null);
    }

    public String getKEY_L_CODE() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_L_CODE, null);
    }

    public String getKEY_TIMESTAMP() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_TIMESTAMP, null);
    }

    public String getKEY_TIME_ABSEN() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_TIME_ABSEN, null);
    }
    public String getKEY_HASIL_PRESENSI() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_HASIL_PRESENSI, null);
    }


    /**
     * Reads the value that saveFirebaseKey stored under FIREBASE_KEY, or null if none was saved.
     */
    public String getFIrebaseKEY() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        return sharedPreferences.getString(FIREBASE_KEY, null);
    }
    public void saveFirebaseKey(String keyFirebase) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(FIREBASE_KEY, keyFirebase);
        editor.commit();
        editor.apply();
    }

    /**
     * Mode flags are stored as strings, not booleans, and default to the text false when unset.
     * The result is text, so whatever string saveSelfieMode2 stored is returned as is.
     */
    public String getSelfieMode2(){
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        return sharedPreferences.getString("SELFIE_MODE", "false");
    }
    public String getScanQRMode2(){
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        return sharedPreferences.getString("ScanQR_MODE", "false");

    }

    /**
     * Defaults to belakang when no camera choice was saved. saveModeCameraScan writes this same
     * getCameraScan key.
     */
    public String getCameraScan(){
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        return sharedPreferences.getString("getCameraScan", "belakang");

    }

    /**
     * Writes the SELFIE_MODE key that getSelfieMode2 reads. Any string is accepted, including
     * values other than true or false.
     */
    public void saveSelfieMode2(String isScondModeSelfie) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("SELFIE_MODE", isScondModeSelfie);
        editor.commit();
        editor.apply();
    }
    public void saveModeCameraScan(String cameraScan) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("getCameraScan", cameraScan);
        editor.commit();
        editor.apply();
    }

    public void saveScanQRMode2(String isScondModeQR) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("ScanQR_MODE", isScondModeQR);
        editor.commit();
        editor.apply();
    }

    /**
     * Takes a boxed Boolean, so passing null throws NullPointerException when it is unboxed for
     * putBoolean.
     */
    public void setAllowNotUsingSelfie(Boolean isallowNotSelfie) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isAllowNotUsingSelfie", isallowNotSelfie);
        editor.commit();
        editor.apply();
    }

    /**
     * Returns false until setAllowNotUsingSelfie stores true, and again after clear().
     */
    public boolean isAllowNotUsingSelfie(){
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("isAllowNotUsingSelfie", false);
    }

    /**
     * Same unboxing rule as setAllowNotUsingSelfie: a null argument throws NullPointerException.
     */
    public void setAllowWFH(Boolean isAllowAbsenWFH) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isAllowWFH", isAllowAbsenWFH);
        editor.commit();
        editor.apply();
    }

    public boolean isAllowWFH(){
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("isAllowWFH", false);
    }

    /**
     * Stores under sAbsenWFH_VERIF, a key separate from isAllowWFH, so whether WFH is allowed and
     * whether this attendance is WFH are two independent flags.
     */
    public void setIsAbsenWFH(Boolean isAbsenWFHValue) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("sAbsenWFH_VERIF", isAbsenWFHValue);
        editor.commit();
        editor.apply();
    }

    public boolean isAbsenWFH(){
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("sAbsenWFH_VERIF", false);
    }

    /**
     * The default is the display string 0 Meter, not a number. setEstimasiJarak stores whatever
     * text it gets, so the result may or may not carry a unit.
     */
    public String getEstimasiJarak() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        return sharedPreferences.getString("estimasiJarak_absen", "0 Meter");

    }
    public void setEstimasiJarak(String estimasiJarak) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("estimasiJarak_absen", estimasiJarak);
        editor.commit();
        editor.apply();

    }

    /**
     * Questionnaire JSON is kept as raw text under Map_JsonKuisioner. Nothing here parses or
     * validates it, and null means none was saved.
     */
    public String getJsonKuisioner(){
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        return sharedPreferences.getString("Map_JsonKuisioner", null);
    }
    public void setJsonKuisioner(String json) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("Map_JsonKuisioner", json);
        editor.commit();
        editor.apply();

    }

    /**
     * Answers are kept under their own key, so saving answers never overwrites the questionnaire
     * itself.
     */
    public String getJsonKuisionerAnswer(){
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        return sharedPreferences.getString("Map_JsonKuisionerAnswer", null);
    }
    public void setJsonKuisionerAnswer(String jsonAnswer) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("Map_JsonKuisionerAnswer", jsonAnswer);
        editor.commit();
        editor.apply();

    }

    /**
     * Final answers use a third key, FinalMap_JsonKuisionerAnswer, independent of the working
     * answers above.
     */
    public String getFinalJsonKuisionerAnswer(){
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        return sharedPreferences.getString("FinalMap_JsonKuisionerAnswer", null);
    }
    public void setFinalJsonKuisionerAnswer(String jsonfinalAnswer) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("FinalMap_JsonKuisionerAnswer", jsonfinalAnswer);
        editor.commit();
        editor.apply();

    }

    /**
     * Maximum distance as an int, 500 when unset. Only setJarakMax writes this key, using putInt.
     * If a value of another type were stored under it, getInt would throw ClassCastException.
     */
    public int getJarakMax() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        return sharedPreferences.getInt("jarakmaksimal_validasi", 500);

    }
    public void setJarakMax(int jaraknMax) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("jarakmaksimal_validasi", jaraknMax);
        editor.commit();
        editor.apply();

    }

    /**
     * Returns the string 1 when the API value was never saved, so an unset value reads the same as
     * a saved 1.
     */
    public String getAllowselfieFromApi(){
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        return sharedPreferences.getString("ismusttoSelfe", "1");

    }
    public void setAllowselfieFromApi(String getFromApi) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("ismusttoSelfe", getFromApi);
        editor.commit();
        editor.apply();
    }

    /**
     * Returns the string 0 when nothing was saved.
     */
    public String getIsDokter() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        return sharedPreferences.getString("getIsDokter", "0");

    }
    public void setIsDokter(String isDokter) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("getIsDokter", isDokter);
        editor.commit();
        editor.apply();
    }

    /**
     * Returns null when no minimum version was saved, unlike the other string settings here, which
     * have a non-null default.
     */
    public String getMinVersion() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        return sharedPreferences.getString("getMinVersion", null);

    }
    public void setMinVersion(String minVersion) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("getMinVersion", minVersion);
        editor.commit();
        editor.apply();
    }



}
