package com.example.anizwel.poeticword.Anizwel.Tool;

import android.content.Context;
import android.os.Handler;

/**
 * Short toasts used across the app, and newT, which lets a row load its picture a moment later.
 */
public class TTT {

    public static void Toast(Context context, String s) {
        android.widget.Toast.makeText(context, s, android.widget.Toast.LENGTH_SHORT).show();
    }

    /**
     * Something was saved or changed.
     */
    public static void OK(Context context) {
        Toast(context, "好了");
    }

    /**
     * Saving did not work.
     */
    public static void No(Context context) {
        Toast(context, "没有保存成功");
    }

    public static void Suc(Context context) {
        Toast(context, "成功啦");
    }

    public static void Fail(Context context) {
        Toast(context, "失败了");
    }

    /**
     * The account has been reported and blocked.
     */
    public static void Bad(Context context) {
        Toast(context, "你的账号已被封禁");
    }

    /**
     * Nothing is left to post.
     */
    public static void Nothing(Context context) {
        Toast(context, "什么都没有写哦");
    }

    /**
     * An empty list.
     */
    public static void Zero(Context context) {
        Toast(context, "这里什么也没有");
    }

    /**
     * The first back press; a second one leaves.
     */
    public static void Bye(Context context) {
        Toast(context, "再按一次退出");
    }

    /**
     * Sends the handler one empty message (what 1) from a new thread.
     */
    public static void newT(final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        }).start();
    }
}
