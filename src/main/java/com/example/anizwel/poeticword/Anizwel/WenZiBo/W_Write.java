/*
 * Lets the user compose a post with an optional picture, up to three text lines with their own
 * color and alignment, and a set of labels, or shows an existing post so it can be shared. A "lab"
 * extra in the intent starts a new post; otherwise the OWenZi passed as "wenzi" is shown
 * read-only. The popup, the inline dialog and child screens feed edits back, and onActivityResult
 * sorts their results by request code: 1 is the gallery pick followed by UCrop, 2 is the full text
 * editor, 3 is the labels. The flags and the counter num record what is still on the page, and Fly
 * reads them to post, uploading the cropped picture first.
 */
package com.example.anizwel.poeticword.Anizwel.WenZiBo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.anizwel.poeticword.Anizwel.Internet.IWenZi;
import com.example.anizwel.poeticword.Anizwel.Main_Label;
import com.example.anizwel.poeticword.Anizwel.Object.OColor;
import com.example.anizwel.poeticword.Anizwel.Object.OLab;
import com.example.anizwel.poeticword.Anizwel.Object.OWenZi;
import com.example.anizwel.poeticword.Anizwel.Tool.Bar;
import com.example.anizwel.poeticword.Anizwel.Tool.Compress.FileUtil;
import com.example.anizwel.poeticword.Anizwel.Tool.Cos;
import com.example.anizwel.poeticword.Anizwel.Tool.TTT;
import com.example.anizwel.poeticword.Anizwel.Tool.Typefaces;
import com.example.anizwel.poeticword.Anizwel.Tool.UtilDialog;
import com.example.anizwel.poeticword.Anizwel.Tool.UtilImage;
import com.example.anizwel.poeticword.Anizwel.Tool.UtilText;
import com.example.anizwel.poeticword.Anizwel.User_Info.Phone;
import com.example.anizwel.poeticword.R;
import com.example.anizwel.poeticword.Tool.ShareP;
import com.mob.MobSDK;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.yalantis.ucrop.UCrop;

/**
 * Serves as the click listener for the back button, the picture and the three text lines; onClick
 * chooses the action from the view id.
 */
public class W_Write extends Activity implements View.OnClickListener{
    private Context context;
    private LinearLayout back;
    private RelativeLayout top;
    private TextView t1,t2,t3,label;
    private ImageView image,menu;
    /**
     * location holds the popup's five icons in the order left, center, right, write, delete. tts
     * holds its five color swatches, where index i picks color i + 1. TextPop fills both again for
     * each popup.
     */
    private ImageView[] location;
    private TextView[] tts;
    /**
     * nowLocation is the text line (1, 2 or 3) that the popup, both editors and their results act
     * on; onClick sets it before opening the popup.
     */
    private int nowLocation = 1,width,height;
    private OColor oColor;
    /**
     * bitmap is what a long press on the picture saves: the bundled background in new mode, the
     * loaded picture in view mode, or the compressed crop once picHandler has run.
     */
    private Bitmap bitmap;
    private PopupWindow window;
    private ShareP shareP;
    private QMUITipDialog dialog;
    /**
     * In in() this is replaced by the "lab" extra; a null extra is what selects view mode.
     */
    private String labss = "我想你";
    /**
     * Fly fills these just before posting. The "text1" to "text3" sentinels stand for absent
     * lines; simage is "cos" when the post carries a picture and "image" when it does not.
     */
    String st1,st2,st3,simage;
    private OWenZi oWenZi;
    private ScrollView scrollView;
    private Bitmap sb;
    /**
     * num counts the elements still on the page, the picture plus three text lines. Removing one
     * through the picture panel, the popup's delete or an empty edit lowers it by one, and at 0
     * the screen closes with TTT.Nothing.
     */
    private int num = 4;
    /**
     * bimage stays true while the picture is kept, and cropimage becomes true once a cropped
     * picture has been compressed. btext1 to btext3 become false when their line is removed. Fly
     * reads all five.
     */
    private boolean cropimage = false,bimage = true,btext1 = true,btext2 = true,
                    btext3 = true;
    private TextView done;
    private LinearLayout donedone;
    private RelativeLayout choice_pic_rel;
    private ImageView choice_pic_del,choice_pic_pic;
    /**
     * Set in view mode, where the done button shares a screenshot instead of posting.
     */
    private boolean isShare = false;
    /**
     * The most recent text popup; MyClick and onActivityResult dismiss it through this field.
     */
    private QMUIPopup popup;
    private OLab oLab;
    /**
     * View() must run before in(), because in() and Data() write to the views and the OColor that
     * View() creates. choice_pic then wires the picture panel that onClick and picHandler use.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w_write);
        context = this;
        // Pairs with set(), which moves the top bar down by the status bar height.
        Bar.setImmersiveStatusBar(W_Write.this, true);
        View();
        in();
        choice_pic();


    }

    /**
     * Used only in new mode: builds the label model from the "lab" extra and shows it with a
     * leading "#", so a label X is displayed as "#X".
     */
    private void Lab() {
        oLab = new OLab(labss);
        label.setText("#"+labss);
    }

