package com.cyvolio.cloud.plugins;

import android.content.Intent;
import android.view.View;

import com.cyvolio.cloud.frame.entertainment.guess.GuessLikeActivity;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;

final class GuessLikeClickListener implements View.OnClickListener
{
    final RecommendAdapter adapter;

    GuessLikeClickListener(RecommendAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view)
    {
        Intent intent = new Intent();
        // setFlags replaces all flags, so only the later FLAG_ACTIVITY_NEW_TASK takes
        // effect. That flag lets startActivity run from the application context this adapter
        // holds.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(adapter.context, GuessLikeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        adapter.context.startActivity(intent);
        StatReporter2.reportStringPairD("2005", null);
    }
}
