/*
 * Builds the list rows for a set of OWenZi items, each with up to three styled text lines and an
 * optional picture, and runs the actions a user takes on a row. getView binds a recycled or new
 * row; any tap on it opens the dialog from diog, long presses open the copy or save dialogs, and
 * the share button opens W_Write. Pictures come from showImage, which checks the item's cached
 * bitmap, then a file, then downloads through the Cos given by setCos. The item list is held by
 * reference and shared with its owner: a delete that the server confirms in three steps removes
 * the item from it and refreshes the list.
 */
package com.example.anizwel.poeticword.Anizwel.WenZiBo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.anizwel.poeticword.Anizwel.Internet.IDel;
import com.example.anizwel.poeticword.Anizwel.Internet.Love;
import com.example.anizwel.poeticword.Anizwel.Object.OColor;
import com.example.anizwel.poeticword.Anizwel.Object.OLab;
import com.example.anizwel.poeticword.Anizwel.Object.OWenZi;
import com.example.anizwel.poeticword.Anizwel.Tool.Cos;
import com.example.anizwel.poeticword.Anizwel.Tool.TTT;
import com.example.anizwel.poeticword.Anizwel.Tool.UtilImage;
import com.example.anizwel.poeticword.R;
import com.example.anizwel.poeticword.Tool.ShareP;
import com.mob.MobSDK;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.List;

public class MineAdapter extends BaseAdapter{

    /**
     * Used for resources, dialogs, toasts, activity starts and the clipboard. It is not used to
     * inflate rows, which go through MobSDK's context.
     */
    private Context context;
    private OLab oLab;
    private OColor oColor;
    /**
     * Stored as passed, not copied, so the owner's list and this adapter see the same items and
     * the same removals.
     */
    private List<OWenZi> oWenZis;
    /**
     * Supplies the saved "height" used as the dialogs' vertical offset and the current user's
     * "uid".
     */
    private ShareP shareP;
    private Cos cos;
    /**
     * Overwritten on every bind, so the click and long-press callbacks read oWenZis.get(position)
     * instead of this field.
     */
    private OWenZi oWenZi;
    private FragmentManager fragmentManager;
    public void setCos(Cos cos) {
        this.cos = cos;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;

    }

    /**
     * The Cos for picture downloads arrives later through setCos, so it must be set before a row
     * with a picture is bound.
     */
    public MineAdapter(Context c,List<OWenZi>oWenZis){
        this.context = c;
        shareP = new ShareP(c);
        this.oWenZis = oWenZis;
    }
    @Override
    public int getCount() {
        return oWenZis.size();
    }

