package com.fenrolor.adsp.common.vo.project;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
* 描述：用戶统计汇总信息,按需封装
*/
@Data
@AllArgsConstructor
@NoArgsConstructor
public class StatisticalSysUsageVo {
    /**
    * 项目统计汇总
    */
    private SysUsageVo project;

    /**
    * app 统计汇总
    */
    private List<SysUsageVo> appList;
    /**
    * server 统计汇总
    */
    private List<SysUsageVo> serverList;

}
