/*
 * A dialog with a ViewPager that cycles six BadWenzi_F fragments over 666 pages. It passes its
 * context to each fragment and uses CustPagerTransformer for page transitions. setContext and
 * setFragmentManager must both be called before the dialog's view is created: fillViewPager uses
 * the context, and the pager adapter uses the fragment manager.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.anizwel.poeticword.Card.CardOne.CustPagerTransformer;
import com.example.anizwel.poeticword.R;

import java.util.ArrayList;
import java.util.List;

public class BadWenzi_FS extends DialogFragment {
    private Context context;
    private View view;
    String str = "";

    private ViewPager viewPager;
    private FragmentManager fragmentManager;
    private TextView indicatorTv;
    private View positionView;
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
        // Only six fragments are made. getItem maps page 7 to fragment 1, and page 665 to fragment
        // 5, since 665 % 6 = 5.
        for (int i = 0; i < 6; i++) {
            BadWenzi_F f = new BadWenzi_F();
            f.setContext(context);
            fragments.add(f);
        }
        // The adapter is given the manager from setFragmentManager, not this dialog's child
        // manager, so the pages are added to that outside manager.
        viewPager.setAdapter(new FragmentStatePagerAdapter(fragmentManager) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position % 6);
            }

            @Override
            public int getCount() {
                return 666;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }
    /**
     * This is initialized when the dialog is constructed, so it already exists when fillViewPager
     * adds to it.
     */
    private List<BadWenzi_F> fragments = new ArrayList<>();

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }
}
