/*
 * Robolectric tests of smaller rules that the screens depend on. Both ShareP constructors read and
 * write one store, and OLab splits '#'-joined labels and survives a round trip through its maps.
 * OColor parses "c1,c2,c3,a1,a2,a3" into colour resource ids and alignments, filling defaults for
 * unset fields. The tests also check that CloudLayout reports taps by child position after the
 * adapter changes, that SearchFragment hands on the typed word, and that ZhengZe.isMobile accepts
 * or refuses sample numbers.
 */
package com.example.anizwel.poeticword;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.example.anizwel.poeticword.Anizwel.Object.OColor;
import com.example.anizwel.poeticword.Anizwel.Object.OLab;
import com.example.anizwel.poeticword.Anizwel.The_F_Adapter;
import com.example.anizwel.poeticword.Anizwel.Tool.CloudLayout;
import com.example.anizwel.poeticword.Search.SearchFragment;
import com.example.anizwel.poeticword.Tool.ShareP;
import com.example.anizwel.poeticword.Tool.ZhengZe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Rules the screens rest on: one prefs store, stored forms of labels and colours, the tag cloud and search dialog hand-offs, the phone check. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void signInWritesTheStoreTheScreensRead() {
        // Written through the store named "user" and read back through the no-name constructor, so
        // both must reach the same preferences.
        new ShareP(context, "user").putString("uid", "QQ10001");
        new ShareP(context, "user").putBoolean("login", true);
        assertEquals("QQ10001", new ShareP(context).getString("uid"));
        assertTrue(new ShareP(context).getBoolean("login"));
    }

    @Test
    public void storedLabelsAndColoursReadBack() {
        OLab lab = new OLab("想你#爱你#春风");
        assertArrayEquals(new String[]{"想你", "爱你", "春风"}, lab.getLabs());
        // Labels to maps, to OLab, to string and back to OLab keeps the same array.
        assertArrayEquals(lab.getLabs(), new OLab(new OLab(lab.getMaps()).toString()).getLabs());
        // Text without '#' yields a single label.
        assertArrayEquals(new String[]{"春风"}, new OLab("春风").getLabs());

        // Each digit n maps to R.color.colorN, e.g. 2 to color2, and the three words are the line
        // alignments in order.
        OColor color = new OColor("2,4,5,left,center,right");
        assertEquals(R.color.color2, color.getColor1());
        assertEquals(R.color.color4, color.getColor2());
        assertEquals(R.color.color5, color.getColor3());
        assertEquals(Arrays.asList("left", "center", "right"),
                Arrays.asList(color.getAlign1(), color.getAlign2(), color.getAlign3()));
        // Only color1 and align3 are set, so the read-back shows the defaults: color1 for the
        // other colours and "center" for align1.
        OColor written = new OColor();
        written.setColor1(3);
        written.setAlign3("right");
        OColor read = new OColor(written.toString());
        assertEquals(R.color.color3, read.getColor1());
        assertEquals(R.color.color1, read.getColor2());
        assertEquals("center", read.getAlign1());
        assertEquals("right", read.getAlign3());
    }

    @Test
    public void tappedTagReachesTheListenerByPosition() {
        List<String> tags = new ArrayList<>(Arrays.asList("春", "夏", "秋"));
        The_F_Adapter adapter = new The_F_Adapter(context, tags);
        CloudLayout cloud = new CloudLayout(context);
        final int[] tapped = {-1};
        // The listener gets the tapped child's index.
        cloud.setItemClickListener(position -> tapped[0] = position);
        cloud.setAdapter(adapter);
        cloud.getChildAt(1).performClick();
        assertEquals(1, tapped[0]);
        // After notifyDataSetChanged the cloud rebuilds its children, so the new tag is child 3.
        tags.add("冬");
        adapter.notifyDataSetChanged();
        cloud.getChildAt(3).performClick();
        assertEquals(3, tapped[0]);
    }

    @Test
    public void searchDialogHandsOnTheTypedWord() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SearchFragment search = SearchFragment.newInstance();
        final String[] word = {null};
        search.setOnSearchClickListener(keyword -> word[0] = keyword);
        search.show(activity.getSupportFragmentManager(), "search");
        // Runs the pending show, so the dialog exists before getDialog.
        activity.getSupportFragmentManager().executePendingTransactions();
        ((EditText) search.getDialog().findViewById(R.id.search_edit)).setText("春风");
        search.getDialog().findViewById(R.id.search_go).performClick();
        assertEquals("春风", word[0]);
    }

    @Test
    public void mobileNumbersAcceptedAndRefused() {
        // Eleven digits with prefix 13 or 19 pass; prefix 12, ten or twelve digits, a letter, or
        // an empty string fail.
        assertTrue(ZhengZe.isMobile("13812345678"));
        assertTrue(ZhengZe.isMobile("19912345678"));
        assertFalse(ZhengZe.isMobile("12812345678"));
        assertFalse(ZhengZe.isMobile("1381234567"));
        assertFalse(ZhengZe.isMobile("138123456789"));
        assertFalse(ZhengZe.isMobile("1381234567a"));
        assertFalse(ZhengZe.isMobile(""));
    }
}
