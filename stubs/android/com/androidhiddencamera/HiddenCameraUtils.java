// Stand-in for com.androidhiddencamera.HiddenCameraUtils (AndroidHiddenCamera library); only the members the app calls.
package com.androidhiddencamera;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public final class HiddenCameraUtils {

    private HiddenCameraUtils() {
    }

    /**
     * Opens the system "Display over other apps" screen for this app.
     */
    public static void openDrawOverPermissionSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
