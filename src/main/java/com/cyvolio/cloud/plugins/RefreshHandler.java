package com.cyvolio.cloud.plugins;

import android.os.Handler;
import android.os.Message;

import com.cyvolio.cloud.util.CachedImageLoader;

/**
 * Redraws the whole list on message CachedImageLoader.MSG_IMAGE_LOADED when arg1 is 0. Every other
 * message or arg1 value is ignored.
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
        case CachedImageLoader.MSG_IMAGE_LOADED:
        	if( msg.arg1 == 0 )
        		adapter.notifyDataSetChanged();
            break;

        default:
            break;
        }
        super.handleMessage(msg);
    }
}
