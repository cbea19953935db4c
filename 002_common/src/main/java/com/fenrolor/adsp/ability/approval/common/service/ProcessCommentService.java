/*
 * Stores and reads one evaluation record per process. addComment copies the incoming view object
 * into a new entity with a generated id and creation time. It refuses the save if a record already
 * exists for the same processId, and otherwise inserts it. getComment looks up records by that
 * processId and returns the first one, or null.
 */
package com.fenrolor.adsp.ability.approval.common.service;

import com.fenrolor.adsp.ability.approval.common.entity.ProcessComment;
import com.fenrolor.adsp.ability.approval.common.mapper.mysql.ProcessCommentMapper;
import com.fenrolor.adsp.common.utils.Utils;
import com.fenrolor.adsp.common.vo.approval.ProcessCommentVo;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service
public class ProcessCommentService {

    @Resource
    private ProcessCommentMapper processCommentMapper;

    public void addComment(ProcessCommentVo vo) {
        ProcessComment processComment = new ProcessComment();
        BeanUtils.copyProperties(vo,processComment);
        processComment.setId(Utils.getUUID());
        processComment.setCreateTime(new Date());

        // The probe carries only processId, so the existence check is per process. It runs before
        // the insert, which means a second evaluation of the same process throws instead of being
        // stored.
        ProcessComment search = new ProcessComment();
        search.setProcessId(vo.getProcessId());
        List list = processCommentMapper.select(search);
        if(null != list && list.size() > 0){
            throw new RuntimeException("流程已评价！");
        }

        processCommentMapper.insert(processComment);
    }

    public ProcessComment getComment(ProcessCommentVo vo) {
        ProcessComment processComment = new ProcessComment();
        processComment.setProcessId(vo.getProcessId());
        List<ProcessComment> commentList = processCommentMapper.select(processComment);
        // With several matching rows, the first in the mapper's returned order wins; no match or a
        // null list gives null.
        if(null != commentList && commentList.size() > 0){
            return commentList.get(0);
        }
        return null;
    }
}
