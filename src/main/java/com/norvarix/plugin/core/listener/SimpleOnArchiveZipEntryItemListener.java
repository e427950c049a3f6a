/*
 * Empty adapter for the zip entry listener; neither callback reads the stream or buffer, so
 * entries pass unprocessed unless a subclass overrides unZipEntryItem.
 */
package com.norvarix.plugin.core.listener;

import com.norvarix.plugin.bean.resp.GameModuleItemBean;

import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SimpleOnArchiveZipEntryItemListener implements OnArchiveZipEntryItemListener {

    @Override
    public void unZipEntryStart() {

    }

    @Override
    public void unZipEntryItem(GameModuleItemBean gameModuleItemBean, ZipInputStream zipInputStream, String zipEntryName, ZipEntry zipEntry, byte[] buffers) throws Exception {

    }
}
