package com.example.anizwel.poeticword.Anizwel.Internet;

import android.os.Handler;

import com.example.anizwel.poeticword.Anizwel.Object.OWenZi;

/**
 * Post requests to the app server. Lists come back as a JSON array of
 * {"uid","wid","text1","text2","text3","image","label","ocolor"}, or "no" when empty.
 */
public class IWenZi {

    /**
     * "fight" lists all posts, any other value that uid's posts.
     */
    public static void Get(String uid, Handler handler) {
        Http.post("IWenZi/Get", handler, "uid", uid);
    }

    /**
     * Posts whose texts or labels hold the word.
     */
    public static void Search(String word, Handler handler) {
        Http.post("IWenZi/Search", handler, "word", word);
    }

    /**
     * Posts the uid loves.
     */
    public static void GetLove(String uid, Handler handler) {
        Http.post("IWenZi/GetLove", handler, "uid", uid);
    }

    /**
     * Publishes the post; "yes".
     */
    public static void Post(OWenZi oWenZi, Handler handler) {
        Http.post("IWenZi/Post", handler, "uid", oWenZi.getUid(), "wid", oWenZi.getWid(),
                "text1", oWenZi.getText1(), "text2", oWenZi.getText2(), "text3", oWenZi.getText3(),
                "image", oWenZi.getImage(), "label", oWenZi.getLabel(), "ocolor", oWenZi.getOcolor());
    }
}
