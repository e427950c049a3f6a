/*
 * Holds two DocumentFile caches: one keyed by string, and one of string-keyed nested maps.
 */
package com.norvarix.plugin.document;

import java.util.HashMap;

public class GamePluginArchiveDocumentFileBean {
    public HashMap<String, DocumentFile> mDocumentFileMap = new HashMap<>();
    public HashMap<String, HashMap<String, DocumentFile>> mPathDocumentFile = new HashMap<>();
}
