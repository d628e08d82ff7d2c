/*
 * Fetches user avatar and background pictures and reports them to a caller's Handler. Each public
 * entry asks IUser for a user's picture record. The head entries parse a JSON reply and pass its
 * url and type to a private loader, which picks a source: Util.getbitmap on a new thread for "qq",
 * Load for "weibo", or Cos storage when the url is "cos". Results reach the caller as messages:
 * what 1 carries the Bitmap, what 2 signals failure, and the background lookup for other users
 * also uses what 3. The own-user paths keep copies under fixed local names, while the other paths
 * use temporary names.
 */
package com.example.anizwel.poeticword.Anizwel.Tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.example.anizwel.poeticword.Anizwel.Internet.IUser;
import com.example.anizwel.poeticword.Anizwel.Tool.Compress.FileUtil;
import com.example.anizwel.poeticword.Tool.Load;
import com.example.anizwel.poeticword.Tool.Util;

import org.json.JSONObject;

/**
 * 获头像和背景图
 */

public class UtilHead {

    /**
     * 通过身份证号和handler获取我的头像
     */
    public static void getHeadByIdAndHandlerOfMe(final Context context, final String uid, final Handler handler) {
        //根据身份证号获取url和类型
        IUser.GetHead(uid, new Handler() {
            // Reply handler for IUser.GetHead. A what of 1 means the request returned text in obj,
            // and any other what is treated as a failed request and tagged cc3.
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    if (((String) msg.obj).equals("no")) {
                        // In this variant the what 2 failures carry a tag in obj. "cc1" is a "no"
                        // reply, "cc2" a bad JSON reply, "cc3" a failed request and "cc4" a failed
                        // picture download or save. This lets the caller tell them apart.
                        Message tmsg = new Message();
                        tmsg.what = 2;
                        tmsg.obj = "cc1";
                        handler.sendMessage(tmsg);
                    } else {
                        // Any reply other than the literal "no" must be JSON with "head" and
                        // "type" keys. JSONObject throws on malformed text, and getString throws
                        // when a key is absent, so both cases fall into the catch and are tagged
                        // cc2.
                        try {
                            JSONObject jsonObject = new JSONObject((String) msg.obj);
                            String url = jsonObject.getString("head");
                            String type = jsonObject.getString("type");
                            // A url of "cos" always takes the Cos branch, whatever the type,
                            // because every other branch first tests that url is not "cos". For
                            // example, {"head":"cos","type":"qq"} goes to Cos. Any other url is
                            // used directly only when the type is "qq" or "weibo".
                            getHeadByUrlAndTypeOfMe(context, uid, url, type, handler);
                        } catch (Exception e) {
                            Message tmsg = new Message();
                            tmsg.what = 2;
                            tmsg.obj = "cc2";
                            handler.sendMessage(tmsg);
                        }
                    }
                } else {
                    Message tmsg = new Message();
                    tmsg.what = 2;
                    tmsg.obj = "cc3";
                    handler.sendMessage(tmsg);
                }
            }
        });
    }

    /*
    *获头像
    * */
    private static void getHeadByUrlAndTypeOfMe(final Context context, final String uid, final String url, final String type, final Handler handler) {
        //qq动态加载
        if (!url.equals("cos") && type.equals("qq")) {
            // For "qq" the picture is fetched with Util.getbitmap on a new thread rather than
            // inside the reply handler. handler.sendMessage then delivers the result to the looper
            // the caller's Handler is bound to.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bitmap bitmap = Util.getbitmap(url);
                        // The save happens before the message is sent. BitmapToFile writes the
                        // bitmap as cc.jpg in the head area, and that file is handed to
                        // FileUtil.saveFile with head.jpg as the target. So head.jpg has already
                        // been written when the caller handles what 1.
                        if (bitmap != null) {
                            //保存头像于本地
                            FileUtil.saveFile(UtilImage.BitmapToFile(bitmap, "head", "cc.jpg"), UtilImage.getPath("head"), "head.jpg");
                            //呈现头像
                            Message msg = new Message();
                            // obj holds the same Bitmap object that was just saved.
                            msg.what = 1;
                            msg.obj = bitmap;
                            handler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        // An exception from the fetch or from either save step ends here. A failed
                        // save is therefore reported as cc4 even though a bitmap was obtained.
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = "cc4";
                        handler.sendMessage(msg);
                    }
                }
            }).start();
        }
        else if(!url.equals("cos") && type.equals("weibo")){
            // For "weibo" the picture comes through Load, which reports back on this Handler. what
            // 6 carries the Bitmap in obj, and other what values from Load are not acted on here.
            new Load(context, url, new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    if(msg.what == 6){
                        Bitmap bitmap = (Bitmap) msg.obj;
                        if (bitmap != null) {
                            //保存头像于本地
                            FileUtil.saveFile(UtilImage.BitmapToFile(bitmap, "head", "cc.jpg"), UtilImage.getPath("head"), "head.jpg");
                            //呈现头像
                            Message msg1 = new Message();
                            msg1.what = 1;
                            msg1.obj = bitmap;
                            handler.sendMessage(msg1);
                        }
                    }

                }
            });
        }
        //cos
        else if(url.equals("cos"))
        UtilImage.cosLoad(context, new Handler() {
            // cosLoad is given the remote path from UtilImage.getHeadPath(uid), the local head
            // directory and the name head.jpg. Its what 2 is followed by reading that file back,
            // and its what 3 is turned into the cc4 failure.
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 2) {
                    // The Bitmap is read from the saved head.jpg, the same name the qq and weibo
                    // paths write. All three sources therefore leave the own avatar in one file.
                    Bitmap bitmap = UtilImage.getBitmap("head", "head.jpg");
                    if (bitmap != null) {
                        Message msg1 = new Message();
                        msg1.what = 1;
                        msg1.obj = bitmap;
                        handler.sendMessage(msg1);
                    }
                } else if (msg.what == 3) {
                    Message msg2 = new Message();
                    msg2.what = 2;
                    msg2.obj = "cc4";
                    handler.sendMessage(msg2);
                }
            }
        }, UtilImage.getHeadPath(uid), UtilImage.getPath("head"), "head.jpg");
    }


    /**
     * 通过身份证号和handler获取他人的头像
     */
    public static void getHeadByIdAndHandlerOfOther(final Context context, final String uid, final Handler handler) {
        //根据身份证号获取url和类型
        IUser.GetHead(uid, new Handler() {
            // This is the same GetHead lookup and JSON parsing as the own-user version. Every
            // failure here is a bare what 2 with no tag in obj, so the caller can tell success
            // from failure but not one failure from another.
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    if (((String) msg.obj).equals("no")) {
                        Message tmsg = new Message();
                        tmsg.what = 2;
                        handler.sendMessage(tmsg);
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject((String) msg.obj);
                            String url = jsonObject.getString("head");
                            String type = jsonObject.getString("type");
                            getHeadByUrlAndTypeOfOther(context, uid, url, type, handler);
                        } catch (Exception e) {
                            Message tmsg = new Message();
                            tmsg.what = 2;
                            handler.sendMessage(tmsg);
                        }
                    }
                } else {
                    Message tmsg = new Message();
                    tmsg.what = 2;
                    handler.sendMessage(tmsg);
                }
            }
        });
    }

    /**
     * 加载他人头像,不保存于本地
     */
    private static void getHeadByUrlAndTypeOfOther(final Context context, final String uid, final String url, final String type, final Handler handler) {
        //qq动态加载
        if (!url.equals("cos") && type.equals("qq")) {
            // Nothing is written to disk on this qq path. The fetched bitmap goes straight to the
            // caller, and a null bitmap or an exception is reported as what 2.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bitmap bitmap = Util.getbitmap(url);
                        if (bitmap != null) {

                            //呈现头像
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = bitmap;
                            handler.sendMessage(msg);
                        } else {
                            Message msg_ = new Message();
                            msg_.what = 2;
                            handler.sendMessage(msg_);
                        }
                    } catch (Exception e) {
                        Message msg_ = new Message();
                        msg_.what = 2;
                        handler.sendMessage(msg_);
                    }
                }
            }).start();
        }
        else if(!url.equals("cos") && type.equals("weibo")){
            // Load's what 6 carries the Bitmap, and a null one becomes what 2. As with the
            // own-user path, this picture is only passed on, not saved.
            new Load(context, url, new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    if(msg.what == 6){
                        Bitmap bitmap = (Bitmap) msg.obj;
                        if (bitmap != null) {
                            //呈现头像
                            Message msg1 = new Message();
                            msg1.what = 1;
                            msg1.obj = bitmap;
                            handler.sendMessage(msg1);
                        } else {
                            Message msg_ = new Message();
                            msg_.what = 2;
                            handler.sendMessage(msg_);
                        }
                    }

                }
            });
        }
        else if(url.equals("cos")) {
            // A new Cos instance is used here instead of UtilImage.cosLoad. The remote key is
            // built here as "head/" + uid + ".jpg", so uid 42 gives head/42.jpg. The file is
            // stored in the head directory as temphead.jpg, a fixed name shared by every call of
            // this method.
            new Cos(context, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // what 2 from Cos leads to reading temphead.jpg back, and what 3 becomes a
                    // failure. A null read also becomes what 2 for the caller.
                    if (msg.what == 2) {
                        Bitmap bitmap = UtilImage.getBitmap("head", "temphead.jpg");
                        if (bitmap != null) {
                            Message msg1 = new Message();
                            msg1.what = 1;
                            msg1.obj = bitmap;
                            handler.sendMessage(msg1);
                        } else {
                            Message msg2 = new Message();
                            msg2.what = 2;
                            handler.sendMessage(msg2);
                        }
                    } else if (msg.what == 3) {
                        Message msg2 = new Message();
                        msg2.what = 2;
                        handler.sendMessage(msg2);
                    }
                }
            }).load("head/" + uid + ".jpg", UtilImage.getPath("head"),"temphead.jpg");
        }
    }

    /**
     * 通过uid获取头像
     */
    public static void getHeadByUidAndWid(final Context context, final Cos cos, final String uid, final Handler handler) {
        //根据身份证号获取url和类型
        IUser.GetInfo(uid, new Handler() {
            // The record comes from IUser.GetInfo rather than GetHead, but the reply is parsed the
            // same way, expecting "head" and "type" keys. The caller supplies the Cos instance,
            // which is passed through to cosLoad in place of a Context. Every failure is a bare
            // what 2.
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    if (((String) msg.obj).equals("no")) {
                        Message tmsg = new Message();
                        tmsg.what = 2;
                        handler.sendMessage(tmsg);
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject((String) msg.obj);
                            String url = jsonObject.getString("head");
                            String type = jsonObject.getString("type");
                            getHeadByUidAndWid(context, cos, uid, url, type, handler);
                        } catch (Exception e) {
                            Message tmsg = new Message();
                            tmsg.what = 2;
                            handler.sendMessage(tmsg);
                        }
                    }
                } else {
                    Message tmsg = new Message();
                    tmsg.what = 2;
                    handler.sendMessage(tmsg);
                }
            }
        });
    }


    /**
     * Loader for GetInfo replies. Every path that yields a bitmap caches it in the temphead
     * directory under the name UtilImage.getHeadName(uid) returns, not under a fixed name. The Cos
     * path reads that same name back.
     */
    private static void getHeadByUidAndWid(final Context context, final Cos cos, final String uid, final String url, final String type, final Handler handler) {
        //qq动态加载
        if (!url.equals("cos") && type.equals("qq")) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The fetch matches the own-user qq path, but caching goes through
                        // UtilImage.saveBitmap into the temphead directory instead of FileUtil. An
                        // exception from either step becomes what 2.
                        Bitmap bitmap = Util.getbitmap(url);
                        if (bitmap != null) {
                            //保存头像于本地
                            UtilImage.saveBitmap(bitmap, "temphead", UtilImage.getHeadName(uid));
                            //呈现头像
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = bitmap;
                            handler.sendMessage(msg);
                        } else {
                            Message msg_ = new Message();
                            msg_.what = 2;
                            handler.sendMessage(msg_);
                        }
                    } catch (Exception e) {
                        Message msg_ = new Message();
                        msg_.what = 2;
                        handler.sendMessage(msg_);
                    }
                }
            }).start();
        } else if(!url.equals("cos") && type.equals("weibo")){
            // On the weibo path the message is built first, then saveBitmap is called, and only
            // then is the message sent. The cache write is therefore attempted before the caller
            // sees what 1.
            new Load(context, url, new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    if(msg.what == 6){
                        Bitmap bitmap = (Bitmap) msg.obj;
                        if (bitmap != null) {
                            //呈现头像
                            Message msg1 = new Message();
                            msg1.what = 1;
                            msg1.obj = bitmap;
                            UtilImage.saveBitmap(bitmap, "temphead", UtilImage.getHeadName(uid));
                            handler.sendMessage(msg1);
                        } else {
                            Message msg_ = new Message();
                            msg_.what = 2;
                            handler.sendMessage(msg_);
                        }
                    }

                }
            });
        }
        else if (url.equals("cos"))
            UtilImage.cosLoad(cos, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 2) {
                        // bitmap starts as null, and the catch below is empty. An exception from
                        // getBitmap therefore falls through to the what 2 reply just like a
                        // missing file.
                        Bitmap bitmap = null;
                        try {
                            bitmap = UtilImage.getBitmap("temphead", UtilImage.getHeadName(uid));
                        } catch (Exception e) {
                        }
                        if (bitmap != null) {
                            Message msg1 = new Message();
                            msg1.what = 1;
                            msg1.obj = bitmap;
                            handler.sendMessage(msg1);
                        } else {
                            Message msg2 = new Message();
                            msg2.what = 2;
                            handler.sendMessage(msg2);
                        }
                    } else if (msg.what == 3) {
                        Message msg2 = new Message();
                        msg2.what = 2;
                        handler.sendMessage(msg2);
                    }
                }
            }, UtilImage.getHeadPath(uid), UtilImage.getPath("temphead"), UtilImage.getHeadName(uid));
    }



    /**
     * Instance counterpart of the static getHeadByUidAndWid. It does the same GetInfo lookup, JSON
     * parsing and bare what 2 failures, but it must be called on a UtilHead object.
     */
    public void getHeadByUidAndWid1(final Context context, final Cos cos, final String uid, final Handler handler) {
        //根据身份证号获取url和类型
        IUser.GetInfo(uid, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    if (((String) msg.obj).equals("no")) {
                        Message tmsg = new Message();
                        tmsg.what = 2;
                        handler.sendMessage(tmsg);
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject((String) msg.obj);
                            String url = jsonObject.getString("head");
                            String type = jsonObject.getString("type");
                            getHeadByUidAndWid1(context, cos, uid, url, type, handler);
                        } catch (Exception e) {
                            Message tmsg = new Message();
                            tmsg.what = 2;
                            handler.sendMessage(tmsg);
                        }
                    }
                } else {
                    Message tmsg = new Message();
                    tmsg.what = 2;
                    handler.sendMessage(tmsg);
                }
            }
        });
    }


    /**
     * Same branches and caching as the static loader. qq and weibo bitmaps are saved in the
     * temphead directory under getHeadName(uid) before what 1 is sent, and the Cos path reads that
     * name back after what 2.
     */
    private void getHeadByUidAndWid1(final Context context, final Cos cos, final String uid, final String url, final String type, final Handler handler) {
        //qq动态加载
        if (!url.equals("cos") && type.equals("qq")) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bitmap bitmap = Util.getbitmap(url);
                        if (bitmap != null) {
                            //保存头像于本地
                            UtilImage.saveBitmap(bitmap, "temphead", UtilImage.getHeadName(uid));
                            //呈现头像
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = bitmap;
                            handler.sendMessage(msg);
                        } else {
                            Message msg_ = new Message();
                            msg_.what = 2;
                            handler.sendMessage(msg_);
                        }
                    } catch (Exception e) {
                        Message msg_ = new Message();
                        msg_.what = 2;
                        handler.sendMessage(msg_);
                    }
                }
            }).start();
        } else if(!url.equals("cos") && type.equals("weibo")){
            new Load(context, url, new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    if(msg.what == 6){
                        Bitmap bitmap = (Bitmap) msg.obj;
                        if (bitmap != null) {
                            //呈现头像
                            Message msg1 = new Message();
                            msg1.what = 1;
                            msg1.obj = bitmap;
                            UtilImage.saveBitmap(bitmap, "temphead", UtilImage.getHeadName(uid));
                            handler.sendMessage(msg1);
                        } else {
                            Message msg_ = new Message();
                            msg_.what = 2;
                            handler.sendMessage(msg_);
                        }
                    }

                }
            });
        }
        else if (url.equals("cos"))
            UtilImage.cosLoad(cos, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 2) {
                        Bitmap bitmap = null;
                        try {
                            bitmap = UtilImage.getBitmap("temphead", UtilImage.getHeadName(uid));
                        } catch (Exception e) {
                        }
                        if (bitmap != null) {
                            Message msg1 = new Message();
                            msg1.what = 1;
                            msg1.obj = bitmap;
                            handler.sendMessage(msg1);
                        } else {
                            Message msg2 = new Message();
                            msg2.what = 2;
                            handler.sendMessage(msg2);
                        }
                    } else if (msg.what == 3) {
                        Message msg2 = new Message();
                        msg2.what = 2;
                        handler.sendMessage(msg2);
                    }
                }
            }, UtilImage.getHeadPath(uid), UtilImage.getPath("temphead"), UtilImage.getHeadName(uid));
    }




    /**
     * 通过身份证号和handler获取我的图画
     */
    public static void getBgByIdAndHandlerOfMe(final Context context, final String uid, final Handler handler) {
        // IUser.GetBg replies with a plain string, not JSON, so it is compared directly instead of
        // being parsed. A "no" reply shows the a5 toast through TTT before what 2 is sent.
        IUser.GetBg(uid, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    String s = (String) msg.obj;
                    if (s.equals("no")) {
                        Message msg2 = new Message();
                        msg2.what = 2;
                        TTT.Toast(context, "a5");
                        handler.sendMessage(msg2);
                    } else if (s.equals("cos")) {
                        // what 2 from cosLoad leads to reading bg.jpg from the head directory. The
                        // background shares that directory with head.jpg but keeps its own file
                        // name.
                        UtilImage.cosLoad(context, new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                if (msg.what == 2) {
                                    Bitmap bitmap = UtilImage.getBitmap("head", "bg.jpg");
                                    if (bitmap != null) {
                                        Message msg1 = new Message();
                                        msg1.what = 1;
                                        msg1.obj = bitmap;
                                        handler.sendMessage(msg1);
                                    }
                                }
                            }
                        }, UtilImage.getBgPath(uid), UtilImage.getPath("head"), "bg.jpg");
                    }
                }
            }
        });
    }


    /**
     * 通过身份证号和handler获取别人的图画
     */
    public static void getBgByIdAndHandlerOfOther(final Context context, final String uid, final Handler handler) {
        //根据身份证号获取bg
        IUser.GetBg(uid, new Handler() {
            // Three replies are handled. "no" gives what 2. "cos" fetches bg/<uid>.jpg through
            // Cos.load into tempbg.jpg. "bg" gives what 3 with an empty obj, a result separate
            // from both success and failure.
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    String s = (String) msg.obj;
                    if (s.equals("no")) {
                        Message msg2 = new Message();
                        msg2.what = 2;
                        handler.sendMessage(msg2);
                    }
                    //如果是cos
                    else if (s.equals("cos")) {
                        new Cos(context, new Handler(){
                            @Override
                            public void handleMessage(Message msg) {
                                // Cos reports what 2 after a load and what 3 on failure. Only what
                                // 2 reads tempbg.jpg back, and a null read is still reported to
                                // the caller as what 2.
                                if (msg.what == 2) {
                                    Bitmap bitmap = UtilImage.getBitmap("head", "tempbg.jpg");
                                    if (bitmap != null) {
                                        Message msg1 = new Message();
                                        msg1.what = 1;
                                        msg1.obj = bitmap;
                                        handler.sendMessage(msg1);
                                    } else {
                                        Message msg2 = new Message();
                                        msg2.what = 2;
                                        handler.sendMessage(msg2);
                                    }
                                } else if (msg.what == 3) {
                                    Message msg2 = new Message();
                                    msg2.what = 2;
                                    handler.sendMessage(msg2);
                                }
                            }
                        }).load("bg/" + uid + ".jpg", UtilImage.getPath("head"), "tempbg.jpg");

                    }
                    //如果是bg
                    else if (s.equals("bg")) {
                        Message msg2 = new Message();
                        msg2.what = 3;
                        handler.sendMessage(msg2);
                    }

                } else {
                    // Any GetBg result other than what 1 is reported as a plain failure.
                    Message msg2 = new Message();
                    msg2.what = 2;
                    handler.sendMessage(msg2);
                }
            }
        });
    }
}
