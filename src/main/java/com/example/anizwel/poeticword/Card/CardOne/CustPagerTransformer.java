package com.example.anizwel.poeticword.Card.CardOne;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page change effect: a page leaving or entering the middle shrinks to 85%, fades to half and is
 * drawn up to 20dp towards the middle. The middle page is full size and opaque.
 */
public class CustPagerTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    private final float maxOffset;

    public CustPagerTransformer(Context context) {
        maxOffset = 20 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void transformPage(View page, float position) {
        float away = Math.min(Math.abs(position), 1f);
        float scale = 1f - (1f - MIN_SCALE) * away;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - MIN_ALPHA) * away);
        page.setTranslationX(-Math.signum(position) * maxOffset * away);
    }
}
