/*
 * Maps paths on primary external storage to Storage Access Framework content URIs of the external
 * storage documents provider and back, and uses those URIs to reach files under Android/data and
 * Android/obb. The static block builds the fixed tree and document URIs once; the path helpers cut
 * those encoded prefixes off a document URI and URL-decode the rest to get a storage-relative
 * path. Callers own a HashMap from absolute path to DocumentItem, which loadPackageDocument and
 * the tree walkers fill and getDocumentItem extends on demand, creating missing files and folders
 * through their parents. Output streams are opened either through a content file descriptor or
 * directly on java.io.File. The data and obb root documents are memoised in the singleton's
 * documentCache.
 */
package app.docfile;

import app.common.BuildProp;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;

import com.norvarix.plugin.application.PluginApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

public class SdcardDocuments {
	
	public static final String EXTERNAL_STORAGE_AUTHORITY = "com.android.externalstorage.documents";
	
	public static final String ANDROID_DATA_PATH = "Android/data";

    /**
     * Absolute storage path with a trailing slash, so removing it from an absolute path leaves a
     * relative path with no leading separator.
     */
    public static String rootPath;
	public static final Uri rootTreeUri;
	public static final String rootTreeUriString;
	public static final Uri dataTreeUri;
	public static final String dataTreeUriString;
	public static final Uri obbTreeUri;
	public static final String obbTreeUriString;
    
    /**
     * Uri.Builder.appendPath percent-encodes each segment, so this string ends in
     * /tree/primary%3AAndroid%2Fdata/document/primary%3A. A document inside this tree has a URI
     * starting with it, and cutting this many characters leaves the encoded storage-relative path,
     * e.g. Android%2Fdata%2Fpkg%2Fa.txt.
     */
    public static final Uri dataDocumentUri;
	public static final String dataDocumentUriString;
	public static final int dataDocumentUriPrefixLength;
	
	/**
	 * Same kind of prefix, for documents reached through the Android/obb tree.
	 */
	public static final Uri obbDocumentUri;
	public static final String obbDocumentUriString;
	public static final int obbDocumentUriPrefixLength;

	public static final String dataPath;
	
	/**
	 * Volatile so the double-checked locking in getInstance sees a fully built instance.
	 */
	private static volatile SdcardDocuments instance = null;
	
	// Map<String, DocumentFile>
	public HashMap<String, DocumentFile> documentCache = new HashMap<>();
	
	private static final String TAG = "c";
	
	static {
		rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		// Tree rooted at the top of primary storage; uriToTreePath replaces its string form with
		// rootPath.
		rootTreeUri = new Uri.Builder()
			.scheme(ContentResolver.SCHEME_CONTENT)
			.authority(EXTERNAL_STORAGE_AUTHORITY)
			.appendPath("tree")
			.appendPath("primary:")
			.build();
		rootTreeUriString = rootTreeUri.toString();
		dataTreeUri = new Uri.Builder()
			.scheme(ContentResolver.SCHEME_CONTENT)
			.authority(EXTERNAL_STORAGE_AUTHORITY)
			.appendPath("tree")
			.appendPath("primary:" + ANDROID_DATA_PATH)
			.build();
		dataTreeUriString = dataTreeUri.toString();
		obbTreeUri = new Uri.Builder()
			.scheme(ContentResolver.SCHEME_CONTENT)
			.authority(EXTERNAL_STORAGE_AUTHORITY)
			.appendPath("tree")
			.appendPath("primary:Android/obb")
			.build();
		obbTreeUriString = obbTreeUri.toString();

		dataDocumentUri = new Uri.Builder()
			.scheme(ContentResolver.SCHEME_CONTENT)
			.authority(EXTERNAL_STORAGE_AUTHORITY)
			.appendPath("tree")
			.appendPath("primary:" + ANDROID_DATA_PATH)
			.appendPath("document")
			.appendPath("primary:")
			.build();
		dataDocumentUriString = dataDocumentUri.toString();
		dataDocumentUriPrefixLength = dataDocumentUriString.length();

		obbDocumentUri = new Uri.Builder()
			.scheme(ContentResolver.SCHEME_CONTENT)
			.authority(EXTERNAL_STORAGE_AUTHORITY)
			.appendPath("tree")
			.appendPath("primary:Android/obb")
			.appendPath("document")
			.appendPath("primary:")
			.build();
		obbDocumentUriString = obbDocumentUri.toString();
		obbDocumentUriPrefixLength = obbDocumentUriString.length();

		// rootPath already ends with a slash, so for a root of /sdcard/ this gives
		// /sdcard/Android/data with no trailing slash.
		dataPath = String.format("%s%s", rootPath, ANDROID_DATA_PATH);
	}
	
