/*
 * Static helpers that tell Amazon and Samsung devices apart by Build.MANUFACTURER, and open a
 * store link with a web fallback.
 */
package com.free.woodworking3;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

// Picks the app store that matches the device and opens a link in it.
final class StoreLinks {

    private StoreLinks() {
    }

    // True on an Amazon device.
    static boolean isAmazonDevice() {
        // Calling equalsIgnoreCase on the literal keeps a null manufacturer from throwing; it just
        // yields false.
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    // True on a Samsung device.
    static boolean isSamsungDevice() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    // The Samsung store's link to the given package.
    static String samsungStoreLink(String packageName) {
        return "samsungapps://ProductDetail/" + packageName;
    }

    // Opens the store app's link, or the web link when no app takes the first.
    static void open(Context context, String appLink, String webLink) {
        try {
            // If the web link also has no handler, the second startActivity's exception propagates
            // to the caller.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appLink)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webLink)));
        }
    }
}
