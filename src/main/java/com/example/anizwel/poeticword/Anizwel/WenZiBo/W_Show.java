/*
 * Shows one text post received in the "wenzi" intent extra: up to three text lines with their
 * alignment and color, an optional picture, its labels and a like button. onCreate runs View, Data
 * and Lab in that order, because Data fills the views that View looks up and creates oLab, which
 * Lab then reads. Network calls for report, like state, like, unlike and picture download answer
 * through Handlers made on the main thread, and those Handlers update views and the shared oWenZi.
 * Taps open a report popup, save-picture and copy-text dialogs, a label search in W_Search, or
 * W_Write through the share button.
 */
package com.example.anizwel.poeticword.Anizwel.WenZiBo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.anizwel.poeticword.Anizwel.Internet.IReport;
import com.example.anizwel.poeticword.Anizwel.Internet.Love;
import com.example.anizwel.poeticword.Anizwel.Object.OColor;
import com.example.anizwel.poeticword.Anizwel.Object.OLab;
import com.example.anizwel.poeticword.Anizwel.Object.OWenZi;
import com.example.anizwel.poeticword.Anizwel.Tool.Bar;
import com.example.anizwel.poeticword.Anizwel.Tool.Cos;
import com.example.anizwel.poeticword.Anizwel.Tool.TTT;
import com.example.anizwel.poeticword.Anizwel.Tool.Titanic;
import com.example.anizwel.poeticword.Anizwel.Tool.TitanicTextView;
import com.example.anizwel.poeticword.Anizwel.Tool.Typefaces;
import com.example.anizwel.poeticword.Anizwel.Tool.UtilImage;
import com.example.anizwel.poeticword.Anizwel.User_Info.Login;
import com.example.anizwel.poeticword.R;
import com.example.anizwel.poeticword.Tool.ShareP;
import com.qmuiteam.qmui.alpha.QMUIAlphaLinearLayout;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;

public class W_Show extends FragmentActivity implements View.OnClickListener{
    private Context context;//上下文

    private LinearLayout back,done;//返回键和举报
    private QMUIFloatLayout labs;//标签
    private TextView text1, text2, text3;
    /**
     * One view per label slot, looked up in Lab from the ids lab1 to lab6; slot i shows ll[i] and
     * a tap on it searches ll[i].
     */
    private TextView[] lab;
    //标签的数组
    private String[] ll;

    private QMUIAlphaLinearLayout fightingangelahong;//背景

    private ImageView image, love,share;//图片和喜爱

    private RelativeLayout top;

    private TitanicTextView star;


