package com.example.anizwel.poeticword.Anizwel.Object;

import com.example.anizwel.poeticword.R;

/**
 * Colour and alignment of a post's three lines. A colour is a swatch index 1 to 5 (R.color.color1
 * to color5); an alignment is "left", "center" or "right". The stored form lists the three
 * indexes, then the three alignments, joined by ",", e.g. "2,4,5,center,center,left".
 * A new OColor has colour 1 and "center" on every line.
 */
public class OColor {
    private static final int[] COLORS = new int[]{
            R.color.color1, R.color.color2, R.color.color3, R.color.color4, R.color.color5};

    private int color1 = 1, color2 = 1, color3 = 1;
    private String align1 = "center", align2 = "center", align3 = "center";

    public OColor() {
    }

    public OColor(String stored) {
        String[] s = stored.split(",");
        color1 = Integer.parseInt(s[0]);
        color2 = Integer.parseInt(s[1]);
        color3 = Integer.parseInt(s[2]);
        align1 = s[3];
        align2 = s[4];
        align3 = s[5];
    }

    /**
     * The colour resource id of swatch index 1 to 5.
     */
    public int getColor(int index) {
        return COLORS[index - 1];
    }

    public int getColor1() {
        return getColor(color1);
    }

    public int getColor2() {
        return getColor(color2);
    }

    public int getColor3() {
        return getColor(color3);
    }

    public void setColor1(int color1) {
        this.color1 = color1;
    }

    public void setColor2(int color2) {
        this.color2 = color2;
    }

    public void setColor3(int color3) {
        this.color3 = color3;
    }

    public String getAlign1() {
        return align1;
    }

    public String getAlign2() {
        return align2;
    }

    public String getAlign3() {
        return align3;
    }

    public void setAlign1(String align1) {
        this.align1 = align1;
    }

    public void setAlign2(String align2) {
        this.align2 = align2;
    }

    public void setAlign3(String align3) {
        this.align3 = align3;
    }

    @Override
    public String toString() {
        return color1 + "," + color2 + "," + color3 + "," + align1 + "," + align2 + "," + align3;
    }
}
