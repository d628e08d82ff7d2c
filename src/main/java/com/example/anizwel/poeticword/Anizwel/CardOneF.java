/*
 * Hosts a ViewPager of text-card pages whose type is chosen by an index, and shows one message
 * dialog at a time for those pages. The owner must call setContext and setFragmentManager before
 * the view is created. onCreateView builds the page transformer with the context, and
 * fillViewPager hands the manager to each new adapter. fillViewPager refills one shared list with
 * six page fragments and passes this host to the page types that accept it, so those pages can
 * call back into write. The adapter repeats the six pages over a long range, so swiping seems
 * endless.
 */
package com.example.anizwel.poeticword.Anizwel;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.anizwel.poeticword.Anizwel.Tool.UtilDialog;
import com.example.anizwel.poeticword.Anizwel.WenZiBo.Love_F;
import com.example.anizwel.poeticword.Anizwel.WenZiBo.Mine_F;
import com.example.anizwel.poeticword.Anizwel.WenZiBo.QQ_F;
import com.example.anizwel.poeticword.Anizwel.WenZiBo.Sort_F;
import com.example.anizwel.poeticword.Anizwel.WenZiBo.WeChat_F;
import com.example.anizwel.poeticword.Anizwel.WenZiBo.WeiBo_F;
import com.example.anizwel.poeticword.Anizwel.WenZiBo.WenZi_F;
import com.example.anizwel.poeticword.Card.CardOne.CustPagerTransformer;
import com.example.anizwel.poeticword.R;

import java.util.ArrayList;
import java.util.List;

public class CardOneF extends Fragment {

    private ViewPager viewPager;
    private View view;
    /**
     * Rebuilt in full by every fillViewPager call. The adapter reads it on each getItem, and the
     * modulo there expects exactly six entries.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private FragmentStatePagerAdapter fragmentStatePagerAdapter;
    private TextView indicatorTv;

    private Context context;
    private FragmentManager fragmentManager;

    /**
     * When true, the word pages built for index 0 receive ssearch. setSearch turns it on, and
     * isSearch can turn it back off.
     */
    private boolean isSearch = false;//查询
    private String ssearch;

    private boolean islove = false;
    private String uid;

    public void setUid(String uid){
        this.uid = uid;
        islove = true;
    }
    public void isSearch(boolean isSearch){
        this.isSearch = isSearch;
    }
    public void setSearch(String ssearch) {
        this.ssearch = ssearch;
        this.isSearch = true;
    }

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.activity_main1, null);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
//设置切换过程动画渐变
        viewPager.setPageTransformer(false, new CustPagerTransformer(context));
        // Index 0 is the default page set, and it is built as soon as the view exists.
        fillViewPager(0);
        return view;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * An index from 0 to 6 picks the page type, and each case makes six new instances. Context and
     * host are set only on the types that accept them. A fresh adapter replaces the old one on
     * every call, so switching the index rebuilds the whole pager.
     */
    public void fillViewPager(int index) {
        fragments.clear();
        switch (index) {
            case 0: {
                for (int i = 0; i < 6; i++) {
                    WenZi_F wenZi_f = new WenZi_F();
                    wenZi_f.setCardOneF(this);
                    wenZi_f.setContext(context);
                    // Search text is passed only while the flag is set. A cleared flag gives pages
                    // no search text, even if ssearch still holds a string.
                    if(isSearch){
                        wenZi_f.setSsearch(ssearch);
                    }
                    fragments.add(wenZi_f);
                }
            }
            break;
            case 1: {
                for (int i = 0; i < 6; i++) {
                    Sort_F sort_f = new Sort_F();
                    sort_f.setContext(context);
                    fragments.add(sort_f);
                }
            }
            break;
            case 2: {
                for (int i = 0; i < 6; i++) {
                    Mine_F mine_f = new Mine_F();
                    mine_f.setCardOneF(this);
                    mine_f.setContext(context);
                    fragments.add(mine_f);
                }
            }
            break;
            case 3: {
                for (int i = 0; i < 6; i++) {
                    Love_F love_f = new Love_F();
                    love_f.setContext(context);
                    love_f.setCardOneF(this);
                    fragments.add(love_f);
                }
            }
            break;
            case 4: {
                for (int i = 0; i < 6; i++) {
                    QQ_F qq_f = new QQ_F();
                    qq_f.setContext(context);
                    fragments.add(qq_f);
                }
            }
            break;
            case 5: {
                for (int i = 0; i < 6; i++) {
                    WeChat_F weChat_f = new WeChat_F();
                    fragments.add(weChat_f);
                }
            }
            break;
            case 6: {
                for (int i = 0; i < 6; i++) {
                    WeiBo_F weiBo_f = new WeiBo_F();
                    fragments.add(weiBo_f);
                }
            }
            break;
            default: {

            }
            break;
        }
        //viewpager的适配器
        viewPager.setAdapter(new FragmentStatePagerAdapter(fragmentManager) {

            @Override
            public int getCount() {
//设置成较大的数，使用户不容易看到边界
                return 666;
            }

            // Maps each of the 666 positions onto one of six fragments. For example, position 13
            // gives 13 % 6 = 1, the second page, and the last position, 665, gives 5.
            @Override
            public Fragment getItem(int position) {
//fragments只有6个页面，这里进行求模
                return fragments.get(position % 6);
            }
        });

    }

    private AlertDialog dialog;
    /**
     * The dialog is built from s unless it is already showing; the pages that call while it shows
     * add no second dialog.
     */
    public void write(String s){

        if (dialog == null || !dialog.isShowing()) {
            dialog = UtilDialog.zero(context, s);
        }
        // Colouring happens right after show, and only on the call that opened the dialog.
        if (!dialog.isShowing()) {
            dialog.show();
            UtilDialog.mesColor(dialog, getResources().getColor(R.color.me));
        }

    }

    /**
     * Must be set before onCreateView, because fillViewPager gives it to every new adapter.
     */
    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }
}
