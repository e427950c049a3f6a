/*
 * XORs a byte array in place with a repeating key; subclasses supply the key and its length.
 */
package app.archive.transfer;

public abstract class XorCipher {

    public abstract byte[] getKey();

    public abstract int getKeyLength();

    /**
     * Byte i uses xorKey[i % keyLength], so keyLength must be positive and no larger than the key.
     */
    public void xorBytes(byte[] content) {
        byte[] xorKey = getKey();
        int keyLength = getKeyLength();
        for (int i = 0; i < content.length; i++) {
            content[i] ^= xorKey[i % keyLength];
        }
    }
}
