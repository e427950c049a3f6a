/*
 * Describes one node of a document tree: existence, directory flag, DocumentFile handle, name,
 * path and a copy flag, with children kept in childDoc by file name.
 */
package com.norvarix.plugin.document;

import java.util.HashMap;

public class DocumentFileBean {
    public boolean isExists;//是否存在
    public boolean isDir;//是否目录
    public DocumentFile documentFile;
    public String name;
    public String path;
    public HashMap<String, DocumentFileBean> childDoc = new HashMap<>();//子文件名和对应的节点
    public boolean isCopy;//是否需要拷贝
    public DocumentFileBean(boolean isExists, boolean isDir, DocumentFile documentFile, String name,String path) {
        this.isExists = isExists;
        this.isDir = isDir;
        this.documentFile = documentFile;
        this.name = name;
        this.path=path;
    }

    @Override
    public String toString() {
        // Concatenating with an empty string yields "null" instead of throwing when path is null.
        return "" + path;
    }
}
