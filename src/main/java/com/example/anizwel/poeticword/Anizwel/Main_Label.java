/*
 * Screen for editing a set of one to six labels, passed in as a string under the "labs" extra and
 * parsed by OLab. The labels live in a map keyed by their own text and are mirrored into six fixed
 * TextViews; the float layout shows only as many of these as the map holds. New labels come from
 * the text field, through the add button or the keyboard action, or from a cloud of suggested
 * tags. Tapping a shown label removes it. Leaving returns result code 3 with a "labs" string: the
 * untouched input on back, or the map rebuilt through OLab on done.
 */
package com.example.anizwel.poeticword.Anizwel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.anizwel.poeticword.Anizwel.Object.OLab;
import com.example.anizwel.poeticword.Anizwel.Object.OTag;
import com.example.anizwel.poeticword.Anizwel.Tool.Bar;
import com.example.anizwel.poeticword.Anizwel.Tool.CloudLayout;
import com.example.anizwel.poeticword.Anizwel.Tool.TTT;
import com.example.anizwel.poeticword.Anizwel.Tool.Typefaces;
import com.example.anizwel.poeticword.Anizwel.Tool.UtilText;
import com.example.anizwel.poeticword.R;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Main_Label extends Activity implements TextView.OnEditorActionListener {

    private LinearLayout back;
    private EditText lab;
    private TextView[] tabs;
    private Context context;
    private QMUIFloatLayout floatLayout;
    private RelativeLayout top,  edit;
    private TextView done, add,nn;
    private LinearLayout donedone,  addadd;

    /**
     * Key and value are both the label text, so containsKey detects duplicates. It is filled from
     * oLab at the end of View, before any listener can fire.
     */
    private Map<String, String> labs; //标签

    private CloudLayout seeu_lab;
    /**
     * Suggested tag texts shown in the cloud at the bottom of the screen.
     */
    private String[] ss = UtilText.labs();
    private TagAdapter seeu_adapter;
    private List<OTag> seeu_labs;
    private OTag oTag;

    private Activity activity;
    private OLab oLab;
    private String intentss;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.main_label);
        Bar.setImmersiveStatusBar(this, true);

        Intent intent = getIntent();
        activity = this;
        intentss = intent.getStringExtra("labs");
        oLab = new OLab(intentss);

        // View must run first, because it fills labs, which the suggestion click listener reads.
        View();

        SeeU_Lab();

    }

    //标签已经存在的标记
    private void changeOTag() {
        // Rebuilds the suggestion list from ss on every call and marks each entry whose text
        // equals one of oLab's labels, then refreshes the cloud. Because the list is cleared and
        // refilled with new OTag objects, clicked flags from earlier calls never carry over.
        seeu_lab = (CloudLayout) findViewById(R.id.seeu_lab);
        String[] cs = oLab.getLabs();
        //把之前的数据清空掉
        seeu_labs.clear();
        for (int i = 0; i < ss.length; i++) {
            seeu_labs.add(new OTag(ss[i]));
        }
        for (int i = 0; i < cs.length; i++) {
            for (int j = 0; j < seeu_labs.size(); j++) {
                if (cs[i].equals(seeu_labs.get(j).getContent())) {
                    seeu_labs.get(j).setClicked(true);
                }
            }
        }
        seeu_adapter.notifyDataSetChanged();
    }

    private void SeeU_Lab() {
        // The adapter is bound to this list once; changeOTag later clears and refills the same
        // list, so the adapter sees the new entries.
        seeu_lab = (CloudLayout) findViewById(R.id.seeu_lab);
        seeu_labs = new ArrayList<>();
        seeu_adapter = new TagAdapter(context, seeu_labs);
        seeu_lab.setAdapter(seeu_adapter);
//      底部标签
        changeOTag();
        seeu_lab.setItemClickListener(new CloudLayout.TagItemClickListener() {
            @Override
            public void itemClick(int position) {
                oTag = seeu_labs.get(position);
                String lss = oTag.getContent();
                // Choosing a suggestion that is already a label only shows a toast.
                if (labs.containsKey(lss)) {
                    TTT.Toast(context, "标签以存在哦");
                } else {
                    addLab(lss);
                }
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Refreshes the suggestion marks each time the window gains or loses focus, for example on
        // return from another screen.
        changeOTag();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the listed IME actions are reported as handled, but the label is read from the
        // field for every action.
        boolean handled = false;
        switch (actionId) {
            case EditorInfo.IME_ACTION_NONE:
            case EditorInfo.IME_ACTION_GO:
            case EditorInfo.IME_ACTION_SEARCH:
            case EditorInfo.IME_ACTION_SEND:
            case EditorInfo.IME_ACTION_NEXT:
                handled = true;
                break;
            default:
                break;
        }
        // Uses the same checks as the add button, in the same order: an existing label is refused
        // first, then blank input.
        String l = lab.getText().toString().trim();
        if (labs.containsKey(l)) {
            TTT.Toast(context, "标签以存在哦");
        } else if (l.length() == 0) {
            TTT.Toast(context, "先输入标签好嘛");
        } else {
            addLab(l);
            nn.setText(String.valueOf(10));
            lab.setText("");
        }
        return handled;
    }

    private void View() {
        // Six slots match the six-label cap that addLab enforces.
        tabs = new TextView[6];

        back = (LinearLayout) findViewById(R.id.back);
        top = (RelativeLayout) findViewById(R.id.top);
        set(top);
        done = (TextView) findViewById(R.id.done);
        done.setTypeface(Typefaces.get(this, "love.ttf"));
        donedone = (LinearLayout) findViewById(R.id.donedone);
        addadd = (LinearLayout) findViewById(R.id.addadd);
        floatLayout = (QMUIFloatLayout) findViewById(R.id.labs);
        tabs[0] = (TextView) findViewById(R.id.lab1);
        tabs[1] = (TextView) findViewById(R.id.lab2);
        tabs[2] = (TextView) findViewById(R.id.lab3);
        tabs[3] = (TextView) findViewById(R.id.lab4);
        tabs[4] = (TextView) findViewById(R.id.lab5);
        tabs[5] = (TextView) findViewById(R.id.lab6);
        lab = (EditText) findViewById(R.id.lab);
        lab.setOnEditorActionListener(this);
        nn = (TextView) findViewById(R.id.nn);
        nn.setTypeface(Typefaces.get(this, "love.ttf"));
        add = (TextView) findViewById(R.id.add);
        add.setTypeface(Typefaces.get(this, "love.ttf"));

        edit = (RelativeLayout) findViewById(R.id.edit);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back returns the string exactly as received, dropping any edits.
                ByeBye(intentss);
            }
        });

        donedone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns the current map back into a string through OLab before returning it.
                oLab = new OLab(labs);
                ByeBye(oLab.toString());
            }
        });

        lab.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Characters left out of ten, counted on the trimmed text. For example, "春风" gives
                // 8, and input made only of spaces gives 10.
                int n = 10 - lab.getText().toString().trim().length();
                nn.setText(String.valueOf(n));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        addadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String l = lab.getText().toString().trim();
                if (labs.containsKey(l)) {
                    TTT.Toast(context, "标签以存在哦");
                } else if (l.length() == 0) {
                    TTT.Toast(context, "先输入标签好嘛");
                } else {
                    addLab(l);
                    nn.setText(String.valueOf(0));
                    lab.setText("");
                }
            }
        });

        labs = oLab.getMaps();
        // The float layout shows only the first n label views, and the loop fills those same n
        // from OLab's array. tabs has six slots, so this covers up to six labels.
        int n = labs.size();
        floatLayout.setMaxNumber(n);
        for (int j = 0; j < n; j++) {
            tabs[j].setText(oLab.getLabs()[j]);
        }
        for (int i = 0; i < tabs.length; i++) {
            // All six views get a listener, including the ones currently hidden.
            tabs[i].setOnClickListener(new LabClick());
        }

    }

    class LabClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.lab1:
                    // delLab takes a 1-based slot number, so lab1 maps to tabs[0].
                    delLab(1);
                    break;
                case R.id.lab2:
                    delLab(2);
                    break;
                case R.id.lab3:
                    delLab(3);
                    break;
                case R.id.lab4:
                    delLab(4);
                    break;
                case R.id.lab5:
                    delLab(5);
                    break;
                case R.id.lab6:
                    delLab(6);
                    break;
                default:
                    break;
            }
        }
    }

    private void ByeBye(String labs) {
        Intent i = new Intent();
        i.putExtra("labs", labs);
        // The calling screen receives result code 3 with the "labs" extra; finishing here ends the
        // editor.
        activity.setResult(3, i);
        activity.finish();
    }


    private void set(View v) {
        int result = 0;
        // Looks up the system dimension "status_bar_height". If it is not found, the id is 0 and
        // the margin stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        // The copied params become LinearLayout params that carry only the new top margin.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(v.getLayoutParams());
        linearParams.setMargins(0, result, 0, 0);
        v.setLayoutParams(linearParams);
    }

    /**
     * Adds l unless six labels already exist, then rewrites the slots from the map's values in
     * iteration order and widens the float layout by one. For example, with three labels, adding a
     * fourth sets the max to 4 and fills tabs[0] to tabs[3]. Reaching six hides the input row.
     */
    private void addLab(String l) {
        int n = labs.size();
        if (n == 6) {
            TTT.Toast(context, "最多六个标签哦");
        } else {
            labs.put(l, l);
            floatLayout.setMaxNumber(n + 1);

            int j = 0;
            Iterator<String> iter = labs.values().iterator();
            String v;
            while (iter.hasNext()) {
                v = iter.next();
                tabs[j++].setText(v);
            }
            if (labs.size() == 6) {
                edit.setVisibility(View.GONE);
            }
            changeOTag();
        }
    }

    /**
     * Removes the label shown in slot i, but refuses when it is the last one; dropping below six
     * re-shows the input row. For example, with three labels, tapping lab2 removes the text of
     * tabs[1] and writes the two remaining labels into tabs[0] and tabs[1]. The max becomes 2, so
     * tabs[2] is hidden with its old text.
     */
    private void delLab(int i) {
        int n = labs.size();
        if (n == 1) {
            TTT.Toast(context, "最少一个标签哦");
        } else {
            if (n == 6) {
                edit.setVisibility(View.VISIBLE);
            }
            // Removal works by the slot's text, because the map's keys equal the displayed values.
            labs.remove(tabs[i - 1].getText().toString().trim());
            floatLayout.setMaxNumber(n - 1);

            int j = 0;
            Iterator<String> iter = labs.values().iterator();
            String v;
            while (iter.hasNext()) {
                v = iter.next();
                tabs[j++].setText(v);
            }
            changeOTag();
        }
    }

}