    /**
     * Post from the intent, shared by every method here: Love changes its like flag, Image stores
     * the loaded bitmap on it, and savePic and share read that bitmap.
     */
    private OWenZi oWenZi;
    /**
     * Built in Data from the post's label field and read by Lab, so Data has to run before Lab.
     */
    private OLab oLab;
    private ShareP shareP;
    private OColor oColor;
    private Cos cos;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //上下文
        context = this;
        setContentView(R.layout.w_show);
        // Read before View and Data, since both use oWenZi at once (Love queries the like state
        // inside View).
        oWenZi = (OWenZi) getIntent().getSerializableExtra("wenzi");
        //修改状态栏为全透明
        Bar.setImmersiveStatusBar(this, true);
        //添加控件
        View();
        //添加数据
        Data();
        //添加Lab
        Lab();


    }

    /**
     * Opens a popup 100dp wide under v and raises it by 28dp, so it overlaps the anchor. Its one
     * action reports the post by uid and wid and then closes the popup.
     */
    private void RePort(final View v) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        // 设置每个子布局的事件监听器
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.report, null, false);
        final PopupWindow window = new PopupWindow(contentView,
                QMUIDisplayHelper.dpToPx(100), ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView fuck = (TextView) contentView.findViewById(R.id.fuck);
        fuck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fuck(oWenZi.getUid(), oWenZi.getWid());
                window.dismiss();
            }
        });
        window.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.setFocusable(true);
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setOutsideTouchable(false);
        window.setTouchable(true);

        window.showAsDropDown(v,0, -QMUIDisplayHelper.dp2px(context,28));

    }

    /**
     * A toast appears only when the handler gets what 1 together with the reply "yes"; any other
     * reply shows nothing.
     */
    private void fuck(String uid, String wid) {
        IReport.wenzi(uid, wid, new Handler() {
            @Override
            public void handleMessage(Message msg) {

                if(msg.what==1&((String) msg.obj).equals("yes")){
                    TTT.Toast(context,"举报成功(*^ω^*)");
                }

            }
        });
    }

    /**
     * Looks up and wires the six label views, then writes the labels into them in order. It caps
     * the float layout at the label count, so only that many children are shown, and runs the
     * Titanic effect on star with the first label.
     */
    private void Lab() {
        int[] cc = new int[]{R.id.lab1, R.id.lab2, R.id.lab3, R.id.lab4, R.id.lab5, R.id.lab6};
        lab = new TextView[6];
        for (int i = 0; i < cc.length; i++) {
            lab[i] = (TextView) findViewById(cc[i]);
            lab[i].setOnClickListener(this);
        }
        labs = (QMUIFloatLayout) findViewById(R.id.labs);
        labs.setMaxNumber(oLab.getLength());
        ll = oLab.getLabs();
        for (int i = 0; i < ll.length; i++) {
            lab[i].setText(ll[i]);
        }
        star.setText(ll[0]);
        new Titanic().start(star);
    }


    /**
     * Pushes view down by the system status bar height so it sits below the transparent bar that
     * onCreate sets up. When the dimension is not found, the top margin stays 0. The replacement
     * params copy the old width and height.
     */
    private void set(View view) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(view.getLayoutParams());
        lp.setMargins(0, result, 0, 0);
        view.setLayoutParams(lp);
    }

    /*
     * 添加控件
     * */
    private void View() {

        // Created first because Love, called at the end of this method, reads the "uid" value from
        // it.
        shareP=new ShareP(this);

        top=(RelativeLayout)findViewById(R.id.top);

        star=(TitanicTextView)findViewById(R.id.star);
        star.setTypeface(Typefaces.get(this, "love.ttf"));

        done=(LinearLayout)findViewById(R.id.done);

        share = (ImageView) findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(oWenZi);

            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RePort(done);
            }
        });

        set(top);

        // Created here because Data calls Image, which passes cos to the download.
        cos=new Cos(context);

        image = (ImageView) findViewById(R.id.image);
        image.setOnClickListener(this);

        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(this);


        text1 = (TextView) findViewById(R.id.text1);
        text1.setOnClickListener(this);


        text2 = (TextView) findViewById(R.id.text2);
        text2.setOnClickListener(this);

        text3 = (TextView) findViewById(R.id.text3);
        text3.setOnClickListener(this);

        love = (ImageView) findViewById(R.id.love);

        // Starts the like-state query now; its answer arrives later and sets both the icon and
        // oWenZi's flag.
        Love(love, oWenZi);

        fightingangelahong = (QMUIAlphaLinearLayout) findViewById(R.id.fightingangelahong);
    }

    /**
     * Clears the picture on the same object this screen holds before it goes into the extra, so
     * the bitmap is not carried to W_Write, and puts it back after, so it can still be saved here.
     */
    private void share(OWenZi oWenZi) {
        Bitmap pic = oWenZi.getPic();
        oWenZi.setPic(null);
        Intent intent=new Intent(context,W_Write.class);
        intent.putExtra("wenzi",oWenZi);
        context.startActivity(intent);
        oWenZi.setPic(pic);
    }

    /**
     * Reads the "login" flag from ShareP. When it is false, opens Login and returns false, so the
     * caller skips its action.
     */
    private boolean isLogin() {
        if (shareP.getBoolean("login")) {
            return true;
        } else {
            startActivity(new Intent(context, Login.class));
            return false;
        }
    }


    /*
     * 添加是否喜爱
     * */
    private void Love(final ImageView love, final OWenZi oWenZi) {
        // A reply of what 1 with "yes" shows love_yes and sets the flag to true; any other what-1
        // reply shows love_no and sets it to false. Other what values leave both the icon and the
        // flag unchanged.
        Love.isLove(shareP.getString("uid"), oWenZi.getUid(), oWenZi.getWid(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    if (((String) msg.obj).equals("yes")) {
                        love.setImageDrawable(context.getResources().getDrawable(R.drawable.love_yes));
                        oWenZi.isLove(true);
                    } else {
                        love.setImageDrawable(context.getResources().getDrawable(R.drawable.love_no));
                        oWenZi.isLove(false);
                    }
                }
            }
        });
        // The icon flips at once, before the server replies. For example, a liked post shows
        // love_no, sends delLove, and becomes unliked on this screen whatever the reply says.
        love.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    if (oWenZi.isLove()) {
                        love.setImageDrawable(context.getResources().getDrawable(R.drawable.love_no));
                        Love.delLove(shareP.getString("uid"), oWenZi.getUid(), oWenZi.getWid(), new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                if (msg.what == 1 & ((String) msg.obj).equals("yes")) {
                                    TTT.Toast(context, " ^_^ ");
                                }
                            }
                        });
                    } else {
                        love.setImageDrawable(context.getResources().getDrawable(R.drawable.love_yes));
                        Love.Love(shareP.getString("uid"), oWenZi.getUid(), oWenZi.getWid(), new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                if (msg.what == 1 & ((String) msg.obj).equals("yes")) {
                                    TTT.Toast(context, "(\u0e51\u2022\u0300\u0952\u00a0\u0eb9\u0952\u2022\u0301\u0e51)\u5566\u5566\u5566");
                                }
                            }
                        });
                    }
                    // Flips the local flag right after the request is sent, so a second tap sends
                    // the opposite request.
                    oWenZi.changeLove();
                }
            }
        });
    }

    /**
     * Only a post whose image field is "cos" shows a picture. A file in "tempimage" named from uid
     * and wid is used first. Otherwise cosLoad downloads it there, what 2 marks the download as
     * finished, and the file is read back. In both cases the bitmap is also stored on oWenZi for
     * savePic and share.
     */
    private void Image() {
        if (oWenZi.getImage().equals("cos")) {
            image.setVisibility(View.VISIBLE);
            if (UtilImage.getBitmap("tempimage",UtilImage.getImageName(oWenZi.getUid(),oWenZi.getWid())) != null) {
                image.setImageBitmap(UtilImage.getBitmap("tempimage",UtilImage.getImageName(oWenZi.getUid(),oWenZi.getWid())));
                oWenZi.setPic(UtilImage.getBitmap("tempimage",UtilImage.getImageName(oWenZi.getUid(),oWenZi.getWid())));
            }else {
                //下载一遍下来
                UtilImage.cosLoad(cos,new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        if(msg.what==2){
                            Bitmap bitmap=UtilImage.getBitmap(UtilImage.getPath("tempimage"),UtilImage.getImageName(oWenZi.getUid(),oWenZi.getWid()));
                            if(bitmap!=null){
                                image.setImageBitmap(bitmap);
                                oWenZi.setPic(bitmap);
                            }else {
                                // The file was not readable after the download reported success;
                                // another download would fetch the same.
                                TTT.Toast(context,"something wrong");
                            }
                        }else {
                            TTT.Toast(context,"something wrong");
                        }
                    }
                }, UtilImage.getImagePath(oWenZi.getUid(),oWenZi.getWid()),UtilImage.getPath("tempimage"),UtilImage.getImageName(oWenZi.getUid(),oWenZi.getWid()));
            }

        }
    }

    /**
     * Bottom dialog whose save button writes bitmap under "forever" as wid plus ".jpg" (wid 42
     * gives 42.jpg) and then shows TTT.OK or TTT.No according to the boolean result.
     */
    private void savePic(final Bitmap bitmap, final String wid) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.savepic, null);
        final Dialog dialog = new Dialog(context,
                R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // The vertical offset is the "height" value stored in ShareP; saveWord places its dialog
        // the same way.
        wl.y = shareP.getInt("height");
        // 设置显示位置
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Applies the edited attributes to the window so the position and size take effect before
        // show.
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        Button save = (Button) view.findViewById(R.id.save);
        Button cancel = (Button) view.findViewById(R.id.cancel);


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, so the dialog closes whether or not the save succeeds.
                dialog.dismiss();
                if (UtilImage.SaveBitmapAndNoShut(context, bitmap, "forever", wid + ".jpg")) {
                    TTT.OK(context);
                } else {
                    TTT.No(context);
                }
            }
        });
    }

    /**
     * Same bottom dialog as savePic, but save copies ww to the clipboard through
     * android.text.ClipboardManager and always shows TTT.OK.
     */
    private void saveWord(final String ww){
        View view = LayoutInflater.from(context).inflate(
                R.layout.saveword, null);
        final Dialog dialog = new Dialog(context,
                R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = shareP.getInt("height");
        // 设置显示位置
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        Button save = (Button) view.findViewById(R.id.save);
        Button cancel = (Button) view.findViewById(R.id.cancel);


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(ww);
                TTT.OK(context);
            }
        });
    }

    /*
     * 添加数据
     * */
    private void Data() {
        // Builds the color and label data, loads the picture, then shows each text line whose
        // value differs from its own field name. For example, text2 equal to "text2" stays hidden,
        // while any other value is shown with its align and color.
        oColor = new OColor(oWenZi.getOcolor());

        oLab = new OLab(oWenZi.getLabel());
        //图片
        Image();
        //word文字的
        if (!oWenZi.getText1().equals("text1")) {
            // The color getters return resource ids, because each value is passed through
            // getResources().getColor.
            text1.setVisibility(View.VISIBLE);
            text1.setText(oWenZi.getText1());
            //修改文字位置
            setLoc(text1, oColor.getAlign1());
            //颜色
            text1.setTextColor(context.getResources().getColor(oColor.getColor1()));
        }
        if (!oWenZi.getText2().equals("text2")) {
            text2.setVisibility(View.VISIBLE);
            text2.setText(oWenZi.getText2());
            //修改文字位置
            setLoc(text2, oColor.getAlign2());
            //颜色
            text2.setTextColor(context.getResources().getColor(oColor.getColor2()));
        }
        if (!oWenZi.getText3().equals("text3")) {
            text3.setVisibility(View.VISIBLE);
            text3.setText(oWenZi.getText3());
            //修改文字位置
            setLoc(text3, oColor.getAlign3());
            //颜色
            text3.setTextColor(context.getResources().getColor(oColor.getColor3()));
        }
    }

    /*
     * 添加文字位置
     * */
    private void setLoc(TextView textView, String loc) {
        // Sets gravity twice: rlp.gravity places the view inside its LinearLayout parent, and
        // setGravity aligns the text inside the view. Any loc other than "left" or "right" falls
        // to center.
        LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (loc.equals("left")) {
            rlp.gravity = Gravity.LEFT;
        } else if (loc.equals("right")) {
            rlp.gravity = Gravity.RIGHT;
        } else {//center
            rlp.gravity = Gravity.CENTER;
        }
        // A 9dp margin on every side, converted to pixels for the screen density.
        int m = QMUIDisplayHelper.dpToPx(9);
        rlp.setMargins(m, m, m, m);
        textView.setLayoutParams(rlp);
        if (loc.equals("left")) {
            textView.setGravity(Gravity.LEFT);
        } else if (loc.equals("right")) {
            textView.setGravity(Gravity.RIGHT);
        } else {//center
            textView.setGravity(Gravity.CENTER_HORIZONTAL);

        }
    }

    /*
     * 控件的监听器
     * */
    @Override
    public void onClick(View v) {
        // Label cases map lab1 to lab6 onto ll[0] to ll[5]. Text cases pass the shown text,
        // trimmed, to saveWord. The image case opens savePic with the bitmap that Image stored on
        // oWenZi.
        switch (v.getId()) {
            case R.id.image:
                savePic(oWenZi.getPic(), oWenZi.getWid());
                break;
            case R.id.back:
                finish();
                break;
            case R.id.lab1:
                toS(ll[0]);
                break;
            case R.id.lab2:
                toS(ll[1]);
                break;
            case R.id.lab3:
                toS(ll[2]);
                break;
            case R.id.lab4:
                toS(ll[3]);
                break;
            case R.id.lab5:
                toS(ll[4]);
                break;
            case R.id.lab6:
                toS(ll[5]);
                break;
            case R.id.text2:
                saveWord(text2.getText().toString().trim());
                break;
            case R.id.text1:
                saveWord(text1.getText().toString().trim());
                break;
            case R.id.text3:
                saveWord(text3.getText().toString().trim());
                break;
        }
    }

    //按标签搜索
    private void toS(String ss) {
        // Opens W_Search with the label under the key "ss".
        Intent intent = new Intent(context, W_Search.class);
        intent.putExtra("ss", ss);
        context.startActivity(intent);
    }


}
