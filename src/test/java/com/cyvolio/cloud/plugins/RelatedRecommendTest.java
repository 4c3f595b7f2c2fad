/*
 * Builds RelatedRecommendActivity from a Gson-parsed list of two PluginInfo groups passed in as an
 * extra, then reads the rows its ListView adapter builds and clicks into them. Three rows are
 * expected: the film group, the game group and a last row that holds a guess button.
 */
package com.cyvolio.cloud.plugins;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.web.WebLauncher;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Related recommendations: a six-cell row per film list, an eight-cell row per game list, an app opens its page. */
@RunWith(RobolectricTestRunner.class)
public class RelatedRecommendTest {

    @Test
    public void listsTheRecommendedAppsAndOpensOne() {
        // Gson's fromJson reads the JSON leniently, so unquoted keys and single quotes are
        // accepted; the film list has two apps and the game list nine, one more than its row
        // shows.
        ArrayList<PluginInfo> lists = new Gson().fromJson("[{title:'Film A',type:'movie',items:["
                + "{name:'App One',appId:'a1',pageUrl:'http://apps.example/a1',pageId:-7},{name:'App Two',appId:'a2'}]},"
                + "{title:'Games',type:'game',items:[{name:'G1'},{name:'G2'},{name:'G3'},{name:'G4'},{name:'G5'},"
                + "{name:'G6'},{name:'G7'},{name:'G8'},{name:'G9'}]}]", new TypeToken<ArrayList<PluginInfo>>() {
                }.getType());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RelatedRecommendActivity.class);
        intent.putExtra("intent_key_recommend_list", lists);
        RelatedRecommendActivity activity = Robolectric.buildActivity(RelatedRecommendActivity.class, intent).setup().get();

        ListView list = (ListView) activity.findViewById(R.id.listView);
        ListAdapter rows = list.getAdapter();
        // Two groups plus the closing row give three rows; getView is called directly with no view
        // to reuse.
        assertEquals(3, rows.getCount());
        View films = rows.getView(0, null, list);
        assertEquals("看过《Film A》的人还喜欢", ((TextView) films.findViewById(R.id.item)).getText().toString());
        assertEquals("App Two", ((TextView) films.findViewById(R.id.info_2)).getText().toString());
        // With only two apps in the film row, cell 3 is made invisible, which keeps its place in
        // the layout.
        assertEquals(View.INVISIBLE, films.findViewById(R.id.cell_3_container).getVisibility());
        View games = rows.getView(1, null, list);
        assertEquals("G8", ((TextView) games.findViewById(R.id.info_8)).getText().toString());

        // Tapping the first app must open its pageUrl in ListPageBrowserActivity, with its name as
        // the title and from set to 25; the start is read from the application's shadow.
        films.findViewById(R.id.icon_1).performClick();
        Application app = RuntimeEnvironment.getApplication();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("http://apps.example/a1", page.getStringExtra(WebLauncher.EXTRA_URL));
        assertEquals("App One", page.getStringExtra(WebLauncher.EXTRA_TITLE));
        assertEquals("com.cyvolio.cloud.web.ListPageBrowserActivity", page.getComponent().getClassName());
        assertEquals("25", page.getStringExtra(WebLauncher.EXTRA_FROM));

        // The btn_guess of the last row must open GuessLikeActivity.
        rows.getView(2, null, list).findViewById(R.id.btn_guess).performClick();
        assertEquals("com.cyvolio.cloud.frame.entertainment.guess.GuessLikeActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
