/*
 * Drives the archive upload form end to end. start puts a PNG in the public pictures folder and
 * registers it through Gallery under MediaStore's authority. openUploadForm reaches DlgUpload from
 * DlgMain, and fillForm plus pickPhoto complete the fields that submit requires. After submit, the
 * tests read the server's archive record and unpack its stored file through entries to compare the
 * packed game files. Both upload modes are covered: the default one that collects saves by itself,
 * and choose-file mode. So are the ordered validation messages and an unreachable upload host.
 */
package com.norvarix.plugin.feature.dlg.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norvarix.plugin.PluginHost;
import com.norvarix.plugin.bcm.BAcm;
import com.norvarix.plugin.core.widget.custom.CustomImageView;
import com.norvarix.plugin.feature.dlg.common.DlgChooseFile;
import com.norvarix.plugin.feature.fragment.community.layout.PhotoImageView;
import com.norvarix.plugin.helper.archive.ArchiveHelper;
import com.norvarix.plugin.helper.config.ConfigHelper;
import com.norvarix.plugin.helper.user.AuthorizedHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Sharing a save from DlgMain's "上传" on the game server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DlgUploadTest {

    /** The device's MediaStore image table: rows added with insert(), newest first on query. */
    public static class Gallery extends ContentProvider {
        /**
         * Rows in insertion order; query walks them backwards and uses index + 1 as _ID, matching
         * the id insert returned, so the first insert has id 1 both ways.
         */
        private final List<ContentValues> mRows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the _ID, DATA and SIZE columns are offered, whatever projection, selection or
            // sort order the caller passes.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.SIZE});
            for (int i = mRows.size() - 1; i >= 0; i--) {
                cursor.addRow(new Object[]{i + 1, mRows.get(i).get(MediaStore.Images.Media.DATA), mRows.get(i).get(MediaStore.Images.Media.SIZE)});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            mRows.add(values);
            // The id is the list size after adding, so the second insert returns id 2.
            return ContentUris.withAppendedId(uri, mRows.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Set by start and openUploadForm; main is kept so the first test can collapse DlgMain after
     * the upload form has closed.
     */
    private Application app;
    private Activity game;
    private File photo;
    private Dialog main;

    /** Host start with a photo in the device's gallery. */
    private void start() throws Exception {
        app = PluginHost.start();
        // A 40 by 30 bitmap written as PNG; the quality value is ignored for PNG.
        photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "shot1.png");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The provider is registered before the insert, so the resolver routes the MediaStore URI
        // to Gallery.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, photo.getAbsolutePath());
        // The size is taken after the file is written, so it matches the real byte count.
        row.put(MediaStore.Images.Media.SIZE, photo.length());
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
    }

    /** The game in front, its floating icon, then DlgMain's "上传"; returns the upload form. */
    private Dialog openUploadForm() {
        game = PluginHost.resumeGameActivity();
        main = PluginHost.openFromIcon(game);
        PluginHost.tap(PluginHost.text(main.getWindow().getDecorView(), "上传"));
        // Tapping "上传" must leave DlgUpload as the newest dialog.
        Dialog upload = ShadowDialog.getLatestDialog();
        assertTrue(upload instanceof DlgUpload);
        return upload;
    }

    /** Title, description, author and the first category, as a user types and taps them. */
    private static void fillForm(View form, String title) {
        // The first three EditTexts are title, description and author in layout order; tapping the
        // "剧情" label selects that category.
        List<EditText> edits = PluginHost.find(form, EditText.class);
        edits.get(0).setText(title);
        edits.get(1).setText("Boss beaten, all chests open");
        edits.get(2).setText("Mia");
        PluginHost.tap(PluginHost.text(form, "剧情"));
    }

    /** The "上传图片" tile opens the picker over the game; tap the gallery photo and confirm. */
    private void pickPhoto(View form) {
        // The tappable tile is the label's parent view.
        PluginHost.tap((View) PluginHost.text(form, "上传图片").getParent());
        // The picker is built from the intent the game started, since Robolectric records started
        // activities without launching them.
        Activity picker = Robolectric.buildActivity(BAcm.class, shadowOf(game).getNextStartedActivity()).setup().get();
        PluginHost.idle();
        View screen = picker.getWindow().getDecorView();
        // The first photo tile is the one gallery row, and the last CustomImageView in the picker
        // is taken as the confirm button; confirming must finish the picker.
        PluginHost.tap(PluginHost.find(screen, PhotoImageView.class).get(0));
        List<CustomImageView> toolbar = PluginHost.find(screen, CustomImageView.class);
        PluginHost.tap(toolbar.get(toolbar.size() - 1));
        assertTrue(picker.isFinishing());
    }

    /** The bytes the stand-in holds behind one of its file URLs. */
    private static byte[] stored(String url) {
        // Keeps what follows "/files/", 7 characters, as the server's file key, so ".../files/abc"
        // gives "abc".
        return PluginHost.server.file(url.substring(url.indexOf("/files/") + 7));
    }

    /** Entry name -> text of an archive file as stored: XOR "normal_archive" over [4-byte size + zip]. */
    private static Map<String, String> entries(String url) throws Exception {
        // Cloned so the XOR below works on a copy of the returned bytes.
        byte[] plain = stored(url).clone();
        for (int i = 0; i < plain.length; i++) {
            // The key repeats every KEY_LENGTH bytes: byte i uses key byte i % KEY_LENGTH.
            plain[i] ^= ArchiveHelper.KEY_ENCODE[i % ArchiveHelper.KEY_LENGTH];
        }
        Map<String, String> entries = new HashMap<>();
        // The first 4 decoded bytes are skipped, and the zip is read from offset 4 to the end.
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(plain, 4, plain.length - 4))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                // readAllBytes stops at the end of the current entry, so each name maps to its own
                // text.
                entries.put(entry.getName(), new String(zip.readAllBytes(), "UTF-8"));
            }
        }
        return entries;
    }

    @Test
    public void rulesModeUploadPacksTheGameSaveAndShowsInListAndMine() throws Exception {
        start();
        Dialog upload = openUploadForm();
        View form = upload.getWindow().getDecorView();
        String pkg = app.getPackageName();
        // One file under the app's external files and one under its data dir; neither is chosen in
        // the form, so the upload must collect both itself.
        File save = new File(Environment.getExternalStorageDirectory(), "Android/data/" + pkg + "/files/Saves/slot1.sav");
        save.getParentFile().mkdirs();
        Files.write(save.toPath(), "level=7".getBytes());
        File profile = new File(app.getDataDir(), "files/saves/profile.dat");
        profile.getParentFile().mkdirs();
        Files.write(profile.toPath(), "coins=90".getBytes());

        fillForm(form, "Castle cleared");
        pickPhoto(form);
        PluginHost.tap(PluginHost.text(form, "提交"));
        PluginHost.waitFor(() -> ShadowToast.showedToast("上传成功~"));

        assertEquals("上传成功~", ShadowToast.getTextOfLatestToast());
        // A successful upload closes the form and creates exactly one archive record.
        assertFalse(upload.isShowing());
        assertEquals(1, PluginHost.server.archives().size());
        JSONObject archive = PluginHost.server.archives().get(0);
        assertEquals("Castle cleared", archive.getString("archiveName"));
        assertEquals("Boss beaten, all chests open", archive.getString("archiveDescription"));
        assertEquals("Mia", archive.getString("creator"));
        assertEquals("剧情", archive.getJSONArray("categorys").getJSONObject(0).getString("categoryName"));
        // the quick login's user, kept in the user file in the app's files, is the author on the server
        File userFile = new File(RuntimeEnvironment.getApplication().getFilesDir(), AuthorizedHelper.FILE_NAME);
        // The server's creatorId equals the userId stored in the user file, and the server knows
        // that user.
        assertEquals(archive.getString("creatorId"), new org.json.JSONObject(new String(Files.readAllBytes(userFile.toPath()))).getString("userId"));
        assertTrue(PluginHost.server.users().containsKey(archive.getString("creatorId")));
        // the picture (small, so kept as is by the compressor) and the packed game files
        String pic = archive.getJSONArray("staticArchiveWatermarkPics").getJSONObject(0).getString("imageStaticUrl");
        // The stored picture equals the gallery file byte for byte, so it was uploaded unchanged.
        assertTrue(Arrays.equals(Files.readAllBytes(photo.toPath()), stored(pic)));
        Map<String, String> packed = entries(archive.getString("staticArchiveFile"));
        // Entry names follow the device path: external storage under "sdcard/" and the data dir
        // under "data/data/<package>/".
        assertEquals("level=7", packed.get("sdcard/Android/data/" + pkg + "/files/Saves/slot1.sav"));
        assertEquals("coins=90", packed.get("data/data/" + pkg + "/files/saves/profile.dat"));

        // Published so the home list shows the archive; the form is collapsed with "收起" before the
        // icon is used again.
        PluginHost.server.publishAll();
        PluginHost.tap(PluginHost.text(main.getWindow().getDecorView(), "收起"));
        Dialog list = PluginHost.openFromIcon(game);
        PluginHost.waitFor(() -> PluginHost.text(list.getWindow().getDecorView(), "Castle cleared") != null);
        // Under "我的", the uploaded-archives entry and its "通过" tab list the new archive.
        PluginHost.tap(PluginHost.text(list.getWindow().getDecorView(), "我的"));
        View my = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        PluginHost.tap(PluginHost.text(my, "上传的存档"));
        PluginHost.tap(PluginHost.text(my, "通过"));
        PluginHost.waitFor(() -> PluginHost.text(my, "Castle cleared") != null && PluginHost.text(my, "Castle cleared").isShown());
    }

    /** Choose-file mode (archiveUploadType 2), as the stand-in's config then says. */
    private void chooseFileMode() {
        // Sets archiveUploadType 2 in the served config and reloads it; supportChooseFile turns
        // true once the new config has been read.
        PluginHost.server.config().put("archiveUploadType", 2);
        ConfigHelper.getIns().intiConfig();
        PluginHost.waitFor(() -> ConfigHelper.getIns().getConfigBean().supportChooseFile());
    }

    @Test
    public void chooseFileModeUploadsThePickedModsAndSaves() throws Exception {
        // ArchiveHelper keeps the sdcard path of its first use in this JVM, as a device keeps one
        // sdcard; give this test that same (emptied) sdcard.
        Field pre = ArchiveHelper.class.getDeclaredField("SDCARD_FILE_PRE");
        pre.setAccessible(true);
        File sdcard = new File((String) pre.get(null));
        try (Stream<Path> old = Files.walk(sdcard.toPath())) {
            // Reverse path order deletes files before their folders, since File.delete fails on a
            // non-empty folder; the root is recreated next.
            old.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
        sdcard.mkdirs();
        // Points external storage at the same folder, so the mod and save files written below lie
        // where ArchiveHelper looks.
        ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
        start();
        chooseFileMode();
        Dialog upload = openUploadForm();
        View form = upload.getWindow().getDecorView();
        File files = new File(sdcard, "Android/data/" + app.getPackageName() + "/files");
        new File(files, "Mods").mkdirs();
        new File(files, "Saves").mkdirs();
        Files.write(new File(files, "Mods/castle.mod").toPath(), "towers=4".getBytes());
        Files.write(new File(files, "Saves/slot2.sav").toPath(), "gold=5".getBytes());

        fillForm(form, "Castle mod pack");
        pickPhoto(form);
        // The "选择文件" label's parent is the tile that opens DlgChooseFile.
        PluginHost.tap((View) PluginHost.text(form, "选择文件").getParent());
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser instanceof DlgChooseFile);
        View list = chooser.getWindow().getDecorView();
        PluginHost.waitFor(() -> PluginHost.text(list, "castle.mod") != null);
        // Select all, then confirm, which closes the chooser and leaves a zip path in the form.
        PluginHost.tap(PluginHost.text(list, "全选"));
        PluginHost.tap(PluginHost.text(list, "确认提交"));
        PluginHost.waitFor(() -> !chooser.isShowing());
        File zip = null;
        // The last shown TextView ending in ".zip" is taken as the packed file; none would leave
        // zip null and fail the next line.
        for (TextView text : PluginHost.find(form, TextView.class)) {
            if (text.isShown() && text.getText().toString().endsWith(".zip")) zip = new File(text.getText().toString());
        }
        assertTrue(zip.isFile());
        PluginHost.tap(PluginHost.text(form, "提交"));
        PluginHost.waitFor(() -> ShadowToast.showedToast("上传成功"));

        assertFalse(upload.isShowing());
        JSONObject archive = PluginHost.server.archives().get(0);
        assertEquals("Castle mod pack", archive.getString("archiveName"));
        // singletonType 2 matches the choose-file mode set through archiveUploadType 2.
        assertEquals(2, archive.getIntValue("singletonType"));
        // One picture, as in the default mode, plus both chosen files under their "sdcard/" entry
        // names.
        assertEquals(1, archive.getJSONArray("staticArchiveWatermarkPics").size());
        Map<String, String> packed = entries(archive.getString("staticArchiveFile"));
        assertEquals("towers=4", packed.get("sdcard/Android/data/" + app.getPackageName() + "/files/Mods/castle.mod"));
        assertEquals("gold=5", packed.get("sdcard/Android/data/" + app.getPackageName() + "/files/Saves/slot2.sav"));
        // The temporary zip is removed once the upload is done.
        assertFalse(zip.exists());
    }

    /** The form's and UploadPresenter.checkSubmit's checks, in the order a user meets them. */
    @Test
    public void submitChecksGiveTheirMessages() throws Exception {
        start();
        // Choose-file mode makes a missing mod file the last check, reached only after every other
        // field passes.
        chooseFileMode();
        Dialog upload = openUploadForm();
        View form = upload.getWindow().getDecorView();
        View submit = PluginHost.text(form, "提交");
        PluginHost.tap(submit);
        PluginHost.waitFor(() -> "请填写存档名称~".equals(ShadowToast.getTextOfLatestToast()));
        // "  abc " is 3 characters once trimmed, below the minimum of 4, though its raw length of
        // 6 would pass; the message shows the title is trimmed first.
        PluginHost.find(form, EditText.class).get(0).setText("  abc ");
        PluginHost.tap(submit);
        assertEquals("存档名称请输入至少4个字~", ShadowToast.getTextOfLatestToast());
        // "Castle" has 6 characters, so the next check, the category, is reached.
        PluginHost.find(form, EditText.class).get(0).setText("Castle");
        PluginHost.tap(submit);
        assertEquals("请选择分类~", ShadowToast.getTextOfLatestToast());
        PluginHost.tap(PluginHost.text(form, "剧情"));
        PluginHost.tap(submit);
        assertEquals("请上传图片~", ShadowToast.getTextOfLatestToast());
        pickPhoto(form);
        PluginHost.tap(submit);
        assertEquals("请选择模组文件~", ShadowToast.getTextOfLatestToast());
        // Every failed check leaves the form open and sends no archive to the server.
        assertTrue(upload.isShowing());
        assertTrue(PluginHost.server.archives().isEmpty());
    }

    /** A Qiniu upload that cannot reach its host ends with PostCommonSubjectBase's own message. */
    @Test
    public void unreachableUploadHostGivesTheUploadMessage() throws Exception {
        start();
        Dialog upload = openUploadForm();
        int closedPort;
        // Binding port 0 takes a free port, and closing the socket frees it again, so connections
        // to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // The property points uploads at the refused port; it is set before submit, so this upload
        // uses it.
        System.setProperty("norvarix.upload.host", "http://127.0.0.1:" + closedPort);
        View form = upload.getWindow().getDecorView();
        fillForm(form, "Castle cleared");
        pickPhoto(form);
        PluginHost.tap(PluginHost.text(form, "提交"));
        PluginHost.waitFor(() -> ShadowToast.showedToast("网络信息不佳,上传失败"));
        // The failed file upload creates no archive record.
        assertTrue(PluginHost.server.archives().isEmpty());
    }
}
