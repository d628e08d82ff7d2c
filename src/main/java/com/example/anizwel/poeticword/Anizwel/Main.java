/*
 * Tabbed start screen that embeds three activities inside a TabHost: a writing screen opened with
 * a preset "lab" extra, WMain, and Main_Activity. onCreate first styles the status bar, then
 * builds the intents and wires three image views, and only then adds the tabs. That order is
 * needed because Data uses the host and intents created in View. The image views act as the tab
 * buttons and switch tabs by tag, so each tab gets an empty indicator.
 */
package com.example.anizwel.poeticword.Anizwel;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;

import com.example.anizwel.poeticword.Anizwel.User_Info.Main_Activity;
import com.example.anizwel.poeticword.Anizwel.WenZiBo.W_Write;
import com.example.anizwel.poeticword.R;

public class Main extends TabActivity implements View.OnClickListener {
    private static final String One = "one";
    private static final String Two = "two";
    private static final String Three = "three";
    private TabHost tabHost;
    private Intent intentOne, intentTwo, intentThree;
    private ImageView tab1, tab2, tab3;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        chen();
        View();
        Data();
    }
    private void chen(){
        // From Lollipop on, content is laid out under a transparent status bar; older versions
        // keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 设置状态栏颜色
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }
    private void View(){
        tabHost = getTabHost();
        // The writing tab always opens with this fixed "lab" extra.
        intentOne = new Intent(this, W_Write.class).putExtra("lab", "我想你");
        intentTwo = new Intent(this, WMain.class);
        intentThree = new Intent(this, Main_Activity.class);
        tab1 = (ImageView) findViewById(R.id.tab1);
        tab2 = (ImageView) findViewById(R.id.tab2);
        tab3 = (ImageView) findViewById(R.id.tab3);

        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        tab3.setOnClickListener(this);
    }

    private void Data(){

        tabHost.addTab(buildTabSpec(One,intentOne));
        tabHost.addTab(buildTabSpec(Two,intentTwo));
        tabHost.addTab(buildTabSpec(Three,intentThree));

        // The tab tagged "one", the writing screen, is shown first.
        tabHost.setCurrentTabByTag(One);
    }

    @Override
    public void onClick(View v) {
        // Each image view maps to one tag; a click on any other view changes nothing.
        switch (v.getId()) {
            case R.id.tab1:
            tabHost.setCurrentTabByTag(One);
                break;
            case R.id.tab2:
                tabHost.setCurrentTabByTag(Two);
                break;
            case R.id.tab3:
                tabHost.setCurrentTabByTag(Three);
                break;
            default:
                break;
        }
    }
    /*创建新的选项卡*/
private TabHost.TabSpec buildTabSpec(String tag, final Intent content) {
    TabHost.TabSpec spec = tabHost.newTabSpec(tag);
    // The content is an activity intent, so the host starts that activity inside the tab.
    spec.setContent(content)
            .setIndicator("");
    return spec;
}
}
