package com.cyvolio.video.support.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One action of an expanded list row: an icon over a word.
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
