/*
 * Exercises the archive home list and provides the helpers the other archive tests reuse. seed
 * adds a server archive with fields derived from its name, openHome taps the floating icon of a
 * new game activity and returns DlgMain's root view, and rows reads titles through the list's
 * HeaderAdapter. pick, search and waitRows drive the filters, the search box and list refreshes.
 * The tests check which published archives appear, their order, paging in tens, and the empty,
 * failed and end-of-list states.
 */
package com.norvarix.plugin.feature.dlg.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.norvarix.plugin.PluginHost;
import com.norvarix.plugin.core.widget.dlg.layout.home.FilterLayout;
import com.norvarix.plugin.core.widget.dlg.list.DlgArchiveListLayout;
import com.norvarix.plugin.core.widget.recycler.HeaderAdapter;
import com.norvarix.plugin.core.widget.text.SearchInputView;
import com.norvarix.plugin.feature.floating.widget.FwMainIcon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The archive home lists the server's published archives; filter, sort and search. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveHomeTest {

    /**
     * Author and description are the name with a prefix, and versionName is 1.2, so detail tests
     * can predict every text; the returned JSON is what later tests edit.
     */
    static JSONObject seed(String name, String categoryIds) {
        Map<String, Object> p = new HashMap<>();
        p.put("archiveName", name);
        p.put("categoryIds", categoryIds);
        p.put("author", "作者" + name);
        p.put("versionName", "1.2");
        p.put("description", "说明" + name);
        return PluginHost.server.addArchive(p);
    }

    /** Taps the floating icon over a fresh game activity and returns the dialog it opens. */
    static View openHome() {
        Activity game = PluginHost.resumeGameActivity();
        for (View view : PluginHost.windowViews(game)) {
            // Every floating main icon in the activity's windows gets a click.
            if (view instanceof FwMainIcon) view.performClick();
        }
        PluginHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DlgMain);
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static RecyclerView list(View home) {
        // The first RecyclerView inside the first DlgArchiveListLayout, so other lists in the
        // dialog are not picked up.
        return PluginHost.find(PluginHost.find(home, DlgArchiveListLayout.class).get(0), RecyclerView.class).get(0);
    }

    /** The title of every row the list holds, in order, as each row's view shows it. */
    static List<String> rows(View home) {
        RecyclerView recycler = list(home);
        HeaderAdapter adapter = (HeaderAdapter) recycler.getAdapter();
        List<String> names = new ArrayList<>();
        // Each data position is bound into a fresh holder instead of reading on-screen children,
        // so rows off screen are counted too; header and bottom positions are skipped.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.isHeaderView(i) || adapter.isBottomView(i)) continue;
            RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            // The first TextView of a row is taken as its title.
            names.add(PluginHost.find(holder.itemView, TextView.class).get(0).getText().toString());
        }
        return names;
    }

    static void waitRows(View home, String... names) {
        PluginHost.waitFor(() -> rows(home).equals(Arrays.asList(names)));
    }

    static void waitShown(View root, String label) {
        PluginHost.waitFor(() -> PluginHost.text(root, label) != null && PluginHost.text(root, label).isShown());
    }

    /** Opens a FilterLayout's drop-down and picks the entry with the given label. */
    static void pick(FilterLayout filter, String label) {
        // The filter's first child opens the drop-down, and the entry is then looked up in the
        // latest popup window's content.
        filter.getChildAt(0).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        PluginHost.text(popup, label).performClick();
    }

    static void search(View home, String keyword) {
        SearchInputView input = PluginHost.find(home, SearchInputView.class).get(0);
        input.setText(keyword);
        // The search is triggered through the editor's search action, as a keyboard's search key
        // would do it.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void browseFilterSortAndSearch() throws Exception {
        PluginHost.start();
        // A downloadCount of 5 makes this archive the hottest. The first three are published; the
        // draft seeded after publishAll stays out of the list.
        seed("剧情存档一", "11").put("downloadCount", 5);
        seed("全收集存档", "12");
        seed("剧情存档二", "11");
        PluginHost.server.publishAll();
        seed("草稿存档", "11");
        View home = openHome();
        for (String tab : new String[]{"存档", "内容", "反馈", "我的"}) assertNotNull(tab, PluginHost.text(home, tab));
        // Default order is newest seed first: 二, then 全收集, then 一.
        waitRows(home, "剧情存档二", "全收集存档", "剧情存档一");

        List<FilterLayout> filters = PluginHost.find(home, FilterLayout.class);
        // "剧情" keeps category 11, dropping the category-12 archive.
        pick(filters.get(0), "剧情");
        waitRows(home, "剧情存档二", "剧情存档一");
        // Sorting by "最热" puts 一, with 5 downloads, ahead of 二.
        pick(filters.get(1), "最热");
        waitRows(home, "剧情存档一", "剧情存档二");

        search(home, "收集");
        // The category-12 archive is found although "剧情" was picked, so a search does not keep
        // that category filter.
        waitRows(home, "全收集存档");
        search(home, "没有这个");
        // No match shows the empty-state label, with zero rows.
        waitShown(home, "暂无数据");
        assertEquals(0, rows(home).size());

        // With the server stopped, the next search shows the failure label and the list is
        // emptied.
        PluginHost.server.stop();
        search(home, "剧情");
        waitShown(home, "加载失败");
        assertEquals(0, rows(home).size());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilTheLastOne() throws Exception {
        PluginHost.start();
        for (int i = 1; i <= 12; i++) seed("存档" + i, "11");
        PluginHost.server.publishAll();
        View home = openHome();
        // The first page holds 10 of the 12 archives.
        PluginHost.waitFor(() -> rows(home).size() == 10);
        RecyclerView recycler = list(home);
        // Scrolling to the last position requests page two, which adds the remaining 2; newest
        // first, so the oldest, 存档1, ends at index 11.
        recycler.scrollToPosition(recycler.getAdapter().getItemCount() - 1);
        PluginHost.waitFor(() -> rows(home).size() == 12);
        assertEquals("存档1", rows(home).get(11));
        // Scrolling to the end again loads nothing more and shows the end-of-list label, with the
        // count still 12.
        recycler.scrollToPosition(recycler.getAdapter().getItemCount() - 1);
        waitShown(home, "已经到底啦~");
        assertEquals(12, rows(home).size());
    }
}
