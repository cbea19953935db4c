/*
 * Mapper in the mysql package that takes on ProcessCopyMsgMapperCommon's update and page
 * statements unchanged; listing BaseMapper<ProcessCopyMsg> again repeats a supertype it already
 * inherits.
 */
package com.fenrolor.adsp.ability.approval.common.mapper.mysql;

import com.fenrolor.adsp.ability.approval.common.entity.ProcessCopyMsg;
import com.fenrolor.adsp.ability.approval.common.mapper.ProcessCopyMsgMapperCommon;
import com.fenrolor.common.base.BaseMapper;

public interface ProcessCopyMsgMapper extends ProcessCopyMsgMapperCommon, BaseMapper<ProcessCopyMsg> {
}
