package com.cyvolio.video.business.download.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cyvolio.cloud.model.TaskInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.emilsjolander.sprinkles.Migration;
import se.emilsjolander.sprinkles.Sprinkles;

/** Local downloads are filed in folders; a folder goes when emptied. */
@RunWith(RobolectricTestRunner.class)
public class DownloadGroupManagerTest {

    @Before
    public void setUp() {
        Migration m = new Migration();
        m.createTable(DownloadGroupPo.class);
        m.createTable(DownloadTaskPo.class);
        // under the database's lock: an earlier test's stats thread still saving could open the new database
        // between the two, before its tables, and the migration would then never run
        synchronized (Sprinkles.class) {
            Sprinkles.init(RuntimeEnvironment.getApplication(), "groups.db", 0).addMigration(m);
        }
    }

    private static TaskInfo task(int id) {
        TaskInfo t = new TaskInfo();
        t.mTaskId = id;
        return t;
    }

    @Test
    public void folderFilesItsTasksAndGoesWhenEmptied() {
        DownloadGroupManager gm = new DownloadGroupManager();
        gm.createGroup("m1", "Movie", null, 1);
        TaskInfo a = task(1);
        TaskInfo b = task(2);
        gm.addTask(a, "m1", DownloadTaskPo.getEpisodeId("m1", "e1"));
        gm.addTask(b, "m1", DownloadTaskPo.getEpisodeId("m1", "e2"));
        assertEquals("m1_e1", gm.getGroupTasks("m1").get(0).episode_id);

        assertEquals("其他视频", gm.getGroupByType(DownloadGroupPo.TYPE_OTHER).getGroupName());
        assertEquals(2, gm.getGroups().size());

        gm.removeTask(a);
        assertEquals(1, gm.getGroupTasks("m1").size());
        gm.removeTask(b);
        assertNull(gm.getGroup("m1"));
    }
}
