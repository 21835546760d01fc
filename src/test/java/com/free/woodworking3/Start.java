/*
 * Drives one run of the app by hand under Robolectric. System properties choose which apps the
 * device has and which plan to tap. The run prints the list, the tap, any install prompt and the
 * started intent. Its static helpers install, forgetFileProviderRoots and read are shared with the
 * other tests. With checkActivities on, an intent that nothing resolves throws, so the store and
 * web fallbacks behave as on a device.
 */
package com.free.woodworking3;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.ListAdapter;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

/**
 * The host's part of a run, as Android would do it: starts MainActivity, sets the device's apps,
 * taps a plan and prints what the app did.
 * mvn -q test -Dtest=Start -Dplan=Pdf51807.pdf [-Ddevice=viewer|adobe|none] [-Dmanufacturer=..] [-Dtap=install|cancel]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** Installs an activity of the given package that takes VIEW with the given type or schemes. */
    static void install(String packageName, String type, String... schemes) throws Exception {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // Implicit VIEW intents carry CATEGORY_DEFAULT when started, so a filter without it would
        // never match them.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (type != null) {
            // A null type leaves a scheme-only filter, as for the store and browser, which matches
            // Uris sent without a MIME type.
            filter.addDataType(type);
        }
        for (String scheme : schemes) {
            filter.addDataScheme(scheme);
        }
        // The class name is only a label: org.example.pdfviewer gives org.example.pdfviewer.View.
        ComponentName component = new ComponentName(packageName, packageName + ".View");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /** FileProvider keeps the files folder of the first test that asked it; each test has its own. */
    static void forgetFileProviderRoots() throws Exception {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is private to FileProvider, so it is reached by reflection; the field is static,
        // hence get(null).
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** The bytes a viewer reads through the Uri that the app handed it. */
    static byte[] read(Intent intent) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The application's ContentResolver routes the content Uri to the app's own provider, the
        // way a real viewer would read it; try-with-resources closes the stream.
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(intent.getData())) {
            in.transferTo(out);
        }
        return out.toByteArray();
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String device = System.getProperty("device", "viewer");
        // Turned on before any app is installed or tapped, so an unresolved start throws
        // ActivityNotFoundException.
        shadowOf(app).checkActivities(true);
        if (device.equals("viewer")) {
            install("org.example.pdfviewer", "application/pdf");
        } else if (device.equals("adobe")) {
            install("com.adobe.reader", "application/pdf");
        } else {
            // Any device value other than viewer or adobe, such as none, lands here; the
            // manufacturer defaults to Google, which isAmazonDevice and isSamsungDevice both
            // reject.
            ShadowBuild.setManufacturer(System.getProperty("manufacturer", "Google"));
            install("org.example.store", null, "market", "amzn", "samsungapps");
            install("org.example.browser", null, "http", "https");
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListAdapter list = activity.getListAdapter();
        // -1 means no row matched; an unset -Dplan never matches because equals with null is
        // false.
        int plan = -1;
        for (int i = 0; i < list.getCount(); i++) {
            System.out.println("  " + list.getItem(i));
            if (list.getItem(i).equals(System.getProperty("plan"))) {
                plan = i;
            }
        }
        if (plan < 0) {
            System.out.println("no plan named " + System.getProperty("plan") + " (-Dplan)");
            return;
        }
        System.out.println("tap " + list.getItem(plan));
        shadowOf(activity.getListView()).performItemClick(plan);
        // Null when the tap showed no dialog.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        if (prompt != null) {
            System.out.println("prompt: " + shadowOf(prompt).getTitle());
            String tap = System.getProperty("tap", "");
            if (tap.equals("install") || tap.equals("cancel")) {
                System.out.println("tap " + tap);
                // install presses the positive button and cancel the negative; any other -Dtap
                // leaves the prompt open and unanswered.
                prompt.getButton(tap.equals("install") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
                // Idling the main looper lets the click's posted work, such as the dismissal, run
                // before isShowing is checked.
                shadowOf(Looper.getMainLooper()).idle();
                System.out.println(prompt.isShowing() ? "the prompt is still shown" : "the prompt closed");
            }
        }
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started == null) {
            System.out.println("no activity started");
            return;
        }
        // Reports which installed package would take the intent, or null when none would.
        ResolveInfo to = app.getPackageManager().resolveActivity(started, 0);
        System.out.println("started: action=" + started.getAction() + " data=" + started.getData()
                + " type=" + started.getType() + " flags=0x" + Integer.toHexString(started.getFlags())
                + " package=" + started.getPackage()
                + " to=" + (to == null ? null : to.activityInfo.packageName));
        // Only content Uris point at the app's provider; store and web links are not read.
        if ("content".equals(started.getData().getScheme())) {
            byte[] bytes = read(started);
            // ISO-8859-1 maps each byte to one char, so any binary content decodes without error
            // before the first line is taken.
            String first = new BufferedReader(new StringReader(new String(bytes, "ISO-8859-1"))).readLine();
            System.out.println("the viewer reads " + bytes.length + " bytes; first line: " + first);
        }
    }
}
