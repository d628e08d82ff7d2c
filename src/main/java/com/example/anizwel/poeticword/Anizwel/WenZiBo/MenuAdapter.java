/*
 * Turns a list of OMenu entries into drawer rows. Each row inflates item_menu only when no
 * recycled view is given, then shows the entry's icon resource and text.
 */
package com.example.anizwel.poeticword.Anizwel.WenZiBo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.anizwel.poeticword.Anizwel.Object.OMenu;
import com.example.anizwel.poeticword.R;

import java.util.List;

/**
 * The drawer's menu rows: an icon and a text per OMenu.
 */
public class MenuAdapter extends BaseAdapter {
    private Context context;
    private List<OMenu> oMenus;

    public MenuAdapter(Context context, List<OMenu> oMenus) {
        this.context = context;
        // The caller's list is kept as is, not copied, so edits to it appear after
        // notifyDataSetChanged.
        this.oMenus = oMenus;
    }

    @Override
    public int getCount() {
        return oMenus.size();
    }

    @Override
    public OMenu getItem(int position) {
        return oMenus.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and shift if entries are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Recycled rows skip inflating. Icon and text are set every time, so a reused row never
        // shows an old entry.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_menu, parent, false);
        }
        OMenu oMenu = oMenus.get(position);
        ImageView icon = (ImageView) view.findViewById(R.id.menu_icon);
        TextView text = (TextView) view.findViewById(R.id.menu_text);
        icon.setImageResource(oMenu.getImage());
        text.setText(oMenu.getText());
        return view;
    }
}
