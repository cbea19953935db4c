/*
 * Paged query and record of fence data; equals and hashCode also compare PageVO's paging fields.
 */
package com.fenrolor.adsp.common.vo.dataviewserver;

import com.fenrolor.common.vo.PageVO;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class FenceDataVo extends PageVO {

    private String id;

    private String name;

    private String dataType;

    private String dataContent;
}
