/*
 * Manages process definition records through create, edit, list, publish, take-offline,
 * soft-delete, copy and test-deploy. Records move between status 0 and status 1 through
 * editStatus. Publishing needs a stored deploy id, deletion refuses status 1, and new records and
 * copies both start at status 0. Name and code are each checked for uniqueness among rows with
 * delFlag 0 before every insert or edit. Copying and editing also call the org-link and
 * process-meta services so their rows stay in step with the record.
 */
package com.fenrolor.adsp.ability.approval.common.service;

import com.fenrolor.adsp.ability.approval.common.data.HisProcessInfo;
import com.fenrolor.adsp.ability.approval.common.entity.ProcessManager;
import com.fenrolor.adsp.ability.approval.common.entity.ReProcessOrg;
import com.fenrolor.adsp.ability.approval.common.mapper.mysql.ProcessManagerMapper;
import com.fenrolor.adsp.ability.approval.common.mapper.mysql.ReProcessOrgMapper;
import com.fenrolor.adsp.common.utils.Utils;
import com.fenrolor.adsp.common.vo.approval.ProcessManagerVo;
import com.fenrolor.adsp.common.vo.approval.ProcessMetaVo;
import com.fenrolor.adsp.common.vo.approval.ProcessTaskVo;
import com.fenrolor.common.base.BaseMapper;
import com.fenrolor.common.base.BaseService;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.camunda.bpm.engine.repository.Deployment;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

/**
 * @Desc 流程定义管理
 */
@Service
public class ProcessManagerService extends BaseService<ProcessManager> {
    @Resource
    private ProcessManagerMapper processManagerMapper;
    @Resource
    private ModelMetaService modelMetaService;
    @Resource
    private FormMetaService formMetaService;
    @Resource
    private ProcessMetaService processMetaService;
    @Resource
    private ReProcessOrgMapper reProcessOrgMapper;
    @Resource
    private ReProcessOrgService reProcessOrgService;
    @Resource
    private ProcessTaskService processTaskService;
    @Resource
    private TaskInfoService taskInfoService;
    @Resource
    private ProcessService processService;

    /**
     * Hands the ProcessManager mapper to BaseService; editStatus uses the inherited
     * updateByPrimaryKeySelective instead of calling the mapper directly.
     */
    @Override
    public BaseMapper<ProcessManager> getBaseMapper() {
        return processManagerMapper;
    }

    /**
     * 新增
     *
     * @param processManagerVo
     * @return
     */
    public ProcessManager addProcessManager(ProcessManagerVo processManagerVo) {
        // The code must be non-null here, and a name identical to the code is rejected before any
        // database lookup.
        if (processManagerVo.getProcessCode().equals(processManagerVo.getProcessName())) {
            throw new RuntimeException("流程名和流程编码不能重复！");
        }
        //名称唯一校验
        ProcessManager search = new ProcessManager();
        search.setProcessName(processManagerVo.getProcessName());
        search.setDelFlag(0);
        // Only rows with delFlag 0 are matched, so a soft-deleted record no longer blocks its name
        // or code from being reused.
        List<ProcessManager> list = processManagerMapper.select(search);
        if (null != list && list.size() > 0) {
            throw new RuntimeException("流程名不能重复！");
        }
        ProcessManager searchMan = new ProcessManager();
        searchMan.setProcessCode(processManagerVo.getProcessCode());
        searchMan.setDelFlag(0);
        List<ProcessManager> listMan = processManagerMapper.select(searchMan);
        if (null != listMan && listMan.size() > 0) {
            throw new RuntimeException("流程编码不能重复！");
        }
        ProcessManager processManager = new ProcessManager();
        BeanUtils.copyProperties(processManagerVo, processManager);
        // Id, status, delFlag and powerType are set after copyProperties, so any values the caller
        // sent for them are overwritten; every new record starts at status 0.
        String id = Utils.getUUID();
        processManager.setId(id);
        processManager.setCreateTime(new Date());
        processManager.setProcessStatus(0);
        processManager.setDelFlag(0);
        processManager.setPowerType(0);
        this.processManagerMapper.insert(processManager);
        return processManager;
    }

