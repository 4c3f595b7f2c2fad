package com.cyvolio.cloud.vod;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The definition menu: one row per bitrate the video has, the current one marked; a tap tells the
 * listener which bitrate was chosen.
 */
public class PopupDefinitionChoiceView extends LinearLayout {
    private int[] definitions = new int[0];
    private int current = -1;
    private DefinitionChoiceListener listener;

    public PopupDefinitionChoiceView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public PopupDefinitionChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setDefinitions(int[] bitrates) {
        definitions = bitrates == null ? new int[0] : bitrates.clone();
        rebuild();
    }

    public void setCurrentDefinition(int bitrate) {
        current = bitrate;
        rebuild();
    }

    public void setDefinitionChoiceListener(DefinitionChoiceListener l) {
        listener = l;
    }

    private void rebuild() {
        removeAllViews();
        for (final int bitrate : definitions) {
            TextView row = new TextView(getContext());
            row.setText(getContext().getString(com.cyvolio.cloud.R.string.vod_definition_kbps, bitrate));
            row.setTextColor(bitrate == current ? 0xff33b5e5 : Color.WHITE);
            row.setGravity(Gravity.CENTER);
            int pad = (int) (8 * getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    current = bitrate;
                    rebuild();
                    if (listener != null) {
                        listener.onDefinitionChosen(bitrate);
                    }
                }
            });
            addView(row);
        }
    }
}
