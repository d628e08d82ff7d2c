package com.example.anizwel.poeticword.Anizwel.WenZiBo;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.anizwel.poeticword.Anizwel.Tool.TTT;
import com.example.anizwel.poeticword.Anizwel.Tool.UtilImage;
import com.example.anizwel.poeticword.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaLinearLayout;
import com.qmuiteam.qmui.util.QMUIDrawableHelper;

/**
 * Shows the QQ code picture; a tap saves it to "forever" as qq.jpg. WeiBo_F is the same page
 * with its own layout, view id and file name.
 */
public class QQ_F extends Fragment {
    private final int layout;
    private final int codeId;
    private final String fileName;

    public QQ_F() {
        this(R.layout.qq_f, R.id.qq, "qq.jpg");
    }

    QQ_F(int layout, int codeId, String fileName) {
        this.layout = layout;
        this.codeId = codeId;
        this.fileName = fileName;
    }

    /**
     * Set through setContext before the code is tapped; saving and the toast use it.
     */
    private Context context;

    private QMUIAlphaLinearLayout code;//二维码
    private View view;

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(layout, null);
        View();
        return view;
    }

    private void View() {
        code = (QMUIAlphaLinearLayout) view.findViewById(codeId);
        code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = QMUIDrawableHelper.createBitmapFromView(code);
                if (bitmap != null) {
                    UtilImage.SaveBitmapAndNoShut(context, bitmap, "forever", fileName);
                    TTT.Toast(context, "二维码以保存");
                }
            }
        });
    }
}
