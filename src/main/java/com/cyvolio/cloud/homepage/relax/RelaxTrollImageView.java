/*
 * An ImageView that keeps the width spec it is given but swaps the height spec for an exact size
 * that the shared helper singleton derives from that width.
 */
package com.cyvolio.cloud.homepage.relax;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RelaxTrollImageView extends ImageView {
    private RelaxTrollHelper helper = RelaxTrollHelper.getInstance();

    public RelaxTrollImageView(Context context) {
        super(context);
    }

    public RelaxTrollImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelaxTrollImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The offered width goes through helper.adjustWidth, and the result becomes an EXACTLY
        // height spec, so the view's height follows the width it is measured against.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        width = helper.adjustWidth(width);

        super.onMeasure(widthMeasureSpec, 
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY));
    }
}
