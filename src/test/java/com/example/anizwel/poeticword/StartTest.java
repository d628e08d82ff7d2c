/*
 * Robolectric tests of the Poetic application and the WMain launcher activity, each run after
 * Env.server() in setUp. The first test builds WMain and checks that a CardOneF fragment sits in
 * R.id.main. The second test calls changeZiTi before and after the "ziti" flag is stored through
 * ShareP, checking whether the static Typeface.SERIF field gets replaced. It then checks that feed
 * and drawer rows use the replaced face, and in a finally block restores the system face so later
 * tests in the same process are not affected.
 */
package com.example.anizwel.poeticword;

import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.example.anizwel.poeticword.Anizwel.CardOneF;
import com.example.anizwel.poeticword.Anizwel.FeedTest;
import com.example.anizwel.poeticword.Anizwel.WMain;
import com.example.anizwel.poeticword.Tool.ShareP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The application and the launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() {
        Env.server();
    }

    @Test
    public void launcherOpensWithTheFeedUnderPoetic() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof Poetic);
        // setup() takes the activity through create, start and resume, so the fragment is attached
        // before it is looked up.
        WMain wMain = Robolectric.buildActivity(WMain.class).setup().get();
        Fragment feed = wMain.getSupportFragmentManager().findFragmentById(R.id.main);
        assertTrue(feed instanceof CardOneF);
        assertTrue(feed.isAdded());
    }

    @Test
    public void zitiFlagPicksTheSerifFace() throws Exception {
        Typeface system = Typeface.SERIF;
        Poetic poetic = (Poetic) RuntimeEnvironment.getApplication();
        try {
            // With the "ziti" flag not yet stored, changeZiTi must leave SERIF as the system face.
            poetic.changeZiTi(poetic);
            assertSame(system, Typeface.SERIF);
            new ShareP(poetic).putBoolean("ziti", true);
            poetic.changeZiTi(poetic);
            // Once the flag is true, the same call must have put a different Typeface into the
            // static SERIF field.
            assertNotSame(system, Typeface.SERIF);

            // A post line in the feed and a drawer row are drawn with the swapped face.
            FeedTest.post("u1", "1", "春风", "text2", "text3", "no", "哈哈", "1,1,1,left,left,left");
            WMain wMain = Robolectric.buildActivity(WMain.class).setup().get();
            TextView line = FeedTest.visibleList(wMain, 1).getChildAt(0).findViewById(R.id.text1);
            assertSame(Typeface.SERIF, line.getTypeface());
            ListView menus = wMain.findViewById(R.id.menus);
            assertSame(Typeface.SERIF, ((TextView) menus.getChildAt(0).findViewById(R.id.menu_text)).getTypeface());
        } finally {
            // SERIF is a static final field, so reflection is the only way to put the system face
            // back; doing it in finally restores it even when an assertion fails.
            Field serif = Typeface.class.getDeclaredField("SERIF");
            serif.setAccessible(true);
            serif.set(null, system);
        }
    }
}
