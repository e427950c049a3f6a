/*
 * Converts between external-storage paths and Storage Access Framework content URIs of the primary
 * external-storage documents provider, then uses those URIs to find, create and write files under
 * Android/data and Android/obb through DocumentFile. The URI-to-path helpers work by replacing or
 * cutting off the constant URI prefixes, so they only give correct paths for URIs that start with
 * exactly those strings. A caller asks for a tree grant with requestSDCardDirPermission and can
 * check it with isGrant. The collect methods walk a package directory into a map of
 * DocumentFileBean keyed by absolute path, which checkGetAndCreate and getFos then use to create
 * missing entries and open output streams. One lazily created instance caches the DocumentFile
 * roots for data and obb.
 */
package com.norvarix.plugin.document;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;

import com.norvarix.plugin.application.PluginApplication;
import com.norvarix.plugin.utils.BuildProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

public class DocumentFileUtils {
    private static final String TAG = DocumentFileUtils.class.getSimpleName();
    public static final String AUTHORITY = "com.android.externalstorage.documents";
    /**
     * Absolute external-storage path ending in a slash; the converters put it in place of URI
     * prefixes, and the builders strip it from paths. It is not final, but ANDROID_DATA_PATH is
     * formatted from it once when the class loads, so a later reassignment does not change that
     * constant.
     */
    public static String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    public static final Uri ROOT_URI = new Uri.Builder().scheme("content")
            .authority(AUTHORITY).appendPath("tree").appendPath("primary:").build();
    public static final String ROOT_URI_STR = ROOT_URI.toString();
    public static final String ANDROID_DATA = "Android/data";
    public static final Uri DATA_URI = new Uri.Builder().scheme("content")
            .authority(AUTHORITY).appendPath("tree").appendPath("primary:Android/data").build();
    public static final String DATA_URI_STR = DATA_URI.toString();

    public static final Uri OBB_URI = new Uri.Builder().scheme("content")
            .authority(AUTHORITY).appendPath("tree").appendPath("primary:Android/obb").build();
    public static final String OBB_URI_STR = OBB_URI.toString();

    /**
     * Uri.Builder percent-encodes each segment, so this string ends in
     * ".../tree/primary%3AAndroid%2Fdata/document/primary%3A". Cutting its length off a child such
     * as ".../document/primary%3AAndroid%2Fdata%2Fpkg%2Fa" leaves "Android%2Fdata%2Fpkg%2Fa",
     * which decodes to the path relative to storage root.
     */
    public static final Uri DATA_PKG = new Uri.Builder().scheme("content")
            .authority(AUTHORITY).appendPath("tree").appendPath("primary:Android/data")
            .appendPath("document").appendPath("primary:").build();
    public static final String DATA_PKG_STR = DATA_PKG.toString();

    public static final int DATA_PKG_STR_LEN = DATA_PKG_STR.length();

    public static final Uri OBB_PKG = new Uri.Builder().scheme("content")
            .authority(AUTHORITY).appendPath("tree").appendPath("primary:Android/obb")
            .appendPath("document").appendPath("primary:").build();
    public static final String OBB_PKG_STR = OBB_PKG.toString();

    public static final int OBB_PKG_STR_LEN = OBB_PKG_STR.length();

    /**
     * Cache of DocumentFile objects keyed by URI string; getAndroidData() and getAndroidObb() fill
     * it.
     */
    public HashMap<String, DocumentFile> mDocumentFileMap = new HashMap<>();

    /**
     * volatile so that the double-checked read in getIns sees a fully constructed instance.
     */
    private static volatile DocumentFileUtils mIns;
    public static final String ANDROID_DATA_PATH = String.format("%s%s", root, ANDROID_DATA);

    private DocumentFileUtils() {
    }

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists,
     * and the second check inside the lock stops two threads from each creating one.
     */
    public static final DocumentFileUtils getIns() {
        if (mIns == null) {
            synchronized (DocumentFileUtils.class) {
                if (mIns == null) {
                    mIns = new DocumentFileUtils();
                }
            }
        }
        return mIns;
    }

