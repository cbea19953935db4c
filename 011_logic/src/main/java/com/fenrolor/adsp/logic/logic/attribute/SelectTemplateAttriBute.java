/*
 * Plain Lombok @Data bean of seven fields, one of them a list of ModelTableColumn entries, with
 * generated accessors, equals, hashCode and toString.
 */
package com.fenrolor.adsp.logic.logic.attribute;

import java.util.List;

import lombok.Data;

@Data
public class SelectTemplateAttriBute {

    private String idSouce;


    private Boolean inputFlag ;

    private String receiveSource;

    private String dataModelId;

    private String dataSourceId;

    private String modelTableName;

    private List<ModelTableColumn> modelTableColumns;

}
