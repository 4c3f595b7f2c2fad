package com.cyvolio.cloud.tmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cyvolio.cloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PCTransferActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private PCTransferActivity open(short state, String path) {
        TransferFileHelper.startPCTransferActivity(state, path, null, null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PCTransferActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(PCTransferActivity.class, started).setup().get();
    }

    @Test(timeout = 60000)
    public void transferScreenShowsAFailureAndHandsAFinishedFileToTheList() {
        PCTransferActivity lost = open((short) 4, null);
        assertEquals(app.getString(R.string.pc_transfer_disconnected),
                ((TextView) lost.findViewById(R.id.tv_pc_transfer_status)).getText().toString());
        assertEquals(View.VISIBLE, lost.findViewById(R.id.iv_pc_transfer_spinner).getVisibility());
        assertEquals(View.GONE, lost.findViewById(R.id.spinner_transfer_step_03).getVisibility());

        PCTransferActivity done = open((short) 5, "/sdcard/pctransfer/report.txt");
        assertTrue(done.isFinishing());
        Intent list = shadowOf(app).getNextStartedActivity();
        assertEquals(PCTransferFileListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("/sdcard/pctransfer/report.txt", list.getStringExtra("extra_file_path"));
    }
}
