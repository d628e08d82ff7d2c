package com.example.anizwel.poeticword.Anizwel.WenZiBo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.anizwel.poeticword.R;

/**
 * Full-screen editor for one line of a post: opens with the "content" extra and hands the trimmed
 * text back in "content" with RESULT_OK. Leaving with Back returns no data, so the line stays.
 */
public class W_Write_Content extends Activity {
    private EditText content;
    private Button done;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w_write_content);
        View();
    }

    private void View() {
        content = (EditText) findViewById(R.id.content);
        content.setText(getIntent().getStringExtra("content"));
        content.setSelection(content.getText().length());
        done = (Button) findViewById(R.id.done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty text tells W_Write to remove the line.
                Intent intent = new Intent();
                intent.putExtra("content", content.getText().toString().trim());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
