/*
 * Holds photo data, a photo path and two Base64 images, in its own private SharedPreferences file
 * through a process-wide singleton. Each save method writes one key and commits it, and each
 * getter reads that key back or returns null. clear empties only this file and logs that it did.
 */
package net.torvania.presensi.qrcode.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SharedPrefManagerPhoto {

    /**
     * This file name differs from the one in SharedPrefManagerNew, so clearing either class leaves
     * the other's entries intact.
     */
    private static final String SP_XAPP = "spXEprensPhoto";

    public static final String PHOTO_USER_PATH = "PHOTO_USER_PATH";

    public static final String BASE_64_SELFIE = "BASE_64_SELFIE";

    public static final String BASE_64_CAPTURE_QR_CODE = "BASE_64_CAPTURE_QR_CODE";

    private static SharedPrefManagerPhoto mInstance;

    private Context mContext;

    private SharedPrefManagerPhoto(Context context) {
        mContext = context;
    }

    /**
     * Creates the instance on the first call only and keeps that call's Context; later context
     * arguments are ignored. It is synchronized so concurrent first calls build a single instance.
     */
    public static synchronized SharedPrefManagerPhoto getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SharedPrefManagerPhoto(context);
        }
        return mInstance;
    }

    /**
     * Each save commits synchronously. Passing null removes the key, so the matching getter then
     * returns null.
     */
    public void savePHOTO_USER_PATH(String photoUserPath) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PHOTO_USER_PATH, photoUserPath);
        editor.commit();
        editor.apply();
    }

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
     * apply() clears the in-memory values at once and writes to disk in the background.
     */
    public void clear() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_XAPP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();

       // Logs at error level, under the tag CLEAR SP PHOTO, each time the file is cleared.
       Log.e("CLEAR SP PHOTO", "CLEAR SPPHOTO");
    }
}
