/*
 * Zip hooks: a start signal and an entry handler given the open ZipInputStream, entry, task, path
 * and buffer, which may throw.
 */
package app.ui.listener;

import app.download.DownloadTask;

import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public interface ZipEntryCallback {
    void onZipStart();

    void handleZipEntry(DownloadTask task, ZipInputStream zipInputStream, String archivePath, ZipEntry entry, byte[] buffer) throws Exception;
}
