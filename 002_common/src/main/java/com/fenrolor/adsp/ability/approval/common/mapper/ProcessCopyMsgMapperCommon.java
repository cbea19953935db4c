/*
 * MyBatis mapper for ProcessCopyMsg that adds two custom statements to the inherited BaseMapper
 * operations: an update keyed by process instance id and copy user id, and a filtered list query.
 */
package com.fenrolor.adsp.ability.approval.common.mapper;

import com.fenrolor.adsp.ability.approval.common.entity.ProcessCopyMsg;
import com.fenrolor.adsp.common.vo.approval.ProcessCopyMsgVo;
import com.fenrolor.common.base.BaseMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface ProcessCopyMsgMapperCommon extends BaseMapper<ProcessCopyMsg> {

    void  updateIsNew(@Param("processInstanceId") String processInstanceId,@Param("copyUserId")String copyUserId);
    List<ProcessCopyMsg> page(@Param("vo")ProcessCopyMsgVo vo);
}
