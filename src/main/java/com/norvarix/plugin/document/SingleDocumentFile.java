/*
 * Keeps a Context and a document Uri and passes each query and delete to DocumentsContractApi19
 * with them, so every call asks the provider again. The tree operations throw
 * UnsupportedOperationException. The fields are package-visible so TreeDocumentFile can reuse the
 * Context and replace the Uri.
 */
package com.norvarix.plugin.document;

import android.content.Context;
import android.net.Uri;

/**
 * One document from a single document Uri (fromSingleUri). It has no tree access, so it cannot
 * list, create or rename.
 */
class SingleDocumentFile extends DocumentFile {
    Context mContext;
    Uri mUri;

    SingleDocumentFile(DocumentFile parent, Context context, Uri uri) {
        super(parent);
        mContext = context;
        mUri = uri;
    }

    @Override
    public Uri getUri() {
        return mUri;
    }

    @Override
    public String getName() {
        // Null when the query fails or the row has no display name.
        return DocumentsContractApi19.getName(mContext, mUri);
    }

    @Override
    public String getType() {
        return DocumentsContractApi19.getType(mContext, mUri);
    }

    @Override
    public boolean isDirectory() {
        // isDirectory and isFile each make a fresh MIME type query, so a document whose query
        // fails is neither.
        return DocumentsContractApi19.isDirectory(mContext, mUri);
    }

    @Override
    public boolean isFile() {
        return DocumentsContractApi19.isFile(mContext, mUri);
    }

    @Override
    public boolean isVirtual() {
        return DocumentsContractApi19.isVirtual(mContext, mUri);
    }

    @Override
    public long lastModified() {
        // 0 also stands for a failed query.
        return DocumentsContractApi19.lastModified(mContext, mUri);
    }

    @Override
    public long length() {
        return DocumentsContractApi19.length(mContext, mUri);
    }

    @Override
    public boolean canRead() {
        return DocumentsContractApi19.canRead(mContext, mUri);
    }

    @Override
    public boolean canWrite() {
        return DocumentsContractApi19.canWrite(mContext, mUri);
    }

    @Override
    public boolean renameTo(String displayName) {
        // Renaming needs a tree Uri; TreeDocumentFile overrides this.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean exists() {
        return DocumentsContractApi19.exists(mContext, mUri);
    }

    @Override
    public boolean delete() {
        // Returns false, rather than throwing, when the provider refuses or fails.
        return DocumentsContractApi19.delete(mContext, mUri);
    }

    @Override
    public DocumentFile createFile(String mimeType, String displayName) {
        throw new UnsupportedOperationException();
    }

    @Override
    public DocumentFile createDirectory(String displayName) {
        throw new UnsupportedOperationException();
    }

    @Override
    public DocumentFile[] listFiles() {
        throw new UnsupportedOperationException();
    }
}
