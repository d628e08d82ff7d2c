/*
 * Shows a cloud of tag labels in the s_show layout and hands a tapped label to the hosting
 * activity's Search method. onCreateView inflates the view, casts the host activity to W_Search
 * and builds the cloud, so this fragment only works inside W_Search. The context field must be set
 * through setContext before the view is created, because the adapter is built from it;
 * W_Search.show does this before committing.
 */
package com.example.anizwel.poeticword.Anizwel.WenZiBo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.anizwel.poeticword.Anizwel.The_F_Adapter;
import com.example.anizwel.poeticword.R;
import com.example.anizwel.poeticword.Anizwel.Tool.CloudLayout;

import java.util.ArrayList;
import java.util.List;

public class S_Show extends Fragment {
    private View view;
    private Context context;
    private The_F_Adapter tagBaseAdapter  ;
    private List<String> tag_list;
    private CloudLayout tags;
    private W_Search w_search;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.s_show,null);
        // The cast throws ClassCastException if the fragment is attached to any activity other
        // than W_Search.
        w_search= (W_Search) getActivity();
        Tags();
        return view;

    }

    /**
     * Behaves as if the user pressed back on the host activity.
     */
    private void dis(){
        getActivity().onBackPressed();
    }

    private void Tags(){
        tags=view.findViewById(R.id.tags);
        String[] cc={"加油","我爱你","我恨你","我想你\uD83D\uDC97","哈哈☺","哦哦Φ","enen☹","hehe","fuck","哼","heng","加油","我爱你","我恨你","我想你","哈哈","哦哦","enen","hehe","fuck♫","哼❀","heng☽","heng♥","加油☀","我爱你♬","我恨你☼","我想你","哈哈","哦哦","enen","hehe","fuck","哼","heng"};
        tag_list= new ArrayList<>();
        // The array is copied into the list in order, so a tap's position indexes the same label
        // the adapter draws; repeated labels give repeated tags that search the same text.
        for(String c:cc){
            tag_list.add(c);
        }
        tagBaseAdapter=new The_F_Adapter(context,tag_list);
        tags.setItemClickListener(new CloudLayout.TagItemClickListener() {
            @Override
            public void itemClick(int position) {
                String lab=tag_list.get(position);

                w_search.Search(lab);
            }
        });
        tags.setAdapter(tagBaseAdapter);
    }

    /**
     * Opens W_Write with the label under the "lab" extra and then backs out of the host activity.
     */
    private void toWrite(String lab){
        Intent intent = new Intent(context,W_Write.class);
        intent.putExtra("lab",lab);
        startActivity(intent);
        dis();
    }

    public void setContext(Context context) {
        this.context = context;
    }


}
