/*
 * Adapter that implements every archive download, deletion and unzip callback as an empty method.
 * A caller subclasses it and overrides only the events it cares about, such as progress or
 * success, and every other event is silently ignored. Nothing here stores the passed
 * EntityArchiveBean or reacts to it.
 */
package com.norvarix.plugin.core.listener;

import com.norvarix.plugin.bean.archive.EntityArchiveBean;

/**
 * Overriding nothing yields a listener that accepts every event without side effects, so it can be
 * passed wherever an OnArchiveDownListener is required.
 */
public class SimpleOnArchiveDownListener implements OnArchiveDownListener {
    @Override
    public void onArchiveDownIde(EntityArchiveBean itemBean) {

    }

    @Override
    public void onArchiveDownWait(EntityArchiveBean itemBean) {

    }

    @Override
    public void onArchiveDownStart(EntityArchiveBean itemBean) {

    }

    @Override
    public void onArchiveDownProgress(EntityArchiveBean itemBean) {

    }

    @Override
    public void onArchiveDownPause(EntityArchiveBean itemBean) {

    }

    @Override
    public void onArchiveDownFail(EntityArchiveBean itemBean) {

    }

    @Override
    public void onArchiveDownCancel(EntityArchiveBean itemBean) {

    }

    @Override
    public void onArchiveDownSuccess(EntityArchiveBean itemBean) {

    }

    @Override
    public void onArchiveFileDelStart(EntityArchiveBean itemBean) {

    }

    @Override
    public void onArchiveFileDelProgress(EntityArchiveBean itemBean) {

    }

    @Override
    public void onArchiveFileDelFail(EntityArchiveBean itemBean) {

    }

    @Override
    public void onArchiveFileDelSuc(EntityArchiveBean itemBean) {

    }

    @Override
    public void onArchiveUnZipProgress(EntityArchiveBean itemBean) {

    }

    @Override
    public void onArchiveUnZipSuc(EntityArchiveBean itemBean) {

    }

    @Override
    public void onArchiveUnZipFail(EntityArchiveBean itemBean) {

    }

    @Override
    public void onArchiveUnZipDelSuc(EntityArchiveBean itemBean) {

    }
}
