/*
 * Shows a swipe-away dialog with the tags from UtilText.labs() laid out in a CloudLayout. When
 * isWrite is true, tapping a tag opens W_Write with that tag as the "lab" extra. Otherwise the tag
 * is passed to the host activity's Search, and the host must be a WMain. Either way the dialog
 * then closes. setContext must be called before showing, because the adapter and the Intent use
 * that context.
 */
package com.example.anizwel.poeticword.Anizwel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.example.anizwel.poeticword.Anizwel.Tool.CloudLayout;
import com.example.anizwel.poeticword.Anizwel.Tool.UtilText;
import com.example.anizwel.poeticword.Anizwel.WenZiBo.W_Write;
import com.example.anizwel.poeticword.R;
import com.labo.kaji.swipeawaydialog.SwipeAwayDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class The_F extends SwipeAwayDialogFragment {

    private Context context;

    private LinearLayout back;

    private View view;

    private CloudLayout tags;

    private List<String> tag_list;

    private The_F_Adapter tagBaseAdapter;

    private boolean isWrite=false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so its root layout parameters from XML are not
        // applied.
        view = inflater.inflate(R.layout.the_f, null);

        View();
        Tags();
        return view;
    }

    private void dis(){
        getDialog().dismiss();
    }

    private void Tags(){
        tags=(CloudLayout)view.findViewById(R.id.tags);
        // The tags are copied in order, so a click position maps to the same index in tag_list.
        String[] cc=UtilText.labs();
        tag_list=new ArrayList<>();
        for (String c:cc){
            tag_list.add(c);
        }
        tagBaseAdapter=new The_F_Adapter(context,tag_list);
        tags.setItemClickListener(new CloudLayout.TagItemClickListener() {
            @Override
            public void itemClick(int position) {
                String lab=tag_list.get(position);
                // isWrite defaults to false, so without setWrite(true) a tap searches instead of
                // opening the editor.
                if (isWrite){
                    toWrite(lab);
                }else {
                    // A host that is not a WMain makes this cast throw ClassCastException.
                    WMain wMain=(WMain)getActivity();
                    wMain.Search(lab);
                    dis();
                }
            }
        });
        tags.setAdapter(tagBaseAdapter);
    }

    private void toWrite(String lab){
        Intent intent=new Intent(context,W_Write.class);
        intent.putExtra("lab",lab);
        startActivity(intent);
        // Runs after startActivity, so the dialog closes while the editor opens.
        dis();
    }

    private void View() {
        back = (LinearLayout) view.findViewById(R.id.back);
        // The back row takes focus when the dialog's views are first set up.
        back.requestFocus();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dis();
            }
        });
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setWrite(boolean write) {
        isWrite = write;
    }
}
