/*
 * Starts image loads through Builder and TagImageTarget, which keep two view tags in step:
 * requestTagId holds the model of the newest request and loadedTagId the model whose placeholder
 * or result is on screen. A repeat build for the same model therefore starts nothing, and a late
 * result for an older model is dropped. It also clears Glide's memory and disk caches, sums folder
 * sizes, and predicts the disk cache file of a URL by hashing the inputs of Glide's resource key.
 * The cache work reads PluginApplication.mApplication.
 */
package com.norvarix.plugin.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import app.common.ViewTags;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.EmptySignature;
import com.bumptech.glide.util.Util;
import com.norvarix.plugin.application.PluginApplication;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Image loading and cache upkeep on top of Glide, with one process-wide instance from getIns.
 */
public class GlideUtils {
    /**
     * volatile so the double-checked getIns never hands out a partly constructed instance.
     */
    private static volatile GlideUtils imageManager;

    private static RequestManager buildRequestManager(Context context) {
        return Glide.with(context);
    }

    private GlideUtils() {}

    /**
     * Returns Glide's manager for the given context on every call; Builder.build relies on it, so
     * a missing context throws there, and the load is dropped after its stack trace is printed.
     */
    public static RequestManager getRequestManager(Context context) {
        return buildRequestManager(context);
    }

