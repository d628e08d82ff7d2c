/*
 * Binds OWenZi entries to ListView rows with up to three text slots, styled from each entry's
 * ocolor, and an optional picture loaded through showImage. Taps on the row, texts or picture open
 * W_Show, and the share icon opens W_Write. A long press on the picture offers to save it. The
 * heart calls Love.delLove and, on success, removes the entry. The list is the caller's own
 * object, so a removal here changes it too. setCos should be called before any "cos" picture is
 * bound, because cosLoad is passed the stored cos.
 */
package com.example.anizwel.poeticword.Anizwel.WenZiBo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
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

public class LoveAdapter extends BaseAdapter {

    private List<OWenZi> oWenZis;
    private OWenZi oWenZi;
    private OColor oColor;
    private OLab oLab;
    private Context context;
    private Cos cos;
    private FragmentManager fragmentManager;

    private ShareP shareP;

    public void setCos(Cos cos) {
        this.cos = cos;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public LoveAdapter(Context context, List<OWenZi> oWenZis) {
        this.context = context;
        shareP = new ShareP(context);
        this.oWenZis = oWenZis;
    }

    @Override
    public int getCount() {
        // This counts the shared list, so after an un-love removes an entry, the next redraw has
        // one row fewer.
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
        final ViewHold hold;
        // The shared field is overwritten by each bind, so the listeners below fetch their entry
        // by position when clicked instead of reading it.
        oWenZi = oWenZis.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(MobSDK.getContext()).inflate(R.layout.wenzi_item, parent, false);
            hold = new ViewHold();
            hold.text1=(TextView)convertView.findViewById(R.id.text1);
            hold.text2=(TextView)convertView.findViewById(R.id.text2);
            hold.text3=(TextView)convertView.findViewById(R.id.text3);
            hold.image=(ImageView)convertView.findViewById(R.id.image);
            hold.fightingangelahong=(LinearLayout)convertView.findViewById(R.id.fightingangelahong);
            hold.love=(ImageView)convertView.findViewById(R.id.love);
            hold.share=(ImageView)convertView.findViewById(R.id.share);
            convertView.setTag(hold);
        } else {
            // A recycled row may still show another entry's slots. All four are hidden so that
            // only the slots this entry fills become visible again. The old picture is cleared,
            // and a row hidden by an un-love is shown again.
            hold = (ViewHold) convertView.getTag();
            hold.text1.setVisibility(View.GONE);
            hold.text2.setVisibility(View.GONE);
            hold.text3.setVisibility(View.GONE);
            hold.image.setVisibility(View.GONE);
            hold.image.setImageDrawable(null);
            hold.fightingangelahong.setVisibility(View.VISIBLE);
        }
        // showImage paints only into an image view still tagged with its entry.
        hold.image.setTag(oWenZi);
        // OColor supplies, for each of the three slots, a colour resource and an alignment string
        // that is passed to setLoc.
        oColor = new OColor(oWenZi.getOcolor());
        oLab = new OLab(oWenZi.getLabel());
        // Every bound row, new or recycled, gets the love_yes heart.
        hold.love.setImageDrawable(context.getResources().getDrawable(R.drawable.love_yes));
        // a text equal to its own field name marks an empty slot
        if (!oWenZi.getText1().equals("text1")) {
            hold.text1.setVisibility(View.VISIBLE);
            hold.text1.setText(oWenZi.getText1());
            setLoc(hold.text1, oColor.getAlign1());
            hold.text1.setTextColor(context.getResources().getColor(oColor.getColor1()));
        }
        if (!oWenZi.getText2().equals("text2")) {
            hold.text2.setVisibility(View.VISIBLE);
            hold.text2.setText(oWenZi.getText2());
            setLoc(hold.text2, oColor.getAlign2());
            hold.text2.setTextColor(context.getResources().getColor(oColor.getColor2()));
        }
        if (!oWenZi.getText3().equals("text3")) {
            hold.text3.setVisibility(View.VISIBLE);
            hold.text3.setText(oWenZi.getText3());
            setLoc(hold.text3, oColor.getAlign3());
            hold.text3.setTextColor(context.getResources().getColor(oColor.getColor3()));
        }
        // Only an image value of "cos" shows the picture slot. Any other value leaves the image
        // view as the layout or the reset above set it.
        if (oWenZi.getImage().equals("cos")) {
            hold.image.setVisibility(View.VISIBLE);
            TTT.newT(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // The entry is read again by position when the message arrives. If an un-love
                    // has shortened the list by then, the exception is caught and no picture is
                    // shown.
                    try {
                        showImage(oWenZis.get(position), hold.image);
                    }catch (Exception e){

                    }
                }
            });
        }
        // Love wires the heart. On success it hides the row's layout and removes the entry from
        // the list.
        Love(hold.fightingangelahong, hold.love, oWenZis.get(position));
        // position is fixed when the row is bound, and each tap target below looks up the entry at
        // that index when it is clicked.
        hold.fightingangelahong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(oWenZis.get(position));
            }
        });
        hold.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  show(oWenZis.get(position));
            }
        });
        hold.text1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(oWenZis.get(position));
            }
        });
        hold.text2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(oWenZis.get(position));
            }
        });
        hold.text3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(oWenZis.get(position));
            }
        });
        hold.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(oWenZis.get(position));
            }
        });
        // Returning true consumes the long press, so the image's click listener does not also fire
        // and open W_Show.
        hold.image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                savePic(oWenZis.get(position).getPic(), oWenZis.get(position).getWid());
                return true;
            }
        });
        return convertView;
    }

    /**
     * The bitmap is cleared before the entry goes into the intent extra, which keeps the extra
     * small, and put back after, so the row can still save it.
     */
    private void share(OWenZi oWenZi) {
        Bitmap pic=oWenZi.getPic();
        oWenZi.setPic(null);
        Intent intent =new Intent(context, W_Write.class);
        intent.putExtra("wenzi",oWenZi);
        context.startActivity(intent);
        oWenZi.setPic(pic);
    }

    /**
     * Looks in three places in order: the bitmap cached on the entry, the file in tempimage, and
     * finally a cosLoad download. If the file still cannot be read after a what of 2, that is shown
     * as a failure. The picture is shown only while the row is still bound to the entry.
     */
    private void showImage(OWenZi oWenZi, final ImageView image) {
        if (oWenZi.getPic() != null) {
            // The tag is compared by identity, so a recycled row whose tag now holds another entry
            // is left alone.
            if (image.getTag() == oWenZi) image.setImageBitmap(oWenZi.getPic());
        } else if (UtilImage.getBitmap("tempimage", UtilImage.getImageName(oWenZi.getUid(), oWenZi.getWid())) != null) {
            // The file is read three times: once for the test above, once for display and once to
            // cache it on the entry.
            if (image.getTag() == oWenZi) image.setImageBitmap(UtilImage.getBitmap("tempimage", UtilImage.getImageName(oWenZi.getUid(), oWenZi.getWid())));
            oWenZi.setPic(UtilImage.getBitmap("tempimage", UtilImage.getImageName(oWenZi.getUid(), oWenZi.getWid())));
        } else {
            // A final copy for the anonymous handler, which runs after this call returns.
            final  OWenZi oWenZi1 = oWenZi;
            // cosLoad is given the remote path from getImagePath plus the local folder and file
            // name, and it replies on this handler. Only what 2 leads to reading the file; any
            // other what is reported as a failure.
            UtilImage.cosLoad(cos, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 2) {
                        Bitmap bitmap = UtilImage.getBitmap(UtilImage.getPath("tempimage"), UtilImage.getImageName(oWenZi1.getUid(), oWenZi1.getWid()));
                        if (bitmap != null) {
                            if (image.getTag() == oWenZi1) image.setImageBitmap(bitmap);
                            // The entry gets the bitmap even when the row has moved on, so the
                            // next bind of this entry takes the first branch.
                            oWenZi1.setPic(bitmap);
                        } else {
                            TTT.Toast(context, "something wrong");
                        }
                    } else {
                        TTT.Toast(context, "something wrong");
                    }
                }
            }, UtilImage.getImagePath(oWenZi.getUid(), oWenZi.getWid()), UtilImage.getPath("tempimage"), UtilImage.getImageName(oWenZi.getUid(), oWenZi.getWid()));
        }
    }

    /**
     * Same pattern as share: the bitmap is left out of the extra and restored once the activity is
     * started.
     */
    private void show(OWenZi oWenZi){
        Bitmap pic=oWenZi.getPic();
        oWenZi.setPic(null);
        Intent intent =new Intent(context,W_Show.class);
        intent.putExtra("wenzi",oWenZi);
        context.startActivity(intent);
        oWenZi.setPic(pic);
    }
    private void savePic(final Bitmap bitmap, final String wid) {
        View v = LayoutInflater.from(context).inflate(R.layout.savepic, null);
        // A full-width dialog whose window is offset vertically by the "height" value stored in
        // ShareP; a tap outside closes it.
        final Dialog dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        dialog.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window w = dialog.getWindow();
        w.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        lp.y = shareP.getInt("height");
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Button save = (Button) v.findViewById(R.id.save);
        Button cancel = (Button) v.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed first, then the bitmap is written into "forever" as wid
                // plus ".jpg", so a wid of 42 gives 42.jpg. TTT.OK or TTT.No reports the result.
                dialog.dismiss();
                if (UtilImage.SaveBitmapAndNoShut(context, bitmap, "forever", wid+".jpg")) {
                    TTT.OK(context);
                } else {
                    TTT.No(context);
                }
            }
        });
    }
    /**
     * Removes the love using the signed-in uid stored in ShareP. The row hides and the entry leaves
     * the list only when the reply has what 1 and the body "yes".
     */
    private void Love(final LinearLayout linearLayout, final ImageView love, final OWenZi oWenZi) {

            love.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first uid is the one stored in ShareP; the entry's own uid and wid name
                    // the item whose love is removed.
                    Love.delLove(shareP.getString("uid"), oWenZi.getUid(), oWenZi.getWid(), new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            String r = (String) msg.obj;
                            if (msg.what == 1) {
                                if (r.equals("yes")) {
                                    // The layout is hidden at once, and getView makes a recycled
                                    // row visible again. remove(Object) drops the first element
                                    // equal to this entry.
                                    linearLayout.setVisibility(View.GONE);
                                    oWenZis.remove(oWenZi);
                                    notifyDataSetChanged();
                                    TTT.Toast(context, "爱过");
                                }
                            }
                        }
                    });
                }
            });

    }
    /**
     * Only the exact strings "left" and "right" are matched; any other string, such as "center",
     * centers the text. The layout gravity places the view in its parent LinearLayout, the text
     * gravity aligns the lines inside it, and each side gets a 9 dp margin.
     */
    private void setLoc(TextView text, String s) {
        LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        if (s.equals("left")) {
            rlp.gravity = Gravity.LEFT;
        } else if (s.equals("right")) {
            rlp.gravity = Gravity.RIGHT;
        } else {
            rlp.gravity = Gravity.CENTER;
        }
        int dp0 = QMUIDisplayHelper.dpToPx(9);
        rlp.setMargins(dp0, dp0, dp0, dp0);
        text.setLayoutParams(rlp);
        if (s.equals("left")) {
            text.setGravity(Gravity.LEFT);
        } else if (s.equals("right")) {
            text.setGravity(Gravity.RIGHT);
        } else {
            text.setGravity(Gravity.CENTER_HORIZONTAL);
        }
    }

    /**
     * Holds the row's looked-up views and is stored as the row's tag, so a recycled row skips
     * findViewById.
     */
    class ViewHold {
        TextView text1;
        TextView text2;
        TextView text3;
        ImageView image;
        ImageView love;
        ImageView share;
        LinearLayout fightingangelahong;
    }
}
