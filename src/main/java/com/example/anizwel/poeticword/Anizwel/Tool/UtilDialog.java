package com.example.anizwel.poeticword.Anizwel.Tool;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.example.anizwel.poeticword.Anizwel.WenZiBo.W_Write;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

/**
 * Dialogs shared by several pages.
 */
public class UtilDialog {

    /**
     * Shown when nothing was found for word: invites the user to write the first post about it.
     * "去写" opens W_Write with word as its label; the dialog is returned unshown.
     */
    public static AlertDialog zero(final Context context, final String word) {
        return new AlertDialog.Builder(context)
                .setTitle("这里还是空的")
                .setMessage("还没有关于「" + word + "」的文字，来写第一篇吧")
                .setPositiveButton("去写", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(context, W_Write.class);
                        intent.putExtra("lab", word);
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton("算了", null)
                .create();
    }

    /**
     * Colours the message text; call it after show(), once the dialog's views exist.
     */
    public static void mesColor(AlertDialog dialog, int color) {
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        message.setTextColor(color);
    }

    /**
     * A loading spinner with a short word; returned unshown.
     */
    public static QMUITipDialog loading(Context context) {
        return new QMUITipDialog.Builder(context)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("稍等一下")
                .create();
    }
}
