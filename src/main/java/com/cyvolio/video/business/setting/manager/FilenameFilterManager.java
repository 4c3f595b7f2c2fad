package com.cyvolio.video.business.setting.manager;

import android.content.Context;
import android.text.TextUtils;

import com.cyvolio.cloud.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Cleans the names of videos shown in the lists when the "optimise file names" setting is on: the
 * patterns of R.array.filename_filter_patterns (site tags, addresses, release marks) are taken out
 * and the separators left at the ends trimmed.
 */
public final class FilenameFilterManager {

    private static FilenameFilterManager instance;
    private static final List<Pattern> patterns = new ArrayList<Pattern>();

    private final Context context;

    private FilenameFilterManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized FilenameFilterManager getInstance(Context context) {
        if (instance == null) {
            instance = new FilenameFilterManager(context);
        }
        return instance;
    }

    /** Reads the patterns. */
    public void init() {
        synchronized (patterns) {
            patterns.clear();
            for (String p : context.getResources().getStringArray(R.array.filename_filter_patterns)) {
                patterns.add(Pattern.compile(p, Pattern.CASE_INSENSITIVE));
            }
        }
    }

    /** The name as the lists show it; unchanged when the setting is off or nothing is left. */
    public static String filterName(String name) {
        if (TextUtils.isEmpty(name) || !SettingManager.isAutoOptimizeFilenameEnabled()) {
            return name;
        }
        String result = name;
        synchronized (patterns) {
            for (Pattern p : patterns) {
                result = p.matcher(result).replaceAll("");
            }
        }
        result = result.replaceAll("^[\\s._\\-]+|[\\s._\\-]+$", "");
        return result.length() == 0 ? name : result;
    }
}
