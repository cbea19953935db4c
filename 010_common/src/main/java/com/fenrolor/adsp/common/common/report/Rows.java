package com.fenrolor.adsp.common.common.report;

import com.fenrolor.adsp.common.common.report.serializer.RowsDeserializer;
import com.fenrolor.adsp.common.common.report.serializer.RowsSerializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.Comparator;
import java.util.TreeMap;

import lombok.Getter;
import lombok.Setter;

/**
 * The rows of a sheet, keyed by row index, with the row count len.
 */
@Getter
@Setter
@JsonSerialize(using = RowsSerializer.class)
@JsonDeserialize(using = RowsDeserializer.class)
public class Rows extends TreeMap<String, Row> {

    /**
     * len is not a map entry, so it is independent of size(). A few stored rows may still have a
     * larger len.
     */
    private Integer len;

    /**
     * Without a comparator, "10" would sort before "2", so always pass one such as
     * CustomComparator.
     */
    public Rows(Comparator<String> comparator) {
        super(comparator);
    }
}
