package com.fenrolor.adsp.common.common.report;

import com.fenrolor.adsp.common.common.report.serializer.CellsDeserializer;
import com.fenrolor.adsp.common.common.report.serializer.CellsSerializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.Comparator;
import java.util.TreeMap;

/**
 * The cells of a row, keyed by column index, in the order of the given comparator.
 */
@JsonSerialize(using = CellsSerializer.class)
@JsonDeserialize(using = CellsDeserializer.class)
public class Cells extends TreeMap<String, Cell> {

    /**
     * There is no default constructor, so every instance must be given its comparator.
     * CustomComparator, for example, puts key "2" before "10".
     */
    public Cells(Comparator<String> comparator) {
        super(comparator);
    }
}
