/*
 * Declares the ProcessCopyMsg mapper by joining ProcessCopyMsgMapperCommon's queries with
 * BaseMapper's generic operations; it adds no methods of its own.
 */
package com.fenrolor.adsp.ability.approval.common.mapper.postgresql;

import com.fenrolor.adsp.ability.approval.common.entity.ProcessCopyMsg;
import com.fenrolor.adsp.ability.approval.common.mapper.ProcessCopyMsgMapperCommon;
import com.fenrolor.common.base.BaseMapper;

public interface ProcessCopyMsgMapper extends ProcessCopyMsgMapperCommon, BaseMapper<ProcessCopyMsg> {

}
