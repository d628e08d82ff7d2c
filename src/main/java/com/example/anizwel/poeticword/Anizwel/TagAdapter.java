/*
 * Turns each OTag in the caller's list into an item_tag view, reusing a recycled view when one is
 * passed, and restyles it from the tag's clicked flag on every call. The list is stored, not
 * copied, so edits to it show once the adapter is notified.
 */
package com.example.anizwel.poeticword.Anizwel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.anizwel.poeticword.Anizwel.Object.OTag;
import com.example.anizwel.poeticword.R;

import java.util.List;

/**
 * Tag views for Main_Label's suggestions. A clicked tag (one the post already has) shows white
 * on the marked colour, the others black on the plain one.
 */
public class TagAdapter extends BaseAdapter {
    private Context context;
    private List<OTag> tags;

    public TagAdapter(Context context, List<OTag> tags) {
        this.context = context;
        this.tags = tags;
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public OTag getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_tag, parent, false);
        }
        OTag tag = tags.get(position);
        TextView text = (TextView) view.findViewById(R.id.tag_text);
        text.setText(tag.getContent());
        // Both branches set the background and the text colour, because a reused view may still
        // carry the other state.
        if (tag.isClicked()) {
            text.setBackgroundResource(R.color.tag_clicked);
            text.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            text.setBackgroundResource(R.color.tag_normal);
            text.setTextColor(context.getResources().getColor(R.color.black));
        }
        return view;
    }
}
