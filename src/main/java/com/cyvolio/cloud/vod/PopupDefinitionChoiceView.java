/*
 * Builds a vertical list of tappable text rows from an array of definition values and keeps one
 * value marked; any change to the values or the mark, and any tap, rebuilds every row from
 * scratch.
 */
package com.cyvolio.cloud.vod;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The definition menu: one row per definition the video has (高清, 标清, 流畅 for 1, 2, 3; else its
 * bitrate), the current one marked; a tap tells the listener which one was chosen.
 */
public class PopupDefinitionChoiceView extends LinearLayout {
    /** The player's names of definitions 1, 2 and 3, as its button reads them (VodPlayerView.setSelectedDefinition). */
    private static final int[] LABELS = { com.cyvolio.cloud.R.string.vod_definition_hd,
            com.cyvolio.cloud.R.string.vod_definition_sd, com.cyvolio.cloud.R.string.vod_definition_standard };
    private int[] definitions = new int[0];
    /**
     * -1 marks no row until a value is set or tapped.
     */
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
        // The array is copied, so later edits to the caller's array change nothing until it is set
        // again; null leaves the menu empty.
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
            // Values 1 to 3 take their label from LABELS at the value minus one, so 2 reads as the
            // vod_definition_sd string; any other value, such as 0 or 800, goes into the kbps
            // format string.
            row.setText(bitrate >= 1 && bitrate <= LABELS.length ? getContext().getString(LABELS[bitrate - 1])
                    : getContext().getString(com.cyvolio.cloud.R.string.vod_definition_kbps, bitrate));
            row.setTextColor(bitrate == current ? 0xff33b5e5 : Color.WHITE);
            row.setGravity(Gravity.CENTER);
            int pad = (int) (8 * getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The mark moves and the rows are rebuilt before the listener hears the
                    // choice, so the menu already shows it.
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
