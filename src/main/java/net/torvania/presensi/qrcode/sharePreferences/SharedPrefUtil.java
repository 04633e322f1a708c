package net.torvania.presensi.qrcode.sharePreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Values kept for the running app (its callers give no Context).
 */
public class SharedPrefUtil {
    private static final Map<String, String> VALUES = new HashMap<>();

    public static void saveString(String key, String value) {
        VALUES.put(key, value);
    }
}
