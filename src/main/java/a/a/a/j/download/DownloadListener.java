/*
 * Callback contract for the states of a download bean: start, progress, error with a message,
 * pause, resume, cancel and remove. DownloadCache implements it to update its maps, and
 * DownloadNotifier implements it to relay each event to registered listeners.
 */
package a.a.a.j.download;

import com.norvarix.plugin.helper.download.TigerDownloadFileBean;

/*
* 下载状态类
    START（执行）

    PROGRESS（进度）

    ERROR（错误）

    PAUSE （暂停）

    RESUME（恢复）

    CANCEL（取消）

    REMOVE（删除）

*
* */
public interface DownloadListener {
    void onRemove(TigerDownloadFileBean fileBean);

    void onStart(TigerDownloadFileBean fileBean);

    void onProgress(TigerDownloadFileBean fileBean);

    void onError(TigerDownloadFileBean fileBean, String message);

    void onPause(TigerDownloadFileBean fileBean);

    void onResume(TigerDownloadFileBean fileBean);

    void onCancel(TigerDownloadFileBean fileBean);
}
