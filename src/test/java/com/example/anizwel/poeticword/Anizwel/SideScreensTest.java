/*
 * Tests the smaller screens: the Text feed, Temp, ZiTi, the web login, the MyEdit chat box, the
 * SMS demo, QShare and the nine-tab MainActivity. Each test builds its activity with Robolectric,
 * taps its controls and checks toasts, logs, prefs or views. ShadowKeyboard uses DisplayReflector
 * to reach the real getSize and then adds height to the result. Only the MyEdit test installs it,
 * through @Config.
 */
package com.example.anizwel.poeticword.Anizwel;

import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.anizwel.poeticword.Anizwel.Internet.IWenZi;
import com.example.anizwel.poeticword.Anizwel.Object.OWenZi;
import com.example.anizwel.poeticword.Env;
import com.example.anizwel.poeticword.Fly.TabSegment.MainActivity;
import com.example.anizwel.poeticword.Internet.SDK.QQ.Share.QShare;
import com.example.anizwel.poeticword.Internet.SDK.Web.Login.WBAuthActivity;
import com.example.anizwel.poeticword.MyEdit;
import com.example.anizwel.poeticword.R;
import com.example.anizwel.poeticword.Temp;
import com.example.anizwel.poeticword.Text;
import com.example.anizwel.poeticword.Tool.SMS;
import com.example.anizwel.poeticword.Tool.ShareP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/** The side screens. */
@RunWith(RobolectricTestRunner.class)
public class SideScreensTest {
    @Before
    public void setUp() {
        Env.server();
    }

