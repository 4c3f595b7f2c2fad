package com.cyvolio.cloud.tmp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cyvolio.cloud.notification.NotificationHelper;
import com.cyvolio.stub.PcSender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TMPServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void fileSentFromThePcIsSavedAndTold() throws Exception {
        ServiceController<TMPService> service = Robolectric.buildService(TMPService.class,
                new Intent(context, TMPService.class)).create();
        byte[] content = "quarterly report".getBytes("UTF-8");
        try (PcSender pc = PcSender.connect("127.0.0.1", 21222)) {
            int[] answer = pc.sendFile("C:\\Users\\me\\report.txt", content);
            assertEquals(0, answer[1]);
        }
        shadowOf(Looper.getMainLooper()).idle();

        List<File> files = TransferFileHelper.listTransferFiles();
        assertEquals(1, files.size());
        assertEquals("report.txt", files.get(0).getName());
        assertArrayEquals(content, Files.readAllBytes(files.get(0).toPath()));
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(nm).getNotification(NotificationHelper.ID_PC_TRANSFER) != null);
        service.destroy();
    }
}
