/*
 * Called once before unzipping, then once for each zip entry with the open stream, entry and a
 * reusable byte buffer.
 */
package com.norvarix.plugin.core.listener;

import com.norvarix.plugin.bean.resp.GameModuleItemBean;

import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public interface OnArchiveZipEntryItemListener {

    void unZipEntryStart();

    void unZipEntryItem(GameModuleItemBean gameModuleItemBean, ZipInputStream zipInputStream, String zipEntryName, ZipEntry zipEntry, byte[] buffers) throws Exception;
}
