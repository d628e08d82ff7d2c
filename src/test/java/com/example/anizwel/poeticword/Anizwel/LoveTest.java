/*
 * Drives the "my loves" page: it logs in, posts and loves through MineTest's direct server calls,
 * opens WMain and taps drawer row 3, then checks the rows Love_F lists and what the heart button
 * changes on the server. The same list is then shown inside Love_FS, hosted in a bare
 * FragmentActivity, and emptied by a refresh. The PoeticServer from Env.server() is kept because
 * refreshTwice locks on it to hold the server while the page runs. Picture saving and row
 * recycling reuse FeedTest's helpers.
 */
package com.example.anizwel.poeticword.Anizwel;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.anizwel.poeticword.Anizwel.WenZiBo.Love_F;
import com.example.anizwel.poeticword.Anizwel.WenZiBo.Love_FS;
import com.example.anizwel.poeticword.Env;
import com.example.anizwel.poeticword.R;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import poeticserver.PoeticServer;

import static com.example.anizwel.poeticword.Anizwel.MineTest.call;
import static com.example.anizwel.poeticword.Anizwel.MineTest.drawerList;
import static com.example.anizwel.poeticword.Anizwel.MineTest.logIn;
import static com.example.anizwel.poeticword.Anizwel.MineTest.post;
import static com.example.anizwel.poeticword.Anizwel.MineTest.refreshTwice;
import static com.example.anizwel.poeticword.Anizwel.MineTest.shownList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My loves from drawer row 3 (Love_F, LoveAdapter) and in Love_FS. */
@RunWith(RobolectricTestRunner.class)
public class LoveTest {
    private PoeticServer server;

    @Before
    public void setUp() {
        // Kept for refreshTwice, which synchronizes on this object.
        server = Env.server();
    }

    @Test
    public void drawerRowThreeListsLovesAndTheHeartUnlovesOne() throws Exception {
        logIn("u1");
        post("u2", "w2", "text1");
        post("u3", "w3", "text1");
        call("Love/Love", "uid", "u1", "ouid", "u2", "wid", "w2");
        call("Love/Love", "uid", "u1", "ouid", "u3", "wid", "w3");
        // u2 loving its own post belongs to u2's list; u1's page must still show exactly two rows.
        call("Love/Love", "uid", "u2", "ouid", "u2", "wid", "w2");
        WMain wMain = Robolectric.buildActivity(WMain.class).setup().get();
        ListView list = drawerList(wMain, 3, Love_F.class);
        // Rows come newest love first, so u3 w3, loved last, is row 0.
        Env.waitFor(() -> list.getChildCount() == 2);
        View row = list.getChildAt(0);
        // post sets text1 to "uid wid", so each row's text names its post.
        assertEquals("u3 w3", ((TextView) row.findViewById(R.id.text1)).getText());
        assertEquals("u2 w2", ((TextView) list.getChildAt(1).findViewById(R.id.text1)).getText());

        // The heart on row 0 unloves u3 w3.
        row.findViewById(R.id.love).performClick();
        // The entry leaves the list; its row's view, recycled for the next entry, shows again.
        Env.waitFor(() -> list.getChildCount() == 1);
        // row is still the first child view, now bound to u2 w2, and its card must be visible
        // rather than left hidden by the removal.
        assertEquals("u2 w2", ((TextView) row.findViewById(R.id.text1)).getText());
        assertEquals(View.VISIBLE, row.findViewById(R.id.fightingangelahong).getVisibility());
        // The server confirms only w3 was unloved.
        String loves = call("IWenZi/GetLove", "uid", "u1");
        assertFalse(loves.contains("\"w3\""));
        assertTrue(loves.contains("\"w2\""));

        // Love_FS gets its context and fragment manager through setters, both set before commitNow
        // attaches it.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Love_FS pager = new Love_FS();
        pager.setContext(host);
        pager.setFragmentManager(host.getSupportFragmentManager());
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pager).commitNow();
        // shownList finds the Love_F page inside Love_FS; it lists only the one love left.
        ListView shown = shownList(host, Love_F.class);
        assertEquals(1, shown.getAdapter().getCount());
        assertEquals("u2 w2", ((TextView) shown.getChildAt(0).findViewById(R.id.text1)).getText());

        // Its pages have no CardOneF: with no loves left a refresh just empties the list.
        call("Love/delLove", "uid", "u1", "ouid", "u2", "wid", "w2");
        // The list's parent is the refresh layout, and startRefresh reloads from the server.
        TwinklingRefreshLayout refresh = (TwinklingRefreshLayout) shown.getParent();
        refresh.startRefresh();
        // The layout's second child turning GONE marks the refresh as finished.
        Env.waitFor(() -> refresh.getChildAt(1).getVisibility() == View.GONE);
        assertEquals(0, shown.getCount());
    }

    @Test
    public void aRefreshDropsThePicturesOfTheLoadBefore() throws Exception {
        logIn("u1");
        post("u2", "w1", "cos");
        call("Love/Love", "uid", "u1", "ouid", "u2", "wid", "w1");
        ListView list = drawerList(Robolectric.buildActivity(WMain.class).setup().get(), 3, Love_F.class);
        // A second refresh starts while the first load's pictures are pending; after the swap only
        // w3 is loved, so the list must settle on one row and not keep w1 from the earlier load.
        assertEquals(1, refreshTwice(list, server, () -> {
            call("Love/delLove", "uid", "u1", "ouid", "u2", "wid", "w1");
            post("u2", "w3", "cos");
            return call("Love/Love", "uid", "u1", "ouid", "u2", "wid", "w3");
        }));
    }

    @Test
    public void rowsKeepTheirOwnPictureAndALongPressOnlySaves() throws Exception {
        // Saving a picture needs the storage permission granted first.
        FeedTest.grantStorage();
        logIn("u1");
        post("u2", "w2", "cos");
        post("u3", "w3", "cos");
        call("Love/Love", "uid", "u1", "ouid", "u2", "wid", "w2");
        call("Love/Love", "uid", "u1", "ouid", "u3", "wid", "w3");
        WMain wMain = Robolectric.buildActivity(WMain.class).setup().get();
        ListView list = drawerList(wMain, 3, Love_F.class);
        Env.waitFor(() -> list.getAdapter().getCount() == 2);
        // Row 0 is checked here, before recyclesPictures goes through the list.
        FeedTest.longPressSaves(list.getChildAt(0).findViewById(R.id.image));
        FeedTest.recyclesPictures(list);
    }
}
