package com.example.anizwel.poeticword.Anizwel.Object;

/**
 * A suggested label in Main_Label's tag cloud; clicked marks one the post already has.
 */
public class OTag {
    private String content;
    private boolean clicked;

    public OTag(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public boolean isClicked() {
        return clicked;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }
}
