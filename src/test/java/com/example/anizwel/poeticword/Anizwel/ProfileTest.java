/*
 * Exercises the profile screen Main_Activity against the test server, using ShowTest's ask, jpeg
 * and cos helpers to seed and read server state. signedIn registers u7 and writes the matching
 * login prefs before building the activity, then waits for the 64-pixel avatar so each test starts
 * from a loaded head. pickAndCrop plays the gallery pick and the UCrop round trip through
 * Robolectric's queue of started activities, and writes the cropped JPEG at the output URI itself.
 * The tests cover signing in from the chooser, uploading a head and a background, renaming through
 * ChangeName, and clearing the prefs.
 */
package com.example.anizwel.poeticword.Anizwel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.anizwel.poeticword.Anizwel.Tool.UtilHead;
import com.example.anizwel.poeticword.Anizwel.User_Info.ChangeName;
import com.example.anizwel.poeticword.Anizwel.User_Info.Main_Activity;
import com.example.anizwel.poeticword.Anizwel.Tool.UtilImage;
import com.example.anizwel.poeticword.Env;
import com.example.anizwel.poeticword.R;
import com.example.anizwel.poeticword.Tool.ShareP;
import com.yalantis.ucrop.UCrop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.example.anizwel.poeticword.Anizwel.ShowTest.ask;
import static com.example.anizwel.poeticword.Anizwel.ShowTest.cos;
import static com.example.anizwel.poeticword.Anizwel.ShowTest.jpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile tab. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final ShareP shareP = new ShareP(app);
    private String avatar;

    @Before
    public void setUp() {
        // The avatar URL hangs off the server's base URL, so it is built only after Env.server()
        // has returned it.
        avatar = Env.server().url() + "avatar/qq.jpg";
    }

    /**
     * Returns 0 both for an empty view and for a non-bitmap drawable, so waits such as width(head)
     * == 64 pass only once a decoded picture of that width is shown.
     */
    static int width(ImageView view) {
        Drawable d = view.getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : 0;
    }

    /** A signed-in QQ user u7 on the server and in the prefs; the profile once its head shows. */
    private Main_Activity signedIn() {
        // The prefs below mirror the registered values and are written before buildActivity, so
        // they are already in place when the activity is set up.
        ask("IUser/Register", "uid", "u7", "name", "七", "head", avatar, "type", "qq");
        shareP.putBoolean("login", true);
        shareP.putString("uid", "u7");
        shareP.putString("name", "七");
        shareP.putString("head", avatar);
        shareP.putString("type", "qq");
        shareP.putString("bg", "bg");
        Main_Activity main = Robolectric.buildActivity(Main_Activity.class).setup().get();
        ImageView head = main.findViewById(R.id.head);
        // The head is expected at 64 pixels wide once the served avatar shows; waiting here keeps
        // a later upload from racing the first load.
        Env.waitFor(() -> width(head) == 64);
        return main;
    }

    /** Taps view, picks a w x h picture from the gallery and hands back its crop. */
    static void pickAndCrop(Activity main, int view, int w, int h) throws Exception {
        main.findViewById(view).performClick();
        // The tap must start an ACTION_PICK; its result carries a freshly written 400 x 400 JPEG,
        // and that same URI must come back as the crop's input.
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.fromFile(jpeg(UtilImage.getPath("test", "pick.jpg"), 400, 400));
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(main).getNextStartedActivity();
        assertEquals(picked, crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        // The test writes the w x h file at the output URI the app chose, so when the crop result
        // arrives the app reads a picture of exactly w x h.
        Uri out = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        jpeg(out.getPath(), w, h);
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
    }

    @Test
    public void loggedOutTapShowsTheChooserAndQqSignsIn() {
        // QQ10001 is registered first so that the QQ sign-in finds a known user with this name and
        // avatar.
        ask("IUser/Register", "uid", "QQ10001", "name", "老王", "head", avatar, "type", "qq");
        Main_Activity main = Robolectric.buildActivity(Main_Activity.class).setup().get();
        // With nobody signed in, tapping the name starts no activity and shows a chooser instead;
        // item 1 must read QQ.
        main.findViewById(R.id.name).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("QQ", chooser.getListView().getAdapter().getItem(1).toString());
        shadowOf(chooser).clickOnItem(1);

        ImageView head = main.findViewById(R.id.head);
        // Both the login flag and the 64-pixel avatar must be in place before the name and prefs
        // are checked.
        Env.waitFor(() -> shareP.getBoolean("login") && width(head) == 64);
        assertEquals("老王", ((TextView) main.findViewById(R.id.name)).getText().toString());
        assertEquals("QQ10001", shareP.getString("uid"));
        assertEquals("qq", shareP.getString("type"));
    }

    @Test
    public void headAndBackgroundAreCroppedUploadedAndShown() throws Exception {
        Main_Activity main = signedIn();
        ImageView head = main.findViewById(R.id.head);
        // A 120 x 120 crop must replace the 64-pixel head, be recorded as "cos" on the server, sit
        // at head/u7.jpg in storage, and sit in the local head folder.
        pickAndCrop(main, R.id.head, 120, 120);
        Env.waitFor(() -> width(head) == 120);
        assertTrue(ask("IUser/GetInfo", "uid", "u7").contains("\"head\":\"cos\""));
        assertEquals(120, cos(false, "head/u7.jpg").getWidth());
        assertEquals(120, UtilImage.getBitmap("head", "head.jpg").getWidth()); // the drawer's copy
        // Loads u7's head the way another user's view would; a width of 120 shows that others get
        // the upload and not the old avatar.
        final Bitmap[] other = new Bitmap[1];
        UtilHead.getHeadByIdAndHandlerOfOther(app, "u7", new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                other[0] = (Bitmap) msg.obj;
            }
        });
        Env.waitFor(() -> other[0] != null);
        assertEquals(120, other[0].getWidth());

        ImageView bg = main.findViewById(R.id.bg);
        // A 160 x 90 background is told apart by its width of 160; the bg pref changes from "bg"
        // to "cos" once the upload is done.
        pickAndCrop(main, R.id.bg, 160, 90);
        Env.waitFor(() -> width(bg) == 160);
        assertEquals("cos", shareP.getString("bg"));
        assertTrue(ask("IUser/GetInfo", "uid", "u7").contains("\"bg\":\"cos\""));
        assertEquals(160, cos(false, "bg/u7.jpg").getWidth());
        assertEquals(160, UtilImage.getBitmap("head", "bg.jpg").getWidth());
    }

    @Test
    public void nameChangesEverywhereAndClearEmptiesThePrefs() {
        Main_Activity main = signedIn();
        // Signed in, tapping the name starts ChangeName; the test builds that intent into its own
        // activity and feeds the result back by hand.
        main.findViewById(R.id.name).performClick();
        Intent asked = shadowOf(main).getNextStartedActivity();
        ChangeName change = Robolectric.buildActivity(ChangeName.class, asked).setup().get();
        ((EditText) change.findViewById(R.id.name)).setText(" 新名字 ");
        // The spaces typed around the name must be trimmed in the view, in the prefs and on the
        // server.
        change.findViewById(R.id.save).performClick();
        Env.waitFor(change::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, shadowOf(change).getResultIntent());
        assertEquals("新名字", ((TextView) main.findViewById(R.id.name)).getText().toString());
        assertEquals("新名字", shareP.getString("name"));
        assertTrue(ask("IUser/GetInfo", "uid", "u7").contains("\"name\":\"新名字\""));

        // Clear signs out: the login flag turns false and uid is gone from the prefs.
        main.findViewById(R.id.clear).performClick();
        assertFalse(shareP.getBoolean("login"));
        assertNull(shareP.getString("uid"));
    }
}
