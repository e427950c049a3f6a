/*
 * Tests applying a downloaded archive to this host's save paths. The first test packs real saves,
 * changes them, downloads (which also applies), changes them again, then applies once more from
 * the row's use button. The second test offers a hand-built zip from another package containing
 * escaping, protected and ordinary entries. The third offers a file too short to be an archive.
 * The fourth calls getRealName directly to check how entry names map onto the sdcard and data dir
 * paths. offerZip encodes its bytes with the program's own ArchiveNormalZipHelper, so the use path
 * reads the zip as one it wrote.
 */
package com.norvarix.plugin.helper.archive.action.use;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;

import com.alibaba.fastjson.JSONObject;
import com.norvarix.plugin.PluginHost;
import com.norvarix.plugin.bean.archive.ArchiveActionBean;
import com.norvarix.plugin.bean.archive.NormalArchiveUploadBean;
import com.norvarix.plugin.core.network.db.ArchiveDownInfoColumn;
import com.norvarix.plugin.core.widget.dlg.layout.archive.DlgArchiveItemLayout;
import com.norvarix.plugin.helper.archive.action.ArchiveActionBaseHelper;
import com.norvarix.plugin.helper.archive.action.normal.ArchiveNormalZipHelper;
import com.norvarix.plugin.resource.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** A downloaded archive is applied to the game's save paths. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveUseTest {

    @Test
    public void downloadedArchiveIsAppliedToTheGame() throws Exception {
        Application host = PluginHost.start();
        PluginHost.changeConfig(config -> config.put("needRestart", false));
        File save = new File(Environment.getExternalStorageDirectory(), "Android/data/" + host.getPackageName() + "/files/Saves/slot1.sav");
        File progress = new File(host.getDataDir(), "files/saves/progress.dat");
        PluginHost.write(save, "level=7");
        PluginHost.write(progress, "chapter=7");
        // 40000 bytes from seed 7 give a large binary file whose exact bytes must come back.
        byte[] textures = new byte[40000];
        new Random(7).nextBytes(textures);
        File texturesFile = new File(save.getParentFile(), "textures.bin");
        Files.write(texturesFile.toPath(), textures);
        // Both folders are packed now, so the archive holds level=7, chapter=7 and the textures.
        JSONObject archive = PluginHost.offerArchive("Chapter 7", host.getPackageName(), save.getParentFile(), progress.getParentFile());
        // The local state is changed after packing: textures and progress are removed and the save
        // is set back, so only applying the archive can restore them.
        texturesFile.delete();
        PluginHost.write(save, "level=1");
        progress.delete();
        Activity game = PluginHost.resumeGameActivity();
        DlgArchiveItemLayout row = PluginHost.archiveRows(game).get(0);

        // Download goes straight on to use.
        row.mDownloadLayout.mDownloadBtn.performClick();
        PluginHost.waitFor(() -> "存档已下载并解压完成~".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("level=7", read(save));
        assertEquals("chapter=7", read(progress));
        assertArrayEquals(textures, Files.readAllBytes(texturesFile.toPath()));

        // The player goes on, then uses the archive again from the row.
        PluginHost.write(save, "level=2");
        PluginHost.write(progress, "chapter=2");
        // The reset clears the old toast, so the wait below sees only the one from the second use.
        ShadowToast.reset();
        // The row must show "use" before the second click means use rather than download.
        PluginHost.waitFor(() -> StringUtils.getIns().getLanguageBean().mTextUse.contentEquals(row.mDownloadLayout.mDownloadBtn.getText()));
        row.mDownloadLayout.mDownloadBtn.performClick();
        PluginHost.waitFor(() -> "存档已下载并解压完成~".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("level=7", read(save));
        assertEquals("chapter=7", read(progress));
        // RESULT becomes 1 once the archive has been applied.
        assertEquals(1, (int) PluginHost.downloadRecord(archive.getString("id")).getAsInteger(ArchiveDownInfoColumn.RESULT));
        // No working copy with the "_dst" suffix is left next to the downloaded file.
        assertFalse(new File(PluginHost.downloadedFile(archive) + "_dst").exists());
        assertNull("no restart when the config does not ask", shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void protectedAndEscapingEntriesAreSkipped() throws Exception {
        Application host = PluginHost.start();
        PluginHost.changeConfig(config -> config.put("needRestart", false));
        String other = "com.other.game";
        File sdcard = Environment.getExternalStorageDirectory();
        // The host's own dataAuth.xml; the archive carries another copy that must not replace it.
        File dataAuth = new File(host.getDataDir(), "shared_prefs/dataAuth.xml");
        PluginHost.write(dataAuth, "<map>mine</map>");
        // Entries, in order: a parent-segment escape, two ordinary files, an il2cpp file, the
        // download database, dataAuth.xml and a preferences file named after the host.
        JSONObject archive = offerZip(other, new String[][]{
                {"sdcard/../escape.txt", "x"},
                {"sdcard/Android/data/" + other + "/files/Saves/s1.sav", "save"},
                {"data/data/" + other + "/files/progress.dat", "progress"},
                {"sdcard/Android/data/" + other + "/files/il2cpp/Metadata/global-metadata.dat", "x"},
                {"data/data/" + other + "/databases/archive_down_info.db", "not a database"},
                {"data/data/" + other + "/shared_prefs/dataAuth.xml", "<map>theirs</map>"},
                {"data/data/" + other + "/shared_prefs/" + host.getPackageName() + "_preferences.xml", "<map/>"},
        });
        Activity game = PluginHost.resumeGameActivity();

        PluginHost.archiveRows(game).get(0).mDownloadLayout.mDownloadBtn.performClick();
        PluginHost.waitFor(() -> "存档已下载并解压完成~".equals(ShadowToast.getTextOfLatestToast()));
        // The other package's name in the entry is replaced by the host package.
        assertEquals("save", read(new File(sdcard, "Android/data/" + host.getPackageName() + "/files/Saves/s1.sav")));
        assertEquals("progress", read(new File(host.getDataDir(), "files/progress.dat")));
        // Nothing under il2cpp is written.
        assertFalse(new File(sdcard, "Android/data/" + host.getPackageName() + "/files/il2cpp").exists());
        assertEquals("<map>mine</map>", read(dataAuth));
        // The preferences file named after the host is not created.
        assertFalse(new File(host.getDataDir(), "shared_prefs/" + host.getPackageName() + "_preferences.xml").exists());
        // The "sdcard/.." entry writes nothing outside external storage.
        assertFalse(new File(sdcard.getParentFile(), "escape.txt").exists());
        // The database entry was not applied, so the real download record can still be read.
        assertEquals("the download database survives", 1,
                (int) PluginHost.downloadRecord(archive.getString("id")).getAsInteger(ArchiveDownInfoColumn.RESULT));
    }

    @Test
    public void aBrokenArchiveIsNotReportedAsApplied() throws Exception {
        Application host = PluginHost.start();
        PluginHost.changeConfig(config -> config.put("needRestart", false));
        // Two bytes cannot even hold the 4-byte size header.
        PluginHost.server.putFile("media/frmres/short", new byte[]{1, 2});
        Map<String, Object> params = new HashMap<>();
        params.put("archiveName", "Too short");
        params.put("archiveFile", "media/frmres/short");
        params.put("status", "published");
        JSONObject archive = PluginHost.server.addArchive(params);
        Activity game = PluginHost.resumeGameActivity();

        PluginHost.archiveRows(game).get(0).mDownloadLayout.mDownloadBtn.performClick();
        PluginHost.waitFor(() -> PluginHost.downloadRecord(archive.getString("id")) != null);
        // Waits two seconds of wall time, so that a late completion toast would have shown by
        // then.
        long settled = System.currentTimeMillis() + 2000;
        PluginHost.waitFor(() -> System.currentTimeMillis() > settled);
        assertNotEquals("存档已下载并解压完成~", ShadowToast.getTextOfLatestToast());
        // RESULT stays 0 because the archive was never applied.
        assertEquals(0, (int) PluginHost.downloadRecord(archive.getString("id")).getAsInteger(ArchiveDownInfoColumn.RESULT));
    }

    @Test
    public void entryNamesMapOntoThisHostsPaths() throws Exception {
        Application host = PluginHost.start();
        String pkg = host.getPackageName();
        String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
        String data = host.getDataDir().getAbsolutePath();
        ArchiveActionBean bean = new ArchiveActionBean(pkg);
        bean.packageName = pkg;
        bean.archiveUploadBeanNormal = new NormalArchiveUploadBean();
        // One sdcard include, plus an abandon path from the other package that must map onto it.
        bean.archiveUploadBeanNormal.writeJson(new org.json.JSONObject("{\"sdcard\":{\"include\":[\"Android/data/%s/files/Saves\"],"
                + "\"abandon\":[\"Android/data/com.other.game/files/OldSaves\"]}}"));

        // The prefixes "sdcard/", "/sdcard/" and a bare "Android/" all resolve under external
        // storage, with the other package replaced by this one.
        assertEquals(sdcard + "/Android/data/" + pkg + "/files/a", realName(bean, "sdcard/Android/data/com.other.game/files/a"));
        assertEquals(sdcard + "/Android/data/" + pkg + "/files/a", realName(bean, "/sdcard/Android/data/com.other.game/files/a"));
        assertEquals(sdcard + "/Android/data/" + pkg + "/files/a", realName(bean, "Android/data/com.other.game/files/a"));
        // A path that names no package is kept as is.
        assertEquals(sdcard + "/Download/x.txt", realName(bean, "sdcard/Download/x.txt"));
        // Data entries map onto the host's data dir whether they name the other package or this
        // one.
        assertEquals(data + "/files/p", realName(bean, "data/data/com.other.game/files/p"));
        assertEquals(data + "/files/p", realName(bean, "/data/data/" + pkg + "/files/p"));
        // OldSaves is an abandon path, so its file is moved under the include path Saves.
        assertEquals(sdcard + "/Android/data/" + pkg + "/files/Saves/s.sav",
                realName(bean, "sdcard/Android/data/com.other.game/files/OldSaves/s.sav"));
        // An entry with ".." must throw IllegalArgumentException.
        try {
            realName(bean, "sdcard/../x");
            fail("a parent segment is refused");
        } catch (IllegalArgumentException expected) {
        }
    }

    private static String realName(ArchiveActionBean bean, String entry) {
        // getRealName reads the entry name from bean.realName.
        bean.realName = entry;
        return ArchiveActionBaseHelper.getRealName(bean, "com.other.game", bean.packageName);
    }

    /**
     * An archive of the given package in the format the program writes (XOR "normal_archive" over a
     * 4-byte size header and a zip), encoded with the program's own key, offered on the stand-in.
     */
    private static JSONObject offerZip(String packageName, String[][] entries) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Four zero bytes take the place of the size header, so the zip starts at offset 4 as in
        // the packed format.
        out.write(new byte[4]);
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (String[] entry : entries) {
                zip.putNextEntry(new ZipEntry(entry[0]));
                zip.write(entry[1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        byte[] bytes = out.toByteArray();
        // encode works on the array in place.
        ArchiveNormalZipHelper.getIns().encode(bytes);
        PluginHost.server.putFile("media/frmres/crafted", bytes);
        Map<String, Object> params = new HashMap<>();
        params.put("archiveName", "Shared from " + packageName);
        params.put("archiveFile", "media/frmres/crafted");
        params.put("status", "published");
        // Tagging the archive with the other package makes the use path remap every entry.
        params.put("packageName", packageName);
        return PluginHost.server.addArchive(params);
    }

    /**
     * Reads a whole file as UTF-8 text.
     */
    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
