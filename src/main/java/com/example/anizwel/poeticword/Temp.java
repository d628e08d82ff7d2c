/*
 * Activity that only shows the temp layout and has no logic of its own.
 */
package com.example.anizwel.poeticword;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

public class Temp extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.temp);
    }
}
