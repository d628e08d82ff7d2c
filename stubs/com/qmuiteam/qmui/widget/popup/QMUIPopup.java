// Stand-in for the QMUI library's QMUIPopup: shows a content view in a PopupWindow next to an
// anchor view (above it when the preferred direction is DIRECTION_TOP, below it otherwise).
package com.qmuiteam.qmui.widget.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * Popup near an anchor; a tap outside or the back key dismisses it.
 */
public class QMUIPopup {
    public static final int DIRECTION_TOP = 0;
    public static final int DIRECTION_NONE = 2;
    public static final int ANIM_GROW_FROM_CENTER = 3;

    private int direction;
    private int animStyle;
    private View contentView;
    private PopupWindow window;

    public QMUIPopup(Context context, int direction) {
        this.direction = direction;
    }

    public ViewGroup.LayoutParams generateLayoutParam(int width, int height) {
        return new FrameLayout.LayoutParams(width, height);
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    /**
     * ANIM_GROW_FROM_CENTER uses the platform dialog animation.
     */
    public void setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
    }

    public void setPreferredDirection(int direction) {
        this.direction = direction;
    }

    /**
     * Shows view (the caller passes the view it set as content view) next to anchor.
     */
    public void show(View view, View anchor) {
        contentView = view;
        window = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setOutsideTouchable(true);
        if (animStyle == ANIM_GROW_FROM_CENTER) {
            window.setAnimationStyle(android.R.style.Animation_Dialog);
        }
        if (direction == DIRECTION_TOP) {
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            window.showAsDropDown(anchor, 0, -(anchor.getHeight() + contentView.getMeasuredHeight()));
        } else {
            window.showAsDropDown(anchor);
        }
    }

    public boolean isShowing() {
        return window != null && window.isShowing();
    }

    public void dismiss() {
        if (window != null) {
            window.dismiss();
        }
    }
}
