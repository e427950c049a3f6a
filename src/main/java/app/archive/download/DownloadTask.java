/*
 * Downloads one module file over HTTP into its local file, resuming from the bytes already on disk
 * with a Range request, and runs on the download worker threads as a priority task. bindItem must
 * be called first to attach the ModuleInfo; execute then reports progress and the outcome to
 * ArchiveDownloadManager. pause and cancel only flip a volatile state that the copy loop checks
 * between reads. Failures are retried by execute calling itself within a time window.
 */
package app.archive.download;

import app.archive.ArchiveDownloadManager;
import app.clean.rules.ModuleInfo;
import app.common.Logger;
import a.a.a.j.download.PriorityTask;

import com.norvarix.plugin.application.PluginApplication;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class DownloadTask extends PriorityTask {
	/** 状态:下载中 */
	private static final int STATE_RUNNING = 1;
	/** 状态:暂停 */
	private static final int STATE_PAUSED = 2;
	/** 状态:取消 */
	private static final int STATE_CANCELLED = 3;

	private ModuleInfo downloadItem;

	/**
	 * firstRetryTime is set at the first failure and never reset, so the 50 second retry window
	 * counts from that failure for the whole life of the task.
	 */
	private long firstRetryTime = 0L;
	private long lastRetryTime = 0L;
	private volatile int state = STATE_RUNNING;

	private boolean isRunning() {
		return STATE_RUNNING == state;
	}

	@Override
	public boolean execute() {
		if(!isRunning()){//取消之后，不应该再去运行
			return false;
		}

		File destFile = downloadItem.getLocalFile();
		RandomAccessFile destinationFile = null;
		InputStream mInStream = null;
		try {

			long downloadedSize = destFile.length();//前部分文件大小
			downloadItem.progress = downloadedSize;

			//本地文件不小于总大小时从头重新下载
			if(downloadedSize >= downloadItem.getTotalSize()){
				destFile.delete();
				downloadItem.progress = 0L;
			}

			destFile.getParentFile().mkdirs();
			String urlStr = downloadItem.getDownloadUrl();

			URL url = new URL(urlStr.replaceAll(" ","%20"));

			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			HttpURLConnection.setFollowRedirects(true);
			connection.setConnectTimeout(5 * 1000);
			connection.setReadTimeout(12 * 1000);
			connection.setRequestMethod("GET");
			connection.setRequestProperty("Accept",
					"image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
			connection.setRequestProperty("Accept-Language", "zh-CN");
			connection.setRequestProperty("Referer", urlStr);
			connection.setRequestProperty("Charset", "UTF-8");

			// Asks for everything from the current progress onward, for example "bytes=4096-" when
			// 4096 bytes are already on disk, or "bytes=0-" for a fresh download.
			connection.setRequestProperty("Range", "bytes=" + downloadItem.progress + "-");
			connection.setRequestProperty("User-Agent",
					"Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
			connection.setRequestProperty("Connection", "Keep-Alive");

			// Set after the fixed headers, so an application header with the same name replaces
			// the value set above.
			Map<String, String> customHeaders = PluginApplication.mApplication.getRequestMap();

			for (String key : customHeaders.keySet()) {
				connection.setRequestProperty(key, customHeaders.get(key));
			}

			ArchiveDownloadManager.getInstance().onItemPlay(downloadItem);

			mInStream = connection.getInputStream();
			// A server that ignores the range sends the whole file, which is written from the start.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
				downloadItem.progress = 0L;
			}
			byte[] fileContent = new byte[1024 * 1024];
			int contentLength = 0;
			destinationFile = new RandomAccessFile(destFile,"rw");
			// Truncates the file to the resume point: its length is unchanged for a partial
			// response, and it is cut to zero when the server resent the whole file, so no stale
			// tail remains past the new data.
			destinationFile.setLength(downloadItem.progress);
			//从已下载的位置继续写入
			destinationFile.seek(downloadItem.progress);

			long lastReportTime = System.currentTimeMillis();
			long lastColletTime = 0;


			// isRunning is checked again after each read so a pause or cancel that arrives while
			// blocked in read drops that chunk instead of writing it.
			while (isRunning()){

				if((contentLength = mInStream.read(fileContent,0,fileContent.length)) != -1){
					if(isRunning()){
						destinationFile.write(fileContent,0,contentLength);
						downloadItem.progress += contentLength;
						long now = System.currentTimeMillis();


						if(System.currentTimeMillis() - lastColletTime > 1000){
							lastColletTime = now;
						}

						if(now - lastReportTime >= 750){//1000 * 0.75
							lastReportTime =now ;
							ArchiveDownloadManager.getInstance().onItemCollect(downloadItem);
						}
					}else{
						break;
					}
				}else{
					break;
				}
			}



			// The state after the loop decides the report: paused and cancelled each have their
			// own callback, and a loop that ended with the state still running means the stream
			// reached end of input.
			if(STATE_PAUSED == state) {
				ArchiveDownloadManager.getInstance().onItemRename(downloadItem);
			}else if(STATE_CANCELLED == state) {
				ArchiveDownloadManager.getInstance().onItemHide(downloadItem);
			}else if(STATE_RUNNING == state){
				ArchiveDownloadManager.getInstance().showArchiveDownSuccessNet(downloadItem);
			}

			destinationFile.close();
			mInStream.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();

			try {
				if (null != destinationFile)
					destinationFile.close();
				if (null != mInStream)
					mInStream.close();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			long now = System.currentTimeMillis();

			// The first failure retries at once; for example, a second failure 3 s later sleeps 7
			// s so retries stay 10 s apart, and once more than 50 s have passed since the first
			// failure onItemDownload is reported and true is returned.
			if(firstRetryTime == 0) {
				firstRetryTime = now;
				lastRetryTime  = now;
				return execute();
			} else {
				//首次失败后50秒内重试，两次重试至少间隔10秒
				if((now - firstRetryTime) <= 50000){
					long timeSpan = now - lastRetryTime;
					if (timeSpan < 10000) {
						try {
							Thread.sleep(10000 - timeSpan);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
					lastRetryTime = System.currentTimeMillis();
					return execute();
				}

				ArchiveDownloadManager.getInstance().onItemDownload(downloadItem);
			}
			return true;
		} catch (OutOfMemoryError e) {
			Logger.e("outOfMemoryError");
		}
		return false;
	}

	/**
	 * 取消下载任务
	 */
	public void cancel() {
		state = STATE_CANCELLED;
	}

	/**
	 * 暂停下载任务
	 */
	public void pause() {
		state = STATE_PAUSED;
	}

	public DownloadTask(){
	}
	/**
	 * Stores the item and immediately reports it through onItemPause; returns this so creation and
	 * binding can be chained before the task is enqueued.
	 */
	public DownloadTask bindItem(ModuleInfo downloadItem) {
		this.downloadItem = downloadItem;
		ArchiveDownloadManager.getInstance().onItemPause(this.downloadItem);
		return this;
	}

	@Override
	public int getPriority() {
		return 2;
	}
}
