/*
 * Lists local archive files in the background and zips a chosen set of them into one temporary
 * archive, then hands its path back to the screen. initData builds both background tasks, so it
 * must run before loadData or zipArchive. loadData runs LoadTask, whose result goes to the shared
 * list listener as a single page. zipArchive records how many files were picked and runs
 * ArchiveTask, whose callback returns the path and that count as an activity result and also to
 * the model. onDestroy cancels both tasks so that late results are dropped.
 */
package com.norvarix.plugin.feature.presenter.file;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.norvarix.plugin.application.PluginApplication;
import com.norvarix.plugin.bean.archive.FileBean;
import com.norvarix.plugin.bean.response.base.ResponseBean;
import com.norvarix.plugin.core.model.file.ChoiceFileModel;
import com.norvarix.plugin.core.network.base.SimpleIProtocolListener;
import com.norvarix.plugin.feature.presenter.base.RecyclePagerPresenter;
import com.norvarix.plugin.helper.archive.ArchiveHelper;
import com.norvarix.plugin.utils.CacheUtils;

import java.io.File;
import java.util.List;

public class ChoiceFilePresenter extends RecyclePagerPresenter<ChoiceFileModel, FileBean> {

    private LoadTask loadTask;
    private ArchiveTask archiveTask;
    /**
     * Number of files in the last zip request; it stays 1 until zipArchive sets it, and the result
     * callback reads it.
     */
    private int mArchiveSize = 1;

    @Override
    public void setBundle(Bundle bundle) {
        super.setBundle(bundle);
    }

    @Override
    public void initData() {
        super.initData();
        loadTask = new LoadTask(mListListener);
        // Runs on the main thread after zipping. filePath is null when zipping failed or threw,
        // and the path and count are still passed on in that case. Nothing is sent once the
        // activity is finishing.
        archiveTask = new ArchiveTask(filePath -> {
            if (!mContext.isFinishing()) {
                Intent data = new Intent();
                data.putExtra("data", filePath);
                data.putExtra("data_selected", mArchiveSize);
                onActivityResult(0, Activity.RESULT_OK, data);
                mIModelImp.onResult(mArchiveSize, filePath);
            }
        });
    }

    @Override
    public void loadData() {
        // An AsyncTask instance can run only once, and initData creates one load task per
        // presenter, so this relies on a single load.
        loadTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
        if (archiveTask != null && !archiveTask.isCancelled()) {
            archiveTask.cancel(true);
        }
    }

    public void zipArchive(List<String> files) {
        // Set before execute so that the callback, which runs later, reports this request's file
        // count; for example, three paths give data_selected 3.
        mArchiveSize = files.size();
        if (archiveTask != null) {
            archiveTask.execute(files);
        }
    }

    private static class LoadTask extends AsyncTask<Void, Void, List<FileBean>> {

        private SimpleIProtocolListener<List<FileBean>> listener;

        public LoadTask(SimpleIProtocolListener<List<FileBean>> listener) {
            this.listener = listener;
        }

        @Override
        protected List<FileBean> doInBackground(Void... voids) {
            return ArchiveHelper.getLocalArchiveFiles(PluginApplication.getIns(), PluginApplication.getIns().getPackageName());
        }

        @Override
        protected void onPostExecute(List<FileBean> fileBeans) {
            super.onPostExecute(fileBeans);
            if (!isCancelled() && listener != null) {
                ResponseBean<List<FileBean>> response = new ResponseBean<>();
                // The whole local list is reported as page 1 of 1, so it arrives as one complete
                // page.
                response.curPage = 1;
                response.totalPages = 1;
                response.data = fileBeans;
                listener.onSuccess(response);
                listener.onFinish(response);
            }
        }
    }

    private static class ArchiveTask extends AsyncTask<List<String>, Void, String> {

        private OnResultCall onResultCall;

        public ArchiveTask(OnResultCall onResultCall) {
            this.onResultCall = onResultCall;
        }

        @Override
        protected String doInBackground(List<String>... files) {
            // The millisecond timestamp gives each zip a distinct name in the temp folder unless
            // two zips start in the same millisecond.
            File zip = new File(CacheUtils.getArchiveTmpZipPath(PluginApplication.getIns(), false), "melon_" + System.currentTimeMillis() + ".zip");
            try {
                if (ArchiveHelper.zipArchive(PluginApplication.getIns(), files[0], zip)) {
                    return zip.getAbsolutePath();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String resultPath) {
            super.onPostExecute(resultPath);
            if (!isCancelled() && onResultCall != null) {
                onResultCall.onResult(resultPath);
            }
        }
    }

    public interface OnResultCall{
        void onResult(String filePath);
    }
}
