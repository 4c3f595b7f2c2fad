/*
 * Supplies fallback square data when nothing is cached. loadLocalData parses a bundled JSON asset
 * with the same parser used for server replies. getDefaultCategories builds a fixed category list
 * from string resources. SquareDataProxy's constructor uses both, and getDefaultCategories only
 * when loadLocalData returns null.
 */
package com.cyvolio.cloud.frame.square;

import com.cyvolio.cloud.R;
import android.content.res.Resources;

import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.model.protocol.square.SquareCategory;
import com.cyvolio.cloud.model.protocol.square.SquareResponse;
import com.cyvolio.cloud.model.protocol.square.SquareResponseParser;
import com.cyvolio.cloud.platform.PlatformResources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class SquareLocalData {

    /**
     * Sets the display order of the default categories. Each value selects a name in
     * getDefaultCategories' switch.
     */
    private static final int[] TYPE_ORDER = {1, 2, 6, 5, 7, 4, 3, 8};

    /**
     * Lines are joined with no separator, so line breaks are dropped. The reader uses the platform
     * default charset. On an IOException, whatever was read so far is returned.
     */
    private static String readStream(InputStream is) {
        String line = "";
        StringBuilder total = new StringBuilder();
        // wrap in bufferedreader
        BufferedReader rd = new BufferedReader(new InputStreamReader(is));
        // read
        try {
            while ((line = rd.readLine()) != null) {
                total.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return total.toString();
    }

    /**
     * Produces one category per TYPE_ORDER entry, in that order. For example, the first entry has
     * type 1 and the movie name. A type outside 1 to 8 would be left with a null name.
     */
    public static List<SquareCategory> getDefaultCategories() {
        List<SquareCategory> result = new ArrayList<SquareCategory>();
        for (int i = 0; i < TYPE_ORDER.length; i++) {
            SquareCategory category = new SquareCategory();
            category.type = TYPE_ORDER[i];
            int type = category.type;
            String name = null;
            Resources resources = BrothersApplication.instance.getResources();
            switch (type) {
                case 1:
                    name = resources.getString(R.string.square_category_movie);
                    break;
                case 2:
                    name = resources.getString(R.string.square_category_teleplay);
                    break;
                case 3:
                    name = resources.getString(R.string.square_category_short_video);
                    break;
                case 4:
                    name = resources.getString(R.string.square_category_novel);
                    break;
                case 5:
                    name = resources.getString(R.string.square_category_mv);
                    break;
                case 6:
                    name = resources.getString(R.string.square_category_variety);
                    break;
                case 7:
                    name = resources.getString(R.string.square_category_anime);
                    break;
                case 8:
                    name = resources.getString(R.string.square_category_subject);
                    break;
                default:
                    break;
            }
            category.name = name;
            // Set to an empty string rather than left null.
            category.description = "";
            result.add(category);
        }
        return result;
    }

    /**
     * Returns null on any failure, including a missing asset or invalid JSON, because every
     * exception is swallowed. Callers must handle null.
     */
    public static SquareResponse loadLocalData() {
        InputStream is = null;
        try {
            is = BrothersApplication.instance.getResources().getAssets().open(PlatformResources.getSquareInfoPath());
            // convert stream to string
            String result = readStream(is);
            // parse json data
            if (result.startsWith("\uFEFF")) {
                result = result.substring(1);
            }
            // Strips every space character, including those inside JSON string values.
            result = result.replace(" ", "");
            return (SquareResponse) new SquareResponseParser().parse(new JSONObject(result));
        } catch (Exception e) {
        } finally {
            // safe close stream
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
        return null;
    }
}
