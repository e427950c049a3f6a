package com.norvarix.plugin.document;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * A document inside a granted tree, addressed by a tree document Uri
 * (content://authority/tree/X/document/Y). Children, new files and renames go through
 * DocumentsContract.
 */
class TreeDocumentFile extends SingleDocumentFile {

    TreeDocumentFile(DocumentFile parent, Context context, Uri uri) {
        super(parent, context, uri);
    }

    /**
     * On success this object points at the renamed document's Uri.
     */
    @Override
    public boolean renameTo(String displayName) {
        try {
            Uri result = DocumentsContract.renameDocument(mContext.getContentResolver(), mUri, displayName);
            if (result != null) {
                mUri = result;
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Null when the provider cannot create it. The provider may change the name to keep it
     * unique.
     */
    @Override
    public DocumentFile createFile(String mimeType, String displayName) {
        try {
            Uri result = DocumentsContract.createDocument(mContext.getContentResolver(), mUri, mimeType, displayName);
            return result != null ? new TreeDocumentFile(this, mContext, result) : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public DocumentFile createDirectory(String displayName) {
        return createFile(DocumentsContract.Document.MIME_TYPE_DIR, displayName);
    }

    /**
     * Queries the children's document ids. A failed query gives an empty array.
     */
    @Override
    public DocumentFile[] listFiles() {
        ContentResolver resolver = mContext.getContentResolver();
        Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(mUri,
                DocumentsContract.getDocumentId(mUri));
        List<DocumentFile> results = new ArrayList<>();
        Cursor c = null;
        try {
            c = resolver.query(childrenUri,
                    new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID}, null, null, null);
            while (c != null && c.moveToNext()) {
                String documentId = c.getString(0);
                results.add(new TreeDocumentFile(this, mContext,
                        DocumentsContract.buildDocumentUriUsingTree(mUri, documentId)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return results.toArray(new DocumentFile[0]);
    }
}
