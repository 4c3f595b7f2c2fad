package com.cyvolio.cloud.tmp;

import static com.cyvolio.cloud.task.DownloadServiceRule.readsOn;
import static com.cyvolio.cloud.task.DownloadServiceRule.find;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.notification.NotificationHelper;
import com.cyvolio.stub.PcSender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TMPServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void filesSentFromThePcAreSavedToldListedAndDeleted() throws Exception {
        // Only create() runs and no start command is given; the sender below reaches the service
        // on local port 21222.
        ServiceController<TMPService> service = Robolectric.buildService(TMPService.class,
                new Intent(context, TMPService.class)).create();
        byte[] content = "quarterly report".getBytes("UTF-8");
        try (PcSender pc = PcSender.connect("127.0.0.1", 21222)) {
            // sendFile takes a Windows-style path and the bytes. For each file the reply's second
            // element must be 0, and only the base name, such as report.txt, ends up on disk.
            int[] answer = pc.sendFile("C:\\Users\\me\\report.txt", content);
            assertEquals(0, answer[1]);
            assertEquals(0, pc.sendFile("C:\\Users\\me\\photo.jpg", new byte[] {1, 2, 3})[1]);
        }
        // Runs what the service posted to the main thread, so the files are in place and the
        // notification is posted before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        List<File> files = TransferFileHelper.listTransferFiles();
        assertEquals(2, files.size());
        // No listing order is relied on: whichever of the two files is named report.txt is
        // compared byte for byte with what was sent.
        File report = files.get(0).getName().equals("report.txt") ? files.get(0) : files.get(1);
        assertArrayEquals(content, Files.readAllBytes(report.toPath()));
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by NotificationHelper's PC transfer ID and must exist.
        Notification n = shadowOf(nm).getNotification(NotificationHelper.ID_PC_TRANSFER);
        assertNotNull(n);

        // The notification opens the received files; all are picked and deleted.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        PCTransferFileListActivity list = Robolectric.buildActivity(PCTransferFileListActivity.class, open).setup().get();
        ListView listView = list.findViewById(R.id.listView);
        assertEquals(2, listView.getAdapter().getCount());
        // The header icon is clicked twice here. The colour test clicks it once and then picks a
        // row by an item click. The checks below need both files picked before the bottom bar's
        // action is clicked.
        list.findViewById(R.id.header_icon).performClick();
        list.findViewById(R.id.header_icon).performClick();
        list.findViewById(R.id.bottom_bar_action_btn).performClick();
        // The action asks for confirmation in a dialog. Its OK button is found by its text in the
        // dialog's view tree, and the looper is idled so the deletion's posted work runs.
        Dialog confirm = ShadowDialog.getLatestDialog();
        find(confirm.getWindow().getDecorView(), context.getString(R.string.ok)).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Both the adapter and the folder on disk must be empty, so the deletion has to remove the
        // files themselves and not only the rows.
        assertEquals(0, listView.getAdapter().getCount());
        assertTrue(TransferFileHelper.listTransferFiles().isEmpty());
        service.destroy();
    }

    /** The program's start starts the transfer service (BrothersApplication.onCreate), as it starts the push service: nothing else opens it. */
    @Test
    public void theProgramsStartStartsTheTransferService() {
        // Collects the class name of every service start the application recorded; the
        // application's onCreate runs in Robolectric's setup before the test. The list is the
        // failure message, so a miss shows what was started instead.
        List<String> started = new java.util.ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            started.add(intent.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.contains(TMPService.class.getName()));
    }

    /** With a file picked, the bottom bar's 删除 (the first commit's enabled colour) reads on the bar. */
    @Test
    public void thePickedFilesDeleteReadsOnItsBar() throws Exception {
        // Set up as in the first test, but with a single one-byte file so the list has one row.
        ServiceController<TMPService> service = Robolectric.buildService(TMPService.class,
                new Intent(context, TMPService.class)).create();
        try (PcSender pc = PcSender.connect("127.0.0.1", 21222)) {
            pc.sendFile("C:\\Users\\me\\notes.txt", new byte[] {1});
        }
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's saved intent opens the list, as in the first test.
        Intent open = shadowOf(shadowOf(nm).getNotification(NotificationHelper.ID_PC_TRANSFER).contentIntent).getSavedIntent();
        PCTransferFileListActivity list = Robolectric.buildActivity(PCTransferFileListActivity.class, open).setup().get();
        list.findViewById(R.id.header_icon).performClick();
        ListView listView = list.findViewById(R.id.listView);
        // performItemClick on a fresh row view for position 0 picks that file, so the bottom
        // action shows its state for a picked file.
        listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0, 0);
        TextView delete = list.findViewById(R.id.bottom_bar_action_text);
        // The bar's background must be a ColorDrawable for this cast; readsOn must hold for the
        // text colour against that colour.
        int bar = ((ColorDrawable) list.findViewById(R.id.bottom_bar_action_btn).getBackground()).getColor();
        assertTrue(readsOn(delete.getCurrentTextColor(), bar));
        list.finish();
        service.destroy();
    }

    /** With no file received, the empty list's 如何从电脑传文件？ opens a page the app has (it named an asset there was none of). */
    @Test
    public void theEmptyListsHelpLinkOpensItsPage() throws Exception {
        // Built with no intent and with no file received, so the list is empty and its description
        // line is the one clicked.
        org.robolectric.android.controller.ActivityController<PCTransferFileListActivity> screen =
                Robolectric.buildActivity(PCTransferFileListActivity.class).setup();
        PCTransferFileListActivity list = screen.get();
        list.findViewById(R.id.tv_pc_description).performClick();
        String url = shadowOf(list).getNextStartedActivity().getStringExtra(com.cyvolio.cloud.frame.settings.HelpActivity.EXTRA_URL);
        try (java.io.InputStream page = context.getAssets().open(url.replace("file:///android_asset/", ""))) {
            // The page must exist and contain 二维码, so a missing asset throws and an unrelated page
            // fails.
            assertTrue(new String(page.readAllBytes(), "UTF-8").contains("二维码"));
        }
        // The screen is taken down in lifecycle order after the check.
        screen.pause().stop().destroy();
    }
}
