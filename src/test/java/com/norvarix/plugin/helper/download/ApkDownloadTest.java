/*
 * Exercises the APK download path under Robolectric. TigerDownloadManager asks for
 * TigerDownloadServer by service intent, TigerDownloadApkRequest fetches from the server fixture's
 * /files/ URLs, and TigerDownloadDb keeps one record per package behind TigerDownloadColumns.uri.
 * The first test goes from startDownload through the service to the saved file and the listener's
 * reports. The second runs the request directly to check resume, MD5 and free-space rules, and the
 * third checks the upsert and how the manager reads records back. Each test starts with
 * startWithFreeSpace, so space checks pass unless a test lowers the figures.
 */
package com.norvarix.plugin.helper.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;

import com.norvarix.plugin.PluginHost;
import com.norvarix.plugin.bean.response.game.EntitySimpleAppInfoBean;
import com.norvarix.plugin.utils.CacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import gameserver.GameServerStandIn;

/** The APK download service fetches a game's apk, reports progress and keeps its record in NetProvider. */
@RunWith(RobolectricTestRunner.class)
public class ApkDownloadTest {
    private static final String PKG = "com.game.demo";

    /** Writes down each report it gets, e.g. "progress 1000", "end", "fail 空间不足". */
    static class Heard extends CopyOnWriteArrayList<String> implements TigerDownloadProgressListener {
        // @formatter:off
        @Override public void onDownloadWait(TigerDownloadFileBean bean) { add("wait"); }
        @Override public void onDownloadStart(TigerDownloadFileBean bean) { add("start"); }
        /**
         * Progress is logged as bean.getProgress(). The first test expects a report equal to the
         * file's 300,000 bytes, so there the value counts bytes.
         */
        @Override public void onDownloadProgress(TigerDownloadFileBean bean) { add("progress " + bean.getProgress()); }
        @Override public void onDownloadEnd(TigerDownloadFileBean bean) { add("end"); }
        @Override public void onDownloadFailed(TigerDownloadFileBean bean, String msg) { add("fail " + msg); }
        @Override public void onDownloadPaused(TigerDownloadFileBean bean) { add("pause"); }
        @Override public void onDownloadCanceled(TigerDownloadFileBean bean) { add("cancel"); }
        // @formatter:on
    }

