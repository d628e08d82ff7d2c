/*
 * Checks SomeThing, which shows a title and a fragment chosen by its "flag" extra, and Main's
 * three tabs. open starts SomeThing with a flag and waits until a fragment sits in R.id.main. The
 * tab test reads each tab's intent through Robolectric's ShadowTabHost, taps the tab images and
 * checks which tab becomes current, then starts W_Write from the write tab's own intent to see its
 * label.
 */
package com.example.anizwel.poeticword.Anizwel;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TabHost;
import android.widget.TextView;

import com.example.anizwel.poeticword.Anizwel.Tool.UtilImage;
import com.example.anizwel.poeticword.Anizwel.User_Info.Main_Activity;
import com.example.anizwel.poeticword.Anizwel.WenZiBo.QQ_F;
import com.example.anizwel.poeticword.Anizwel.WenZiBo.Set_F;
import com.example.anizwel.poeticword.Anizwel.WenZiBo.W_Write;
import com.example.anizwel.poeticword.Anizwel.WenZiBo.WeChat_F;
import com.example.anizwel.poeticword.Anizwel.WenZiBo.WeiBo_F;
import com.example.anizwel.poeticword.Env;
import com.example.anizwel.poeticword.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** SomeThing pages and Main's tabs. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    @Before
    public void setUp() {
        // Runs before each test, as in the other test classes.
        Env.server();
    }

    private SomeThing open(String flag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SomeThing.class).putExtra("flag", flag);
        SomeThing page = Robolectric.buildActivity(SomeThing.class, intent).setup().get();
        // The fragment can arrive after setup returns, so the page is returned only once R.id.main
        // holds one.
        Env.waitFor(() -> page.getSupportFragmentManager().findFragmentById(R.id.main) != null);
        return page;
    }

    @Test
    public void eachFlagShowsItsPageAndTheWeChatCodeIsSaved() {
        // Parallel arrays: index i gives a flag, its title and its fragment class, e.g. "wechat"
        // expects WeChat_F.
        String[] flags = {"qq", "weibo", "wechat", "set"};
        String[] titles = {"QQ", "微博", "公众号", "文字波"};
        Class<?>[] pages = {QQ_F.class, WeiBo_F.class, WeChat_F.class, Set_F.class};
        for (int i = 0; i < flags.length; i++) {
            SomeThing page = open(flags[i]);
            assertEquals(titles[i], ((TextView) page.findViewById(R.id.something)).getText().toString());
            Fragment shown = page.getSupportFragmentManager().findFragmentById(R.id.main);
            // The flag is the failure message, so a failure names the page.
            assertTrue(flags[i], pages[i].isInstance(shown) && shown.getView() != null);
        }

        SomeThing page = open("wechat");
        // The wechat button saves the code image as forever/wechat.jpg and shows a toast.
        page.findViewById(R.id.wechat).performClick();
        assertTrue(new File(UtilImage.getPath("forever", "wechat.jpg")).length() > 0);
        assertEquals("二维码以保存", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mainOpensItsThreeTabsAndTheImagesSwitchThem() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        TabHost host = main.getTabHost();
        ShadowTabHost tabs = Shadow.extract(host);
        String[] tags = {"one", "two", "three"};
        Class<?>[] screens = {W_Write.class, WMain.class, Main_Activity.class};
        // The images are not in tag order: tab2 switches to "two", tab3 to "three" and tab1 to
        // "one", so each click moves on to the next tag.
        int[] images = {R.id.tab2, R.id.tab3, R.id.tab1};
        assertEquals("one", host.getCurrentTabTag());
        for (int i = 0; i < 3; i++) {
            ShadowTabHost.ShadowTabSpec spec = Shadow.extract(tabs.getSpecByTag(tags[i]));
            assertEquals(screens[i].getName(), spec.getContentAsIntent().getComponent().getClassName());
            main.findViewById(images[i]).performClick();
            // The modulo wraps the last step: at i = 2 a click on tab1 returns to "one".
            assertEquals(tags[(i + 1) % 3], host.getCurrentTabTag());
        }

        // The host starts the write tab from its intent; W_Write must get a post to write.
        Intent write = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(tabs.getSpecByTag("one"))).getContentAsIntent();
        // W_Write, started from the tab's intent, must show this label text.
        Activity page = Robolectric.buildActivity(W_Write.class, write).setup().get();
        assertEquals("#我想你", ((TextView) page.findViewById(R.id.label)).getText().toString());
    }
}
