/*
 * Binds a list of OWenZi items to wenzi_item rows. Each row can show up to three text lines, with
 * alignment and colour taken from the item's OColor, and a picture. It also has a heart toggle
 * backed by the Love network calls, a share button, and a long-press dialog that saves the
 * picture. The picture comes from the item's cached bitmap, then from a temp file, then from a
 * download through Cos. The download handler paints only if the image view is still tagged with
 * the same item, and always caches the bitmap on the item. Opening an item clears its bitmap
 * around putExtra and restores it afterwards, so the cache survives.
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
import com.example.anizwel.poeticword.Anizwel.User_Info.Login;
import com.example.anizwel.poeticword.R;
import com.example.anizwel.poeticword.Tool.ShareP;
import com.mob.MobSDK;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.List;

/**
 * Views are recycled through ViewHold. getView resets a reused row before showing the new item.
 */
public class WAdapter extends BaseAdapter {
    private Context context;
    private List<OWenZi> oWenZis;
    private ShareP shareP;
    /**
     * Scratch field that each getView overwrites. Listeners never read it: they fetch their item
     * with oWenZis.get(position) when clicked.
     */
    private OWenZi oWenZi;
    private FragmentManager fragmentManager;
    /**
     * Passed to UtilImage.cosLoad, so setCos must be called before any row whose item has image
     * "cos" needs a download.
     */
    private Cos cos;
    private OColor oColor;
    private OLab oLab;



