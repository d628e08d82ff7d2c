/*
 * Application start-up: initialises MobSDK, then sets the app's serif face. changeZiTi reads the
 * "ziti" flag from ShareP and writes either the current serif face or the love.ttf asset into
 * Typeface's static SERIF field by reflection. Views that use the serif family then draw with the
 * chosen face.
 */
package com.example.anizwel.poeticword;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;

import com.example.anizwel.poeticword.Tool.ShareP;
import com.mob.MobSDK;

import java.lang.reflect.Field;

public class Poetic extends Application {
    private Poetic welcity;
    private ShareP shareP;

    @Override
    public void onCreate() {
        super.onCreate();
        MobSDK.init(this);
        changeZiTi(getApplicationContext());

    }

    public void changeZiTi(Context context) {
        shareP = new ShareP(context);
        Typeface girl;
        if (!shareP.getBoolean("ziti")) {
            girl = Typeface.SERIF;
        } else {
            girl = Typeface.createFromAsset(context.getAssets(), "love.ttf");
        }
        try {
            // Any failure to find or write the field is only logged.
            Field field = Typeface.class.getDeclaredField("SERIF");
            field.setAccessible(true);
            field.set(null, girl);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
