package com.example.anizwel.poeticword.Anizwel.Object;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * One post: its author uid, its id wid, three text lines ("text1".."text3" mark an empty line),
 * its image flag ("cos" when a picture is in storage), its labels (OLab's stored form) and its
 * colours and alignments (OColor's stored form). The loaded picture and the love state travel
 * with it in the app; the picture is never serialized.
 */
public class OWenZi implements Serializable {
    private String uid;
    private String wid;
    private String text1;
    private String text2;
    private String text3;
    private String image;
    private String label;
    private String ocolor;
    private transient Bitmap pic;
    private boolean love;

    public OWenZi(String uid, String wid, String text1, String text2, String text3,
                  String image, String label, String ocolor) {
        this.uid = uid;
        this.wid = wid;
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
        this.image = image;
        this.label = label;
        this.ocolor = ocolor;
    }

    public String getUid() {
        return uid;
    }

    public String getWid() {
        return wid;
    }

    public String getText1() {
        return text1;
    }

    public String getText2() {
        return text2;
    }

    public String getText3() {
        return text3;
    }

    public String getImage() {
        return image;
    }

    public String getLabel() {
        return label;
    }

    public String getOcolor() {
        return ocolor;
    }

    public Bitmap getPic() {
        return pic;
    }

    public void setPic(Bitmap pic) {
        this.pic = pic;
    }

    public boolean isLove() {
        return love;
    }

    public void isLove(boolean love) {
        this.love = love;
    }

    public void changeLove() {
        love = !love;
    }
}
