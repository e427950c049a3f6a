/*
 * Collects an output image path for each source path and tells a listener once there are as many
 * results as sources. compressAll starts one job per source through the d.a.a builder chain. Each
 * job's callback goes through onCompressResult into recordResult, which appends the output path,
 * or the original path when the output is empty. The listener must be set before the last result
 * arrives, because recordResult calls it directly.
 */
package app.helper;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageCompressor {
    public List<String> sourcePaths;
    /**
     * Entries are appended in the order results arrive, not in the order of sourcePaths.
     */
    public List<String> compressedPaths = new ArrayList<>();
    public String compressDir;
    private CompressListener listener;


    public ImageCompressor(List<String> sourcePaths, String compressDir) {
        this.sourcePaths = sourcePaths;
        this.compressDir = compressDir;
    }

    public static void onCompressResult(ImageCompressor compressor, String inputPath, String outputPath) {
        compressor.recordResult(inputPath, outputPath);
    }

    public void setListener(CompressListener listener) {
        this.listener = listener;
    }

    private void compressOne(Context context, String inputPath) {
        d.a.a.f.n(context).o(new File(inputPath)).l(512).w(compressDir).t(new d.a.a.g() {
            @Override
            public void onStart() {
            }

            @Override
            public void a(File file) {
                // A result that is not a regular file records nothing, so the count stays below
                // sourcePaths.size() and the listener does not fire.
                if (file.isFile()) {
                    onCompressResult(ImageCompressor.this, inputPath, file.getAbsolutePath());
                }
            }

            @Override
            public void b(Throwable e) {
                onCompressResult(ImageCompressor.this, inputPath, "");
            }
        }).m();
    }

    public void compressAll(Context context) {
        for (String sourcePath : sourcePaths) {
            compressOne(context, sourcePath);
        }
    }

    private void recordResult(String inputPath, String outputPath) {
        if (TextUtils.isEmpty(outputPath)) {
            compressedPaths.add(inputPath);
        } else {
            compressedPaths.add(outputPath);
        }
        // With 3 sources, the third recorded result makes 3 == 3 and fires the listener once; a
        // fourth result would make 4 and not fire again.
        if (compressedPaths.size() == sourcePaths.size()) {
            listener.onAllCompressed(compressedPaths);
        }
    }

    public static interface CompressListener {
        void onAllCompressed(List<String> compressedPaths);
    }

}
