package com.example.anizwel.poeticword.Anizwel.WenZiBo;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.anizwel.poeticword.Anizwel.Tool.Typefaces;
import com.example.anizwel.poeticword.R;

/**
 * The app's own page (文字波): its name in the title font and a few lines about it.
 */
public class Set_F extends Fragment {

    /**
     * Set through setContext before onCreateView, which loads the title font with it.
     */
    private Context context;

    private View view;

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.set_f, null);
        TextView name = (TextView) view.findViewById(R.id.app);
        name.setTypeface(Typefaces.get(context, "love.ttf"));
        return view;
    }
}
