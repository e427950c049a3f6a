/*
 * Tests the full-screen picture viewer reached from a content item's detail dialog. openViewer
 * serves two images and publishes a content item listing both. It opens the content list from the
 * icon, opens the item's detail and taps the first picture. It then builds the BAcm activity from
 * the started intent. One test pages through the viewer and saves the second picture. It checks
 * the toast, the bytes against Glide's cache and one MediaStore row. The other checks that a
 * second save leaves the file untouched, and that in landscape the same tap starts BLSAcm.
 */
package com.norvarix.plugin.feature.fragment.community;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.norvarix.plugin.PluginHost;
import com.norvarix.plugin.bcm.BAcm;
import com.norvarix.plugin.bcm.BLSAcm;
import com.norvarix.plugin.core.widget.dlg.layout.content.DlgContentItemLayout;
import com.norvarix.plugin.feature.dlg.content.DlgContent;
import com.norvarix.plugin.feature.dlg.content.DlgContentDetail;
import com.norvarix.plugin.utils.GlideUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** A detail picture opens the full-screen viewer, whose save button copies it into Pictures. */
@RunWith(RobolectricTestRunner.class)
public class PictureViewerTest {

    /** Glide's singleton outlives a test and would keep the last test's cache folder. */
    @Before
    public void freshGlide() {
        Glide.tearDown();
    }

    @Test
    public void viewAndSavePicture() throws Exception {
        Activity viewer = openViewer();
        View root = viewer.getWindow().getDecorView();
        // The counter reads position over total, and it starts at the first of the two pictures.
        assertTrue(PluginHost.shownTexts(root).contains("1/2"));
        // Moving the ViewPager to index 1 must update the counter to "2/2".
        PluginHost.find(root, ViewPager.class).get(0).setCurrentItem(1);
        assertTrue(PluginHost.shownTexts(root).contains("2/2"));

        // The save is compared with Glide's cached copy for the second picture's URL, so the test
        // waits for that cache file before clicking save.
        File cached = new File(GlideUtils.getIns().getGlide4CacheImagePath(PluginHost.server.fileUrl("shots/two.png")));
        PluginHost.waitFor(cached::exists);
        PluginHost.text(root, "保存到本地").performClick();
        // The expected file name is fixed for each picture URL; a different name would fail both
        // the toast text and the byte comparison.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "files_shots_two.png");
        assertEquals("图片保存成功，保存路径:" + saved.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(Files.readAllBytes(cached.toPath()), Files.readAllBytes(saved.toPath()));
        // Saving also inserts a MediaStore image row with the file's display name; a count of
        // exactly 1 shows one insert for this name.
        try (Cursor row = viewer.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.DISPLAY_NAME + "=?", new String[]{saved.getName()}, null)) {
            assertEquals(1, row.getCount());
        }
    }

    /** A picture saved once is not written again; in landscape the viewer opens in BLSAcm. */
    @Test
    public void saveOnceAndLandscapeViewer() throws Exception {
        Activity viewer = openViewer();
        View root = viewer.getWindow().getDecorView();
        File cached = new File(GlideUtils.getIns().getGlide4CacheImagePath(PluginHost.server.fileUrl("shots/one.png")));
        PluginHost.waitFor(cached::exists);
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "files_shots_one.png");
        PluginHost.text(root, "保存到本地").performClick();
        // Setting the modified time to 1000 ms after the first save makes a rewrite visible,
        // because writing the file again would change it.
        assertTrue(saved.setLastModified(1000));
        PluginHost.text(root, "保存到本地").performClick();
        // The second click only reports that the picture is already saved.
        assertEquals("图片已保存~", ShadowToast.getTextOfLatestToast());
        assertEquals(1000, saved.lastModified());

        // "+land" adds the landscape qualifier while the detail dialog is still open. Tapping its
        // picture again must then start BLSAcm instead of BAcm.
        RuntimeEnvironment.setQualifiers("+land");
        detailPicture().performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BLSAcm.class.getName(), started.getComponent().getClassName());
        Activity landscape = Robolectric.buildActivity(BLSAcm.class, started).setup().get();
        assertTrue(PluginHost.shownTexts(landscape.getWindow().getDecorView()).contains("1/2"));
    }

    /** A content item with two pictures, its detail dialog, a tap on the first picture: the viewer. */
    static Activity openViewer() throws Exception {
        PluginHost.start();
        PluginHost.setStorageAccess(true);
        // The two images have different sizes, 60 by 40 and 30 by 70, and they are later told
        // apart by URL and counter position.
        PluginHost.server.putFile("shots/one.png", PluginHost.image(60, 40, false, false));
        PluginHost.server.putFile("shots/two.png", PluginHost.image(30, 70, false, false));
        Map<String, Object> item = new HashMap<>();
        item.put("contentTitle", "With pictures");
        // The pictures are listed as one comma-separated string, which gives the viewer its two
        // pages.
        item.put("imgs", "shots/one.png,shots/two.png");
        PluginHost.server.addContent(item);
        // Publishing happens before the game resumes, so the content list loads the item.
        PluginHost.server.publishAll();
        Activity game = PluginHost.resumeGameActivity();
        Dialog list = PluginHost.tapFor(PluginHost.tapIcon(game), "内容", DlgContent.class);
        PluginHost.waitFor(() -> PluginHost.text(list.getWindow().getDecorView(), "With pictures") != null);
        // Clicking the first row opens the detail dialog waited for next.
        PluginHost.find(list.getWindow().getDecorView(), DlgContentItemLayout.class).get(0).performClick();
        PluginHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DlgContentDetail);

        detailPicture().performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BAcm.class.getName(), started.getComponent().getClassName());
        // setup drives the viewer to resumed, and idle then runs the work it posted before the
        // caller inspects it.
        Activity viewer = Robolectric.buildActivity(BAcm.class, started).setup().get();
        PluginHost.idle();
        return viewer;
    }

    /** The first picture row of the open detail dialog. */
    static View detailPicture() {
        for (View view : PluginHost.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), View.class)) {
            // The image view is found by its tag, and its parent, the row holding it, is what the
            // tests click.
            if ("RecyclerImageView".equals(view.getTag())) return (View) view.getParent();
        }
        // Fails the test when the open dialog has no tagged picture view.
        throw new AssertionError("no picture in the detail");
    }
}
