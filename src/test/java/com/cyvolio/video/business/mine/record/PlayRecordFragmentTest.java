package com.cyvolio.video.business.mine.record;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.VideoTests;
import com.cyvolio.video.business.mine.record.po.PlayRecordPo;
import com.cyvolio.video.business.mine.record.po.WebRecordPo;
import com.cyvolio.video.framework.SharedFragmentActivity;
import com.cyvolio.video.framework.data.DataTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import se.emilsjolander.sprinkles.Query;

/** A web episode played while signed out is kept on the phone and shows in the play records. */
@RunWith(RobolectricTestRunner.class)
public class PlayRecordFragmentTest {

    @Test
    public void playedLinkShowsInPlayRecords() throws Exception {
        new RecordManager(new DataTask()).addWebRecord(WebRecordPo.newInstance("play", 600000L, 90000L, "m1", "e1",
                "video.example", "Trailer", "1", "", ""));
        for (int i = 0; i < 250 && Query.all(PlayRecordPo.class).get().asList().isEmpty(); i++) {
            Thread.sleep(20);
        }

        Bundle args = new Bundle();
        args.putInt("type", 1);
        SharedFragmentActivity activity = VideoTests.open(PlayRecordFragment.class, args);
        final ListView list = (ListView) activity.findViewById(R.id.record_lst);
        for (int i = 0; i < 250 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Trailer", ((PlayRecordPo) list.getAdapter().getItem(0)).moviename);
    }
}