    @Test
    public void gameApkDownloadsWithProgress() throws Exception {
        Application host = startWithFreeSpace();
        // Each seed gives a fixed byte pattern, so calls with different seeds give files of equal
        // length but different content, which the MD5 and resume steps rely on.
        byte[] apk = bytes(300_000, 1);
        PluginHost.server.putFile(GameServerStandIn.FILE_KEY_PREFIX + "demo.apk", apk);
        // Heard is a CopyOnWriteArrayList, so the download thread can add reports while this
        // thread calls contains and subList without locking.
        Heard heard = new Heard();
        TigerDownloadManager.getIns().addListener(heard);

        EntitySimpleAppInfoBean game = new EntitySimpleAppInfoBean();
        game.pkg = PKG;
        game.versionCode = 7;
        game.title = "Demo";
        game.downloadUrl = PluginHost.server.fileUrl(GameServerStandIn.FILE_KEY_PREFIX + "demo.apk");
        game.downloadSize = apk.length;
        TigerDownloadManager.getIns().startDownload(game);
        // startDownload only asks for the service, and Robolectric records that intent without
        // running it. The test therefore builds TigerDownloadServer with the intent and delivers
        // the start command itself.
        Intent start = shadowOf(host).getNextStartedService();
        assertEquals(TigerDownloadServer.ACTION_START_ITEM, start.getStringExtra(TigerDownloadServer.ACTION));
        Robolectric.buildService(TigerDownloadServer.class, start).create().startCommand(0, 1);
        PluginHost.waitFor(() -> heard.contains("end"));

        // The file lands at the path made from the package and versionCode 7 as text, and its
        // bytes must match what the server held.
        File saved = CacheUtils.getDownloadApkPath(PKG, "7");
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        // Reports begin with wait and then start, before any progress.
        assertEquals(Arrays.asList("wait", "start"), heard.subList(0, 2));
        assertTrue(heard.toString(), heard.contains("progress " + apk.length));
        // A finished download is no longer listed as downloading.
        assertFalse(TigerDownloadManager.getIns().isDownload(PKG));
        // The provider keeps one row for the package, holding the URL, total size and title taken
        // from the game bean.
        try (Cursor row = host.getContentResolver().query(TigerDownloadColumns.uri, null, "package_name = ?",
                new String[]{PKG}, null)) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            assertEquals(game.downloadUrl, row.getString(row.getColumnIndex(TigerDownloadColumns.URL)));
            assertEquals(apk.length, row.getLong(row.getColumnIndex(TigerDownloadColumns.TOTAL_BYTES)));
            assertEquals("Demo", row.getString(row.getColumnIndex(TigerDownloadColumns.APP_NAME)));
        }
    }

    @Test
    public void resumeAndCheckRules() throws Exception {
        startWithFreeSpace();
        byte[] apk = bytes(100_000, 2);
        String key = GameServerStandIn.FILE_KEY_PREFIX + "rules.apk";
        PluginHost.server.putFile(key, apk);
        TigerDownloadFileBean bean = new TigerDownloadFileBean();
        bean.pkgName = PKG;
        bean.url = PluginHost.server.fileUrl(key);
        bean.total = apk.length;
        bean.md5 = md5(apk);
        bean.apkFile = CacheUtils.getDownloadApkPath(PKG, "1");

        // Half the file from an earlier run: only the rest is fetched (Range) and appended.
        Files.write(bean.apkFile.toPath(), Arrays.copyOf(apk, 40_000));
        assertEquals("end", run(bean));
        assertArrayEquals(apk, Files.readAllBytes(bean.apkFile.toPath()));

        // Already complete and matching its MD5: ends at once, the server's (now other) file is not fetched.
        PluginHost.server.putFile(key, bytes(apk.length, 3));
        assertEquals("end", run(bean));
        assertArrayEquals(apk, Files.readAllBytes(bean.apkFile.toPath()));

        // A full-length file that fails its MD5, or a longer one, is thrown away and fetched again.
        PluginHost.server.putFile(key, apk);
        // Seed 4 has the right length but the wrong MD5, and seed 5 is 10 bytes too long; both
        // runs must end with the server's exact file.
        Files.write(bean.apkFile.toPath(), bytes(apk.length, 4));
        assertEquals("end", run(bean));
        assertArrayEquals(apk, Files.readAllBytes(bean.apkFile.toPath()));
        Files.write(bean.apkFile.toPath(), bytes(apk.length + 10, 5));
        assertEquals("end", run(bean));
        assertArrayEquals(apk, Files.readAllBytes(bean.apkFile.toPath()));

        // What arrives does not match the MD5: failure, nothing kept.
        bean.apkFile.delete();
        PluginHost.server.putFile(key, bytes(apk.length, 6));
        assertEquals("fail 文件校验失败", run(bean));
        assertFalse(bean.apkFile.exists());

        // Not enough free space for what is left to fetch.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10, 1, 1);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 10, 1, 1);
        assertEquals("fail 空间不足", run(bean));
    }

    @Test
    public void recordsAreUpsertedByPackage() throws Exception {
        Application host = startWithFreeSpace();
        TigerDownloadFileBean bean = new TigerDownloadFileBean();
        bean.pkgName = PKG;
        bean.versionCode = 3;
        bean.url = "http://a/1.apk";
        // The second insert for the same package replaces the first record's URL and total. The
        // third, under another package, adds a row, giving 2 rows.
        TigerDownloadDb.insertOrUpdate(bean);
        bean.url = "http://a/2.apk";
        bean.total = 20;
        TigerDownloadDb.insertOrUpdate(bean);
        bean.pkgName = "com.game.other";
        TigerDownloadDb.insertOrUpdate(bean);

        try (Cursor rows = host.getContentResolver().query(TigerDownloadColumns.uri, null, null, null, null)) {
            assertEquals(2, rows.getCount());
        }
        TigerDownloadFileBean stored = TigerDownloadDb.queryVSDownBean(PKG);
        assertEquals("http://a/2.apk", stored.url);
        assertEquals(20, stored.total);
        // apkFile was never set on the bean, yet the record read back has the path built from the
        // package and versionCode 3.
        assertEquals(CacheUtils.getDownloadApkPath(PKG, "3"), stored.apkFile);

        // At host start (PluginApplication.onCreate) the manager counts the kept records as paused downloads.
        TigerDownloadManager.getIns().initApplication(host);
        assertTrue(TigerDownloadManager.getIns().isContains(PKG));
        assertEquals("http://a/2.apk", TigerDownloadManager.getIns().getPauseVSDownloadFileBean(PKG).url);

        // Deleting by package leaves the other package's record in place, and for PKG
        // getDowningAndCacheDB then finds nothing.
        TigerDownloadDb.deleteDownload(PKG);
        assertEquals(null, TigerDownloadManager.getIns().getDowningAndCacheDB(PKG));
        assertEquals("com.game.other", TigerDownloadDb.queryVSDownBean("com.game.other").pkgName);
    }

    /** Runs one request the way a pool worker does and returns its last report. */
    private static String run(TigerDownloadFileBean bean) throws Exception {
        // The result is read right after execute returns, so the request must report before
        // returning; a run with no report would make get(-1) throw.
        Heard heard = new Heard();
        new TigerDownloadApkRequest(com.norvarix.plugin.application.PluginApplication.mApplication,
                bean, heard).execute();
        return heard.get(heard.size() - 1);
    }

    private static Application startWithFreeSpace() throws Exception {
        Application host = PluginHost.start();
        // Registers 100,000 free blocks of 4,096 bytes, about 400 MB, on both external storage and
        // the data directory.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 100_000, 100_000);
        return host;
    }

    private static byte[] bytes(int size, long seed) {
        byte[] b = new byte[size];
        new Random(seed).nextBytes(b);
        return b;
    }

    private static String md5(byte[] b) throws Exception {
        // %032x keeps leading zeros that BigInteger drops. A digest starting with 0x0a would
        // otherwise give only 31 hex digits.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(b)));
    }
}
