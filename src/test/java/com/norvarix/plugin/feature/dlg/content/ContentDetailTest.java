/*
 * Opens the content page, taps a card by its title and checks where the detail shows. It can land
 * in a native detail dialog, a web dialog or a browser intent, depending on the first related
 * module's detailRedirectType. For an item taken down after the list loaded, it checks the toast
 * others get and the reason its creator sees. Helpers add items to the local server, open the list
 * once a card shows, and climb from a title to its card.
 */
package com.norvarix.plugin.feature.dlg.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.norvarix.plugin.PluginHost;
import com.norvarix.plugin.core.widget.dlg.layout.content.DlgContentItemLayout;
import com.norvarix.plugin.feature.dlg.common.DlgWebView;
import com.norvarix.plugin.helper.user.AuthorizedHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Tapping a content card shows its detail the way the module's detailRedirectType says. */
@RunWith(RobolectricTestRunner.class)
public class ContentDetailTest {

    @Test
    public void cardOpensNativeDetail() throws Exception {
        PluginHost.start();
        add("Boss guide", "Beat him with fire");
        Activity game = PluginHost.resumeGameActivity();
        View list = openContent(game);

        tapCard(list, "Boss guide");
        PluginHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DlgContentDetail);
        List<String> texts = PluginHost.shownTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The native detail dialog is expected to show its heading, the title, the description and
        // a "复制" action together.
        assertTrue(texts.containsAll(Arrays.asList("详情页", "Boss guide", "Beat him with fire", "复制")));
    }

    /** detailRedirectType 2 shows the item's page in a web dialog, 3 hands it to the browser. */
    @Test
    public void redirectTypesOpenTheItemsPage() throws Exception {
        PluginHost.start();
        // The description is left empty because only redirectUrl matters for types 2 and 3.
        JSONObject item = add("Boss guide", "");
        String url = PluginHost.server.fileUrl("help.html");
        // The item returned by addContent is changed in place after adding, and the later taps are
        // expected to see this redirectUrl.
        item.put("redirectUrl", url);
        Activity game = PluginHost.resumeGameActivity();

        PluginHost.changeConfig(config -> config.getJSONArray("relatedList").getJSONObject(0).put("detailRedirectType", 2));
        tapCard(openContent(game), "Boss guide");
        PluginHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DlgWebView);
        View web = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(PluginHost.shownTexts(web).contains("详情"));
        assertEquals(url, shadowOf(PluginHost.find(web, WebView.class).get(0)).getLastLoadedUrl());
        // "收起" closes the web dialog before the config switches to type 3 and the list is opened
        // again.
        PluginHost.text(web, "收起").performClick();

        PluginHost.changeConfig(config -> config.getJSONArray("relatedList").getJSONObject(0).put("detailRedirectType", 3));
        tapCard(openContent(game), "Boss guide");
        // Type 3 is expected to start an activity rather than show a dialog; the wait only peeks,
        // so getNextStartedActivity below still finds the intent.
        PluginHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url, browser.getDataString());
        assertFalse(ShadowDialog.getLatestDialog() instanceof DlgContentDetail);
    }

    /** An item taken down after the list loaded: others get a toast, its creator sees the reason. */
    @Test
    public void takenDownItemShowsOnlyToItsCreator() throws Exception {
        PluginHost.start();
        // The user id read below is only used once the wait confirms the login has finished.
        AuthorizedHelper.getIns().login(null);
        PluginHost.waitFor(() -> AuthorizedHelper.getIns().isLogin());
        JSONObject other = add("Other guide", "");
        JSONObject mine = add("My guide", "");
        mine.put("creatorId", AuthorizedHelper.getIns().getUserId());
        Activity game = PluginHost.resumeGameActivity();
        View list = openContent(game);
        // The list was opened while both items were published, so their cards still show; only the
        // detail tap sees the new status.
        for (JSONObject item : new JSONObject[]{other, mine}) {
            item.put("status", "unpublished");
            item.put("rejectReason", "copied from elsewhere");
        }

        tapCard(list, "Other guide");
        // A viewer who is not the creator gets this toast and no detail dialog.
        PluginHost.waitFor(() -> "该存档不存在或已删除".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog() instanceof DlgContentDetail);

        tapCard(list, "My guide");
        PluginHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DlgContentDetail);
        // For the creator the detail still opens, showing the reject reason after the "下架原因："
        // prefix.
        assertTrue(PluginHost.shownTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("下架原因：copied from elsewhere"));
    }

    /**
     * Returns the server's JSONObject for the item so a test can change it after adding; each item
     * starts published with publishStatus 1 and code "CODE-1".
     */
    static JSONObject add(String title, String description) {
        Map<String, Object> item = new HashMap<>();
        item.put("contentTitle", title);
        item.put("description", description);
        item.put("code", "CODE-1");
        item.put("publishStatus", 1);
        item.put("status", "published");
        return PluginHost.server.addContent(item);
    }

    /** Icon, then the content tab; returns the content page once its first card shows. */
    static View openContent(Activity game) {
        View root = PluginHost.tapFor(PluginHost.tapIcon(game), "内容", DlgContent.class).getWindow().getDecorView();
        PluginHost.waitFor(() -> !PluginHost.find(root, DlgContentItemLayout.class).isEmpty());
        return root;
    }

    static void tapCard(View list, String title) {
        View card = PluginHost.text(list, title);
        while (!(card instanceof DlgContentItemLayout)) card = (View) card.getParent();
        card.performClick();
    }
}