    /**
     * 编辑
     *
     * @param processManagerVo
     * @return
     */
    public ProcessManager editProcessManager(ProcessManagerVo processManagerVo) throws Exception {
        if (processManagerVo.getProcessName().equals(processManagerVo.getProcessCode())) {
            throw new RuntimeException("流程名和流程编码不能重复！");
        }
        //修改判断重复,排自己
        if (!StringUtils.isEmpty(processManagerVo.getProcessName())) {
            ProcessManager search = new ProcessManager();
            search.setProcessName(processManagerVo.getProcessName());
            search.setDelFlag(0);
            List<ProcessManager> list = processManagerMapper.select(search);
            if (null != list && list.size() > 0) {
                for (ProcessManager bean : list) {
                    // Matches on the caller's own id are ignored, so the record can keep its
                    // current name. Example: renaming record A to a name held by record B finds B,
                    // whose id differs, and throws.
                    if (!bean.getId().equals(processManagerVo.getId())) {
                        throw new RuntimeException("流程名不能重复！");
                    }
                }
            }
        }
        if (!StringUtils.isEmpty(processManagerVo.getProcessCode())) {
            ProcessManager searchMan = new ProcessManager();
            searchMan.setProcessCode(processManagerVo.getProcessCode());
            searchMan.setDelFlag(0);
            List<ProcessManager> listMan = processManagerMapper.select(searchMan);
            if (null != listMan && listMan.size() > 0) {
                for (ProcessManager bean : listMan) {
                    if (!bean.getId().equals(processManagerVo.getId())) {
                        throw new RuntimeException("流程编码不能重复！");
                    }
                }
            }
        }

        ProcessManager processManager = new ProcessManager();
        BeanUtils.copyProperties(processManagerVo, processManager);
        processManager.setId(processManagerVo.getId());
        processManager.setUpdateUserName(processManagerVo.getUpdateUserName());
        processManager.setUpdateUserId(processManagerVo.getUpdateUserId());
        processManager.setUpdateTime(new Date());
        processManager.setProcessName(processManagerVo.getProcessName());
        processManager.setProcessOrderNum(processManagerVo.getProcessOrderNum());
        processManager.setProcessDetail(processManagerVo.getProcessDetail());
        processManager.setProcessTypeName(processManagerVo.getProcessTypeName());
        processManager.setProcessTypeId(processManagerVo.getProcessTypeId());
        processManager.setIconContent(processManagerVo.getIconContent());
        processManager.setIconType(processManagerVo.getIconType());
        processManagerMapper.updateByPrimaryKeySelective(processManager);
        //假如变更流程名称,变更流程名称
        processMetaService.updateBpmnProcessName(processManagerVo.getId(), processManager.getProcessName());
        return processManager;
    }

    /**
     * 查询列表
     */
    public PageInfo<ProcessManager> queryList(ProcessManagerVo processManagerVo) {
        Utils.checkPage(processManagerVo.getPageNum(), processManagerVo.getPageSize());
        ReProcessOrg reProcessOrg = new ReProcessOrg();
        reProcessOrg.setOrgId(processManagerVo.getOrgId());
        // Selects the org-to-process links for the caller's org and collects their process ids as
        // the filter for queryList.
        List<ReProcessOrg> list = reProcessOrgMapper.select(reProcessOrg);
        List<String> ids = new ArrayList<>();
        if (null != list && list.size() > 0) {
            ids = list.stream().map(bean -> bean.getProcessManagerId()).collect(Collectors.toList());
        } else {
            // With no links the list holds the single id "-1", so the mapper still gets a
            // non-empty id list instead of an unfiltered one.
            ids.add("-1");
        }
        processManagerVo.setIds(ids);
        List<ProcessManager> processManagerList = this.processManagerMapper.queryList(processManagerVo);
        // Clears any PageHelper paging left on the thread once the query has run; PageInfo then
        // takes its totals from the returned list.
        PageHelper.clearPage();
        return new PageInfo<>(processManagerList);
    }

    public PageInfo<ProcessManager> queryPage(ProcessManagerVo processManagerVo) {
        Utils.checkPage(processManagerVo.getPageNum(), processManagerVo.getPageSize());
        List<ProcessManager> processManagerList = this.processManagerMapper.queryPage(processManagerVo);
        PageHelper.clearPage();
        return new PageInfo<>(processManagerList);
    }

    /**
     * 发布
     */
    public void publish(ProcessManagerVo processManagerVo) {
        //必填字段判断
        ProcessManager pm = processManagerMapper.selectByPrimaryKey(processManagerVo.getId());
        // The record is re-read from the database, so only the id is taken from the caller for
        // these checks.
        if (null == pm) {
            throw new RuntimeException("没找到流程！");
        }
        // The deploy id is never set by this class; copyProcess clears it, so a copy must be
        // designed again before it can be published.
        if (StringUtils.isEmpty(pm.getProcessDeployId())) {
            throw new RuntimeException("请设计流程！");
        }
        // Status 1 marks the record as published, and delProcessManager then refuses to delete it.
        editStatus(processManagerVo, 1);
    }

