/*
 * Maps an archive bean to its cached download file and checks whether that file's length equals
 * the recorded archive size.
 */
package com.norvarix.plugin.helper.archive;

import com.norvarix.plugin.bean.archive.EntityArchiveBean;
import com.norvarix.plugin.utils.CacheUtils;

import java.io.File;

public class ArchiveActionBase {

    public static final File getArchiveFile(EntityArchiveBean itemBean) {
        File file = CacheUtils.getDownloadArchivePath(itemBean.getPrimaryKey());
        return file;
    }

    public static boolean isDownload(EntityArchiveBean itemBean) {
        File file = getArchiveFile(itemBean);
        // A missing or empty file has length 0 and fails.
        return file.length() > 0 && file.length() == itemBean.archiveSize;
    }
}
