/*
 * Reads bundled assets as text, reports the device model and keeps one random id in the device
 * preference store.
 */
package com.dc.angry.utils.common;

import android.content.Context;
import android.os.Build;

import com.dc.angry.utils.sp.PreferManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class DeviceUtil {
    private DeviceUtil() {
    }

    /** The whole asset as UTF-8 text; throws when it cannot be read. */
    public static String readAssets(Context context, String path) throws IOException {
        // try-with-resources closes the asset stream even when reading fails.
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, and never 0 for a non-empty buffer, so the
            // loop ends only at the end.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /** An id made on first use and kept in the device store. */
    public static synchronized String getUUID() {
        String uuid = PreferManager.useDevice().get("uuid", "");
        if (uuid.isEmpty()) {
            // A random UUID, stored for every later call; it lasts as long as the app's stored
            // preferences do.
            uuid = UUID.randomUUID().toString();
            PreferManager.useDevice().set("uuid", uuid);
        }
        return uuid;
    }
}