    // Rebuilds the disk cache key Glide uses for the resource of this url.
    private String computeCacheKey(String url) {
        PluginApplication mApplication = PluginApplication.mApplication;
        String key = null;
        try {
            // Mirrors a plain load of the URL with RESOURCE caching; the options and
            // transformations of this builder feed the key below, so they must describe the same
            // request the image was cached by.
            BaseRequestOptions builder = Glide.with(mApplication).load(url).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            Options options = builder.getOptions();
            // From P on, Glide 4.16 decodes a plain Drawable load to a BitmapDrawable and caches it
            // under that class; before P it decodes to a Bitmap.
            byte[] resourceClassData = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? BitmapDrawable.class : Bitmap.class).getName().getBytes("UTF-8");
            Transformation<Bitmap> lastTransformation = (Transformation<Bitmap>) builder.getTransformations().get(Bitmap.class);
            // A new pool is built on each call only to obtain an 8-byte array; the two
            // Integer.MIN_VALUE ints written into it are hashed as they are.
            LruArrayPool lruArrayPool = new LruArrayPool(new MemorySizeCalculator.Builder(mApplication).build().getArrayPoolSizeInBytes());
            byte[] array = lruArrayPool.getExact(8, byte[].class);
            ByteBuffer.wrap(array).putInt(Integer.MIN_VALUE).putInt(Integer.MIN_VALUE).array();
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            EmptySignature signature = EmptySignature.obtain();
            // The digest is fed in a fixed order: signature, URL, the 8 bytes, transformation,
            // options, then resource class. Changing the order or any input gives a different hex
            // key.
            signature.updateDiskCacheKey(messageDigest);
            new GlideUrl(url).updateDiskCacheKey(messageDigest);
            messageDigest.update(array);
            if (lastTransformation != null) {
                lastTransformation.updateDiskCacheKey(messageDigest);
            }
            options.updateDiskCacheKey(messageDigest);
            messageDigest.update(resourceClassData);

            // The file name is the hex SHA-256 plus ".0"; any exception above leaves the key null.
            key = Util.sha256BytesToHex(messageDigest.digest()) + ".0";
        } catch (Exception e) {
        }
        return key;
    }

    public static GlideUtils getIns() {
        if (imageManager == null) {
            synchronized (GlideUtils.class) {
                if (imageManager == null) {
                    imageManager = new GlideUtils();
                }
            }
        }
        return imageManager;
    }

    /**
     * Calls onStart first, then clears memory (only on the main thread), then the disk.
     */
    public void clearCache(ClearListener onClearListener) {
        onClearListener.onStart();
        clearMemoryCache();
        clearDiskCacheAsync(onClearListener);
    }

    private void clearDiskCacheTask(ClearListener onClearListener) {
        // Clears Glide's own disk cache, then deletes every file under the external cache folder
        // of the same name, removing that folder as well when it ends up empty.
        Glide.get(PluginApplication.mApplication).clearDiskCache();
        deleteRecursively(PluginApplication.mApplication.getExternalCacheDir() + "/image_manager_disk_cache", true);
        onClearListener.onDiskCleared();
    }

    public void clearDiskCacheAsync(final ClearListener theOnClearListener) {
        try {
            Runnable runnable = () -> clearDiskCacheTask(theOnClearListener);
            // On the main thread the disk clear moves to a new thread; from any other thread it
            // runs inline, and onDiskCleared is called before this method returns.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(runnable).start();
            } else {
                runnable.run();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Reached only by exceptions on this thread, from starting the thread or from the
            // inline run; an exception inside the new thread's task never gets here.
            theOnClearListener.onError();
        }
    }

    public void clearMemoryCache() {
        try {
            // Off the main thread nothing is cleared and no error is reported.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Glide.get(PluginApplication.mApplication).clearMemory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sums file lengths recursively; for example, files of 10 and 20 bytes plus a subfolder
     * holding 5 give 35. A plain file or unreadable path makes listFiles return null, the loop
     * throws, and 0 comes back for that level.
     */
    public long getDirectorySize(File paramDirectory) {
        long length = 0L;
        try {
            File[] files = paramDirectory.listFiles();
            int length2 = files.length;
            for (int i = 0; i < length2; ++i) {
                length += files[i].isDirectory() ? getDirectorySize(files[i]) : files[i]
                        .length();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return length;
    }

    public String getGlide4CacheImagePath(String url) {
        String key = computeCacheKey(url);
        if (key != null) {
            // Points into the internal cache folder, whereas clearDiskCacheTask deletes under the
            // external one. An empty string means the key could not be computed.
            return PluginApplication.mApplication.getCacheDir().getAbsolutePath() + "/image_manager_disk_cache/" + key;
        }
        return "";
    }

    /**
     * Children are handled first so that a folder can be removed once it is empty; a folder still
     * holding an entry is kept. A null listFiles throws and is caught, leaving that subtree as it
     * is.
     */
    private void deleteRecursively(String path, Boolean delCurrent) {
        if (!TextUtils.isEmpty(path)) {
            File file = null;
            try {
                file = new File(path);
                if (file.isDirectory()) {
                    File[] arrayOfFile = file.listFiles();
                    for (File item : arrayOfFile) {
                        deleteRecursively(item.getAbsolutePath(), true);
                    }
                }
                if (delCurrent) {
                    if (file.isDirectory()) {
                        if ( file.listFiles().length == 0) {
                            file.delete();
                        }
                    } else {
                        file.delete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Settings for one load, started by build. Each setter returns this for chaining.
     */
    public static class Builder {
        /**
         * Static, so every Builder's circle crop reuses one CircleCrop.
         */
        private static CircleCrop circleCrop;
        private Context context;
        private Object model;
        private ImageView imageView;
        private Drawable placeholder;
        private Transformation transformation;
        private SimpleTarget target;
        private int width;
        private int height;
        private boolean skipMemoryCache = false;

        public void build() {
            try {
                BaseRequestOptions baseRequestOptions;
                RequestBuilder requestBuilder;
                // String models are trimmed, so " a.png " and "a.png" share the request tag and
                // the load.
                if (!(model instanceof Integer) && (model instanceof String)) {
                    if (TextUtils.isEmpty(model.toString())) {
                        model = "";
                    }
                    model = ((String) model).trim();
                }

                if (imageView != null) {
                    String str = String.valueOf(model);
                    // Written before the check, so even a skipped call marks this model as the
                    // newest request.
                    imageView.setTag(ViewTags.requestTagId, str);
                    Object tag = imageView.getTag(ViewTags.loadedTagId);
                    // Every TagImageTarget callback for this model writes loadedTagId, including
                    // start; a failure clears it again. After that, a repeat call for the same
                    // model starts no request.
                    if (str.equals(String.valueOf(tag))) {
                        return;
                    }
                }
                RequestManager requestManager = getRequestManager(context);
                baseRequestOptions = new RequestOptions()
                        .priority(Priority.HIGH)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                if (placeholder != null) {
                    // The placeholder doubles as the error image, which onLoadFailed then shows.
                    baseRequestOptions = ((RequestOptions) baseRequestOptions.placeholder(placeholder)).error(placeholder);
                }
                if (transformation != null) {
                    baseRequestOptions = baseRequestOptions.transform(transformation);
                }
                if (skipMemoryCache) {
                    baseRequestOptions = baseRequestOptions.skipMemoryCache(skipMemoryCache);
                }
                // The size is overridden only when both sides are non-zero; otherwise
                // TagImageTarget keeps SimpleTarget's default size, the image's original one.
                if (width != 0 && height != 0) {
                    baseRequestOptions = baseRequestOptions.override(width, height);
                }
                // The crossfade reaches only the wrapped target through onResourceReady;
                // TagImageTarget sets the drawable on the view directly.
                requestBuilder = requestManager.load(model).transition(DrawableTransitionOptions.withCrossFade(300)).apply(baseRequestOptions);
                // With no imageView the weak reference is empty, no tag is touched, and only the
                // wrapped target receives callbacks.
                requestBuilder.into(new TagImageTarget(imageView, String.valueOf(model), target));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public Builder setSize(int size) {
            return setOverride(size, size);
        }

        public Builder setOverride(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setCircleCrop() {
            if (circleCrop == null) {
                circleCrop = new CircleCrop();
            }
            transformation = circleCrop;
            return this;
        }

        public Builder setImageView(ImageView theImageView) {
            imageView = theImageView;
            return this;
        }

        public Builder setModel(Object model) {
            // Null becomes an empty string; if setModel is never called, the model stays null and
            // the view is tagged "null".
            this.model = (model == null ? "" : model);
            return this;
        }

        /**
         * The context chooses Glide's request manager and must be set before build.
         */
        public Builder setObject(Context context) {
            this.context = context;
            return this;
        }

        public Builder setPlaceholder(Drawable placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        public Builder setRoundedCorners(float paramFloat) {
            // RoundedCorners takes pixels, so the radius goes through dip2px first.
            transformation = new RoundedCorners(DisplayUtils.getIns().dip2px(paramFloat));
            return this;
        }

        public Builder setTarget(SimpleTarget theTarget) {
            target = theTarget;
            return this;
        }

        public Builder setSkipMemoryCache(boolean skipMemoryCache) {
            this.skipMemoryCache = skipMemoryCache;
            return this;
        }

        public Builder setTransformation(Transformation transformation) {
            this.transformation = transformation;
            return this;
        }
    }

    // Sets the drawable only while the view still waits for this model, then forwards to the wrapped target.
    public static class TagImageTarget extends SimpleTarget<Drawable> {
        private String url;
        private WeakReference<ImageView> viewRef;
        private SimpleTarget nextTarget;

        /**
         * Does nothing once the view has been collected or has moved on to a newer model.
         */
        private void setDrawableIfTagMatches(Drawable resource) {
            if (viewRef != null) {
                ImageView theImageView = viewRef.get();
                if (theImageView != null) {
                    Object tag = theImageView.getTag(ViewTags.requestTagId);
                    // Both sides come from String.valueOf(model) in build, so only the latest
                    // request for this view matches.
                    if (url.equals(tag)) {
                        theImageView.setTag(ViewTags.loadedTagId, url);
                        theImageView.setImageDrawable(resource);
                    }
                }
            }
        }

        @Override
        public void onResourceReady(Drawable resource, Transition transition) {
            setDrawableIfTagMatches(resource);
            if (nextTarget != null) {
                nextTarget.onResourceReady(resource, transition);
            }
        }

        @Override
        public final void onLoadCleared(Drawable drawable) {
            // If the view still waits for this model, it gets the given drawable, which may be
            // null, and the model stays recorded as loaded.
            setDrawableIfTagMatches(drawable);
            if (nextTarget != null) {
                nextTarget.onLoadCleared(drawable);
            }
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            setDrawableIfTagMatches(errorDrawable);
            // loadedTagId is cleared only while this model is still the newest request, so the
            // next build for it starts a fresh load instead of being skipped.
            ImageView failedView = viewRef.get();
            if (failedView != null && url.equals(failedView.getTag(ViewTags.requestTagId))) {
                failedView.setTag(ViewTags.loadedTagId, null);
            }
            if (nextTarget != null) {
                nextTarget.onLoadFailed(errorDrawable);
            }
        }

        @Override
        public final void onLoadStarted(Drawable drawable) {
            setDrawableIfTagMatches(drawable);
            if (nextTarget != null) {
                nextTarget.onLoadStarted(drawable);
            }
        }

        private TagImageTarget(ImageView imageView, String theUrl, SimpleTarget theNextTarget) {
            // A null or empty URL is kept as an empty string, so the equals checks never run on
            // null.
            url = TextUtils.isEmpty(theUrl) ? "" : theUrl;
            viewRef = new WeakReference<ImageView>(imageView);
            nextTarget = theNextTarget;
        }
    }

    /**
     * onStart runs on the caller's thread, onDiskCleared on whichever thread ran the disk clear,
     * and onError only for failures caught in clearDiskCacheAsync.
     */
    public interface ClearListener{
        void onStart();
        void onDiskCleared();
        void onError();
    }
}
