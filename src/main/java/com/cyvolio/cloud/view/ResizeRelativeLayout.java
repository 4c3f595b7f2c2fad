/*
 * Reports each size change of this RelativeLayout to one optional listener, passing the new and
 * old width and height after the parent class has handled the change.
 */
package com.cyvolio.cloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ResizeRelativeLayout extends RelativeLayout {

    public ResizeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public void setOnResizeListener(OnResizeListener resizeListener){
        this.resizeListener=resizeListener;
    }
    
    public interface OnResizeListener{
        public void onResize(int w, int h, int oldw, int oldh);
    }
    
    private OnResizeListener resizeListener;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With no listener set, a size change is just ignored.
        if(resizeListener!=null)
            resizeListener.onResize(w,h,oldw,oldh);
    }

}
