/*
 * Runs the upload form end to end against the local server and a gallery seeded through
 * PluginHost. The picker opens as a BAcm activity built by hand, and its picks come back to the
 * form as image cells. Submitting sends the title, code, category, creator and pictures. Other
 * tests cover the form's check order and its leave prompt, and the picker's type, size and count
 * limits. Two preview tests hand the large-image viewer's result back to the picker by hand.
 * openPicker, confirm, fill and assertSubmitSays hold the steps every test repeats.
 */
package com.norvarix.plugin.feature.dlg.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norvarix.plugin.PluginHost;
import com.norvarix.plugin.bcm.BAcm;
import com.norvarix.plugin.core.widget.dlg.layout.DlgImageItemLayout;
import com.norvarix.plugin.core.widget.icon.BackIconView;
import com.norvarix.plugin.core.widget.image.ChooseFileView;
import com.norvarix.plugin.core.widget.toolbar.ToolbarLayout;
import com.norvarix.plugin.feature.dlg.common.DlgNotice;
import com.norvarix.plugin.feature.dlg.my.DlgMy;
import com.norvarix.plugin.feature.fragment.community.layout.ChoicePhotoItemLayout;
import com.norvarix.plugin.feature.fragment.community.layout.ChoicePhotoLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Uploading a content item with photos picked from the gallery (the photo picker). */
@RunWith(RobolectricTestRunner.class)
public class ContentUploadTest {

    @Test
    public void uploadShowsUnderMineAndInTheList() throws Exception {
        PluginHost.start();
        PluginHost.setStorageAccess(true);
        byte[] small = PluginHost.image(40, 30, false, false);
        byte[] big = PluginHost.image(700, 700, false, true);
        PluginHost.galleryImage("small.png", small);
        PluginHost.galleryImage("big.png", big);
        Activity game = PluginHost.resumeGameActivity();
        Dialog list = PluginHost.tapFor(PluginHost.tapIcon(game), "内容", DlgContent.class);
        // The content list dialog is kept so the test can later reach "我的" from it.
        DlgContentUpload form = PluginHost.tapFor(list, "上传", DlgContentUpload.class);
        View root = form.getWindow().getDecorView();

        Activity picker = openPicker(root);
        List<ChoicePhotoItemLayout> cells = PluginHost.find(picker.getWindow().getDecorView(), ChoicePhotoItemLayout.class);
        assertEquals(2, cells.size());
        // Each cell's first child is its tap target; tapping both selects the two photos.
        for (ChoicePhotoItemLayout cell : cells) cell.getChildAt(0).performClick();
        confirm(picker);
        assertTrue(picker.isFinishing());
        // After confirming, the form is expected to hold one DlgImageItemLayout per picked photo.
        assertEquals(2, PluginHost.find(root, DlgImageItemLayout.class).size());

        fill(root, "My gift code", "XYZ-42");
        PluginHost.text(root, "攻略").performClick();
        PluginHost.text(root, "提交").performClick();
        PluginHost.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // idle runs before the form is checked, so the dismissal that follows the success toast
        // has taken place.
        PluginHost.idle();
        assertFalse(form.isShowing());

        // Index 0 is the uploaded item, as the server held no content before this test.
        JSONObject item = PluginHost.server.contents().get(0);
        assertEquals("My gift code", item.getString("title"));
        assertEquals("XYZ-42", item.getString("code"));
        assertEquals("攻略", item.getJSONArray("categorys").getJSONObject(0).getString("categoryName"));
        // The creator is expected to be the first key in the server's user map.
        assertEquals(PluginHost.server.users().keySet().iterator().next(), item.getString("creatorId"));
        // The small photo goes up as it is; Luban re-encodes the one over 512 KB.
        List<byte[]> uploaded = new ArrayList<>();
        JSONArray pics = item.getJSONArray("staticArchiveWatermarkPics");
        for (int i = 0; i < pics.size(); i++) {
            String url = pics.getJSONObject(i).getString("imageStaticUrl");
            // The stored file name is whatever follows "/files/" (7 characters), so
            // ".../files/abc.png" gives "abc.png".
            uploaded.add(PluginHost.server.file(url.substring(url.indexOf("/files/") + 7)));
        }
        assertEquals(2, uploaded.size());
        // The server's picture order is not relied on: whichever upload is not byte-equal to the
        // small image is taken as the big one's.
        byte[] other = Arrays.equals(uploaded.get(0), small) ? uploaded.get(1) : uploaded.get(0);
        assertTrue(Arrays.equals(uploaded.get(0), small) || Arrays.equals(uploaded.get(1), small));
        // The big photo's upload must be non-empty and smaller than its source bytes.
        assertTrue(other.length > 0 && other.length < big.length);

        View mine = PluginHost.tapFor(list, "我的", DlgMy.class).getWindow().getDecorView();
        PluginHost.text(mine, "上传的内容").performClick();
        // The item appears under "上传的内容" before anything is published.
        PluginHost.waitFor(() -> PluginHost.text(mine, "My gift code") != null);
        PluginHost.server.publishAll();
        // After publishAll, the "通过" tab is expected to list the item, and the content page
        // reached next shows it too.
        PluginHost.text(mine, "通过").performClick();
        PluginHost.waitFor(() -> PluginHost.text(mine, "My gift code") != null);
        // The latest dialog here is the "我的" page, from which "内容" is tapped again.
        View page = PluginHost.tapFor(ShadowDialog.getLatestDialog(), "内容", DlgContent.class).getWindow().getDecorView();
        PluginHost.waitFor(() -> PluginHost.text(page, "My gift code") != null);
    }

