/*
 * Checks the download-record store through ArchiveDownInfoDB's static calls. Inserts with the same
 * primary key and package replace each other. The current-game query is scoped to the host
 * package. Updates and deletes take both package and key. Records come from record(), which fills
 * only key, package and archive name.
 */
package com.norvarix.plugin.core.network.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.norvarix.plugin.PluginHost;
import com.norvarix.plugin.bean.archive.ArchiveDownloadFileBean;
import com.norvarix.plugin.bean.archive.EntityArchiveBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Download records in the provider, one per (primary_key, package_name). */
@RunWith(RobolectricTestRunner.class)
public class ArchiveDownProviderTest {

    @Test
    public void recordsAreKeyedByPrimaryKeyAndPackage() throws Exception {
        Application host = PluginHost.start();
        String pkg = host.getPackageName();
        // The second insert for k1 and the host package replaces the first one; the third shares
        // k1 under another package, so two rows exist afterwards.
        ArchiveDownInfoDB.insertOrUpdate(record("k1", pkg, "first name"));
        ArchiveDownInfoDB.insertOrUpdate(record("k1", pkg, "second name"));
        ArchiveDownInfoDB.insertOrUpdate(record("k1", "com.other.game", "other"));

        // Only the host package's row is returned, and it holds the name from the later insert.
        List<ArchiveDownloadFileBean> mine = ArchiveDownInfoDB.queryCurrentGameDownArchiveList();
        assertEquals(1, mine.size());
        assertEquals("second name", mine.get(0).archiveBean.archiveName);
        assertEquals(2, ArchiveDownInfoDB.queryDownBeanList().size());

        // updateResult takes the package as well as the key, so only the host's k1 row changes.
        ArchiveDownInfoDB.updateResult(pkg, "k1", ArchiveDownloadFileBean.USE_DONE);
        assertEquals(ArchiveDownloadFileBean.USE_DONE, ArchiveDownInfoDB.queryDownBean("k1").useResult);
        for (ArchiveDownloadFileBean bean : ArchiveDownInfoDB.queryDownBeanList()) {
            // The host's row must hold 1, which USE_DONE is asserted to equal above, while the
            // other package's k1 row keeps 0.
            assertEquals(bean.pkgName.equals(pkg) ? 1 : 0, bean.useResult);
        }

        // Removes only the host's k1, so one row remains, the other package's k1;
        // deleteDownloadWithGamePackage then clears that package.
        ArchiveDownInfoDB.deleteDownload(pkg, "k1");
        assertNull(ArchiveDownInfoDB.queryDownBean("k1"));
        assertEquals(1, ArchiveDownInfoDB.queryDownBeanList().size());
        ArchiveDownInfoDB.deleteDownloadWithGamePackage("com.other.game");
        assertEquals(0, ArchiveDownInfoDB.queryDownBeanList().size());
    }

    /**
     * Fills only what the store keys on plus an archive name to tell versions apart.
     */
    private static ArchiveDownloadFileBean record(String key, String pkg, String name) {
        ArchiveDownloadFileBean bean = new ArchiveDownloadFileBean();
        bean.primaryKey = key;
        bean.pkgName = pkg;
        bean.archiveBean = new EntityArchiveBean();
        bean.archiveBean.archiveName = name;
        return bean;
    }
}
