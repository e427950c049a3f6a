/*
 * Holds one file entry for a list: a name, a path string, a selection flag and a size. Both
 * factories fill only the name and path, so selected starts false and fileSize 0 until their
 * setters are called.
 */
package com.norvarix.plugin.bean.archive;

import com.norvarix.plugin.base.BaseBean;
import com.norvarix.plugin.document.DocumentFile;

import java.io.File;
import java.io.Serializable;

public class FileBean extends BaseBean implements Serializable {
	private String fileName;
	private String filePath;
	private boolean selected;
	private long fileSize;

	public static FileBean buildFileBean(DocumentFile info) {
		FileBean item = new FileBean();
		item.setFileName(info.getName());
		// For a DocumentFile the stored path is its URI in string form, so filePath holds either a
		// URI string or, from the File factory, an absolute path.
		item.setFilePath(info.getUri().toString());
		return item;
	}

	public static FileBean buildFileBean(File f) {
		FileBean item = new FileBean();
		item.setFileName(f.getName());
		item.setFilePath(f.getAbsolutePath());
		return item;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getName() {
		return fileName;
	}

	public long getFileSize() {
		return fileSize;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
}