    /** The form's checks, in order, each with its own message; leaving a filled form asks first. */
    @Test
    public void formRulesAndLeaving() throws Exception {
        PluginHost.start();
        Activity game = PluginHost.resumeGameActivity();
        DlgContentUpload form = PluginHost.tapFor(
                PluginHost.tapFor(PluginHost.tapIcon(game), "内容", DlgContent.class), "上传", DlgContentUpload.class);
        View root = form.getWindow().getDecorView();

        assertSubmitSays(root, "请填写内容名称~");
        // "  ab " is five characters but only two after trimming, so the length rule is expected
        // to count the trimmed title.
        fill(root, "  ab ", "");
        assertSubmitSays(root, "内容名称请输入至少3个字~");
        fill(root, "Abc", "");
        assertSubmitSays(root, "请选择分类~");
        // Each step fixes one field so the next check's message shows; the order title, length,
        // category, code, pictures is asserted.
        PluginHost.text(root, "兑换码").performClick();
        assertSubmitSays(root, "请填写代码~");
        fill(root, "Abc", "X1");
        assertSubmitSays(root, "请上传图片~");
        // None of the failed submits reaches the server.
        assertTrue(PluginHost.server.contents().isEmpty());

        // With fields filled, back raises a DlgNotice; "继续发布" keeps the form, and a second back
        // followed by "退出" closes it.
        PluginHost.find(root, BackIconView.class).get(0).performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof DlgNotice);
        assertTrue(PluginHost.shownTexts(notice.getWindow().getDecorView()).contains("当前有内容未发布，确认退出发布？"));
        PluginHost.text(notice.getWindow().getDecorView(), "继续发布").performClick();
        assertTrue(form.isShowing());
        PluginHost.find(root, BackIconView.class).get(0).performClick();
        PluginHost.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出").performClick();
        assertFalse(form.isShowing());
    }

    /** Picker rules: only png/jpg are listed, the size and count limits hold, and picks come back checked. */
    @Test
    public void pickerLimits() throws Exception {
        PluginHost.start();
        PluginHost.setStorageAccess(true);
        // Sets the per-photo size limit that huge.png is expected to exceed.
        PluginHost.changeConfig(config -> config.put("picLimitSize", 20000));
        for (int i = 0; i < 7; i++) PluginHost.galleryImage("p" + i + ".jpg", PluginHost.image(20 + i, 20, true, false));
        PluginHost.galleryImage("huge.png", PluginHost.image(200, 200, false, true));
        // The gif is expected to be left out of the picker, leaving eight cells: seven jpg files
        // and the png.
        PluginHost.galleryImage("moving.gif", PluginHost.image(20, 20, false, false));
        Activity game = PluginHost.resumeGameActivity();
        View root = PluginHost.tapFor(PluginHost.tapFor(PluginHost.tapIcon(game), "内容", DlgContent.class),
                "上传", DlgContentUpload.class).getWindow().getDecorView();

        Activity picker = openPicker(root);
        List<ChoicePhotoItemLayout> cells = PluginHost.find(picker.getWindow().getDecorView(), ChoicePhotoItemLayout.class);
        assertEquals(8, cells.size());
        confirm(picker);
        assertEquals("您一张图片也没有选哟~", ShadowToast.getTextOfLatestToast());
        // Confirming with nothing picked keeps the picker open.
        assertFalse(picker.isFinishing());
        cells.get(0).getChildAt(0).performClick(); // newest first: huge.png
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("图片大小不超过"));
        // huge.png was refused, so these seven taps try to select seven jpg files against a limit
        // of six, and the seventh gets the count toast.
        for (int i = 1; i < 8; i++) cells.get(i).getChildAt(0).performClick();
        assertEquals("所选的图片不能超过6张~", ShadowToast.getTextOfLatestToast());
        confirm(picker);
        assertEquals(6, PluginHost.find(root, DlgImageItemLayout.class).size());

        // Reopening the picker from the same form is expected to show the six earlier picks
        // checked; a cell's second ImageView is read as its check mark.
        Activity again = openPicker(root);
        int checked = 0;
        for (ChoicePhotoItemLayout cell : PluginHost.find(again.getWindow().getDecorView(), ChoicePhotoItemLayout.class)) {
            if (PluginHost.find(cell, ImageView.class).get(1).isSelected()) checked++;
        }
        assertEquals(6, checked);
    }

    /**
     * The large-image preview changes the picker's selection. No view of the picker calls
     * ChoicePhotoLayout.onViewLargeImage (a photo tap selects it), so the test calls it.
     */
    @Test
    public void previewChangesTheSelection() throws Exception {
        PluginHost.start();
        PluginHost.setStorageAccess(true);
        PluginHost.galleryImage("a.png", PluginHost.image(30, 20, false, false));
        PluginHost.galleryImage("b.png", PluginHost.image(20, 30, false, false));
        Activity game = PluginHost.resumeGameActivity();
        View root = PluginHost.tapFor(PluginHost.tapFor(PluginHost.tapIcon(game), "内容", DlgContent.class),
                "上传", DlgContentUpload.class).getWindow().getDecorView();
        Activity picker = openPicker(root);

        // Previews the second photo; the viewer is started for a result and read back from the
        // picker's shadow.
        PluginHost.find(picker.getWindow().getDecorView(), ChoicePhotoLayout.class).get(0).onViewLargeImage(1);
        ShadowActivity.IntentForResult preview = shadowOf(picker).getNextStartedActivityForResult();
        // The viewer is built separately from that intent, so its result is fed back to the picker
        // below with receiveResult.
        Activity viewer = Robolectric.buildActivity(BAcm.class, preview.intent).setup().get();
        View large = viewer.getWindow().getDecorView();
        assertNotNull(PluginHost.text(large, "确定"));
        // The viewer's last ImageView toggles the shown photo; once it is selected the confirm
        // label gains a count, "确定(1)".
        PluginHost.find(large, ImageView.class).get(PluginHost.find(large, ImageView.class).size() - 1).performClick();
        PluginHost.text(large, "确定(1)").performClick();
        assertTrue(viewer.isFinishing());
        shadowOf(picker).receiveResult(preview.intent, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
        confirm(picker);
        // Only the photo selected in the preview reaches the form.
        assertEquals(1, PluginHost.find(root, DlgImageItemLayout.class).size());
    }

    /** Unchecking the only picked photo in the preview leaves the picker with none. */
    @Test
    public void previewUnchecksTheLastPick() throws Exception {
        PluginHost.start();
        PluginHost.setStorageAccess(true);
        PluginHost.galleryImage("a.png", PluginHost.image(30, 20, false, false));
        Activity game = PluginHost.resumeGameActivity();
        View root = PluginHost.tapFor(PluginHost.tapFor(PluginHost.tapIcon(game), "内容", DlgContent.class),
                "上传", DlgContentUpload.class).getWindow().getDecorView();
        Activity picker = openPicker(root);
        ChoicePhotoItemLayout cell = PluginHost.find(picker.getWindow().getDecorView(), ChoicePhotoItemLayout.class).get(0);
        cell.getChildAt(0).performClick();
        assertTrue(PluginHost.find(cell, ImageView.class).get(1).isSelected());

        // The preview opens on the already selected photo; tapping the viewer's last ImageView
        // unselects it, so the label is plain "确定".
        PluginHost.find(picker.getWindow().getDecorView(), ChoicePhotoLayout.class).get(0).onViewLargeImage(0);
        ShadowActivity.IntentForResult preview = shadowOf(picker).getNextStartedActivityForResult();
        Activity viewer = Robolectric.buildActivity(BAcm.class, preview.intent).setup().get();
        View large = viewer.getWindow().getDecorView();
        PluginHost.find(large, ImageView.class).get(PluginHost.find(large, ImageView.class).size() - 1).performClick();
        PluginHost.text(large, "确定").performClick();
        shadowOf(picker).receiveResult(preview.intent, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
        PluginHost.idle();
        // Once the result comes back, the picker's cell is expected to have lost its check mark.
        assertFalse(PluginHost.find(PluginHost.find(picker.getWindow().getDecorView(), ChoicePhotoItemLayout.class).get(0), ImageView.class).get(1).isSelected());
    }

    /** Taps the form's add-picture cell; the picker opens in BAcm. */
    static Activity openPicker(View form) {
        PluginHost.find(form, ChooseFileView.class).get(0).performClick();
        // Robolectric only records started activities, so the picker is created and set up from
        // the recorded intent here.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BAcm.class.getName(), intent.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(BAcm.class, intent).setup().get();
        PluginHost.idle();
        return picker;
    }

    /** The picker toolbar's confirm icon, its last item. */
    static void confirm(Activity picker) {
        ToolbarLayout toolbar = PluginHost.find(picker.getWindow().getDecorView(), ToolbarLayout.class).get(0);
        // The confirm icon is taken as the toolbar's second-to-last child.
        toolbar.getChildAt(toolbar.getChildCount() - 2).performClick();
        PluginHost.idle();
    }

    /** Types the title and code (the form's first and third edit boxes). */
    static void fill(View form, String title, String code) {
        List<EditText> boxes = PluginHost.find(form, EditText.class);
        // Text is set directly on the boxes; the second box is left as it is.
        boxes.get(0).setText(title);
        boxes.get(2).setText(code);
    }

    static void assertSubmitSays(View form, String message) {
        PluginHost.text(form, "提交").performClick();
        // Matches the latest toast, so consecutive checks need different messages or an earlier
        // toast would satisfy the wait at once.
        PluginHost.waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
    }
}
