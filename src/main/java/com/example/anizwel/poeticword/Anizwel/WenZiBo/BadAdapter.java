/*
 * Binds a list of OWenZi posts into rows and offers actions that delete a post. Each row shows up
 * to three texts, skipping any that still hold their placeholder, aligned and coloured from
 * OColor. An image is shown when getImage() is "cos", taken from the cached pic, then a tempimage
 * file, then a Cos download. The share icon calls IDel.BadWenzi, and the love icon runs a chain of
 * IDel calls ending in BadWenzi and IReport.people; on success the item is removed from oWenZis
 * and the list refreshes. Taps open W_Show, and a long press on the image offers to save it.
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

import com.example.anizwel.poeticword.Anizwel.Internet.IDel;
import com.example.anizwel.poeticword.Anizwel.Internet.IReport;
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

public class BadAdapter extends BaseAdapter {
    private Context context;
    private List<OWenZi> oWenZis;
    private ShareP shareP;
    /**
     * oWenZi, oColor and oLab are overwritten on every getView call, so they describe only the row
     * bound last; the click listeners re-read items by position instead.
     */
    private OWenZi oWenZi;
    private OColor oColor;
    private OLab oLab;
    private FragmentManager fragmentManager;
    /**
     * Passed by showImage to UtilImage.cosLoad, so it should be set with setCos before rows that
     * need a download are bound.
     */
    private Cos cos;

    public void setCos(Cos cos) {
        this.cos = cos;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Keeps the caller's list itself, so the removals in the delete callbacks change that same
     * list.
     */
    public BadAdapter(Context context, List<OWenZi> oWenZis) {
        this.context = context;
        this.shareP = new ShareP(context);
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
        // The position doubles as the id, so ids shift when an item is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        oWenZi = oWenZis.get(position);
        ViewHold viewHold;
        if (convertView == null) {
            convertView = LayoutInflater.from(MobSDK.getContext()).inflate(R.layout.wenzi_item, parent, false);
            viewHold = new ViewHold();
            viewHold.text1 = (TextView) convertView.findViewById(R.id.text1);
            viewHold.text2 = (TextView) convertView.findViewById(R.id.text2);
            viewHold.text3 = (TextView) convertView.findViewById(R.id.text3);
            viewHold.image = (ImageView) convertView.findViewById(R.id.image);
            viewHold.fightingangelahong = (LinearLayout) convertView.findViewById(R.id.fightingangelahong);
            viewHold.love = (ImageView) convertView.findViewById(R.id.love);
            viewHold.share = (ImageView) convertView.findViewById(R.id.share);
            convertView.setTag(viewHold);
        } else {
            // A recycled row may still show the previous item's texts and image, so every optional
            // view is hidden and the bitmap cleared. fightingangelahong is made visible again
            // because a delete hides it.
            viewHold = (ViewHold) convertView.getTag();
            viewHold.text1.setVisibility(View.GONE);
            viewHold.text2.setVisibility(View.GONE);
            viewHold.text3.setVisibility(View.GONE);
            viewHold.image.setVisibility(View.GONE);
            viewHold.image.setImageDrawable(null);
            viewHold.fightingangelahong.setVisibility(View.VISIBLE);
        }
        // The image view is tagged with the item it now shows; showImage sets a bitmap only while
        // the tag still matches, so a late load for a recycled row is dropped.
        viewHold.image.setTag(oWenZi);
        oColor = new OColor(oWenZi.getOcolor());
        oLab = new OLab(oWenZi.getLabel());

        viewHold.love.setImageDrawable(context.getResources().getDrawable(R.drawable.love_yes));
        viewHold.share.setImageDrawable(context.getResources().getDrawable(R.drawable.xx_black));

        // A final copy lets the anonymous handlers below reach this bind's views.
        final ViewHold hold = viewHold;
        viewHold.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item is looked up by position at click time, and the removal below goes by
                // object, not by index.
                final OWenZi oWenZi = oWenZis.get(position);
                IDel.BadWenzi(oWenZi.getUid(), oWenZi.getWid(), new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        String r = (String) msg.obj;
                        // Only what == 1 with the body "yes" counts as success, and any other
                        // reply does nothing. On success the row is hidden and the item removed,
                        // then notifyDataSetChanged rebinds the remaining items.
                        if (msg.what == 1 && r.equals("yes")) {
                            TTT.Toast(context, "NO FUCK");
                            hold.fightingangelahong.setVisibility(View.GONE);
                            oWenZis.remove(oWenZi);
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        });

        // Each text is shown only when it differs from its placeholder ("text1", "text2",
        // "text3"). setLoc applies the alignment string, and OColor supplies a colour resource id;
        // for example, getAlign1() "right" right-aligns text1.
        if (!oWenZi.getText1().equals("text1")) {
            viewHold.text1.setVisibility(View.VISIBLE);
            viewHold.text1.setText(oWenZi.getText1());
            setLoc(viewHold.text1, oColor.getAlign1());
            viewHold.text1.setTextColor(context.getResources().getColor(oColor.getColor1()));
        }

        if (!oWenZi.getText2().equals("text2")) {
            viewHold.text2.setVisibility(View.VISIBLE);
            viewHold.text2.setText(oWenZi.getText2());
            setLoc(viewHold.text2, oColor.getAlign2());
            viewHold.text2.setTextColor(context.getResources().getColor(oColor.getColor2()));
        }

        if (!oWenZi.getText3().equals("text3")) {
            viewHold.text3.setVisibility(View.VISIBLE);
            viewHold.text3.setText(oWenZi.getText3());
            setLoc(viewHold.text3, oColor.getAlign3());
            viewHold.text3.setTextColor(context.getResources().getColor(oColor.getColor3()));
        }

        // TTT.newT is handed a Handler whose handleMessage calls showImage for the item at this
        // position; any exception thrown there is caught and ignored.
        if (oWenZi.getImage().equals("cos")) {
            viewHold.image.setVisibility(View.VISIBLE);
            TTT.newT(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    try {
                        showImage(oWenZis.get(position), hold.image);
                    } catch (Exception e) {

                    }
                }
            });
        }

        // Wires the love icon's click to the delete chain for this item.
        Love(viewHold.fightingangelahong, viewHold.love, oWenZis.get(position));

        // Taps on the row, the image or any of the three texts all open the same item in W_Show.
        viewHold.fightingangelahong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show(oWenZis.get(position));
            }
        });

        viewHold.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show(oWenZis.get(position));
            }
        });

        viewHold.text1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show(oWenZis.get(position));
            }
        });
        viewHold.text2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show(oWenZis.get(position));
            }
        });
        viewHold.text3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show(oWenZis.get(position));
            }
        });

        // Passes the item's cached bitmap and wid to savePic; returning true consumes the long
        // press so no click follows.
        viewHold.image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                savePic(oWenZis.get(position).getPic(), oWenZis.get(position).getWid());
                return true;
            }
        });

        return convertView;
    }


    class ViewHold {
        ImageView image;
        ImageView love;
        ImageView share;
        TextView text1, text2, text3;
        LinearLayout fightingangelahong;
    }

    /**
     * pic is cleared before the item goes into the Intent and restored after startActivity
     * returns, so the bitmap stays out of the extras while the Intent is built and sent; the item
     * opens in W_Write.
     */
    private void share(OWenZi oWenZi) {
        Bitmap pic = oWenZi.getPic();
        oWenZi.setPic(null);
        Intent intent = new Intent(context, W_Write.class);
        intent.putExtra("wenzi", oWenZi);
        context.startActivity(intent);
        oWenZi.setPic(pic);
    }


    /**
     * Tries three sources in order: the bitmap cached on the item, a tempimage file named by
     * UtilImage.getImageName(uid, wid), then a Cos download into that folder. A hit from the file
     * or the download is cached with setPic, so later binds use the first source. Each
     * setImageBitmap is guarded by the tag check, so a view that now shows another item is not
     * overwritten.
     */
    private void showImage(final OWenZi oWenZi, final ImageView image) {
        if (oWenZi.getPic() != null) {
            if (image.getTag() == oWenZi) image.setImageBitmap(oWenZi.getPic());
        } else if (UtilImage.getBitmap("tempimage", UtilImage.getImageName(oWenZi.getUid(), oWenZi.getWid())) != null) {
            if (image.getTag() == oWenZi) image.setImageBitmap(UtilImage.getBitmap("tempimage", UtilImage.getImageName(oWenZi.getUid(), oWenZi.getWid())));
            oWenZi.setPic(UtilImage.getBitmap("tempimage", UtilImage.getImageName(oWenZi.getUid(), oWenZi.getWid())));
        } else {
            // cosLoad's handler treats what == 2 as a finished download and reads the file back;
            // any other code, or a file that cannot be read, ends in an error toast.
            UtilImage.cosLoad(cos, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 2) {
                        Bitmap bitmap = UtilImage.getBitmap(UtilImage.getPath("tempimage"), UtilImage.getImageName(oWenZi.getUid(), oWenZi.getWid()));
                        if (bitmap != null) {
                            if (image.getTag() == oWenZi) image.setImageBitmap(bitmap);
                            oWenZi.setPic(bitmap);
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
     * Same detach-and-restore of pic as in share, so the bitmap stays out of the extras sent to
     * W_Show.
     */
    private void show(OWenZi oWenZi) {
        Bitmap pic = oWenZi.getPic();
        oWenZi.setPic(null);
        Intent intent = new Intent(context, W_Show.class);
        intent.putExtra("wenzi", oWenZi);
        context.startActivity(intent);
        oWenZi.setPic(pic);
    }

    /**
     * Shows a full-width dialog from R.layout.savepic, positioned with the y offset stored as
     * "height" in ShareP. Save dismisses it and writes the bitmap as wid + ".jpg" (wid "17" gives
     * "17.jpg") under "forever", then reports the outcome with TTT.OK or TTT.No. Cancel or a touch
     * outside closes it without saving.
     */
    private void savePic(final Bitmap bitmap, final String wid) {
        View savepic = LayoutInflater.from(context).inflate(R.layout.savepic, null);
        final Dialog dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        dialog.setContentView(savepic, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = shareP.getInt("height");
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The edited attributes are pushed to the window before show() so the dialog opens at the
        // set position and width.
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Button save = (Button) savepic.findViewById(R.id.save);
        Button cancel = (Button) savepic.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
     * Runs a strictly ordered chain: IDel.Love, IDel.Wenzi and IDel.User on the author uid, then
     * IDel.BadWenzi on uid and wid. Each call starts only after the previous one replied what == 1
     * with "yes". The first failure toasts the reply string and stops, leaving earlier steps done.
     * After BadWenzi succeeds, the row is hidden, the item removed and the list refreshed, and
     * IReport.people is sent for the uid; its success only adds a toast.
     */
    private void Love(final LinearLayout linearLayout, final ImageView love, final OWenZi oWenZi) {
        love.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IDel.Love(oWenZi.getUid(), new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        String s = (String) msg.obj;
                        if (msg.what == 1 && s.equals("yes")) {
                            IDel.Wenzi(oWenZi.getUid(), new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    String s = (String) msg.obj;
                                    if (msg.what == 1 && s.equals("yes")) {
                                        IDel.User(oWenZi.getUid(), new Handler() {
                                            @Override
                                            public void handleMessage(Message msg) {
                                                String s = (String) msg.obj;
                                                if (msg.what == 1 && s.equals("yes")) {
                                                    IDel.BadWenzi(oWenZi.getUid(), oWenZi.getWid(), new Handler() {
                                                        @Override
                                                        public void handleMessage(Message msg) {
                                                            String s = (String) msg.obj;
                                                            if (msg.what == 1 && s.equals("yes")) {
                                                                TTT.Toast(context, "fuck");
                                                                linearLayout.setVisibility(View.GONE);
                                                                oWenZis.remove(oWenZi);
                                                                notifyDataSetChanged();
                                                                IReport.people(oWenZi.getUid(), new Handler() {
                                                                    @Override
                                                                    public void handleMessage(Message msg) {
                                                                        String s = (String) msg.obj;
                                                                        if (msg.what == 1 && s.equals("yes")) {
                                                                            TTT.Toast(context, "fuck too");
                                                                        }
                                                                    }
                                                                });
                                                            } else {
                                                                TTT.Toast(context, s);
                                                            }
                                                        }
                                                    });
                                                } else {
                                                    TTT.Toast(context, s);
                                                }
                                            }
                                        });
                                    } else {
                                        TTT.Toast(context, s);
                                    }
                                }
                            });
                        } else {
                            TTT.Toast(context, s);
                        }
                    }
                });

            }
        });


    }

    /**
     * "left" and "right" map to the matching gravity, and any other string centres the text. Both
     * the layout gravity inside the LinearLayout parent and the text gravity inside the view are
     * set. The fresh params add 9 dp margins on every side and replace whatever params the row
     * layout had.
     */
    private void setLoc(TextView textView, String loc) {
        LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (loc.equals("left")) {
            rlp.gravity = Gravity.LEFT;
        } else if (loc.equals("right")) {
            rlp.gravity = Gravity.RIGHT;
        } else {
            rlp.gravity = Gravity.CENTER;
        }
        int m = QMUIDisplayHelper.dpToPx(9);
        rlp.setMargins(m, m, m, m);
        textView.setLayoutParams(rlp);
        if (loc.equals("left")) {
            textView.setGravity(Gravity.LEFT);
        } else if (loc.equals("right")) {
            textView.setGravity(Gravity.RIGHT);
        } else {
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
        }
    }
}
