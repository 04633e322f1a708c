/*
 * Holds one row's fields, an int id and four strings, with a getter and setter for each; no format
 * is checked on any string.
 */
package net.torvania.presensi.qrcode.model.finger_visite;

/**
 * One visit kept in finger_database until the server accepts it.
 */
public class DataFingerModel {
    private int id;
    private String code;
    private String time_stamp;
    private String location;
    private String date_time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTime_stamp() {
        return time_stamp;
    }

    public void setTime_stamp(String time_stamp) {
        this.time_stamp = time_stamp;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }
}
