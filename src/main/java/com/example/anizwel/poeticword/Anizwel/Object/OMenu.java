package com.example.anizwel.poeticword.Anizwel.Object;

/**
 * A row of the drawer menu: its text and its icon's drawable id.
 */
public class OMenu {
    private String text;
    private int image;

    public OMenu(String text, int image) {
        this.text = text;
        this.image = image;
    }

    public String getText() {
        return text;
    }

    public int getImage() {
        return image;
    }
}
