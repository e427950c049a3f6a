/*
 * Sixteen per-item action callbacks, each receiving the affected ModuleInfo;
 * EmptyItemActionAdapter supplies empty bodies for all of them.
 */
package app.ui.listener;

import app.clean.rules.ModuleInfo;

public interface ItemActionCallback {
    void onItemDownload(ModuleInfo itemBean);

    void onItemDelete(ModuleInfo itemBean);

    void onItemShare(ModuleInfo itemBean);

    void onItemRename(ModuleInfo itemBean);

    void onItemMove(ModuleInfo itemBean);

    void onItemPlay(ModuleInfo itemBean);

    void onItemPause(ModuleInfo itemBean);

    /**
     * Select and deselect are separate calls, so a listener tracking selection must handle both to
     * stay consistent.
     */
    void onItemSelect(ModuleInfo itemBean);

    void onItemDeselect(ModuleInfo itemBean);

    void onItemOpen(ModuleInfo itemBean);

    void onItemStar(ModuleInfo itemBean);

    void onItemCollect(ModuleInfo itemBean);

    void onItemTop(ModuleInfo itemBean);

    void onItemHide(ModuleInfo itemBean);

    void onItemExport(ModuleInfo itemBean);

    void onItemPreview(ModuleInfo itemBean);
}
