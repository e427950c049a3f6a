/*
 * Implements all sixteen ItemActionCallback methods with empty bodies, so a listener can extend it
 * and override only the item actions it handles.
 */
package app.ui.listener;

import app.clean.rules.ModuleInfo;

/**
 * Any action not overridden is silently ignored, including onItemDelete, so a subclass that misses
 * an override gets no error.
 */
public class EmptyItemActionAdapter implements ItemActionCallback {
    /**
     * None of these methods reads its ModuleInfo, so null arguments pass without failing.
     */
    @Override
    public void onItemDownload(ModuleInfo itemBean) {

    }

    @Override
    public void onItemDelete(ModuleInfo itemBean) {

    }

    @Override
    public void onItemShare(ModuleInfo itemBean) {

    }

    @Override
    public void onItemRename(ModuleInfo itemBean) {

    }

    @Override
    public void onItemMove(ModuleInfo itemBean) {

    }

    @Override
    public void onItemPlay(ModuleInfo itemBean) {

    }

    @Override
    public void onItemPause(ModuleInfo itemBean) {

    }

    @Override
    public void onItemSelect(ModuleInfo itemBean) {

    }

    @Override
    public void onItemDeselect(ModuleInfo itemBean) {

    }

    @Override
    public void onItemOpen(ModuleInfo itemBean) {

    }

    @Override
    public void onItemStar(ModuleInfo itemBean) {

    }

    @Override
    public void onItemCollect(ModuleInfo itemBean) {

    }

    @Override
    public void onItemTop(ModuleInfo itemBean) {

    }

    @Override
    public void onItemHide(ModuleInfo itemBean) {

    }

    @Override
    public void onItemExport(ModuleInfo itemBean) {

    }

    @Override
    public void onItemPreview(ModuleInfo itemBean) {

    }
}
