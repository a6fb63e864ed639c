/*
 * Tests the entry gates YapimAsamasi and KitapSozleri, which ask the stub server's control.php for
 * three flags and then decide what comes next. flags starts the server and sets open3, open5 and
 * open2 in StubServer.control, and the @After method sets them back to "1" after each test. next
 * waits for a gate to finish and returns the activity it started. The cases checked are: open3 "0"
 * shows the under-construction image, open5 and open2 "0" lead to the quotes screen, all "1" lead
 * home, and a finished first run goes home without waiting.
 */
package com.elrolio.portuguesebook;

import static android.content.Context.MODE_PRIVATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GateScreensTest {

    /** The screen a gate goes on to, once control.php has answered. */
    private static Intent next(Activity gate) {
        // A gate finishes once it has decided, so its started activity is read only after that.
        Net.waitFor(() -> gate.isFinishing());
        return shadowOf(gate).getNextStartedActivity();
    }

    /** control.php's open3, open5 and open2. */
    private static void flags(String open3, String open5, String open2) {
        Net.startServer();
        StubServer.control.put("open3", open3);
        StubServer.control.put("open5", open5);
        StubServer.control.put("open2", open2);
    }

    @After
    public void openAgain() {
        flags("1", "1", "1");
    }

    @Test
    public void underConstructionImageWhenOpen3IsZero() {
        // With open3 off, the gate stays on screen, swapping its progress bar for the image.
        flags("0", "1", "1");
        YapimAsamasi gate = Robolectric.buildActivity(YapimAsamasi.class).setup().get();
        Net.waitFor(() -> gate.findViewById(R.id.yapimImage).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, gate.findViewById(R.id.yapimProgress).getVisibility());
    }

    @Test
    public void open5ZeroLeadsToQuotesWithBackAndNext() {
        // With open3 on and open5 and open2 off, the gate goes to the quotes screen.
        flags("1", "0", "0");
        Intent quotes = next(Robolectric.buildActivity(YapimAsamasi.class).setup().get());
        assertEquals(KitapSozleri.class.getName(), quotes.getComponent().getClassName());

        KitapSozleri screen = Robolectric.buildActivity(KitapSozleri.class, quotes).setup().get();
        // The quote layout becomes visible only after the quotes have loaded.
        Net.waitFor(() -> screen.kitapsozleriLayout.getVisibility() == View.VISIBLE);
        TextView text = screen.findViewById(R.id.sozler);
        assertEquals(screen.sozArray[0], text.getText().toString());
        screen.findViewById(R.id.buttonIleri).performClick();
        assertEquals(screen.sozArray[1], text.getText().toString());
        screen.findViewById(R.id.buttonGeri).performClick();
        // The second back press tests the lower bound: the index stays at 0.
        screen.findViewById(R.id.buttonGeri).performClick(); // stays on the first
        assertEquals(screen.sozArray[0], text.getText().toString());
    }

    @Test
    public void openFlagsOrAFinishedFirstRunGoOnToHome() {
        flags("1", "1", "1");
        assertEquals(Main2Activity.class.getName(),
                next(Robolectric.buildActivity(YapimAsamasi.class).setup().get()).getComponent().getClassName());
        // KitapSozleri also forwards to home when the flags are open.
        assertEquals(Main2Activity.class.getName(),
                next(Robolectric.buildActivity(KitapSozleri.class).setup().get()).getComponent().getClassName());
        // commit writes synchronously, so the gate built next reads the finished flag.
        ApplicationProvider.getApplicationContext().getSharedPreferences("FirstPreference", MODE_PRIVATE)
                .edit().putBoolean("isFirstRuns", false).commit();
        // With isFirstRuns false, the gate must already be finishing when setup returns.
        Activity gate = Robolectric.buildActivity(YapimAsamasi.class).setup().get();
        assertTrue(gate.isFinishing()); // no control.php call
        assertEquals(Main2Activity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void statisticsOpens() {
        Istatistik screen = Robolectric.buildActivity(Istatistik.class).setup().get();
        ArrayList<View> title = new ArrayList<>();
        // Finds the title by its text anywhere in the window, and the first match must be on
        // screen.
        screen.getWindow().getDecorView().findViewsWithText(title, screen.getString(R.string.istatistik), View.FIND_VIEWS_WITH_TEXT);
        assertTrue(title.get(0).isShown());
    }
}
