/*
 * Opens the chat screen for one match, switches to its second page and checks the zooming header
 * of that page's list. Pulling down past the top grows the header by the drag distance, up to
 * twice its height, and lifting the finger puts it back. For a 300 px header, a drag of -150 gives
 * 450, a drag of -1500 is capped at 600, and ACTION_UP returns it to 300.
 */
package com.android.slidingmenu.parallaxlistview;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.slidingmenu.Chatactivity;

import net.provenlogic.crushmatic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.TestApp;

@RunWith(RobolectricTestRunner.class)
public class ParallaxScollListViewTest {

    @Test
    public void aboutPageHeaderGrowsUpToTheZoomRatioAndReturnsOnRelease() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Chatactivity.class)
                .putExtra("name", "Bob").putExtra("fbid", "1002").putExtra("flag", "1")
                .putExtra("imagePath", "http://127.0.0.1:8089/pictures/bob.png");
        Chatactivity chat = Robolectric.buildActivity(Chatactivity.class, intent).setup().get();
        ((ViewPager) chat.findViewById(R.id.pager)).setCurrentItem(1, false);
        // The page's views appear after the pager switch, so the test waits until the list is in
        // the hierarchy before looking it up.
        TestApp.waitFor(() -> chat.findViewById(R.id.layout_listview) != null);
        ParallaxScollListView list = (ParallaxScollListView) chat.findViewById(R.id.layout_listview);
        View header = list.findViewById(R.id.layout_header_image);
        // Adapter row 1 is the name row and shows the "name" extra.
        View nameRow = list.getAdapter().getView(1, null, list);
        assertEquals("Bob", ((TextView) nameRow).getText().toString());

        int height = header.getLayoutParams().height;
        list.overScrollBy(0, -height / 2, 0, 0, 0, 0, 0, 0, true);
        // Halving an odd height drops a pixel, hence the tolerance of 1.
        assertEquals(height * 3 / 2, header.getLayoutParams().height, 1);
        list.overScrollBy(0, -height * 5, 0, 0, 0, 0, 0, 0, true);
        // No tolerance here: the cap gives exactly twice the starting height.
        assertEquals(height * 2, header.getLayoutParams().height);
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(height, header.getLayoutParams().height);
    }
}
