/*
 * Finds a module's downloaded archive through PluginPaths using the MD5 of its URL. The archive
 * counts as complete only when the file is non-empty and its length equals the module's recorded
 * archiveSize.
 */
package app.archive;

import app.clean.rules.ModuleInfo;
import app.common.PluginPaths;

import java.io.File;

public class ArchiveFiles {

    public static final File getArchiveFile(ModuleInfo itemBean){
        return PluginPaths.getArchiveFile(itemBean.getUrlMd5());
    }

    public static boolean isArchiveComplete(ModuleInfo itemBean){
        File archiveFile = getArchiveFile(itemBean);
        return archiveFile.length() > 0 && archiveFile.length() == itemBean.archiveSize;
    }
}
