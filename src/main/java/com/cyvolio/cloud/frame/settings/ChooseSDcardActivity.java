/*
 * Lists the primary external storage first, then each further app-specific external files
 * directory, and saves the tapped entry as the download location before closing with it as the
 * result. The position of an entry in roots matches its row in the list. As a result, row 0 is
 * always the primary storage, and every other row counts as an SD card.
 */
package com.cyvolio.cloud.frame.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.cyvolio.cloud.core.AppContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Choosing where downloads go when the storage in use is missing or full: the phone's storage or
 * an SD card (the external storage directories the system lists). The choice is saved as
 * download_path_type (0 phone, 1 SD card) and download_path in AppContext's preferences.
 */
public class ChooseSDcardActivity extends Activity {

    /**
     * Runs parallel to the adapter's names: entry i is the directory shown on row i. It is filled
     * only in onCreate.
     */
    final List<File> roots = new ArrayList<File>();

    public static void start(Context context) {
        Intent intent = new Intent(context, ChooseSDcardActivity.class);
        // Starting an activity from a context that is not an activity, such as the application,
        // needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择存储位置");
        List<String> names = new ArrayList<String>();
        File phone = Environment.getExternalStorageDirectory();
        roots.add(phone);
        names.add("手机存储  " + phone.getAbsolutePath());
        // Index 0 of getExternalFilesDirs is on the primary volume, which the phone entry already
        // covers, so the loop starts at 1. Null entries are skipped, which keeps roots and names
        // aligned row for row.
        File[] dirs = getExternalFilesDirs(null);
        for (int i = 1; dirs != null && i < dirs.length; i++) {
            if (dirs[i] != null) {
                roots.add(dirs[i]);
                names.add("SD卡  " + dirs[i].getAbsolutePath());
            }
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> choose(position));
        setContentView(list);
    }

    void choose(int position) {
        File root = roots.get(position);
        AppContext settings = AppContext.getInstance();
        // Only row 0 saves type 0. For example, with one card present, a tap on row 1 saves type 1
        // and that card's app-specific directory.
        settings.put("download_path_type", position == 0 ? 0 : 1);
        settings.put("download_path", root.getAbsolutePath());
        Toast.makeText(this, root.getAbsolutePath(), Toast.LENGTH_SHORT).show();
        // The caller receives the chosen absolute path under the "path" extra with RESULT_OK.
        setResult(RESULT_OK, new Intent().putExtra("path", root.getAbsolutePath()));
        finish();
    }
}
