package com.cyvolio.cloud.plugins;

import android.os.Handler;
import android.os.Message;

/**
 * Redraws the whole list on message 1000 when arg1 is 0. Every other message or arg1 value is
 * ignored.
 */
final class RefreshHandler extends Handler
{
    final RecommendAdapter adapter;

    RefreshHandler(RecommendAdapter adapter)
    {
        super();
        this.adapter = adapter;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        switch(msg.what)
        {
        case 1000:
        	if( msg.arg1 == 0 )
        		adapter.notifyDataSetChanged();
            break;

        default:
            break;
        }
        super.handleMessage(msg);
    }
}
