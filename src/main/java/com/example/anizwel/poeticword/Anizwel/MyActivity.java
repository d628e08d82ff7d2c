package com.example.anizwel.poeticword.Anizwel;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.example.anizwel.poeticword.Anizwel.WenZiBo.BadWenzi_FS;
import com.example.anizwel.poeticword.R;

/**
 * Moderation page: shows the reported posts through BadWenzi_FS, whose rows dismiss a report or
 * ban the author.
 */
public class MyActivity extends FragmentActivity {
    private BadWenzi_FS badWenzi_fs;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity);
        // Context and manager go in before the transaction; the pager is built from them when
        // the fragment creates its view. Added with a container, the dialog fragment shows inline.
        badWenzi_fs = new BadWenzi_FS();
        badWenzi_fs.setContext(this);
        badWenzi_fs.setFragmentManager(getSupportFragmentManager());
        getSupportFragmentManager().beginTransaction().replace(R.id.main, badWenzi_fs).commit();
    }
}
