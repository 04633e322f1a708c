package net.torvania.presensi.qrcode.model.location.senddata;

/**
 * Body of LocationApiService's cell lookup.
 */
public class SendDataNetwork {
}
