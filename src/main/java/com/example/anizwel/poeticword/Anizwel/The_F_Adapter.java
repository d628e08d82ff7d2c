/*
 * Inflates item_tag for each string in the caller's list and writes the string into tag_text.
 * Unlike TagAdapter it sets no colours, so the layout's own styling shows.
 */
package com.example.anizwel.poeticword.Anizwel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.anizwel.poeticword.R;

import java.util.List;

/**
 * One tag view per word, for a CloudLayout.
 */
public class The_F_Adapter extends BaseAdapter {
    private Context context;
    private List<String> tags;

    public The_F_Adapter(Context context, List<String> tags) {
        this.context = context;
        this.tags = tags;
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public String getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled view is reused as it is, with only its text replaced; CloudLayout passes
        // null, so there each call inflates a fresh view.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_tag, parent, false);
        }
        TextView text = (TextView) view.findViewById(R.id.tag_text);
        text.setText(tags.get(position));
        return view;
    }
}
