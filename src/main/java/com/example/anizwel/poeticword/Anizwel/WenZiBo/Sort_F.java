/*
 * Dialog version of the tag cloud: it fills a CloudLayout from a fixed array of labels through
 * The_F_Adapter and, on a tap, opens W_Search with the label in the "ss" extra. W_Search reads
 * that extra on create, runs the search at once and lets back close it straight away. setContext
 * must be called before the dialog's view is created, because both the adapter and the activity
 * start use that context.
 */
package com.example.anizwel.poeticword.Anizwel.WenZiBo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.anizwel.poeticword.Anizwel.The_F_Adapter;
import com.example.anizwel.poeticword.R;
import com.example.anizwel.poeticword.Anizwel.Tool.CloudLayout;

import java.util.ArrayList;
import java.util.List;

public class Sort_F extends DialogFragment {
    private View view;
    private Context context;
    private The_F_Adapter tagBaseAdapter  ;
    private List<String> tag_list;
    private CloudLayout tags;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.sort_f,null);
        Tags();
        return view;
    }
    private void Tags(){
        tags=view.findViewById(R.id.tags);
        String[] cc={"加油","我爱你","我恨你","我想你\uD83D\uDC97","哈哈☺","哦哦Φ","enen☹","hehe","fuck","哼","heng","加油","我爱你","我恨你","我想你","哈哈","哦哦","enen","hehe","fuck♫","哼❀","heng☽","heng♥","加油☀","我爱你♬","我恨你☼","我想你","哈哈","哦哦","enen","hehe","fuck","哼","heng","加油","我爱你","我恨你","我想你\uD83D\uDC97","哈哈☺","哦哦Φ","enen☹","hehe","fuck","哼","heng","加油","我爱你","我恨你","我想你","哈哈","哦哦","enen","hehe","fuck♫","哼❀","heng☽","heng♥","加油☀","我爱你♬","我恨你☼","我想你","哈哈","哦哦","enen","hehe","fuck","哼","heng"};
        tag_list= new ArrayList<>();
        // Labels go in array order, so position i in the click callback matches cc[i], duplicates
        // included.
        for (int i = 0; i < cc.length; i++) {
            tag_list.add(cc[i]);
        }
        tagBaseAdapter=new The_F_Adapter(context,tag_list);
        tags.setItemClickListener(new CloudLayout.TagItemClickListener() {
            @Override
            public void itemClick(int position) {
                // The label at the tapped position is the query passed to W_Search.
                String lab=tag_list.get(position);
                toS(lab);
            }
        });
        tags.setAdapter(tagBaseAdapter);
        tagBaseAdapter.notifyDataSetChanged();
    }

    /**
     * The intent is started through the stored context, not through the fragment, so the context
     * field must be non-null when a tag is tapped.
     */
    private void toS(String ss){
        Intent intent = new Intent(context,W_Search.class);
        intent.putExtra("ss",ss);
        context.startActivity(intent);
    }

    /**
     * Starts W_Write through the fragment itself with the label in the "lab" extra; the dialog is
     * left open.
     */
    private void toWrite(String lab){
        Intent intent = new Intent(context,W_Write.class);
        intent.putExtra("lab",lab);
        startActivity(intent);
    }

    public void setContext(Context context) {
        this.context = context;
    }

}
