/*
 * Covers searching posts through WMain's search dialog, the W_Search screen and the Sort_F tag
 * chips. setUp starts the server, grants storage and posts two entries: u1's, labelled with two
 * tags joined by #, and u2's. Every test therefore searches the same two-post feed.
 * searchFromDialog opens the fragment tagged "search", types a word, submits it and waits for the
 * fragment to close; firstLine reads text1 of the first drawn row. The tests check matches, the
 * write offer when nothing matches, tag-driven searches, and what back does on each screen.
 */
package com.example.anizwel.poeticword.Anizwel;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.anizwel.poeticword.Anizwel.WenZiBo.S_Show;
import com.example.anizwel.poeticword.Anizwel.WenZiBo.Sort_F;
import com.example.anizwel.poeticword.Anizwel.WenZiBo.W_Search;
import com.example.anizwel.poeticword.Env;
import com.example.anizwel.poeticword.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WMain's search dialog, W_Search and the Sort_F tags. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() {
        Env.server();
        FeedTest.grantStorage();
        FeedTest.post("u1", "1", "春风", "text2", "text3", "no", "加油#我爱你", "1,1,1,center,center,center");
        FeedTest.post("u2", "2", "秋月", "text2", "text3", "no", "哈哈", "1,1,1,center,center,center");
    }

    private static void searchFromDialog(WMain wMain, String word) {
        wMain.findViewById(R.id.search).performClick();
        // The fragment may not be attached when the click returns, so the test waits for it before
        // reading its view; it also waits for it to leave, so the next search opens a new dialog.
        Env.waitFor(() -> wMain.getSupportFragmentManager().findFragmentByTag("search") != null);
        View dialog = wMain.getSupportFragmentManager().findFragmentByTag("search").getView();
        ((EditText) dialog.findViewById(R.id.search_edit)).setText(word);
        dialog.findViewById(R.id.search_go).performClick();
        Env.waitFor(() -> wMain.getSupportFragmentManager().findFragmentByTag("search") == null);
    }

    private static String firstLine(ListView list) {
        // Reads the first laid-out child, not the adapter, so the result must already be drawn.
        return ((TextView) list.getChildAt(0).findViewById(R.id.text1)).getText().toString();
    }

    @Test
    public void searchDialogListsMatchesOffersWritingAndUnlocksTheTitle() {
        WMain wMain = Robolectric.buildActivity(WMain.class).setup().get();
        TextView star = (TextView) wMain.findViewById(R.id.star);
        // Before any search, tapping the star title starts nothing.
        star.performClick();
        assertNull(shadowOf(wMain).getNextStartedActivity());

        searchFromDialog(wMain, "春风");
        // A match copies the word into the star title and lists 春风 first.
        assertEquals("春风", star.getText().toString());
        assertEquals("春风", firstLine(FeedTest.visibleList(wMain, 1)));

        // With no match, an AlertDialog must end up showing a message that contains the word;
        // dismissing it stops it being taken for the latest dialog later.
        searchFromDialog(wMain, "无此词");
        Env.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog write = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) write.findViewById(android.R.id.message)).getText().toString().contains("无此词"));
        write.dismiss();

        // After this search, the star title starts MyActivity instead of doing nothing.
        searchFromDialog(wMain, "加油river.lin");
        star.performClick();
        assertEquals(MyActivity.class.getName(),
                shadowOf(wMain).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wSearchByTagAndTypedWordAndBackReturnsToTheTags() {
        W_Search search = Robolectric.buildActivity(W_Search.class).setup().get();
        EditText content = (EditText) search.findViewById(R.id.content);
        ViewGroup tags = (ViewGroup) search.getSupportFragmentManager().findFragmentById(R.id.main)
                .getView().findViewById(R.id.tags);
        // Tags come from the post labels; child 1 is 我爱你, the second label of u1's post, and
        // tapping it fills the field and lists that post.
        assertEquals("我爱你", ((TextView) tags.getChildAt(1)).getText().toString());
        tags.getChildAt(1).performClick();
        assertEquals("我爱你", content.getText().toString());
        assertEquals("春风", firstLine(FeedTest.visibleList(search, 1)));

        // Back from the results swaps S_Show in again and empties the field, but leaves the
        // activity open.
        search.findViewById(R.id.back).performClick();
        Env.waitFor(() -> search.getSupportFragmentManager().findFragmentById(R.id.main) instanceof S_Show);
        assertEquals("", content.getText().toString());
        assertTrue(!search.isFinishing());

        // A typed word sent with the search button finds u2's post.
        content.setText("秋月");
        search.findViewById(R.id.search).performClick();
        assertEquals("秋月", firstLine(FeedTest.visibleList(search, 1)));
    }

    @Test
    public void sortTagOpensWSearchWithItAndBackCloses() {
        WMain wMain = Robolectric.buildActivity(WMain.class).setup().get();
        CardOneF card = (CardOneF) wMain.getSupportFragmentManager().findFragmentById(R.id.main);
        // The pager may keep neighbouring pages as fragments too, so the one Sort_F that is
        // user-visible and has a view is picked out of all fragments.
        card.fillViewPager(1);
        final DialogFragment[] sort = new DialogFragment[1];
        Env.waitFor(() -> {
            for (Fragment f : wMain.getSupportFragmentManager().getFragments()) {
                if (f instanceof Sort_F && f.getUserVisibleHint() && f.getView() != null) {
                    sort[0] = (Sort_F) f;
                }
            }
            return sort[0] != null;
        });
        ViewGroup tags = (ViewGroup) sort[0].getView().findViewById(R.id.tags);
        // The first tag is 加油; tapping it must start W_Search with that word in extra ss.
        tags.getChildAt(0).performClick();
        Intent started = shadowOf(wMain).getNextStartedActivity();
        assertEquals(W_Search.class.getName(), started.getComponent().getClassName());
        assertEquals("加油", started.getStringExtra("ss"));

        // Opened from that intent, W_Search fills in the word and lists the match; back then
        // finishes the activity, unlike back after a tag tapped inside W_Search.
        W_Search search = Robolectric.buildActivity(W_Search.class, started).setup().get();
        assertEquals("加油", ((EditText) search.findViewById(R.id.content)).getText().toString());
        assertEquals("春风", firstLine(FeedTest.visibleList(search, 1)));
        search.findViewById(R.id.back).performClick();
        assertTrue(search.isFinishing());
    }
}
