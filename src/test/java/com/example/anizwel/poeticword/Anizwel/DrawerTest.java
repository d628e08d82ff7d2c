/*
 * Robolectric tests of WMain's drawer run against the test server. setUp registers U1 on the
 * server and writes a matching signed-in state to the "user" preference store that ShareP opens by
 * default, with "bg" set to "bg". Each test calls start, which builds a fully set-up WMain, with
 * or without the storage permission granted. The tests then drive the drawer's views and check
 * prefs, server replies got through ask, and files in storage. Several tests wait for "bg" to turn
 * to "cos" before going on, so that WMain's background work has finished.
 */
package com.example.anizwel.poeticword.Anizwel;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.anizwel.poeticword.Anizwel.Internet.IReport;
import com.example.anizwel.poeticword.Anizwel.Internet.IUser;
import com.example.anizwel.poeticword.Anizwel.Tool.Cos;
import com.example.anizwel.poeticword.Anizwel.Tool.UtilImage;
import com.example.anizwel.poeticword.Anizwel.User_Info.Login;
import com.example.anizwel.poeticword.Anizwel.WenZiBo.Love_F;
import com.example.anizwel.poeticword.Anizwel.WenZiBo.Mine_F;
import com.example.anizwel.poeticword.Anizwel.WenZiBo.WenZi_F;
import com.example.anizwel.poeticword.Env;
import com.example.anizwel.poeticword.R;
import com.example.anizwel.poeticword.Tool.ShareP;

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
import java.time.Duration;

