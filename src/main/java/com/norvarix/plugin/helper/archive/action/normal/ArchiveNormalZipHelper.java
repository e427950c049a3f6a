/*
 * Singleton subclass of the archive zip helper that hands its base class a fixed key, as bytes and
 * as a byte count, through two overrides; callers reach it through getIns.
 */
package com.norvarix.plugin.helper.archive.action.normal;

import com.norvarix.plugin.helper.archive.action.ArchiveZipHelper;

public class ArchiveNormalZipHelper extends ArchiveZipHelper {

    public static final String KEY = "normal_archive";
    /**
     * Both key fields come from the same string in the platform default charset, so this length
     * always equals KEY_ENCODE.length.
     */
    public static final int KEY_LENGTH = KEY.getBytes().length;
    public static final byte[] KEY_ENCODE = KEY.getBytes();
    /**
     * Volatile, so the double-checked locking in getIns publishes a fully built instance.
     */
    private static volatile ArchiveNormalZipHelper mHelper;

    public static final ArchiveNormalZipHelper getIns() {
        if (mHelper == null) {
            synchronized (ArchiveNormalZipHelper.class) {
                if (mHelper == null) {
                    mHelper = new ArchiveNormalZipHelper();
                }
            }
        }
        return mHelper;
    }

    private ArchiveNormalZipHelper() {
        super();
    }

    @Override
    protected byte[] getKeyEncode() {
        return KEY_ENCODE;
    }

    @Override
    protected int getKeyLength() {
        return KEY_LENGTH;
    }
}
