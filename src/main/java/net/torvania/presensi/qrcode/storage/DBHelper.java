/*
 * Keeps SendImageModel records in one SQLite table at schema version 2, with one text column per
 * model field plus an autoincrement id. A writable handle opened during construction is kept in a
 * field used by insert, update, delete and the cursor queries. sendImageModelList fetches the
 * handle anew and reads every row, oldest id first, into models. An upgrade drops and recreates
 * the table, so stored rows are lost.
 */
package net.torvania.presensi.qrcode.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedList;
import java.util.List;

import net.torvania.presensi.qrcode.model.SendImageModel;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * Table and column names; ContentValues passed to insertData and updateData must be keyed by
     * these same strings.
     */
    public static final String database_name = "db_sendImage";
    public static final String table_name = "tabel_bukti_image_presensi";
    public static final String row_id = "_id";
    public static final String row_id_trans = "_id_trans";
    public static final String row_nip = "_nip";
    public static final String row_handkey = "_handkey";
    public static final String row_device_id = "_device_id";
    public static final String row_versi_aplikasi_eprens = "_versi_aplikasi_eprens";
    public static final String row_provider = "_provider";
    public static final String row_gps_info = "_gps_info";
    public static final String row_mcc = "_mcc";
    public static final String row_mnc = "_mnc";
    public static final String row_cid = "_cid";
    public static final String row_lac = "_lac";
    public static final String row_user_lat = "_user_lat";
    public static final String row_user_longitude = "_user_longitude";
    public static final String row_base64QR = "_base64QR";
    public static final String row_base64Selfie = "_base64Selfie";
    public static final String row_status = "_status";
    public static final String row_jenisPresensi = "_jenisPresensi";
    public static final String row_datetime = "_datetime";

    /**
     * Assigned after the super constructor has set the name and version; opening here runs
     * onCreate or onUpgrade before the field holds a value.
     */
    private SQLiteDatabase db = getWritableDatabase();

    public DBHelper(Context context)
    {
        super(context, database_name, null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Every column except the id is TEXT; sendImageModelList reads columns by name, so their
        // order here does not matter to it.
        db.execSQL("CREATE TABLE "+table_name+
                "("
                +row_id+" INTEGER PRIMARY KEY AUTOINCREMENT,"
                +row_id_trans+" TEXT,"
                +row_nip+" TEXT,"
                +row_handkey+" TEXT,"
                +row_device_id+" TEXT,"
                +row_versi_aplikasi_eprens+" TEXT,"
                +row_provider+" TEXT,"
                +row_gps_info +" TEXT,"
                +row_mcc+" TEXT,"
                +row_mnc+" TEXT,"
                +row_cid+" TEXT,"
                +row_lac+" TEXT,"
                +row_user_lat+" TEXT,"
                +row_user_longitude+" TEXT,"
                +row_base64QR+" TEXT,"
                +row_base64Selfie+" TEXT,"
                +row_status+" TEXT,"
                +row_jenisPresensi +" TEXT,"
                +row_datetime +" TEXT"
                +")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Drops the table and all its rows whatever the old version was, then rebuilds the current
        // layout.
        db.execSQL("DROP TABLE IF EXISTS "+table_name);
        onCreate(db);
    }

    public void insertData(ContentValues values)
    {
        // Columns missing from values are stored as NULL, and AUTOINCREMENT assigns the id; the
        // row id or -1 returned by insert is discarded.
        db.insert(table_name, null, values);
    }

    public void deleteData(long id, Context context)
    {
        // Deletes by primary key; an id with no matching row deletes nothing.
        db.delete(table_name, row_id+"="+id, null);
    }

    public List<SendImageModel> sendImageModelList(){

        List<SendImageModel> list = new LinkedList<>();
        SQLiteDatabase db = this.getWritableDatabase();

        // ASC gives the oldest inserted row first, because AUTOINCREMENT ids only grow.
        String selectQuery = "SELECT * FROM " + table_name +" ORDER BY "+row_id+" ASC ";
        Cursor cursor = db.rawQuery(selectQuery, null);

        // moveToFirst is false for an empty table, so the loop is skipped and an empty list is
        // returned.
        if (cursor.moveToFirst()) {
            do {
                SendImageModel dataImageModel = new SendImageModel();

                // Each column index is looked up by name on every row; a NULL column gives a null
                // string in the model.
                dataImageModel.setId(cursor.getInt(cursor.getColumnIndex(DBHelper.row_id)));
                dataImageModel.setId_trans(cursor.getString(cursor.getColumnIndex(DBHelper.row_id_trans)));
                dataImageModel.setNip(cursor.getString(cursor.getColumnIndex(DBHelper.row_nip)));
                dataImageModel.setHandkey(cursor.getString(cursor.getColumnIndex(DBHelper.row_handkey)));
                dataImageModel.setDevice_id(cursor.getString(cursor.getColumnIndex(DBHelper.row_device_id)));
                dataImageModel.setVersi_aplikasi_eprens(cursor.getString(cursor.getColumnIndex(DBHelper.row_versi_aplikasi_eprens)));
                dataImageModel.setProvider(cursor.getString(cursor.getColumnIndex(DBHelper.row_provider)));
                dataImageModel.setGps_info(cursor.getString(cursor.getColumnIndex(DBHelper.row_gps_info)));
                dataImageModel.setMcc(cursor.getString(cursor.getColumnIndex(DBHelper.row_mcc)));
                dataImageModel.setMnc(cursor.getString(cursor.getColumnIndex(DBHelper.row_mnc)));
                dataImageModel.setCid(cursor.getString(cursor.getColumnIndex(DBHelper.row_cid)));
                dataImageModel.setLac(cursor.getString(cursor.getColumnIndex(DBHelper.row_lac)));
                dataImageModel.setUser_lat(cursor.getString(cursor.getColumnIndex(DBHelper.row_user_lat)));
                dataImageModel.setUser_longitude(cursor.getString(cursor.getColumnIndex(DBHelper.row_user_longitude)));
                dataImageModel.setBase64Selfie(cursor.getString(cursor.getColumnIndex(DBHelper.row_base64Selfie)));
                dataImageModel.setBase64QR(cursor.getString(cursor.getColumnIndex(DBHelper.row_base64QR)));
                dataImageModel.setStatus(cursor.getString(cursor.getColumnIndex(DBHelper.row_status)));
                dataImageModel.setJenisPresensi(cursor.getString(cursor.getColumnIndex(DBHelper.row_jenisPresensi)));
                dataImageModel.setDatetime(cursor.getString(cursor.getColumnIndex(DBHelper.row_datetime)));

                list.add(dataImageModel);
            } while (cursor.moveToNext());
        }
        // Closed once all rows are read; the returned list does not depend on the cursor.
        cursor.close();
        return list;
    }

    public Cursor allData()
    {

        // Newest row first; the caller owns the returned cursor and must close it.
        return db.rawQuery("SELECT * FROM " + table_name+" ORDER BY "+row_id+" DESC ", null);
    }

    public Cursor oneData(Long id)
    {
        // The cursor holds zero or one row, so the caller checks moveToFirst before reading and
        // then closes it.
        return db.rawQuery("SELECT * FROM " + table_name+" WHERE "+row_id+"="+id, null);
    }

    public void updateData(ContentValues values, long id)
    {
        // Only columns present in values change; the row's other columns keep their data.
        db.update(table_name, values, row_id+"="+id,null);
    }
}
