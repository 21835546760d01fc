/*
 * Copies one PDF asset, named by a string resource, into the app's private files directory and
 * asks another app to display it. runIntent drives the fixed order: check the name, ensure a
 * folder exists, copy the asset, wrap the copy in a FileProvider content URI, then pick a viewer.
 * When some activity answers a PDF view intent, the generic viewer is tried first; otherwise, or
 * if that launch fails, Adobe Reader is targeted, and if it is absent a dialog offers its store
 * page. No fields are kept, so each call repeats the whole sequence.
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

public class Pdf51805 {

	/**
	 * A null stream, left behind when an open failed, is skipped, and a close failure is only
	 * printed, so a finally block can close both streams in turn.
	 */
	private void close(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (IOException e) {
			e.printStackTrace();
			// TODO: treat the exception
		}
	}

	/**
	 * Returns true if the directory already exists or mkdirs creates it, and false only if
	 * creation fails; runIntent uses this purely as a gate, while the copy is written to
	 * getFilesDir() itself.
	 */
	private boolean createActivityFolder(Context context) {
		File vActivityFolderFile = new File(context.getFilesDir() + File.separator + "Pdf51805");
		if (!vActivityFolderFile.exists()) {
			if (vActivityFolderFile.mkdirs()) {
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

	// Copies the named asset into the target file, replacing any previous copy.
	private boolean createProviderFile(Context context, String p_fileName, File p_targetFile) {
		if (p_targetFile.exists()) {
			p_targetFile.delete();
		}
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			inputStream = context.getAssets().open(p_fileName);
			outputStream = new FileOutputStream(p_targetFile);
			byte[] buffer = new byte[1024];
			int n;
			// Copies in 1024-byte chunks until read returns -1 or 0; for example, a 2500-byte
			// asset is written as 1024, 1024 and then 452 bytes.
			while ((n = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, n);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			// TODO: treat the exception
		} finally {
			close(inputStream);
			close(outputStream);
		}
		return false;
	}

	private Intent getBasePDFIntent(Uri p_uri) {
		Intent vIntent = new Intent(Intent.ACTION_VIEW);
		vIntent.setDataAndType(p_uri, "application/pdf");
		vIntent.addCategory(Intent.CATEGORY_DEFAULT);
		return vIntent;
	}

	/**
	 * Adds FLAG_GRANT_READ_URI_PERMISSION, which getBasePDFIntent lacks, so the receiving viewer
	 * may read the FileProvider content URI; setFlags replaces any earlier flags.
	 */
	private Intent getDataAndTypePDFIntent(Uri p_uri) {

		Intent vIntent = new Intent(Intent.ACTION_VIEW);
		vIntent.setDataAndType(p_uri, "application/pdf");
		vIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		vIntent.addCategory(Intent.CATEGORY_DEFAULT);
		return vIntent;
	}

	/**
	 * MATCH_DEFAULT_ONLY keeps only activities that declare CATEGORY_DEFAULT; a null context, a
	 * null list or an empty list all give false.
	 */
	boolean isPDFReaderInstalled(Context context, Uri uri) {
		boolean result = false;
		if (context != null) {
			Intent pdfIntent = getBasePDFIntent(uri);
			List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(pdfIntent, PackageManager.MATCH_DEFAULT_ONLY);
			result = list != null && !list.isEmpty();
		}
		return result;
	}

	void openUsingAdobe(final Context context, Uri uri) {
		if (context == null || uri == null) {
			return;
		}
		Intent vIntent = getBasePDFIntent(uri);
		// With the intent bound to one package, startActivity throws ActivityNotFoundException
		// when that package is missing, which leads to the store dialog.
		vIntent.setPackage("com.adobe.reader");

		try {
			context.startActivity(vIntent);
		} catch (ActivityNotFoundException e) {
			// Adobe Reader is missing: offer to get it from the matching app store.
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("Adobe Reader")
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setCancelable(true)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							public final void onClick(DialogInterface pvDialog,int pvI) {
								if (StoreLinks.isAmazonDevice()) {
									StoreLinks.open(context, "amzn://apps/android?p=com.adobe.reader", "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
								} else if (StoreLinks.isSamsungDevice()) {
									String samsungLink = StoreLinks.samsungStoreLink("com.adobe.reader");
									StoreLinks.open(context, samsungLink, "http://www.samsungapps.com/topApps/search.as?q=PDF");
								} else {
									StoreLinks.open(context, "market://details?id=com.adobe.reader", "https://play.google.com/store/apps/details?id=com.adobe.reader");
								}
							}
						}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
							public final void onClick(DialogInterface pvDialog,int pvI) {
								pvDialog.cancel();
							}
						});
				AlertDialog vDialog = builder.create();
				vDialog.show();
			} catch (ActivityNotFoundException pvE) {
				Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
			}
		}
		uri.toString();
	}

	void openUsingGenericViewer(final Context context, Uri uri) {
		if (context == null || uri == null) {
			return;
		}
		Intent vIntent = getDataAndTypePDFIntent(uri);

		try {
			context.startActivity(vIntent);
		} catch (ActivityNotFoundException e) {
			// If no activity accepts the granted intent, this falls back to the Adobe path, which
			// may end in the store dialog.
			openUsingAdobe(context, uri);
		}
	}

	public void runIntent(final Context p_context){
		// The application context serves only for resources and the files directory; the caller's
		// p_context goes to the helpers because showing an AlertDialog needs a context that can
		// display windows.
		Context context = p_context.getApplicationContext();
		String aFileName51805 = context.getResources().getString(R.string.Pdf51805_pdf);
		// Because && short-circuits, an empty name stops everything before the folder is created.
		if(!aFileName51805.isEmpty() && 
			createActivityFolder(p_context) == true){
			File aFile51805 = new File(context.getFilesDir(), aFileName51805);
			if(createProviderFile(p_context, aFileName51805, aFile51805) == true){
				// The authority must match a FileProvider declared by the app whose paths cover
				// getFilesDir(); otherwise getUriForFile throws IllegalArgumentException, which
				// nothing here catches.
				Uri aUri51805 = FileProvider.getUriForFile(p_context,"com.free.woodworking3",aFile51805);
				if(isPDFReaderInstalled(p_context, aUri51805) == true){
					openUsingGenericViewer(p_context, aUri51805);
				}else{
					openUsingAdobe(p_context, aUri51805);
				}
			}
		}		
	}	
}
