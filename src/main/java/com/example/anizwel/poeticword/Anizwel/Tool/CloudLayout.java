/*
 * Creates one child per adapter item and lays the children out in wrapping rows. fill() rebuilds
 * the children on setAdapter and on every change the observer hears; each child's click handler
 * keeps its position and reads the listener field at tap time. onMeasure and onLayout apply the
 * same row-breaking rule, so the measured height matches where the children land.
 */
package com.example.anizwel.poeticword.Anizwel.Tool;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Tag cloud: shows the adapter's views left to right in rows that wrap at the layout's width,
 * and reports a tap on a tag by its adapter position. The views are built again whenever the
 * adapter's data changes.
 */
public class CloudLayout extends ViewGroup {
    private BaseAdapter adapter;
    private TagItemClickListener listener;
    /**
     * Gap in pixels between tags and between rows, taken from 6 dp: at density 2.0 it is 12.
     */
    private int space;
    private DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public interface TagItemClickListener {
        void itemClick(int position);
    }

    public CloudLayout(Context context) {
        this(context, null);
    }

    public CloudLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        space = (int) (6 * context.getResources().getDisplayMetrics().density);
    }

    public void setAdapter(BaseAdapter adapter) {
        // Unregistering the old adapter stops its changes from rebuilding this layout.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        fill();
    }

    /**
     * May be set before or after the adapter; a tap uses the listener set at that time.
     */
    public void setItemClickListener(TagItemClickListener listener) {
        this.listener = listener;
    }

    private void fill() {
        // Old children are dropped and getView gets a null view, so every item is built fresh.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View view = adapter.getView(i, null, this);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, taps are ignored.
                    if (listener != null) {
                        listener.itemClick(position);
                    }
                }
            });
            addView(view);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int maxRight = width - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A tag wraps when it would pass the right edge, but never when it is first in its
            // row, so an over-wide tag takes a row alone. Example: width 300, no padding, space
            // 12, tags 100 wide: x goes 0, 112, 224; 224 + 100 > 300, so the third tag wraps.
            if (x + w > maxRight && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += rowHeight + space;
                rowHeight = 0;
            }
            x += w + space;
            // Subtracting space drops the gap added after the last tag.
            widest = Math.max(widest, x - space);
            rowHeight = Math.max(rowHeight, h);
        }
        // y is the top of the last row, so that row's tallest tag closes the height.
        int height = y + rowHeight + getPaddingBottom();
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = widest + getPaddingRight();
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Same rule as onMeasure, with the laid-out width in place of the spec's.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (x + w > maxRight && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += rowHeight + space;
                rowHeight = 0;
            }
            // Margins offset the child inside its slot; w and h already include them.
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += w + space;
            rowHeight = Math.max(rowHeight, h);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    /**
     * Children must carry margin params because measuring and layout cast to them; other params
     * are converted by generateLayoutParams(p).
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
