/*
 * Exercises the app's request helpers (IUser, IWenZi, Love, IReport, IDel) and the picture upload
 * and download helpers against the server that Env.server() prepares before every test. Each
 * request gets a Handler on the main looper; call runs the request and blocks through Env.waitFor
 * until the handler has stored a copy of its message, and reply also demands what == 1 and returns
 * the text. wids flattens a JSON list reply into "uid/wid" pairs, so a whole list is compared as
 * one string. The last test points the "poetic.server" property at a port with nothing listening
 * to get the error reply, then restores it.
 */
package com.example.anizwel.poeticword.Anizwel.Internet;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.example.anizwel.poeticword.Anizwel.Object.OWenZi;
import com.example.anizwel.poeticword.Anizwel.Tool.Cos;
import com.example.anizwel.poeticword.Anizwel.Tool.UtilImage;
import com.example.anizwel.poeticword.Env;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.function.Consumer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The app's server calls and storage client against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {
    /**
     * Robolectric's application context, passed to UtilImage.cosUp and to the Cos clients in the
     * picture test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs before every test; the request helpers then reach the address held in the
        // "poetic.server" system property, which the last test swaps.
        Env.server();
    }

    /** Runs the request and returns the message its handler got. */
    private static Message call(Consumer<Handler> request) {
        // A one-element array lets the anonymous handler hand its result back, since a local
        // captured by an inner class must be effectively final.
        final Message[] got = {null};
        request.accept(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The message is copied because the looper recycles the original after
                // handleMessage returns, which would clear its what and obj before the test reads
                // them.
                got[0] = Message.obtain(msg);
            }
        });
        // Returns only once the handler has run and stored its copy.
        Env.waitFor(() -> got[0] != null);
        return got[0];
    }

    private static String reply(Consumer<Handler> request) {
        Message msg = call(request);
        // A successful request answers with what == 1; the reply text is the assertion message, so
        // a failure shows what the server said. The server-down test expects 2 instead.
        assertEquals(msg.obj.toString(), 1, msg.what);
        // The cast assumes a string reply; any other obj type throws ClassCastException.
        return (String) msg.obj;
    }

    /** The wids of a list reply; "" for "no". */
    private static String wids(String reply) throws Exception {
        // "no" is the reply for an empty list, as the search for an unwritten phrase shows;
        // turning it into "" lets the deletes test join two empty lists and compare the result
        // with "".
        if (reply.equals("no")) {
            return "";
        }
        JSONArray list = new JSONArray(reply);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.length(); i++) {
            // Example: a reply with QQ2's 200 then QQ1's 100 builds "QQ2/200 QQ1/100 ", and trim
            // drops the final space.
            s.append(list.getJSONObject(i).getString("uid")).append('/').append(list.getJSONObject(i).getString("wid")).append(' ');
        }
        return s.toString().trim();
    }

    private static void post(String uid, String wid, String text1) {
        // Posts with image "no" and a fixed label and ocolor, which postedWordIsListedAndFound
        // reads back; the post itself must be answered "yes".
        assertEquals("yes", reply(h -> IWenZi.Post(new OWenZi(uid, wid, text1, "text2", "text3", "no",
                "想你#春风", "1,1,1,center,center,center"), h)));
    }

    @Test
    public void userRegistersIsKnownAndIsBannedByReport() throws Exception {
        // Both lookups say "no" before Register; a second Register for the same uid is refused;
        // GetInfo gives bg "bg" though Register passed none; one people report is enough for
        // IsUidBad to turn "yes".
        assertEquals("no", reply(h -> IUser.IsUidExit("QQ1", h)));
        assertEquals("no", reply(h -> IUser.GetInfo("QQ1", h)));
        assertEquals("yes", reply(h -> IUser.Register("QQ1", "诗人", "http://h/1.jpg", "qq", h)));
        assertEquals("no", reply(h -> IUser.Register("QQ1", "别人", "x", "qq", h)));
        assertEquals("yes", reply(h -> IUser.IsUidExit("QQ1", h)));
        JSONObject info = new JSONObject(reply(h -> IUser.GetInfo("QQ1", h)));
        assertEquals("诗人 http://h/1.jpg qq bg", info.getString("name") + " " + info.getString("head")
                + " " + info.getString("type") + " " + info.getString("bg"));
        assertEquals("no", reply(h -> IUser.IsUidBad("QQ1", h)));
        assertEquals("yes", reply(h -> IReport.people("QQ1", h)));
        assertEquals("yes", reply(h -> IUser.IsUidBad("QQ1", h)));
    }

    @Test
    public void postedWordIsListedAndFound() throws Exception {
        post("QQ1", "100", "春风十里");
        post("QQ2", "200", "夜雨");
        // "fight" lists every user's posts, newest first: QQ2's 200 was posted after QQ1's 100 and
        // comes first, while Get with a uid lists only that user's posts and Search matches part
        // of text1.
        assertEquals("QQ2/200 QQ1/100", wids(reply(h -> IWenZi.Get("fight", h))));
        assertEquals("QQ1/100", wids(reply(h -> IWenZi.Get("QQ1", h))));
        assertEquals("QQ1/100", wids(reply(h -> IWenZi.Search("十里", h))));
        // The same search runs again so the match's stored fields, not just its ids, can be
        // compared with what post sent.
        JSONObject found = new JSONArray(reply(h -> IWenZi.Search("十里", h))).getJSONObject(0);
        assertEquals("春风十里 想你#春风 1,1,1,center,center,center", found.getString("text1") + " "
                + found.getString("label") + " " + found.getString("ocolor"));
        assertEquals("no", reply(h -> IWenZi.Search("无人写过", h)));
    }

    @Test
    public void loveAndReportFollowTheirCalls() throws Exception {
        post("QQ1", "100", "春风");
        // Love calls take the lover's uid first, then the author's uid and wid; GetLove lists the
        // posts a uid has loved.
        assertEquals("no", reply(h -> Love.isLove("QQ2", "QQ1", "100", h)));
        assertEquals("yes", reply(h -> Love.Love("QQ2", "QQ1", "100", h)));
        assertEquals("yes", reply(h -> Love.isLove("QQ2", "QQ1", "100", h)));
        assertEquals("QQ1/100", wids(reply(h -> IWenZi.GetLove("QQ2", h))));
        assertEquals("yes", reply(h -> Love.delLove("QQ2", "QQ1", "100", h)));
        assertEquals("no", reply(h -> Love.isLove("QQ2", "QQ1", "100", h)));

        // A reported post stays in getWenzi until IDel.BadWenzi clears it, after which the list
        // reply is "no".
        assertEquals("yes", reply(h -> IReport.wenzi("QQ1", "100", h)));
        assertEquals("QQ1/100", wids(reply(h -> IReport.getWenzi(h))));
        assertEquals("yes", reply(h -> IDel.BadWenzi("QQ1", "100", h)));
        assertEquals("no", reply(h -> IReport.getWenzi(h)));
    }

    @Test
    public void deletesRemoveWhatTheyName() throws Exception {
        reply(h -> IUser.Register("QQ1", "诗人", "x", "qq", h));
        post("QQ1", "100", "春风");
        post("QQ1", "101", "夜雨");
        post("QQ2", "200", "秋");
        reply(h -> Love.Love("QQ2", "QQ1", "100", h));
        reply(h -> Love.Love("QQ2", "QQ1", "101", h));
        reply(h -> Love.Love("QQ3", "QQ2", "200", h));
        // IDel.MyLove names a post by author and wid and drops the loves on it: QQ2 is left with
        // only 101.
        assertEquals("yes", reply(h -> IDel.MyLove("QQ1", "100", h)));
        assertEquals("QQ1/101", wids(reply(h -> IWenZi.GetLove("QQ2", h))));
        assertEquals("yes", reply(h -> IDel.MyWenzi("QQ1", "100", h)));
        assertEquals("QQ1/101", wids(reply(h -> IWenZi.Get("QQ1", h))));
        // IDel.Love on QQ2 clears both the loves QQ2 gave and QQ3's love on QQ2's post 200, so
        // both GetLove replies are "no".
        assertEquals("yes", reply(h -> IDel.Love("QQ2", h)));
        assertEquals("", wids(reply(h -> IWenZi.GetLove("QQ2", h))) + wids(reply(h -> IWenZi.GetLove("QQ3", h))));
        // IDel.Wenzi removes all of QQ1's posts, leaving only QQ2/200; IDel.User then removes the
        // account.
        assertEquals("yes", reply(h -> IDel.Wenzi("QQ1", h)));
        assertEquals("QQ2/200", wids(reply(h -> IWenZi.Get("fight", h))));
        assertEquals("yes", reply(h -> IDel.User("QQ1", h)));
        assertEquals("no", reply(h -> IUser.IsUidExit("QQ1", h)));
    }

    @Test
    public void pictureUploadedAsWrittenIsLoadedAsRead() throws Exception {
        // Arbitrary bytes; only the exact round trip is checked.
        byte[] bytes = {1, 2, 3, 4, 5, 6, 7};
        File local = new File(UtilImage.getPath("temp", "temp.jpg"));
        // cosUp takes a local file path, so the bytes are written to the temp file first.
        Files.write(local.toPath(), bytes);
        // A finished upload reports what == 2, not the 1 of the server calls.
        assertEquals(2, call(h -> UtilImage.cosUp(context, h, local.getPath(), "image",
                UtilImage.getImageName("QQ1", "100"))).what);
        String dir = UtilImage.getPath("tempimage");
        String name = UtilImage.getImageName("QQ1", "100");
        OWenZi post = new OWenZi("QQ1", "100", "春风", "text2", "text3", "cos", "春风", "1,1,1,center,center,center");
        // On success cosLoad writes the picture to dir/name and sends what == 2 with the same
        // OWenZi as obj.
        Message loaded = call(h -> UtilImage.cosLoad(new Cos(context), post, h, UtilImage.getImagePath("QQ1", "100"), dir, name));
        assertEquals(2, loaded.what);
        assertEquals(post, loaded.obj);
        // The downloaded file must match the uploaded bytes exactly.
        assertArrayEquals(bytes, Files.readAllBytes(new File(dir, name).toPath()));
        // wid 999 was never uploaded, and Cos.load reports that as what == 3.
        assertEquals(3, call(h -> new Cos(context, h).load(UtilImage.getImagePath("QQ1", "999"), dir, "x.jpg")).what);
    }

    @Test
    public void serverDownGivesTheErrorReply() throws Exception {
        // The current address is kept so the finally block can restore it for the tests that
        // follow.
        String host = System.getProperty("poetic.server");
        // Binding to port 0 gets a free port; closing it straight away leaves that port with no
        // listener, so a connection there should be refused.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        System.setProperty("poetic.server", "http://127.0.0.1:" + port + "/");
        try {
            // A request that cannot reach the server reports what == 2 instead of the usual 1.
            assertEquals(2, call(h -> IUser.IsUidExit("QQ1", h)).what);
        } finally {
            System.setProperty("poetic.server", host);
        }
    }
}
