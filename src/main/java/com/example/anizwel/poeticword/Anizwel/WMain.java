/*
 * Runs the main screen: a card feed in the main area, a title text, a top bar with write, menu and
 * search buttons, and a left drawer with the user's background, head picture, name and a menu
 * list. onCreate builds things in a fixed order: MainView creates shareP, which Drawer reads at
 * once, and InfoView finds the profile views that loadInfo then fills. The "login" preference
 * decides the drawer lock mode, whether profile pictures load, and whether a tap goes on or opens
 * Login. A new background or head goes through one chain: gallery pick, UCrop crop, compression,
 * upload through handler and upHandler, then a server update whose reply reaches upHandler1, with
 * the field flag telling every step which picture it handles.
 */
package com.example.anizwel.poeticword.Anizwel;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.anizwel.poeticword.Anizwel.Internet.IUser;
import com.example.anizwel.poeticword.Anizwel.Object.OMenu;
import com.example.anizwel.poeticword.Anizwel.Tool.Bar;
import com.example.anizwel.poeticword.Anizwel.Tool.Compress.FileUtil;
import com.example.anizwel.poeticword.Anizwel.Tool.SystemBarTintManager;
import com.example.anizwel.poeticword.Anizwel.Tool.TTT;
import com.example.anizwel.poeticword.Anizwel.Tool.Titanic;
import com.example.anizwel.poeticword.Anizwel.Tool.TitanicTextView;
import com.example.anizwel.poeticword.Anizwel.Tool.Typefaces;
import com.example.anizwel.poeticword.Anizwel.Tool.UtilFile;
import com.example.anizwel.poeticword.Anizwel.Tool.UtilHead;
import com.example.anizwel.poeticword.Anizwel.Tool.UtilImage;
import com.example.anizwel.poeticword.Anizwel.User_Info.ChangeName;
import com.example.anizwel.poeticword.Anizwel.User_Info.Login;
import com.example.anizwel.poeticword.Anizwel.WenZiBo.MenuAdapter;
import com.example.anizwel.poeticword.Anizwel.WenZiBo.QQ_F;
import com.example.anizwel.poeticword.Anizwel.WenZiBo.WeChat_F;
import com.example.anizwel.poeticword.Anizwel.WenZiBo.WeiBo_F;
import com.example.anizwel.poeticword.R;
import com.example.anizwel.poeticword.Search.SearchFragment;
import com.example.anizwel.poeticword.Search.custom.IOnSearchClickListener;
import com.example.anizwel.poeticword.Tool.ShareP;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.yalantis.ucrop.UCrop;

import java.util.ArrayList;
import java.util.List;

