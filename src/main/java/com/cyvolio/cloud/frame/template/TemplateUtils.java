/*
 * Static helpers that read pixel sizes from app resources and give the padding and the
 * width-to-height ratio for each item shape.
 */
package com.cyvolio.cloud.frame.template;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BrothersApplication;

public final class TemplateUtils {
    public static int getDimension(int dimenId) {
        // Reads through the application context, so it needs no view; the size comes back as whole
        // pixels.
        return BrothersApplication.getAppContext().getResources().getDimensionPixelSize(dimenId);
    }

    public static int getItemPadding(ItemShape itemshape) {
        // Every laid-out shape gets the same padding; none or null falls through to the exception.
        if (ItemShape.rectangle.equals(itemshape) || ItemShape.subject.equals(itemshape))
            return getDimension(R.dimen.template_item_padding);
        if (ItemShape.square.equals(itemshape))
            return getDimension(R.dimen.template_item_padding);
        else
            throw new IllegalArgumentException("wrong item shape");
    }

    static double getItemRatio(ItemShape itemshape) {
        double d = 1.0D;
        // Square keeps 1.0, while rectangle and subject use width over height: 200 / 300 gives
        // about 0.667, which makes tiles taller than wide.
        if (ItemShape.rectangle.equals(itemshape) || ItemShape.subject.equals(itemshape))
            d = (1.0D * (double) getDimension(R.dimen.template_res_item_img_w)) / (double) getDimension(R.dimen.template_res_item_img_h);
        else
        if (!ItemShape.square.equals(itemshape))
            throw new IllegalArgumentException("wrong item shape");
        return d;
    }
}
