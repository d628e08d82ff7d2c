/*
 * Robolectric tests of the feed that WMain's pager shows, run against the test server. The tests
 * put data on the server first, either through the app's own IWenZi.Post call in post or through
 * MineTest's helpers, and upload pictures straight to the server's storage with an HTTP PUT. They
 * then build WMain and use visibleList or MineTest.shownList to wait until the on-screen WenZi_F
 * list holds the expected rows. Finally they inspect row views, cached files and server replies.
 * The static helpers grantStorage, post, visibleList, longPressSaves and recyclesPictures are
 * meant to be shared with other tests in the package.
 */
package com.example.anizwel.poeticword.Anizwel;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.anizwel.poeticword.Anizwel.Internet.IWenZi;
import com.example.anizwel.poeticword.Anizwel.Object.OWenZi;
import com.example.anizwel.poeticword.Anizwel.Tool.UtilImage;
import com.example.anizwel.poeticword.Anizwel.WenZiBo.WenZi_F;
import com.example.anizwel.poeticword.Env;
import com.example.anizwel.poeticword.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import poeticserver.PoeticServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The feed pager shows the server's posts. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    private PoeticServer server;

    @Before
    public void setUp() {
        server = Env.server();
        // Storage is granted before any activity is built, so WMain does not stop to ask for it.
        grantStorage();
    }

    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Posts a through the app's own call and waits for the server's yes. */
    public static void post(String uid, String wid, String t1, String t2, String t3, String image,
                     String label, String ocolor) {
        // One-slot array so the anonymous Handler can store the reply that the wait condition
        // reads.
        final String[] reply = new String[1];
        // The reply is delivered on the main looper, which Env.waitFor has to let run for reply[0]
        // to be set.
        IWenZi.Post(new OWenZi(uid, wid, t1, t2, t3, image, label, ocolor), new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                reply[0] = (String) msg.obj;
            }
        });
        // Only the text "yes" ends the wait; any other reply leaves it waiting.
        Env.waitFor(() -> "yes".equals(reply[0]));
    }

    /** The page the pager shows, once its list holds n rows. */
    public static ListView visibleList(FragmentActivity activity, int n) {
        final ListView[] list = new ListView[1];
        Env.waitFor(() -> {
            // Every fragment is checked on each poll, since the pager can keep neighbouring
            // WenZi_F pages alive; only the one with the user-visible hint and an attached view is
            // on screen.
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof WenZi_F && f.getUserVisibleHint() && f.getView() != null
                        && f.getView().isAttachedToWindow()) {
                    list[0] = (ListView) f.getView().findViewById(R.id.listview);
                    // Both the adapter count and the laid-out child count must be n, so the rows
                    // exist as views the test can read, not just as data. A false result here ends
                    // this poll, and the next poll tries again.
                    return list[0].getAdapter().getCount() == n && list[0].getChildCount() == n;
                }
            }
            return false;
        });
        // list[0] holds the list seen on the last poll, the one that met the condition.
        return list[0];
    }

    @Test
    public void feedShowsThePostsWithLinesColoursAlignmentAndPicture() throws Exception {
        // A solid 40 by 30 picture is compressed to JPEG, so the cached copy can later be compared
        // byte for byte with the upload.
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF336699);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The picture goes straight into the server's storage under the name UtilImage gives u2's
        // post 2, so the feed finds a picture for that post.
        HttpURLConnection put = (HttpURLConnection) new URL(server.url() + "cos/image/"
                + UtilImage.getImageName("u2", "2")).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write(jpeg.toByteArray());
        }
        assertEquals(200, put.getResponseCode());
        // Worked example from the assertions below: for "2,4,5,left,center,right", text1 gets
        // color2 and LEFT and text3 gets color5 and RIGHT. The line holding "text2" is hidden. The
        // image "no" leaves the picture hidden.
        post("u1", "1", "春风", "text2", "夏雨", "no", "加油#我爱你", "2,4,5,left,center,right");
        // Here "3,1,2,right,left,center" gives text1 color3 and RIGHT and text2 color1 and LEFT,
        // the line holding "text3" is hidden, and "cos" makes the picture show.
        post("u2", "2", "秋月", "冬雪", "text3", "cos", "哈哈", "3,1,2,right,left,center");

        WMain wMain = Robolectric.buildActivity(WMain.class).setup().get();
        ListView list = visibleList(wMain, 2);

        View plain = null;
        View pictured = null;
        // No row order is assumed; the two rows are told apart by their first line.
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            String first = ((TextView) row.findViewById(R.id.text1)).getText().toString();
            if (first.equals("春风")) {
                plain = row;
            } else if (first.equals("秋月")) {
                pictured = row;
            }
        }
        assertNotNull(plain);
        assertNotNull(pictured);

        line(plain, R.id.text1, View.VISIBLE, "春风", R.color.color2, Gravity.LEFT);
        assertEquals(View.GONE, plain.findViewById(R.id.text2).getVisibility());
        line(plain, R.id.text3, View.VISIBLE, "夏雨", R.color.color5, Gravity.RIGHT);
        assertEquals(View.GONE, plain.findViewById(R.id.image).getVisibility());

        line(pictured, R.id.text1, View.VISIBLE, "秋月", R.color.color3, Gravity.RIGHT);
        line(pictured, R.id.text2, View.VISIBLE, "冬雪", R.color.color1, Gravity.LEFT);
        assertEquals(View.GONE, pictured.findViewById(R.id.text3).getVisibility());
        ImageView image = (ImageView) pictured.findViewById(R.id.image);
        assertEquals(View.VISIBLE, image.getVisibility());
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The picture is shown at the upload's size of 40 by 30.
        assertEquals(Arrays.asList(40, 30), Arrays.asList(shown.getWidth(), shown.getHeight()));
        File cached = new File(UtilImage.getPath("tempimage", UtilImage.getImageName("u2", "2")));
        // The downloaded picture is cached under tempimage with the same name, identical to what
        // was uploaded.
        assertArrayEquals(jpeg.toByteArray(), Files.readAllBytes(cached.toPath()));
    }

    @Test
    public void aRefreshDropsThePicturesOfTheLoadBefore() throws Exception {
        // A single post w1 with a picture is shown first; between the two refreshes w1 is deleted
        // and w3 is posted, and refreshTwice is expected to return 1.
        MineTest.post("u1", "w1", "cos");
        ListView list = visibleList(Robolectric.buildActivity(WMain.class).setup().get(), 1);
        assertEquals(1, MineTest.refreshTwice(list, server, () -> {
            MineTest.call("IDel/MyWenzi", "uid", "u1", "wid", "w1");
            MineTest.post("u1", "w3", "cos");
            return null;
        }));
    }

    @Test
    public void rowsKeepTheirOwnPictureAndHeartAndALongPressOnlySaves() throws Exception {
        // u1 is logged in so the heart taps below are recorded for u1; only u2 and u3 post, so the
        // feed holds exactly two rows.
        MineTest.logIn("u1");
        MineTest.post("u2", "w2", "cos");
        MineTest.post("u3", "w3", "cos");
        WMain wMain = Robolectric.buildActivity(WMain.class).setup().get();
        ListView list = MineTest.shownList(wMain, WenZi_F.class);
        Env.waitFor(() -> list.getAdapter().getCount() == 2);
        longPressSaves(list.getChildAt(0).findViewById(R.id.image));
        recyclesPictures(list);
        // Loved, scrolled away and back: a second tap on the heart unloves.
        View row = list.getChildAt(0);
        // The love key is built from this item's uid and wid, and uid "u1" is the liker.
        OWenZi a = (OWenZi) list.getAdapter().getItem(0);
        String[] love = {"uid", "u1", "ouid", a.getUid(), "wid", a.getWid()};
        row.findViewById(R.id.love).performClick();
        Env.waitFor(() -> ModerationTest.says("yes", "Love/isLove", love));
        // The same row view is rebound to item 0 the way the list does after scrolling, so the
        // second tap acts on whatever state the rebinding restored.
        list.getAdapter().getView(0, row, list);
        row.findViewById(R.id.love).performClick();
        Env.waitFor(() -> ModerationTest.says("no", "Love/isLove", love));
    }

    /** Long-presses v by touch: the save dialog opens, and no click opens the post too. */
    static void longPressSaves(View v) {
        // The picture is pressed and the main looper idles a full second, past the long-press
        // timeout, before the release; the release must then not also count as a click.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // Running the looper after the release lets anything it posted, such as a click, happen
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.save));
        // No activity was started, so the release did not open the post as well.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Binds row 0 to item 1, whose picture is fetched again, then back to item 0 before that
     * download ends: the row shows no stale picture meanwhile, and item 0's picture after it.
     */
    static void recyclesPictures(ListView list) {
        ListAdapter adapter = list.getAdapter();
        OWenZi a = (OWenZi) adapter.getItem(1);
        View row = list.getChildAt(0);
        ImageView image = (ImageView) row.findViewById(R.id.image);
        // Waiting first for item 0's picture means the null check below is about the rebinding,
        // not about a load still pending.
        Env.waitFor(() -> image.getDrawable() != null);
        a.setPic(null); // as before its first load
        // Deleting the cached file as well forces a fresh download, which is still running when
        // the row is bound back to item 0.
        new File(UtilImage.getPath("tempimage", UtilImage.getImageName(a.getUid(), a.getWid()))).delete();
        adapter.getView(1, row, list);
        // Binding to an item that has no picture yet must clear the view at once, not leave item
        // 0's picture showing.
        assertNull(image.getDrawable());
        adapter.getView(0, row, list);
        Env.waitFor(() -> a.getPic() != null && image.getDrawable() != null);
        // assertSame checks the exact Bitmap object: the row shows item 0's own picture, and item
        // 1's late download did not overwrite it.
        assertSame(((OWenZi) adapter.getItem(0)).getPic(), ((BitmapDrawable) image.getDrawable()).getBitmap());
    }

    private static void line(View row, int id, int visibility, String text, int colour, int gravity) {
        TextView line = (TextView) row.findViewById(id);
        assertEquals(visibility, line.getVisibility());
        assertEquals(text, line.getText().toString());
        // getColor resolves the resource to its ARGB value, which is compared with the line's
        // current text colour.
        assertEquals(row.getResources().getColor(colour), line.getCurrentTextColor());
        // Alignment is read from the line's LinearLayout.LayoutParams gravity, not from the
        // TextView's own gravity.
        assertEquals(gravity, ((LinearLayout.LayoutParams) line.getLayoutParams()).gravity);
    }
}