public class WMain extends FragmentActivity implements View.OnClickListener {
    /**
     * Holds this activity and is set in onCreate before any of the view-building calls, all of
     * which pass it on.
     */
    private Context context;
    private ShareP shareP;
    /**
     * Title text; menu items and Search rewrite it, and a tap on it may open MyActivity.
     */
    private TitanicTextView star;
    /**
     * Holds the three drawer profile views only so this activity can be set as their click
     * listener.
     */
    private List<View> views;
    private ImageView view_bg;
    private QMUIRadiusImageView view_head;
    private TextView view_name;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * The exit dialog built by byebye, kept in a field so its two button listeners can dismiss it.
     */
    private AlertDialog dialog;
    private LinearLayout menu;
    private LinearLayout write;
    private LinearLayout search;
    private QQ_F qq_f;
    private WeChat_F weChat_f;
    private WeiBo_F weiBo_f;
    /**
     * Picture the running pick, crop and upload chain works on: 1 for the background, 2 for the
     * head. openPhoto sets it, and onActivityResult and the three upload handlers read it, so one
     * value serves the whole chain.
     */
    private int flag = 1;
    /**
     * True only during the short window after a first back press, when a second press finishes the
     * activity.
     */
    private Boolean bye = false;
    private RelativeLayout top;
    /**
     * The feed fragment; the menu list and Search drive it through isSearch, setSearch and
     * fillViewPager.
     */
    private CardOneF cardOneF;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wmain);

        // Registers the app with the Weibo SDK, giving the app key, redirect address and the
        // scopes asked for.
        AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY",
                "http://www.sina.com", "email,direct_messages_read,direct_messages_write," +
                "friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
                "follow_app_official_microblog,invitation_write");
        WbSdk.install(WMain.this, authInfo);

        context = this;
        requestStoragePermission();
        Bar.setImmersiveStatusBar(this, true);

        // MainView must come before Drawer, which reads shareP at once, and InfoView must come
        // before loadInfo, which writes into the views it finds.
        MainView();
        Drawer();
        InfoView();
        loadInfo();
        View();
        ListView();
        checkBadUid();
    }

    /**
     * Runs only for a logged-in user and asks IUser whether the stored uid is bad; the reply
     * arrives later on the handler below.
     */
    private void checkBadUid() {
        try {
            if (shareP.getBoolean("login")) {
                // A reply with what == 1 and "yes" means the stored uid is rejected; all
                // preferences and the cached head pictures are cleared, which also logs the user
                // out. Any exception is ignored.
                IUser.IsUidBad(shareP.getString("uid"), new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        String r = (String) msg.obj;
                        if (msg.what == 1 && r.equals("yes")) {
                            TTT.Bad(context);
                            shareP.clear();
                            UtilFile.deleteDir(UtilImage.getPath("head"));
                        }
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Asks for write storage only when it is not granted yet; request code 9 ties the answer to
     * onRequestPermissionsResult.
     */
    private void requestStoragePermission() {
        int hasWriteStoragePermission = ContextCompat.checkSelfPermission(getApplication(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(WMain.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only code 9 is handled, and only the first entry of grantResults is read, since one
        // permission was asked for.
        if (requestCode == 9) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                TTT.OK(context);
            } else {
                // The dialog, which says pictures cannot load without the permission, appears only
                // when the system says a rationale should be shown; otherwise a denial passes
                // silently.
                if (ActivityCompat.shouldShowRequestPermissionRationale(WMain.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    new AlertDialog.Builder(context)
                            .setMessage("没有此权限无法加载图片！")
                            .setPositiveButton("重新申请", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Asking again goes back through requestStoragePermission,
                                    // which checks the permission before requesting it.
                                    requestStoragePermission();
                                }
                            })
                            .setNegativeButton("不要就是不要", null)
                            .create()
                            .show();
                }
            }
        }
    }

    private void ListView() {
        LinearLayout set = (LinearLayout) findViewById(R.id.set);
        set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens SomeThing with flag "set"; the qq, wechat and weibo menu items use the
                // same path.
                toSomeThing("set");
            }
        });


        LinearLayout logout = (LinearLayout) findViewById(R.id.logout);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing all preferences drops the login flag, so the drawer is locked closed to
                // match what onResume would set. The cached head pictures go too, so the next
                // user does not get them.
                shareP.clear();
                UtilFile.deleteDir(UtilImage.getPath("head"));
                mDrawerLayout.closeDrawers();
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                TTT.Toast(context, "以注销");
            }
        });

        LinearLayout ziti = (LinearLayout) findViewById(R.id.ziti);
        ziti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the "ziti" preference; nothing here reloads the font, and the toast tells
                // the user it applies after a restart.
                if (shareP.getBoolean("ziti")) {
                    shareP.putBoolean("ziti", false);
                } else {
                    shareP.putBoolean("ziti", true);
                }
                mDrawerLayout.closeDrawers();
                TTT.Toast(context, "字体以改变，重启后生效");
            }
        });

        // Each OMenu pairs texts[i] with images[i]; the loop runs over images.length, so both
        // arrays must keep the same length and order, and positions must match the switch cases
        // below.
        List<OMenu> oMenus = new ArrayList<>();

        int[] images = new int[]{
                R.drawable.rock,
                R.drawable.hair,
                R.drawable.write,
                R.drawable.love,
                R.drawable.qq,
                R.drawable.wechat,
                R.drawable.weibo
        };
        String[] texts = new String[]{
                "文字波",
                "临忆黎安",
                "我的文字",
                "我喜欢的",
                "QQ",
                "公众号",
                "微博"};
        for (int i = 0; i < images.length; i++) {
            oMenus.add(new OMenu(texts[i], images[i]));
        }

        MenuAdapter menuAdapter = new MenuAdapter(context, oMenus);
        ListView listView = (ListView) findViewById(R.id.menus);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i,
                                    long l) {
                // Positions follow the array order: 0 shows the plain feed, 1 opens The_F in
                // non-write mode, 2 and 3 load pages 2 and 3 and retitle star, and 4 to 6 open
                // SomeThing without closing the drawer.
                switch (i) {
                    case 0:
                        // Page 0 is also the page Search fills after setSearch; isSearch(false) is
                        // called before it is filled again here.
                        cardOneF.isSearch(false);
                        cardOneF.fillViewPager(0);
                        star.setText("文字波");
                        mDrawerLayout.closeDrawers();
                        break;
                    case 1:
                        showWriteDialog(false);
                        mDrawerLayout.closeDrawers();
                        break;
                    case 2:
                        star.setText("我的文字");
                        cardOneF.fillViewPager(2);
                        mDrawerLayout.closeDrawers();
                        break;
                    case 3:
                        star.setText("我喜欢的");
                        cardOneF.fillViewPager(3);
                        mDrawerLayout.closeDrawers();
                        break;
                    case 4:
                        toSomeThing("qq");
                        break;
                    case 5:
                        toSomeThing("wechat");
                        break;
                    case 6:
                        toSomeThing("weibo");
                        break;

                    default:
                        break;
                }
            }
        });
        listView.setAdapter(menuAdapter);
    }

    /**
     * Adds the status bar height as a top margin so the bar laid out under an immersive status bar
     * is not covered. The system dimen "status_bar_height" is looked up by name; if it is not
     * found the id is 0 and the margin stays 0. With a 72 px bar the view gets a 72 px top margin
     * and 0 on the other sides.
     */
    private void set(View view) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }

        // New LinearLayout params copy the old width and height, so the parent must take
        // LinearLayout params.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(view.getLayoutParams());
        lp.setMargins(0, result, 0, 0);
        view.setLayoutParams(lp);
    }

    /**
     * On API 21 and up the content is laid out behind a transparent status bar; on 19 and 20 the
     * translucent flag is used instead, and below 19 nothing changes.
     */
    public void setTranslucentStatus(Activity activity) {
        if (Build.VERSION.SDK_INT >= 21) {//api大于21时
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {//api大于19时，采用半透明状态
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * colorId goes straight to Window.setStatusBarColor, so it is a color value, not a resource
     * id. On 19 and 20 the bar is made translucent and SystemBarTintManager draws a tint in its
     * place; below 19 nothing changes.
     */
    public void setStatusBarColor(Activity activity, int colorId) {    //为fragment改变状态行的颜色
        if (Build.VERSION.SDK_INT >= 21) {//api大于21时
            Window window = activity.getWindow();
            window.setStatusBarColor(colorId);
        } else if (Build.VERSION.SDK_INT >= 19) {//api大于19时，采用半透明状态
            setTranslucentStatus(activity);
            SystemBarTintManager systemBarTintManager = new SystemBarTintManager(activity);
            systemBarTintManager.setStatusBarTintEnabled(true);
            systemBarTintManager.setStatusBarTintColor(colorId);
        }
    }

    /**
     * isWrite is true from the write button and false from menu item 1; each call builds a new
     * The_F and shows it with the platform fragment manager under tag "cc".
     */
    private void showWriteDialog(boolean isWrite) {
        The_F the_f = new The_F();
        the_f.setContext(context);
        the_f.setWrite(isWrite);
        the_f.onCreate(new Bundle());
        the_f.show(getFragmentManager(), "cc");
    }

    private void View() {
        write = (LinearLayout) findViewById(R.id.write);
        write.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isLogin opens Login itself when the user is logged out, so only the logged-in
                // case needs handling here.
                if (isLogin()) {
                    showWriteDialog(true);
                }
            }
        });
        top = (RelativeLayout) findViewById(R.id.top);
        set(top);
        menu = (LinearLayout) findViewById(R.id.menu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    mDrawerLayout.openDrawer(Gravity.LEFT);
                }
            }
        });

        search = (LinearLayout) findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new SearchFragment is made on every tap, and its listener decides between
                // searching and the keyword below.
                SearchFragment searchFragment = new SearchFragment();
                searchFragment.setOnSearchClickListener(new IOnSearchClickListener() {
                    @Override
                    public void OnSearchClick(String keyword) {
                        // This one fixed keyword does not search: it stores "hey" in the
                        // preferences, which is what the star tap checks before opening
                        // MyActivity.
                        if (keyword.equals("加油river.lin")) {
                            shareP.putString("hey", "hey");
                            TTT.Toast(context, "加油river.lin");
                        } else {
                            Search(keyword);
                        }
                    }
                });
                searchFragment.show(getSupportFragmentManager(), "search");
            }
        });
        star = (TitanicTextView) findViewById(R.id.star);
        star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The null check comes first, so a missing "hey" value simply makes the tap do
                // nothing.
                if (shareP.getString("hey") != null && shareP.getString("hey").equals("hey")) {
                    startActivity(new Intent(WMain.this, MyActivity.class));
                }
            }
        });
        star.setTypeface(Typefaces.get(WMain.this, "love.ttf"));
        // star gets the love.ttf face from Typefaces and is then handed to Titanic.start.
        new Titanic().start(star);
    }

    /**
     * The parameter hides the field flag; the field is not touched here, and the string goes to
     * SomeThing as the "flag" extra.
     */
    private void toSomeThing(String flag) {
        Intent intent = new Intent(WMain.this, SomeThing.class);
        intent.putExtra("flag", flag);
        startActivity(intent);
    }

    public void Search(String keyword) {
        // The keyword is stored in cardOneF before page 0 is filled, and star shows it as the
        // title.
        cardOneF.setSearch(keyword);
        star.setText(keyword);
        cardOneF.fillViewPager(0);
    }

    private void MainView() {
        // Screen height and width are saved as "height" and "width" in the preferences each time
        // the screen is created.
        shareP = new ShareP(context);
        shareP.putInt("height", getWindowManager().getDefaultDisplay().getHeight());
        shareP.putInt("width", getWindowManager().getDefaultDisplay().getWidth());
        cardOneF = new CardOneF();
        cardOneF.setContext(context);
        cardOneF.setFragmentManager(getSupportFragmentManager());
        replaceMainFragment(cardOneF);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Profile data and the drawer lock mode are refreshed on every return to this screen, so a
        // login state changed while another screen was in front shows here.
        loadInfo();
        if (shareP.getBoolean("login")) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);    //打开滑动
        } else {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    private void replaceMainFragment(Fragment fragment) {  //替换信息流
        // The fragment is placed with replace and no back stack entry, so a back press does not
        // undo it.
        getSupportFragmentManager().beginTransaction().replace(R.id.main, fragment).commit();
    }

    private void Drawer() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_left);
        // onDrawerOpened is overridden with an empty body and does not call super.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open, R.string.close) {
            @Override
            public void onDrawerOpened(View drawerView) {//打开drawer时执行
            }

            @Override
            public void onDrawerClosed(View drawerView) {//关闭drawer时执行
                super.onDrawerClosed(drawerView);
            }
        };
        mDrawerToggle.syncState();
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // While the user is logged out the drawer is locked closed, so it cannot be swiped open;
        // the menu button checks login separately.
        if (shareP.getBoolean("login")) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);    //打开滑动
        } else {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /**
     * A new dialog is built on each call from the leavemealong layout; "yes" dismisses it and
     * finishes the activity, "no" dismisses it only, and a touch outside cancels it.
     */
    public void byebye() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View myView = LayoutInflater.from(context).inflate(R.layout.leavemealong, null);
        dialog = builder.create();
        dialog.setView(myView);
        dialog.setCanceledOnTouchOutside(true);

        TextView yes = (TextView) myView.findViewById(R.id.yes);
        TextView no = (TextView) myView.findViewById(R.id.no);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                finish();
                TTT.Toast(context, "I Miss U");
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                TTT.Suc(context);
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // The "tempimage" folder is removed before super.onDestroy on every destroy of this
        // activity.
        UtilFile.deleteDir(UtilImage.getPath("tempimage"));
        super.onDestroy();
    }

    /**
     * Made while the activity is constructed on the main thread, so its messages run there; it
     * takes a Bitmap with what 1 for the background view and ignores a null one.
     */
    Handler bgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Bitmap bitmap = (Bitmap) msg.obj;
                if (bitmap != null) {
                    view_bg.setImageBitmap(bitmap);
                }
            }
        }
    };
    /**
     * Same as bgHandler, but for the head picture.
     */
    Handler headHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Bitmap bitmap = (Bitmap) msg.obj;
                if (bitmap != null) {
                    view_head.setImageBitmap(bitmap);
                }
            }
        }
    };

    /**
     * Does nothing for a logged-out user; otherwise it sets the name, then the background and the
     * head, each from the cached file under "head" when present or from a download.
     */
    private void loadInfo() {
        if (shareP.getBoolean("login")) {
            view_name.setText(shareP.getString("name"));

            // When "bg" is not "bg", the cached bg.jpg is used, or, only when "bg" is "cos", the
            // user's own background is fetched through UtilHead into bgHandler.
            if (!shareP.getString("bg").equals("bg")) {
                if (UtilImage.getBitmap("head", "bg.jpg") != null) {
                    view_bg.setImageBitmap(UtilImage.getBitmap("head", "bg.jpg"));
                } else {
                    if (shareP.getString("bg").equals("cos")) {
                        UtilHead.getBgByIdAndHandlerOfMe(context, shareP.getString("uid"), bgHandler);
                    }
                }
            } else {
                if (UtilImage.getBitmap("head", "bg.jpg") != null) {
                    view_bg.setImageBitmap(UtilImage.getBitmap("head", "bg.jpg"));
                } else {
                    // With "bg" equal to "bg" and no cache, a default picture is loaded into
                    // head/bg.jpg. For example, on a first login what 2 arrives, handler gets what
                    // 1 with flag 1, uploads the file, calls ChangeBg, and upHandler1 then stores
                    // "cos" and shows the file.
                    UtilImage.cosLoad(context, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            if (msg.what == 2) {
                                Bitmap bitmap = UtilImage.getBitmap("head", "bg.jpg");
                                if (bitmap != null) {
                                    Message message = new Message();
                                    message.what = 1;
                                    message.obj = bitmap;
                                    handler.sendMessage(message);
                                }
                            }
                        }
                    }, UtilImage.getBgPath("ihateu"), UtilImage.getPath("head"), "bg.jpg");
                }
            }

            // The head uses the cached head.jpg or is fetched for the stored uid into headHandler.
            if (UtilImage.getBitmap("head", "head.jpg") != null) {
                view_head.setImageBitmap(UtilImage.getBitmap("head", "head.jpg"));
            } else {
                UtilHead.getHeadByIdAndHandlerOfMe(context, shareP.getString("uid"), headHandler);
            }
        }
    }

    /**
     * what 1 means a finished file sits at head/bg.jpg or head/head.jpg. It is uploaded under "bg"
     * or "head" as the uid plus ".jpg", so uid 42 gives "42.jpg". Any other what or flag does
     * nothing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (flag == 1) {
                        UtilImage.cosUp(context, upHandler, UtilImage.getPath("head", "bg.jpg"),
                                "bg",
                                shareP.getString("uid") + ".jpg");
                    } else if (flag == 2) {
                        UtilImage.cosUp(context, upHandler, UtilImage.getPath("head", "head.jpg"),
                                "head", shareP.getString("uid") + ".jpg");
                    }
                    break;
            }
        }
    };
    /**
     * what 2 means the upload finished, so the server is told about the new background or head for
     * this uid; what 3 is an upload failure.
     */
    Handler upHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    if (flag == 1) {
                        IUser.ChangeBg(shareP.getString("uid"), upHandler1);
                    } else if (flag == 2) {
                        IUser.ChangeHead(shareP.getString("uid"), upHandler1);
                    }
                    break;
                case 3:
                    TTT.Fail(context);
                    break;
            }
        }
    };
    /**
     * what 1 means the server accepted the change. A background also sets "bg" to "cos", so
     * loadInfo later fetches the user's own picture instead of the default. The view is then set
     * from the file on disk.
     */
    Handler upHandler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (flag == 1) {
                        TTT.OK(context);
                        shareP.putString("bg", "cos");
                        view_bg.setImageBitmap(BitmapFactory.decodeFile(UtilImage.getPath("head",
                                "bg.jpg")));
                    } else if (flag == 2) {
                        TTT.OK(context);
                        view_head.setImageBitmap(BitmapFactory.decodeFile(UtilImage.getPath("head",
                                "head.jpg")));
                    }
                    break;
                case 2:
                    TTT.Fail(context);
                    break;
            }
        }
    };

    private void InfoView() {
        // This replaces the ShareP made in MainView with a new one built on the same context.
        shareP = new ShareP(context);
        views = new ArrayList<>();

        view_bg = (ImageView) findViewById(R.id.bg);
        views.add(view_bg);

        view_head = (QMUIRadiusImageView) findViewById(R.id.head);
        views.add(view_head);

        view_name = (TextView) findViewById(R.id.name);
        view_name.setTypeface(Typefaces.get(WMain.this, "love.ttf"));
        views.add(view_name);

        for (int i = 0; i < views.size(); i++) {
            // All three views send taps to this activity's onClick, which tells them apart by id.
            views.get(i).setOnClickListener(this);
        }
    }

    /**
     * Returns the login flag; when it is false, Login is started as a side effect, so callers only
     * need to stop.
     */
    private boolean isLogin() {
        if (shareP.getBoolean("login")) {
            return true;
        } else {
            startActivity(new Intent(this, Login.class));
            return false;
        }
    }

    @Override
    public void onClick(View view) {
        // Request codes 1 and 2, from openPhoto, and 3, for the name, are the same codes
        // onActivityResult switches on.
        switch (view.getId()) {
            case R.id.bg:
                if (isLogin()) openPhoto(1);
                break;
            case R.id.head:
                if (isLogin()) openPhoto(2);
                break;
            case R.id.name:
                if (isLogin()) startActivityForResult(new Intent(this, ChangeName.class), 3);
                break;
            default:
                return;
        }
    }

    private void openPhoto(int flag) {
        // The crop result comes back under UCrop.REQUEST_CROP, not under this code, so the picture
        // kind must be kept in the field for the later steps.
        this.flag = flag;
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, flag);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A finished crop is compressed into head/bg.jpg or head/head.jpg; the result goes to
        // handler. A failure shows a toast.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(data);
            try {
                String name = null;
                // Any other flag leaves name null.
                if (flag == 1) {
                    name = "bg.jpg";
                } else if (flag == 2) {
                    name = "head.jpg";
                }
                UtilImage.compress(context, FileUtil.getTempFile(context, resultUri),
                        "head", name, handler);
            } catch (Exception e) {
                TTT.Fail(context);
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            UCrop.getError(data);
            TTT.Fail(context);
        }

        switch (requestCode) {
            case 1:
                // data is null when the picker is left without a choice; the background is cropped
                // 16:9 into loveubg.jpg.
                if (data != null) {
                    UCrop.of(data.getData(), Uri.parse(UtilImage.getPath() + "/loveubg.jpg"))
                            .withAspectRatio(16, 9)
                            .start(WMain.this);
                }
                break;
            case 2:
                if (data != null) {
                    // The head is cropped 1:1 into loveuhead.jpg.
                    UCrop.of(data.getData(), Uri.parse(UtilImage.getPath() + "/loveuhead.jpg"))
                            .withAspectRatio(1, 1)
                            .start(WMain.this);
                }
                break;
            case 3:
                if (data != null) {
                    // ChangeName hands back the new name in the "name" extra, and it is shown at
                    // once.
                    view_name.setText(data.getStringExtra("name"));
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The first press sets bye and starts a 666 ms timer that clears it. Presses at 0 and 400
        // ms finish the activity; presses at 0 and 800 ms only open a new window.
        if (bye) {
            finish();
        } else {
            bye = true;
            TTT.Bye(context);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    bye = false;
                }
            }, 666);
        }
    }
}
