/*
 * Loads the captions of one caption list from the database, ordered by start, and shows the one
 * covering the player's current position. A self-reposting runnable refreshes the text every 200
 * ms while the player plays and is not buffering. startCaption begins this; stopCaption ends the
 * loop and clears the text.
 */
package com.cyvolio.video.business.caption.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.cyvolio.video.business.caption.data.CaptionListPo;
import com.cyvolio.video.business.caption.data.CaptionPo;
import com.cyvolio.video.business.caption.manager.CaptionPreferenceManager;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.sprinkles.CursorList;
import se.emilsjolander.sprinkles.Query;

/**
 * Shows the subtitle line of a downloaded subtitle at the player's position, in the size and
 * colour of the caption settings; it follows the player while it plays.
 */
public class CaptionTextView extends TextView {

    private static final long TICK = 200;

    private final List<CaptionPo> captions = new ArrayList<CaptionPo>();
    private CaptionMediaPlayerListener player;

    /**
     * Keeps reposting itself as long as a player is set; clearing player in stopCaption is what
     * ends the loop.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (player != null) {
                if (player.isPlaying() && !player.isBuffering()) {
                    refreshCaption();
                }
                postDelayed(this, TICK);
            }
        }
    };

    public CaptionTextView(Context context) {
        super(context);
    }

    public CaptionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Reads the subtitle's lines and starts following the player. */
    public void startCaption(CaptionListPo caption, CaptionMediaPlayerListener listener) {
        // Stopping first drops the previous list and the pending tick, so captions are not
        // appended twice and two loops never run.
        stopCaption();
        CursorList<CaptionPo> rows = Query.many(CaptionPo.class,
                "select * from video_captions where scid = ? order by startSeconds", caption.scid).get();
        try {
            captions.addAll(rows.asList());
        } finally {
            // The cursor is closed even when copying its rows fails.
            rows.close();
        }
        applyStyle();
        player = listener;
        refreshCaption();
        postDelayed(tick, TICK);
    }

    public void stopCaption() {
        player = null;
        removeCallbacks(tick);
        captions.clear();
        setText("");
    }

    /** Shows the line at the player's position now (and the style chosen now). */
    public void refreshCaption() {
        if (player == null) {
            return;
        }
        applyStyle();
        long position = player.getCurrentPosition();
        String line = "";
        // The first caption whose range holds the position wins, with both ends inclusive; if none
        // matches, the text is left empty.
        for (CaptionPo c : captions) {
            if (c.getStartSeconds() <= position && position <= c.getEndSeconds()) {
                line = c.content;
                break;
            }
        }
        setText(line);
    }

    private void applyStyle() {
        // The settings values are resource ids, resolved here to pixels and a colour on each
        // refresh.
        setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(CaptionPreferenceManager.getTextSize()));
        setTextColor(getResources().getColor(CaptionPreferenceManager.getTextColor()));
    }
}
