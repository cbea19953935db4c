package com.fenrolor.adsp.common.common.report.serializer;

import java.math.BigInteger;
import java.util.Comparator;

/**
 * Orders row, column and cell keys: numeric keys by their value ("2" before "10"), before any
 * other key; other keys by their text.
 */
public class CustomComparator implements Comparator<String> {

    @Override
    public int compare(String a, String b) {
        boolean aNumber = a.matches("\\d+");
        boolean bNumber = b.matches("\\d+");
        if (aNumber && bNumber) {
            // BigInteger is used because digit strings may be longer than a long can hold.
            int byValue = new BigInteger(a).compareTo(new BigInteger(b));
            // Equal values such as "7" and "07" fall back to text order, so both stay as distinct
            // keys.
            return byValue != 0 ? byValue : a.compareTo(b);
        }
        if (aNumber != bNumber) {
            return aNumber ? -1 : 1;
        }
        return a.compareTo(b);
    }
}
