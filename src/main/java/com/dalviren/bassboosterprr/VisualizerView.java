/*
 * Custom view that draws the latest waveform bytes as a filled shape with a red-to-green vertical
 * gradient. updateVisualizer stores the array and invalidates the view. onDraw then builds a path
 * from the bottom-left corner through one point per byte to the bottom-right corner, using getX
 * for each index and getY for each byte value.
 */
package com.dalviren.bassboosterprr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class VisualizerView extends View {

    private byte[] mBytes;
    private float[] mPoints;
    private Rect mRect = new Rect();
    private Path path = new Path();

    private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VisualizerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VisualizerView(Context context) {
        super(context);
        init();
    }

    private void init() {
        mBytes = null;

        setFocusable(false);
        setClickable(false);
        paint.setDither(false);
        paint.setAntiAlias(false);
    }

    public void updateVisualizer(byte[] bytes) {
        mBytes = bytes;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // Nothing is drawn until updateVisualizer has supplied an array.
        if(mBytes != null) {
            if(mPoints == null || mPoints.length < mBytes.length * 4) {
                mPoints = new float[mBytes.length * 4];
            }

            int height = getHeight();
            int width = getWidth();

            mRect.set(0, 0, width, height);

            //Send the byte[] from x and y values to a path
            path.reset();
            path.moveTo(0,height);
            for(int i = 0; i < mBytes.length-1; i++){

                path.lineTo(getX(i), getY(i+1));
            }
            path.lineTo(width,height);

            //Draw visualizer
            paint.setShader(new LinearGradient(0, height/2, 0, height, 0xAAFF0000, 0xAA00FF00, Shader.TileMode.CLAMP));

            canvas.drawPath(path, paint);

        }
    }

    private float getX(int index){
        // Integer arithmetic: with width 300 and 4 bytes, index 1 gives 300*1/3 = 100.
        return (mRect.width() * index / (mBytes.length - 1));
    }
    /**
     * Overwrites the stored byte with its absolute value, then shifts it by 128 within byte range
     * before scaling. Byte 0 maps to the full height, 127 maps to height/128, and -128 maps to 0.
     */
    private float getY(int index){
        mBytes[index] = (byte) Math.abs(mBytes[index]);
        return(Math.abs(((byte)(mBytes[index] + 128)) * mRect.height() / 128));
    }

}
