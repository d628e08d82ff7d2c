/*
 * Robolectric tests of UtilHead's lookups of other users' heads and backgrounds by uid, against
 * the test server. Each test registers users with a head URL and a type, and some mark a changed
 * head or background with IUser. store then places a real picture at the storage path for that
 * uid. Replies come back through ask as text and are compared with strings such as "2:null", or
 * checked for a Bitmap by prefix.
 */
package com.example.anizwel.poeticword.Anizwel;

import android.app.Application;

import com.example.anizwel.poeticword.Anizwel.Internet.IUser;
import com.example.anizwel.poeticword.Anizwel.Tool.Cos;
import com.example.anizwel.poeticword.Anizwel.Tool.UtilHead;
import com.example.anizwel.poeticword.Anizwel.Tool.UtilImage;
import com.example.anizwel.poeticword.Env;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static com.example.anizwel.poeticword.Anizwel.SignInTest.ask;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Other users' heads and backgrounds by uid. */
@RunWith(RobolectricTestRunner.class)
public class HeadTest {
    private Application app;
    private String url;

    @Before
    public void setUp() {
        url = Env.server().url();
        app = RuntimeEnvironment.getApplication();
    }

    /** Puts a real picture in storage at path. */
    static void store(Application app, String path) {
        // The server's avatar/qq.jpg is downloaded into the "t" folder as p.jpg and then uploaded
        // under path, so a real picture sits there; the upload must answer "2:" followed by path.
        ask(h -> new Cos(app).load(h, "avatar/qq.jpg", UtilImage.getPath("t"), "p.jpg"));
        assertEquals("2:" + path, ask(h -> new Cos(app).up(h, UtilImage.getPath("t", "p.jpg"), path)));
    }

    private void user(String uid, String head, String type) {
        ask(h -> IUser.Register(uid, uid, head, type, h));
    }

    private String head(String uid) {
        return ask(h -> UtilHead.getHeadByUidAndWid(app, new Cos(app), uid, h));
    }

    private String bg(String uid) {
        return ask(h -> UtilHead.getBgByIdAndHandlerOfOther(app, uid, h));
    }

    @Test
    public void headsComeFromQqWeiboOrStorageAndAreCachedPerUid() {
        user("A", url + "avatar/qq.jpg", "qq");
        user("B", url + "avatar/weibo.jpg", "weibo");
        user("C", url + "avatar/qq.jpg", "qq");
        // C's head is marked as changed and its picture stored, so C is the storage case while A
        // and B use their qq and weibo URLs.
        ask(h -> IUser.ChangeHead("C", h));
        store(app, "head/C.jpg");
        for (String uid : new String[]{"A", "B", "C"}) {
            // Each of the three sources gives a Bitmap, and each uid gets its own file in
            // temphead.
            assertTrue(head(uid).startsWith("1:android.graphics.Bitmap"));
            assertTrue(new File(UtilImage.getPath("temphead", UtilImage.getHeadName(uid))).exists());
        }
    }

    @Test
    public void noUserOrNoPictureAnswersWhat2() {
        user("D", url + "avatar/none.jpg", "qq");
        user("E", url + "avatar/none.jpg", "weibo");
        user("F", url + "avatar/qq.jpg", "qq");
        ask(h -> IUser.ChangeHead("F", h));
        for (String uid : new String[]{"nobody", "D", "E", "F"}) {
            // The uid is the assertion message, so a failure names the case: an unknown uid, two
            // head URLs with no picture behind them, and a changed head with nothing stored.
            assertEquals(uid, "2:null", head(uid));
        }
    }

    @Test
    public void backgroundsByUid() {
        user("G", "", "qq");
        user("H", "", "qq");
        user("I", "", "qq");
        ask(h -> IUser.ChangeBg("G", h));
        ask(h -> IUser.ChangeBg("I", h));
        store(app, "bg/G.jpg");
        // Only G has both a changed background and a stored file, so only G gets a Bitmap.
        assertTrue(bg("G").startsWith("1:android.graphics.Bitmap"));
        assertEquals("3:null", bg("H"));
        assertEquals("2:null", bg("I"));
        assertEquals("2:null", bg("nobody"));
    }
}
