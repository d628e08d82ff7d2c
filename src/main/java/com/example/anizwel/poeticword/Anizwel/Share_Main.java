/*
 * Shows one saved text card full screen under a transparent status bar. The card data is an OWenZi
 * read from the "wenzi" intent extra. Up to three text views take their text, alignment and color
 * from an OColor built from that card, and when the card's image field is "cos" the image is taken
 * from a local temp file or downloaded first through Cos. Tapping done turns the ScrollView into a
 * bitmap and shows it in a LargeImageView in its place, and back closes the screen. onCreate must
 * bind the views in View before Data fills them.
 */
package com.example.anizwel.poeticword.Anizwel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.anizwel.poeticword.Anizwel.Object.OColor;
import com.example.anizwel.poeticword.Anizwel.Object.OLab;
import com.example.anizwel.poeticword.Anizwel.Object.OWenZi;
import com.example.anizwel.poeticword.Anizwel.Tool.Cos;
import com.example.anizwel.poeticword.Anizwel.Tool.TTT;
import com.example.anizwel.poeticword.Anizwel.Tool.UtilImage;
import com.example.anizwel.poeticword.R;
import com.shizhefei.view.largeimage.LargeImageView;

public class Share_Main extends Activity implements View.OnClickListener {
    private Context context;

    private ScrollView view;

    private OWenZi oWenZi;
    private OLab oLab;
    private OColor oColor;

    private ImageView image,back;

    private TextView text1, text2, text3, done;

    private UtilImage utilImage;

    private LargeImageView largeImageView;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_main);

        // Data reads this object with no null check, so the activity must be started with the
        // "wenzi" extra set.
        oWenZi = (OWenZi) getIntent().getSerializableExtra("wenzi");

        context = this;

        // chen only changes window flags, so it can run before any view field is bound.
        chen();

        View();

        // Data must come after View because it writes into text1 to text3 and image, which stay
        // null until View binds them.
        Data();
    }

    private void View() {
        utilImage = new UtilImage();
        view = (ScrollView) findViewById(R.id.view);

        image = (ImageView) findViewById(R.id.image);
        image.setOnClickListener(this);

        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);


        text1 = (TextView) findViewById(R.id.text1);
        text1.setOnClickListener(this);

        text2 = (TextView) findViewById(R.id.text2);
        text2.setOnClickListener(this);

        text3 = (TextView) findViewById(R.id.text3);
        text3.setOnClickListener(this);

        done = (TextView) findViewById(R.id.done);
        done.setOnClickListener(this);

        // Stays as laid out until done is tapped; it then receives the rendered snapshot of the
        // ScrollView.
        largeImageView = (LargeImageView) findViewById(R.id.imageview);

    }

    private void set(View top) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(top.getLayoutParams());
        rlp.setMargins(0, statusBarHeight, 0, 0);
        top.setLayoutParams(rlp);
    }

    private void chen() {
        // setStatusBarColor exists only from API 21, so older devices keep their default status
        // bar and layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            // LAYOUT_FULLSCREEN lets content draw under the status bar, and LAYOUT_STABLE keeps
            // the insets fixed when the bars change.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private void Data() {
        oColor = new OColor(oWenZi.getOcolor());
        oLab = new OLab(oWenZi.getLabel());

        // An unused line holds its own placeholder ("text1", "text2", "text3"). Only a different
        // value makes the view visible, so a placeholder leaves the view as the layout declares
        // it.
        if (!oWenZi.getText1().equals("text1")) {
            text1.setVisibility(View.VISIBLE);
            text1.setText(oWenZi.getText1());
            // The value from OColor is passed to getColor as a color resource id, not as a color
            // value.
            setLoc(text1, oColor.getAlign1());
            text1.setTextColor(context.getResources().getColor(oColor.getColor1()));
        }
        if (!oWenZi.getText2().equals("text2")) {
            text2.setVisibility(View.VISIBLE);
            text2.setText(oWenZi.getText2());
            setLoc(text2, oColor.getAlign2());
            text2.setTextColor(context.getResources().getColor(oColor.getColor2()));
        }
        if (!oWenZi.getText3().equals("text3")) {
            text3.setVisibility(View.VISIBLE);
            text3.setText(oWenZi.getText3());
            setLoc(text3, oColor.getAlign3());
            text3.setTextColor(context.getResources().getColor(oColor.getColor3()));
        }
        Image();
    }

    private void Image() {
        // Only an image field equal to "cos" shows the image view; any other value leaves it as
        // laid out.
        if (oWenZi.getImage().equals("cos")) {
            image.setVisibility(View.VISIBLE);
            if (UtilImage.getBitmap("tempimage", UtilImage.getImageName(oWenZi.getUid(), oWenZi.getWid())) != null) {
                image.setImageBitmap(UtilImage.getBitmap("tempimage", UtilImage.getImageName(oWenZi.getUid(), oWenZi.getWid())));
            } else {
                // On a cache miss, the Cos client downloads the remote path from getImagePath(uid,
                // wid) into folder getPath("tempimage") under getImageName(uid, wid), the same
                // place the handler reads from. The no-argument Handler binds to the looper of the
                // thread running onCreate, the main thread, so the handler may touch image
                // directly.
                UtilImage.cosLoad(new Cos(context), new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                // Only what == 2 is treated as a finished download. A file that
                                // still can't be read is a failure too; another download would
                                // fetch the same.
                                if (msg.what == 2) {
                                    Bitmap bitmap = UtilImage.getBitmap(UtilImage.getPath("tempimage"), UtilImage.getImageName(oWenZi.getUid(), oWenZi.getWid()));
                                    if (bitmap != null) {
                                        image.setImageBitmap(bitmap);
                                    } else {
                                        TTT.Toast(context, "something wrong");
                                    }
                                } else {
                                    TTT.Toast(context, "something wrong");
                                }
                            }
                        }, UtilImage.getImagePath(oWenZi.getUid(), oWenZi.getWid()),
                        UtilImage.getPath("tempimage"), UtilImage.getImageName(oWenZi.getUid(), oWenZi.getWid()));

            }
        }
    }

    /**
     * Sets both the layout gravity, which is where the wrap-content view sits in its LinearLayout,
     * and the text gravity, which is how lines align inside it. For example "right" gives RIGHT
     * for both. Any value other than "left" or "right" centers the view.
     */
    private void setLoc(TextView t, String go) {
        LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        if (go.equals("left")) {
            rlp.gravity = Gravity.LEFT;
        } else if (go.equals("right")) {
            rlp.gravity = Gravity.RIGHT;
        } else {
            rlp.gravity = Gravity.CENTER;
        }
        // These margins are raw pixels, 30 at the sides and 66 above and below, so the spacing
        // changes with screen density.
        rlp.setMargins(30, 66, 30, 66);
        t.setLayoutParams(rlp);


        if (go.equals("left")) {
            t.setGravity(Gravity.LEFT);
        } else if (go.equals("right")) {
            t.setGravity(Gravity.RIGHT);
        } else {
            t.setGravity(Gravity.CENTER_HORIZONTAL);
        }
    }

    /**
     * The text and image views also send clicks here but have no case, so tapping them does
     * nothing.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.done:
                // this.view is the ScrollView, not the clicked view passed in.
                Bitmap bitmap = utilImage.createBitmap(this.view);
                largeImageView.setImage(bitmap);
                this.view.setVisibility(View.GONE);
                largeImageView.setVisibility(View.VISIBLE);
                break;
            case R.id.back:
                // back just finishes the activity, returning to whatever started it.
                finish();
                break;
        }
    }
}
