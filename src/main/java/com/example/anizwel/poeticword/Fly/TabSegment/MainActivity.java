/*
 * Hosts a tab bar over a ViewPager of nine fragments, plus a search dialog that an image view
 * opens. Tabs are added in the same order as the fragments, so tab n pairs with page n once
 * setupWithViewPager links them. A search keyword and each tab selection are only shown as toasts;
 * neither changes the pages.
 */
package com.example.anizwel.poeticword.Fly.TabSegment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.anizwel.poeticword.R;
import com.example.anizwel.poeticword.Search.SearchFragment;
import com.example.anizwel.poeticword.Search.custom.IOnSearchClickListener;
import com.qmuiteam.qmui.widget.QMUITabSegment;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity {
    QMUITabSegment tabSegment;
    ViewPager viewPager;
    List<Fragment> fragments;
    Fragment two;
    FAdater fa;
    private ImageView ss;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_main);
        View();
    }
    private void View(){
        tabSegment= findViewById(R.id.tabSegment);
        viewPager = findViewById(R.id.contentViewPager);
        ss = findViewById(R.id.ss);
        // One SearchFragment is made per activity and reused, so every tap on ss shows the same
        // instance under the tag "SearchFragment".
        final SearchFragment searchFragment = SearchFragment.newInstance();
        searchFragment.setOnSearchClickListener(new IOnSearchClickListener() {
            @Override
            public void OnSearchClick(String keyword) {
                //搜索内容
                Toast.makeText(MainActivity.this, keyword, Toast.LENGTH_SHORT).show();
            }
        });
        ss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchFragment.show(getSupportFragmentManager(), "SearchFragment");
            }
        });

        // Unselected tab text is red and the selected tab's text is black; the indicator width
        // follows each tab's content.
        tabSegment.setDefaultNormalColor(getResources().getColor(R.color.qmui_config_color_red));
        tabSegment.setDefaultSelectedColor(getResources().getColor(R.color.black));
        tabSegment.setHasIndicator(true);
        tabSegment.setIndicatorWidthAdjustContent(true);
        tabSegment.setMode(0);

        // Nine tabs, matching the nine fragments added below in order: the first tab "加油" goes
        // with Two and the last goes with Ten.
        tabSegment.addTab(new QMUITabSegment.Tab("加油"));
        tabSegment.addTab(new QMUITabSegment.Tab("天使1"));
        tabSegment.addTab(new QMUITabSegment.Tab("天使2"));
        tabSegment.addTab(new QMUITabSegment.Tab("天使3"));
        tabSegment.addTab(new QMUITabSegment.Tab("天使4"));
        tabSegment.addTab(new QMUITabSegment.Tab("天使5"));
        tabSegment.addTab(new QMUITabSegment.Tab("天使6"));
        tabSegment.addTab(new QMUITabSegment.Tab("天使7"));
        tabSegment.addTab(new QMUITabSegment.Tab("天使8"));
        tabSegment.setupWithViewPager(viewPager);
        // Only selection reacts, by toasting the zero-based index, for example "2" for the third
        // tab; the other three callbacks are empty.
        tabSegment.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                Toast.makeText(MainActivity.this.getApplicationContext(),String.valueOf(index),Toast.LENGTH_LONG).show();
            }

            @Override
            public void onTabUnselected(int index) {

            }

            @Override
            public void onTabReselected(int index) {

            }

            @Override
            public void onDoubleTap(int index) {

            }
        });
        // This order sets the page order, so adding or removing a page means changing the tab list
        // above to keep the indices aligned.
        fragments=new ArrayList<Fragment>();
        two=new Two();
        fragments.add(two);
        fragments.add(new Three());
        fragments.add(new Four());
        fragments.add(new Five());
        fragments.add(new Six());
        fragments.add(new Seven());
        fragments.add(new Eight());
        fragments.add(new Nine());
        fragments.add(new Ten());
        // FAdater gets the support fragment manager and this list, and the pager takes its pages
        // from it.
        fa=new FAdater(getSupportFragmentManager(),fragments);
        viewPager.setAdapter(fa);
    }
}
