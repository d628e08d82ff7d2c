/*
 * Changes the user's display name. The field starts with the stored name, and Save sends the
 * trimmed text and the stored uid to IUser.ChangeName. Success needs both what 1 and the reply
 * "yes". On success the name is stored locally, returned with RESULT_OK and the page closes. Any
 * other reply shows a failure toast and keeps the page open.
 */
package com.example.anizwel.poeticword.Anizwel.User_Info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.anizwel.poeticword.Anizwel.Internet.IUser;
import com.example.anizwel.poeticword.Anizwel.Tool.TTT;
import com.example.anizwel.poeticword.R;
import com.example.anizwel.poeticword.Tool.ShareP;

/**
 * Edits the user's name. Once the server accepts it, the name is stored in "name" and handed back
 * with RESULT_OK in the "name" extra.
 */
public class ChangeName extends Activity {
    private Context context;
    private ShareP shareP;
    private EditText name;
    private Button save;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_name);
        context = this;
        shareP = new ShareP(context);
        // This must follow the ShareP setup, because it reads the stored name into the field.
        View();
    }

    private void View() {
        name = (EditText) findViewById(R.id.name);
        name.setText(shareP.getString("name"));
        save = (Button) findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captured once, so the handler stores exactly the text that was sent even if the
                // field is edited while waiting.
                final String newName = name.getText().toString().trim();
                IUser.ChangeName(shareP.getString("uid"), newName, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        String r = (String) msg.obj;
                        if (msg.what == 1 && r.equals("yes")) {
                            // The local name is written only after the server agrees, so a failed
                            // request leaves the stored name unchanged.
                            shareP.putString("name", newName);
                            Intent intent = new Intent();
                            intent.putExtra("name", newName);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            TTT.Fail(context);
                        }
                    }
                });
            }
        });
    }
}
