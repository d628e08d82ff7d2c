/*
 * Inflates the dialog_search layout and wires its search_go button to pass the current text of
 * search_edit to the stored listener, then close the dialog. The caller creates the dialog with
 * newInstance and must set the listener before the button can be pressed.
 */
package com.example.anizwel.poeticword.Search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.example.anizwel.poeticword.R;
import com.example.anizwel.poeticword.Search.custom.IOnSearchClickListener;

/**
 * Search dialog: an input and a search button. The button hands the typed word to the listener
 * and closes the dialog.
 */
public class SearchFragment extends DialogFragment {
    /**
     * Null until setOnSearchClickListener is called; the click handler reads it only when the
     * button is pressed, so it must be set by then.
     */
    private IOnSearchClickListener onSearchClickListener;

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    public void setOnSearchClickListener(IOnSearchClickListener onSearchClickListener) {
        this.onSearchClickListener = onSearchClickListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_search, container, false);
        // Declared final so the anonymous click listener below can capture it and read the text at
        // click time.
        final EditText edit = (EditText) view.findViewById(R.id.search_edit);
        view.findViewById(R.id.search_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the raw text, possibly empty and untrimmed; the listener runs before
                // dismiss(), while the dialog is still showing.
                onSearchClickListener.OnSearchClick(edit.getText().toString());
                dismiss();
            }
        });
        return view;
    }
}
