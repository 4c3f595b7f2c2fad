package com.cyvolio.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventDatabaseTest {

    /** Past the size limit (the test host's disk reports no room) an insert drops the oldest record and keeps the new one. */
    @Test
    public void anInsertPastTheSizeLimitIsKept() {
        EventDatabase db = new EventDatabase(RuntimeEnvironment.getApplication(), "n");
        long day = 2 * 86400000L;
        assertTrue(db.insert("start", "1", 0));
        assertTrue(db.insert("play", "2", day));
        assertEquals("2", db.getValue("play", day));
    }
}