    /**
     * Shows a stored picture only for posts whose image field is "cos", the value Fly writes when
     * a picture was uploaded. It uses a cached copy in the "tempimage" folder, named from the
     * post's uid and wid, when one exists. Otherwise it downloads from the image path for the same
     * ids and lets the handler show the result.
     */
    private void Image() {
        if (oWenZi.getImage().equals("cos")){
            image.setVisibility(View.VISIBLE);
            if (UtilImage.getBitmap("tempimage",
                    UtilImage.getImageName(oWenZi.getUid(),oWenZi.getWid())) != null){
                // The same cached file also becomes the long-press bitmap, so a viewed picture can
                // be saved.
                image.setImageBitmap(UtilImage.getBitmap("tempimage",
                        UtilImage.getImageName(oWenZi.getUid(),oWenZi.getWid())));
                bitmap = UtilImage.getBitmap("tempimage",
                        UtilImage.getImageName(oWenZi.getUid(),oWenZi.getWid()));
            }
            else {
                // The download runs asynchronously. Because the Handler is created here on the
                // main thread, its callback may touch the views directly.
                UtilImage.cosLoad(new Cos(context),new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        // The download reports success with what == 2. A file that still can't be
                        // read afterwards is a failure too; another download would fetch the same.
                        if (msg.what == 2){
                            Bitmap bitmap = UtilImage.getBitmap(UtilImage.getPath("tempimage"),
                                    UtilImage.getImageName(oWenZi.getUid(), oWenZi.getWid()));
                            if (bitmap!=null) {
                                W_Write.this.bitmap = bitmap;
                                image.setImageBitmap(bitmap);
                            }
                            else
                                TTT.Toast(context,"something wrong");
                        }
                        else TTT.Toast(context,"something wrong");
                    }
                },UtilImage.getImagePath(oWenZi.getUid(),oWenZi.getWid()),
                        UtilImage.getPath("tempimage"),
                        UtilImage.getImageName(oWenZi.getUid(),oWenZi.getWid()));


            }
        }
    }

    /**
     * View-mode setup: rebuilds the color and label models from the stored strings and loads the
     * picture. It then shows each text line whose value is not its "textN" sentinel, using the
     * stored alignment and color. This method does not touch lines that hold the sentinel.
     */
    private void Data() {
        // Replaces the default OColor built in View(), so the colors and alignments applied below
        // are the stored ones.
        oColor = new OColor(oWenZi.getOcolor());
        oLab = new OLab(oWenZi.getLabel());
        Image();
        if (!oWenZi.getText1().equals("text1")) {
            t1.setVisibility(View.VISIBLE);
            t1.setText(oWenZi.getText1());
            setLoc(t1, oColor.getAlign1());
            t1.setTextColor(context.getResources().getColor(oColor.getColor1()));
        }
        if (!oWenZi.getText2().equals("text2")) {
            t2.setVisibility(View.VISIBLE);
            t2.setText(oWenZi.getText2());
            setLoc(t2,oColor.getAlign2());
            t2.setTextColor(context.getResources().getColor(oColor.getColor2()));
        }
        if (!oWenZi.getText3().equals("text3")) {
            t3.setVisibility(View.VISIBLE);
            t3.setText(oWenZi.getText3());
            setLoc(t3,oColor.getAlign3());
            t3.setTextColor(context.getResources().getColor(oColor.getColor3()));
        }
    }

    /**
     * Chooses the mode from the intent. A "lab" extra means a new post with all four elements
     * shown. Otherwise the post is shown read-only: the label controls are hidden, the done button
     * is relabelled for sharing, and isShare is set.
     */
    private void in() {
        Intent intent = getIntent();
        if (intent != null){
            labss = intent.getStringExtra("lab");
            if (labss != null){
                Lab();
                // In new mode this bundled bitmap is what a long press saves, until the user picks
                // and crops a picture.
                bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.bg11);
                image.setVisibility(View.VISIBLE);
                t1.setVisibility(View.VISIBLE);
                t2.setVisibility(View.VISIBLE);
                t3.setVisibility(View.VISIBLE);
            }
            else {
                // Data() reads this object's fields right away, so the extra has to be an OWenZi.
                oWenZi = (OWenZi) intent.getSerializableExtra("wenzi");
                Data();
                menu.setVisibility(View.GONE);
                label.setVisibility(View.GONE);
                done.setText("分享");
                isShare = true;
            }
        }
        // Installed in both modes, so the picture can be saved both while composing and while
        // viewing.
        image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // savePic appends ".jpg" to the name. Returning true consumes the press, so the
                // image's click handler does not also open the picture panel.
                savePic(bitmap,String.valueOf(System.currentTimeMillis()));
                return true;
            }
        });
    }

    /**
     * Opens a full-width dialog whose vertical offset is the "height" value kept in ShareP. Cancel
     * only closes it. Save writes the given bitmap into the "forever" folder as wid + ".jpg" and
     * shows TTT.OK or TTT.No depending on the boolean result.
     */
    private void savePic(final Bitmap bitmap, final String wid) {
        View savepic = LayoutInflater.from(context).inflate(R.layout.savepic, null);
        final Dialog dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        dialog.setContentView(savepic, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = shareP.getInt("height");
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The changed attributes are applied before show(), so the dialog opens already at the
        // stored offset.
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Button save = (Button) savepic.findViewById(R.id.save);
        Button cancel = (Button) savepic.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog first, then saves on this thread and reports the outcome with
                // a toast.
                dialog.dismiss();
                if (UtilImage.SaveBitmapAndNoShut(context,bitmap,"forever",wid + ".jpg")){
                    TTT.OK(context);
                } else {
                    TTT.No(context);
                }
            }
        });
    }

    /**
     * Renders the whole scroll view into one bitmap, keeps a copy in "forever" named by the
     * current time in milliseconds, then hands the same bitmap to the share flow. Sharing does not
     * depend on the save result. A null render only shows a toast.
     */
    private void share() {
        sb = UtilImage.createBitmap(scrollView);
        if (sb != null) {
            String wid = String.valueOf(System.currentTimeMillis());
            UtilImage.SaveBitmapAndNoShut(context,sb,"forever",wid+".jpg");
            UtilImage.shareImg(context,sb);
        }else TTT.Toast(context,"不能生成图片");
    }

    /**
     * Wires the panel that opens when the picture is tapped. Delete removes the picture from the
     * post, the picture button starts the gallery pick, and a tap on the panel itself only hides
     * it.
     */
    private void choice_pic() {
        choice_pic_del = (ImageView) findViewById(R.id.choice_pic_del);
        choice_pic_pic = (ImageView) findViewById(R.id.choice_pic_pic);
        choice_pic_rel = (RelativeLayout) findViewById(R.id.choice_pic_rel);
        choice_pic_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing the picture counts as one element: num drops by one, and at 0 the
                // screen closes just as it does for text removals. Clearing bimage makes Fly send
                // a post without a picture.
                choice_pic_rel.setVisibility(View.GONE);
                image.setVisibility(View.GONE);
                num--;
                if (num == 0){
                    finish();
                    TTT.Nothing(context);
                }
                bimage = false;
            }
        });
        choice_pic_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the gallery pick; the result comes back in onActivityResult with request
                // code 1.
                openPhoto(0,0);
            }
        });
        choice_pic_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choice_pic_rel.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Gives the top bar a top margin equal to the system status bar height, looked up by its dimen
     * resource name; if that resource is missing the margin stays 0. The new LinearLayout params
     * copy the bar's current width and height from its existing params.
     */
    private void set(View top) {
        int statusBarHeight1 = 0;
        //获取status_bar_height资源的ID
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusBarHeight1 = context.getResources().getDimensionPixelSize(resourceId);
        }
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                top.getLayoutParams());

        lp1.setMargins(0, statusBarHeight1, 0, 0);
        top.setLayoutParams(lp1);
    }

    /**
     * Looks up the views and installs their listeners, then applies the default colors and
     * alignment. oColor is created here before setOColor and setfont use it. The location and tts
     * arrays are only sized here; TextPop fills them when a popup opens.
     */
    private void View() {
        shareP = new ShareP(context);
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        top = (RelativeLayout) findViewById(R.id.top);
        set(top);
        image = (ImageView) findViewById(R.id.image);
        t1 = (TextView) findViewById(R.id.t1);
        t2 = (TextView) findViewById(R.id.t2);
        t3 = (TextView) findViewById(R.id.t3);
        location = new ImageView[5];
        tts = new TextView[5];
        oColor = new OColor();
        scrollView = (ScrollView) findViewById(R.id.scroll);
        done = (TextView) findViewById(R.id.done);
        done.setTypeface(Typefaces.get(this,"love.ttf"));
        donedone = (LinearLayout) findViewById(R.id.donedone);
        label = (TextView) findViewById(R.id.label);
        menu = (ImageView) findViewById(R.id.menu);
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tolab();
            }
        });
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tolab();
            }
        });
        // In new mode the done button posts through Fly only when ShareP's "phone" flag is true,
        // and otherwise opens Phone. In view mode it shares a screenshot.
        donedone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isShare) {
                    if (shareP.getBoolean("phone"))
                        Fly();
                    else {
                        startActivity(new Intent(W_Write.this, Phone.class));
                    }
                }else {
                    share();
                }
            }
        });
        setOColor();
        setfont();
        image.setOnClickListener(this);
        t1.setOnClickListener(this);
        t2.setOnClickListener(this);
        t3.setOnClickListener(this);
    }

    /**
     * Opens the label picker with the current labels as a string. Its answer returns under request
     * code 3 and replaces oLab.
     */
    private void tolab() {
        Intent intent = new Intent(context, Main_Label.class);
        intent.putExtra("labs",oLab.toString());
        startActivityForResult(intent,3);
    }

    /**
     * A kept picture must be a fresh crop: either bimage is false (picture removed) or cropimage
     * is true. Keeping the bundled background fails this check and only shows a toast. For each
     * line, the trimmed text is sent, but a line that was removed or still shows its fixed hint
     * string is sent as its "textN" sentinel.
     */
    private void Fly() {
        if (!bimage || cropimage) {
            // num is 0 once every element is gone, and then there is nothing to post.
            if (num == 0){
                TTT.Nothing(context);
            }else {
                if (btext1) {
                    st1 = t1.getText().toString().trim();
                    // Example: a kept first line that still shows this hint becomes "text1", the
                    // same value Data() treats as absent when the post is viewed.
                    if (st1.equals("点击图片可删除或者选择图片")) {
                        st1 = "text1";
                    }
                }else st1 = "text1";
                if (btext2) {
                    st2 = t2.getText().toString().trim();
                    if (st2.equals("点击文字可编辑或者删除文字")) {
                        st2 = "text2";
                    }
                }else st2 = "text2";
                if (btext3) {
                    st3 = t3.getText().toString().trim();
                    if (st3.equals("1+3=一生\n好好的")) {
                        st3 = "text3";
                    }
                }else st3 = "text3";
                // "cos" is the value Image() checks before fetching a picture for a viewed post.
                if (bimage) {
                    simage = "cos";
                } else simage = "image";
                // With a picture, the upload comes first and the post follows. One wid, taken from
                // the current time in milliseconds, names both the uploaded file and the record;
                // this is how Image() later finds the picture from uid and wid.
                if (bimage) {
                    final String wid = String.valueOf(System.currentTimeMillis());

                    // The loading dialog is created once and reused on later submits. Each result
                    // below dismisses it, whether it succeeded or failed.
                    if (dialog == null) {
                        dialog = UtilDialog.loading(context);
                    }
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                    // Uploads temp/temp.jpg, the compressed crop that picHandler confirmed, into
                    // "image" under the name built from uid and wid.
                    UtilImage.cosUp(context, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            // cosUp signals success with what == 2. The record is posted only
                            // then, so a failed upload posts nothing.
                            if (msg.what == 2) {
                                final OWenZi oWenZi = new OWenZi(shareP.getString("uid"),
                                        wid,
                                        st1,
                                        st2,
                                        st3,
                                        simage,
                                        oLab.toString(),
                                        oColor.toString());
                                // IWenZi.Post signals success with what == 1. Success closes the
                                // screen; failure keeps it open so the user can submit again.
                                IWenZi.Post(oWenZi, new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        if (msg.what == 1) {
                                            TTT.Toast(context, UtilText.getString(context, R.string.success));
                                            if (dialog.isShowing()) {
                                                dialog.dismiss();
                                            }
                                            finish();
                                        } else {
                                            TTT.Toast(context, UtilText.getString(context, R.string.fail));
                                            if (dialog.isShowing()) {
                                                dialog.dismiss();
                                            }
                                        }
                                    }
                                });

                            } else {
                                TTT.Toast(context, UtilText.getString(context, R.string.fail));
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        }
                    }, UtilImage.getPath("temp", "temp.jpg"), "image",
                            UtilImage.getImageName(shareP.getString("uid"), wid));
                } else {
                    if (!(st1.equals("text1") && st2.equals("text2") && st3.equals("text3"))) {
                        final String wid = String.valueOf(System.currentTimeMillis());
                        final OWenZi oWenZi = new OWenZi(shareP.getString("uid"),
                                wid,
                                st1,
                                st2,
                                st3,
                                simage,
                                oLab.toString(),
                                oColor.toString());
                        if (dialog == null) {
                            dialog = UtilDialog.loading(context);
                        }
                        if (!dialog.isShowing()) {
                            dialog.show();
                        }
                        IWenZi.Post(oWenZi, new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                String s = (String) msg.obj;
                                if (msg.what == 1) {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    TTT.Toast(context, UtilText.getString(context, R.string.success));
                                    finish();
                                } else {
                                    TTT.Toast(context, UtilText.getString(context, R.string.fail));
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                            }
                        });
                    }
                    else {
                        TTT.Nothing(context);
                    }
                }
            }
        }
        else {
            TTT.Toast(context,"请选择图片或者将图片清除");
        }
    }

    /**
     * Applies oColor's colors and alignments to the three lines. Here getColor1 to getColor3 go
     * straight to getColor as resource ids, while alterColor maps its 1 to 5 index through
     * oColor.getColor.
     */
    private void setfont() {
        t1.setTextColor(getResources().getColor(oColor.getColor1()));
        t2.setTextColor(getResources().getColor(oColor.getColor2()));
        t3.setTextColor(getResources().getColor(oColor.getColor3()));
        setLoc(t1,oColor.getAlign1());
        setLoc(t2,oColor.getAlign2());
        setLoc(t3,oColor.getAlign3());
    }

    private void setOColor(){
        color1();
    }

    private void color1() {
        oColor.setColor1(2);
        oColor.setColor2(4);
        oColor.setColor3(5);
        oColor.setAlign1("center");
        oColor.setAlign2("center");
        oColor.setAlign3("center");
    }

    /**
     * Builds a fresh popup on each tap and anchors it to the tapped line, preferring the space
     * above it. TextPop runs before show so that the icons and swatches already respond.
     */
    private void showTextPop(final View view){
        popup = new QMUIPopup(context, QMUIPopup.DIRECTION_NONE);
        View contentView = LayoutInflater.from(MobSDK.getContext()).inflate(R.layout.w_pop,null);
        contentView.setLayoutParams(popup.generateLayoutParam(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = QMUIDisplayHelper.dp2px(MobSDK.getContext(), 10);
        TextPop(contentView);
        contentView.setPadding(padding, padding, padding, padding);
        popup.setContentView(contentView);
        popup.setAnimStyle(QMUIPopup.ANIM_GROW_FROM_CENTER);
        popup.setPreferredDirection(QMUIPopup.DIRECTION_TOP);
        popup.show(contentView,view);
    }

    /**
     * Points location and tts at this popup's views, so ll() and MyClick act on the popup that is
     * open now. Only the icon for the current line's alignment is switched to its selected
     * drawable. Any value other than "left" or "right" counts as center, as in setLoc.
     */
    private void TextPop(View contentView) {
        location[0] = (ImageView) contentView.findViewById(R.id.left);
        location[1] = (ImageView) contentView.findViewById(R.id.center);
        location[2] = (ImageView) contentView.findViewById(R.id.right);
        location[3] = (ImageView) contentView.findViewById(R.id.write);
        location[4] = (ImageView) contentView.findViewById(R.id.del);
        tts[0] = (TextView) contentView.findViewById(R.id.tt1);
        tts[1] = (TextView) contentView.findViewById(R.id.tt2);
        tts[2] = (TextView) contentView.findViewById(R.id.tt3);
        tts[3] = (TextView) contentView.findViewById(R.id.tt4);
        tts[4] = (TextView) contentView.findViewById(R.id.tt5);
        switch (nowLocation){
            case 1:
                if (oColor.getAlign1().equals("right")) location[2].setImageDrawable(getResources().getDrawable(R.drawable.right_yes));
                else if (oColor.getAlign1().equals("left")) location[0].setImageDrawable(getResources().getDrawable(R.drawable.left_yes));
                else location[1].setImageDrawable(getResources().getDrawable(R.drawable.center_yes));
                break;
            case 2:
                if (oColor.getAlign2().equals("right")) location[2].setImageDrawable(getResources().getDrawable(R.drawable.right_yes));
                else if (oColor.getAlign2().equals("left")) location[0].setImageDrawable(getResources().getDrawable(R.drawable.left_yes));
                else location[1].setImageDrawable(getResources().getDrawable(R.drawable.center_yes));
                break;
            case 3:
                if (oColor.getAlign3().equals("right")) location[2].setImageDrawable(getResources().getDrawable(R.drawable.right_yes));
                else if (oColor.getAlign3().equals("left")) location[0].setImageDrawable(getResources().getDrawable(R.drawable.left_yes));
                else location[1].setImageDrawable(getResources().getDrawable(R.drawable.center_yes));
                break;
        }
        // Each view gets its own MyClick, which reads nowLocation when clicked, not when created.
        for (int i = 0;i<location.length;i++){
            location[i].setOnClickListener(new MyClick());
        }
        for (int i = 0;i<tts.length;i++){
            tts[i].setOnClickListener(new MyClick());
        }
    }

    /**
     * Stores the given size in width and height, then asks the gallery for an image under request
     * code 1.
     */
    private void openPhoto(int width,int height) {
        this.width = width;
        this.height = height;
        Intent intent1 = new Intent(Intent.ACTION_PICK, null);
        intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent1, 1);
    }

    /**
     * Receives the compress result. what == 1 means temp/temp.jpg was written, so it is loaded,
     * shown and made the long-press bitmap. The panel is hidden and cropimage is set, which lets
     * Fly accept a kept picture. Any other value only shows a toast.
     */
    Handler picHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1){
                bitmap = UtilImage.getBitmap("temp","temp.jpg");
                image.setImageBitmap(bitmap);
                choice_pic_rel.setVisibility(View.GONE);
                cropimage = true;
            }
            else TTT.Toast(context,"fail");
        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The crop result is compressed into temp/temp.jpg. A failure shows a toast and leaves
        // cropimage false.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(data);
            try {
                UtilImage.compress(context, FileUtil.getTempFile(context,resultUri),"temp","temp.jpg",picHandler);
            } catch (Exception e) {
                TTT.Toast(context,"fail");
            }
        }else if(resultCode == UCrop.RESULT_ERROR)
        {
            UCrop.getError(data);
            TTT.Toast(context,"fail");
        }
        // This switch runs for every result, after the crop check above. Cases 1 to 3 check only
        // that data is present, not resultCode.
        switch (requestCode) {
            case 1:   //剪裁图片
                // Sends the picked image to UCrop with loveubg.jpg under UtilImage.getPath() as
                // the output. The cropped result returns through the UCrop.REQUEST_CROP branch
                // above.
                if (data != null) {
                    UCrop.of(data.getData(), Uri.parse(UtilImage.getPath() + "/loveubg.jpg"))
                            .withAspectRatio(0,0)
                            .start(W_Write.this);
                }
                break;
            // Result from W_Write_Content, which mydialog's biger button opens. An empty string
            // removes the line just as the inline yes button does, including the num count and
            // closing at 0.
            case 2:
                if (data != null){
                    String content = data.getStringExtra("content");
                    switch (nowLocation){
                        case 1:
                            if (content.length() == 0){
                                t1.setVisibility(View.GONE);
                                btext1 = false;
                                num--;
                                if (num == 0){
                                    finish();
                                    TTT.Nothing(context);
                                }
                            }else t1.setText(content);
                            break;
                        case 2:
                            if (content.length() == 0){
                                t2.setVisibility(View.GONE);
                                btext2 = false;
                                num--;
                                if (num == 0){
                                    finish();
                                    TTT.Nothing(context);
                                }
                            }else t2.setText(content);
                            break;
                        case 3:
                            if (content.length() == 0){
                                t3.setVisibility(View.GONE);
                                btext3 = false;
                                num--;
                                if (num == 0){
                                    finish();
                                    TTT.Nothing(context);
                                }
                            }else t3.setText(content);
                            break;
                    }
                    // Expects popup to exist, since the full editor is opened through the
                    // popup's write button.
                    if (popup.isShowing()) popup.dismiss();
                }
                break;
            case 3:
                if (data != null){
                    // Rebuilds the label text by joining every returned label name, each with a
                    // leading "#": names a and b give "#a#b", in the map's iteration order.
                    String labs = data.getStringExtra("labs");
                    oLab = new OLab(labs);
                    String s = "";
                    for (String c : oLab.getMaps().values()){
                        s += "#"+c;
                    }
                    label.setText(s);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Tapping a line stores it in nowLocation before the popup opens, because color, alignment,
     * edit and delete all act on the line nowLocation names.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image:
                choice_pic_rel.setVisibility(View.VISIBLE);
                break;
            case R.id.back:
                finish();
                break;
            case R.id.t1:
                nowLocation = 1;
                showTextPop(t1);
                break;
            case R.id.t2:
                nowLocation = 2;
                showTextPop(t2);
                break;
            case R.id.t3:
                nowLocation = 3;
                showTextPop(t3);
                break;
        }
    }

    /**
     * Inline editor, prefilled with text and with the cursor at its end. The keyboard request is
     * posted so it runs after the EditText is attached. biger sends the trimmed text to
     * W_Write_Content under request code 2; yes applies it here.
     */
    private void mydialog(String text) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);//外层
        View myView = LayoutInflater.from(context).inflate(R.layout.isit, null);
        final EditText editText = (EditText) myView.findViewById(R.id.content);
        TextView yes = (TextView) myView.findViewById(R.id.yes);
        ImageView biger = (ImageView) myView.findViewById(R.id.biger);
        editText.setText(text);
        editText.setSelection(text.length());
        editText.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);

            }
        });
        final AlertDialog dialog = builder1.create();
        dialog.setView(myView);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.lbg);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        biger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String content = editText.getText().toString().trim();
                Intent intent = new Intent(context,W_Write_Content.class);
                intent.putExtra("content",content);
                startActivityForResult(intent,2);
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editText.getText().toString().trim();
                dialog.dismiss();
                switch (nowLocation){
                    case 1:
                        // Empty text removes the line: it is hidden, its flag is cleared so Fly
                        // sends the sentinel, and num drops, closing the screen at 0. Non-empty
                        // text replaces the line's text.
                        if (content.length() == 0){
                            t1.setVisibility(View.GONE);
                            btext1 = false;
                            num--;
                            if (num == 0){
                                finish();
                                TTT.Nothing(context);
                            }
                        }else t1.setText(content);
                        break;
                    case 2:
                        if (content.length() == 0){
                            t2.setVisibility(View.GONE);
                            btext2 = false;
                            num--;
                            if (num == 0){
                                finish();
                                TTT.Nothing(context);
                            }
                        }else t2.setText(content);
                        break;
                    case 3:
                        if (content.length() == 0){
                            t3.setVisibility(View.GONE);
                            btext3 = false;
                            num--;
                            if (num == 0){
                                finish();
                                TTT.Nothing(context);
                            }
                        }else t3.setText(content);
                        break;
                }
            }
        });
    }

    /**
     * Color is the 1 to 5 index given by the swatch order. The index is stored in oColor, whose
     * toString() Fly posts, and the line gets the resource color that oColor.getColor maps it to.
     */
    private void alterColor(int Color){
        switch (nowLocation){
            case 1:
                oColor.setColor1(Color);
                t1.setTextColor(getResources().getColor(oColor.getColor(Color)));
                break;
            case 2:
                oColor.setColor2(Color);
                t2.setTextColor(getResources().getColor(oColor.getColor(Color)));
                break;
            case 3:
                oColor.setColor3(Color);
                t3.setTextColor(getResources().getColor(oColor.getColor(Color)));
                break;
        }
    }

    /**
     * Updates the popup icons first, then the line's layout and the stored alignment, so the next
     * popup for that line highlights the same choice.
     */
    private void alterLocation(String location){
        ll(location);
        switch (nowLocation){
            case 1:
                setLoc(t1,location);
                oColor.setAlign1(location);
                break;
            case 2:
                setLoc(t2,location);
                oColor.setAlign2(location);
                break;
            case 3:
                setLoc(t3,location);
                oColor.setAlign3(location);
                break;
        }
    }

    /**
     * Marks one of the three alignment icons as selected and the other two as not; anything other
     * than "left" or "right" selects center.
     */
    private void ll(String l){
        if(l.equals("left")){
            location[0].setImageDrawable(getResources().getDrawable(R.drawable.left_yes));
            location[1].setImageDrawable(getResources().getDrawable(R.drawable.center_no));
            location[2].setImageDrawable(getResources().getDrawable(R.drawable.right_no));
        }
        else if (l.equals("right")){
            location[0].setImageDrawable(getResources().getDrawable(R.drawable.left_no));
            location[1].setImageDrawable(getResources().getDrawable(R.drawable.center_no));
            location[2].setImageDrawable(getResources().getDrawable(R.drawable.right_yes));
        }else {
            location[0].setImageDrawable(getResources().getDrawable(R.drawable.left_no));
            location[1].setImageDrawable(getResources().getDrawable(R.drawable.center_yes));
            location[2].setImageDrawable(getResources().getDrawable(R.drawable.right_no));
        }
    }
    /**
     * Replaces the line's layout params with wrap-content ones that have 9 dp margins and gravity
     * placing the view in its parent. The text inside is aligned the same way, except that center
     * uses CENTER_HORIZONTAL for the text. Unknown values fall back to center.
     */
    private void setLoc(TextView tt1,String l){
        LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if(l.equals("left")){
            rlp.gravity = Gravity.LEFT;
        }
        else if (l.equals("right")){
            rlp.gravity = Gravity.RIGHT;
        }else {
            rlp.gravity = Gravity.CENTER;
        }
        int m = QMUIDisplayHelper.dpToPx(9);
        rlp.setMargins(m,m,m,m);
        tt1.setLayoutParams(rlp);
        if(l.equals("left")){
            tt1.setGravity(Gravity.LEFT);
        }
        else if (l.equals("right")){
            tt1.setGravity(Gravity.RIGHT);
        }else {
            tt1.setGravity(Gravity.CENTER_HORIZONTAL);
        }
    }

    /**
     * Handles every popup control: the three alignment icons, the five color swatches mapped to
     * indexes 1 to 5, write and delete.
     */
    class MyClick implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.left:
                    alterLocation("left");
                    break;
                case R.id.center:
                    alterLocation("center");
                    break;
                case R.id.right:
                    alterLocation("right");
                    break;
                case R.id.tt1:
                    alterColor(1);
                    break;
                case R.id.tt2:
                    alterColor(2);
                    break;
                case R.id.tt3:
                    alterColor(3);
                    break;
                case R.id.tt4:
                    alterColor(4);
                    break;
                case R.id.tt5:
                    alterColor(5);
                    break;
                case R.id.write:
                    // Write opens the inline editor with the line's text, but a line still showing
                    // its hint opens empty.
                    String content = "";
                    switch (nowLocation){
                        case 1:
                            content = t1.getText().toString().trim();
                            if (content.equals("点击图片可删除或者选择图片"))
                                content = "";
                            break;
                        case 2:
                            content = t2.getText().toString().trim();
                            if (content.equals("点击文字可编辑或者删除文字"))
                                content = "";
                            break;
                        case 3:
                            content = t3.getText().toString().trim();
                            if (content.equals("1+3=一生\n好好的"))
                                content = "";
                            break;
                    }
                    // The inline editor comes first; its biger button opens W_Write_Content.
                    mydialog(content);
                    if (popup.isShowing()) popup.dismiss();
                    break;
                // Delete closes the popup, hides the line and clears its flag, then counts it in
                // num. Removing the last remaining element closes the screen.
                case R.id.del:
                    if (popup.isShowing()) popup.dismiss();
                    switch (nowLocation){
                        case 1:
                            t1.setVisibility(View.GONE);
                            btext1 = false;
                            break;
                        case 2:
                            t2.setVisibility(View.GONE);
                            btext2 = false;
                            break;
                        case 3:
                            btext3 = false;
                            t3.setVisibility(View.GONE);
                            break;
                    }
                    num--;
                    if (num == 0){
                        finish();
                        TTT.Nothing(context);
                    }
                    break;
            }
        }
    }

    /**
     * Keeps the default back behaviour; nothing is posted or saved on the way out.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
