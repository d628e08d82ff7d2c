/*
 * Hosts one of four fragments, chosen by the "flag" intent extra ("qq", "weibo", "wechat" or
 * "set"), under an animated title. The title text matches that fragment. The status bar is made
 * immersive and the top bar is pushed down by the status bar height. View must run before see,
 * because see writes the title into the view that View binds.
 */
package com.example.anizwel.poeticword.Anizwel;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.anizwel.poeticword.Anizwel.Tool.Bar;
import com.example.anizwel.poeticword.Anizwel.Tool.Titanic;
import com.example.anizwel.poeticword.Anizwel.Tool.TitanicTextView;
import com.example.anizwel.poeticword.Anizwel.WenZiBo.QQ_F;
import com.example.anizwel.poeticword.Anizwel.WenZiBo.Set_F;
import com.example.anizwel.poeticword.Anizwel.WenZiBo.WeChat_F;
import com.example.anizwel.poeticword.Anizwel.WenZiBo.WeiBo_F;
import com.example.anizwel.poeticword.R;

public class SomeThing extends FragmentActivity{
    private Context context;

    private RelativeLayout top;
    private LinearLayout back;
    private TitanicTextView something;

    private String flag;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.something);
        context=this;

        // Content now draws under the status bar, so set(top) below adds the status bar height
        // back as a top margin.
        Bar.setImmersiveStatusBar(this,true);

        View();
        // see calls equals on this value, so the extra must be present.
        flag=getIntent().getStringExtra("flag");
        see();
    }

    /**
     * If the system dimen lookup fails (id 0), the margin stays 0. The copy keeps only width and
     * height and resets the other margins to 0, and it assumes top sits in a LinearLayout.
     */
    private void set(View top){
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(top.getLayoutParams());
        rlp.setMargins(0,statusBarHeight,0,0);
        top.setLayoutParams(rlp);
    }

    private void View() {
        back = (LinearLayout)findViewById(R.id.back);
        something=(TitanicTextView) findViewById(R.id.something);
        // The animation starts before any text is set; see supplies the title text afterwards.
        new Titanic().start(something);
        top=(RelativeLayout) findViewById(R.id.top);
        set(top);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * An unknown flag matches no branch, which leaves the container empty and the title unset.
     * Each fragment gets the context through a setter rather than through arguments.
     */
    private void see(){
        if (flag.equals("qq")){
            QQ_F frag = new QQ_F();
            frag.setContext(context);
            something.setText("QQ");
            tof(frag);
        }else if (flag.equals("weibo")){
            something.setText("微博");
            WeiBo_F frag = new WeiBo_F();
            frag.setContext(context);
            tof(frag);
        }else if (flag.equals("wechat")){
            something.setText("公众号");
            WeChat_F frag = new WeChat_F();
            frag.setContext(context);
            tof(frag);
        }else if (flag.equals("set")){
            something.setText("文字波");
            Set_F frag = new Set_F();
            frag.setContext(context);
            tof(frag);
        }
    }

    /**
     * replace removes any fragment already in R.id.main.
     */
    private void tof(Fragment f){
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main, f).commit();
    }
}
