/*
 * Static helpers that answer questions about one document Uri by querying its provider through
 * ContentResolver, one column per query. The getters and predicates build on two private readers,
 * queryForString and queryForLong. Each reader opens a cursor, reads the first row's first column,
 * and closes the cursor through closeQuietly in a finally block. Type, directory and file checks
 * all come from the raw MIME type column. The canRead and canWrite checks pair a calling-or-self
 * URI permission check with that column, and canWrite also reads the flags column. Every call
 * makes its own query and nothing is cached, so canWrite queries the provider twice.
 */
package com.norvarix.plugin.document;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.text.TextUtils;

/**
 * Reads one column of a document through DocumentsContract. A failed query gives the default
 * value (null, 0 or false).
 */
class DocumentsContractApi19 {

    private DocumentsContractApi19() {
    }

    public static boolean isDocumentUri(Context context, Uri uri) {
        return DocumentsContract.isDocumentUri(context, uri);
    }

    public static String getName(Context context, Uri uri) {
        return queryForString(context, uri, DocumentsContract.Document.COLUMN_DISPLAY_NAME);
    }

    public static String getRawType(Context context, Uri uri) {
        return queryForString(context, uri, DocumentsContract.Document.COLUMN_MIME_TYPE);
    }

    /**
     * The MIME type, or null for a directory.
     */
    public static String getType(Context context, Uri uri) {
        String rawType = getRawType(context, uri);
        // The equals call is on the constant, so a null rawType from a failed query passes through
        // as null instead of throwing.
        return DocumentsContract.Document.MIME_TYPE_DIR.equals(rawType) ? null : rawType;
    }

    public static boolean isDirectory(Context context, Uri uri) {
        return DocumentsContract.Document.MIME_TYPE_DIR.equals(getRawType(context, uri));
    }

    public static boolean isFile(Context context, Uri uri) {
        String rawType = getRawType(context, uri);
        // A missing or empty MIME type counts as neither a file nor a directory, so isFile and
        // isDirectory can both be false for the same Uri.
        return !TextUtils.isEmpty(rawType) && !DocumentsContract.Document.MIME_TYPE_DIR.equals(rawType);
    }

    public static boolean isVirtual(Context context, Uri uri) {
        // A failed query reads as flags 0, so such a document is reported as not virtual.
        return (queryForLong(context, uri, DocumentsContract.Document.COLUMN_FLAGS)
                & DocumentsContract.Document.FLAG_VIRTUAL_DOCUMENT) != 0;
    }

    public static long lastModified(Context context, Uri uri) {
        return queryForLong(context, uri, DocumentsContract.Document.COLUMN_LAST_MODIFIED);
    }

    public static long length(Context context, Uri uri) {
        return queryForLong(context, uri, DocumentsContract.Document.COLUMN_SIZE);
    }

    /**
     * Needs a read grant and a document with a MIME type.
     */
    public static boolean canRead(Context context, Uri uri) {
        // The grant is checked before any query, so a Uri without a read grant never reaches the
        // provider.
        if (context.checkCallingOrSelfUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return !TextUtils.isEmpty(getRawType(context, uri));
    }

    /**
     * Needs a write grant and a document that supports a write: FLAG_SUPPORTS_WRITE for a file,
     * FLAG_DIR_SUPPORTS_CREATE for a directory, or FLAG_SUPPORTS_DELETE for either.
     */
    public static boolean canWrite(Context context, Uri uri) {
        if (context.checkCallingOrSelfUriPermission(uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        String rawType = getRawType(context, uri);
        long flags = queryForLong(context, uri, DocumentsContract.Document.COLUMN_FLAGS);
        if (TextUtils.isEmpty(rawType)) {
            return false;
        }
        // Delete support is enough for either kind. For example, a file whose flags hold only
        // FLAG_SUPPORTS_DELETE and not FLAG_SUPPORTS_WRITE still returns true.
        if ((flags & DocumentsContract.Document.FLAG_SUPPORTS_DELETE) != 0) {
            return true;
        }
        if (DocumentsContract.Document.MIME_TYPE_DIR.equals(rawType)) {
            return (flags & DocumentsContract.Document.FLAG_DIR_SUPPORTS_CREATE) != 0;
        }
        return (flags & DocumentsContract.Document.FLAG_SUPPORTS_WRITE) != 0;
    }

    /**
     * True when the provider returns a row for the document.
     */
    public static boolean exists(Context context, Uri uri) {
        Cursor c = null;
        try {
            c = context.getContentResolver().query(uri,
                    new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID}, null, null, null);
            // A null cursor and a cursor with zero rows both count as absent, and so does any
            // exception from the provider.
            return c != null && c.getCount() > 0;
        } catch (Exception e) {
            return false;
        } finally {
            closeQuietly(c);
        }
    }

    private static String queryForString(Context context, Uri uri, String column) {
        Cursor c = null;
        try {
            c = context.getContentResolver().query(uri, new String[]{column}, null, null, null);
            // Only the first row is read. No row, a null cursor or a null value all give null, so
            // null cannot tell a failure apart from a missing value.
            if (c != null && c.moveToFirst() && !c.isNull(0)) {
                return c.getString(0);
            }
            return null;
        } catch (Exception e) {
            return null;
        } finally {
            closeQuietly(c);
        }
    }

    private static long queryForLong(Context context, Uri uri, String column) {
        Cursor c = null;
        try {
            c = context.getContentResolver().query(uri, new String[]{column}, null, null, null);
            // 0 is returned for no row, a null value or a failure, so callers such as length and
            // lastModified can't tell these from a real 0.
            if (c != null && c.moveToFirst() && !c.isNull(0)) {
                return c.getLong(0);
            }
            return 0;
        } catch (Exception e) {
            return 0;
        } finally {
            closeQuietly(c);
        }
    }

    /**
     * Errors from close are swallowed so they cannot replace the value already being returned from
     * the try block.
     */
    private static void closeQuietly(Cursor c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Deletes the document; false when the provider refuses or fails.
     */
    public static boolean delete(Context context, Uri uri) {
        try {
            ContentResolver resolver = context.getContentResolver();
            // Any exception from the provider is turned into false.
            return DocumentsContract.deleteDocument(resolver, uri);
        } catch (Exception e) {
            return false;
        }
    }
}
