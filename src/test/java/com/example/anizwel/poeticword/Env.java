package com.example.anizwel.poeticword;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowBitmapFactory;

import poeticserver.PoeticServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: one server stand-in on loopback for the whole run, emptied before each test, and a
 * wait that lets worker-thread replies reach the main looper.
 */
public final class Env {
    private static PoeticServer server;

    private Env() {
    }

    /**
     * Starts the server once, points the app's settings at it, and empties it. A missing picture
     * file then decodes to null, as on a device.
     */
    public static PoeticServer server() {
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        if (server == null) {
            server = PoeticServer.start(0);
            System.setProperty("poetic.server", server.url());
            System.setProperty("weibo.host", server.url().substring(0, server.url().length() - 1));
        }
        server.clear();
        return server;
    }

    /** Runs the main looper until ok holds, for up to ten seconds. */
    public static void waitFor(BooleanSupplier ok) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (ok.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not met in time");
    }
}
