/*
 * Applies a repeating-key XOR to a byte array in place; subclasses supply the key bytes and how
 * many of them to cycle through.
 */
package com.norvarix.plugin.helper.archive.action;

public abstract class ArchiveZipHelper {

    public void encode(byte[] bytes) {
        byte[] keyEncode = getKeyEncode();
        int kenLength = getKeyLength();
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (bytes[i] ^ keyEncode[i % kenLength]);
        }
    }

    protected abstract byte[] getKeyEncode();

    protected abstract int getKeyLength();

}
