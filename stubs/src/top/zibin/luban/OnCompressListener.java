// Stand-in for the unserved Luban image-compression library (top.zibin.luban): only the members
// this project calls, written for this project.
package top.zibin.luban;

import java.io.File;

/**
 * Result of one Luban compression; every method is called on the main thread.
 */
public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
