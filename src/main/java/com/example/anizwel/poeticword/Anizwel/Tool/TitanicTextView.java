package com.example.anizwel.poeticword.Anizwel.Tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose letters fill with a wave of the text colour: above the wave the letters are
 * pale, below it solid. Titanic moves the wave sideways (shift) and up and down (level).
 */
public class TitanicTextView extends TextView {
    private BitmapShader shader;
    private Matrix matrix = new Matrix();
    private int waveWidth;
    private float shift;
    private float level = 0.5f;

    public TitanicTextView(Context context) {
        super(context);
    }

    public TitanicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * shift is the sideways move in wave lengths (0 to 1).
     */
    public void setShift(float shift) {
        this.shift = shift;
        invalidate();
    }

    /**
     * level is how full the letters are, from 0 (empty) to 1 (full).
     */
    public void setLevel(float level) {
        this.level = level;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (h > 0) {
            waveWidth = h;
            shader = new BitmapShader(wave(waveWidth, h, getCurrentTextColor()),
                    Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
        }
    }

    /**
     * One wave length: the sine line runs through the middle, pale colour above, solid below.
     */
    private static Bitmap wave(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.argb(80, Color.red(color), Color.green(color), Color.blue(color)));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        Path path = new Path();
        float amplitude = height / 16f;
        path.moveTo(0, height);
        for (int x = 0; x <= width; x++) {
            path.lineTo(x, height / 2f + amplitude * (float) Math.sin(2 * Math.PI * x / width));
        }
        path.lineTo(width, height);
        path.close();
        canvas.drawPath(path, paint);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shader != null && getLayout() != null) {
            // TextView draws its lines from the top of its Layout, so the shader works in those
            // coordinates: move the wave line (half the bitmap's height) to the level there.
            float waveLine = getLayout().getHeight() * (1 - level);
            matrix.setTranslate(shift * waveWidth, waveLine - getHeight() / 2f);
            shader.setLocalMatrix(matrix);
            getPaint().setShader(shader);
        }
        super.onDraw(canvas);
    }
}
