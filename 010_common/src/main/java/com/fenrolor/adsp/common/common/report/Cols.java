/*
 * TreeMap of a sheet's columns keyed by index string, plus a len count kept apart from the
 * entries; Jackson reads and writes it with the Cols serializers.
 */
package com.fenrolor.adsp.common.common.report;

import com.fenrolor.adsp.common.common.report.serializer.ColsDeserializer;
import com.fenrolor.adsp.common.common.report.serializer.ColsSerializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.Comparator;
import java.util.TreeMap;

import lombok.Getter;
import lombok.Setter;

/**
 * The columns of a sheet, keyed by column index, with the column count len.
 */
@Getter
@Setter
@JsonSerialize(using = ColsSerializer.class)
@JsonDeserialize(using = ColsDeserializer.class)
public class Cols extends TreeMap<String, Col> {

    /**
     * Set by hand, so it can differ from size(); the map's equals comes from AbstractMap and
     * ignores it.
     */
    private Integer len;

    /**
     * Pass CustomComparator so "10" sorts after "2"; plain string order would put "10" first.
     */
    public Cols(Comparator<String> comparator) {
        super(comparator);
    }
}
