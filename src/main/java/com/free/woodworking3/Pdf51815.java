/*
 * Copies one bundled PDF asset, named by the string resource R.string.Pdf51815_pdf, into the app's
 * internal files directory and asks the system to show it. runIntent is the only entry point and
 * runs the steps in order: make sure a working folder exists, copy the asset out, turn the copy
 * into a content URI through FileProvider, then hand that URI to a viewer. If a query finds an
 * activity for a PDF view intent, the generic intent is used. If no activity is found, or starting
 * the generic intent fails, the code targets one fixed reader package; if that is missing too, it
 * offers a dialog that opens a store listing. The class keeps no fields, so every call repeats the
 * whole sequence.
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

//This class contains the open pdf logic.
public class Pdf51815 {

    /**
     * Closes a stream without failing on null, as the finally block needs. An IOException on close
     * is only logged, so the second stream is still closed.
     */
    private void close(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //make sure the folder exists and create it if it doesn't.
    private boolean createActivityFolder(Context context){

        // Returns true whether the folder was already there or mkdirs just made it. A false result
        // stops runIntent before any copy.
        boolean result=false;
        // The folder sits under getFilesDir() and is named after the class, for example
        // <filesDir>/Pdf51815.
        File activityFolder = new File(context.getFilesDir() + File.separator + "Pdf51815");
        if (activityFolder.exists()) result= true;
        else {
            result=activityFolder.mkdirs();
        }
        return result;
    }

    //the FileProvider needs a file to generate a URI.  Create the pdf file needed and copy the data from the asset file to the file just created.
    private boolean createProviderFile(Context context, String fileName, File providerFile) {

        //first off if the file already exists, delete it.
        if (providerFile.exists()) providerFile.delete();

        //now lets put the file in the location
        InputStream inputStream = null;
        OutputStream outputStream =null;
        // Copies in 1024-byte chunks. A 2500-byte asset is read as 1024, 1024 and 452 bytes; then
        // read returns -1 and the loop ends.
        byte[] b = new byte[1024];
        boolean result = false;

        try {

            // Throws IOException when no asset has this name. outputStream is then still null, and
            // the finally block skips it.
            inputStream = context.getAssets().open(fileName);
            outputStream = new FileOutputStream(providerFile);

            int data = -1;
            while ((data = inputStream.read(b)) > 0) outputStream.write(b, 0, data);
            // Reached only after every chunk was written without an exception. Otherwise result
            // stays false, and runIntent builds no URI.
            result=true;

        } catch (IOException ioe) {
            ioe.printStackTrace();
            result=false;
        }
        finally {
            // Runs on success and on failure alike, and closes input before output.
            close(inputStream);
            close(outputStream);
        }
        return result;
    }

    private Intent getBasePDFIntent(Uri uri) {
        Intent basePDFIntent = new Intent(Intent.ACTION_VIEW);
        basePDFIntent.setDataAndType(uri, "application/pdf");
        basePDFIntent.addCategory(Intent.CATEGORY_DEFAULT);
        return basePDFIntent;
    }

    private Intent getDataAndTypePDFIntent(Uri uri) {
        Intent dataAndTypePDFIntent = new Intent(Intent.ACTION_VIEW);
        dataAndTypePDFIntent.setDataAndType(uri, "application/pdf");
        // setFlags replaces any existing flags with the read grant. This lets the receiving app
        // open the content URI that FileProvider issued.
        dataAndTypePDFIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        dataAndTypePDFIntent.addCategory(Intent.CATEGORY_DEFAULT);
        return dataAndTypePDFIntent;
    }

    boolean isPDFReaderInstalled(Context ctx, Uri uri) {
        boolean result=false;
        if (ctx != null) {
            Intent basePDFIntent = getBasePDFIntent(uri);
            // MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, which are
            // the ones startActivity can resolve for this implicit intent.
            List<ResolveInfo> resolveInfo = ctx.getPackageManager().queryIntentActivities(basePDFIntent, PackageManager.MATCH_DEFAULT_ONLY);
            // Any non-empty match list counts as a reader being available. A null context yields
            // false.
            if (resolveInfo != null && !resolveInfo.isEmpty()) result=true;
        }
        return result;
    }

    void openUsingAdobe(final Context ctx, Uri uri) {

        if(ctx == null || uri == null)return;

        Intent adobeIntent = getBasePDFIntent(uri);
        // setPackage limits resolution to this one package, so startActivity throws
        // ActivityNotFoundException when it is not installed.
        adobeIntent.setPackage("com.adobe.reader");

        try {
            ctx.startActivity(adobeIntent);
        } catch (ActivityNotFoundException e) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setTitle("Adobe Reader").setIcon(android.R.drawable.ic_dialog_alert)
                        .setCancelable(true).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            // Runs later, when OK is tapped. The StoreLinks device checks pick the
                            // branch, and each branch passes two links to StoreLinks.open.
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                // pick the store that matches the device
                                if(StoreLinks.isAmazonDevice()) {
                                    StoreLinks.open(ctx, "amzn://apps/android?p=com.adobe.reader",
                                            "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
                                } else if(StoreLinks.isSamsungDevice()) {
                                    String samsungLink = StoreLinks.samsungStoreLink("com.adobe.reader");
                                    StoreLinks.open(ctx, samsungLink,
                                            "http://www.samsungapps.com/topApps/search.as?q=PDF");
                                } else {
                                    StoreLinks.open(ctx, "market://details?id=com.adobe.reader",
                                            "https://play.google.com/store/apps/details?id=com.adobe.reader");
                                }
                            }
                        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                builder.create().show();
            } catch (ActivityNotFoundException ae) {
                // Shown if building or showing the dialog throws ActivityNotFoundException.
                Toast.makeText(ctx, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
            }
        }
        uri.toString();
    }

    void openUsingGenericViewer(Context ctx, Uri uri) {
        if(ctx == null || uri == null)return;

        Intent genericViewIntent = getDataAndTypePDFIntent(uri);
        try {
            ctx.startActivity(genericViewIntent);
        }catch(ActivityNotFoundException e){

            // If no activity accepts the generic intent, falls back to the fixed-package attempt
            // and its store dialog.
            openUsingAdobe(ctx, uri);
        }
    }

    public void runIntent(Context context)  {
        //Before we get started, get the folder and see if it exists, if not, make it.
        String pdfFileName = context.getApplicationContext().getResources().getString(R.string.Pdf51815_pdf);
        // An empty resource string ends the call before any file is touched or any activity is
        // started.
        if (!pdfFileName.isEmpty()){
            if (createActivityFolder(context)){
                // The asset name also serves as the output file name inside getFilesDir().
                File providerFile = new File(context.getFilesDir(), pdfFileName);
                if(createProviderFile(context, pdfFileName, providerFile)) {

                    // Maps the file to a content URI under this authority. getUriForFile throws
                    // IllegalArgumentException if the file is not in a path the provider is
                    // configured to share.
                    Uri pdfName = FileProvider.getUriForFile(context, "com.free.woodworking3", providerFile);

                    // Because of this query, the generic viewer is tried only when at least one
                    // activity handles a PDF view intent.
                    if(isPDFReaderInstalled(context, pdfName)) {
                        openUsingGenericViewer(context, pdfName);
                    } else {
                        openUsingAdobe(context, pdfName);
                    }
                }
            }
        }
    }
}
