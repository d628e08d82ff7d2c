/*
 * Shows the authorization screen and holds a WebBoLogin bound to this activity; the SSO result
 * that returns through onActivityResult goes to its SsoHandler so the Weibo login can complete.
 */
package com.example.anizwel.poeticword.Internet.SDK.Web.Login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.example.anizwel.poeticword.R;

public class WBAuthActivity extends Activity {
    WebBoLogin weiBoLogin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 默认显示授权页面
        setContentView(R.layout.activity_auth);
        weiBoLogin = new WebBoLogin(this, new Handler());
        ImageView imageView = (ImageView) findViewById(R.id.user_icon);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**
         * 若使用SSO授权， 则需要下面的逻辑处理，使得授权成功后能跳回自己的应用。
         * 此处其实是Activity标准的接口。
         */
        if (weiBoLogin.getSsoHandler() != null) {
            // authorizeCallBack then reports to the SelfWbAuthListener given in WebBoLogin.Login.
            weiBoLogin.getSsoHandler().authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
