package com.cyvolio.video.business.browser.searchengine;

import static com.cyvolio.cloud.task.DownloadServiceRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvolio.stub.VideoLoginEndpoints;
import com.cyvolio.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.emilsjolander.sprinkles.Migration;
import se.emilsjolander.sprinkles.Sprinkles;

/** The browser's engines come from the service, are kept in their table, and the choice stays. */
@RunWith(RobolectricTestRunner.class)
public class SearchEngineManagerTest {

    @Test
    public void enginesLoadAndTheChosenOneBuildsTheSearchAddress() throws Exception {
        StubServer.start();
        VideoLoginEndpoints.addSearchEngine("alpha", "http://alpha.example/s?q={keyword}");
        VideoLoginEndpoints.addSearchEngine("beta", "http://beta.example/find?w=");
        Migration m = new Migration();
        m.createTable(SearchEnginePo.class);
        // under the database's lock, as DownloadGroupManagerTest does: a stats thread could open it before its table
        synchronized (Sprinkles.class) {
            Sprinkles.init(RuntimeEnvironment.getApplication(), "engines.db", 0).addMigration(m);
        }

        final boolean[] loaded = {false};
        // the manager is process-wide: one an earlier test made (its list loaded then, from that test's service) goes first
        java.lang.reflect.Field instance = SearchEngineManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        SearchEngineManager manager = SearchEngineManager.getInstance(RuntimeEnvironment.getApplication());
        manager.setSearchEngineListener(new SearchEngineManager.SearchEngineListener() {
            public void onSearchEngineLoaded() {
                loaded[0] = true;
            }
        });
        waitFor(() -> loaded[0]);
        assertTrue(loaded[0]);
        assertEquals(2, manager.getEngineList().size());
        assertEquals("http://alpha.example/s?q=%E7%94%B5%E5%BD%B1",
                manager.getCurrentSearchEngine().getUrlByKeyword("电影"));
        manager.setSelectedEngine(1);
        assertEquals("beta", manager.getCurrentSearchEngine().getEngineName());
        assertEquals("http://beta.example/find?w=a%20b", manager.getCurrentSearchEngine().getUrlByKeyword("a b"));
    }
}
