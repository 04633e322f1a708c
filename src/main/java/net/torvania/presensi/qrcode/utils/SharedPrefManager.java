/*
 * Wraps the private preferences file spPresensi and writes booleans into it; apply() saves
 * asynchronously, so the call returns before the disk write.
 */
package net.torvania.presensi.qrcode.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefManager {
    private static final String SP_NAME = "spPresensi";
    private final SharedPreferences sp;

    public SharedPrefManager(Context context) {
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public void saveSPBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