	private SdcardDocuments() {}

	/**
	 * Cuts the data document prefix and decodes the rest: a URI ending
	 * primary%3AAndroid%2Fdata%2Fpkg%2Fa.txt gives Android/data/pkg/a.txt. The URI must start with
	 * that prefix, otherwise the cut lands in the wrong place, or throws if the URI is shorter.
	 */
	public static String getDataRelativePath(DocumentFile documentFile) {
		String documentUri = documentFile.getUri().toString();
		return URLDecoder.decode(documentUri.substring(dataDocumentUriString.length()));
	}
	
	/**
	 * Same cut, choosing the obb or data prefix length by the flag; the flag must match the tree
	 * the document came from.
	 */
	public static String getRelativePath(DocumentFile documentFile, boolean obb) {
		String documentUri = documentFile.getUri().toString();
		return URLDecoder.decode(documentUri.substring(obb ? obbDocumentUriPrefixLength : dataDocumentUriPrefixLength));
	}
	
	/**
	 * Checks existence on disk with java.io.File, not through the provider, by resolving the
	 * decoded relative path against external storage.
	 */
	public static boolean dataFileExists(DocumentFile documentFile) {
		return new File(Environment.getExternalStorageDirectory(),
			URLDecoder.decode(documentFile.getUri().toString().substring(dataDocumentUriString.length()))).exists();
	}

	public static boolean fileExists(DocumentFile documentFile, boolean obb) {
		return new File(Environment.getExternalStorageDirectory(),
			URLDecoder.decode(documentFile.getUri().toString().substring(obb ? obbDocumentUriPrefixLength : dataDocumentUriPrefixLength))).exists();
	}
	
