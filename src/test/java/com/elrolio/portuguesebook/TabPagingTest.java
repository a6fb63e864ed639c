package com.elrolio.portuguesebook;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabPagingTest {

    @Test
    public void explore() {
        Net.startServer();
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.recyclerview_id);
        Net.waitFor(() -> list.getAdapter().getItemCount() > 0);
        for (int k = 0; k < 20; k++) { Net.waitFor(() -> true); try { Thread.sleep(100);} catch (Exception e) {} }
        System.out.println("count " + list.getAdapter().getItemCount() + " h=" + list.getHeight() + " children=" + list.getChildCount() + " loadmore=" + Tab1.loadmore);
        RecyclerView l3 = home.findViewById(R.id.recyclerview_id3);
        System.out.println("count3 " + l3.getAdapter().getItemCount() + " h=" + l3.getHeight() + " children=" + l3.getChildCount() + " loadmore=" + Tab3.loadmore);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        for (int k = 0; k < 20; k++) { Net.waitFor(() -> true); try { Thread.sleep(100);} catch (Exception e) {} }
        System.out.println("count " + list.getAdapter().getItemCount() + " h=" + list.getHeight() + " children=" + list.getChildCount() + " loadmore=" + Tab1.loadmore);
    }
}
