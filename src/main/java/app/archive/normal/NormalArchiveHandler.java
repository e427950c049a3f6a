/*
 * A singleton that supplies its XorCipher parent with key bytes and key length, both taken from
 * the type name.
 */
package app.archive.normal;

import app.archive.transfer.XorCipher;

public class NormalArchiveHandler extends XorCipher {
    private static volatile NormalArchiveHandler instance;
    public static final String TYPE_NAME = "normal_archive";
    /**
     * Encoded with the platform default charset. The name is all ASCII, so the key is 14 bytes and
     * TYPE_NAME_LENGTH is 14.
     */
    public static final byte[] TYPE_NAME_BYTES = TYPE_NAME.getBytes();
    public static final int TYPE_NAME_LENGTH = TYPE_NAME_BYTES.length;

    public static final NormalArchiveHandler getInstance() {
        if (instance == null) {
            synchronized (NormalArchiveHandler.class) {
                if (instance == null) {
                    instance = new NormalArchiveHandler();
                }
            }
        }
        return instance;
    }

    private NormalArchiveHandler() {
    }

    @Override
    public byte[] getKey() {
        return TYPE_NAME_BYTES;
    }

    @Override
    public int getKeyLength() {
        return TYPE_NAME_LENGTH;
    }

}
