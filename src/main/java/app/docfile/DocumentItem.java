/*
 * Mutable cache entry tying an absolute path to its DocumentFile, with flags for whether it
 * existed when cached, whether it is a directory, and whether it was opened for writing.
 */
package app.docfile;

import java.util.HashMap;

public class DocumentItem {
    public boolean exists;
	public boolean written;
	public boolean directory;
	public DocumentFile documentFile;
	public String name;
	public String path;
	public HashMap<String, DocumentItem> children = new HashMap<>();

	public DocumentItem(boolean exists, boolean directory, DocumentFile documentFile, String name, String path) {
		this.exists = exists;
		this.directory = directory;
		this.documentFile = documentFile;
		this.name = name;
		this.path  = path;
	}

	@Override
	public String toString() {
		return "" + path;
	}
}
