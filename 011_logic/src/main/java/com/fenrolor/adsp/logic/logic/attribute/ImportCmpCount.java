/*
 * Keeps insert and update success and error counters as atomic references and sums them into
 * totals.
 */
package com.fenrolor.adsp.logic.logic.attribute;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import lombok.Data;

@Data
public class ImportCmpCount {
    AtomicReference<Integer> insertSuccess;

    AtomicReference<Integer> insertError;

    AtomicReference<Integer> updateSuccess;

    AtomicReference<Integer> updateError;

    /**
     * A counter reference that is null counts as zero, so with insertSuccess holding 3 and
     * updateSuccess null the result is 3.
     */
    public Integer getSuccessCount() {
        Integer insert = 0;
        if (Objects.nonNull(insertSuccess)) {
            insert = insertSuccess.get();
        }
        Integer update = 0;
        if (Objects.nonNull(updateSuccess)) {
            update = updateSuccess.get();
        }
        return insert + update;
    }

    /**
     * Applies the same null-as-zero rule to insertError and updateError.
     */
    public Integer getErrorCount() {
        Integer insert = 0;
        if (Objects.nonNull(insertError)) {
            insert = insertError.get();
        }
        Integer update = 0;
        if (Objects.nonNull(updateError)) {
            update = updateError.get();
        }
        return insert + update;
    }
}