    public void setCos(Cos cos) {
        this.cos = cos;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * The list is stored by reference. Later changes to it show up only when the adapter is asked
     * to redraw. ShareP supplies the "login", "uid" and "height" values used below.
     */
    public WAdapter(Context context,
                    List<OWenZi> oWenZis){
        this.context=context;
        shareP=new ShareP(context);
        this.oWenZis=oWenZis;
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
        // The id is simply the position, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        oWenZi=oWenZis.get(position);
        ViewHold viewHold;
        if(view==null){
            view = LayoutInflater.from(MobSDK.getContext()).inflate(R.layout.wenzi_item, parent , false);
            viewHold=new ViewHold();

            viewHold.text1=(TextView) view.findViewById(R.id.text1);
            viewHold.text2=(TextView) view.findViewById(R.id.text2);
            viewHold.text3=(TextView) view.findViewById(R.id.text3);
            viewHold.image=(ImageView) view.findViewById(R.id.image);
            viewHold.fightingangelahong=(LinearLayout) view.findViewById(R.id.fightingangelahong);
            viewHold.love=(ImageView) view.findViewById(R.id.love);
            viewHold.share=(ImageView) view.findViewById(R.id.share);
            view.setTag(viewHold);
        }else {
            // A recycled row still shows the previous item. Every optional part is hidden, the
            // old picture cleared and the heart reset to love_no before this item re-shows what it
            // has.
            viewHold=(ViewHold)view.getTag();
            viewHold.text1.setVisibility(View.GONE);
            viewHold.text2.setVisibility(View.GONE);
            viewHold.text3.setVisibility(View.GONE);
            viewHold.image.setVisibility(View.GONE);
            viewHold.image.setImageDrawable(null);
            viewHold.love.setImageDrawable(context.getResources().getDrawable(R.drawable.love_no));
        }
        // A finished download paints only into an image view still tagged with its item.
        viewHold.image.setTag(oWenZi);

        oColor=new OColor(oWenZi.getOcolor());
        oLab=new OLab(oWenZi.getLabel());
        // A text equal to its placeholder ("text1", "text2" or "text3") counts as absent and the
        // line stays hidden. For example, getText2() returning "text2" gives a row with no second
        // line. The getters must not return null, since equals is called on their result.
        if (!oWenZi.getText1().equals("text1")){
            viewHold.text1.setVisibility(View.VISIBLE);
            viewHold.text1.setText(oWenZi.getText1());
            setLoc(viewHold.text1,oColor.getAlign1());
            // getColor1 is used as a colour resource id and resolved through the context's
            // resources.
            viewHold.text1.setTextColor(context.getResources().getColor(oColor.getColor1()));

        }
        if (!oWenZi.getText2().equals("text2")){
            viewHold.text2.setVisibility(View.VISIBLE);
            viewHold.text2.setText(oWenZi.getText2());
            setLoc(viewHold.text2,oColor.getAlign2());
            viewHold.text2.setTextColor(context.getResources().getColor(oColor.getColor2()));

        }

        if (!oWenZi.getText3().equals("text3")){
            viewHold.text3.setVisibility(View.VISIBLE);
            viewHold.text3.setText(oWenZi.getText3());
            setLoc(viewHold.text3,oColor.getAlign3());
            viewHold.text3.setTextColor(context.getResources().getColor(oColor.getColor3()));
        }

        // Love shows the heart from the item's flag, which stays across binds.
        Love(viewHold.love, oWenZis.get(position));
        // The content block, the picture and each text line all open the same detail screen
        // through show. Every bind replaces the listeners, so a recycled row opens its current
        // position.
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

        viewHold.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share(oWenZis.get(position));
            }
        });
        viewHold.image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Saves whatever getPic() returns at the moment of the long press. showImage fills
                // that field once the picture has loaded.
                savePic(oWenZis.get(position).getPic(),oWenZis.get(position).getWid());
                // Returning true consumes the long press, so the click does not open the item too.
                return true;
            }
        });
        // Only items whose image is "cos" show a picture; otherwise the view stays hidden after
        // the recycle reset. Any exception from showImage is caught, so the rest of the row still
        // binds.
        if(oWenZi.getImage().equals("cos")){
            viewHold.image.setVisibility(View.VISIBLE);
            try {
                showImage(oWenZis.get(position),viewHold.image);
            }catch (Exception e){

            }
        }




        return view;
    }

    /**
     * Clearing pic keeps the bitmap out of the Intent extra; it is put back after, so the row can
     * still save it.
     */
    private void share(OWenZi oWenZi){
        Bitmap pic=oWenZi.getPic();
        oWenZi.setPic(null);
        Intent intent = new Intent(context, W_Write.class);
        intent.putExtra("wenzi",oWenZi);
        context.startActivity(intent);
        oWenZi.setPic(pic);
    }

    /**
     * When the "login" flag is false, this also opens the Login screen, so callers only need to
     * stop on false.
     */
    private boolean isLogin(){
        if(shareP.getBoolean("login")){
            return true;
        }else {
            context.startActivity(new Intent(context,Login.class));
            return false;
        }
    }


    /**
     * Looks for the picture in three places. First the bitmap already cached on the item, then the
     * "tempimage" file named from the item's uid and wid, and last a Cos download into that same
     * file. A file hit is also cached on the item, so the next bind takes the first branch.
     */
    private void showImage(final OWenZi oWenZi, final ImageView image){
        if(   oWenZi.getPic() instanceof Bitmap){
            image.setImageBitmap(oWenZi.getPic());
        }else {
            if(UtilImage.getBitmap("tempimage",UtilImage.getImageName(oWenZi.getUid(),oWenZi.getWid()))!=null){
                image.setImageBitmap(UtilImage.getBitmap("tempimage",UtilImage.getImageName(oWenZi.getUid(),oWenZi.getWid())));
                oWenZi.setPic(UtilImage.getBitmap("tempimage",UtilImage.getImageName(oWenZi.getUid(),oWenZi.getWid())));
            }else {
                // The no-argument Handler is created in getView on the main thread, so
                // handleMessage runs there and may touch views. Here what 2 means the file is
                // ready; any other value shows a toast.
                UtilImage.cosLoad(cos, new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        if(msg.what==2){
                            Bitmap bitmap=UtilImage.getBitmap(UtilImage.getPath("tempimage"),UtilImage.getImageName(oWenZi.getUid(),oWenZi.getWid()));
                            if(bitmap!=null){
                                // Identity check against the tag set during binding. If the row
                                // has been recycled for another item, the bitmap is only cached on
                                // this item and appears the next time this item is bound.
                                if(image.getTag()==oWenZi) image.setImageBitmap(bitmap);
                                oWenZi.setPic(bitmap);
                            }else {
                               // A file that cannot be read is a failure too.
                               TTT.Toast(context,"something wrong");
                            }
                        }else {
                            TTT.Toast(context,"something wrong");
                        }
                    }
                },UtilImage.getImagePath(oWenZi.getUid(),oWenZi.getWid()),UtilImage.getPath("tempimage"),UtilImage.getImageName(oWenZi.getUid(),oWenZi.getWid()));
            }

        }
    }

    /**
     * Uses the same clear-and-restore pattern as share, but opens W_Show.
     */
    private void show(OWenZi oWenZi){
        Bitmap pic=oWenZi.getPic();
        oWenZi.setPic(null);
        Intent intent = new Intent(context, W_Show.class);
        intent.putExtra("wenzi",oWenZi);
        context.startActivity(intent);
        oWenZi.setPic(pic);
    }

    /**
     * Opens a full-width dialog with save and cancel buttons. It is placed at the y offset stored
     * in ShareP under "height", and tapping outside it closes it.
     */
    private void savePic(final Bitmap bitmap,final String wid){
        View view=LayoutInflater.from(context).inflate(R.layout.savepic,null);
        final Dialog dialog=new Dialog(context,R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window=dialog.getWindow();

        window.setWindowAnimations(R.style.main_menu_animstyle);
        // wl is the window's own attributes object; onWindowAttributesChanged applies the edited
        // position and size.
        WindowManager.LayoutParams wl=window.getAttributes();
        wl.x=0;
        wl.y=shareP.getInt("height");

        wl.width= WindowManager.LayoutParams.MATCH_PARENT;
        wl.height= WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Button save=view.findViewById(R.id.save);
        Button cancel=view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes first. The bitmap is then written as wid + ".jpg" under
                // "forever", followed by a success or failure toast.
                dialog.dismiss();
               if( UtilImage.SaveBitmapAndNoShut(context,bitmap,"forever",wid+".jpg")){
                   TTT.OK(context);
               }else {
                   TTT.No(context);
               }
            }
        });
    }

    /**
     * Shows the heart from the item's isLove flag. A tap first checks login, then sends delLove or
     * Love depending on the current flag.
     */
    private void Love(final ImageView love,final OWenZi oWenZi) {
         love.setImageDrawable(context.getResources().getDrawable(oWenZi.isLove()?R.drawable.love_yes:R.drawable.love_no));
        love.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {

                if(isLogin()){
                    if (oWenZi.isLove()) {
                        // The icon changes before the request completes. The handlers only show the
                        // server's answer as a toast and never touch the icon or the flag.
                        love.setImageDrawable(context.getResources().getDrawable(R.drawable.love_no));
                        // Sends the logged-in user's uid from ShareP, together with the item's
                        // author uid and its wid.
                        Love.delLove(shareP.getString("uid"), oWenZi.getUid(), oWenZi.getWid(), new Handler(){
                            @Override
                            public void handleMessage(Message msg) {
                                // Success means what 1 with obj "yes". Putting the literal first
                                // keeps a null obj from throwing.
                                if(msg.what==1&&"yes".equals(msg.obj)){
                                    TTT.Suc(context);
                                }else {
                                    TTT.Fail(context);
                                }
                            }
                        });
                    }else{
                        love.setImageDrawable(context.getResources().getDrawable(R.drawable.love_yes));
                        Love.Love(shareP.getString("uid"), oWenZi.getUid(), oWenZi.getWid(), new Handler(){
                            @Override
                            public void handleMessage(Message msg) {
                                if(msg.what==1&&"yes".equals(msg.obj)){
                                    TTT.Suc(context);
                                }else {
                                    TTT.Fail(context);
                                }
                            }
                        });
                    }
                     // The flag flips as soon as the request is sent, whatever the outcome. For
                     // example, a loved item that is tapped becomes unloved locally even if
                     // delLove fails, so the next tap sends Love.
                     oWenZi.changeLove();
                }
            }
        });
    }

    /**
     * "left" and "right" map to LEFT and RIGHT. Any other value maps to CENTER for the view's
     * placement and CENTER_HORIZONTAL for its text. loc must be non-null.
     */
    private void setLoc(TextView textView,String loc){
        LinearLayout.LayoutParams rlp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        if(loc.equals("left"))
        {

            rlp.gravity= Gravity.LEFT;
        }
        else
        if(loc.equals("right"))

        {

            rlp.gravity=Gravity.RIGHT;
        }else
        {

            rlp.gravity=Gravity.CENTER;
        }

        // A 9 dp margin on every side, converted to pixels for the current screen. The layout
        // params are built fresh on each call.
        int m= QMUIDisplayHelper.dpToPx(9);
        rlp.setMargins(m,m,m,m);

        textView.setLayoutParams(rlp);
        if(loc.equals("left"))
        {
            textView.setGravity(Gravity.LEFT);
        }
        else
        if(loc.equals("right"))
        {
            textView.setGravity(Gravity.RIGHT);
        }else
        {
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
        }


    }

    /**
     * Holds the row's child views. It is stored as the row's tag, so findViewById runs only when a
     * row is first inflated.
     */
    class ViewHold{
        TextView text1;
        TextView text2;
        TextView text3;
        ImageView image;
        LinearLayout fightingangelahong;
        ImageView love;
        ImageView share;
    }



}
