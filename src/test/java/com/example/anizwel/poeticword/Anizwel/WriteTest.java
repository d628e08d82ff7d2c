/*
 * Robolectric tests for writing a post in W_Write and for checking what the server and feed then
 * hold. setUp registers u1 on the emptied server and writes a logged-in ShareP without a bound
 * phone. A single handler stores each reply's obj in reply; every server call first resets reply
 * to null and then waits until it is non-null. The helpers popup and inline drive the per-line
 * popup and the inline editor dialog. The first test runs from a tag tap through text, styling,
 * picture crop and posting to the stored record, the uploaded image and the feed row. The other
 * two tests cover the label screen's limits and the inputs the write screen refuses.
 */
package com.example.anizwel.poeticword.Anizwel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.anizwel.poeticword.Anizwel.Internet.IUser;
import com.example.anizwel.poeticword.Anizwel.Internet.IWenZi;
import com.example.anizwel.poeticword.Anizwel.Tool.CloudLayout;
import com.example.anizwel.poeticword.Anizwel.Tool.Cos;
import com.example.anizwel.poeticword.Anizwel.Tool.UtilImage;
import com.example.anizwel.poeticword.Anizwel.User_Info.Phone;
import com.example.anizwel.poeticword.Anizwel.WenZiBo.W_Write;
import com.example.anizwel.poeticword.Anizwel.WenZiBo.W_Write_Content;
import com.example.anizwel.poeticword.Env;
import com.example.anizwel.poeticword.R;
import com.example.anizwel.poeticword.Tool.ShareP;
import com.yalantis.ucrop.UCrop;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Writing a post from the tag cloud to the feed; labels; what the screen refuses. */
@RunWith(RobolectricTestRunner.class)
public class WriteTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shared by every call in a test; unlike SignInTest.ask, it keeps only msg.obj and not
     * msg.what.
     */
    private final String[] reply = new String[1];
    /**
     * The no-argument Handler binds to the test thread's looper, which under Robolectric is the
     * main looper, so replies arrive while Env.waitFor idles it.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            reply[0] = (String) msg.obj;
        }
    };

    @Before
    public void setUp() {
        // Emptying the server means the later "fight" query can return only what this test posts.
        Env.server();
        IUser.Register("u1", "me", "h", "qq", handler);
        // Register answers "yes" once u1 exists; reply starts null, so the wait cannot pass early.
        Env.waitFor(() -> "yes".equals(reply[0]));
        ShareP p = new ShareP(context);
        // These are the values sign-in would store; "phone" is left unset, so the first post
        // attempt opens Phone.
        p.putBoolean("login", true);
        p.putString("uid", "u1");
        p.putString("name", "me");
        p.putString("head", "h");
        p.putString("type", "qq");
        p.putString("bg", "bg");
    }

    /** Taps a line, then a button of the popup it opens. */
    private void popup(TextView line, int button) {
        line.performClick();
        // The popup just opened by the tap, taken from the application's shadow.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(button).performClick();
    }

    /**
     * Opens the popup's write button and returns the inline editor dialog it shows.
     */
    private Dialog inline(TextView line) {
        popup(line, R.id.write);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void tagCloudToPostInTheFeed() throws Exception {
        WMain wMain = Robolectric.buildActivity(WMain.class).setup().get();
        wMain.findViewById(R.id.write).performClick();
        // Runs pending fragment transactions, so the fragment tagged "cc" is attached and has a
        // view before the lookup.
        wMain.getFragmentManager().executePendingTransactions();
        The_F theF = (The_F) wMain.getFragmentManager().findFragmentByTag("cc");
        ((CloudLayout) theF.getView().findViewById(R.id.tags)).getChildAt(0).performClick();
        Intent started = shadowOf(wMain).getNextStartedActivity();
        assertEquals(W_Write.class.getName(), started.getComponent().getClassName());
        // Built from the intent the tag tap started, so the tag extra reaches W_Write.
        W_Write w = Robolectric.buildActivity(W_Write.class, started).setup().get();
        ShadowActivity sw = shadowOf(w);
        TextView t1 = w.findViewById(R.id.t1), t2 = w.findViewById(R.id.t2), t3 = w.findViewById(R.id.t3);
        // The first tag in the cloud is shown as the label with a leading '#'.
        assertEquals("#想你", ((TextView) w.findViewById(R.id.label)).getText().toString());

        // line 1 inline; line 2 through the inline editor's enlarge button into W_Write_Content
        Dialog d = inline(t1);
        ((EditText) d.findViewById(R.id.content)).setText(" 春风 ");
        d.findViewById(R.id.yes).performClick();
        // The editor trims the surrounding spaces before setting the line.
        assertEquals("春风", t1.getText().toString());
        inline(t2).findViewById(R.id.biger).performClick();
        Intent toContent = sw.getNextStartedActivity();
        // An empty line is handed to W_Write_Content as "".
        assertEquals("", toContent.getStringExtra("content"));
        W_Write_Content c = Robolectric.buildActivity(W_Write_Content.class, toContent).setup().get();
        ((EditText) c.findViewById(R.id.content)).setText("夏雨");
        c.findViewById(R.id.done).performClick();
        sw.receiveResult(toContent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        assertEquals("夏雨", t2.getText().toString());

        popup(t1, R.id.right);
        popup(t1, R.id.tt3);
        assertEquals(Gravity.RIGHT, t1.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(context.getResources().getColor(R.color.color3), t1.getCurrentTextColor());
        // The deleted line is hidden; the stored record still expects text3 to be the literal
        // "text3".
        popup(t3, R.id.del);
        assertEquals(View.GONE, t3.getVisibility());

        // gallery -> UCrop -> compress -> temp/temp.jpg shown
        w.findViewById(R.id.image).performClick();
        // Opens the gallery; its started intent is answered next with the picked file.
        w.findViewById(R.id.choice_pic_pic).performClick();
        File picked = new File(context.getCacheDir(), "picked.jpg");
        // A 40×30 picture, so its 40-pixel width can be checked after crop and compression.
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            red.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        sw.receiveResult(sw.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // W_Write starts UCrop for a result; the crop activity never runs, so the test writes the
        // cropped file itself to the requested output URI.
        ShadowActivity.IntentForResult crop = sw.getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        Uri cropped = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try (FileOutputStream out = new FileOutputStream(cropped.getPath())) {
            red.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        sw.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        ImageView image = w.findViewById(R.id.image);
        // The picture is processed asynchronously; the picker panel hides once the image is shown.
        Env.waitFor(() -> w.findViewById(R.id.choice_pic_rel).getVisibility() == View.GONE);
        // The shown drawable keeps the picked image's 40-pixel width.
        assertEquals(40, image.getDrawable().getIntrinsicWidth());

        // no bound phone: Phone opens; bound: upload, post, finish
        w.findViewById(R.id.donedone).performClick();
        // With no "phone" flag, posting opens Phone instead of uploading.
        assertEquals(Phone.class.getName(), sw.getNextStartedActivity().getComponent().getClassName());
        new ShareP(context).putBoolean("phone", true);
        w.findViewById(R.id.donedone).performClick();
        // With the flag set, the screen uploads, posts and finishes; finishing is the signal that
        // both steps are done.
        Env.waitFor(w::isFinishing);

        reply[0] = null;
        // Answers a JSON array of posts, or "no" when there is none, as the last test shows.
        IWenZi.Get("fight", handler);
        Env.waitFor(() -> reply[0] != null);
        JSONArray posts = new JSONArray(reply[0]);
        assertEquals(1, posts.length());
        JSONObject post = posts.getJSONObject(0);
        StringBuilder got = new StringBuilder();
        for (String key : new String[]{"uid", "text1", "text2", "text3", "image", "label", "ocolor"}) {
            got.append(post.getString(key)).append('|');
        }
        assertEquals("u1|春风|夏雨|text3|cos|想你|3,4,5,right,center,center|", got.toString());
        reply[0] = null;
        // Downloads the upload from a path built from the uid and the post's wid; a non-empty file
        // proves the picture was uploaded.
        new Cos(context).load(handler, UtilImage.getImagePath("u1", post.getString("wid")),
                context.getCacheDir().getPath(), "up.jpg");
        Env.waitFor(() -> reply[0] != null);
        assertTrue(new File(context.getCacheDir(), "up.jpg").length() > 0);

        WMain feed = Robolectric.buildActivity(WMain.class).setup().get();
        ListView list = feed.findViewById(R.id.listview);
        // The feed adapter is set asynchronously, so the test waits for it to hold the one post.
        Env.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // A null convertView makes the adapter inflate a fresh row.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("春风", ((TextView) row.findViewById(R.id.text1)).getText().toString());
    }

    private W_Write write(String lab) {
        // Starts W_Write with a "lab" extra, as a tag tap does.
        return Robolectric.buildActivity(W_Write.class,
                new Intent(context, W_Write.class).putExtra("lab", lab)).setup().get();
    }

    private Main_Label labels(W_Write w) {
        w.findViewById(R.id.menu).performClick();
        // Peeks rather than takes the started intent, so labelsBack can still take it as the
        // request to answer.
        return Robolectric.buildActivity(Main_Label.class, shadowOf(w).peekNextStartedActivity()).setup().get();
    }

    private void labelsBack(W_Write w, Main_Label m) {
        // Returns whatever result code and intent Main_Label set, so the same helper serves done
        // and back.
        shadowOf(w).receiveResult(shadowOf(w).getNextStartedActivity(), shadowOf(m).getResultCode(),
                shadowOf(m).getResultIntent());
    }

    @Test
    public void labelsOneToSixNoDuplicatesBackKeepsTheOld() {
        W_Write w = write("想你");
        TextView label = w.findViewById(R.id.label);
        Main_Label m = labels(w);
        EditText lab = m.findViewById(R.id.lab);
        CloudLayout suggested = m.findViewById(R.id.seeu_lab);
        TextView lab1 = m.findViewById(R.id.lab1);
        lab.setText("想你");
        // A label already present is refused with a toast.
        m.findViewById(R.id.addadd).performClick();
        assertEquals("标签以存在哦", ShadowToast.getTextOfLatestToast());
        // A tapped suggestion is added and its text turns white.
        suggested.getChildAt(1).performClick();
        TextView aiNi = suggested.getChildAt(1).findViewById(R.id.tag_text);
        assertEquals("爱你", aiNi.getText().toString());
        assertEquals(context.getResources().getColor(R.color.white), aiNi.getCurrentTextColor());
        // Together with 想你 and 爱你 these make six, so lab6 holds "d" and the edit row hides.
        for (String l : new String[]{"a", "b", "c", "d"}) {
            lab.setText(l);
            m.findViewById(R.id.addadd).performClick();
        }
        assertEquals("d", ((TextView) m.findViewById(R.id.lab6)).getText().toString());
        assertEquals(View.GONE, m.findViewById(R.id.edit).getVisibility());
        suggested.getChildAt(2).performClick();
        assertEquals("最多六个标签哦", ShadowToast.getTextOfLatestToast());
        // Each tap on lab1 removes the first label and the rest move up; five taps leave only "d",
        // and a sixth tap is refused.
        for (int i = 0; i < 5; i++) {
            lab1.performClick();
        }
        lab1.performClick();
        assertEquals("最少一个标签哦", ShadowToast.getTextOfLatestToast());
        lab.setText("春天");
        m.findViewById(R.id.addadd).performClick();
        m.findViewById(R.id.donedone).performClick();
        labelsBack(w, m);
        // Done sends the remaining labels back, and W_Write shows each one prefixed with '#'.
        assertEquals("#d#春天", label.getText().toString());

        m = labels(w);
        ((EditText) m.findViewById(R.id.lab)).setText("x");
        m.findViewById(R.id.addadd).performClick();
        // Back discards the added "x", so the label text stays unchanged.
        m.findViewById(R.id.back).performClick();
        labelsBack(w, m);
        assertEquals("#d#春天", label.getText().toString());
    }

    @Test
    public void defaultPictureOrPlaceholdersAloneAreRefusedAndAnEmptyScreenCloses() throws Exception {
        // Binding the phone first means any refusal comes from the content checks, not from Phone.
        new ShareP(context).putBoolean("phone", true);
        W_Write w = write("想你");
        // With the default picture still set, the post is refused.
        w.findViewById(R.id.donedone).performClick();
        assertEquals("请选择图片或者将图片清除", ShadowToast.getTextOfLatestToast());
        w.findViewById(R.id.image).performClick();
        // Clearing the picture leaves only the placeholder lines, which are also refused.
        w.findViewById(R.id.choice_pic_del).performClick();
        w.findViewById(R.id.donedone).performClick();
        assertEquals("什么都没有写哦", ShadowToast.getTextOfLatestToast());
        reply[0] = null;
        IWenZi.Get("fight", handler);
        Env.waitFor(() -> reply[0] != null);
        // Neither refusal posted anything.
        assertEquals("no", reply[0]);

        popup(w.findViewById(R.id.t1), R.id.del);
        popup(w.findViewById(R.id.t2), R.id.del);
        // Two deleted lines alone do not close the screen.
        assertTrue(!w.isFinishing());
        Dialog d = inline(w.findViewById(R.id.t3));
        ((EditText) d.findViewById(R.id.content)).setText("  ");
        d.findViewById(R.id.yes).performClick();
        assertTrue(w.isFinishing());
    }
}
