/*
 * Runs LaunchActivity against a local UpdateServer that serves a temporary folder, and checks the
 * result on screen, on disk and in the "share" preferences. The publish helper builds a small
 * two-file game and publishes it under a version. Other tests write version.txt and game.zip by
 * hand, to cover a zip entry that points outside its folder and files that are missing. Launches
 * are watched through awaitStarted, which returns the MainActivity intent with its preloadPath
 * extra.
 */
package com.norvilia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.norvilia.android.Activity.LaunchActivity;
import com.norvilia.android.Activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import updateserver.UpdateServer;

public class LaunchActivityTest extends AppTestBase {

    /**
     * The preferences file the tests read the stored version and permission flags from.
     */
    private final SharedPreferences share = RuntimeEnvironment.getApplication().getSharedPreferences("share", 0);
    private File root;
    private UpdateServer server;

    @Before
    public void startServer() throws Exception {
        root = Files.createTempDirectory("update").toFile();
        // Each test gets a new temporary root and server; the port is fixed, so stopServer must
        // stop the previous server first.
        server = new UpdateServer(root, UpdateServer.PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void publish(String version) throws Exception {
        // The game is built in a src subfolder of the root and published from there.
        File game = new File(root, "src");
        new File(game, "js").mkdirs();
        Files.write(new File(game, "index.html").toPath(), "<html>game</html>".getBytes());
        Files.write(new File(game, "js/main.js").toPath(), "start();".getBytes());
        UpdateServer.publish(root, version, game);
    }

    private static String gameDir(Intent main) {
        // Where the unpacked game lands, below the preload folder handed to MainActivity.
        return main.getStringExtra("preloadPath") + "http/tool.egret-labs.org/Weiduan/game/";
    }

    @Test
    public void sameVersionOpensGameWithoutDownload() throws Exception {
        // The server offers 1.0.14, which the test expects the app to treat as already current.
        publish("1.0.14");
        LaunchActivity launch = start(LaunchActivity.class);
        Intent main = awaitStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("已是最新资源", ((TextView) launch.findViewById(R.id.btn_load)).getText().toString());
        // No download happened, so the game folder was never created.
        assertFalse(new File(gameDir(main)).exists());
    }

    @Test
    public void newVersionIsDownloadedAndUnpacked() throws Exception {
        publish("1.0.15");
        LaunchActivity launch = start(LaunchActivity.class);
        Intent main = awaitStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("更新完成", ((TextView) launch.findViewById(R.id.btn_load)).getText().toString());
        assertEquals("start();", new String(Files.readAllBytes(new File(gameDir(main), "js/main.js").toPath())));
        assertTrue(new File(gameDir(main), "index.html").isFile());
        // The downloaded archive is deleted after unpacking.
        assertFalse(new File(gameDir(main), "game.zip").exists());
        assertEquals("1.0.15", share.getString("gameVersion", null));
    }

    @Test
    public void zipEntryOutsideTheFolderIsRefused() throws Exception {
        // Written by hand so that the archive can hold an entry named ../x.
        Files.write(new File(root, "version.txt").toPath(), "1.0.16".getBytes());
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(root, "game.zip")))) {
            zip.putNextEntry(new ZipEntry("../x"));
            zip.write("outside".getBytes());
            zip.closeEntry();
        }
        start(LaunchActivity.class);
        // The folder the download is expected to land in, written out in full because no
        // MainActivity intent will give it.
        String dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null).getPath()
                + "/update/http/com.norvilia.androidandroid/http/tool.egret-labs.org/Weiduan/game/";
        File zip = new File(dir, "game.zip");
        // Waits up to 100 × 50 ms until the local copy is as long as the served zip, then 500 ms
        // more for unpacking to be refused.
        for (int i = 0; i < 100 && zip.length() < new File(root, "game.zip").length(); i++) {
            Thread.sleep(50);
        }
        Thread.sleep(500);
        // No activity starts, the archive stays, nothing lands one level up and no version is
        // stored.
        assertNull(awaitNothing());
        assertTrue(zip.isFile());
        assertFalse(new File(dir, "../x").exists());
        assertNull(share.getString("gameVersion", null));
    }

    private static Intent awaitNothing() {
        // Runs posted work once and returns any start; the refused-zip test expects none.
        idle();
        return nextStarted();
    }

    @Test
    public void serverErrorsAreShown() throws Exception {
        // Nothing is published, so there is no version file, and the app reports not found.
        LaunchActivity notFound = start(LaunchActivity.class);
        assertEquals("网络连接失败，没有找到更新文件，请检查网络后重新打开游戏", awaitText(notFound, "网络"));
        // Stopping the server makes the next launch fail to connect at all.
        server.stop();
        LaunchActivity unreachable = start(LaunchActivity.class);
        assertEquals("网络连接失败，请检查网络后重新打开游戏", awaitText(unreachable, "网络"));
        server = new UpdateServer(root, UpdateServer.PORT);
        // A version file without a zip gives the not-found message once fetching the archive
        // fails.
        Files.write(new File(root, "version.txt").toPath(), "1.0.16".getBytes());
        LaunchActivity zipNotFound = start(LaunchActivity.class);
        assertEquals("网络连接失败，没有找到更新文件，请检查网络后重新打开游戏", awaitText(zipNotFound, "网络"));
    }

    private static String awaitText(LaunchActivity launch, String prefix) throws InterruptedException {
        TextView text = launch.findViewById(R.id.btn_load);
        // Polls up to 200 × 50 ms until the label starts with the prefix, then returns whatever
        // text it shows.
        for (int i = 0; i < 200 && !text.getText().toString().startsWith(prefix); i++) {
            Thread.sleep(50);
            idle();
        }
        return text.getText().toString();
    }

    @Test
    public void permissionResult() throws Exception {
        publish("1.0.14");
        LaunchActivity launch = start(LaunchActivity.class);
        awaitStarted();
        // With request code 111, a granted result is expected to start MainActivity once posted
        // work runs.
        launch.onRequestPermissionsResult(111, new String[0], new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());

        launch.onRequestPermissionsResult(111, new String[0], new int[]{PackageManager.PERMISSION_DENIED});
        // Read without idling, so the denied path is expected to start MainActivity within the
        // call and to store noPermission with a positive PermissionTime.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(share.getBoolean("noPermission", false));
        assertTrue(share.getLong("PermissionTime", 0) > 0);
    }
}
