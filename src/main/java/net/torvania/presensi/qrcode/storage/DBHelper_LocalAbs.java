/*
 * Saves records whose two structured parts, an AbsensiStoreModel and a ProviderModel, are kept as
 * JSON text beside plain latitude, longitude and timestamp columns. Writes use ContentValues on a
 * handle opened at construction. getSavedStoreList fetches its own handle, reads every row newest
 * first and rebuilds both objects with Gson. Malformed JSON in those columns makes Gson throw
 * while reading.
 */
package net.torvania.presensi.qrcode.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import net.torvania.presensi.qrcode.model.AbsensiStoreModel;
import net.torvania.presensi.qrcode.model.ListAbsensiStoreModel;
import net.torvania.presensi.qrcode.model.ProviderModel;

public class DBHelper_LocalAbs extends SQLiteOpenHelper {

    public static final String database_name = "db_localStorage";
    public static final String table_name = "tabel_local_store_absensi";
    public static final String row_id = "_id";
    /**
     * The model columns hold JSON text; latitude, longitude and timestamp are plain text read back
     * unchanged.
     */
    public static final String row_absensi_store_model = "_absensi_store_model";
    public static final String row_gps_lat = "_gps_lat";
    public static final String row_gps_long = "_gps_long";
    public static final String row_provider_model = "_provider_model";
    public static final String row_timestamp = "_row_timestamp";

    /**
     * Shared by insert, update and delete; getSavedStoreList fetches its own handle.
     */
    private SQLiteDatabase db = getWritableDatabase();

    public DBHelper_LocalAbs(Context context)
    {
        super(context, database_name, null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only for a new database, so any change to this column list needs a higher
        // version number to reach existing installs.
        db.execSQL("CREATE TABLE "+table_name+
                "("
                +row_id+" INTEGER PRIMARY KEY AUTOINCREMENT,"
                +row_absensi_store_model+" TEXT,"
                +row_gps_lat+" TEXT,"
                +row_gps_long+" TEXT,"
                +row_provider_model+" TEXT,"
                +row_timestamp+" TEXT"
                +")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Uses the passed database: the field is not yet assigned while the helper is opening
        db.execSQL("DROP TABLE IF EXISTS "+table_name);
        onCreate(db);
    }

    public void insertData(ContentValues values)
    {
        // The two model columns in values must hold JSON text for getSavedStoreList to parse them
        // back.
        db.insert(table_name, null, values);
    }

    public void deleteData(long id, Context context)
    {
        db.delete(table_name, row_id+"="+id, null);
    }

    public void updateData(ContentValues values, long id){
        db.update(table_name, values, row_id+"="+id,null);
    }

    public ArrayList<ListAbsensiStoreModel> getSavedStoreList(){

        ArrayList<ListAbsensiStoreModel> list_absensi_store_model = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();

        // DESC puts the newest saved record first, unlike the ascending lists of the other
        // helpers.
        String selectQuery = "SELECT * FROM " + table_name +" ORDER BY "+row_id+" DESC ";

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                ListAbsensiStoreModel bcr = new ListAbsensiStoreModel();

                bcr.set_id(cursor.getInt(cursor.getColumnIndex(row_id)));

                // The TypeToken gives Gson the AbsensiStoreModel type; a new Gson is made for each
                // row and reused for the provider below.
                Type type_store = new TypeToken<AbsensiStoreModel>(){}.getType();
                Gson gson = new Gson();
                AbsensiStoreModel absensiStoreModel = gson.fromJson(cursor.getString(cursor.getColumnIndex(row_absensi_store_model)),type_store);
                bcr.set_absensi_store_model(absensiStoreModel);

                bcr.set_gps_long(cursor.getString(cursor.getColumnIndex(row_gps_long)));
                bcr.set_gps_lat(cursor.getString(cursor.getColumnIndex(row_gps_lat)));

                Type type_provider = new TypeToken<ProviderModel>(){}.getType();
                // A row whose provider column is NULL yields a null ProviderModel; JSON with other
                // field names leaves the unmatched fields at their defaults.
                ProviderModel providerModel = gson.fromJson(cursor.getString(cursor.getColumnIndex(row_provider_model)),type_provider);
                bcr.set_provider_model(providerModel);

                bcr.set_row_timestamp(cursor.getString(cursor.getColumnIndex(row_timestamp)));
                list_absensi_store_model.add(bcr);
            } while (cursor.moveToNext());
        }
        // Closed after every row is read; the models are fully built, so the list outlives the
        // cursor.
        cursor.close();
        return list_absensi_store_model;
    }

}
