// Stand-in for the QMUI library's QMUIAlphaLinearLayout: a plain LinearLayout.
package com.qmuiteam.qmui.alpha;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout.
 */
public class QMUIAlphaLinearLayout extends LinearLayout {

    public QMUIAlphaLinearLayout(Context context) {
        super(context);
    }

    public QMUIAlphaLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
