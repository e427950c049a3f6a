/*
 * Holds four single-bit int masks with the values 16, 8, 4 and 2.
 */
package app.network.base;

public class BitFlags {
    public static final int FLAG_16 = 0x10;      // 16
    public static final int FLAG_8 = 8;          // 8
    public static final int FLAG_4 = 4;           // 4
    public static final int FLAG_2 = 0x2;         // 2
}
