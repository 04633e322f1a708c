/*
 * Declares an empty class with no fields or methods of its own.
 */
package net.torvania.presensi.qrcode.model;

public class GPSInfoStoreModel {
}
