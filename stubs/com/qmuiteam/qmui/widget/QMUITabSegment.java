// Stand-in for the QMUI library's QMUITabSegment: shows its tabs as a scrolling row of text views,
// keeps its selection and a ViewPager's current page in step, and tells its listeners.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of text tabs. The selected tab takes the selected colour (underlined when the indicator is
 * on), the others the normal colour.
 */
public class QMUITabSegment extends HorizontalScrollView {

    private final LinearLayout row;
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private int normalColor = Color.GRAY;
    private int selectedColor = Color.BLACK;
    private boolean hasIndicator;
    private int selected = -1;
    private ViewPager viewPager;

    public QMUITabSegment(Context context) {
        this(context, null);
    }

    public QMUITabSegment(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setDefaultNormalColor(int color) {
        normalColor = color;
        paintTabs();
    }

    public void setDefaultSelectedColor(int color) {
        selectedColor = color;
        paintTabs();
    }

    /**
     * An indicator here is an underline on the selected tab's text.
     */
    public void setHasIndicator(boolean hasIndicator) {
        this.hasIndicator = hasIndicator;
        paintTabs();
    }

    /**
     * Nothing to adjust: the underline always spans the tab's text.
     */
    public void setIndicatorWidthAdjustContent(boolean adjust) {
    }

    /**
     * Nothing to switch: the tabs always take their own width in a scrolling row.
     */
    public void setMode(int mode) {
    }

    /**
     * Appends a tab; tapping it selects it.
     */
    public QMUITabSegment addTab(Tab tab) {
        final int index = row.getChildCount();
        TextView text = new TextView(getContext());
        text.setText(tab.text);
        text.setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad / 2, pad, pad / 2);
        text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(index);
            }
        });
        row.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        paintTabs();
        return this;
    }

    /**
     * Follows the pager's page changes and moves the pager when a tab is tapped. The pager's
     * current page is selected now.
     */
    public void setupWithViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position < row.getChildCount()) {
                    selectTab(position);
                }
            }
        });
        if (pager.getCurrentItem() < row.getChildCount()) {
            selectTab(pager.getCurrentItem());
        }
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.add(listener);
    }

    /**
     * Selects tab index, moves the pager to it and tells the listeners.
     */
    private void selectTab(int index) {
        if (index == selected) {
            for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
                l.onTabReselected(index);
            }
            return;
        }
        int old = selected;
        selected = index;
        paintTabs();
        if (viewPager != null && viewPager.getCurrentItem() != index) {
            viewPager.setCurrentItem(index);
        }
        for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
            if (old >= 0) {
                l.onTabUnselected(old);
            }
            l.onTabSelected(index);
        }
    }

    private void paintTabs() {
        for (int i = 0; i < row.getChildCount(); i++) {
            TextView text = (TextView) row.getChildAt(i);
            boolean on = i == selected;
            text.setTextColor(on ? selectedColor : normalColor);
            int flags = text.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG;
            text.setPaintFlags(on && hasIndicator ? flags | Paint.UNDERLINE_TEXT_FLAG : flags);
        }
    }

    /**
     * One tab: its text.
     */
    public static class Tab {
        final CharSequence text;

        public Tab(CharSequence text) {
            this.text = text;
        }
    }

    /**
     * Told about selection changes by tab index. onDoubleTap is never called by this stand-in.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(int index);

        void onTabUnselected(int index);

        void onTabReselected(int index);

        void onDoubleTap(int index);
    }
}
