/*
 * Robolectric tests of DBHelper_LocalAbs storage. A row inserted with latitude, longitude and
 * timestamp reads back unchanged. The same holds when the database file was first created at
 * version 1 with only the _id column. versionOne builds that older file with a throwaway
 * SQLiteOpenHelper before DBHelper_LocalAbs opens it.
 */
package net.torvania.presensi.qrcode.storage;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.torvania.presensi.qrcode.model.ListAbsensiStoreModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DBHelper_LocalAbs, which no screen opens: a stored row reads back as stored, also after an update from version 1. */
@RunWith(RobolectricTestRunner.class)
public class DBHelper_LocalAbsTest {

    /** The database file as version 1 of the app left it: the table (with its key alone) at version 1. */
    public static void versionOne(String database, String table) {
        // getWritableDatabase runs onCreate on the new file, and close releases it so
        // DBHelper_LocalAbs can open the same name afterwards. onUpgrade is empty because this
        // helper only opens version 1.
        new SQLiteOpenHelper(RuntimeEnvironment.getApplication(), database, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + table + "(_id INTEGER PRIMARY KEY AUTOINCREMENT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase().close();
    }

    /**
     * Values are stored and compared as strings, so "-6.2001" must come back with exactly that
     * text; get(0) assumes the new row is the first in the list.
     */
    private static ListAbsensiStoreModel storeAndReadBack() {
        DBHelper_LocalAbs helper = new DBHelper_LocalAbs(RuntimeEnvironment.getApplication());
        ContentValues cv = new ContentValues();
        cv.put(DBHelper_LocalAbs.row_gps_lat, "-6.2001");
        cv.put(DBHelper_LocalAbs.row_gps_long, "106.8166");
        cv.put(DBHelper_LocalAbs.row_timestamp, "2024-01-02 07:30:00");
        helper.insertData(cv);
        return helper.getSavedStoreList().get(0);
    }

    @Test
    public void storedRowReadsBackItsLatitudeLongitudeAndTimestamp() {
        ListAbsensiStoreModel row = storeAndReadBack();
        assertEquals("-6.2001", row.get_gps_lat());
        assertEquals("106.8166", row.get_gps_long());
        assertEquals("2024-01-02 07:30:00", row.get_row_timestamp());
    }

    @Test
    public void databaseLeftByVersionOneStillStoresRows() {
        versionOne(DBHelper_LocalAbs.database_name, DBHelper_LocalAbs.table_name);
        assertEquals("-6.2001", storeAndReadBack().get_gps_lat());
    }
}
