/*
 * Test screen for emoji input. Text typed in an emoji edit field is trimmed, shown in both a plain
 * text view and an emoji text view, and stored under the key "haha" through ShareP. Tapping either
 * view reloads the stored string into it, so the text survives leaving the screen. An icon toggles
 * the emoji keyboard, which is attached to the root view.
 */
package com.example.anizwel.poeticword;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.anizwel.poeticword.Tool.ShareP;
import com.vanniktech.emoji.EmojiEditText;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.EmojiPopup;
import com.vanniktech.emoji.EmojiTextView;
import com.vanniktech.emoji.one.EmojiOneProvider;

public class MyEdit extends Activity {
    private EditText cc;
    private EmojiTextView content;
    private EmojiEditText emojiEditText;
    private TextView content1;
    private RelativeLayout rootview;
    private ImageView show, write;
    private ShareP shareP;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The emoji provider is installed before super.onCreate and before the layout inflates the
        // emoji views, which draw with the installed provider.
        EmojiManager.install(new EmojiOneProvider());
        super.onCreate(savedInstanceState);
        shareP = new ShareP(this);
        setContentView(R.layout.myedit);
        cc = (EditText) findViewById(R.id.cc);
        cc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the plain field re-enables it and makes it focusable again.
                cc.setEnabled(true);
                cc.setFocusable(true);
            }
        });
        // 首先，添加监听触发EmojiPopup的显示和消失
        show = (ImageView) findViewById(R.id.main_activity_emoji);
        write = (ImageView) findViewById(R.id.main_activity_send);
        content = (EmojiTextView) findViewById(R.id.content);
        content1 = (TextView) findViewById(R.id.content1);
        rootview = (RelativeLayout) findViewById(R.id.main_activity_root_view);
        emojiEditText = (EmojiEditText) findViewById(R.id.main_activity_chat_bottom_message_edittext);
        // The popup is anchored to the root view and types into emojiEditText. It is final so the
        // click listener below can toggle it.
        final EmojiPopup emojiPopup = EmojiPopup.Builder.fromRootView(rootview).build(emojiEditText);

        write.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same trimmed text goes to both views and to storage, so the stored value
                // always matches what was shown on send.
                content1.setText(emojiEditText.getText().toString().trim());
                content.setText(emojiEditText.getText().toString().trim());
                shareP.putString("haha",emojiEditText.getText().toString().trim());
            }
        });

        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads back the last text stored under "haha".
                content.setText(shareP.getString("haha"));
            }
        });
        content1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                content1.setText(shareP.getString("haha"));
            }
        });

        show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emojiPopup.toggle();
            }
        });
    }
}
