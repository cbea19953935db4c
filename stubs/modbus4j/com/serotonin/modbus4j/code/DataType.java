package com.serotonin.modbus4j.code;

/**
 * Stand-in for modbus4j (not served by any registry): the data-type codes a locator reads and
 * writes. "SWAPPED" types hold their 16-bit registers in reverse order.
 */
public class DataType {
    public static final int BINARY = 1;
    public static final int TWO_BYTE_INT_UNSIGNED = 2;
    public static final int TWO_BYTE_INT_SIGNED = 3;
    public static final int FOUR_BYTE_INT_UNSIGNED = 4;
    public static final int FOUR_BYTE_INT_SIGNED = 5;
    public static final int FOUR_BYTE_INT_UNSIGNED_SWAPPED = 6;
    public static final int FOUR_BYTE_INT_SIGNED_SWAPPED = 7;
    public static final int FOUR_BYTE_FLOAT = 8;
    public static final int FOUR_BYTE_FLOAT_SWAPPED = 9;
    public static final int EIGHT_BYTE_INT_UNSIGNED = 11;
    public static final int EIGHT_BYTE_INT_SIGNED = 12;
    public static final int EIGHT_BYTE_INT_UNSIGNED_SWAPPED = 13;
    public static final int EIGHT_BYTE_INT_SIGNED_SWAPPED = 14;
    public static final int EIGHT_BYTE_FLOAT = 15;
    public static final int EIGHT_BYTE_FLOAT_SWAPPED = 16;
    public static final int CHAR = 18;
}