    /**
     * 停止
     *
     * @param processManagerVo
     * @return
     */
    public Map cancel(ProcessManagerVo processManagerVo) {
        // The caller's processStatus chooses the path. 1 returns the pending task page and leaves
        // the record's status unchanged. 2 closes the tasks through cloneToTask and then sets
        // status 0. Null or any other value sets status 0 directly.
        if (processManagerVo.getProcessStatus() != null) {
            if (processManagerVo.getProcessStatus() == 1) {
                //强制下架 催办
                ProcessTaskVo processTaskVo = new ProcessTaskVo();
                processTaskVo.setProjectId(processManagerVo.getProjectId());
                processTaskVo.setAppId(processManagerVo.getAppId());
                processTaskVo.setProcessManagerId(processManagerVo.getId());
                // Fetches one page of task records for this process, using the caller's user name,
                // page size and page number.
                Map taskList = processTaskService.getProcessPage(processTaskVo.getProcessName(), 0, null, processManagerVo.getUserName(), processManagerVo.getPageSize(), processManagerVo.getPageNum(), processTaskVo);
                Object listObject = taskList.get("list");
                if (null != listObject) {
                    List<HisProcessInfo> list = (List<HisProcessInfo>) listObject;
                    // Collects the process instance id of each task on the page so the caller gets
                    // them as a separate list.
                    List<String> instanceList = list.stream().map(HisProcessInfo::getProcessInstanceId).collect(Collectors.toList());
                    // The list replaces the original entry. The overall total from the page query
                    // is kept, and the page size is used only when no total was returned.
                    taskList.put("list", list);
                    // putIfAbsent keeps any total the page query already returned and falls back
                    // to the size of this page only when no total key exists.
                    taskList.putIfAbsent("total", list.size());
                    taskList.put("processInstanceList", instanceList);
                }
                //查询流程是否有任务，有任务展示，让审批人去催办或者手动同意
                return taskList;
            } else if (processManagerVo.getProcessStatus() == 2) {
                //保存待办任务
                processManagerVo.setMsg(processManagerVo.getMsg() == null ? "因流程下架系统批量关闭" : processManagerVo.getMsg());
                processTaskService.cloneToTask(processManagerVo);
            }
        }
        // Reached for every status except 1, and these paths return null rather than a map.
        editStatus(processManagerVo, 0);
        return null;
    }

    /**
     * Builds an entity carrying only the id, the new status, the update time and the updater
     * fields, and writes it by primary key; publish and cancel both change status only through
     * this method.
     */
    private void editStatus(ProcessManagerVo processManagerVo, Integer status) {
        ProcessManager processManager = new ProcessManager();
        processManager.setId(processManagerVo.getId());
        processManager.setProcessStatus(status);
        processManager.setUpdateTime(new Date());
        processManager.setUpdateUserId(processManagerVo.getUpdateUserId());
        processManager.setUpdateUserName(processManagerVo.getUpdateUserName());
        updateByPrimaryKeySelective(processManager);
    }

    /**
     * 删除
     *
     * @param ids
     */
    @Transactional
    public void delProcessManager(List<String> ids) {
        // An empty list does nothing. Because the method is transactional, a RuntimeException for
        // a later id rolls back the soft-deletes already done for earlier ids in the same call.
        for (String id : ids) {
            ProcessManager pm = processManagerMapper.selectByPrimaryKey(id);
            if (null == pm) {
                throw new RuntimeException("没找到数据！");
            }
            // Published records (status 1) must be taken offline through cancel before they can be
            // deleted.
            if (1 == pm.getProcessStatus()) {
                throw new RuntimeException("流程《" + pm.getProcessName() + "》已上架不行允许删除！");
            }
            ProcessManager updatePm = new ProcessManager();
            updatePm.setId(id);
            // Deletion is soft: only delFlag becomes 1, so the row stays and drops out of the
            // delFlag 0 uniqueness checks.
            updatePm.setDelFlag(1);
            processManagerMapper.updateByPrimaryKeySelective(updatePm);
        }
    }

