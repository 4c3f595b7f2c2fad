/*
 * Opens the play-records screen with native graphics after one record is kept on the phone, then
 * reads the record row's name, so the whole row, images included, is inflated and drawn natively.
 */
package com.cyvolio.video.business.mine.record;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.VideoTests;
import com.cyvolio.video.business.mine.record.po.PlayRecordPo;
import com.cyvolio.video.business.mine.record.po.WebRecordPo;
import com.cyvolio.video.framework.data.DataTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import se.emilsjolander.sprinkles.Query;

/** Drawn as on a device: a record's row decodes its poster placeholder (a shape drawable decoded to no bitmap). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayRecordRowNativeTest {

    @Test
    public void recordRowShowsItsName() {
        new RecordManager(new DataTask()).addWebRecord(WebRecordPo.newInstance("play", 600000L, 90000L, "m1", "e1",
                "video.example", "Trailer", "1", "", ""));
        VideoTests.await(() -> !Query.all(PlayRecordPo.class).get().asList().isEmpty());
        Bundle args = new Bundle();
        args.putInt("type", 1);
        // Type 1 opens the same records screen the other records tests open.
        ListView list = (ListView) VideoTests.open(PlayRecordFragment.class, args).findViewById(R.id.record_lst);
        VideoTests.await(() -> list.getAdapter() != null && list.getAdapter().getCount() != 0);
        // Position 1 skips the day heading; the expected text joins the movie name Trailer and the
        // episode label 1 given to newInstance.
        assertEquals("Trailer 1", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.record_item_txt_name)).getText().toString());
    }
}
