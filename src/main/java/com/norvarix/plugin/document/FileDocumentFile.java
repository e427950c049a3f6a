/*
 * Wraps one java.io.File and answers each DocumentFile call directly from the file system, passing
 * the parent through to the superclass. Children from createFile, createDirectory and listFiles
 * are new FileDocumentFile objects whose parent is this one. mFile is the only state, and renameTo
 * is the only method that replaces it, so later calls follow the renamed file.
 */
package com.norvarix.plugin.document;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A DocumentFile over a plain java.io.File (fromFile).
 */
class FileDocumentFile extends DocumentFile {
    private File mFile;

    FileDocumentFile(DocumentFile parent, File file) {
        super(parent);
        mFile = file;
    }

    /**
     * The extension comes from the MIME type when MimeTypeMap knows it. Null when the file
     * cannot be created.
     */
    @Override
    public DocumentFile createFile(String mimeType, String displayName) {
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        // For example, "image/png" with the name "photo" gives "photo.png". A type MimeTypeMap
        // doesn't know leaves the name unchanged.
        if (extension != null) {
            displayName += "." + extension;
        }
        File target = new File(mFile, displayName);
        try {
            // The boolean from createNewFile is not checked, so when a file of that name already
            // exists, a wrapper for the existing file is returned.
            target.createNewFile();
            return new FileDocumentFile(this, target);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public DocumentFile createDirectory(String displayName) {
        File target = new File(mFile, displayName);
        // An existing directory is reused, not treated as failure. mkdir makes only one level, so
        // a missing parent gives null.
        if (target.isDirectory() || target.mkdir()) {
            return new FileDocumentFile(this, target);
        }
        return null;
    }

    @Override
    public Uri getUri() {
        return Uri.fromFile(mFile);
    }

    @Override
    public String getName() {
        return mFile.getName();
    }

    /**
     * Null for a directory or an unknown extension.
     */
    @Override
    public String getType() {
        if (mFile.isDirectory()) {
            return null;
        }
        String name = mFile.getName();
        // Only the text after the last dot is used, lower-cased: "a.tar.GZ" looks up "gz". A name
        // without a dot gives null.
        int lastDot = name.lastIndexOf('.');
        if (lastDot >= 0) {
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(lastDot + 1).toLowerCase());
        }
        return null;
    }

    @Override
    public boolean isDirectory() {
        return mFile.isDirectory();
    }

    @Override
    public boolean isFile() {
        return mFile.isFile();
    }

    @Override
    public boolean isVirtual() {
        return false;
    }

    @Override
    public long lastModified() {
        return mFile.lastModified();
    }

    @Override
    public long length() {
        return mFile.length();
    }

    @Override
    public boolean canRead() {
        return mFile.canRead();
    }

    @Override
    public boolean canWrite() {
        return mFile.canWrite();
    }

    /**
     * A directory's contents are deleted first.
     */
    @Override
    public boolean delete() {
        // For a plain file, deleteContents does nothing because listFiles returns null.
        deleteContents(mFile);
        return mFile.delete();
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            // Depth first: a subdirectory is emptied before its own delete. Failures of single
            // entries are ignored, and only the final delete of mFile decides the result.
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteContents(file);
                }
                file.delete();
            }
        }
    }

    @Override
    public boolean exists() {
        return mFile.exists();
    }

    @Override
    public DocumentFile[] listFiles() {
        List<DocumentFile> results = new ArrayList<>();
        File[] files = mFile.listFiles();
        if (files != null) {
            for (File file : files) {
                results.add(new FileDocumentFile(this, file));
            }
        }
        // A plain file or an unreadable directory gives an empty array, not null.
        return results.toArray(new DocumentFile[0]);
    }

    /**
     * Renames within the same directory; on success this object points at the new file.
     */
    @Override
    public boolean renameTo(String displayName) {
        // The new name is resolved against the current parent directory.
        File target = new File(mFile.getParentFile(), displayName);
        if (mFile.renameTo(target)) {
            // mFile is replaced only on success, so after a failed rename this object still points
            // at the old path.
            mFile = target;
            return true;
        }
        return false;
    }
}
