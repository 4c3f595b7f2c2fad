/*
 * A TextView that carries extraGap, the horizontal space TagGroup writes while measuring and adds
 * after this view's width when laying out. At construction it also builds a fill paint and a
 * one-pixel stroke paint.
 */
package com.cyvolio.cloud.homepage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class TagView extends TextView {
    private Paint fillPaint;
    private Paint strokePaint;
    /**
     * Fill and stroke colours hold the same value.
     */
    private static final int fillColor = 0xfff0f1f1; // 填充色
    private static final int strokeColor = 0xfff0f1f1; // 边沿色
    /**
     * Public so TagGroup can write it in layoutRow and read it in onLayout; it keeps its last
     * value until layoutRow sets it again.
     */
    public int extraGap = 0;

    public TagView(Context context) {
        super(context);
        initPaints();
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public TagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void initPaints() {
        fillPaint = createFillPaint();
        strokePaint = createStrokePaint();
    }

    private Paint createFillPaint() {
        Paint p = new Paint();
        p.setColor(fillColor);
        p.setAntiAlias(true);
        p.setFilterBitmap(true);
        p.setDither(true);
        return p;
    }

    /**
     * Stroke style with width 1, so only outlines would be painted, in the same colour as the
     * fill.
     */
    private Paint createStrokePaint() {
        Paint p = new Paint();
        p.setColor(strokeColor);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(1);
        p.setAntiAlias(true);
        p.setFilterBitmap(true);
        p.setDither(true);
        return p;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

}
