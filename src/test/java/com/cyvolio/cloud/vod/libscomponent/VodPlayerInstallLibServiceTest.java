/*
 * Checks the player library install service on zip packages built in the cache folder. Each test
 * sets the expected MD5 through UrlConfig for both package addresses, starts the service on the
 * zip, and collects the boolean from each local result broadcast. A package whose checksum matches
 * is unpacked into the inner storage folder and the library version is recorded. A package that
 * does not match gives false, installs nothing and leaves the version empty.
 */
package com.cyvolio.cloud.vod.libscomponent;

import static com.cyvolio.cloud.task.DownloadServiceRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.cyvolio.cloud.util.UrlConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class VodPlayerInstallLibServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Holds one entry per result broadcast, in arrival order; each test expects exactly one.
     */
    private final List<Boolean> results = new ArrayList<>();

    /**
     * Writes a zip in the cache folder with one entry called name holding content, and returns it.
     * The file is named name plus .zip, so two calls with the same name overwrite each other.
     */
    private File zip(String name, byte[] content) throws Exception {
        File zip = new File(context.getCacheDir(), name + ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry(name));
            out.write(content);
            out.closeEntry();
        }
        return zip;
    }

    private void install(File zip) {
        // The receiver goes on the local broadcast manager before the service starts, so the
        // result cannot be missed. A broadcast without the boolean extra counts as false.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                results.add(intent.getBooleanExtra("extraBoolean_PlayerResult", false));
            }
        }, new IntentFilter("action_xl_downlaod_playerlib"));
        // The package path is the intent's only extra; the service gets flags 0 and start id 1.
        Intent intent = new Intent(context, VodPlayerInstallLibService.class);
        intent.putExtra("extraString_libpath", zip.getPath());
        Robolectric.buildService(VodPlayerInstallLibService.class, intent).create().startCommand(0, 1);
        // the install runs on its own thread and ends by deleting the package
        waitFor(() -> !zip.exists());
        // Idling delivers the local result broadcast, posted to the main thread, to the receiver
        // above.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void packageWithTheConfiguredChecksumIsInstalled() throws Exception {
        File zip = zip("libplayer.so", "player library build 7".getBytes("UTF-8"));
        // The expected checksum is the package's own MD5 as fileMd5 computes it, set for both
        // addresses.
        String md5 = PlayerLibHelper.fileMd5(zip);
        UrlConfig.setPlayerLib("http://downloads.example/player.zip", md5, "http://downloads.example/player_x86.zip", md5);

        install(zip);

        assertEquals(List.of(true), results);
        assertTrue(new File(PlayerLibHelper.getInnerStorageDir(context), "libplayer.so").isFile());
        assertEquals("2.1.3.15", PlayerLibHelper.getLibsVersion(context));
        assertFalse(zip.exists());
    }

    @Test
    public void genuinePackageWhoseChecksumStartsWithZeroIsInstalled() throws Exception {
        // Builds packages with a rising build number in the content until one's MD5, in lowercase
        // hex from HexFormat, starts with 0; each try has a one in sixteen chance, so about
        // sixteen tries on average. The digest is computed apart from fileMd5, and the service's
        // comparison must still match it, leading zero included.
        File zip;
        String md5;
        int build = 0;
        do {
            zip = zip("libplayer.so", ("player library build " + build++).getBytes("UTF-8"));
            md5 = HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(Files.readAllBytes(zip.toPath())));
        } while (!md5.startsWith("0"));
        UrlConfig.setPlayerLib("http://downloads.example/player.zip", md5, "http://downloads.example/player_x86.zip", md5);

        install(zip);

        assertEquals(List.of(true), results);
        assertEquals("2.1.3.15", PlayerLibHelper.getLibsVersion(context));
    }

    @Test
    public void packageWithAnotherChecksumIsRefused() throws Exception {
        // The checksum of one package is configured but another is installed, so the result is
        // false, the entry is not unpacked and the version stays empty.
        File good = zip("libplayer.so", "player library build 7".getBytes("UTF-8"));
        String md5 = PlayerLibHelper.fileMd5(good);
        UrlConfig.setPlayerLib("http://downloads.example/player.zip", md5, "http://downloads.example/player_x86.zip", md5);
        File bad = zip("libevil.so", "tampered".getBytes("UTF-8"));

        install(bad);

        assertEquals(List.of(false), results);
        assertFalse(new File(PlayerLibHelper.getInnerStorageDir(context), "libevil.so").exists());
        assertEquals("", PlayerLibHelper.getLibsVersion(context));
    }

    @Test
    public void packageWithAFolderEntryIsInstalled() throws Exception {
        // The zip has a folder entry armeabi/ ahead of the file inside it. The library still lands
        // directly in the inner storage folder as libplayer.so, without the armeabi folder.
        File zip = new File(context.getCacheDir(), "player.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("armeabi/"));
            out.closeEntry();
            out.putNextEntry(new ZipEntry("armeabi/libplayer.so"));
            out.write("player library build 7".getBytes("UTF-8"));
            out.closeEntry();
        }
        String md5 = PlayerLibHelper.fileMd5(zip);
        UrlConfig.setPlayerLib("http://downloads.example/player.zip", md5, "http://downloads.example/player_x86.zip", md5);

        install(zip);

        assertEquals(List.of(true), results);
        assertTrue(new File(PlayerLibHelper.getInnerStorageDir(context), "libplayer.so").isFile());
    }
}
