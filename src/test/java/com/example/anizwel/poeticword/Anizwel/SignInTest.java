/*
 * Robolectric tests that press the qq and weibo buttons on Login against the loopback server from
 * Env, then check what sign-in wrote to ShareP and to the server. Each test begins with an emptied
 * server and fixed sign-in ids, QQ1 and WB1, set as system properties. The helper ask turns the
 * app's Handler-callback Internet calls into a blocking call that returns "what:obj". The cases
 * cover a new uid, a known uid, a banned uid and a failed weibo answer, plus the logged-out WMain
 * buttons that open Login.
 */
package com.example.anizwel.poeticword.Anizwel;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.example.anizwel.poeticword.Anizwel.Internet.IReport;
import com.example.anizwel.poeticword.Anizwel.Internet.IUser;
import com.example.anizwel.poeticword.Anizwel.Tool.UtilImage;
import com.example.anizwel.poeticword.Anizwel.User_Info.Login;
import com.example.anizwel.poeticword.Env;
import com.example.anizwel.poeticword.R;
import com.example.anizwel.poeticword.Tool.ShareP;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Signing in with QQ and Weibo through the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Reads the same preference store that sign-in writes, so assertions see what Login saved.
     */
    private ShareP prefs;
    /**
     * Server base URL; expected avatar values are built from it, e.g. url + "avatar/qq.jpg".
     */
    private String url;

    @Before
    public void setUp() {
        // Env.server() starts the server on first use and empties it on every call, so each test
        // starts with no registered users.
        url = Env.server().url();
        // Each test then expects exactly these uids in prefs and on the server.
        System.setProperty("qq.openid", "QQ1");
        System.setProperty("weibo.uid", "WB1");
        prefs = new ShareP(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Cleared so the ids do not carry into other test classes run in the same JVM.
        System.clearProperty("qq.openid");
        System.clearProperty("weibo.uid");
    }

    /** Sends one request through the app's Internet classes and waits for its reply text. */
    static String ask(Consumer<Handler> request) {
        // A one-slot array, because the anonymous Handler cannot assign a local variable.
        final String[] reply = new String[1];
        // Bound to the main looper, so the message is handled only while Env.waitFor idles that
        // looper.
        request.accept(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // For example, what 1 and obj "yes" give "1:yes"; a null obj still gives the
                // non-null "1:null", so the wait ends.
                reply[0] = msg.what + ":" + msg.obj;
            }
        });
        Env.waitFor(() -> reply[0] != null);
        return reply[0];
    }

    /** Opens Login, taps the button and waits until the screen closes. */
    private Login signIn(int button) {
        // setup() runs create, start and resume, so the button views exist before the click.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(button).performClick();
        // Sign-in counts as done once Login finishes; the banned case also relies on the screen
        // finishing after refusing.
        Env.waitFor(login::isFinishing);
        return login;
    }

    /**
     * Local copy of the user's avatar; tests wait for it to exist as proof that the avatar
     * download ran.
     */
    private static File head() {
        return new File(UtilImage.getPath("head", "head.jpg"));
    }

    @Test
    public void aNewUidIsRegisteredAndSignedIn() {
        signIn(R.id.qq);
        assertTrue(prefs.getBoolean("login"));
        assertEquals("QQ1", prefs.getString("uid"));
        assertEquals("QQ用户", prefs.getString("name"));
        assertEquals(url + "avatar/qq.jpg", prefs.getString("head"));
        assertEquals("qq", prefs.getString("type"));
        assertEquals("bg", prefs.getString("bg"));
        // GetInfo answers with what 1 and the stored record, so this proves registration saved the
        // same values on the server.
        assertEquals("1:{\"bg\":\"bg\",\"head\":\"" + url + "avatar/qq.jpg\",\"name\":\"QQ用户\",\"type\":\"qq\"}",
                ask(h -> IUser.GetInfo("QQ1", h)));
        // The avatar download runs on after Login has finished, so it needs its own wait.
        Env.waitFor(() -> head().exists());

        // Emptying prefs and deleting the avatar makes the weibo sign-in's writes and download
        // visible, rather than leftovers from qq.
        prefs.clear();
        head().delete();
        signIn(R.id.weibo);
        assertTrue(prefs.getBoolean("login"));
        assertEquals("WB1", prefs.getString("uid"));
        assertEquals("微博用户", prefs.getString("name"));
        assertEquals(url + "avatar/weibo.jpg", prefs.getString("head"));
        assertEquals("weibo", prefs.getString("type"));
        assertEquals("bg", prefs.getString("bg"));
        assertEquals("1:yes", ask(h -> IUser.IsUidExit("WB1", h)));
        Env.waitFor(() -> head().exists());
        assertFalse(ShadowToast.showedToast("失败了"));
    }

    @Test
    public void aKnownUidLoadsItsInfo() {
        // Registering with different names lets the test tell a loaded record from a fresh
        // registration, which would give the default name.
        ask(h -> IUser.Register("QQ1", "旧名", url + "avatar/qq.jpg", "qq", h));
        ask(h -> IUser.Register("WB1", "老名", url + "avatar/weibo.jpg", "weibo", h));
        // Only WB1 gets a changed background; the later sign-ins expect "bg" for QQ1 and "cos" for
        // WB1, plus a download to head/bg.jpg.
        ask(h -> IUser.ChangeBg("WB1", h));
        HeadTest.store(RuntimeEnvironment.getApplication(), "bg/WB1.jpg");
        signIn(R.id.qq);
        assertTrue(prefs.getBoolean("login"));
        assertEquals("旧名", prefs.getString("name"));
        assertEquals("bg", prefs.getString("bg"));
        Env.waitFor(() -> head().exists());

        prefs.clear();
        signIn(R.id.weibo);
        assertTrue(prefs.getBoolean("login"));
        assertEquals("WB1", prefs.getString("uid"));
        assertEquals("老名", prefs.getString("name"));
        assertEquals("cos", prefs.getString("bg"));
        Env.waitFor(() -> new File(UtilImage.getPath("head", "bg.jpg")).exists());
    }

    @Test
    public void aBannedUidIsRefused() {
        // After these reports both sign-ins are refused, and IsUidExit answers "no" for QQ1.
        ask(h -> IReport.people("QQ1", h));
        ask(h -> IReport.people("WB1", h));
        for (int button : new int[]{R.id.qq, R.id.weibo}) {
            // Reset for each button, so the latest toast comes from this sign-in alone.
            ShadowToast.reset();
            signIn(button);
            assertFalse(prefs.getBoolean("login"));
            assertEquals("你的账号已被封禁", ShadowToast.getTextOfLatestToast());
        }
        assertEquals("1:no", ask(h -> IUser.IsUidExit("QQ1", h)));
    }

    @Test
    public void aFailedWeiboAnswerIsToasted() {
        // Env.server set weibo.host to the server URL without its trailing slash; "/none" sends
        // weibo requests to a path this test expects to fail.
        String host = System.getProperty("weibo.host");
        System.setProperty("weibo.host", host + "/none");
        try {
            Login login = Robolectric.buildActivity(Login.class).setup().get();
            login.findViewById(R.id.weibo).performClick();
            // Waits on the toast instead of isFinishing, because a failed answer leaves Login
            // open.
            Env.waitFor(() -> "失败了".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(prefs.getBoolean("login") || login.isFinishing());
        } finally {
            // Restored in finally, because later tests share the static server and need the
            // working host.
            System.setProperty("weibo.host", host);
        }
    }

    @Test
    public void loggedOutWriteAndMenuOpenLogin() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WMain wMain = Robolectric.buildActivity(WMain.class).setup().get();
        // The prefs are empty, so both buttons take the logged-out path to Login.
        for (int button : new int[]{R.id.write, R.id.menu}) {
            wMain.findViewById(button).performClick();
            Intent started = shadowOf(wMain).getNextStartedActivity();
            assertEquals(Login.class.getName(), started.getComponent().getClassName());
        }
        // Each click started exactly one activity, and nothing else was started.
        assertNull(shadowOf(wMain).getNextStartedActivity());
    }
}
