/*
 * Tests the post detail screen W_Show and holds helpers the other tests import. ask calls the
 * server through Http and returns its reply. jpeg writes a blank JPEG of a given size. cos uploads
 * or downloads through Cos, with test/cos.jpg as the local file. The main test seeds an image, a
 * like and a post on the server, opens the post, and walks unlike, report, tag search, copy, save
 * and share. The second test checks that a logged-out like sends the user to Login.
 */
package com.example.anizwel.poeticword.Anizwel;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.anizwel.poeticword.Anizwel.Internet.Http;
import com.example.anizwel.poeticword.Anizwel.Object.OWenZi;
import com.example.anizwel.poeticword.Anizwel.Tool.Cos;
import com.example.anizwel.poeticword.Anizwel.Tool.UtilImage;
import com.example.anizwel.poeticword.Anizwel.User_Info.Login;
import com.example.anizwel.poeticword.Anizwel.WenZiBo.W_Search;
import com.example.anizwel.poeticword.Anizwel.WenZiBo.W_Show;
import com.example.anizwel.poeticword.Anizwel.WenZiBo.W_Write;
import com.example.anizwel.poeticword.Env;
import com.example.anizwel.poeticword.R;
import com.example.anizwel.poeticword.Tool.ShareP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The post detail screen. */
@RunWith(RobolectricTestRunner.class)
public class ShowTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Env.server();
    }

    /** Asks the server through the app's Http and waits for the reply text. */
    static String ask(String method, String... params) {
        // A main-looper Handler stores the reply in a one-element array, and the method returns
        // only once it is set, so callers get the raw server text such as "no".
        final String[] reply = new String[1];
        Http.post(method, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reply[0] = (String) msg.obj;
            }
        }, params);
        Env.waitFor(() -> reply[0] != null);
        return reply[0];
    }

    /** A w x h JPEG file at path. */
    static File jpeg(String path, int w, int h) throws Exception {
        File file = new File(path);
        // Missing parent folders are created so any path works; the blank bitmap is compressed at
        // quality 90, and callers rely only on its size.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    /** Stores a file in the server's storage, or reads one back (null when missing). */
    static Bitmap cos(boolean up, String storagePath) throws Exception {
        // Both branches use test/cos.jpg as the local side. A download deletes it first, so a
        // stale copy is never decoded as the result. The wait ends on any non-zero what, and
        // decodeFile returns null when nothing was written.
        final int[] what = new int[1];
        Handler h = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                what[0] = msg.what;
            }
        };
        String local = UtilImage.getPath("test", "cos.jpg");
        if (up) {
            new Cos(null).up(h, local, storagePath);
        } else {
            new File(local).delete();
            new Cos(null).load(h, storagePath, UtilImage.getPath("test"), "cos.jpg");
        }
        Env.waitFor(() -> what[0] != 0);
        return BitmapFactory.decodeFile(local);
    }

    private W_Show open(String label) {
        // Every opened post is w1 by a1; only the label differs between tests.
        OWenZi post = new OWenZi("a1", "w1", "床前明月光", "疑是地上霜", "text3", "cos", label,
                "2,4,5,center,left,right");
        return Robolectric.buildActivity(W_Show.class, new Intent(app, W_Show.class).putExtra("wenzi", post))
                .setup().get();
    }

    private static int icon(ImageView love) {
        // Resource id the drawable was created from, which tells love_yes and love_no apart.
        return shadowOf(love.getDrawable()).getCreatedFromResId();
    }

    private static void save(Runnable tap) {
        // The tap must open a dialog, whose save button is then pressed.
        tap.run();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.save).performClick();
    }

    @Test
    public void showsThePostAndItsLikeAndRunsEveryAction() throws Exception {
        ShareP shareP = new ShareP(app);
        shareP.putBoolean("login", true);
        shareP.putString("uid", "me");
        // A 90 x 60 picture is uploaded as a1_w1's image and a like from me is recorded before the
        // post is created, so the screen should open liked with a picture 90 wide.
        jpeg(UtilImage.getPath("test", "cos.jpg"), 90, 60);
        cos(true, "image/a1_w1.jpg");
        ask("Love/Love", "uid", "me", "ouid", "a1", "wid", "w1");
        ask("IWenZi/Post", "uid", "a1", "wid", "w1", "text1", "床前明月光", "text2", "疑是地上霜",
                "text3", "text3", "image", "cos", "label", "月亮#思乡", "ocolor", "2,4,5,center,left,right");

        final W_Show show = open("月亮#思乡");
        final ImageView love = show.findViewById(R.id.love);
        final ImageView image = show.findViewById(R.id.image);
        // The icon and the picture load separately, so the test waits for both.
        Env.waitFor(() -> icon(love) == R.drawable.love_yes && image.getDrawable() != null);
        assertEquals(90, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        TextView text1 = show.findViewById(R.id.text1);
        assertEquals("床前明月光", text1.getText().toString());
        assertEquals(View.VISIBLE, text1.getVisibility());
        // text3 is hidden, and lab2 shows 思乡, the second label of "月亮#思乡".
        assertEquals(View.GONE, show.findViewById(R.id.text3).getVisibility());
        assertEquals("思乡", ((TextView) show.findViewById(R.id.lab2)).getText().toString());

        // Unliking switches the icon at once; the server answers "no" to Love/isLove only later,
        // so that check is polled.
        love.performClick();
        assertEquals(R.drawable.love_no, icon(love));
        Env.waitFor(() -> ask("Love/isLove", "uid", "me", "ouid", "a1", "wid", "w1").equals("no"));

        // The report item in the done menu must toast success and put w1 on the report list read
        // through IReport/getWenzi.
        show.findViewById(R.id.done).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.fuck).performClick();
        Env.waitFor(() -> "举报成功(*^ω^*)".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ask("IReport/getWenzi").contains("\"wid\":\"w1\""));

        // Tapping the label opens W_Search with it in extra ss.
        show.findViewById(R.id.lab2).performClick();
        Intent search = shadowOf(show).getNextStartedActivity();
        assertEquals(W_Search.class.getName(), search.getComponent().getClassName());
        assertEquals("思乡", search.getStringExtra("ss"));

        // Save in text2's dialog copies that line to the clipboard; save in the image's dialog
        // writes forever/w1.jpg at 90 wide.
        save(() -> show.findViewById(R.id.text2).performClick());
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("疑是地上霜", clip.getPrimaryClip().getItemAt(0).getText().toString());

        save(() -> image.performClick());
        assertEquals(90, UtilImage.getBitmap("forever", "w1.jpg").getWidth());

        // Share opens W_Write with the same post and no lab extra; the saved file is then deleted
        // and saved again, so the second save must write it afresh.
        show.findViewById(R.id.share).performClick();
        Intent write = shadowOf(show).getNextStartedActivity();
        assertEquals(W_Write.class.getName(), write.getComponent().getClassName());
        assertEquals("w1", ((OWenZi) write.getSerializableExtra("wenzi")).getWid());
        assertNull(write.getStringExtra("lab"));
        new File(UtilImage.getPath("forever", "w1.jpg")).delete();
        save(() -> image.performClick());
        assertEquals(90, UtilImage.getBitmap("forever", "w1.jpg").getWidth());
    }

    @Test
    public void loggedOutLoveOpensLoginAndKeepsTheIcon() {
        // Without login prefs, the like tap starts Login and the icon stays love_no.
        W_Show show = open("月亮");
        ImageView love = show.findViewById(R.id.love);
        love.performClick();
        assertEquals(Login.class.getName(), shadowOf(show).getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.drawable.love_no, icon(love));
    }
}
