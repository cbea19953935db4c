/*
 * Data access for ProcessCopyMsg records, adding a flag update and a paged query.
 */
package com.fenrolor.adsp.ability.approval.common.mapper;

import com.fenrolor.adsp.ability.approval.common.entity.ProcessCopyMsg;
import com.fenrolor.adsp.common.vo.approval.ProcessCopyMsgVo;
import com.fenrolor.common.base.BaseMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 抄送消息表 Mapper 接口
 * </p>
 *
 */
public interface ProcessCopyMsgMapper extends BaseMapper<ProcessCopyMsg> {
    void updateIsNew(@Param("processInstanceId") String processInstanceId,@Param("copyUserId")String copyUserId);

    /**
     * The Vo is bound as vo, so the mapped SQL reaches its fields through that prefix.
     */
    List<ProcessCopyMsg> page(@Param("vo")ProcessCopyMsgVo processCopyMsgVo);
}
