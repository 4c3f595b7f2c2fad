package com.cyvolio.cloud.frame.entertainment.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cyvolio.cloud.device.DensityUtil;

public class RoundCornerView extends ImageView {

    private int cornerRadius;

    public RoundCornerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCornerRadius();
    }

    public RoundCornerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initCornerRadius();
    }

    /**
     * Both constructors set the radius to 4 dp converted by DensityUtil.dipToPx, so the pixel
     * value depends on the density of the view's context.
     */
    private void initCornerRadius() {
        cornerRadius = DensityUtil.dipToPx(getContext(), 4.0F);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
