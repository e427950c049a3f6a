package app.network.base;

/**
 * 下载进度监听接口
 */
public interface ProgressListener {
    /**
     * 进度更新回调
     * 
     * @param downloadedBytes 已下载字节数
     * @param totalBytes 总字节数
     * @param isDone 是否下载完成
     */
    public void onProgress(long downloadedBytes, long totalBytes, boolean isDone);
    
    /**
     * 检查下载是否已取消
     * 
     * @return true表示已取消
     */
    public boolean isCancelled();
    
    /**
     * 下载失败回调
     */
    public void onFail();
}
