/*
 * Presents a dialog fragment holding a pager that cycles through six Love_F pages, each loading
 * the same list on its own, with transitions from CustPagerTransformer. setContext and
 * setFragmentManager must both be called before the view is created, because fillViewPager passes
 * the context to each page and builds the pager adapter on that manager. write shows a message
 * dialog from UtilDialog, one at a time.
 */
package com.example.anizwel.poeticword.Anizwel.WenZiBo;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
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
import com.example.anizwel.poeticword.Card.CardOne.CustPagerTransformer;
import com.example.anizwel.poeticword.R;

import java.util.ArrayList;
import java.util.List;

public class Love_FS extends DialogFragment {

    private View view;
    private Context context;
    private FragmentManager fragmentManager;//管理器
    private AlertDialog dialog;
    private View positionView;
    private ViewPager viewPager;
    private TextView indicatorTv;
    /**
     * Filled in fillViewPager; getItem only reads indexes 0 to 5.
     */
    private List<Love_F> fragments = new ArrayList<>();

    String str = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_main1, null);
        fillViewPager();
        return view;
    }


    public void setContext(Context context) {
        this.context = context;
    }

    private void fillViewPager() {

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        viewPager.setPageTransformer(false, new CustPagerTransformer(context));

        //init list
        for (int i = 0; i < 6; ++i) {
            Love_F fragment = new Love_F();
            fragment.setContext(context);
            fragments.add(fragment);
        }

        viewPager.setAdapter(new FragmentStatePagerAdapter(fragmentManager) {
            @Override
            public Fragment getItem(int position) {
                // Maps every position to one of six fragments: position 13 gives 13 % 6 = 1, the
                // second fragment.
                return fragments.get(position % 6);
            }

            @Override
            public int getCount() {
                // A large fixed count lets the user keep swiping while only six fragments exist.
                return 666;
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }


    public void write(String lab) {
        // The dialog is built once with the first label and reused afterwards, so a different lab
        // passed later is not shown.
        if (null == dialog) {
            dialog = UtilDialog.zero(context, lab);
        }
        // Shows only when hidden, so repeated calls do not stack; the message colour is set after
        // show, when the dialog's views exist.
        if (!dialog.isShowing()) {
            dialog.show();
            UtilDialog.mesColor(dialog, getResources().getColor(R.color.me));
        }
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }
}
