/*
 * Launch screen that makes sure the downloaded game resources match the server's version before
 * opening MainActivity. A background thread fetches the server version string and compares it with
 * the one saved in the "share" preferences. On a match, MainActivity opens with the preload path.
 * On a mismatch, preloadGame downloads the zip into a directory derived from gameUrl, and unzip
 * extracts it beside itself, deletes it, saves the new version and then opens MainActivity. The
 * button text and progress bar report each stage, and the downloading flag stops a second download
 * from starting while one runs.
 */
package com.norvilia.android.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvilia.android.R;
import com.norvilia.android.utils.FileHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class LaunchActivity extends Activity {

    private TextView btn_load;
    private ProgressBar pb;
    private int downFileSize = 0;
    private int fileSize = 0;
    private TextView textV;

    /**
     * Never fetched here; only its part up to the last slash is turned into the local subdirectory
     * that the zip is saved and unpacked in.
     */
    private final String gameUrl = "http://tool.egret-labs.org/Weiduan/game/index.html";
    private String preloadPath;
    private String zipUrl;
    private String gameVersionUrl;
    private String gameVersion = "";
    /**
     * Acts as the stored version when none has been saved, so a first launch whose server reports
     * this same string skips the download.
     */
    private String lastVersion = "1.0.14";
    /**
     * Set inside the synchronized downloadGameRes and cleared by the worker thread once unzip
     * returns.
     */
    private volatile boolean downloading = false;

    /**
     * Points at the most recently created launch screen, set in onCreate.
     */
    public static LaunchActivity instance;
    private Context mContext;

    private static String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        zipUrl = this.getString(R.string.gameZipUrl);
        gameVersionUrl = this.getString(R.string.gameVersionUrl);
        // Root of all downloaded content: external files dir, then update/http/, then package_name
        // followed directly by platform, ending in a slash.
        preloadPath = this.getApplicationContext().getExternalFilesDir(null).getPath()
                + File.separator
                + "update" + File.separator
                + "http" + File.separator
                + this.getString(R.string.package_name) + this.getString(R.string.platform) + "/";
        instance = this;
        mContext = getApplicationContext();
        btn_load = findViewById(R.id.btn_load);
        pb = findViewById(R.id.down_pb);

        // A .nomedia file keeps the Android media scanner from indexing the downloaded resources.
        File noMediaFile = new File(preloadPath, ".nomedia");
        try {
            if (!noMediaFile.exists()) {
                noMediaFile.getParentFile().mkdirs();
                noMediaFile.createNewFile();
            }
        } catch (IOException e) {
            Log.e("IOException", "exception in createNewFile() method");
        }
        // requestPermission goes straight to checkVersion, so every creation of this screen starts
        // a fresh version check.
        requestPermission();
    }

    private static Boolean isOpenPermission = false;

    /**
     * Network work runs on a new thread because Android rejects network calls on the main thread;
     * the UI changes go back through runOnUiThread.
     */
    private void checkVersion() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(gameVersionUrl);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    // Any non-200 reply shows an error and leaves the user on this screen; nothing
                    // is retried automatically.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = connection.getInputStream();
                        // The whole body is the version string and is compared with equals, so any
                        // whitespace or newline in the reply counts as a difference.
                        String serverVersion = ReadStream(inputStream);
                        SharedPreferences data = getSharedPreferences("share", Context.MODE_PRIVATE);
                        // Example: nothing saved yet gives "1.0.14"; a server reply of "1.0.14"
                        // opens the game directly, while "1.0.15" triggers a download.
                        String version = data.getString("gameVersion", lastVersion);
                        // Kept so unzip can save it once extraction succeeds; it is not saved at
                        // this point.
                        gameVersion = serverVersion;
                        if (version != null) {
                            if (version.equals(serverVersion)) {
                                ShowTextLastVersion();
                                Intent intent = new Intent();
                                // NEW_TASK lets the start run from this worker thread's call, and
                                // finish removes the launcher so Back does not return to it.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setClass(LaunchActivity.this, MainActivity.class);
                                intent.putExtra("preloadPath", preloadPath);
                                startActivity(intent);
                                finish();

                            } else {
                                // Runs on the same worker thread, which then starts a separate
                                // download thread.
                                preloadGame();
                            }
                        } else {
                            // When no stored version is available, the game opens only if the
                            // server reports lastVersion, which is then saved; otherwise the
                            // screen is left as it is.
                            if (serverVersion.equals(lastVersion)) {
                                SharedPreferences.Editor editor = getSharedPreferences("share", MODE_PRIVATE).edit();
                                editor.putString("gameVersion", lastVersion);
                                editor.commit();
                                Intent intent = new Intent();
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setClass(LaunchActivity.this, MainActivity.class);
                                intent.putExtra("preloadPath", preloadPath);
                                startActivity(intent);
                                finish();
                            }
                        }

                    } else {
                        ShowFailError("网络连接失败，没有找到更新文件，请检查网络后重新打开游戏");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // A network failure replaces the button text with the error and ends the
                    // check.
                    ShowFailError("网络连接失败，请检查网络后重新打开游戏");
                    return;
                } catch (Exception e) {
                    // Other failures are only logged, leaving the screen unchanged.
                    e.printStackTrace();
                }
            }
        };
        new Thread(task).start();
    }

    private void preloadGame() {
        // The zip lands in preloadPath plus the directory form of gameUrl, created here if needed.
        String dir = preloadPath + getFileDirByUrl(gameUrl);
        File directory = new File(dir);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        downloadGameRes(zipUrl, dir);
    }

    /**
     * The synchronized check-and-set on downloading keeps concurrent version checks from starting
     * two downloads.
     */
    private synchronized void downloadGameRes(final String url, final String saveRealPath) {
        if (downloading) {
            return;
        }
        downloading = true;
        // saveRealPath already ends with a slash, so the zip sits directly inside the game
        // directory.
        File outFile = new File(saveRealPath + "game.zip");

        Runnable task = new Runnable() {
            @Override
            public void run() {
                FileOutputStream fileOutputStream = null;
                HttpURLConnection httpURLConnection = null;
                InputStream inputStream = null;
                boolean downloaded = false;
                try {
                    // The old zip must go first, because the stream below opens in append mode and
                    // would otherwise add the new bytes after stale ones.
                    FileHelper.deleteFile(saveRealPath + "game.zip");
                    URL downFileUrl = new URL(url);
                    httpURLConnection = (HttpURLConnection) downFileUrl.openConnection();
                    if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        inputStream = httpURLConnection.getInputStream();

                        fileOutputStream = new FileOutputStream(outFile, true);
                        byte[] buffer = new byte[4096];
                        int len = 0;
                        ShowTextDownLoadVersion();
                        // The reported content length sets the bar's range, and progress advances
                        // by the bytes written.
                        int maxSize = httpURLConnection.getContentLength();
                        pb.setMax(maxSize);
                        pb.setProgress(0);
                        int value = 0;
                        while ((len = inputStream.read(buffer)) != -1) {
                            fileOutputStream.write(buffer, 0, len);
                            value += len;
                            pb.setProgress(value);
                        }
                        Log.i("wushuang", "下载成功");
                        // Marked only after the stream reaches its end, so a broken transfer never
                        // reaches unzip.
                        downloaded = true;

                    } else {
                        ShowFailError("网络连接失败，没有找到更新文件，请检查网络后重新打开游戏");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowFailError("网络连接失败，请检查网络后重新打开游戏");
                } finally {
                    try {
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (httpURLConnection != null) {
                            httpURLConnection.disconnect();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }

                }
                // Extraction runs on this same worker thread after the streams are closed, so the
                // zip on disk is complete.
                if (downloaded) {
                    unzip(outFile);
                }
                // Cleared only after unzip returns, so another download cannot start while
                // extraction is running.
                downloading = false;
            }
        };
        new Thread(task).start();
    }


    /**
     * Reads the stream to its end into memory, closes it and returns the bytes as text.
     */
    private String ReadStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int len = 0;
        byte[] buffer = new byte[4096];
        while ((len = inputStream.read(buffer)) != -1) {
            byteArrayOutputStream.write(buffer, 0, len);
        }
        // The no-argument toString decodes with the platform default charset.
        String result = byteArrayOutputStream.toString();
        inputStream.close();
        byteArrayOutputStream.close();
        return result;
    }

    /**
     * Each Show method is called from worker threads and posts its text change to the UI thread,
     * where views must be updated.
     */
    private void ShowTextLastVersion() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btn_load.setText("已是最新资源");
            }
        });
    }

    private void ShowTextDownLoadVersion() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btn_load.setText("正在下载最新资源");
            }
        });
    }

    private void ShowTextIsUnzip() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btn_load.setText("正在解压");
            }
        });

    }

    private void ShowFailError(final String content) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btn_load.setText(content);
            }
        });

    }

    private void unzip(File file) {
        String zipFileString = file.getAbsolutePath();
        // Entries are unpacked into the zip's own directory.
        String outPathString = file.getParent() + "/";
        ZipInputStream zipInputStream = null;
        BufferedOutputStream bos = null;
        try {
            // Computed once so each entry's resolved path can be checked against it.
            String canonicalOutPath = new File(outPathString).getCanonicalPath();
            InputStream inputStream = new FileInputStream(zipFileString);
            zipInputStream = new ZipInputStream(new BufferedInputStream(inputStream));
            ZipEntry zipEntry = null;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                try {
                    byte[] buffer = new byte[4096];
                    String entryName = zipEntry.getName();
                    File f = new File(outPathString + entryName);
                    String canonicalEntryPath = f.getCanonicalPath();
                    // Rejects entries that resolve outside the target. Example: with target
                    // /d/game, the entry "../x" resolves to /d/x and is refused. Adding the
                    // separator keeps a sibling such as /d/gameX from passing the prefix test.
                    if (!canonicalEntryPath.equals(canonicalOutPath)
                            && !canonicalEntryPath.startsWith(canonicalOutPath + File.separator)) {
                        throw new IOException("Zip entry outside of target directory: " + entryName);
                    }
                    // Names ending in a slash are directory entries and only create the directory.
                    if (entryName.endsWith("/")) {
                        f.mkdirs();
                    } else {
                        // Parent directories are created because a file entry may come without a
                        // preceding entry for its directory.
                        File fPath = new File(f.getParent());
                        if (!fPath.exists()) {
                            fPath.mkdirs();
                        }
                        FileOutputStream fileOutputStream = new FileOutputStream(f);
                        bos = new BufferedOutputStream(fileOutputStream, buffer.length);

                        int len = 0;
                        ShowTextIsUnzip();
                        // The bar is reset for each file, using the entry's declared size as its
                        // range.
                        int maxSize = (int) zipEntry.getSize();
                        pb.setMax(maxSize);
                        pb.setProgress(0);
                        int value = 0;
                        // The read returns -1 at the end of the current entry, not the whole
                        // archive.
                        while ((len = zipInputStream.read(buffer, 0, buffer.length)) != -1) {
                            bos.write(buffer, 0, len);
                            value += len;
                            pb.setProgress(value);
                        }

                        bos.flush();
                        bos.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failing entry stops the whole extraction. The zip is kept and the
                    // version is not saved, so the next launch still sees a mismatch and downloads
                    // again.
                    return;
                }
            }
            zipInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            try {
                if (zipInputStream != null) {
                    zipInputStream.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The zip is deleted and the version saved only after every entry has been extracted.
        file.delete();
        // Saving the version and opening MainActivity both happen on the UI thread once extraction
        // is done.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btn_load.setText("更新完成");
                SharedPreferences.Editor editor = getSharedPreferences("share", MODE_PRIVATE).edit();
                editor.putString("gameVersion", gameVersion);
                editor.commit();
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(LaunchActivity.this, MainActivity.class);
                intent.putExtra("preloadPath", preloadPath);
                startActivity(intent);
                finish();
            }
        });
    }

    private static String getFileDirByUrl(String url) {
        int lastSlashIndex = url.lastIndexOf('/');
        return url.substring(0, lastSlashIndex + 1)
                .replaceFirst("://", "/")
                .replace(":", "#0A");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this screen runs the version check again.
        requestPermission();
    }

    private void requestPermission() {
        checkVersion();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Only request code 111 is handled; other codes are ignored.
            case 111:
                // Only the first result is checked; a grant starts the version check.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i("LaunchActivity", "onRequestPermissionsResult granted");
                    checkVersion();
                } else {
                    Log.i("LaunchActivity", "onRequestPermissionsResult denied");
                    // An empty result array, such as an interrupted request, does nothing. A
                    // denial saves the noPermission flag with its time and opens MainActivity
                    // without a preloadPath extra.
                    if (grantResults.length > 0) {
                        SharedPreferences data = getSharedPreferences("share", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = data.edit();
                        editor.putBoolean("noPermission", true);
                        editor.putLong("PermissionTime", System.currentTimeMillis());
                        editor.commit();
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setClass(LaunchActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
                break;
            default:
                break;
        }
    }

}
