package com.example.anizwel.poeticword;

import android.graphics.Typeface;
import android.support.v4.app.Fragment;

import com.example.anizwel.poeticword.Anizwel.CardOneF;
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

/** J1: the application and the launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() {
        Env.server();
    }

    @Test
    public void launcherOpensWithTheFeedUnderPoetic() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof Poetic);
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
            poetic.changeZiTi(poetic);
            assertSame(system, Typeface.SERIF);
            new ShareP(poetic).putBoolean("ziti", true);
            poetic.changeZiTi(poetic);
            assertNotSame(system, Typeface.SERIF);
        } finally {
            Field serif = Typeface.class.getDeclaredField("SERIF");
            serif.setAccessible(true);
            serif.set(null, system);
        }
    }
}
