/*
 * An activity whose onCreate only calls super and creates a Poetic object, without setting any
 * content view.
 */
package com.example.anizwel.poeticword.Anizwel;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.example.anizwel.poeticword.Poetic;

public class ZiTi extends Activity{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Poetic();
    }
}
