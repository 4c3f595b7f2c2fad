/*
 * The header shown while nobody is signed in. Its only state is the notice text, which setLogining
 * switches between the in-progress text and the prompt to sign in.
 */
package com.cyvolio.video.business.mine.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.cloud.R;

/** The "mine" header while nobody is signed in: a prompt to sign in, or that signing in runs. */
public class MineTopNologinView extends RelativeLayout {

    private TextView noticeTv;

    public MineTopNologinView(Context context) {
        this(context, null);
    }

    public MineTopNologinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.mine_top_nologin_view, this);
        noticeTv = (TextView) findViewById(R.id.mine_top_nologin_tv_notice);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * Can be called each time the login state changes: true shows the in-progress text, false
     * restores the prompt.
     */
    public void setLogining(boolean logining) {
        noticeTv.setText(logining ? R.string.mine_top_logining : R.string.mine_top_click_login);
    }
}
