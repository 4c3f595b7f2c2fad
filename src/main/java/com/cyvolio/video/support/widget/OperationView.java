package com.cyvolio.video.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One action of an expanded list row: an icon over a word, set by the code or named by the layout.
 */
public class OperationView extends LinearLayout {

    private final ImageView icon;
    private final TextView text;

    public OperationView(Context context) {
        this(context, null);
    }

    public OperationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        icon = new ImageView(context);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        addView(icon);
        addView(text);
        // A layout may name the icon and the word (android:src, android:text).
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.src, android.R.attr.text});
        icon.setImageDrawable(a.getDrawable(0));
        text.setText(a.getText(1));
        a.recycle();
    }

    public void setOperateDrawable(int resId) {
        icon.setImageResource(resId);
    }

    public void setOperateText(CharSequence word) {
        text.setText(word);
    }

    public CharSequence getOperateText() {
        return text.getText();
    }
}
