/*
 * Gives the fragment a view made of one TextView showing 天使4 centred; nothing is inflated, so the
 * inflater and container are never used.
 */
package com.example.anizwel.poeticword.Fly.TabSegment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Page of MainActivity's tab "天使4": shows the tab's name.
 */
public class Six extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(getContext());
        text.setGravity(Gravity.CENTER);
        // Text and gravity are set before the view is returned, so it is complete when the
        // fragment manager adds it.
        text.setText("天使4");
        return text;
    }
}
