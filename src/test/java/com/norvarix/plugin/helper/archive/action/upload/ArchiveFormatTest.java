/*
 * Checks the upload packer's output against the layout that unpack decodes, and checks the data
 * rules that choose which paths go into uploadFileList. The first test fills a Saves folder on
 * external storage and a saves folder in the data dir, packs both with zipArchive, then decodes
 * the result and compares entry names and bytes. The second test passes "data" include and exclude
 * rules as JSON to checkAndPackArchive and reads back the chosen paths.
 */
package com.norvarix.plugin.helper.archive.action.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.norvarix.plugin.PluginHost;
import com.norvarix.plugin.bean.archive.ArchiveActionBean;
import com.norvarix.plugin.bean.archive.NormalArchiveUploadBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The archive file format as the upload packer writes it: XOR with "normal_archive"
 * from byte 0 over a 4-byte big-endian size of the packed files and a zip.
 */
@RunWith(RobolectricTestRunner.class)
public class ArchiveFormatTest {

    @Test
    public void packerWritesTheSharedFormat() throws Exception {
        Application host = PluginHost.start();
        String pkg = host.getPackageName();
        File saves = new File(Environment.getExternalStorageDirectory(), "Android/data/" + pkg + "/files/Saves");
        File dataSaves = new File(host.getDataDir(), "files/saves");
        // 30000 bytes from a fixed seed give a large entry that is the same on every run.
        byte[] big = new byte[30000];
        new Random(3).nextBytes(big);
        saves.mkdirs();
        dataSaves.mkdirs();
        Files.write(new File(saves, "a.sav").toPath(), "slot a".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(saves, "b.sav").toPath(), big);
        Files.write(new File(dataSaves, "p.dat").toPath(), "progress".getBytes(StandardCharsets.UTF_8));

        ArchiveActionBean bean = new ArchiveActionBean(pkg);
        bean.packageName = pkg;
        bean.zipFile = new File(host.getCacheDir(), "rules.archive");
        bean.uploadFileList.add(saves.getAbsolutePath());
        bean.uploadFileList.add(dataSaves.getAbsolutePath());
        // zipArchive returns true when packing succeeded.
        assertTrue(NormalArchiveUploadHelper.getIns().zipArchive(bean, pkg, pkg));
        Map<String, byte[]> entries = new TreeMap<>();
        // The header counts the packed files' bytes: 6 for "slot a", 30000 random bytes and 8 for
        // "progress" make 30014.
        assertEquals(6 + big.length + 8, unpack(Files.readAllBytes(bean.zipFile.toPath()), entries));
        // External files are named from "sdcard/" and data dir files from "data/data/<pkg>";
        // TreeMap ordering puts the data entry first.
        assertEquals(Arrays.asList("data/data/" + pkg + "/files/saves/p.dat", "sdcard/Android/data/" + pkg + "/files/Saves/a.sav",
                "sdcard/Android/data/" + pkg + "/files/Saves/b.sav"), new ArrayList<>(entries.keySet()));
        assertArrayEquals(big, entries.get("sdcard/Android/data/" + pkg + "/files/Saves/b.sav"));
        assertEquals("progress", new String(entries.get("data/data/" + pkg + "/files/saves/p.dat"), StandardCharsets.UTF_8));
    }

    @Test
    public void dataRulesTakeTheWholeDataDirAndExcludeWholeFolders() throws Exception {
        Application host = PluginHost.start();
        String pkg = host.getPackageName();
        File saves = new File(host.getDataDir(), "files/saves");
        new File(saves, "cache").mkdirs();
        new File(saves, "cache2").mkdirs();
        Files.write(new File(saves, "p.dat").toPath(), "progress".getBytes(StandardCharsets.UTF_8));

        ArchiveActionBean bean = new ArchiveActionBean(pkg);
        bean.packageName = pkg;
        bean.archiveUploadBeanNormal = new NormalArchiveUploadBean();
        // "%s" is filled with the package, so the rule names the whole data dir.
        bean.archiveUploadBeanNormal.writeJson(new JSONObject("{\"data\": {\"include\": [\"/data/data/%s\"], \"exclude\": []}}"));
        NormalArchiveUploadHelper.getIns().checkAndPackArchive(bean);
        // A rule naming the whole data dir yields that one directory, not its children.
        assertEquals(Arrays.asList(host.getDataDir().getAbsolutePath()), bean.uploadFileList);

        // Cleared so that the second check sees only the second run's paths.
        bean.uploadFileList.clear();
        bean.archiveUploadBeanNormal.writeJson(new JSONObject("{\"data\": {\"include\": [\"/data/data/%s/files/saves\"],"
                + " \"exclude\": [\"/data/data/%s/files/saves/cache\"]}}"));
        NormalArchiveUploadHelper.getIns().checkAndPackArchive(bean);
        // The included folder is expanded into its children; the exclude removes "cache" but not
        // "cache2", so matching is by whole folder, not by name prefix. TreeSet comparison ignores
        // the order.
        assertEquals(new TreeSet<>(Arrays.asList(new File(saves, "cache2").getAbsolutePath(), new File(saves, "p.dat").getAbsolutePath())),
                new TreeSet<>(bean.uploadFileList));
    }

    /** Decodes the archive format into entries; returns the size header. */
    private static int unpack(byte[] file, Map<String, byte[]> entries) throws Exception {
        byte[] key = "normal_archive".getBytes(StandardCharsets.UTF_8);
        // Byte i is XORed with key[i % 14], since the key string is 14 bytes; XOR is its own
        // inverse, so this undoes the encoding in place.
        for (int i = 0; i < file.length; i++) {
            file[i] ^= key[i % key.length];
        }
        // Big-endian: byte 0 is the highest byte, so bytes 0,0,0x75,0x3E give 30014.
        int size = ((file[0] & 0xff) << 24) | ((file[1] & 0xff) << 16) | ((file[2] & 0xff) << 8) | (file[3] & 0xff);
        // The zip starts after the 4-byte size header.
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(file, 4, file.length - 4))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Reads only the current entry, up to its end.
                zip.transferTo(out);
                entries.put(entry.getName(), out.toByteArray());
            }
        }
        return size;
    }
}
