package com.example.anizwel.poeticword.Anizwel;

import android.net.Uri;
import com.example.anizwel.poeticword.Anizwel.Tool.Compress.FileUtil;
import com.example.anizwel.poeticword.Anizwel.Tool.UtilImage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShowDbgTest {
    @Test
    public void t() throws Exception {
        String p = UtilImage.getPath() + "/x.jpg";
        ShowTest.jpeg(p, 10, 10);
        System.out.println("DBG " + FileUtil.getTempFile(RuntimeEnvironment.getApplication(), Uri.parse(p)).length());
    }
}
