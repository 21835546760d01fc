/*
 * Copies one bundled PDF asset, named by a string resource, into app-private storage and opens it
 * through a FileProvider content URI. runIntent runs the steps in order: folder check, asset copy,
 * URI creation, then a package-manager query for any default PDF handler. With a handler, the
 * granting view intent is tried, and a launch failure falls back to one fixed reader package.
 * Without a handler, that package is tried directly, and if it is absent a dialog offers its store
 * page. Nothing is kept between calls.
 */
package com.free.woodworking3;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class Pdf51818 {
    /**
     * Launches the granting view intent; when no activity accepts it, retries through
     * openUsingAdobe with the same URI. A null context or URI returns without doing anything.
     */
    void openUsingGenericViewer(Context context, Uri uri) {
        if (context == null || uri == null) {
            return;
        }
        Intent intent = getDataAndTypePDFIntent(uri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            openUsingAdobe(context, uri);
        }
    }

    /**
     * Aims the base intent at one fixed reader package so only that app can answer. If it is
     * absent, startActivity throws ActivityNotFoundException and a cancelable dialog offers that
     * package's store page instead.
     */
    void openUsingAdobe(final Context context, Uri uri) {
        if (context == null || uri == null) {
            return;
        }
        Intent targetIntent = getBasePDFIntent(uri);
        targetIntent.setPackage("com.adobe.reader");
        try {
            context.startActivity(targetIntent);
        } catch (ActivityNotFoundException e) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Adobe Reader").setIcon(android.R.drawable.ic_dialog_alert).setCancelable(true)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    // Picks the link by the StoreLinks device checks; each branch passes an
                    // app-scheme URI first and a web URL second to StoreLinks.open.
                    @Override
                    public final void onClick(DialogInterface dialog, int id) {
                        // open the reader's page in the store this build targets
                        if (StoreLinks.isAmazonDevice()) {
                            StoreLinks.open(context, "amzn://apps/android?p=com.adobe.reader",
                                    "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
                        } else if (StoreLinks.isSamsungDevice()) {
                            String url = StoreLinks.samsungStoreLink("com.adobe.reader");
                            StoreLinks.open(context, url, "http://www.samsungapps.com/topApps/search.as?q=PDF");
                        } else {
                            StoreLinks.open(context, "market://details?id=com.adobe.reader",
                                    "https://play.google.com/store/apps/details?id=com.adobe.reader");
                        }
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                builder.create().show();
            } catch (ActivityNotFoundException ee) {
                // Reached only if building or showing the dialog throws ActivityNotFoundException;
                // the message comes from a string resource.
                Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
            }
        }

        uri.toString();
    }

    /**
     * True when at least one activity resolves the base view intent; a null context, or a null or
     * empty result list, gives false. MATCH_DEFAULT_ONLY keeps only activities that accept
     * CATEGORY_DEFAULT, matching how startActivity resolves implicit intents.
     */
    boolean isPDFReaderInstalled(Context context, Uri uri) {
        if (context != null) {
            Intent targetIntent = getBasePDFIntent(uri);

            List<ResolveInfo> list =
                    context.getPackageManager().queryIntentActivities(targetIntent,
                            PackageManager.MATCH_DEFAULT_ONLY);
            return list != null && !list.isEmpty();
        } else {
            return false;
        }
    }

    /**
     * Intent for the generic launch: setFlags replaces any flags with the read grant, so the
     * receiving app may open the content URI.
     */
    private Intent getDataAndTypePDFIntent(Uri uri) {
        Intent targetIntent = new Intent(Intent.ACTION_VIEW);
        targetIntent.setDataAndType(uri, "application/pdf");
        targetIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        targetIntent.addCategory(Intent.CATEGORY_DEFAULT);
        return targetIntent;
    }

    /**
     * Same action, type and category but no flags; used for the resolution query and the
     * package-targeted launch.
     */
    private Intent getBasePDFIntent(Uri uri) {
        Intent targetIntent = new Intent(Intent.ACTION_VIEW);
        targetIntent.setDataAndType(uri, "application/pdf");
        targetIntent.addCategory(Intent.CATEGORY_DEFAULT);
        return targetIntent;
    }

    /**
     * True if a directory named after the class already exists under getFilesDir() or mkdirs
     * creates it. runIntent stops when this is false, though the PDF copy itself goes straight
     * into getFilesDir().
     */
    private boolean createActivityFolder(Context context) {
        File savedMediaFolder = new File(context.getFilesDir() + File.separator +
                "Pdf51818");
        return savedMediaFolder.exists() || savedMediaFolder.mkdirs();
    }

    /**
     * Null is ignored and an IOException on close is printed and swallowed, so the finally block
     * in createProviderFile reaches both streams.
     */
    private void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
	
    // copy bundled asset file to a location that can be shared
    private boolean createProviderFile(Context context,
                                       String assetFileName,
                                       File providerFile) {
        // Removes any earlier copy so each run rewrites the file from the asset; the result of
        // delete is not checked.
        if (providerFile.exists()) {
            providerFile.delete();
        }
        InputStream from = null;
        OutputStream to = null;
        try {
            from = context.getAssets().open(assetFileName);
            to = new FileOutputStream(providerFile);
            // Copies in 1024-byte chunks until read returns -1 (or 0). Example: a 2500-byte asset
            // reads as 1024, 1024 and 452 bytes, three writes, then -1 ends the loop.
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = from.read(buffer)) > 0) {
                to.write(buffer, 0, bytesRead);
            }
            return true;
        } catch (IOException e) {
            // A missing asset or write error returns false, so runIntent stops before building a
            // URI; a partly written file may remain.
            e.printStackTrace();
            return false;
        } finally {
            close(from);
            close(to);
        }
    }
    // start a generic view intent, if that fails then try adobe for a
    // better PDF reader
    public void runIntent(final Context context) {
        // The asset name comes from this class's string resource; an empty value means there is
        // nothing to show and the method returns at once.
        String assetFileName = context.getApplicationContext().getResources().getString(R.string.Pdf51818_pdf);
        if ("".equals(assetFileName)) {
            return;
        } else {
            boolean isFolder = this.createActivityFolder(context);
            if (isFolder) {
                File providerFile = new File(context.getFilesDir(), assetFileName);
                boolean isFile = this.createProviderFile(context, assetFileName, providerFile);
                if (isFile) {
                    // The authority must match a FileProvider declared for the app, and the file
                    // must lie under one of its configured paths, or getUriForFile throws
                    // IllegalArgumentException.
                    Uri providerUri = FileProvider.getUriForFile(context, "com.free.woodworking3", providerFile);
                    boolean isReaderInstalled = this.isPDFReaderInstalled(context, providerUri);
                    // With a default PDF handler present the generic viewer is tried first;
                    // otherwise the method goes straight to the fixed reader package.
                    if (isReaderInstalled) {
                        this.openUsingGenericViewer(context, providerUri);
                    } else {
                        this.openUsingAdobe(context, providerUri);
                    }
                }
            }
        }
    }
}
