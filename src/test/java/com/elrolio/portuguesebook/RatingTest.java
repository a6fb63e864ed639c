/*
 * Tests the rate-this-app prompt and the drawer's rate entry on the home screen. The first test
 * presets the RateThisApp preferences to an install over three days old with two launches. It
 * expects no dialog on the third launch and one on the fourth, then presses yes while the in-app
 * review service cannot be bound and expects the failure toast. After that, no later launch asks
 * again. The second test registers a handler for the web page, then also for the store URI, and
 * checks that the rate item opens the store when it resolves and the web page otherwise.
 */
package com.elrolio.portuguesebook;

import static android.content.Context.MODE_PRIVATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RatingTest {
    /**
     * The application context whose preferences, package manager and started-activity records the
     * tests set up and read.
     */
    private final Application app = ApplicationProvider.getApplicationContext();

    private Main2Activity launch() {
        return Robolectric.buildActivity(Main2Activity.class).setup().get();
    }

    @Test
    public void rateDialogAfterThreeDaysAndFourLaunchesAndYesStartsTheReviewFlow() {
        Net.startServer();
        // Setting isFirstRuns to false keeps the first-run path out of these launches.
        app.getSharedPreferences("FirstPreference", MODE_PRIVATE).edit().putBoolean("isFirstRuns", false).commit();
        app.getSharedPreferences("RateThisApp", MODE_PRIVATE).edit()
                .putLong("install_date", System.currentTimeMillis() - 3 * 86400000L - 60000).putInt("launch_times", 2).commit();
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog()); // third launch
        launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.rateTitle), shadowOf(dialog).getTitle().toString());

        // no Play Store here: its review service can't be bound, and the request fails with the code's toast
        shadowOf(app).declareActionUnbindable("com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The review request fails asynchronously, so the looper is idled until the failure toast
        // appears.
        Net.waitFor(() -> "In-App Request Failed".equals(ShadowToast.getTextOfLatestToast()));
        // reset clears the recorded dialog, so the null check below sees only what the next launch
        // shows.
        ShadowAlertDialog.reset();
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog()); // rated: never asked again
    }

    @Test
    public void drawerRateOpensTheStoreOrTheWebPageWithoutOne() {
        Net.startServer();
        app.getSharedPreferences("FirstPreference", MODE_PRIVATE).edit().putBoolean("isFirstRuns", false).commit();
        Main2Activity home = launch();
        String web = "https://play.google.com/store/apps/details?id=" + app.getPackageName();
        String store = "market://details?id=" + app.getPackageName();
        // checkActivities makes starting an intent fail when nothing resolves it, so only a URI
        // with a registered handler can be opened.
        shadowOf(app).checkActivities(true);
        handles(web);
        // Only the web URI resolves at this point, so the store intent cannot start and the web
        // page is opened instead.
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.puanver));
        assertEquals(web, shadowOf(home).getNextStartedActivity().getDataString());

        handles(store); // a device with the store
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.puanver));
        assertEquals(store, shadowOf(home).getNextStartedActivity().getDataString());
    }

    private void handles(String uri) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        // The package name is the URI's first five characters, which gives the two handlers
        // different packages.
        info.activityInfo.packageName = uri.substring(0, 5);
        info.activityInfo.name = "Viewer";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
    }
}
