/*
 * Holds an interval's start and end bounds, each with an untyped value, an input flag and an
 * Integer open-or-close code.
 */
package com.fenrolor.adsp.logic.logic.entity;

import lombok.Data;

@Data
public class IntervalObject2 {

    private Object start;
    private Boolean startInputFlag;
    private Integer startOpenOrClose;
    private Object end;
    private Boolean endInputFlag;
    private Integer endOpenOrClose;

}
