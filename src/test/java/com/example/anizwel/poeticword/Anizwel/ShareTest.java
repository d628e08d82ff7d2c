/*
 * Checks that a post becomes one picture, both through W_Write in share mode and through
 * Share_Main. setUp saves a 60 x 40 blue bitmap and uploads it through Cos to the image path of
 * u1's post w1. Both screens then load that picture, and the tests wait for a 60-wide drawable
 * before acting. Each test compares the rendered bitmap's size with the scroll view's width and
 * the height of its content.
 */
package com.example.anizwel.poeticword.Anizwel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.anizwel.poeticword.Anizwel.Object.OWenZi;
import com.example.anizwel.poeticword.Anizwel.Tool.Cos;
import com.example.anizwel.poeticword.Anizwel.Tool.UtilImage;
import com.example.anizwel.poeticword.Anizwel.WenZiBo.W_Write;
import com.example.anizwel.poeticword.Env;
import com.example.anizwel.poeticword.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A post rendered to one picture, by W_Write's share mode and by Share_Main. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The final field holds three colour numbers and then one alignment per text line, here left,
     * center and right.
     */
    private final OWenZi post = new OWenZi("u1", "w1", "春风", "text2", "夏雨", "cos", "想你",
            "2,4,5,left,center,right");

    @Before
    public void setUp() {
        Env.server();
        Bitmap picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        UtilImage.saveBitmap(picture, "test", "p.jpg");
        // One-element array receives the what value of the upload's handler messages; setUp goes
        // on only once it is 2.
        final int[] what = new int[1];
        new Cos(context).up(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                what[0] = msg.what;
            }
        }, UtilImage.getPath("test", "p.jpg"), UtilImage.getImagePath("u1", "w1"));
        Env.waitFor(() -> what[0] == 2);
    }

    @Test
    public void writeInShareModeKeepsThePictureAndSendsIt() {
        W_Write w = Robolectric.buildActivity(W_Write.class,
                new Intent(context, W_Write.class).putExtra("wenzi", post)).setup().get();
        ImageView image = w.findViewById(R.id.image);
        Env.waitFor(() -> image.getDrawable() instanceof BitmapDrawable
                && image.getDrawable().getIntrinsicWidth() == 60);
        // Share mode hides t2.
        assertEquals(View.GONE, w.findViewById(R.id.t2).getVisibility());
        // donedone must save exactly one picture into the forever folder, as wide as the scroll
        // view and as tall as its content, and start a chooser wrapping an ACTION_SEND whose
        // stream is that file.
        w.findViewById(R.id.donedone).performClick();

        File[] kept = new File(UtilImage.getPath("forever")).listFiles();
        assertEquals(1, kept.length);
        Bitmap saved = BitmapFactory.decodeFile(kept[0].getPath());
        ScrollView scroll = w.findViewById(R.id.scroll);
        assertEquals(scroll.getWidth(), saved.getWidth());
        assertEquals(scroll.getChildAt(0).getHeight(), saved.getHeight());
        Intent chooser = shadowOf(w).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.hasExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareMainAlignsEachLineByItsOwnSettingRendersToTheLargeViewAndGoesBack() {
        Share_Main s = Robolectric.buildActivity(Share_Main.class,
                new Intent(context, Share_Main.class).putExtra("wenzi", post)).setup().get();
        TextView text1 = s.findViewById(R.id.text1), text3 = s.findViewById(R.id.text3);
        // Each line is aligned by its own setting: text1 left and text3 right, with text3 in
        // color5 from the 5 in the colour list.
        assertEquals(Gravity.LEFT, text1.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(Gravity.RIGHT, text3.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(context.getResources().getColor(R.color.color5), text3.getCurrentTextColor());
        ImageView image = s.findViewById(R.id.image);
        Env.waitFor(() -> image.getDrawable() instanceof BitmapDrawable
                && image.getDrawable().getIntrinsicWidth() == 60);
        // Idling the main looper runs pending layout so the scroll view's sizes are real when they
        // are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        ScrollView view = s.findViewById(R.id.view);
        int width = view.getWidth(), height = view.getChildAt(0).getHeight();
        // done draws the content into a bitmap of the same width and full height, shows it in
        // imageview and hides the scroll view.
        s.findViewById(R.id.done).performClick();
        ImageView large = s.findViewById(R.id.imageview);
        assertEquals(View.GONE, view.getVisibility());
        assertEquals(View.VISIBLE, large.getVisibility());
        Bitmap shown = ((BitmapDrawable) large.getDrawable()).getBitmap();
        assertEquals(width, shown.getWidth());
        assertEquals(height, shown.getHeight());

        // Back after rendering finishes the screen.
        s.findViewById(R.id.back).performClick();
        assertTrue(s.isFinishing());
    }
}