    @Test
    public void textShowsTheFeedPageAloneAndTheSmallScreensOpen() {
        // An empty feed has no CardOneF to invite writing on this page: the page just stays empty.
        ViewGroup empty = Robolectric.buildActivity(Text.class).setup().get().findViewById(R.id.refresh);
        // Polls child 1 of the refresh layout until it is GONE.
        Env.waitFor(() -> empty.getChildAt(1).getVisibility() == android.view.View.GONE);
        AtomicBoolean posted = new AtomicBoolean();
        // The post goes in before a fresh Text is built, so the list loads exactly this one post
        // from the server.
        IWenZi.Post(new OWenZi("u1", "w1", "春风", "text2", "text3", "image", "我想你", "1,2,3,center,left,right"), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                posted.set(true);
            }
        });
        Env.waitFor(posted::get);
        Text text = Robolectric.buildActivity(Text.class).setup().get();
        ListView list = text.findViewById(R.id.listview);
        Env.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("春风", ((OWenZi) list.getAdapter().getItem(0)).getText1());

        Temp temp = Robolectric.buildActivity(Temp.class).setup().get();
        // Temp must put a single view into the content frame.
        assertEquals(1, ((ViewGroup) temp.findViewById(android.R.id.content)).getChildCount());
        Robolectric.buildActivity(ZiTi.class).setup();
        WBAuthActivity auth = Robolectric.buildActivity(WBAuthActivity.class).setup().get();
        assertNotNull(auth.findViewById(R.id.user_icon));
        // Passes request code 32973 with result 0 and no data; the test only needs the call to
        // return.
        shadowOf(auth).callOnActivityResult(32973, 0, null);
    }

    /** Plays the soft keyboard: it hides the lower 250 px of the screen from the window. */
    @Implements(Display.class)
    public static class ShadowKeyboard extends ShadowDisplay {
        @RealObject
        private Display display;

        @Implementation
        protected void getSize(Point size) {
            // Gets the real size first and only then adds 250 to the height, so the display
            // reports 250 pixels more than the window has.
            reflector(DisplayReflector.class, display).getSize(size);
            size.y += 250;
        }
    }

    @ForType(Display.class)
    interface DisplayReflector {
        @Direct
        void getSize(Point size);
    }

    @Test
    @Config(shadows = ShadowKeyboard.class)
    public void myEditSendsStoresReloadsAndTogglesTheEmojis() {
        MyEdit edit = Robolectric.buildActivity(MyEdit.class).setup().get();
        TextView content = edit.findViewById(R.id.content);
        TextView content1 = edit.findViewById(R.id.content1);
        ((EditText) edit.findViewById(R.id.main_activity_chat_bottom_message_edittext)).setText(" 你好\uD83D\uDE00 ");
        // The spaces are trimmed; the text with its emoji surrogate pair must show in both views
        // and be stored under "haha".
        edit.findViewById(R.id.main_activity_send).performClick();
        assertEquals("你好\uD83D\uDE00", content.getText().toString());
        assertEquals("你好\uD83D\uDE00", content1.getText().toString());
        assertEquals("你好\uD83D\uDE00", new ShareP(edit).getString("haha"));
        content.setText("x");
        // Tapping content replaces the x with the stored text.
        content.performClick();
        assertEquals("你好\uD83D\uDE00", content.getText().toString());

        // The emoji button toggles the popup: the first tap shows it, the second hides it.
        edit.findViewById(R.id.main_activity_emoji).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup != null && popup.isShowing());
        edit.findViewById(R.id.main_activity_emoji).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void smsSendsTheCodeToItsNumberAndToastsEachEvent() {
        ActivityController<SMS> screen = Robolectric.buildActivity(SMS.class).setup();
        SMS sms = screen.get();
        // The log is cleared after setup, so entry 0 is the line this tap sends.
        ShadowLog.clear();
        sms.findViewById(R.id.sms).performClick();
        assertTrue(ShadowToast.showedToast("click"));
        Env.waitFor(() -> ShadowToast.showedToast("success"));
        assertTrue(ShadowToast.showedToast("hahahah2"));
        String line = ShadowLog.getLogsForTag("SMSSDK").get(0).msg;
        // The line is passed as the assertion message, so a failure prints it.
        assertTrue(line, line.startsWith("SMS to 13800000000: "));

        ((EditText) sms.findViewById(R.id.sms2)).setText("x");
        // A wrong code must toast FAILURE; the last four characters of the log line are the sent
        // code and must toast SUCCESS.
        sms.findViewById(R.id.sms1).performClick();
        Env.waitFor(() -> ShadowToast.showedToast("FAILURE"));
        ((EditText) sms.findViewById(R.id.sms2)).setText(line.substring(line.length() - 4));
        sms.findViewById(R.id.sms1).performClick();
        Env.waitFor(() -> ShadowToast.showedToast("SUCCESS"));
        assertTrue(ShadowToast.showedToast("hahahah3"));
        screen.pause().stop().destroy();
    }

    @Test
    public void qShareSharesToQzoneAndToastsTheListener() {
        QShare share = Robolectric.buildActivity(QShare.class).setup().get();
        share.findViewById(R.id.share).performClick();
        // The share tap leads to three listener toasts; the test waits for the last and then
        // checks the other two.
        Env.waitFor(() -> "docomplete2".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowToast.showedToast("oncomplete3") && ShadowToast.showedToast("docomplete1"));
        // A permission result with empty arrays must toast failure.
        share.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals("failure", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tabScreenShowsNinePagesAndSearchToastsTheWord() {
        MainActivity tabsScreen = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup row = (ViewGroup) ((ViewGroup) tabsScreen.findViewById(R.id.tabSegment)).getChildAt(0);
        ViewPager pager = tabsScreen.findViewById(R.id.contentViewPager);
        assertEquals(9, row.getChildCount());
        assertEquals(9, pager.getAdapter().getCount());
        // Tabs are walked from the last to the first, so each tap moves off the current page; each
        // tap toasts its index and must show a page whose text equals the tab's label.
        for (int i = 8; i >= 0; i--) {
            TextView tab = (TextView) row.getChildAt(i);
            tab.performClick();
            assertEquals(i, pager.getCurrentItem());
            assertEquals(String.valueOf(i), ShadowToast.getTextOfLatestToast());
            // The shown page is the resumed, user-visible fragment that has a view, and its root
            // view is a TextView.
            TextView page = (TextView) tabsScreen.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f.getView() != null && f.isResumed() && f.getUserVisibleHint())
                    .findFirst().get().getView();
            assertEquals(tab.getText().toString(), page.getText().toString());
        }

        // ss opens a dialog fragment tagged SearchFragment; submitting a word must toast it back.
        tabsScreen.findViewById(R.id.ss).performClick();
        Env.waitFor(() -> tabsScreen.getSupportFragmentManager().findFragmentByTag("SearchFragment") != null);
        DialogFragment search = (DialogFragment) tabsScreen.getSupportFragmentManager().findFragmentByTag("SearchFragment");
        ((EditText) search.getDialog().findViewById(R.id.search_edit)).setText("春风");
        search.getDialog().findViewById(R.id.search_go).performClick();
        assertEquals("春风", ShadowToast.getTextOfLatestToast());
    }
}