    @Override
    public OWenZi getItem(int position) {
        return oWenZis.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHold viewHold;
        // Read first so the placeholder checks below and the tag on the image view refer to the
        // item now at this position.
        oWenZi = oWenZis.get(position);
        // Only new rows do the findViewById lookups; later binds take the views from the tag set
        // on the row.
        if(convertView==null){
            convertView = LayoutInflater.from(MobSDK.getContext()).inflate(R.layout.wenzi_item,parent,false);
            viewHold = new ViewHold();
            viewHold.text1 = convertView.findViewById(R.id.text1);
            viewHold.text2 = convertView.findViewById(R.id.text2);
            viewHold.text3 = convertView.findViewById(R.id.text3);
            viewHold.image = convertView.findViewById(R.id.image);
            viewHold.fightingangelahong = convertView.findViewById(R.id.fightingangelahong);
            viewHold.love = convertView.findViewById(R.id.love);
            viewHold.share = convertView.findViewById(R.id.share);
            convertView.setTag(viewHold);
        }else{
            // A recycled row still shows the previous item's content. All four content views are
            // hidden first, and each is made visible again below only when the current item has
            // it. The old picture is cleared, and a row hidden by a delete is shown again.
            viewHold = (ViewHold) convertView.getTag();
            viewHold.text1.setVisibility(View.GONE);
            viewHold.text2.setVisibility(View.GONE);
            viewHold.text3.setVisibility(View.GONE);
            viewHold.image.setVisibility(View.GONE);
            viewHold.image.setImageDrawable(null);
            viewHold.fightingangelahong.setVisibility(View.VISIBLE);
        }
        // showImage paints only into an image view still tagged with its item.
        viewHold.image.setTag(oWenZi);
        // The love view is hidden on every bind and nothing in getView shows it again.
        viewHold.love.setVisibility(View.GONE);
        // OColor decodes the item's ocolor string into an alignment word for setLoc and a color
        // resource id for each of the three lines.
        oColor = new OColor(oWenZi.getOcolor());
        oLab = new OLab(oWenZi.getLabel());
        // A line whose text equals its own placeholder name, for example text1 holding "text1",
        // counts as empty, and its view stays hidden.
        if(!oWenZi.getText1().equals("text1")){
            viewHold.text1.setVisibility(View.VISIBLE);
            viewHold.text1.setText(oWenZi.getText1());
            setLoc(viewHold.text1,oColor.getAlign1());
            viewHold.text1.setTextColor(context.getResources().getColor(oColor.getColor1()));
        }

        if(!oWenZi.getText2().equals("text2")){
            viewHold.text2.setVisibility(View.VISIBLE);
            viewHold.text2.setText(oWenZi.getText2());
            setLoc(viewHold.text2,oColor.getAlign2());
            viewHold.text2.setTextColor(context.getResources().getColor(oColor.getColor2()));
        }

        if(!oWenZi.getText3().equals("text3")){
            viewHold.text3.setVisibility(View.VISIBLE);
            viewHold.text3.setText(oWenZi.getText3());
            setLoc(viewHold.text3,oColor.getAlign3());
            viewHold.text3.setTextColor(context.getResources().getColor(oColor.getColor3()));
        }

        // Only items whose image field is "cos" have a picture. The load is posted through
        // TTT.newT, and an exception from showImage is caught, which leaves the image view shown
        // but empty.
        if(oWenZi.getImage().equals("cos")){
            viewHold.image.setVisibility(View.VISIBLE);
            TTT.newT(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    try {
                        // The item is read again by position when the message runs, and showImage
                        // paints only if the image view is still tagged with that item.
                        showImage(oWenZis.get(position), viewHold.image);
                    }catch (Exception e){

                    }
                }
            });
        }
        // All five tap targets open the same dialog. fightingangelahong is passed along so a
        // successful delete can hide the whole row.
        viewHold.fightingangelahong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                diog(viewHold.fightingangelahong,oWenZis.get(position));
            }
        });

        viewHold.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                diog(viewHold.fightingangelahong,oWenZis.get(position));
            }
        });

        viewHold.text1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                diog(viewHold.fightingangelahong,oWenZis.get(position));
            }
        });

        viewHold.text2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                diog(viewHold.fightingangelahong,oWenZis.get(position));
            }
        });

        viewHold.text3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                diog(viewHold.fightingangelahong,oWenZis.get(position));
            }
        });

        // Returning true consumes the long press, so lifting the finger does not also run the
        // click listener above and open the action dialog.
        viewHold.text1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                saveWord(oWenZis.get(position).getText1());
                return true;
            }
        });

        viewHold.text2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                saveWord(oWenZis.get(position).getText2());
                return true;
            }
        });

        viewHold.text3.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                saveWord(oWenZis.get(position).getText3());
                return true;
            }
        });

        viewHold.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // share works on the item itself, so clearing and restoring its bitmap also
                // changes the object this row is bound to.
                share(oWenZis.get(position));
            }
        });

        // Saves the item's cached bitmap. This is only the bitmap showImage has stored on the item
        // so far, named after the item's wid.
        viewHold.image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                savePic(oWenZis.get(position).getPic(),oWenZis.get(position).getWid());
                return true;
            }
        });
        return convertView;
    }


    /**
     * The cached bitmap is cleared before the item goes into the Intent, so it is not carried as
     * an extra, and put back after, so the row can still save it.
     */
    private void share(OWenZi oWenZi){
        Bitmap pic=oWenZi.getPic();
        oWenZi.setPic(null);
        Intent intent = new Intent(context,W_Write.class);
        intent.putExtra("wenzi",oWenZi);
        context.startActivity(intent);
        oWenZi.setPic(pic);
    }

    /**
     * Lookup order: the bitmap cached on the item, then the file under "tempimage", then a
     * download through cos. A hit from the file or the download is cached on the item, so later
     * binds stop at the first step. It is shown only while the row is still bound to the item.
     */
    private void showImage(final OWenZi oWenZi, final ImageView image){
        if(oWenZi.getPic()!=null){
            if(image.getTag()==oWenZi) image.setImageBitmap(oWenZi.getPic());
        }else if(UtilImage.getBitmap("tempimage", UtilImage.getImageName(oWenZi.getUid(), oWenZi.getWid()))!=null){
            if(image.getTag()==oWenZi) image.setImageBitmap(UtilImage.getBitmap("tempimage", UtilImage.getImageName(oWenZi.getUid(), oWenZi.getWid())));
            oWenZi.setPic(UtilImage.getBitmap("tempimage", UtilImage.getImageName(oWenZi.getUid(), oWenZi.getWid())));
        }else{
            UtilImage.cosLoad(cos, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if(msg.what==2){
                        Bitmap bitmap = UtilImage.getBitmap(UtilImage.getPath("tempimage"),UtilImage.getImageName(oWenZi.getUid(), oWenZi.getWid()));
                        if(bitmap!=null){
                            if(image.getTag()==oWenZi) image.setImageBitmap(bitmap);
                            oWenZi.setPic(bitmap);
                        }else{
                            // Success was reported but the file could not be read: a failure too.
                            TTT.Toast(context,"something wrong");
                        }
                    }else{
                        TTT.Toast(context,"something wrong");
                    }
                }
            }, UtilImage.getImagePath(oWenZi.getUid(), oWenZi.getWid()),UtilImage.getPath("tempimage"),UtilImage.getImageName(oWenZi.getUid(), oWenZi.getWid()));
        }
    }

    /**
     * Same as share, but opens W_Show, the view screen reached from the row dialog's cell button.
     * The bitmap is again left out of the Intent and then put back.
     */
    private void show(OWenZi oWenZi){
        Bitmap pic=oWenZi.getPic();
        oWenZi.setPic(null);
        Intent intent = new Intent(context,W_Show.class);
        intent.putExtra("wenzi",oWenZi);
        context.startActivity(intent);
        oWenZi.setPic(pic);
    }

    /**
     * Opens a full-width bottom sheet, offset down by the saved "height". Save closes it first,
     * then writes the bitmap as wid plus ".jpg" under "forever", so wid "42" becomes "42.jpg".
     * TTT.OK or TTT.No follows from the boolean result of the save.
     */
    private void savePic(final Bitmap bitmap, final String wid){
        LayoutInflater mInflater = LayoutInflater.from(context);
        View vv = mInflater.inflate(R.layout.savepic,null);
        final Dialog dialog = new Dialog(context,R.style.transparentFrameWindowStyle);
        dialog.setContentView(vv,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Taken from preferences. If nothing has been stored under "height", the offset is
        // whatever ShareP.getInt returns by default.
        wl.y = shareP.getInt("height");
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Applies the changed position and size to the already built dialog before show is called.
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Button save = vv.findViewById(R.id.save);
        Button no = vv.findViewById(R.id.cancel);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(UtilImage.SaveBitmapAndNoShut(context,bitmap,"forever",wid+".jpg"))
                    TTT.OK(context);
                else
                    TTT.No(context);
            }
        });
    }

    /**
     * Same bottom-sheet layout as savePic. Confirming copies the given line's text to the system
     * clipboard through the older text ClipboardManager, then shows TTT.OK. Cancel or a tap
     * outside leaves the clipboard as it was.
     */
    private void saveWord(final String ww){
        LayoutInflater mInflater = LayoutInflater.from(context);
        View vv = mInflater.inflate(R.layout.saveword,null);
        final Dialog dialog = new Dialog(context,R.style.transparentFrameWindowStyle);
        dialog.setContentView(vv,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = shareP.getInt("height");
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Button save = vv.findViewById(R.id.save);
        Button no = vv.findViewById(R.id.cancel);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(ww);
                TTT.OK(context);
            }
        });
    }

    /**
     * Row action sheet with three buttons: cell opens the view screen, cancel closes the sheet,
     * and del starts the delete chain. linearLayout is the row's root, hidden once the delete
     * succeeds.
     */
    private void diog(final LinearLayout linearLayout, final OWenZi oWenZi){
        LayoutInflater mInflater = LayoutInflater.from(context);
        View vv = mInflater.inflate(R.layout.deldel,null);
        final Dialog dialog = new Dialog(context,R.style.transparentFrameWindowStyle);
        dialog.setContentView(vv,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = shareP.getInt("height");
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Button cell = vv.findViewById(R.id.cell);
        Button del = vv.findViewById(R.id.del);
        Button no = vv.findViewById(R.id.cancel);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(oWenZi);
                dialog.dismiss();
            }
        });
        // The three IDel calls run strictly in order, and each starts only when the one before
        // replied what 1 with "yes". Any other reply stops the chain with no message, the row
        // stays, and the list is unchanged.
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IDel.MyLove(oWenZi.getUid(), oWenZi.getWid(), new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        String response = (String) msg.obj;
                        if(msg.what==1&&response.equals("yes")){
                            IDel.MyWenzi(oWenZi.getUid(), oWenZi.getWid(), new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    String response = (String) msg.obj;
                                    if(msg.what==1&&response.equals("yes")){
                                        IDel.BadWenzi(oWenZi.getUid(), oWenZi.getWid(), new Handler() {
                                            @Override
                                            public void handleMessage(Message msg) {
                                                String response = (String) msg.obj;
                                                if(msg.what==1&&response.equals("yes")){
                                                    TTT.Toast(context,"已清除");
                                                    // The row hides at once and the item leaves the
                                                    // list, so no row shows it again.
                                                    linearLayout.setVisibility(View.GONE);
                                                    // Removal goes by object identity from the shared
                                                    // list. notifyDataSetChanged then rebinds the rows,
                                                    // so every later position shifts down by one.
                                                    oWenZis.remove(oWenZi);
                                                    notifyDataSetChanged();
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }
                });
                // Runs right after the first request is sent, so the sheet closes without waiting
                // for the chain. Its result arrives later through the nested handlers.
                dialog.dismiss();
            }
        });
    }

    /**
     * Asks the server whether the saved "uid" user loves this item, then sets the icon and the
     * item's flag from the reply. Any reply other than "yes" with what 1 counts as not loved.
     */
    private void Love(final ImageView love, final OWenZi oWenZi){
        Love.isLove(shareP.getString("uid"), oWenZi.getUid(), oWenZi.getWid(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if(msg.what==1){
                    String response = (String) msg.obj;
                    if(response.equals("yes")){
                        love.setImageDrawable(context.getResources().getDrawable(R.drawable.love_yes));
                        oWenZi.isLove(true);
                    }else {
                        love.setImageDrawable(context.getResources().getDrawable(R.drawable.love_no));
                        oWenZi.isLove(false);
                    }
                }
            }
        });

        // A tap flips the icon at once, before the server answers, and sends delLove or Love
        // depending on the current flag. changeLove then flips the local flag, and the server's
        // reply is only shown as a toast.
        love.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(oWenZi.isLove()){
                    love.setImageDrawable(context.getResources().getDrawable(R.drawable.love_no));
                    Love.delLove(shareP.getString("uid"), oWenZi.getUid(), oWenZi.getWid(), new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            String response = (String) msg.obj;
                            TTT.Toast(context,response+"\ndel");
                        }
                    });
                }else {
                    love.setImageDrawable(context.getResources().getDrawable(R.drawable.love_yes));
                    Love.Love(shareP.getString("uid"), oWenZi.getUid(), oWenZi.getWid(), new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            String response = (String) msg.obj;
                            TTT.Toast(context,response+"\nloved");
                        }
                    });
                }
                oWenZi.changeLove();
            }
        });
    }

    /**
     * Exactly "left" or "right" picks that side; any other word, such as "center", centers the
     * line. The value sets both the view's gravity inside its LinearLayout parent and the text's
     * own gravity. The layout params are rebuilt on each call with a 9dp margin on all four sides,
     * converted to pixels.
     */
    private void setLoc(TextView textView,String s){
        LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        if(s.equals("left")){
            rlp.gravity = Gravity.LEFT;
        }else if(s.equals("right")){
            rlp.gravity = Gravity.RIGHT;
        }else{
            rlp.gravity = Gravity.CENTER;
        }
        int p = QMUIDisplayHelper.dpToPx(9);
        rlp.setMargins(p,p,p,p);
        textView.setLayoutParams(rlp);
        if(s.equals("left")){
            textView.setGravity(Gravity.LEFT);
        }else if(s.equals("right")){
            textView.setGravity(Gravity.RIGHT);
        }else{
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
        }
    }

    /**
     * Per-row view cache, kept as the row's tag. fightingangelahong is the row root that diog
     * hides after a delete.
     */
    class ViewHold{
        ImageView image,love,share;
        TextView text1,text2,text3;
        LinearLayout fightingangelahong;
    }
}
