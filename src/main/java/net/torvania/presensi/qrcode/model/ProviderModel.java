package net.torvania.presensi.qrcode.model;

/**
 * The provider column of DBHelper_LocalAbs, read back from its JSON text.
 */
public class ProviderModel {
}
