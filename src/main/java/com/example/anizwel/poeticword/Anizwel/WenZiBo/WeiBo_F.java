package com.example.anizwel.poeticword.Anizwel.WenZiBo;

import com.example.anizwel.poeticword.R;

/**
 * Shows the 微博 code picture; a tap saves it to "forever" as weibo.jpg.
 */
public class WeiBo_F extends QQ_F {

    public WeiBo_F() {
        super(R.layout.weibo_f, R.id.weibo, "weibo.jpg");
    }
}
