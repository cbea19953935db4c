/*
 * Paged query and record of a device's point on a dashboard map, coordinates as strings; equality
 * includes PageVO's paging fields.
 */
package com.fenrolor.adsp.common.vo.dataviewserver;

import com.fenrolor.common.vo.PageVO;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class MappointVo extends PageVO {

    private String id;

    private String dashboardId;

    private String deviceId;

    private String deviceName;

    private String longitude;

    private String latitude;
}
