/*
 * Seeds the local server with content items, opens the content page from the floating icon and
 * checks what the card list shows. The first test steps through the category drop-down and a
 * keyword search over a fixed newest-first order. The second checks that an empty search leaves
 * the list alone. It also checks that config flags change what the icon opens, which tabs exist
 * and which row layout is used. Static helpers build items, read card titles and drive the
 * drop-down and the search box.
 */
package com.norvarix.plugin.feature.dlg.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.norvarix.plugin.PluginHost;
import com.norvarix.plugin.core.widget.dlg.base.CheckTextView;
import com.norvarix.plugin.core.widget.dlg.layout.content.DlgContentItemLayout;
import com.norvarix.plugin.core.widget.dlg.layout.content.DlgContentSingleItemLayout;
import com.norvarix.plugin.core.widget.text.RLTTextView;
import com.norvarix.plugin.core.widget.text.SolidTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The content page lists published items and filters them by category and keyword. */
@RunWith(RobolectricTestRunner.class)
public class ContentBrowseTest {

    @Test
    public void listFilterAndSearch() throws Exception {
        PluginHost.start();
        // Items go in oldest first, and the order asserted below is newest first, so "Gift code
        // two", added last of these three, leads.
        add("Gift code one", "5", 0);
        add("Boss guide", "6", 1);
        add("Gift code two", "5", 0);
        PluginHost.server.publishAll();
        // Added after publishAll, this item is expected to stay out of every list below, so
        // publishing covers only the items present at that moment.
        add("Draft code", "5", 0);
        Activity game = PluginHost.resumeGameActivity();

        DlgContent page = PluginHost.tapFor(PluginHost.tapIcon(game), "内容", DlgContent.class);
        View root = page.getWindow().getDecorView();
        PluginHost.waitFor(() -> !titles(root).isEmpty());
        assertEquals(Arrays.asList("Gift code two", "Boss guide", "Gift code one"), titles(root));

        // Each pick makes the tab show the chosen category, which is why every later call passes
        // the previous choice as current.
        pickCategory(root, "推荐", "攻略");
        PluginHost.waitFor(() -> titles(root).equals(Arrays.asList("Boss guide")));
        pickCategory(root, "攻略", "兑换码");
        PluginHost.waitFor(() -> titles(root).equals(Arrays.asList("Gift code two", "Gift code one")));
        // Back on "推荐", only the item added with recommend 1 is listed.
        pickCategory(root, "兑换码", "推荐");
        PluginHost.waitFor(() -> titles(root).equals(Arrays.asList("Boss guide")));

        // A keyword search widens the list to all categories again.
        search(root, "two");
        PluginHost.waitFor(() -> titles(root).equals(Arrays.asList("Gift code two")));
    }

    /** Rules around the page: an empty search changes nothing; the config decides entry, tabs and row style. */
    @Test
    public void searchAndConfigRules() throws Exception {
        PluginHost.start();
        add("Gift code one", "5", 0);
        PluginHost.server.publishAll();
        Activity game = PluginHost.resumeGameActivity();
        View root = PluginHost.tapFor(PluginHost.tapIcon(game), "内容", DlgContent.class).getWindow().getDecorView();
        PluginHost.waitFor(() -> titles(root).equals(Arrays.asList("Gift code one")));
        // With the server emptied, any reload would leave no cards, so the unchanged list after
        // the empty search shows the list was not refreshed.
        PluginHost.server.contents().clear();
        search(root, "");
        PluginHost.idle();
        assertEquals(Arrays.asList("Gift code one"), titles(root));
        PluginHost.text(root, "收起").performClick();

        add("Gift code two", "5", 0);
        PluginHost.server.publishAll();
        // With the archive module off the icon opens the first content module directly; with the
        // recommend switch off "全部" is the first tab; style 1 shows single rows.
        PluginHost.changeConfig(config -> {
            config.put("checkStatusArchive", 0);
            config.getJSONArray("relatedList").getJSONObject(0).put("recommentMewsTagSwitch", false);
            config.getJSONArray("relatedList").getJSONObject(0).put("contentListStyle", 1);
        });
        Dialog first = PluginHost.tapIcon(game);
        assertTrue(first instanceof DlgContent);
        View page = first.getWindow().getDecorView();
        // Style 1 is expected to draw DlgContentSingleItemLayout rows and no grid cards, so
        // titles() would be empty here; shownTexts is checked instead.
        PluginHost.waitFor(() -> !PluginHost.find(page, DlgContentSingleItemLayout.class).isEmpty());
        assertTrue(PluginHost.find(page, DlgContentItemLayout.class).isEmpty());
        assertTrue(PluginHost.shownTexts(page).contains("Gift code two"));
        PluginHost.text(page, "全部").performClick();
        List<String> choices = new ArrayList<>();
        for (CheckTextView choice : popupChoices()) choices.add(choice.getText().toString());
        // With the recommend switch off the drop-down starts at "全部" and offers no "推荐" choice.
        assertEquals(Arrays.asList("全部", "兑换码", "攻略"), choices);
        assertFalse(PluginHost.shownTexts(page).contains("推荐"));
    }

    /**
     * The code is derived from the title length, e.g. "Gift code one" (13 characters) gives
     * "CODE-13". The category is a single id string, and the test expects recommend 1 to put an
     * item under "推荐".
     */
    static void add(String title, String category, int recommend) {
        Map<String, Object> item = new HashMap<>();
        item.put("contentTitle", title);
        item.put("code", "CODE-" + title.length());
        item.put("categoryIds", category);
        item.put("recommendStatus", recommend);
        PluginHost.server.addContent(item);
    }

    /** Titles of the grid cards, top to bottom. */
    static List<String> titles(View root) {
        List<String> titles = new ArrayList<>();
        // Only exact RLTTextView instances count, so views of any subclass inside a card are
        // skipped.
        for (DlgContentItemLayout row : PluginHost.find(root, DlgContentItemLayout.class)) {
            for (RLTTextView text : PluginHost.find(row, RLTTextView.class)) {
                if (text.getClass() == RLTTextView.class) titles.add(text.getText().toString());
            }
        }
        return titles;
    }

    static List<CheckTextView> popupChoices() {
        // Reads the content view of the most recent popup window, so it must come after the tap
        // that opened the drop-down.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        return PluginHost.find(popup, CheckTextView.class);
    }

    /** Opens the category drop-down (showing current) and picks choice. */
    static void pickCategory(View root, String current, String choice) {
        for (SolidTextView tab : PluginHost.find(root, SolidTextView.class)) {
            // Every tab whose text equals current is clicked; a current text that matches no tab
            // leaves the drop-down closed.
            if (current.contentEquals(tab.getText())) tab.performClick();
        }
        for (CheckTextView item : popupChoices()) {
            if (choice.contentEquals(item.getText())) item.performClick();
        }
    }

    static void search(View root, String keyword) {
        // The first EditText on the page is the search box; the search is submitted through the
        // editor action, as the keyboard's search key would.
        EditText box = PluginHost.find(root, EditText.class).get(0);
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }
}
