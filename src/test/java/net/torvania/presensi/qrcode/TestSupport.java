package net.torvania.presensi.qrcode;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import net.torvania.presensi.qrcode.api.ServerSetting;
import net.torvania.presensi.qrcode.storage.SharedPrefManagerNew;
import net.torvania.presensi.qrcode.storage.SharedPrefManagerPhoto;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * What the tests share: the stand-in server (started once, the clients pointed at it), waiting for
 * network answers on the main looper, and fresh preference singletons for each test.
 */
public final class TestSupport {
    private static StandInServer server;

    private TestSupport() {
    }

    public static synchronized StandInServer server() {
        if (server == null) {
            server = StandInServer.start(0);
            System.setProperty(ServerSetting.APP, server.url());
            System.setProperty(ServerSetting.CELL, server.url());
        }
        return server;
    }

    /** Stops the stand-in server: the app meets a network failure until startServerAgain(). */
    public static synchronized void stopServer() {
        server().stop();
    }

    /** Starts the stand-in server again on the same port, its records fresh from the data files. */
    public static synchronized StandInServer startServerAgain() {
        server = StandInServer.start(java.net.URI.create(System.getProperty(ServerSetting.APP)).getPort());
        return server;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The preference singletons keep the first Context; each test gets its own application. */
    public static void resetPreferences() {
        try {
            for (Class<?> type : new Class<?>[]{SharedPrefManagerNew.class, SharedPrefManagerPhoto.class}) {
                java.lang.reflect.Field instance = type.getDeclaredField("mInstance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
