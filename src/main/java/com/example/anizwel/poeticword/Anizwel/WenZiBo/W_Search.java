/*
 * Search screen: a top bar with back, an input box and a search button sits over the R.id.main
 * container. It starts on the S_Show tag cloud. Search(query) fills the box, hides the keyboard
 * and replaces the container with a CardOneF for that query; S_Show calls it too. When opened with
 * an "ss" extra, as Sort_F does, it searches at once. fromlab and insearch decide whether back
 * closes the activity or returns to the tag cloud.
 */
package com.example.anizwel.poeticword.Anizwel.WenZiBo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.anizwel.poeticword.Anizwel.CardOneF;
import com.example.anizwel.poeticword.R;

public class W_Search extends FragmentActivity {
    private Context context;
    private RelativeLayout top;
    private ImageView search;
    private EditText content;
    private ImageView back;
    private S_Show s_show;
    private CardOneF cardOneF;
    private WenZi_F wenZi_f;
    /**
     * Set only when the activity is opened with an "ss" extra. From then on, back always finishes.
     */
    private boolean fromlab=false;

    /**
     * True after a search and false again once back returns to the tag cloud.
     */
    private boolean insearch=false;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w_search);
        context=this;
        // View must run before SSS, because Search uses the content and back views that View looks
        // up.
        chen();
        View();
        SSS();
    }

    /**
     * A null intent or a missing "ss" extra leaves the tag cloud showing.
     */
    private void SSS(){
    Intent intent=getIntent();

    if(intent!=null){
        String ss=intent.getStringExtra("ss");
        if(ss!=null){
            fromlab=true;
            Search(ss);
        }
    }

}

    private void chen() {
        // On API 21 and later the layout extends under a transparent status bar. set(top) then
        // pushes the top bar down by the status bar height.
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }


    /**
     * Clears the box and puts a fresh S_Show in the container. setContext runs before the commit
     * so the fragment has a context when it builds its view.
     */
    private void show() {
        content.setText("");
        s_show = new S_Show();
        s_show.setContext(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.main, s_show).commit();
    }

    private void View() {
        back = (ImageView) findViewById(R.id.back);
        search = (ImageView) findViewById(R.id.search);
        content = (EditText) findViewById(R.id.content);
        top = (RelativeLayout) findViewById(R.id.top);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // For example, if the user opens the screen plainly and searches, insearch is true,
              // so back returns to the tags, restores the xx_black icon and clears insearch. The
              // next back finishes. When fromlab is true, back finishes immediately.
              if(fromlab|| (!insearch)){
                  finish();
              }else {
                  show();
                  back.setImageDrawable(getResources().getDrawable(R.drawable.xx_black));
                  insearch=false;
              }

            }
        });

        set(top);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The query is trimmed; an empty box still calls Search with "".
                Search(content.getText().toString().trim());
            }


        });
        show();
        hide();

    }

    private void hide() {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(content.getWindowToken(), 0);
    }

    public void Search(String ss){
        hide();
        content.setText(ss);
        // Puts the cursor at the end of the query; for "abc" the selection is 3.
        content.setSelection(ss.length());
        insearch=true;
        // back1 marks the results state. The back handler puts xx_black back when it returns to
        // the tags.
        back.setImageDrawable(getResources().getDrawable(R.drawable.back1));
        cardOneF = new CardOneF();
        cardOneF.setContext(context);
        cardOneF.setFragmentManager(getSupportFragmentManager());
        cardOneF.setSearch(ss);
        wenZi_f = new WenZi_F();
        wenZi_f.setContext(this);
        wenZi_f.setSsearch(ss);
        // replace keeps a single fragment in the container, so a new search swaps out the previous
        // results.
        getSupportFragmentManager().beginTransaction().replace(R.id.main, cardOneF).commit();
    }

    private void set(View view) {
        int result = 0;
        // Looks up the platform's status_bar_height dimension. If it is not found, the id is 0 and
        // the margin stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }

        // Copies the view's current width and height into new params that add only a top margin.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(view.getLayoutParams());
        lp.setMargins(0, result, 0, 0);
        view.setLayoutParams(lp);
    }


}
