/*
 * Tests the "my posts" page and holds the helpers LoveTest and ModerationTest import. Setup talks
 * to the server directly over HTTP: call POSTs form fields to host() plus a method name, put PUTs
 * bytes under "cos/", and logIn registers a user and writes the ShareP prefs the app reads, so
 * WMain starts logged in. drawerList taps a row of WMain's drawer menu, and shownList waits until
 * the chosen fragment's list has child views. refreshTwice races a second refresh against a held
 * server to check that pictures from an older load do not linger. Waits go through Env.waitFor,
 * apart from refreshTwice's own polling loop.
 */
package com.example.anizwel.poeticword.Anizwel;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.anizwel.poeticword.Anizwel.Object.OWenZi;
import com.example.anizwel.poeticword.Anizwel.Tool.UtilImage;
import com.example.anizwel.poeticword.Anizwel.WenZiBo.Mine_F;
import com.example.anizwel.poeticword.Anizwel.WenZiBo.W_Show;
import com.example.anizwel.poeticword.Env;
import com.example.anizwel.poeticword.R;
import com.example.anizwel.poeticword.Tool.ShareP;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import poeticserver.PoeticServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My posts from drawer row 2 (Mine_F, MineAdapter). */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    /**
     * Kept for refreshTwice, which synchronizes on this object.
     */
    private PoeticServer server;

    @Before
    public void setUp() {
        server = Env.server();
    }

    @Test
    public void drawerRowTwoListsOwnPostsAndDeletesOne() throws Exception {
        // u1 owns one post with a picture; u2's post must stay off u1's page, and the love and
        // report on w1 let the later delete be seen to clear them.
        logIn("u1");
        post("u1", "w1", "cos");
        post("u2", "w2", "text1");
        call("Love/Love", "uid", "u2", "ouid", "u1", "wid", "w1");
        call("IReport/wenzi", "uid", "u1", "wid", "w1");
        WMain wMain = Robolectric.buildActivity(WMain.class).setup().get();
        ListView list = drawerList(wMain, 2, Mine_F.class);
        // Only u1's own post is listed, though two exist.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertEquals("u1 w1", ((TextView) row.findViewById(R.id.text1)).getText());

        // A long press on the text opens a dialog whose save button copies text1 to the clipboard.
        row.findViewById(R.id.text1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        ClipboardManager cm = (ClipboardManager) wMain.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("u1 w1", cm.getPrimaryClip().getItemAt(0).getText().toString());
        // A long press on the picture opens a dialog whose save button writes it under "forever",
        // named after the wid.
        row.findViewById(R.id.image).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        assertTrue(new File(UtilImage.getPath("forever", "w1.jpg")).length() > 0);

        // A tap on the text opens a dialog whose cell button starts W_Show with the post as the
        // "wenzi" extra.
        row.findViewById(R.id.text1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cell).performClick();
        Intent show = shadowOf(wMain).getNextStartedActivity();
        assertEquals(W_Show.class.getName(), show.getComponent().getClassName());
        assertEquals("w1", ((OWenZi) show.getSerializableExtra("wenzi")).getWid());
        // Opening keeps the row's picture: saving it afterwards still works.
        new File(UtilImage.getPath("forever", "w1.jpg")).delete();
        row.findViewById(R.id.image).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        assertTrue(new File(UtilImage.getPath("forever", "w1.jpg")).length() > 0);
        // A stored picture that cannot be decoded fails once, not in an endless download.
        put(UtilImage.getImagePath("u1", "w1"), new byte[]{1});
        ((OWenZi) list.getAdapter().getItem(0)).setPic(null);
        // Clearing the post's pic and its cached file under tempimage forces the next bind to
        // download again, this time the one undecodable byte.
        new File(UtilImage.getPath("tempimage", UtilImage.getImageName("u1", "w1"))).delete();
        // Rebinding position 0 into the same row view starts that load.
        list.getAdapter().getView(0, row, list);
        // The failure must surface as this toast.
        Env.waitFor(() -> "something wrong".equals(ShadowToast.getTextOfLatestToast()));

        // A tap on the card opens a dialog whose del button deletes the post.
        row.findViewById(R.id.fightingangelahong).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.del).performClick();
        View card = row.findViewById(R.id.fightingangelahong);
        // The card hides once the delete has gone through.
        Env.waitFor(() -> card.getVisibility() == View.GONE);
        // Deleting removes the post, the love on it and its report, while u2's post stays in the
        // full list.
        assertEquals("no", call("IWenZi/Get", "uid", "u1"));
        assertEquals("no", call("Love/isLove", "uid", "u2", "ouid", "u1", "wid", "w1"));
        assertEquals("no", call("IReport/getWenzi"));
        assertTrue(call("IWenZi/Get", "uid", "fight").contains("\"w2\""));
    }

    @Test
    public void rowsKeepTheirOwnPictureAndADeletedRowsViewShowsTheNext() throws Exception {
        logIn("u1");
        post("u1", "w1", "cos");
        post("u1", "w2", "cos");
        WMain wMain = Robolectric.buildActivity(WMain.class).setup().get();
        ListView list = drawerList(wMain, 2, Mine_F.class);
        Env.waitFor(() -> list.getAdapter().getCount() == 2);
        // Each of the two rows must show its own picture.
        FeedTest.recyclesPictures(list);
        View row = list.getChildAt(0);
        // On this page the text tap's dialog also offers del.
        row.findViewById(R.id.text1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.del).performClick();
        Env.waitFor(() -> list.getAdapter().getCount() == 1);
        // The deleted row's view, reused for the remaining post, must be visible again.
        assertEquals(View.VISIBLE, row.findViewById(R.id.fightingangelahong).getVisibility());
    }

    @Test
    public void emptyMineAndLoveListsInviteToWrite() throws Exception {
        logIn("u1");
        post("u2", "w2", "text1");
        // Row 2 is my posts and row 3 my loves; u1 has neither, though u2's post exists. Each pass
        // builds a fresh WMain.
        for (int row = 2; row <= 3; row++) {
            WMain wMain = Robolectric.buildActivity(WMain.class).setup().get();
            ListView menus = wMain.findViewById(R.id.menus);
            // The row number serves as both the position and the id of the click.
            menus.performItemClick(menus.getChildAt(row), row, row);
            String word = row == 2 ? "我想你" : "我爱你";
            // Waits for a showing dialog whose message contains the word expected for that page.
            Env.waitFor(() -> {
                Dialog zero = ShadowDialog.getLatestDialog();
                return zero != null && zero.isShowing() && ((TextView) zero.findViewById(android.R.id.message))
                        .getText().toString().contains(word);
            });
        }
    }

    @Test
    public void aRefreshDropsThePicturesOfTheLoadBefore() throws Exception {
        logIn("u1");
        post("u1", "w1", "cos");
        ListView list = drawerList(Robolectric.buildActivity(WMain.class).setup().get(), 2, Mine_F.class);
        // Deleting w1 and posting w3 leaves u1 with one post; swap's return value is not used
        // here.
        assertEquals(1, refreshTwice(list, server, () -> {
            call("IDel/MyWenzi", "uid", "u1", "wid", "w1");
            post("u1", "w3", "cos");
            return null;
        }));
    }

    /**
     * Refreshes the list's page, and again once the reply is in but its pictures are not (the
     * server is held meanwhile); then swap changes the server's w1 for w3 with a picture. Gives
     * the rows once w3 is shown.
     */
    static int refreshTwice(ListView list, PoeticServer server, Callable<?> swap) throws Exception {
        // The list sits in the refresh layout, whose last child is the header, VISIBLE while a
        // refresh runs.
        TwinklingRefreshLayout refresh = (TwinklingRefreshLayout) list.getParent();
        View header = refresh.getChildAt(refresh.getChildCount() - 1);
        refresh.startRefresh();
        // Polls every 5 ms, failing after 500 tries, until the first refresh's header goes.
        for (int i = 0; header.getVisibility() == View.VISIBLE; i++) {
            assertTrue(i < 500);
            Thread.sleep(5);
            // Per the doc comment the lock holds the server, so the main looper runs, the header
            // is checked and the second refresh starts before the server can answer the first
            // load's picture requests.
            synchronized (server) {
                shadowOf(Looper.getMainLooper()).idle();
                if (header.getVisibility() == View.GONE) {
                    // The second refresh starts right after the first reply has been shown.
                    refresh.startRefresh();
                    break;
                }
            }
        }
        // The server's data changes only after the second refresh has begun.
        swap.call();
        // Waits until the last row is w3; the count then shows whether a row from the earlier load
        // stayed.
        Env.waitFor(() -> list.getCount() > 0 && ((OWenZi) list.getItemAtPosition(list.getCount() - 1)).getWid().equals("w3"));
        return list.getCount();
    }

    /** Registers uid on the server and stores the login prefs the app reads. */
    static void logIn(String uid) throws Exception {
        // The name "n" plus uid is sent here and written to the prefs below, so server and app
        // agree, e.g. "nu1" for u1.
        call("IUser/Register", "uid", uid, "name", "n" + uid, "head", "h", "type", "qq");
        ShareP shareP = new ShareP(RuntimeEnvironment.getApplication());
        // These keys mirror the Register fields, plus the login flag and a bg value.
        shareP.putBoolean("login", true);
        shareP.putString("uid", uid);
        shareP.putString("name", "n" + uid);
        shareP.putString("head", "h");
        shareP.putString("type", "qq");
        shareP.putString("bg", "bg");
    }

    /** Posts "uid wid" as line one; with image "cos" its picture is stored too. */
    static void post(String uid, String wid, String image) throws Exception {
        if (image.equals("cos")) {
            // The picture bytes come from the server's own cos/bg/ihateu.jpg and are stored at the
            // post's image path.
            put(UtilImage.getImagePath(uid, wid), read(new URL(host() + "cos/bg/ihateu.jpg").openStream()));
        }
        // text1 is "uid wid", which the tests read back from rows; post("u1", "w1", ...) gives "u1
        // w1".
        call("IWenZi/Post", "uid", uid, "wid", wid, "text1", uid + " " + wid, "text2", "text2",
                "text3", "text3", "image", image, "label", "l", "ocolor", "1,2,3,left,center,right");
    }

    /** Stores bytes at path in storage. */
    static void put(String path, byte[] bytes) throws Exception {
        // Storage lives under "cos/" on the same host as the server calls.
        HttpURLConnection put = (HttpURLConnection) new URL(host() + "cos/" + path).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.getOutputStream().write(bytes);
        // getResponseCode sends the request; any status other than 200 fails the test.
        assertEquals(200, put.getResponseCode());
    }

    /** Taps drawer row i, then waits for the shown page of type page to list its rows. */
    static ListView drawerList(FragmentActivity activity, int i, Class<?> page) {
        ListView menus = activity.findViewById(R.id.menus);
        // The row index serves as both the position and the id of the click.
        menus.performItemClick(menus.getChildAt(i), i, i);
        return shownList(activity, page);
    }

    /** Waits for an added fragment of type page to show rows in its list. */
    static ListView shownList(FragmentActivity activity, Class<?> page) {
        ListView[] found = new ListView[1];
        Env.waitFor(() -> {
            // Any added fragment of the wanted type with a view qualifies; the first whose list
            // has children ends the wait.
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (page.isInstance(f) && f.getView() != null) {
                    found[0] = f.getView().findViewById(R.id.listview);
                    // Children exist only once rows are laid out, so this waits for drawn rows,
                    // not just adapter data.
                    if (found[0].getChildCount() > 0) {
                        return true;
                    }
                }
            }
            return false;
        });
        return found[0];
    }

    /** POSTs the name/value pairs to the server and returns its reply. */
    static String call(String method, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        // kv holds name/value pairs, so an odd count throws at kv[i + 1]; ("uid", "u1", "wid",
        // "w1") builds "uid=u1&wid=w1", with only the values URL-encoded.
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i > 0 ? "&" : "").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(host() + method).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        // An error status makes getInputStream throw an IOException, so a failed call fails the
        // test.
        return new String(read(c.getInputStream()), "UTF-8");
    }

    private static String host() {
        // The base URL ends in "/", and method names are appended to it directly.
        return System.getProperty("poetic.server");
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies in 4096-byte chunks until read returns -1, then closes the stream.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
