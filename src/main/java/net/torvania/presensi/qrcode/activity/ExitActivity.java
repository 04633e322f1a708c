package net.torvania.presensi.qrcode.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import net.torvania.presensi.qrcode.storage.SharedPrefManagerPhoto;

public class ExitActivity extends AppCompatActivity {

    SharedPrefManagerPhoto spPhoto;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        spPhoto = SharedPrefManagerPhoto.getInstance(ExitActivity.this);

        // finishAndRemoveTask exists only from API 21 on, so older devices fall back to a plain
        // finish().
        if (Build.VERSION.SDK_INT>=21) {
            finishAndRemoveTask();
        } else {
            finish();
        }
    }

    /**
     * Clears the stored photo data first, then starts this activity as the only task, so that
     * finishing it also drops the app from the recents list.
     */
    public static void exitApplicationAndRemoveFromRecent(Context context) {
        SharedPrefManagerPhoto pp = SharedPrefManagerPhoto.getInstance(context);
        pp.clear();
        Intent intent = new Intent(context,ExitActivity.class);
        intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK |
                        Intent.FLAG_ACTIVITY_NO_ANIMATION |
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }
}
