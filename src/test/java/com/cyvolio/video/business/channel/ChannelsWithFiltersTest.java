package com.cyvolio.video.business.channel;

import static com.cyvolio.cloud.member.login.LoginManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.cyvolio.cloud.R;
import com.cyvolio.stub.StubServer;
import com.cyvolio.stub.VideoPlayEndpoints;
import com.cyvolio.video.business.channel.content.FilterFragment;
import com.cyvolio.video.business.channel.content.FilterResultFragment;
import com.cyvolio.video.business.channel.data.ChannelContentPo;
import com.cyvolio.video.framework.SharedFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The channel page lists the channels; a channel's list is narrowed by the filter chosen. */
@RunWith(RobolectricTestRunner.class)
public class ChannelsWithFiltersTest {

    private static SharedFragmentActivity start(Intent intent) {
        return Robolectric.buildActivity(SharedFragmentActivity.class, intent).setup().get();
    }

    private static Button findButton(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = findButton(((ViewGroup) view).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    @Test
    public void channelListNarrowedByFilter() throws Exception {
        StubServer.start();
        VideoPlayEndpoints.addChannel("documentary", "纪录片");
        VideoPlayEndpoints.addFilter("documentary", "area", "area", "全部", "美国", "香港");
        VideoPlayEndpoints.addMovie("c1", "American Film", "documentary", "area", "美国");
        VideoPlayEndpoints.addMovie("c2", "Hong Kong Film", "documentary", "area", "香港");

        SharedFragmentActivity channels = start(SharedFragmentActivity.createIntent(
                RuntimeEnvironment.getApplication(), ChannelFragment.class, null));
        final GridView grid = (GridView) channels.findViewById(R.id.channel_grid);
        await(() -> grid.getAdapter().getCount() == 1);
        grid.performItemClick(null, 0, 0);
        final SharedFragmentActivity channel = start(shadowOf(channels).getNextStartedActivity());
        await(() -> {
            GridView list = (GridView) channel.findViewById(R.id.channel_content_grid);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == 2;
        });
        assertEquals(2, ((GridView) channel.findViewById(R.id.channel_content_grid)).getAdapter().getCount());

        Bundle args = new Bundle();
        args.putString("channel_type", "documentary");
        SharedFragmentActivity filter = start(SharedFragmentActivity.createIntent(
                RuntimeEnvironment.getApplication(), FilterFragment.class, args));
        findButton(filter.findViewById(R.id.filter_content), "美国").performClick();
        filter.findViewById(R.id.button_filter).performClick();
        Intent resultIntent = shadowOf(filter).getNextStartedActivity();
        assertEquals(FilterResultFragment.class.getName(), resultIntent.getStringExtra(SharedFragmentActivity.EXTRA_FRAGMENT));
        final SharedFragmentActivity result = start(resultIntent);
        final GridView results = (GridView) result.findViewById(R.id.channel_content_grid);
        await(() -> results.getAdapter().getCount() == 1);
        assertEquals(1, results.getAdapter().getCount());
        assertEquals("American Film", ((ChannelContentPo.Notes) results.getAdapter().getItem(0)).title);
    }
}
