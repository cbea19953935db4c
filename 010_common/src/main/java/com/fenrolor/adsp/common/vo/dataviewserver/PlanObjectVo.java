/*
 * Paged query and record of a plan object: name, project, dsId, physical object name and its
 * PlanProperty attributes; equals and hashCode also compare PageVO's paging fields.
 */
package com.fenrolor.adsp.common.vo.dataviewserver;

import com.fenrolor.adsp.common.common.dataviewserver.data.PlanProperty;
import com.fenrolor.common.vo.PageVO;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class PlanObjectVo extends PageVO {

    private String id;

    private String name;

    private String projectId;

    private String dsId;

    private String physicalMetaObjectName;

    private List<PlanProperty> attributes;
}