import static com.example.anizwel.poeticword.Anizwel.SignInTest.ask;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WMain's drawer for a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    private Application app;
    /**
     * new ShareP(app) opens the "user" store, the one ShareP's one-argument constructor always
     * uses, so these are the same values the tests read back.
     */
    private ShareP prefs;

    @Before
    public void setUp() {
        String url = Env.server().url();
        app = RuntimeEnvironment.getApplication();
        prefs = new ShareP(app);
        // The server must know U1 before WMain starts, since later calls such as GetBg and GetInfo
        // ask about that uid; ask only returns once the handler has its reply.
        ask(h -> IUser.Register("U1", "诗人", url + "avatar/qq.jpg", "qq", h));
        prefs.putBoolean("login", true);
        prefs.putString("uid", "U1");
        prefs.putString("name", "诗人");
        prefs.putString("head", url + "avatar/qq.jpg");
        prefs.putString("type", "qq");
        // "bg" starts as "bg"; the tests take its change to "cos" as the sign that WMain has set
        // up the background.
        prefs.putString("bg", "bg");
    }

    /**
     * The grant must come before the activity is built: without it WMain asks for the permission
     * with request code 9 during start, as aRefusedStoragePermissionOffersARetry checks. setup()
     * takes the activity through create, start, resume and visible.
     */
    private WMain start(boolean granted) {
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return Robolectric.buildActivity(WMain.class).setup().get();
    }

    @Test
    public void showsNameHeadAndBackgroundCopyingTheDefaultOne() {
        WMain wMain = start(true);
        ImageView bg = wMain.findViewById(R.id.bg);
        ImageView head = wMain.findViewById(R.id.head);
        assertEquals("诗人", ((TextView) wMain.findViewById(R.id.name)).getText().toString());
        // The pref and both drawables are set asynchronously, so all three are polled together
        // rather than asserted straight after start.
        Env.waitFor(() -> "cos".equals(prefs.getString("bg")) && bg.getDrawable() != null && head.getDrawable() != null);
        // The server now records U1's background as stored, and bg/U1.jpg can be downloaded into
        // the "t" folder; a reply starting with 2: counts as a downloaded file here.
        assertEquals("1:cos", ask(h -> IUser.GetBg("U1", h)));
        assertTrue(ask(h -> new Cos(app).load(h, "bg/U1.jpg", UtilImage.getPath("t"), "bg.jpg")).startsWith("2:"));

        // The next start shows the cached files at once.
        WMain cached = start(true);
        // Asserted straight after setup with no wait, so both pictures must come from files the
        // first start saved.
        assertNotNull(((ImageView) cached.findViewById(R.id.bg)).getDrawable());
        assertNotNull(((ImageView) cached.findViewById(R.id.head)).getDrawable());
    }

    @Test
    public void aTappedHeadIsCroppedUploadedAndShown() throws Exception {
        WMain wMain = start(true);
        ImageView head = wMain.findViewById(R.id.head);
        // The head is first shown 64 pixels wide; waiting for that first keeps the later width of
        // 120 from being mistaken for the first load.
        Env.waitFor(() -> "cos".equals(prefs.getString("bg")) && ProfileTest.width(head) == 64);
        // A tap on the head view starts the pick, and the picture comes back cropped to 120 by
        // 120.
        ProfileTest.pickAndCrop(wMain, R.id.head, 120, 120);
        Env.waitFor(() -> ProfileTest.width(head) == 120);
        // Both the server's info for U1 and the stored head/U1.jpg must reflect the crop: the head
        // is marked "cos" and the stored picture is 120 pixels wide.
        assertTrue(ask(h -> IUser.GetInfo("U1", h)).contains("\"head\":\"cos\""));
        assertEquals(120, ShowTest.cos(false, "head/U1.jpg").getWidth());
    }

    @Test
    public void afterLogoutANewWeiboUserGetsItsOwnDefaultBackground() {
        WMain wMain = start(true);
        Env.waitFor(() -> "cos".equals(prefs.getString("bg")));
        wMain.findViewById(R.id.logout).performClick();
        // Logout ends U1's session; a new Login activity then signs in a different user by tapping
        // the weibo button.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.weibo).performClick();
        // Login finishing marks the sign-in as done; the uid it leaves behind is 5000001, the one
        // checked below.
        Env.waitFor(login::isFinishing);
        start(true);
        Env.waitFor(() -> "cos".equals(prefs.getString("bg")));
        // A default background has been stored for 5000001 under its own key, separate from U1's.
        assertEquals("1:cos", ask(h -> IUser.GetBg("5000001", h)));
        assertTrue(ask(h -> new Cos(app).load(h, "bg/5000001.jpg", UtilImage.getPath("t"), "bg.jpg")).startsWith("2:"));
    }

    @Test
    public void withoutCachedFilesTheUploadedPicturesComeFromStorage() {
        // Both pictures are marked as changed on the server and real files are stored under their
        // keys before WMain starts.
        ask(h -> IUser.ChangeBg("U1", h));
        ask(h -> IUser.ChangeHead("U1", h));
        HeadTest.store(app, "bg/U1.jpg");
        HeadTest.store(app, "head/U1.jpg");
        // With "bg" already "cos", WMain does not copy the default background and has to fetch
        // both pictures from storage.
        prefs.putString("bg", "cos");
        WMain wMain = start(true);
        ImageView bg = wMain.findViewById(R.id.bg);
        ImageView head = wMain.findViewById(R.id.head);
        Env.waitFor(() -> bg.getDrawable() != null && head.getDrawable() != null);
        // Both downloads are saved in the "head" folder as bg.jpg and head.jpg.
        assertTrue(new File(UtilImage.getPath("head", "bg.jpg")).exists());
        assertTrue(new File(UtilImage.getPath("head", "head.jpg")).exists());
    }

    @Test
    public void menuRowsDoTheirJobs() {
        WMain wMain = start(true);
        ListView menus = wMain.findViewById(R.id.menus);
        TextView star = wMain.findViewById(R.id.star);
        ViewPager pager = wMain.findViewById(R.id.viewpager);
        // Indexed by menu row; the loop visits rows 2, 3 and 0, so the null slots for row 1 are
        // never read.
        Class<?>[] pages = {WenZi_F.class, null, Mine_F.class, Love_F.class};
        String[] titles = {"文字波", null, "我的文字", "我喜欢的"};
        // Row 0 comes last, so its page is checked after the pager has already been switched to
        // the other two.
        for (int row : new int[]{2, 3, 0}) {
            menus.performItemClick(null, row, row);
            assertEquals(titles[row], star.getText().toString());
            // Only the type of the adapter's first page is checked, not which fragment is on
            // screen.
            assertTrue(pages[row].isInstance(((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0)));
        }

        // Row 1 opens the tag cloud; a tag there searches the feed.
        menus.performItemClick(null, 1, 1);
        // The tag cloud is found through the platform FragmentManager, not the support one, under
        // the tag "cc"; it appears asynchronously, hence the wait.
        Env.waitFor(() -> wMain.getFragmentManager().findFragmentByTag("cc") != null);
        ViewGroup tags = wMain.getFragmentManager().findFragmentByTag("cc").getView().findViewById(R.id.tags);
        tags.getChildAt(0).performClick();
        // After the first tag's click, the title above the feed reads 想你.
        assertEquals("想你", star.getText().toString());

        String[] flags = {"qq", "wechat", "weibo"};
        // Rows 4, 5 and 6 each start SomeThing, with the flag taken from flags[row - 4], so row 5
        // gives "wechat".
        for (int row = 4; row <= 6; row++) {
            menus.performItemClick(null, row, row);
            Intent started = shadowOf(wMain).getNextStartedActivity();
            assertEquals(SomeThing.class.getName(), started.getComponent().getClassName());
            assertEquals(flags[row - 4], started.getStringExtra("flag"));
        }
        // The set button starts an activity with the flag "set" as well.
        wMain.findViewById(R.id.set).performClick();
        assertEquals("set", shadowOf(wMain).getNextStartedActivity().getStringExtra("flag"));
    }

    @Test
    public void fontRowFlipsZitiAndLogoutLocksTheDrawer() {
        WMain wMain = start(true);
        DrawerLayout drawer = wMain.findViewById(R.id.drawer_left);
        // Each click flips the stored "ziti" flag, so two clicks bring it back to false.
        wMain.findViewById(R.id.ziti).performClick();
        assertTrue(prefs.getBoolean("ziti"));
        wMain.findViewById(R.id.ziti).performClick();
        assertFalse(prefs.getBoolean("ziti"));

        // While signed in, the left drawer is unlocked; after logout it is locked closed, and
        // login and uid are cleared from the prefs.
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.LEFT));
        wMain.findViewById(R.id.logout).performClick();
        assertFalse(prefs.getBoolean("login"));
        assertNull(prefs.getString("uid"));
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.LEFT));
    }

    @Test
    public void aBannedUidAtStartClearsThePrefs() {
        // U1 is reported before WMain starts, and the test expects the check at start to treat U1
        // as banned: it clears uid and login and shows the ban toast.
        ask(h -> IReport.people("U1", h));
        start(true);
        Env.waitFor(() -> prefs.getString("uid") == null);
        assertFalse(prefs.getBoolean("login"));
        assertTrue(ShadowToast.showedToast("你的账号已被封禁"));
    }

    @Test
    public void aRefusedStoragePermissionOffersARetry() {
        WMain wMain = start(false);
        ShadowActivity.PermissionsRequest first = shadowOf(wMain).getLastRequestedPermission();
        // 9 is the request code WMain uses for the storage permission.
        assertEquals(9, first.requestCode);
        String[] write = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // With the rationale flag set, a denial shows a dialog offering to ask again instead of
        // dropping the matter.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(write[0], true);
        wMain.onRequestPermissionsResult(9, write, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the button's follow-up happen, so the new request is
        // recorded and is a different object from the first.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(first, shadowOf(wMain).getLastRequestedPermission());

        // A later grant for the same request code shows the 好了 toast.
        wMain.onRequestPermissionsResult(9, write, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("好了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void twoBacksWithin666msExit() {
        WMain wMain = start(true);
        wMain.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        wMain.onBackPressed();
        assertFalse(wMain.isFinishing());
        wMain.onBackPressed();
        assertTrue(wMain.isFinishing());
    }
}
