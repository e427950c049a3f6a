/*
 * Wraps an OkHttp response body so that reading it reports download progress. Content type and
 * length come straight from the wrapped body. source returns a buffered source over a forwarding
 * source, which counts bytes as they are read and hands the running total and the content length
 * to the listener after each read.
 */
package app.network.base;

import com.norvarix.plugin.core.network.base.ProgressListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 带进度监听的响应体包装类
 * 
 * 继承自OkHttp的ResponseBody，通过包装原始的ResponseBody来实现下载进度监听
 */
public class ProgressResponseBody extends ResponseBody {
    public static final String TAG = ProgressResponseBody.class.getName();
    private ResponseBody originalBody;
    private ProgressListener progressListener;
    private BufferedSource bufferedSource;
    private boolean isClosed;
    
    public ProgressResponseBody(ResponseBody responseBody, ProgressListener listener) {
        this.originalBody = responseBody;
        this.progressListener = listener;
    }
    
    /**
     * 获取进度监听器
     */
    public static ProgressListener getProgressListener(ProgressResponseBody body) {
        return body.progressListener;
    }
    
    @Override
    public MediaType contentType() {
        return this.originalBody.contentType();
    }
    
    @Override
    public long contentLength() {
        // OkHttp reports -1 when the length is unknown, and that value is passed to the listener
        // as the total.
        return this.originalBody.contentLength();
    }
    
    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            // Built once and reused, so every caller of source shares one buffer and one byte
            // count. A new wrapper per call would restart the count at zero.
            bufferedSource = Okio.buffer(this.wrapSource(originalBody.source()));
        }
        return bufferedSource;
    }
    
    /**
     * 包装Source接口实现进度监听
     */
    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            public long bytesRead = 0L;
            
            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long readBytes = super.read(sink, byteCount);
                // End of stream returns -1, which adds nothing to the total.
                this.bytesRead += (readBytes != -1L ? readBytes : 0L);
                
                // 回调进度更新
                if (ProgressResponseBody.getProgressListener(ProgressResponseBody.this) != null 
                    && readBytes != -1L) {
                    // The listener may be null, end of stream is not reported, and isDone is
                    // always false here. For example, a 20000-byte body read as 8192, 8192 and
                    // 3616 bytes reports 8192, 16384 and 20000 of 20000.
                    ProgressResponseBody.getProgressListener(ProgressResponseBody.this)
                        .onProgress(this.bytesRead, 
                            ProgressResponseBody.this.contentLength(), 
                            false);
                }
                
                return readBytes;
            }
        };
    }
}