    /**
     * Creates a new record from an existing one and copies its org links and process meta. All of
     * this runs in one transaction, so a failure in either copy also rolls back the insert.
     */
    @Transactional
    public ProcessManager copyProcess(ProcessManagerVo processManagerVo) {
        if (processManagerVo.getProcessCode().equals(processManagerVo.getProcessName())) {
            throw new RuntimeException("流程名和流程编码不能重复！");
        }
        //名称唯一校验
        ProcessManager search = new ProcessManager();
        search.setProcessName(processManagerVo.getProcessName());
        search.setDelFlag(0);
        List<ProcessManager> list = processManagerMapper.select(search);
        if (null != list && list.size() > 0) {
            throw new RuntimeException("流程名不能重复！");
        }
        ProcessManager searchMan = new ProcessManager();
        searchMan.setProcessCode(processManagerVo.getProcessCode());
        searchMan.setDelFlag(0);
        List<ProcessManager> listMan = processManagerMapper.select(searchMan);
        if (null != listMan && listMan.size() > 0) {
            throw new RuntimeException("流程编码不能重复！");
        }
        // The vo id names the source record, not the copy; the copy gets a fresh UUID below.
        ProcessManager pm = processManagerMapper.selectByPrimaryKey(processManagerVo.getId());
        if (null == pm) {
            throw new RuntimeException("流程复制未找到原流程！");
        }

        ProcessManager newPm = new ProcessManager();
        // Every source field is copied first. The fields that follow replace those values only
        // when the vo supplies a non-empty value, apart from name, status and audit fields, which
        // are always set.
        BeanUtils.copyProperties(pm, newPm);
        String id = Utils.getUUID();
        newPm.setId(id);
        if (!StringUtils.isEmpty(processManagerVo.getProcessTypeId())) {
            newPm.setProcessTypeId(processManagerVo.getProcessTypeId());
        }
        if (!StringUtils.isEmpty(processManagerVo.getProcessTypeName())) {
            newPm.setProcessTypeName(processManagerVo.getProcessTypeName());
        }
        if (!StringUtils.isEmpty(processManagerVo.getProcessCode())) {
            newPm.setProcessCode(processManagerVo.getProcessCode());
        }
        if (!StringUtils.isEmpty(processManagerVo.getAppId())) {
            newPm.setAppId(processManagerVo.getAppId());
        }
        if (!StringUtils.isEmpty(processManagerVo.getAppName())) {
            newPm.setAppName(processManagerVo.getAppName());
        }
        // Icon type is taken from the vo only together with a non-empty icon content, so the copy
        // never pairs a new type with the old content.
        if (!StringUtils.isEmpty(processManagerVo.getIconContent())) {
            newPm.setIconType(processManagerVo.getIconType());
            newPm.setIconContent(processManagerVo.getIconContent());
        }
        if (!StringUtils.isEmpty(processManagerVo.getProcessDetail())) {
            newPm.setProcessDetail(processManagerVo.getProcessDetail());
        }
        newPm.setProcessName(processManagerVo.getProcessName());
        newPm.setDelFlag(0);
        newPm.setCreateTime(new Date());
        newPm.setUpdateTime(new Date());
        newPm.setCreateUserId(processManagerVo.getCreateUserId());
        newPm.setCreateUserName(processManagerVo.getCreateUserName());
        newPm.setProcessStatus(0);
        // Deploy id and definition key are cleared, so the copy has to be deployed before publish
        // accepts it.
        newPm.setProcessDeployId(null);
        newPm.setProcessDefinitionKey(null);
        processManagerMapper.insert(newPm);
        //执行复制关联的组织，表单属性，形成新节点属性
        reProcessOrgService.copyReProcessOrg(processManagerVo.getId(), id, processManagerVo);
        processMetaService.copyProcessMeta(processManagerVo.getId(), id, processManagerVo);
        return newPm;
    }

    /**
     * 流程测试
     */
    public Map deployment(ProcessMetaVo processMetaVo) {
        // Deploys the given process content under the given name through processService and
        // returns only the new deployment's id in a map under "id".
        Deployment deployment = null;
        try {
            deployment = processService.deployment(processMetaVo.getProcessName(), processMetaVo.getProcessContent());
        } catch (Exception e) {
            e.printStackTrace();
            // Any deployment exception is printed and rethrown as one generic RuntimeException, so
            // callers do not receive the original exception type.
            throw new RuntimeException("数据发布失败！");
        }
        Map data = new HashMap<>();
        data.put("id", deployment.getId());
        return data;
    }
}
