/*
 * Copies a PDF bundled in the assets into internal storage and asks the system to show it.
 * runIntent takes the asset name from a string resource and makes sure a "Pdf51807" folder exists
 * under the files directory. It then copies the asset to a same-named file in the files directory
 * itself and wraps that file in a FileProvider content URI. The PDF goes to any installed PDF
 * viewer first, then to Adobe Reader, then to an install dialog.
 */
package com.free.woodworking3;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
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

public class Pdf51807 {
    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        // T is inferred as RuntimeException at the call, so checked exceptions pass without a
        // throws clause; writing "throw rethrow(th)" tells the compiler the branch ends, so bool
        // needs no value there.
        throw (T) th;
    }

    /**
     * Ignores null so streams that were never opened can be passed, and only prints a close
     * failure, so it never changes the copy result.
     */
    private void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean createActivityFolder(Context context) {
        File file = new File(context.getFilesDir() + File.separator + "Pdf51807");
        // True if the folder existed or was created; it only gates runIntent, as the copied PDF is
        // written directly in the files directory.
        return file.exists() || file.mkdirs();
    }

    // Copies the named asset into the given file, replacing any existing one.
    private boolean createProviderFile(Context context, String assetName, File fileString) {
        boolean bool;
        if (fileString.exists()) {
            fileString.delete();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(assetName);
            out = new FileOutputStream(fileString);
            byte[] buffer = new byte[1024];
            while (true) {
                int read = in.read(buffer);
                // read returns -1 at the end; a 2,500-byte asset gives reads of 1024, 1024 and
                // 452, then -1, so three writes.
                if (read <= 0) {
                    break;
                }
                out.write(buffer, 0, read);
            }
            bool = true;
            close(in);
            close(out);
        } catch (IOException e) {
            // A missing asset lands here with both streams still null; close skips them and the
            // method returns false.
            e.printStackTrace();
            bool = false;
            close(in);
            close(out);
        } catch (Throwable th) {
            close(in);
            close(out);
            // Non-IO throwables still close both streams, then propagate unchanged rather than
            // becoming a false result.
            throw rethrow(th);
        }
        return bool;
    }

    private Intent getBasePDFIntent(Uri path) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(path, "application/pdf");
        intent.addCategory("android.intent.category.DEFAULT");
        return intent;
    }

    private Intent getDataAndTypePDFIntent(Uri path) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(path, "application/pdf");
        // The read grant lets the viewer read the content URI; setFlags
        // replaces earlier flags.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addCategory("android.intent.category.DEFAULT");
        return intent;
    }

    boolean isPDFReaderInstalled(Context context, Uri path) {
        boolean z = false;
        if (context != null) {
            Intent intent = getBasePDFIntent(path);
            // True when at least one activity matches; false for a
            // null context.
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // MATCH_DEFAULT_ONLY counts only activities with the DEFAULT category added by
            // getBasePDFIntent, the set an implicit startActivity can reach.
            if (!(list == null || list.isEmpty())) {
                z = true;
            }
        }
        return z;
    }

    // Opens the PDF in Adobe Reader, or offers to install it from the matching store.
    void openUsingAdobe(final Context context, Uri path) {
        if (context != null && path != null) {
            Intent intent = getBasePDFIntent(path);
            // Pinning the package makes startActivity throw ActivityNotFoundException when that
            // app is absent, which is what opens the install dialog.
            intent.setPackage("com.adobe.reader");
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Adobe Reader").setIcon(android.R.drawable.ic_dialog_alert).setCancelable(true)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialogInterface, int i) {
                            // The Amazon check wins over the Samsung check, and other devices get
                            // the Play Store pair; each StoreLinks.open call gets an app-store
                            // link, then a web link.
                            if (StoreLinks.isAmazonDevice()) {
                                StoreLinks.open(context, "amzn://apps/android?p=com.adobe.reader", "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
                            } else if (StoreLinks.isSamsungDevice()) {
                                StoreLinks.open(context, StoreLinks.samsungStoreLink("com.adobe.reader"), "http://www.samsungapps.com/topApps/search.as?q=PDF");
                            } else {
                                StoreLinks.open(context, "market://details?id=com.adobe.reader", "https://play.google.com/store/apps/details?id=com.adobe.reader");
                            }
                        }
                    }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                        }
                    });
                    builder.create().show();
                } catch (ActivityNotFoundException e2) {
                    Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
                }
            }
            path.toString();
        }
    }

    void openUsingGenericViewer(Context context, Uri path) {
        if (context != null && path != null) {
            Intent intent = getDataAndTypePDFIntent(path);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // Reached when no activity takes the granted intent; Adobe Reader or its install
                // dialog is the next step.
                openUsingAdobe(context, path);
            }
        }
    }

    public void runIntent(Context context) {
        Resources res = context.getApplicationContext().getResources();
        String fileName = res.getString(R.string.Pdf51807_pdf);
        // An empty name stops here before anything is written; the same name is both the asset
        // name and the output file name.
        if (!"".equals(fileName) && createActivityFolder(context)) {
            File fileExtern = new File(context.getFilesDir(), fileName);
            if (createProviderFile(context, fileName, fileExtern)) {
                // getUriForFile throws IllegalArgumentException unless a FileProvider with this
                // authority shares the files directory.
                Uri uri = FileProvider.getUriForFile(context, "com.free.woodworking3", fileExtern);
                if (isPDFReaderInstalled(context, uri)) {
                    openUsingGenericViewer(context, uri);
                } else {
                    openUsingAdobe(context, uri);
                }
            }
        }
    }
}
