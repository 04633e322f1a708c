/*
 * Stores DataFingerModel records in a five-column SQLite table at schema version 2, through a
 * writable handle opened at construction and kept in a field. Rows are added and changed with
 * ContentValues and read back either as a full list, oldest first, or as cursors. They are removed
 * one at a time or all together by clearData. An upgrade drops and rebuilds the table.
 */
package net.torvania.presensi.qrcode.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;

import net.torvania.presensi.qrcode.model.finger_visite.DataFingerModel;

public class DBHelperFinger extends SQLiteOpenHelper {

    public static final String database_name = "finger_database";
    public static final String table_name = "finger";
    public static final String row_id = "_id";
    /**
     * These column strings differ from the constant names: code is stored in _id_trans, timestamp
     * in _nip, location in _handkey and date-time in _device_id, and SQL and ContentValues keys
     * use the strings.
     */
    public static final String row_code = "_id_trans";
    public static final String row_TimeStamp = "_nip";
    public static final String row_loc = "_handkey";
    public static final String row_dateTime = "_device_id";

    /**
     * Set while the object is built; opening runs onCreate or onUpgrade before this assignment.
     */
    private SQLiteDatabase db = getWritableDatabase();

    public DBHelperFinger(Context context)
    {
        super(context, database_name, null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE "+table_name+
                "("
                +row_id+" INTEGER PRIMARY KEY AUTOINCREMENT,"
                +row_code+" TEXT,"
                +row_TimeStamp+" TEXT,"
                +row_loc+" TEXT,"
                +row_dateTime+" TEXT"
                +")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        db.execSQL("DROP TABLE IF EXISTS "+table_name);
        onCreate(db);
    }

    public void insertData(ContentValues values)
    {
        db.insert(table_name, null, values);
    }

    public void deleteData(long id, Context context)
    {
        db.delete(table_name, row_id+"="+id, null);
    }

    public List<DataFingerModel> allDatafingerList(){

        List<DataFingerModel> list = new LinkedList<>();
        SQLiteDatabase db = this.getWritableDatabase();

        String selectQuery = "SELECT * FROM " + table_name +" ORDER BY "+row_id+" ASC ";
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                DataFingerModel bcr = new DataFingerModel();
                // Reads each column by name into the model; an empty table skips the loop and
                // gives an empty list.
                bcr.setId(cursor.getInt(cursor.getColumnIndex(DBHelperFinger.row_id)));
                bcr.setCode(cursor.getString(cursor.getColumnIndex(DBHelperFinger.row_code)));
                bcr.setTime_stamp(cursor.getString(cursor.getColumnIndex(DBHelperFinger.row_TimeStamp)));
                bcr.setLocation(cursor.getString(cursor.getColumnIndex(DBHelperFinger.row_loc)));
                bcr.setDate_time(cursor.getString(cursor.getColumnIndex(DBHelperFinger.row_dateTime)));
                list.add(bcr);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    public Cursor allData()
    {
        // Newest row first; the caller owns and must close the cursor.
        return db.rawQuery("SELECT * FROM " + table_name+" ORDER BY "+row_id+" DESC ", null);
    }

    public Cursor oneData(Long id)
    {
        return db.rawQuery("SELECT * FROM " + table_name+" WHERE "+row_id+"="+id, null);
    }

    public void clearData(){

        // A where clause of 1 matches every row. The field's handle is closed afterwards, so this
        // must be the last call made through this instance.
        db.delete(table_name,"1",null);
        db.close();
    }

    public void updateData(ContentValues values, long id){
        Log.e("UPDATE","updating");
        db.update(table_name, values, row_id+"="+id,null);
    }
}
