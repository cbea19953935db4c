package com.fenrolor.adsp.ability.data.scan.utils;

import java.util.UUID;

public class UUIDLongSnowFlakeUtil {

    public static synchronized Long getDistributedId() {
        // Only the high 64 bits of a random version-4 UUID are used, so ids are random, not
        // time-ordered; collisions stay possible.
        UUID uuid = UUID.randomUUID();
        long mostSigBits = uuid.getMostSignificantBits();
        // clear the sign bit so the id is never negative
        mostSigBits = mostSigBits & 0x7fffffffffffffffL;

        return mostSigBits;
    }

    /**
     * Decimal form of getDistributedId, never negative.
     */
    public static synchronized String getStringDistributedId() {

        return String.valueOf(getDistributedId());
    }

}
