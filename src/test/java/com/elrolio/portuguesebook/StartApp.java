package com.elrolio.portuguesebook;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): the launcher opens SplashScreen with the stub server running; this follows it to
 * Main2Activity, waits for the tabs, saves target/start.png and prints the titles each tab shows.
 * Not a test of its own: run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        Net.startServer();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class,
                shadowOf(splash).getNextStartedActivity()).setup().visible().get();
        int[] tabs = {R.id.recyclerview_id, R.id.recyclerview_id2, R.id.recyclerview_id3};
        for (int i = 0; i < tabs.length; i++) {
            RecyclerView list = home.findViewById(tabs[i]);
            Net.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
            StringBuilder titles = new StringBuilder("Tab" + (i + 1) + ":");
            for (int c = 0; c < list.getChildCount(); c++) {
                TextView title = list.getChildAt(c).findViewById(R.id.textViewBook1);
                if (title != null) titles.append("\n  ").append(title.getText());
            }
            // Tab2's rows show covers only
            System.out.println(i == 1 ? titles + " " + list.getAdapter().getItemCount() + " covers" : titles);
        }
        Thread.sleep(1500); // covers load in Glide's threads
        Net.waitFor(() -> true);
        View screen = home.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png.getAbsolutePath());
    }
}
