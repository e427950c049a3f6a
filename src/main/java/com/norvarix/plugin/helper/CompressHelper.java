/*
 * Compresses a list of image files with the Luban library into one target directory and reports
 * the whole batch at once. start launches one asynchronous compression per path, and each success
 * or error goes through onCompressComplete, which records either the compressed file path or, on
 * error, the original path. When the recorded count equals the input count, the listener set by
 * setAction receives the collected list, so setAction must be called before start.
 */
package com.norvarix.plugin.helper;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class CompressHelper {

    protected String mCompressDir;
    protected List<String> mBitmapList;
    private OnCompressCompleteAction mAction;
    /**
     * Collects one result path per finished input, in completion order rather than input order.
     */
    protected List<String> mDoneList = new ArrayList<>();
    public interface OnCompressCompleteAction {
        void onComplete(List<String> uriList);
    }

    public CompressHelper(List<String> bitmapPathList, String targetPath) {
        mBitmapList = bitmapPathList;
        mCompressDir = targetPath;
    }

    public void start(Context context) {
        for (String item : mBitmapList) {
            compressImage(context, item);
        }
    }

    public void setAction(OnCompressCompleteAction action) {
        mAction = action;
    }

    private void compressImage(Context context, final String beforePath) {
        Luban.with(context)
                .load(new File(beforePath))
                .ignoreBy(512)//最小压限制,当原图大小<=ignoreSize时，将不做操作
                .setTargetDir(mCompressDir)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        // Only a result that is an existing regular file is recorded here.
                        if (file.isFile()) {
                            onCompressComplete(beforePath,file.getAbsolutePath());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the original path takes the place of the compressed one, so
                        // the caller still gets one entry for that input.
                        onCompressComplete(beforePath,"");
                    }
                }).launch();
    }

    private void onCompressComplete(String beforeCompressPath, String afterCompressPath) {
        if(TextUtils.isEmpty(afterCompressPath)){
            mDoneList.add(beforeCompressPath);
        }else {
            mDoneList.add(afterCompressPath);
        }

        // Example: with three inputs, the third completion, whether success or error, makes the
        // size 3 and triggers the callback once.
        if(mDoneList.size() == mBitmapList.size()) {
            mAction.onComplete(mDoneList);
        }
    }
}
