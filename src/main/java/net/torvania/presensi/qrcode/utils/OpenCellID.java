/*
 * Holds the identifiers of one cell tower (country code, network code, cell id and area code) and
 * looks up the tower's position through the RetrofitLocation client. The answer is kept as
 * latitude and longitude strings. Callers set the API key and the four identifiers, call
 * GetOpenCellID, and then check isError before they read the coordinates. The request runs as a
 * synchronous Retrofit execute, so the lookup has ended by the time the method returns.
 */
package net.torvania.presensi.qrcode.utils;

import android.util.Log;

import net.torvania.presensi.qrcode.api.location.RetrofitLocation;
import net.torvania.presensi.qrcode.model.location.ResponseLocation;

import retrofit2.Response;

/**
 * Looks up the position of a cell tower (mcc, mnc, cell id, lac) with OpenCellID's cell/get.
 * GetOpenCellID blocks: call it off the main thread.
 */
public class OpenCellID {
    private static final String TAG = "OpenCellID";
    private String apikey;
    private String mcc;
    private String mnc;
    private int cellid;
    private int lac;
    private String latitude;
    private String longitude;
    /**
     * Starts true, so isError reports a failure until a lookup has succeeded.
     */
    private boolean error = true;

    public void setApikey(String apikey) {
        this.apikey = apikey;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public void setMnc(String mnc) {
        this.mnc = mnc;
    }

    public void setCellid(int cellid) {
        this.cellid = cellid;
    }

    public void setLac(int lac) {
        this.lac = lac;
    }

    public String getMcc() {
        return mcc;
    }

    public String getMnc() {
        return mnc;
    }

    public int getCellid() {
        return cellid;
    }

    public int getLac() {
        return lac;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    /**
     * "latitude,longitude" of the last successful lookup.
     */
    public String getLocation() {
        // Plain concatenation: before any success both fields are null, and the result is
        // "null,null".
        return latitude + "," + longitude;
    }

    public boolean isError() {
        return error;
    }

    public void GetOpenCellID() {
        // Reset at the start of every call, so a failure after an earlier success still reports an
        // error, while the old coordinates stay readable.
        error = true;
        try {
            Response<ResponseLocation> response = RetrofitLocation.getInstance().getApi().getLocationBTS("application/json",
                    apikey, mcc, mnc, String.valueOf(cellid), String.valueOf(lac), "json").execute();
            ResponseLocation body = response.body();
            // Success needs an HTTP 2xx status, a parsed body and no error field in that body; in
            // every other case nothing is stored and error stays true.
            if (response.isSuccessful() && body != null && body.getError() == null) {
                latitude = String.valueOf(body.getLat());
                longitude = String.valueOf(body.getLon());
                error = false;
            }
        } catch (Exception e) {
            Log.e(TAG, "GetOpenCellID: " + e.getMessage());
        }
    }
}
