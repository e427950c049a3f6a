/*
 * Lists local archives for the host package and builds a new zip archive from chosen file paths,
 * handing the archive's path back as an activity result. onActivityReady creates both background
 * tasks, lazyLoad then runs the listing and startZip runs the archive task. Both tasks report on
 * the main thread only when they were not cancelled, and onDestroy cancels them. The listing
 * result is wrapped as a single page so the paged base class can show it.
 */
package app.photo.zip;

import app.archive.ArchiveUtils;
import app.clean.rules.LocalFileItem;
import app.common.PluginPaths;
import app.network.base.CallbackDispatcher;
import app.page.ApiResult;
import app.ui.archive.list.ArchiveListView;
import app.ui.base.PagedPresenter;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.norvarix.plugin.application.PluginApplication;

import java.io.File;
import java.util.List;

public class ZipFilePresenter extends PagedPresenter<ArchiveListView, LocalFileItem> {


    private ZipTask zipTask;

    /**
     * Number of paths passed to the last startZip call; it is returned together with the archive
     * path.
     */
    private int selectedCount = 1;

    @Override
    public void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
    }

    public void startZip(List<String> filePaths) {
        selectedCount = filePaths.size();
        // Nothing happens before onActivityReady has created the task. An AsyncTask runs only
        // once, so a second call on the same task throws.
        if (zipTask != null) {
            zipTask.execute(filePaths);
        }
    }

    private void finishWithResult(String finalZipFile) {
        // Skipped when the activity is finishing. -1 is the RESULT_OK code, and the path is null
        // when archiving failed.
        if (!activity.isFinishing()) {
            Intent intent = new Intent();
            intent.putExtra("data", finalZipFile);
            intent.putExtra("data_selected", selectedCount);
            onActivityResult(0, -1, intent);

            model.onArchiveInfo(selectedCount, finalZipFile);
        }
    }

    @Override
    public void onActivityReady() {
        super.onActivityReady();

        fileListTask = new FileListTask(listCallback);
        zipTask = new ZipTask(this::finishWithResult);
    }

    @Override
    public void lazyLoad() {

        // Relies on onActivityReady having created fileListTask first; otherwise this dereferences
        // null.
        fileListTask.execute();
    }


    private FileListTask fileListTask;

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (fileListTask != null && !fileListTask.isCancelled()) {
            fileListTask.cancel(true);
        }
        if (zipTask != null && !zipTask.isCancelled()) {
            zipTask.cancel(true);
        }
    }

    public interface ZipCallback {
        void onResult(String result);
    }

    /**
     * 创建压缩包
     */
    public static class ZipTask extends AsyncTask<List<String>, Void, String> {

        public ZipTask(ZipCallback zipCallback) {
            this.callback = zipCallback;
        }

        private ZipCallback callback;

        @Override
        public String doInBackground(List<String>... files) {

            // The name includes the current time in milliseconds, so each call gets a new file in
            // the temporary zip directory. null is returned if createArchive returns false or
            // throws.
            File zipFile = new File(PluginPaths.getTmpZipPath(PluginApplication.getIns(), false), "melon_" + System.currentTimeMillis() + ".zip");
            try {
                if (ArchiveUtils.createArchive(PluginApplication.getIns(), files[0], zipFile))
                    return zipFile.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // The callback is skipped once the task is cancelled, for example by onDestroy.
            if (!isCancelled()) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        }
    }

    public static class FileListTask extends AsyncTask<Void, Void, List<LocalFileItem>> {

        public FileListTask(CallbackDispatcher<List<LocalFileItem>> listener) {
            this.listener = listener;
        }

        private CallbackDispatcher<List<LocalFileItem>> listener;

        @Override
        public List<LocalFileItem> doInBackground(Void... files) {
            return ArchiveUtils.listArchives(PluginApplication.getIns(), PluginApplication.getIns().getPackageName());
        }

        @Override
        public void onPostExecute(List<LocalFileItem> fileBeans) {
            super.onPostExecute(fileBeans);
            if (!isCancelled() && listener != null) {
                // Wraps the list as page 1 of 1 and calls onCached and then onFinish on the
                // listener.
                ApiResult<List<LocalFileItem>> apiResult = new ApiResult<>();

                apiResult.curPage = 1;
                apiResult.totalPages = 1;
                apiResult.data = fileBeans;

                listener.onCached(apiResult);
                listener.onFinish(apiResult);
            }
        }
    }
}
