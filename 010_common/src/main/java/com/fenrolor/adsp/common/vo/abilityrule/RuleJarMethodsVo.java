/*
 * Describes one method record linked to a jar by id, with its class path, type and parameter text.
 */
package com.fenrolor.adsp.common.vo.abilityrule;

import com.fasterxml.jackson.annotation.JsonFormat;

import lombok.Data;

@Data
public class RuleJarMethodsVo {
    /**
     * Jackson writes this Long as a JSON string, not a number; jarId below does the same.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING)
    private Long id;

    @JsonFormat(shape = JsonFormat.Shape.STRING)
    private Long jarId;

    private String method;

    private String methodType;

    private String classPath;

    private String inParameters;

    private String outParameter;

}
