/*
 * Robolectric checks of the plan list and of what a tap starts. With a PDF viewer installed, a tap
 * starts a content Uri the viewer can read; without one, it starts an intent aimed at
 * com.adobe.reader. Plans called directly through reflection start nothing for an empty or missing
 * plan name, or for a null context or Uri.
 */
package com.free.woodworking3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Same order as the list rows; StoreLinksTest reuses it to tap every plan.
     */
    static final String[] PLANS = {
            "Pdf51803.pdf", "Pdf51804.pdf", "Pdf51805.pdf", "Pdf51806.pdf",
            "Pdf51807.pdf", "Pdf51808.pdf", "Pdf51809.pdf", "Pdf51810.pdf",
            "Pdf51811.pdf", "Pdf51812.pdf", "Pdf51814.pdf", "Pdf51815.pdf",
            "Pdf51816.pdf", "Pdf51817.pdf", "Pdf51818.pdf", "Pdf51819.pdf"};

    /**
     * JUnit makes a new test object per test, so each test gets its own freshly set-up activity.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    @Before
    public void forgetFileProviderRoots() throws Exception {
        // Without this, content Uris would resolve against the files folder of whichever test ran
        // first.
        Start.forgetFileProviderRoots();
    }

    private Intent tap(int plan) {
        shadowOf(activity.getListView()).performItemClick(plan);
        // getNextStartedActivity consumes the intent it returns and gives null when the tap
        // started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void listsThePlansByTheirNames() {
        String[] shown = new String[activity.getListAdapter().getCount()];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = (String) activity.getListAdapter().getItem(i);
        }
        assertArrayEquals(PLANS, shown);
    }

    @Test
    public void viewerReadsEachPlanThroughItsUri() throws Exception {
        // Registering a VIEW handler for application/pdf is what puts each plan on the generic
        // viewer path.
        Start.install("org.example.pdfviewer", "application/pdf");
        for (int i = 0; i < PLANS.length; i++) {
            Intent intent = tap(i);
            assertEquals(PLANS[i], Intent.ACTION_VIEW, intent.getAction());
            assertEquals(Uri.parse("content://com.free.woodworking3/plans/" + PLANS[i]), intent.getData());
            assertEquals("application/pdf", intent.getType());
            // assertEquals on the whole flag word means read access is the only flag set.
            assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.getFlags());
            // No package, so the system, not the app, picks the viewer.
            assertNull(intent.getPackage());
            try (InputStream asset = activity.getAssets().open(PLANS[i])) {
                // Reading through the Uri must give back the asset byte for byte.
                assertArrayEquals(PLANS[i], asset.readAllBytes(), Start.read(intent));
            }
        }
    }

    @Test
    public void withoutViewerEachPlanGoesToAdobeReader() {
        // No handler is installed and checkActivities is left off, so the explicit intent is still
        // recorded for inspection.
        for (int i = 0; i < PLANS.length; i++) {
            Intent intent = tap(i);
            assertEquals(PLANS[i], "com.adobe.reader", intent.getPackage());
            assertEquals(Uri.parse("content://com.free.woodworking3/plans/" + PLANS[i]), intent.getData());
            assertEquals("application/pdf", intent.getType());
        }
    }

    /** A context like the activity's, but whose resources answer the given plan name. */
    private Context naming(final String name) {
        // Answers every string id with name, whatever resource is asked for.
        final Resources resources = new Resources(activity.getAssets(), null, null) {
            @Override
            public String getString(int id) {
                return name;
            }
        };
        final Context app = new ContextWrapper(activity.getApplicationContext()) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
        // Only getApplicationContext is rerouted; files, assets and everything else still come
        // from the activity.
        return new ContextWrapper(activity) {
            @Override
            public Context getApplicationContext() {
                return app;
            }
        };
    }

    @Test
    public void anEmptyNameOrAMissingAssetOpensNothing() throws Exception {
        Start.install("org.example.pdfviewer", "application/pdf");
        PrintStream err = System.err;
        // Standard error goes to a sink for the loop and is restored in finally, so later tests
        // keep their output.
        System.setErr(new PrintStream(OutputStream.nullOutputStream())); // the plans log the missing asset
        try {
            for (String name : new String[] {"", "Missing.pdf"}) {
                for (String plan : PLANS) {
                    // Stripping .pdf gives the class name, e.g. Pdf51803.pdf becomes
                    // com.free.woodworking3.Pdf51803.
                    Object planClass = Class.forName("com.free.woodworking3." + plan.replace(".pdf", ""))
                            .getConstructor().newInstance();
                    planClass.getClass().getMethod("runIntent", Context.class).invoke(planClass, naming(name));
                    assertNull(plan, shadowOf(activity).getNextStartedActivity());
                    assertNull(ShadowAlertDialog.getLatestAlertDialog());
                    assertFalse(new File(activity.getFilesDir(), "Missing.pdf").exists());
                    // The empty name runs first and must leave no file named after the plan, such
                    // as Pdf51803; the Missing.pdf run must leave one.
                    assertEquals(!name.isEmpty(), new File(activity.getFilesDir(), plan.replace(".pdf", "")).exists());
                }
            }
        } finally {
            System.setErr(err);
        }
    }

    @Test
    public void aNullContextOrUriOpensNothing() throws Exception {
        Uri uri = Uri.parse("content://com.free.woodworking3/plans/Pdf51803.pdf");
        for (String plan : PLANS) {
            Class<?> planClass = Class.forName("com.free.woodworking3." + plan.replace(".pdf", ""));
            Object planObject = planClass.getConstructor().newInstance();
            for (String open : new String[] {"openUsingGenericViewer", "openUsingAdobe"}) {
                Method method = planClass.getDeclaredMethod(open, Context.class, Uri.class);
                // Each method is called once with a null context and once with a null Uri, and
                // neither call may start anything.
                method.invoke(planObject, null, uri);
                method.invoke(planObject, activity, null);
                assertNull(plan + " " + open, shadowOf(activity).getNextStartedActivity());
            }
        }
    }
}
