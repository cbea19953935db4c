/*
 * Reverses the byte order of float and double values: it reinterprets their bits as an int or
 * long, swaps the bytes and converts back. The four float methods run the same swap, and so do the
 * two double methods, so the get and set variants give identical results.
 */
package com.fenrolor.adsp.logic.logic.attribute.util;

public class ByteSwapUtil {

    public static float getFourLittle(float f) {
        // floatToIntBits turns any NaN into one canonical pattern, so for NaN input, swapping
        // twice need not give back the input bits.
        int bits = Float.floatToIntBits(f);
        return Float.intBitsToFloat(swapIntEndianness(bits));
    }

    public static float setFourLittle(float f) {
        int bits = Float.floatToIntBits(f);
        return Float.intBitsToFloat(swapIntEndianness(bits));
    }

    public static float getFourBigSwap(float f) {
        int bits = Float.floatToIntBits(f);
        return Float.intBitsToFloat(swapIntEndianness(bits));
    }

    public static float setFourBigSwap(float f) {
        int bits = Float.floatToIntBits(f);
        return Float.intBitsToFloat(swapIntEndianness(bits));
    }

    public static double getEightBigSwap(double f) {
        long bits = Double.doubleToLongBits(f);
        return Double.longBitsToDouble(swapLongEndianness(bits));
    }

    public static double getEightLittle(double f) {
        long bits = Double.doubleToLongBits(f);
        return Double.longBitsToDouble(swapLongEndianness(bits));
    }

    // Helper function to swap bytes in an integer
    public static int swapIntEndianness(int value) {
        // Each term moves one byte and masks it, e.g. 0x11223344 becomes 0x44332211. The masks
        // also drop the sign bits that >> copies in.
        return (((value >> 24) & 0xFF) | ((value >> 8) & 0xFF00) |
                ((value << 8) & 0xFF0000) | ((value << 24) & 0xFF000000));
    }

    // Helper function to swap bytes in a long
    public static long swapLongEndianness(long value) {
        // The L suffixes keep each mask a long. An int literal such as 0xFF000000 would widen to a
        // negative long and keep extra high bytes.
        return (((value >> 56) & 0xFFL) | ((value >> 40) & 0xFF00L) | ((value >> 24) & 0xFF0000L) |
                ((value >> 8) & 0xFF000000L) | ((value << 8) & 0xFF00000000L) | ((value << 24) & 0xFF0000000000L) |
                ((value << 40) & 0xFF000000000000L) | ((value << 56) & 0xFF00000000000000L));
    }

    /**
     * The four float lines print the same value, as do the two double lines.
     */
    public static void main(String[] args) {
        float floatValue = 123.456f;
        double doubleValue = 123.456;

        System.out.println("Original float: " + floatValue);
        System.out.println("getFourLittle: " + getFourLittle(floatValue));
        System.out.println("setFourLittle: " + setFourLittle(floatValue));
        System.out.println("getFourBigSwap: " + getFourBigSwap(floatValue));
        System.out.println("setFourBigSwap: " + setFourBigSwap(floatValue));

        System.out.println("Original double: " + doubleValue);
        System.out.println("getEightBigSwap: " + getEightBigSwap(doubleValue));
        System.out.println("getEightLittle: " + getEightLittle(doubleValue));
    }
}
