/*
 * Holds a call example: a URL, a description and JSON text for the request, response and header,
 * each paired with an InParam tree.
 */
package com.fenrolor.adsp.common.vo.abilityrule;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.List;

import lombok.Data;

@Data
public class InvocatExampleRespVo {
    private String callUrl;
    private String descript;
    private String jsonStr;

    private InParam inParam;
    private InParam outParam;
    private String jsonOut;

    private String jsonHearder;
    private InParam hearderParam;


    @Data
    public static class InParam{
        /**
         * Long IDs are written as JSON strings, so readers that parse numbers as doubles don't
         * lose digits above 2^53.
         */
        @JsonFormat(shape= JsonFormat.Shape.STRING)
        private Long id;
        @JsonFormat(shape= JsonFormat.Shape.STRING)
        private Long sourceId;
        @JsonFormat(shape= JsonFormat.Shape.STRING)
        private Long objectId;
        @JsonFormat(shape= JsonFormat.Shape.STRING)
        private Long nextObjectId;
        private String fieldName;
        private String title;
        /**
         * Primitive byte defaults to 0 and can't be null, unlike the boxed objectTip.
         */
        private byte sourceType;
        private String dataType;
        /**
         * Nests InParam to any depth and stays null until set.
         */
        private List<InParam> childList;
        @JsonFormat(shape = JsonFormat.Shape.STRING)
        private Long nextSourceId;
        private String packageId;
        private String scopeType;
        private String fieldValue;
        @JsonFormat(shape=JsonFormat.Shape.STRING)
        private Long objectParamId;
        private String name;
        private Integer objectTip;
    }
}
