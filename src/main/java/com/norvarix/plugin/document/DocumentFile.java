/*
 * Abstract base for a file or folder reached either through java.io.File or through a content URI,
 * holding one parent link and declaring the file operations. Static factories choose the
 * implementation: fromFile wraps a File, while fromSingleUri and fromTreeUri wrap URIs and return
 * null below KitKat and Lollipop respectively. findFile is the shared lookup, built on listFiles
 * and getName.
 */
package com.norvarix.plugin.document;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;

import java.io.File;

public abstract class DocumentFile {
	
	public static final String TAG = "DocumentFile";
	
    /**
     * Null for documents made by the static factories, since they pass no parent.
     */
    private final DocumentFile parent;

    public DocumentFile(DocumentFile parent) {
        this.parent = parent;
    }
    
    public static DocumentFile fromFile(File file) {
        return new FileDocumentFile(null, file);
    }

    public static DocumentFile fromSingleUri(Context context, Uri uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return new SingleDocumentFile(null, context, uri);
        } else {
            return null;
        }
    }
    
    /**
     * A tree URI names a granted subtree, not a document. This turns it into the document URI of
     * the tree's root by reusing the tree's own document id.
     */
    public static DocumentFile fromTreeUri(Context context, Uri uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new TreeDocumentFile(null, context,
					DocumentsContract.buildDocumentUriUsingTree(uri,
						DocumentsContract.getTreeDocumentId(uri)));
        } else {
            return null;
        }
    }

    /**
     * Below KitKat, no URI is treated as a document URI.
     */
    public static boolean isDocumentUri(Context context, Uri uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return DocumentsContractApi19.isDocumentUri(context, uri);
        } else {
            return false;
        }
    }

    public abstract Uri getUri();
    public abstract String getName();
    public abstract String getType();
    public abstract boolean isDirectory();
    public abstract boolean isFile();
    public abstract boolean isVirtual();
    public abstract long lastModified();
    public abstract long length();
    public abstract boolean canRead();
    public abstract boolean canWrite();
    public abstract boolean renameTo(String displayName);
    public abstract boolean exists();
    public abstract boolean delete();
    public abstract DocumentFile createFile(String mimeType, String displayName);
    public abstract DocumentFile createDirectory(String displayName);
    public abstract DocumentFile[] listFiles();

    public DocumentFile getParent() {
        return parent;
    }

    /**
     * Scans listFiles in order and returns the first child whose name equals displayName exactly,
     * including case, or null when none matches. Every call lists the folder again.
     */
    public DocumentFile findFile(String displayName) {
        for (DocumentFile doc : listFiles()) {
            if (displayName.equals(doc.getName())) {
                return doc;
            }
        }
        return null;
    }
    
}
