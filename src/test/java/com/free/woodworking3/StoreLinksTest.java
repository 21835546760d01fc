/*
 * Robolectric checks of the install prompt. With no PDF handler installed, every plan asks to
 * install Adobe Reader. Pressing install opens a store link chosen by the device maker, or the
 * Play web page when only a browser is installed; cancel starts nothing.
 */
package com.free.woodworking3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

/** The install prompt that a plan shows on a device with no PDF viewer and no Adobe Reader. */
@RunWith(RobolectricTestRunner.class)
public class StoreLinksTest {

    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    @Before
    public void forgetFileProviderRoots() throws Exception {
        Start.forgetFileProviderRoots();
    }

    {
        // Instance initializers run in text order, so this runs after the activity is built but
        // before any tap, which is when startActivity's check on unresolved intents matters.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    /** Taps each plan, checks its prompt, presses the given button and checks the Uri it started. */
    private void tapEachPlan(int button, Uri expected) {
        for (int i = 0; i < MainActivityTest.PLANS.length; i++) {
            shadowOf(activity.getListView()).performItemClick(i);
            AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(MainActivityTest.PLANS[i], "Adobe Reader", shadowOf(prompt).getTitle());
            assertTrue(prompt.isShowing());
            prompt.getButton(button).performClick();
            // Lets the click's posted work finish, so the prompt is closed and any start is
            // recorded before the checks.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(prompt.isShowing());
            Intent started = shadowOf(activity).getNextStartedActivity();
            // null stands for nothing started, which is what cancel expects.
            assertEquals(MainActivityTest.PLANS[i], expected, started == null ? null : started.getData());
        }
    }

    @Test
    public void installOpensTheStoreOfTheDevicesMaker() throws Exception {
        // Only a browser is installed here, so the app's store link finds no handler and the https
        // Play page is opened instead.
        Start.install("org.example.browser", null, "http", "https");
        tapEachPlan(AlertDialog.BUTTON_POSITIVE,
                Uri.parse("https://play.google.com/store/apps/details?id=com.adobe.reader"));
        Start.install("org.example.store", null, "market", "amzn", "samsungapps");
        String[][] makers = {
                {"Google", "market://details?id=com.adobe.reader"},
                {"Amazon", "amzn://apps/android?p=com.adobe.reader"},
                {"samsung", "samsungapps://ProductDetail/com.adobe.reader"}};
        for (String[] maker : makers) {
            // The manufacturer is matched without regard to case, so lowercase samsung still picks
            // the Samsung link, while Google gets the market link.
            ShadowBuild.setManufacturer(maker[0]);
            tapEachPlan(AlertDialog.BUTTON_POSITIVE, Uri.parse(maker[1]));
        }
    }

    @Test
    public void cancelClosesThePrompt() {
        tapEachPlan(AlertDialog.BUTTON_NEGATIVE, null);
    }
}
