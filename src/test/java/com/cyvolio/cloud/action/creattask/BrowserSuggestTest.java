package com.cyvolio.cloud.action.creattask;

import static com.cyvolio.cloud.task.DownloadServiceRule.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cyvolio.cloud.R;
import com.cyvolio.stub.BigSearchEndpoints;
import com.cyvolio.stub.StubServer;
import com.cyvolio.video.business.browser.keywords.KeywordManager;
import com.cyvolio.video.business.browser.keywords.KeywordPo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Words typed in the browser's keyword box list the words typed before, then the service's suggestions, each once. */
@RunWith(RobolectricTestRunner.class)
public class BrowserSuggestTest {

    @Test
    public void typedWordsListTheHistoryThenTheSuggestions() {
        StubServer.start();
        BigSearchEndpoints.reset();
        BigSearchEndpoints.addWord("流浪地球", "video", true, "movie");
        BigSearchEndpoints.addWord("流浪猫", "video", false, null);
        KeywordManager.getInstance(RuntimeEnvironment.getApplication()).clearKeywords();
        KeywordManager.getInstance(RuntimeEnvironment.getApplication()).addKeyword(new KeywordPo("流浪猫"));
        ActivityController<BrowserActivity> controller = BrowserActivityTest.open();
        BrowserActivity browser = controller.get();

        ((EditText) browser.findViewById(R.id.inputEdit)).setText("流浪");
        ListView tips = (ListView) browser.findViewById(R.id.tipsListView);
        waitFor(() -> words(tips.getAdapter()).size() == 2);
        assertEquals(Arrays.asList("流浪猫", "流浪地球"), words(tips.getAdapter()));
        controller.pause().stop().destroy();
    }

    private static List<String> words(ListAdapter adapter) {
        List<String> words = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof KeywordPo) {
                words.add(((KeywordPo) adapter.getItem(i)).keyword);
            }
        }
        return words;
    }
}