    /**
     * Returns true only when a persisted permission that includes read access has a URI equal to
     * this one; a grant on a parent tree does not count, because the test is equality, not a
     * prefix match.
     */
    public static boolean isGrant(Context context, Uri uri) {
        List<UriPermission> uriPermissionLst = context.getContentResolver().getPersistedUriPermissions();
        for (UriPermission permission : uriPermissionLst) {
            if(permission.isReadPermission()){
                if (permission.getUri().equals(uri)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same check on the URI's string form; any exception from the resolver is swallowed and
     * reported as false.
     */
    public static boolean isGrant(Context context, String uri) {
        try {
            List<UriPermission> uriPermissionLst = context.getContentResolver().getPersistedUriPermissions();
            for (UriPermission permission : uriPermissionLst) {
                if(permission.isReadPermission()){
                    if (permission.getUri().toString().equals(uri)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Opens the system folder picker with read, write, persistable and prefix grant flags. The
     * starting folder is passed only on API 26 and later, and the result returns to the activity
     * under requestCode.
     */
    public static void requestSDCardDirPermission(Activity context, int requestCode, Uri initialUri) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, initialUri);
        }
        context.startActivityForResult(intent, requestCode);
    }

    public static void requestAndroidDataPermission(Activity context, int requestCode) {
        requestSDCardDirPermission(context, requestCode, DATA_URI);
    }

    /**
     * For example, ".../tree/primary%3AAndroid%2Fdata/document/primary%3AAndroid%2Fdata%2Fpkg"
     * becomes root + "Android%2Fdata%2Fpkg" and then, after decoding, root + "Android/data/pkg".
     * URIs without the prefix are only decoded.
     */
    public static String changeDataUriToPath(Uri uri) {
        return URLDecoder.decode(uri.toString().replace(DATA_PKG_STR, root));
    }

    /**
     * Meant for tree URIs of the whole storage: ".../tree/primary%3ADCIM" becomes root + "DCIM".
     */
    public static String changeUriToPath(Uri uri) {
        return URLDecoder.decode(uri.toString().replace(ROOT_URI_STR, root));
    }

    /**
     * Decoding first turns the encoded separators into real slashes, so the text after the last
     * slash is the final path component; for example, "...primary%3AAndroid%2Fdata%2Fpkg" gives
     * "pkg".
     */
    public static String getName(Uri uri) {
        String path = URLDecoder.decode(uri.toString());
        int index = path.lastIndexOf("/");
        return path.substring(index + 1);
    }

    public static Uri buildTreeSDCardUri(String sdcardPath) {
        return buildSDCardUri("tree", sdcardPath);
    }

    public static Uri buildDocumentSDCardUri(String sdcardPath) {
        return buildSDCardUri("document", sdcardPath);
    }

    /**
     * Removes every occurrence of root and then one leading slash, so both absolute and relative
     * paths give "type/primary:<relative path>".
     */
    public static Uri buildSDCardUri(String type, String sdcardPath) {
        sdcardPath = sdcardPath.replace(root, "");
        if (sdcardPath.startsWith("/")) {
            sdcardPath = sdcardPath.substring(1);
        }
        Uri.Builder builder = new Uri.Builder().scheme("content")
                .authority(AUTHORITY).appendPath(type).appendPath(String.format("primary:%s", sdcardPath));
        Uri uri = builder.build();
        return uri;
    }

    /**
     * Picks the tree the URI lives in from the path. A path containing "Android/data/" or
     * "Android/obb/" becomes a document inside that tree, for example
     * "/storage/.../Android/data/pkg/a" gives tree "primary:Android/data" and document
     * "primary:Android/data/pkg/a". Any other path, including "Android/data" with no trailing
     * slash, becomes a bare tree URI with no document part.
     */
    public static Uri buildSDCardUri(String sdcardPath) {
        sdcardPath = sdcardPath.replace(root, "");
        if (sdcardPath.startsWith("/")) {
            sdcardPath = sdcardPath.substring(1);
        }
        Uri.Builder builder;
        if (sdcardPath.contains("Android/data/")) {
            builder = new Uri.Builder().scheme("content")
                    .authority(AUTHORITY).appendPath("tree").appendPath("primary:Android/data")
                    .appendPath("document")
                    .appendPath(String.format("primary:%s", URLDecoder.decode(URLEncoder.encode(sdcardPath))));
        } else if (sdcardPath.contains("Android/obb/")) {
            builder = new Uri.Builder().scheme("content")
                    .authority(AUTHORITY).appendPath("tree").appendPath("primary:Android/obb")
                    .appendPath("document")
                    .appendPath(String.format("primary:%s", URLDecoder.decode(URLEncoder.encode(sdcardPath))));
        } else {
            builder = new Uri.Builder().scheme("content")
                    .authority(AUTHORITY).appendPath("tree")
                    .appendPath(String.format("primary:%s", URLDecoder.decode(URLEncoder.encode(sdcardPath))));
        }
        Uri uri = builder.build();
        return uri;
    }

    /**
     * Like buildSDCardUri, except that for data and obb paths the tree segment is the package's
     * own folder, the same tree getDocumentUri builds, so the URI falls under a grant on that one
     * folder.
     */
    public static Uri buildSDCardUriAndroidT(String sdcardPath, String packageName) {
        sdcardPath = sdcardPath.replace(root, "");
        if (sdcardPath.startsWith("/")) {
            sdcardPath = sdcardPath.substring(1);
        }
        Uri.Builder builder;
        if (sdcardPath.contains("Android/data/")) {
            builder = new Uri.Builder().scheme("content")
                    .authority(AUTHORITY).appendPath("tree").appendPath(String.format("primary:Android/data/%s", packageName))
                    .appendPath("document")
                    .appendPath(String.format("primary:%s", URLDecoder.decode(URLEncoder.encode(sdcardPath))));
        } else if (sdcardPath.contains("Android/obb/")) {
            builder = new Uri.Builder().scheme("content")
                    .authority(AUTHORITY).appendPath("tree").appendPath(String.format("primary:Android/obb/%s", packageName))
                    .appendPath("document")
                    .appendPath(String.format("primary:%s", URLDecoder.decode(URLEncoder.encode(sdcardPath))));
        } else {
            builder = new Uri.Builder().scheme("content")
                    .authority(AUTHORITY).appendPath("tree")
                    .appendPath(String.format("primary:%s", URLDecoder.decode(URLEncoder.encode(sdcardPath))));
        }
        Uri uri = builder.build();
        return uri;
    }

    public DocumentFile getDocumentFile(String uri) {
        return mDocumentFileMap.get(uri);
    }

    public void putDocumentFile(String uri, DocumentFile documentFile) {
        mDocumentFileMap.put(uri, documentFile);
    }

    /**
     * When BuildProperties.isAndroidT() is true, wraps the package-folder URI directly without
     * checking that it exists. Otherwise it looks the package up under the Android/data tree and
     * creates the folder when it is missing or does not exist.
     */
    public static DocumentFile getAndroidData(Context context, String packageName) {
        if (BuildProperties.isAndroidT()) {
            Uri uri = getDocumentUri(packageName, false);
            DocumentFile documentRootFile = new TreeDocumentFile(null, context, uri);
            return documentRootFile;
        } else {
            DocumentFile dataDocumentFile = DocumentFile.fromTreeUri(context, DATA_URI);
            DocumentFile documentRootFile = dataDocumentFile.findFile(packageName);
            if (documentRootFile == null
                    || !documentRootFile.exists()) {
                documentRootFile = dataDocumentFile.createDirectory(packageName);
            }
            return documentRootFile;
        }
    }

    /**
     * Built from the application context on the first call and then served from mDocumentFileMap,
     * so later calls return the same object.
     */
    public DocumentFile getAndroidData() {
        DocumentFile dataDocFile = DocumentFileUtils.getIns().getDocumentFile(DATA_URI_STR);
        if (dataDocFile == null) {
            dataDocFile = DocumentFile.fromTreeUri(PluginApplication.getIns(), DATA_URI);
            DocumentFileUtils.getIns().putDocumentFile(DocumentFileUtils.DATA_URI_STR, dataDocFile);
        }
        return dataDocFile;
    }

    /**
     * Same caching as getAndroidData(), keyed by OBB_URI_STR.
     */
    public DocumentFile getAndroidObb() {
        DocumentFile dataDocFile = DocumentFileUtils.getIns().getDocumentFile(OBB_URI_STR);
        if (dataDocFile == null) {
            dataDocFile = DocumentFile.fromTreeUri(PluginApplication.getIns(), OBB_URI);
            DocumentFileUtils.getIns().putDocumentFile(DocumentFileUtils.OBB_URI_STR, dataDocFile);
        }
        return dataDocFile;
    }

    /**
     * Mode "rwt" truncates the file before writing; the AutoCloseOutputStream closes the
     * descriptor when the stream is closed.
     */
    public static OutputStream openOutputStream(DocumentFile documentFile) throws Exception {
        ParcelFileDescriptor pfdTes = PluginApplication.getIns()
                .getContentResolver().openFileDescriptor(documentFile.getUri(), "rwt");
        OutputStream outOut = new ParcelFileDescriptor.AutoCloseOutputStream(pfdTes);
        return outOut;
    }

    public static FileOutputStream openFileOutputStream(DocumentFile documentFile) throws Exception {
        return openFileOutputStream(documentFile, false);
    }

    /**
     * With append false, mode "rwt" truncates existing content; with append true, mode "rw" opens
     * the file without truncating it.
     */
    public static FileOutputStream openFileOutputStream(DocumentFile documentFile, boolean append) throws Exception {
        ParcelFileDescriptor pfdTes = PluginApplication.getIns()
                .getContentResolver().openFileDescriptor(documentFile.getUri(), append ? "rw" : "rwt");
        FileOutputStream outOut = new ParcelFileDescriptor.AutoCloseOutputStream(pfdTes);
        return outOut;
    }

    /**
     * Assumes the URI starts with DATA_PKG_STR, then checks existence through java.io.File on the
     * decoded relative path, not through the provider.
     */
    public static boolean isExists(DocumentFile documentFile) {
        String relativePath = URLDecoder.decode(documentFile.getUri().toString().substring(DATA_PKG_STR.length()));
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        return file.exists();
    }

    public static String getAbsolutePath(DocumentFile documentFile) {
        String relativePath = URLDecoder.decode(documentFile.getUri().toString().substring(DATA_PKG_STR.length()));
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        return file.getAbsolutePath();
    }

    public static String getRelativePath(DocumentFile documentFile) {
        String relativePath = URLDecoder.decode(documentFile.getUri().toString().substring(DATA_PKG_STR.length()));
        return relativePath;
    }

    /**
     * isObb selects which prefix length is cut off; a URI from the other tree would be cut in the
     * wrong place.
     */
    public static boolean isExists(DocumentFile documentFile, boolean isObb) {
        String relativePath = URLDecoder
                .decode(documentFile.getUri().toString().substring(isObb ? OBB_PKG_STR_LEN : DATA_PKG_STR_LEN));
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        return file.exists();
    }

    public static String getAbsolutePath(DocumentFile documentFile, boolean isObb) {
        String relativePath = URLDecoder
                .decode(documentFile.getUri().toString().substring(isObb ? OBB_PKG_STR_LEN : DATA_PKG_STR_LEN));
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        return file.getAbsolutePath();
    }

    public static String getRelativePath(DocumentFile documentFile, boolean isObb) {
        String relativePath = URLDecoder
                .decode(documentFile.getUri().toString().substring(isObb ? OBB_PKG_STR_LEN : DATA_PKG_STR_LEN));
        return relativePath;
    }

    /**
     * Looks up the path in docMap and, when it is missing, recursively ensures the parent exists
     * as a directory before creating this entry in it and recording it. Some ancestor must already
     * be in docMap, as the collect methods put the package folder there; otherwise the recursion
     * climbs until getParentFile returns null and fails. For example, with "/…/pkg" recorded,
     * asking for "/…/pkg/a/b.txt" creates directory "a" and then file "b.txt".
     */
    public static DocumentFileBean checkGetAndCreate(HashMap<String, DocumentFileBean> docMap, File pfile, boolean isDir) {
        String path = pfile.getAbsolutePath();
        DocumentFileBean pfileBean = docMap.get(path);
        String fileName = pfile.getName();

        if (pfileBean == null) {
            File parent = pfile.getParentFile();
            DocumentFileBean parentBean = checkGetAndCreate(docMap, parent, true);
            DocumentFile documentFile;
            if (isDir) {
                documentFile = parentBean.documentFile.createDirectory(fileName);
            } else {
                documentFile = parentBean.documentFile.createFile("*/*", fileName);
            }
            pfileBean = new DocumentFileBean(false, isDir,
                    documentFile, fileName, path);
            docMap.put(path, pfileBean);
        }
        return pfileBean;
    }

    public static FileOutputStream getFos(HashMap<String, DocumentFileBean> docMap, String zipEntryName,
                                          boolean isAndroidR, boolean isAndroidOrObb) throws Exception {
        return getFos(docMap, zipEntryName, isAndroidR, isAndroidOrObb, false);
    }

    /**
     * zipEntryName is treated as a full file path. When isAndroidR is true, the file is created
     * through SAF when needed, marked isCopy, and opened through its content URI. Otherwise the
     * parent directories are made on disk and a plain FileOutputStream is returned.
     */
    public static FileOutputStream getFos(HashMap<String, DocumentFileBean> docMap, String zipEntryName,
                                          boolean isAndroidR, boolean isAndroidOrObb, boolean append) throws Exception {
        FileOutputStream fos;
        File file = new File(zipEntryName);
        if (isAndroidR) {
            DocumentFileBean pfileBean = docMap.get(file.getAbsolutePath());
            if (pfileBean == null) {
                pfileBean = checkGetAndCreate(docMap, file, false);
            }
            pfileBean.isCopy = true;
            fos = openFileOutputStream(pfileBean.documentFile, append);
        } else {
            file.getParentFile().mkdirs();
            fos = new FileOutputStream(file, append);
        }
        return fos;
    }

    public static DocumentFile checkAndCollectAndroidRF(HashMap<String, DocumentFileBean> docMap, boolean isObb, String packageName) {
        return checkAndCollectAndroidRF(docMap, isObb, packageName, null);
    }

    /**
     * Works from the cached data or obb root. When the package folder exists, its whole subtree is
     * collected into docMap, skipping cachePath. When it does not, the folder is created and only
     * its own bean is recorded, so checkGetAndCreate has an ancestor to build under.
     */
    public static DocumentFile checkAndCollectAndroidRF(HashMap<String, DocumentFileBean> docMap, boolean isObb, String packageName, String cachePath) {
        DocumentFile dataDoc;
        if (isObb) {
            dataDoc = DocumentFileUtils.getIns().getAndroidObb();
        } else {
            dataDoc = DocumentFileUtils.getIns().getAndroidData();
        }
        PluginApplication.getIns().getObbDir();
        DocumentFile archiveDoc = dataDoc.findFile(packageName);
        if (archiveDoc != null && archiveDoc.exists()) {
            DocumentFileUtils.collectAndroidF(docMap, archiveDoc, cachePath);
        } else {
            archiveDoc = dataDoc.createDirectory(packageName);
            String archiveDocPath = DocumentFileUtils.getAbsolutePath(archiveDoc, isObb);
            DocumentFileBean pfileBean = new DocumentFileBean(false, true,
                    archiveDoc, packageName, archiveDocPath);
            docMap.put(pfileBean.path, pfileBean);
        }
        return archiveDoc;
    }

    /**
     * Uses the tree rooted at the package folder. If that folder exists, it is walked with
     * collectAndroidTF; otherwise the work passes to the data/obb-root path, which creates it. The
     * TreeDocumentFile is returned in both cases.
     */
    public static DocumentFile checkAndCollectAndroidTF(HashMap<String, DocumentFileBean> docMap, boolean isObb, String packageName) {
        Uri uri = DocumentFileUtils.getDocumentUri(packageName, isObb);
        PluginApplication.getIns().getObbDir();
        DocumentFile archiveDoc = new TreeDocumentFile(null, PluginApplication.getIns(), uri);
        if (archiveDoc.exists()) {
            DocumentFileUtils.collectAndroidTF(docMap, archiveDoc, isObb, packageName);
        } else {
            DocumentFileUtils.checkAndCollectAndroidRF(docMap, isObb, packageName);
        }
        return archiveDoc;
    }

    /**
     * Cutting off the package-tree prefix
     * ("tree/primary%3AAndroid%2Fdata%2Fpkg/document/primary%3A") leaves the path relative to
     * storage root, so each entry in the subtree is recorded under its absolute path. Children are
     * visited depth-first.
     */
    public static void collectAndroidTF(HashMap<String, DocumentFileBean> docMap,
                                        DocumentFile documentFile, boolean isObb, String packageName) {
        String prefixPath = DocumentFileUtils.getDocumentPrefixUri(packageName, isObb).toString();
        String relativePath = URLDecoder.decode(documentFile.getUri().toString().substring(prefixPath.length()));
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        DocumentFileBean pfileBean = new DocumentFileBean(true, documentFile.isDirectory() || file.isDirectory(),
                documentFile, file.getName(), file.getAbsolutePath());
        docMap.put(pfileBean.path, pfileBean);
        if (pfileBean.isDir) {
            for (DocumentFile cdoc : documentFile.listFiles()) {
                collectAndroidTF(docMap, cdoc, isObb, packageName);
            }
        }
    }

    /**
     * A URI that does not start with the data prefix is assumed to be under obb. cachePath is
     * compared with the decoded relative path such as "Android/data/pkg/cache" by exact equality,
     * so a null cachePath skips nothing.
     */
    public static void collectAndroidF(HashMap<String, DocumentFileBean> docMap,
                                       DocumentFile documentFile, String cachePath) {
        String uri = documentFile.getUri().toString();
        if (uri.startsWith(DATA_PKG_STR)) {
            uri = uri.substring(DATA_PKG_STR.length());
        } else {
            uri = uri.substring(OBB_PKG_STR.length());
        }

        String relativePath = URLDecoder.decode(uri);
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        String fileName = file.getName();
        // the cache directory and everything below it is skipped
        if (relativePath.equals(cachePath)) {
            return;
        }
        DocumentFileBean pfileBean = new DocumentFileBean(true, documentFile.isDirectory() || file.isDirectory(),
                documentFile, fileName, file.getAbsolutePath());
        // An entry is treated as a directory if either the provider or the file system reports
        // one.
        docMap.put(file.getAbsolutePath(), pfileBean);
        if (pfileBean.isDir) {
            for (DocumentFile cdoc : documentFile.listFiles()) {
                collectAndroidF(docMap, cdoc, cachePath);
            }
        }
    }

    /**
     * Tree and document id are both the package folder, for example "primary:Android/data/pkg"
     * twice, so the URI names that folder itself.
     */
    public static Uri getDocumentUri(String packageName, boolean isObb) {
        String path = (isObb ? "Android/obb/" : "Android/data/") + packageName;
        Uri uri = new Uri.Builder().scheme("content")
                .authority(AUTHORITY).appendPath("tree").appendPath(String.format("primary:%s", URLDecoder.decode(path)))
                .appendPath("document")
                .appendPath(String.format("primary:%s", URLDecoder.decode(path)))
                .build();
        return uri;
    }

    /**
     * Same tree as getDocumentUri, but the document id is just "primary:"; only the string length
     * of the result is used, as the amount to cut off child URIs under that tree.
     */
    public static Uri getDocumentPrefixUri(String packageName, boolean isObb) {
        String path = (isObb ? "Android/obb/" : "Android/data/") + packageName;
        Uri uri = new Uri.Builder().scheme("content")
                .authority(AUTHORITY).appendPath("tree").appendPath(String.format("primary:%s", URLDecoder.decode(path)))
                .appendPath("document")
                .appendPath(String.format("primary:%s", URLDecoder.decode("")))
                .build();
        return uri;
    }

    /**
     * Turns a URI under a package tree into an absolute path, using the same prefix cut as
     * collectAndroidTF.
     */
    public static String getAbsolutePathT(DocumentFile documentFile, String packageName, boolean isObb) {
        String prefixPath = DocumentFileUtils.getDocumentPrefixUri(packageName, isObb).toString();
        String relativePath = URLDecoder.decode(documentFile.getUri().toString().substring(prefixPath.length()));
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        return file.getAbsolutePath();
    }
}
