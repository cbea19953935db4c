/*
 * Data access for ProcessType records, with one extra list query driven by ProcessTypeVo.
 */
package com.fenrolor.adsp.ability.approval.common.mapper;

import com.fenrolor.adsp.ability.approval.common.entity.ProcessType;
import com.fenrolor.adsp.common.vo.approval.ProcessTypeVo;
import com.fenrolor.common.base.BaseMapper;

import java.util.List;

public interface ProcessTypeMapper extends BaseMapper<ProcessType> {
    /**
     * The filter fields come from the Vo.
     */
    List<ProcessType> queryList(ProcessTypeVo processTypeVo);
}
