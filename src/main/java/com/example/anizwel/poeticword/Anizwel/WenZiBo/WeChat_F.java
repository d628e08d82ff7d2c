/*
 * Fragment holding a code image: a tap draws the code layout into a bitmap and saves it under
 * "forever" as wechat.jpg.
 */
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
import com.example.anizwel.poeticword.Tool.ShareP;
import com.qmuiteam.qmui.alpha.QMUIAlphaLinearLayout;
import com.qmuiteam.qmui.util.QMUIDrawableHelper;

/*
 实现的功能:
            WeChat码
 */
public class WeChat_F extends Fragment {

    private Context context;//上下文

    private QMUIAlphaLinearLayout code;//二维码
    private View view;
    private ShareP shareP;

    /**
     * Must be called before onCreateView, which builds ShareP from this context, and before any
     * tap, which saves and shows a toast with it.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.wechat_f,null);
        //SharedPreferences
        shareP=new ShareP(context);
        //插入view
        View();
        return view;
    }

    private void View() {
        code=(QMUIAlphaLinearLayout) view.findViewById(R.id.wechat);
        code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Draws the layout's current look into a bitmap; a null result skips both saving
                // and the toast. The toast does not check the save's return value.
                Bitmap bitmap= QMUIDrawableHelper.createBitmapFromView(code);
                if(bitmap!=null){
                    UtilImage.SaveBitmapAndNoShut(context,bitmap,"forever","wechat.jpg");
                    TTT.Toast(context,"二维码以保存");
                }
            }
        });
    }


}
