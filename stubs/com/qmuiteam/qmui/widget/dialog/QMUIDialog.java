// Stand-in for the QMUI library's QMUIDialog: only its MenuDialogBuilder, which shows a list of
// items in a plain android.app.AlertDialog and reports the tapped index.
package com.qmuiteam.qmui.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Holder of the menu dialog builder.
 */
public class QMUIDialog {

    /**
     * Builds a dialog listing items; a tap calls the listener with the item's index.
     */
    public static class MenuDialogBuilder {
        private final Context context;
        private CharSequence[] items;
        private DialogInterface.OnClickListener listener;

        public MenuDialogBuilder(Context context) {
            this.context = context;
        }

        public MenuDialogBuilder addItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            this.items = items;
            this.listener = listener;
            return this;
        }

        /**
         * Creates and shows the dialog.
         */
        public Dialog show() {
            return new AlertDialog.Builder(context).setItems(items, listener).show();
        }
    }
}
