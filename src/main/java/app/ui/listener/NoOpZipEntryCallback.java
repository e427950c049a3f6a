/*
 * ZipEntryCallback whose hooks do nothing; entries passed to handleZipEntry are not read from the
 * stream.
 */
package app.ui.listener;

import app.download.DownloadTask;

import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class NoOpZipEntryCallback implements ZipEntryCallback {

    @Override
    public void onZipStart() {

    }

    @Override
    public void handleZipEntry(DownloadTask task, ZipInputStream zipInputStream, String archivePath, ZipEntry entry, byte[] buffer) throws Exception {
    }
}
