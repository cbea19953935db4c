/*
 * Lombok data holder mapping one receiveSouce to TargetSource entries, each with a key, a source
 * and an input flag.
 */
package com.fenrolor.adsp.logic.logic.attribute;

import java.util.List;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class AssignmentAttriBute {

    private String receiveSouce;

    private List<TargetSource> targetSouceList;

    @Data
    @ToString
    public static class TargetSource{

        private String targetKey;

        private String targetSouce;

        private boolean inputFlag;
    }
}
