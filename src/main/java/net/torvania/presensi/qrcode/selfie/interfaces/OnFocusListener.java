/*
 * Callback with one method, onFocused, which takes no arguments and returns nothing.
 */
package net.torvania.presensi.qrcode.selfie.interfaces;

public interface OnFocusListener {

    public void onFocused();
}
