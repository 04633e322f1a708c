package net.torvania.presensi.qrcode.api;

import okhttp3.HttpUrl;

/**
 * Lets a run point the clients at another server: the system property named by APP (the app's own
 * web service) or CELL (OpenCellID), e.g. http://127.0.0.1:8080, replaces scheme, host and port of
 * a client's base URL. Unset, the base URL stays as written.
 */
public final class ServerSetting {
    public static final String APP = "presensi.server";
    public static final String CELL = "opencellid.server";

    private ServerSetting() {
    }

    public static String apply(String property, String baseUrl) {
        String server = System.getProperty(property);
        if (server == null || server.isEmpty()) {
            return baseUrl;
        }
        HttpUrl to = HttpUrl.get(server);
        return HttpUrl.get(baseUrl).newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build().toString();
    }
}
