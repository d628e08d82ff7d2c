/*
 * Checks MyActivity's list of reported posts: MineTest's helpers register users, post, report and
 * love on the server, the page's row buttons are tapped, and server replies show what each did.
 * The share button dismisses a report and keeps the post; the love button bans the author and
 * removes their account, posts, reports and the loves they gave and got. The PoeticServer is kept
 * for refreshTwice. says wraps call so it can run inside an Env.waitFor lambda, which cannot throw
 * checked exceptions.
 */
package com.example.anizwel.poeticword.Anizwel;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.anizwel.poeticword.Anizwel.WenZiBo.BadWenzi_F;
import com.example.anizwel.poeticword.Env;
import com.example.anizwel.poeticword.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import poeticserver.PoeticServer;

import static com.example.anizwel.poeticword.Anizwel.MineTest.call;
import static com.example.anizwel.poeticword.Anizwel.MineTest.post;
import static com.example.anizwel.poeticword.Anizwel.MineTest.refreshTwice;
import static com.example.anizwel.poeticword.Anizwel.MineTest.shownList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The moderation page MyActivity (BadWenzi_FS, BadWenzi_F, BadAdapter). */
@RunWith(RobolectricTestRunner.class)
public class ModerationTest {
    /**
     * Kept for refreshTwice, which synchronizes on this object.
     */
    private PoeticServer server;

    @Before
    public void setUp() {
        server = Env.server();
    }

    @Test
    public void reportedPostsAreDismissedOrTheirAuthorBanned() throws Exception {
        for (String uid : new String[]{"u2", "u3"}) {
            // Both authors are registered so the ban can be seen to remove u3's account and leave
            // u2's.
            call("IUser/Register", "uid", uid, "name", uid, "head", "h", "type", "qq");
        }
        post("u2", "w2", "text1");
        post("u3", "w3", "text1");
        post("u3", "w4", "text1");
        call("IReport/wenzi", "uid", "u2", "wid", "w2");
        call("IReport/wenzi", "uid", "u3", "wid", "w3");
        // Loves run both ways between u2 and u3, so the ban must clear a love u3 gave and one it
        // got.
        call("Love/Love", "uid", "u3", "ouid", "u2", "wid", "w2");
        call("Love/Love", "uid", "u2", "ouid", "u3", "wid", "w3");
        MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        ListView list = shownList(activity, BadWenzi_F.class);
        // Newest report first: u3 w3, reported last, is row 0.
        Env.waitFor(() -> list.getChildCount() == 2);
        View banned = list.getChildAt(0);
        View dismissed = list.getChildAt(1);
        assertEquals("u3 w3", ((TextView) banned.findViewById(R.id.text1)).getText());
        assertEquals("u2 w2", ((TextView) dismissed.findViewById(R.id.text1)).getText());

        // The share button dismisses the report on u2 w2.
        dismissed.findViewById(R.id.share).performClick();
        View card = dismissed.findViewById(R.id.fightingangelahong);
        Env.waitFor(() -> card.getVisibility() == View.GONE);
        // The report is gone, but the post itself is kept.
        assertFalse(call("IReport/getWenzi").contains("\"w2\""));
        assertTrue(call("IWenZi/Get", "uid", "u2").contains("\"w2\""));

        // The love button bans u3.
        banned.findViewById(R.id.love).performClick();
        // Waits for the server to mark u3 bad before the remaining checks.
        Env.waitFor(() -> says("yes", "IUser/IsUidBad", "uid", "u3"));
        assertEquals(View.GONE, banned.findViewById(R.id.fightingangelahong).getVisibility());
        // The ban removed u3's account, posts, both loves and the report, while u2's account
        // stays.
        assertEquals("no", call("IUser/IsUidExit", "uid", "u3"));
        assertEquals("no", call("IWenZi/Get", "uid", "u3"));
        assertEquals("no", call("Love/isLove", "uid", "u3", "ouid", "u2", "wid", "w2"));
        assertEquals("no", call("Love/isLove", "uid", "u2", "ouid", "u3", "wid", "w3"));
        assertEquals("no", call("IReport/getWenzi"));
        assertEquals("yes", call("IUser/IsUidExit", "uid", "u2"));
    }

    @Test
    public void aRefreshDropsThePicturesOfTheLoadBefore() throws Exception {
        post("u2", "w1", "cos");
        call("IReport/wenzi", "uid", "u2", "wid", "w1");
        ListView list = shownList(Robolectric.buildActivity(MyActivity.class).setup().get(), BadWenzi_F.class);
        // After the swap only w3 is reported, so the list must settle on one row.
        assertEquals(1, refreshTwice(list, server, () -> {
            call("IDel/BadWenzi", "uid", "u2", "wid", "w1");
            post("u2", "w3", "cos");
            return call("IReport/wenzi", "uid", "u2", "wid", "w3");
        }));
    }

    @Test
    public void rowsKeepTheirOwnPictureAndADismissedRowsViewShowsTheNext() throws Exception {
        post("u2", "w2", "cos");
        post("u3", "w3", "cos");
        call("IReport/wenzi", "uid", "u2", "wid", "w2");
        call("IReport/wenzi", "uid", "u3", "wid", "w3");
        MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        ListView list = shownList(activity, BadWenzi_F.class);
        Env.waitFor(() -> list.getAdapter().getCount() == 2);
        // Row 0 is checked here, before recyclesPictures goes through the list.
        FeedTest.longPressSaves(list.getChildAt(0).findViewById(R.id.image));
        FeedTest.recyclesPictures(list);
        View row = list.getChildAt(0);
        // Dismissing row 0 leaves one report; its view, reused for the next, must be visible
        // again.
        row.findViewById(R.id.share).performClick();
        Env.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.fightingangelahong).getVisibility());
    }

    static boolean says(String reply, String method, String... kv) {
        try {
            return call(method, kv).equals(reply);
        } catch (Exception e) {
            // Wraps the checked exception so the method can be called from a lambda.
            throw new RuntimeException(e);
        }
    }
}
