// Stands in for a device's package installer: records the app's signing certificate.
package com.fennolor.art.studio.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for a device's package installer: records a signing certificate for the app's package
 * in Robolectric's package manager, as installing a signed APK would. A test key, not the
 * original: the app's integrity check fails under it (see the README).
 */
public class Installer {

    public static void installSigningCertificate(Context context) throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
        info.signatures = new Signature[]{new Signature("test signing certificate".getBytes(StandardCharsets.UTF_8))};
        shadowOf(pm).installPackage(info);
    }
}
