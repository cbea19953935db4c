/*
 * Manages process types in three ways. A paged listing adds, per type, a count of linked managers.
 * Creating or renaming a type checks that no other type with delFlag 0 already uses the name.
 * Deletion is soft, setting delFlag to 1. A type is linked to a manager through
 * ProcessManager.processTypeId, which is what the listing counts.
 */
package com.fenrolor.adsp.ability.approval.common.service;

import com.fenrolor.adsp.ability.approval.common.entity.ProcessManager;
import com.fenrolor.adsp.ability.approval.common.entity.ProcessType;
import com.fenrolor.adsp.ability.approval.common.mapper.mysql.ProcessManagerMapper;
import com.fenrolor.adsp.ability.approval.common.mapper.mysql.ProcessTypeMapper;
import com.fenrolor.adsp.common.utils.Utils;
import com.fenrolor.adsp.common.vo.approval.ProcessTypeVo;
import com.fenrolor.common.base.BaseMapper;
import com.fenrolor.common.base.BaseService;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * 类描述：流程类型表Service类
 */
@Service
public class ProcessTypeService extends BaseService<ProcessType> {

    private static final Logger log = LoggerFactory.getLogger(ProcessTypeService.class);

    @Resource
    private ProcessTypeMapper processTypeMapper;

    @Resource
    private ProcessManagerMapper processManagerMapper;

    @Override
    public BaseMapper<ProcessType> getBaseMapper() {
        return processTypeMapper;
    }

    public PageInfo<ProcessType> queryList(ProcessTypeVo processTypeVo) {
        Utils.checkPage(processTypeVo.getPageNum(), processTypeVo.getPageSize());
        List<ProcessType> processTypeList = processTypeMapper.queryList(processTypeVo);
        // For each type in the result, one extra select fetches the non-deleted managers with that
        // processTypeId. Only the size of that list is kept, in releNum.
        for (ProcessType processType : processTypeList) {
            ProcessManager processManagerSearch = new ProcessManager();
            processManagerSearch.setDelFlag(0);
            processManagerSearch.setProcessTypeId(processType.getId());
            Integer count = processManagerMapper.select(processManagerSearch).size();
            processType.setReleNum(count);
        }
        // The page is cleared only after the counting loop has run.
        PageHelper.clearPage();
        return new PageInfo<ProcessType>(processTypeList);
    }
    /**
     * Any non-deleted type with the same name blocks creation, while soft-deleted ones do not, so
     * a deleted name can be used again. A new row gets a UUID, delFlag 0, and matching create and
     * update times.
     */
    public ProcessType saveProcessType(ProcessTypeVo processTypeVo) {
        ProcessType searchProcessType = new ProcessType();
        searchProcessType.setProcessTypeName(processTypeVo.getProcessTypeName());
        searchProcessType.setDelFlag(0);
        List<ProcessType> list = processTypeMapper.select(searchProcessType);
        if (null != list && list.size() > 0) {
            throw new RuntimeException("类型名重复，请重试！");
        }
        ProcessType processType = new ProcessType();
        BeanUtils.copyProperties(processTypeVo, processType);
        processType.setId(Utils.getUUID());
        processType.setDelFlag(0);
        processType.setCreateTime(new Date());
        processType.setUpdateTime(new Date());
        processTypeMapper.insert(processType);
        return processType;
    }

    public void editProcessType(ProcessTypeVo processTypeVo) {
        ProcessType processType = processTypeMapper.selectByPrimaryKey(processTypeVo.getId());
        if (null == processType) {
            throw new RuntimeException("未找到数据！");
        }
        // Every match already carries the requested name, and only the first match is compared
        // with the current name. So the check passes when the requested name equals the current
        // one or when no live type has it. Example: renaming "Finance" to "Finance" passes, while
        // renaming "Finance" to "HR" when a live "HR" exists throws. A null or empty name skips
        // the check.
        if (!StringUtils.isEmpty(processTypeVo.getProcessTypeName())) {
            ProcessType searchProcessType = new ProcessType();
            searchProcessType.setProcessTypeName(processTypeVo.getProcessTypeName());
            searchProcessType.setDelFlag(0);
            List<ProcessType> list = processTypeMapper.select(searchProcessType);
            if (null != list && list.size() > 0 && !list.get(0).getProcessTypeName().equals(processType.getProcessTypeName())) {
                throw new RuntimeException("类型名重复，请重试！");
            }
        }

        // All VO properties are copied, including the id that picks the row. The selective update
        // skips nulls, so only the supplied values change.
        ProcessType updateProcessType = new ProcessType();
        BeanUtils.copyProperties(processTypeVo, updateProcessType);
        updateProcessType.setUpdateTime(new Date());
        processTypeMapper.updateByPrimaryKeySelective(updateProcessType);
    }

    /**
     * Soft-deletes each id by setting delFlag to 1. An unknown id updates no row and raises no
     * error, and an empty list does nothing.
     */
    public void delProcessType(List<String> ids) {
        for (String id : ids) {
            ProcessType updatePm = new ProcessType();
            updatePm.setId(id);
            updatePm.setDelFlag(1);
            processTypeMapper.updateByPrimaryKeySelective(updatePm);
        }
    }
}