	/**
	 * Only persisted grants with read access count, and the grant URI must equal uri exactly, so a
	 * grant on a parent tree does not match a child URI.
	 */
	public static boolean hasPersistedPermission(Context context, Uri uri) {
		List<UriPermission> permissions = context.getContentResolver().getPersistedUriPermissions();
		for (UriPermission permission : permissions) {
			if (permission.isReadPermission() && permission.getUri().equals(uri)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * String-compare form of the same check; any exception from the resolver is swallowed and
	 * reported as false.
	 */
	public static boolean hasPersistedPermissionForUriString(Context context, final String uriString) {
		try {
			List<UriPermission> permissions = context.getContentResolver().getPersistedUriPermissions();
			for (UriPermission permission : permissions) {
				if (permission.isReadPermission() && permission.getUri().toString().equals(uriString)) {
					return true;
				}
			}
		} catch (Exception e) {}
		return false;
	}

	public static FileOutputStream openOutputStream(DocumentFile documentFile) throws Exception {
		return openOutputStreamWithAppend(documentFile, false);
	}

	/**
	 * Mode rwt truncates the file before writing, while rw keeps the existing bytes. The returned
	 * stream closes the descriptor when it is closed, so the caller must close it.
	 */
	public static FileOutputStream openOutputStreamWithAppend(DocumentFile documentFile, boolean append) throws Exception {
		ParcelFileDescriptor parcelFileDescriptor = PluginApplication.getIns().getContentResolver().openFileDescriptor(documentFile.getUri(), append ? "rw" : "rwt");
		return new ParcelFileDescriptor.AutoCloseOutputStream(parcelFileDescriptor);
	}

	/**
	 * Always truncates, like openOutputStream, but returns the stream typed as a plain
	 * OutputStream.
	 */
	public static OutputStream openTruncatingOutputStream(DocumentFile documentFile) throws Exception {
		ParcelFileDescriptor parcelFileDescriptor = PluginApplication.getIns().getContentResolver().openFileDescriptor(documentFile.getUri(), "rwt");
		return new ParcelFileDescriptor.AutoCloseOutputStream(parcelFileDescriptor);
	}
	
	/**
	 * Opens the folder picker starting at the Android/data tree.
	 */
	public static void requestOpenTree(final Activity context, int requestCode) {
		launchOpenTree(context, requestCode, dataTreeUri);
	}

	/**
	 * The result comes back to the activity's onActivityResult with requestCode. EXTRA_INITIAL_URI
	 * is only added from API 26 (O), so on older systems the picker opens at its default location.
	 */
	public static void launchOpenTree(Activity context, int requestCode, Uri initialUri) {
		Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
		Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
		Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION |
		Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, initialUri);
		}
		context.startActivityForResult(intent, requestCode);
	}
	
	public static Uri documentUriFromPath(String path) {
		return buildUri("document", path);
	}
	
	/**
	 * Strips rootPath wherever it occurs and any leading slash, then picks the tree by substring:
	 * /sdcard/Android/data/pkg/f gives tree primary:Android/data with document
	 * primary:Android/data/pkg/f. The test is contains, not startsWith. A path equal to
	 * Android/data with no trailing slash falls through to a plain tree URI.
	 */
	public static Uri toDocumentUri(String path) {
		String relativePath = path.replace(rootPath, "");
		if (relativePath.startsWith("/")) {
			relativePath = relativePath.substring(1);
		}
		if (relativePath.contains(ANDROID_DATA_PATH + "/")) {
			return new Uri.Builder()
				.scheme(ContentResolver.SCHEME_CONTENT)
				.authority(EXTERNAL_STORAGE_AUTHORITY)
				.appendPath("tree")
				.appendPath("primary:" + ANDROID_DATA_PATH)
				.appendPath("document")
				.appendPath(String.format("primary:%s", URLDecoder.decode(URLEncoder.encode(relativePath))))
				.build();
		}
		if (relativePath.contains("Android/obb/")) {
			return new Uri.Builder()
				.scheme(ContentResolver.SCHEME_CONTENT)
				.authority(EXTERNAL_STORAGE_AUTHORITY)
				.appendPath("tree")
				.appendPath("primary:Android/obb")
				.appendPath("document")
				.appendPath(String.format("primary:%s", URLDecoder.decode(URLEncoder.encode(relativePath))))
				.build();
		}
		// Neither the data nor the obb case: a bare tree URI for the relative path, with no
		// document segment.
		return new Uri.Builder()
			.scheme(ContentResolver.SCHEME_CONTENT)
			.authority(EXTERNAL_STORAGE_AUTHORITY)
			.appendPath("tree")
			.appendPath(String.format("primary:%s", URLDecoder.decode(URLEncoder.encode(relativePath))))
			.build();
	}
	
	public static Uri buildUri(String type, String path) {
		String relativePath = path;
		relativePath = relativePath.replace(rootPath, "");
		if (relativePath.startsWith("/")) {
			relativePath = relativePath.substring(1);
		}
		return new Uri.Builder()
			.scheme(ContentResolver.SCHEME_CONTENT)
			.authority(EXTERNAL_STORAGE_AUTHORITY)
			.appendPath(type)
			.appendPath(String.format("primary:%s", relativePath))
			.build();
	}

	public static Uri buildPackageUri(String path, String packageName) {
		String relativePath = path;
		relativePath = relativePath.replace(rootPath, "");
		if (relativePath.startsWith("/")) {
			relativePath = relativePath.substring(1);
		}
		if (relativePath.contains(ANDROID_DATA_PATH + "/")) {
			return new Uri.Builder()
				.scheme(ContentResolver.SCHEME_CONTENT)
				.authority(EXTERNAL_STORAGE_AUTHORITY)
				.appendPath("tree")
				.appendPath(String.format("primary:%s/%s", ANDROID_DATA_PATH, packageName))
				.appendPath("document")
				.appendPath(String.format("primary:%s", URLDecoder.decode(URLEncoder.encode(relativePath))))
				.build();
		}
		if (relativePath.contains("Android/obb/")) {
			return new Uri.Builder()
				.scheme(ContentResolver.SCHEME_CONTENT)
				.authority(EXTERNAL_STORAGE_AUTHORITY)
				.appendPath("tree")
				.appendPath(String.format("primary:Android/obb/%s", packageName))
				.appendPath("document")
				.appendPath(String.format("primary:%s", URLDecoder.decode(URLEncoder.encode(relativePath))))
				.build();
		}
		return new Uri.Builder()
			.scheme(ContentResolver.SCHEME_CONTENT)
			.authority(EXTERNAL_STORAGE_AUTHORITY)
			.appendPath("tree")
			.appendPath(String.format("primary:%s", URLDecoder.decode(URLEncoder.encode(relativePath))))
			.build();
	}
	
	public static Uri treeUriFromPath(String path) {
		return buildUri("tree", path);
	}
	
	/**
	 * Swaps the data document prefix for rootPath and decodes, so a URI ending
	 * document/primary%3AAndroid%2Fdata%2Fpkg becomes /sdcard/Android/data/pkg. A URI without that
	 * prefix is only decoded.
	 */
	public static String uriToDocumentPath(Uri uri) {
		String encodedUriString = uri.toString();
		String uriString = URLDecoder.decode(encodedUriString.replace(dataDocumentUriString, rootPath));
		return uriString;
	}
	
	/**
	 * Same swap using the storage-root tree prefix (tree/primary%3A), so the Android/data tree URI
	 * maps to rootPath followed by Android/data.
	 */
	public static String uriToTreePath(Uri uri) {
		String uriString = URLDecoder.decode(uri.toString().replace(rootTreeUriString, rootPath));
		return uriString;
	}
	
	/**
	 * Finds the package folder under the data or obb root. If the folder is missing, it is created
	 * and only that folder is cached, with exists false. Otherwise its whole tree goes into
	 * docCache, leaving out the subtree whose relative path equals cacheDir (e.g.
	 * Android/data/pkg/cache, not an absolute path). A null cacheDir matches nothing, so nothing
	 * is skipped.
	 */
	public static DocumentFile loadPackageDocument(HashMap<String, DocumentItem> docCache, boolean obb, String packageName, String cacheDir) {
		DocumentFile documentFile;
		if (obb) documentFile = getInstance().getObbDocument();
		else documentFile = getInstance().getDataDocument();
		PluginApplication.getIns().getObbDir();
		DocumentFile packageDocument = documentFile.findFile(packageName);
		if (packageDocument == null || !packageDocument.exists()) { // Create package document.
			packageDocument = documentFile.createDirectory(packageName);
			String packageDocumentPath = filePath(packageDocument, obb);
			DocumentItem packageDocumentItem = new DocumentItem(false, true, packageDocument, packageName, packageDocumentPath);
			docCache.put(packageDocumentItem.path, packageDocumentItem);
		} else { // Cache documents.
			cacheTree(docCache, packageDocument, cacheDir);
		}
		return packageDocument;
	}
	
	/**
	 * Opens the package folder directly from its document URI, which needs a grant on that package
	 * tree rather than on Android/data. If the folder exists, its tree is cached with package-tree
	 * prefixes. If not, it is created through the data or obb root via getPackageDocument, but the
	 * object returned is still the one built from the URI.
	 */
	public static DocumentFile loadPackageDocumentFromUri(HashMap<String, DocumentItem> docCache, boolean obb, String packageName) {
		Uri uri = packageDocumentUri(packageName, obb);
		PluginApplication.getIns().getObbDir();
		DocumentFile packageDocument = new TreeDocumentFile(null, PluginApplication.getIns(), uri);
		if (packageDocument.exists()) {
			cachePackageTree(docCache, packageDocument, obb, packageName);
		} else { // Create package document.
			getPackageDocument(docCache, obb, packageName);
		}
		return packageDocument;
	}
	
	public static DocumentFile getPackageDocument(HashMap<String, DocumentItem> docCache, boolean obb, String packageName) {
		return loadPackageDocument(docCache, obb, packageName, null);
	}
	
	/**
	 * Returns the cached item for the file's absolute path, creating it when absent. Creation
	 * first resolves the parent as a directory by recursion, so missing folders are made top down.
	 * Some ancestor must already be cached (such as the package folder put in by
	 * loadPackageDocument), because the recursion only stops at a cache hit. New items get exists
	 * false.
	 */
	public static DocumentItem getDocumentItem(HashMap<String, DocumentItem> docCache, File file, boolean directory) {
		String pathname = file.getAbsolutePath();
		DocumentItem documentItem = docCache.get(pathname);
		String name = file.getName();
		if (documentItem == null) { // Create the missing document and its parents.
			DocumentItem parentDocumentItem = getDocumentItem(docCache, file.getParentFile(), true);
			DocumentFile documentFile = null;
			if (directory) documentFile = parentDocumentItem.documentFile.createDirectory(name);
			else documentFile = parentDocumentItem.documentFile.createFile("*/*", name);
			documentItem = new DocumentItem(false, directory, documentFile, name, pathname);
			docCache.put(pathname, documentItem);
		}
		return documentItem;
	}
	
	/**
	 * Adds documentFile and every descendant to docCache, keyed by absolute path with exists true.
	 * The data prefix is cut when the URI starts with it, and the obb prefix in every other case.
	 * outPath is compared with the decoded relative path; on a match the method returns before
	 * caching, so that node and everything under it are left out.
	 */
	public static void cacheTree(HashMap<String, DocumentItem> docCache, DocumentFile documentFile, String outPath) {
		// documentFile => file in Android/data or Android/obb
		String encodedDocumentUri = documentFile.getUri().toString();
		String encodedDocumentUriString = encodedDocumentUri.startsWith(dataDocumentUriString) ? dataDocumentUriString : obbDocumentUriString;
		String path = URLDecoder.decode(encodedDocumentUri.substring(encodedDocumentUriString.length()));
		File file = new File(Environment.getExternalStorageDirectory(), path);
		String name = file.getName();
		// Skip the excluded directory.
		if (path.equals(outPath)) {
			return;
		}
		// Add to cache.
		DocumentItem documentItem = new DocumentItem(true, documentFile.isDirectory() || file.isDirectory(), documentFile, name, file.getAbsolutePath());
		docCache.put(file.getAbsolutePath(), documentItem);
		// Recursive cache.
		if (documentItem.directory) {
			DocumentFile[] documentFiles = documentFile.listFiles();
			for (DocumentFile newDocumentFile : documentFiles) {
				cacheTree(docCache, newDocumentFile, outPath);
			}
		}
	}
	
	/**
	 * Same walk for documents reached through a package tree. The cut uses the string of
	 * packageTreeUri, whose document segment ends at primary%3A, so a child URI ending
	 * document/primary%3AAndroid%2Fdata%2Fpkg%2Ff yields Android/data/pkg/f. No subtree is skipped
	 * here.
	 */
	public static void cachePackageTree(HashMap<String, DocumentItem> docCache, DocumentFile documentFile, boolean obb, String packageName) {
		// documentFile => file in /{Files}/Android/data/{packageName}
		// path         => /{Relative path}
		Uri packageTreeUri = packageTreeUri(packageName, obb);
		String encodedUriString = packageTreeUri.toString();
		String uriString = documentFile.getUri().toString();
		String path = URLDecoder.decode(uriString.substring(encodedUriString.length()));
		File file = new File(Environment.getExternalStorageDirectory(), path);
		// A node counts as a directory when either the provider or the local File says so.
		DocumentItem documentItem = new DocumentItem(true, documentFile.isDirectory() || file.isDirectory(), documentFile, file.getName(), file.getAbsolutePath());
		docCache.put(documentItem.path, documentItem);
		// Recursive cache.
		if (documentItem.directory) {
			DocumentFile[] documentFiles = documentFile.listFiles();
			for (DocumentFile newDocumentFile : documentFiles) {
				cachePackageTree(docCache, newDocumentFile, obb, packageName);
			}
		}
	}
	
	/**
	 * Absolute path of a document in the Android/data tree: a URI with prefix plus
	 * Android%2Fdata%2Fpkg%2Fa.txt gives {storage}/Android/data/pkg/a.txt.
	 */
	public static String dataFilePath(DocumentFile documentFile) {
		// documentFile => file in /{Files}/{filePath}
		// path         => /{Absolute path}
		String uriString = documentFile.getUri().toString();
		String relativePath = uriString.substring(dataDocumentUriString.length());
		return new File(Environment.getExternalStorageDirectory(), URLDecoder.decode(relativePath)).getAbsolutePath();
	}
	
	/**
	 * Flag-selected form of dataFilePath; loadPackageDocument uses it to key a package folder it
	 * has just created.
	 */
	public static String filePath(DocumentFile documentFile, boolean obb) {
		String uriString = documentFile.getUri().toString();
		String relativePath = uriString.substring(obb ? obbDocumentUriPrefixLength : dataDocumentUriPrefixLength);
		return new File(Environment.getExternalStorageDirectory(), URLDecoder.decode(relativePath)).getAbsolutePath();
	}
	
	/**
	 * Same mapping for documents under a package tree, cutting the packageTreeUri string instead
	 * of the data or obb prefix.
	 */
	public static String packageFilePath(DocumentFile documentFile, String packageName, boolean obb) {
		Uri packageTreeUri = packageTreeUri(packageName, obb);
		String encodedUriString = packageTreeUri.toString();
		String uriString = documentFile.getUri().toString();
		// {packageTreeUri}             => {Absolute Path}Android/data/packageName/
		// {documentFile}               => {packageTreeUri}FileName
		// {String}                     => uriString.substring(encodedUriString.length()) => /{Relative Path}
		String relativePath = uriString.substring(encodedUriString.length());
		return new File(Environment.getExternalStorageDirectory(), URLDecoder.decode(relativePath)).getAbsolutePath();
	}
	
	/**
	 * When BuildProp.isAndroid13OrLater() is true, the package folder document is built straight
	 * from its URI with no lookup, so it is not created if missing. Otherwise the Android/data
	 * root is listed, which needs a grant on that tree, and the folder is created when findFile
	 * returns none.
	 */
	public static DocumentFile getPackageDocumentFile(Context context, String packageName) {
		// {DocumentFile}   => /{File}/Android/data/{Package}
		if (BuildProp.isAndroid13OrLater()) {
			// New method
			Uri packageTreeUri = packageDocumentUri(packageName, false);
			return new TreeDocumentFile(null, context, packageTreeUri);
		} else {
			// Old method
			DocumentFile dataDocument = DocumentFile.fromTreeUri(context, SdcardDocuments.dataTreeUri);
			DocumentFile packageDocumentFile = dataDocument.findFile(packageName);
			if (packageDocumentFile == null || !packageDocumentFile.exists()) {
				packageDocumentFile = dataDocument.createDirectory(packageName);
			}
			return packageDocumentFile;
		}
	}
	
	/**
	 * The document id is the bare primary: so the string is a common prefix of every document URI
	 * under this package tree.
	 */
	public static Uri packageTreeUri(String packageName, boolean obb) {
		// {builtUri}  => content://{authority}/tree/primary:Android/{data|obb}/{packageName}/document/primary:
		String path = (obb ? "Android/obb/" : "Android/data/") + packageName;
		return new Uri.Builder()
			.scheme(ContentResolver.SCHEME_CONTENT)
			.authority(EXTERNAL_STORAGE_AUTHORITY)
			.appendPath("tree")
			.appendPath(String.format("primary:%s", URLDecoder.decode(path)))
			.appendPath("document")
			.appendPath(String.format("primary:%s", ""))
			.build();
	}
	
	/**
	 * The document id equals the tree path, so this URI names the package folder itself, the root
	 * of its own tree.
	 */
	public static Uri packageDocumentUri(String packageName, boolean obb) {
		// {builtUri}  => content://{authority}/tree/primary:Android/{data|obb}/{packageName}/document/primary:Android/{data|obb}/{packageName}
		String path = (obb ? "Android/obb/" : "Android/data/") + packageName;
		return new Uri.Builder()
			.scheme(ContentResolver.SCHEME_CONTENT)
			.authority(EXTERNAL_STORAGE_AUTHORITY)
			.appendPath("tree")
			.appendPath(String.format("primary:%s", URLDecoder.decode(path)))
			.appendPath("document")
			.appendPath(String.format("primary:%s", URLDecoder.decode(path)))
			.build();
	}
	
	/**
	 * Non-appending form: the provider stream is opened with rwt.
	 */
	public static FileOutputStream openFileOutputStream(HashMap<String, DocumentItem> docCache, String outPath, boolean newBackup, boolean isDirectory) throws Exception {
		return openFileOutputStreamOrCreate(docCache, outPath, newBackup, isDirectory, false);
	}
	
	/**
	 * With newBackup, writes through the provider: the item is looked up by absolute path or
	 * created with its parents via getDocumentItem (isDirectory only matters then), marked
	 * written, and opened with rw or rwt depending on append. The cast holds because
	 * AutoCloseOutputStream extends FileOutputStream. Without newBackup, parent folders are made
	 * and the file is opened directly, which truncates it whatever append says.
	 */
	public static FileOutputStream openFileOutputStreamOrCreate(HashMap<String, DocumentItem> docCache, String outPath, boolean newBackup, boolean isDirectory, boolean append) throws Exception {
		FileOutputStream fileOutputStream = null;
		File file = new File(outPath);
		if (newBackup) {
			DocumentItem documentItem = docCache.get(file.getAbsolutePath());
			if (documentItem == null) {
				documentItem = SdcardDocuments.getDocumentItem(docCache, file, isDirectory);
			}
			documentItem.written = true;
			// Get parcel file descriptor output stream.
			fileOutputStream = (FileOutputStream)SdcardDocuments.openOutputStreamWithAppend(documentItem.documentFile, append);
		} else {
			file.getParentFile().mkdirs();
			fileOutputStream = new FileOutputStream(file);
		}
		return fileOutputStream;
	}
	
	/**
	 * Double-checked locking: the unlocked read skips the lock once the instance is set, and the
	 * second check inside stops two threads from both constructing one.
	 */
	public static final SdcardDocuments getInstance() {
		if (instance == null) {
			synchronized (SdcardDocuments.class) {
				if (instance == null) {
					instance = new SdcardDocuments();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Decodes the whole URI and keeps what follows the last slash, so a URI ending
	 * primary%3AAndroid%2Fdata%2Fpkg%2Fa.txt gives a.txt.
	 */
	public static String getDocumentName(Uri uri) {
		String name = URLDecoder.decode(uri.toString());
		name = name.substring(name.lastIndexOf("/") + 1);
		return name;
	}
	
	public void putDocument(String uri, DocumentFile file) {
		documentCache.put(uri, file);
	}

	/**
	 * Returns the memoised document for the Android/data tree root, building it from dataTreeUri
	 * on first use. The constructor is private, so this object is the singleton, and the lookup
	 * and the store use the same map.
	 */
	public DocumentFile getDataDocument() {
		SdcardDocuments documentsCache = getInstance();
		String uriString = SdcardDocuments.dataTreeUriString;
		DocumentFile file = documentsCache.getCachedDocument(uriString);
		if (file != null) {
			return file;
		} else {
			file = DocumentFile.fromTreeUri(PluginApplication.getIns(), SdcardDocuments.dataTreeUri);
			putDocument(uriString, file);
			return file;
		}
	}

	/**
	 * Same memoising for the Android/obb tree root, keyed by obbTreeUriString.
	 */
	public DocumentFile getObbDocument() {
		SdcardDocuments documentsCache = getInstance();
		String uriString = SdcardDocuments.obbTreeUriString;
		DocumentFile file = documentsCache.getCachedDocument(uriString);
		if (file != null) {
			return file;
		} else {
			file = DocumentFile.fromTreeUri(PluginApplication.getIns(), SdcardDocuments.obbTreeUri);
			putDocument(uriString, file);
			return file;
		}
	}
	
	public DocumentFile getCachedDocument(String uri) {
		return documentCache.get(uri);
	}

}
