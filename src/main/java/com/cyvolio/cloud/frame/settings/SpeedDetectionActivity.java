package com.cyvolio.cloud.frame.settings;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.service.DownloadService;

import java.util.List;

/**
 * Speed detection from the download list's menu: shows the download speed of the running tasks,
 * added up, and the fastest seen while the screen is open, refreshed every second from the
 * download service.
 */
public class SpeedDetectionActivity extends Activity {

    final Handler handler = new Handler(Looper.getMainLooper());
    TextView speedText;
    long peak;

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            speedText.setText(describe(currentSpeed()));
            handler.postDelayed(this, 1000L);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("测速");
        speedText = new TextView(this);
        setContentView(speedText);
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.post(refresh);
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(refresh);
        super.onPause();
    }

    /** Bytes per second of all running tasks. */
    long currentSpeed() {
        DownloadService service = DownloadService.getInstance();
        if (service == null) {
            return 0L;
        }
        long total = 0L;
        List<TaskInfo> tasks = service.getAllTasks();
        for (TaskInfo task : tasks) {
            if (task.mTaskState == 1) {
                total += task.mDownloadSpeed;
            }
        }
        return total;
    }

    String describe(long speed) {
        peak = Math.max(peak, speed);
        return "当前速度 " + (speed / 1024L) + " KB/s\n最高速度 " + (peak / 1024L) + " KB/s";
    }
}
