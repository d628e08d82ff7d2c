/*
 * Activity that hosts a single word-page fragment in its main container. It gives the fragment
 * this activity as its context before committing the replace transaction, which swaps out any
 * earlier fragment in that container.
 */
package com.example.anizwel.poeticword;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.example.anizwel.poeticword.Anizwel.WenZiBo.WenZi_F;

public class Text extends FragmentActivity {
    private WenZi_F wenZi_f;
    private TextView textView;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w1);
        wenZi_f = new WenZi_F();
        wenZi_f.setContext(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.main, wenZi_f).commit();
    }
}
