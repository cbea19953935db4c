/*
 * Keeps versioned BPMN records (ProcessMeta rows) for each ProcessManager entry and ties them to
 * Camunda deployments through ProcessService.deployment. In save and copyProcessMeta, the BPMN
 * text is deployed first. Then a new ProcessMeta row holding the deployment id is inserted, and
 * that deployment id is written back onto the owning ProcessManager row. A content change adds a
 * row rather than editing one, and the current version of a manager is its newest row by
 * createTime. getProcessDetail, updateBpmnProcessName and copyProcessMeta all read it that way.
 * publish and cancel only switch processStatus between 1 and 0.
 */
package com.fenrolor.adsp.ability.approval.common.service;

import com.fenrolor.adsp.ability.approval.common.entity.ProcessManager;
import com.fenrolor.adsp.ability.approval.common.entity.ProcessMeta;
import com.fenrolor.adsp.ability.approval.common.mapper.mysql.ProcessManagerMapper;
import com.fenrolor.adsp.ability.approval.common.mapper.mysql.ProcessMetaMapper;
import com.fenrolor.adsp.common.utils.Utils;
import com.fenrolor.adsp.common.vo.approval.ProcessManagerVo;
import com.fenrolor.adsp.common.vo.approval.ProcessMetaVo;
import com.fenrolor.common.base.BaseMapper;
import com.fenrolor.common.base.BaseService;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.io.StringReader;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.camunda.bpm.engine.repository.Deployment;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;
import org.xml.sax.SAXException;

import tk.mybatis.mapper.entity.Example;

/**
 * 类描述：流程元数据Service类
 */
@Service
public class ProcessMetaService extends BaseService<ProcessMeta> {

    private static final Logger log = LoggerFactory.getLogger(ProcessMetaService.class);

    @Resource
    private ProcessMetaMapper processMetaMapper;

    @Resource
    private ProcessManagerMapper processManagerMapper;

    @Resource
    private ProcessService processService;

    /**
     * Supplies the mapper used by the inherited BaseService methods, such as the
     * updateByPrimaryKeySelective call in editStatus.
     */
    @Override
    public BaseMapper<ProcessMeta> getBaseMapper() {
        return processMetaMapper;
    }

    /**
     * Records submitted BPMN as a new version under an existing manager, in one transaction. The
     * steps run in this order: copy the VO fields, assign a fresh UUID, createTime and status 0,
     * load the manager, deploy, insert, check name uniqueness, then update the manager. An unknown
     * manager id fails before anything is deployed. A RuntimeException thrown after the insert,
     * such as the duplicate-name one, rolls back the insert under Spring's default rollback rule.
     */
    @Transactional
    public ProcessMeta save(ProcessMetaVo processMetaVo) {
        ProcessMeta processMeta = new ProcessMeta();
        BeanUtils.copyProperties(processMetaVo, processMeta);
        String id = Utils.getUUID();
        processMeta.setId(id);
        processMeta.setCreateTime(new Date());
        processMeta.setProcessStatus(0);
        ProcessManager processManager = processManagerMapper.selectByPrimaryKey(processMetaVo.getProcessManagerId());
        if (null == processManager) {
            throw new RuntimeException("没找到流程管理实例！");
        }
        // The stored version takes the manager's name as it was before this call, while the
        // deployment and the manager update below use the name from the VO.
        processMeta.setProcessName(processManager.getProcessName());
        Deployment deployment = null;
        try {
            // Any engine failure, including malformed BPMN, is logged with its cause and rethrown
            // as one generic RuntimeException.
            deployment = processService.deployment(processMetaVo.getProcessName(), processMetaVo.getProcessContent());
        } catch (Exception e) {
            e.printStackTrace();
            log.error(e.getMessage(), e);
            throw new RuntimeException("数据有误！");
        }
        processMeta.setProcessDeployId(deployment.getId());
        processMetaMapper.insert(processMeta);
        // Any non-deleted manager with a different id that already uses the new name aborts the
        // save. Example: with M1 "Leave" and M2 "Expense", saving M1 as "Expense" finds M2 and
        // throws, while saving M1 as "Leave" matches only M1 and passes. A null or empty name
        // skips the check.
        if (!StringUtils.isEmpty(processMetaVo.getProcessName())) {
            ProcessManager search = new ProcessManager();
            search.setProcessName(processMetaVo.getProcessName());
            search.setDelFlag(0);
            List<ProcessManager> list = processManagerMapper.select(search);
            if (null != list && list.size() > 0) {
                for (ProcessManager bean : list) {
                    if (!bean.getId().equals(processMetaVo.getProcessManagerId())) {
                        throw new RuntimeException("流程名不能重复！");
                    }
                }
            }
        }
        // The selective update writes only non-null fields, so a null processKey or processName in
        // the VO keeps the manager's current value.
        ProcessManager updatePm = new ProcessManager();
        updatePm.setId(processManager.getId());
        updatePm.setProcessDeployId(deployment.getId());
        updatePm.setProcessDefinitionKey(processMetaVo.getProcessKey());
        updatePm.setProcessName(processMetaVo.getProcessName());
        processManagerMapper.updateByPrimaryKeySelective(updatePm);
        return processMeta;
    }

    /**
     * 修改审批流BPMN中的流程名称
     *
     * @param newName 流程名称
     */
    public void updateBpmnProcessName(String processManagerId, String newName) throws DocumentException {
        // getProcessDetail throws for an unknown manager id. A manager with no stored version only
        // logs and returns, and nothing is deployed.
        ProcessMetaVo processMetaVo = new ProcessMetaVo();
        processMetaVo.setProcessManagerId(processManagerId);
        Map processDetail = this.getProcessDetail(processMetaVo);
        ProcessMeta processMeta = (ProcessMeta) processDetail.get("processMeta");
        if (processMeta == null) {
            log.info("审批流编辑-修改BPMN中的流程名称-未配置流程！");
            return;
        }
        // DOCTYPE declarations are refused by the parser. If the feature is unsupported, the error
        // surfaces as the DocumentException this method declares.
        SAXReader reader = new SAXReader();
        try {
            reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (SAXException e) {
            throw new DocumentException(e);
        }
        Document document = reader.read(new StringReader(processMeta.getProcessContent()));
        Element rootElement = document.getRootElement();
        // The BPMN root must have a child element named process. Only the first such child is
        // renamed, and its id attribute becomes the process key passed to save.
        Element process = rootElement.element("process");
        String id = process.attributeValue("id");
        process.setAttributeValue("name", newName);
        processMetaVo.setProcessKey(id);
        processMetaVo.setProcessContent(rootElement.asXML().toString());
        // This VO carries only the manager id, the key and the rewritten content, so its
        // processName is null. As a result, save skips the duplicate-name check, its selective
        // update leaves the manager's name unchanged, and the new row takes the manager's current
        // name.
        this.save(processMetaVo);
    }

    /**
     * Returns a raw map holding the manager's processName and projectId. It also holds the newest
     * version under key processMeta, but only when one exists, so callers must treat that key as
     * optional.
     */
    public Map getProcessDetail(ProcessMetaVo processMetaVo) {
        ProcessManager processManager = processManagerMapper.selectByPrimaryKey(processMetaVo.getProcessManagerId());
        if (null == processManager) {
            throw new RuntimeException("没找到流程管理实例！");
        }
        Map map = new HashMap<String, Object>();
        map.put("processName", processManager.getProcessName());
        map.put("projectId", processManager.getProjectId());

        Example example = new Example(ProcessMeta.class);
        // Descending createTime makes list.get(0) the latest version.
        example.orderBy("createTime").desc();
        Example.Criteria criteria = example.createCriteria();
        criteria.andEqualTo("processManagerId", processMetaVo.getProcessManagerId());
        List<ProcessMeta> list = processMetaMapper.selectByExample(example);
        if (null != list && list.size() > 0) {
            map.put("processMeta", list.get(0));
        }
        return map;
    }

    public PageInfo<ProcessMeta> queryList(ProcessMetaVo processMetaVo) {
        Utils.checkPage(processMetaVo.getPageNum(), processMetaVo.getPageSize());
        List<ProcessMeta> processManagerList = processMetaMapper.queryList(processMetaVo);
        // clearPage runs right after the paged query so that paging settings left on the thread do
        // not affect later queries. PageInfo then takes its totals from the returned list.
        PageHelper.clearPage();
        return new PageInfo<ProcessMeta>(processManagerList);
    }

    /**
     * Inserts a version row without deploying anything or touching the manager, unlike save. Any
     * processDeployId comes only from the copied VO fields.
     */
    public ProcessMeta addProcessMeta(ProcessMetaVo processMetaVo) {
        ProcessMeta processMeta = new ProcessMeta();
        BeanUtils.copyProperties(processMetaVo, processMeta);
        String id = Utils.getUUID();
        processMeta.setId(id);
        processMeta.setCreateTime(new Date());
        processMeta.setProcessStatus(0);
        processMetaMapper.insert(processMeta);
        return processMeta;
    }

    public void publish(ProcessMetaVo processMetaVo) {
        // Status 1 means published; 0 is both the cancelled state and the value every new row
        // starts with.
        editStatus(processMetaVo, 1);
    }

    public void cancel(ProcessMetaVo processMetaVo) {
        editStatus(processMetaVo, 0);
    }

    private void editStatus(ProcessMetaVo processMetaVo, Integer status) {
        // A sparse entity makes the selective update change only the status and the update audit
        // fields of the row with the VO's id.
        ProcessMeta processManager = new ProcessMeta();
        processManager.setId(processMetaVo.getId());
        processManager.setProcessStatus(status);
        processManager.setUpdateTime(new Date());
        processManager.setUpdateUserId(processMetaVo.getUpdateUserId());
        processManager.setUpdateUserName(processMetaVo.getUpdateUserName());
        updateByPrimaryKeySelective(processManager);
    }

    /**
     * Clones the newest version of one manager onto another and deploys it under a new definition
     * key. Nothing happens when the source has no version. Whenever a version exists, both
     * managers must exist, because their names and key are read without null checks.
     */
    public void copyProcessMeta(String oldProcessMgId, String newProcessMgId, ProcessManagerVo processManagerVo) {
        Example example = new Example(ProcessMeta.class);
        example.orderBy("createTime").desc();
        Example.Criteria criteria = example.createCriteria();
        criteria.andEqualTo("processManagerId", oldProcessMgId);
        List<ProcessMeta> list = processMetaMapper.selectByExample(example);
        ProcessManager oldProcessManager = processManagerMapper.selectByPrimaryKey(oldProcessMgId);
        ProcessManager processManager = processManagerMapper.selectByPrimaryKey(newProcessMgId);
        if (null != list && list.size() > 0) {
            ProcessMeta processMeta = list.get(0);
            ProcessMeta newProcessMeta = new ProcessMeta();
            BeanUtils.copyProperties(processMeta, newProcessMeta);
            newProcessMeta.setId(Utils.getUUID());
            newProcessMeta.setProcessManagerId(newProcessMgId);
            // The new key is "Process_" followed by the first six characters of a fresh UUID. The
            // BPMN is rewritten by plain string replacement, so every occurrence of the old name
            // changes: with old "Leave" and new "Trip", "Leave request" becomes "Trip request".
            // Occurrences of the old key are replaced with the new key, a step skipped when the
            // old manager has no key.
            String processKey = "Process_" + Utils.getUUID().substring(0, 6);
            String processContent = processMeta.getProcessContent();
            processContent = processContent.replace(oldProcessManager.getProcessName(), processManager.getProcessName());
            if (!StringUtils.isEmpty(oldProcessManager.getProcessDefinitionKey())) {
                processContent = processContent.replace(oldProcessManager.getProcessDefinitionKey(), processKey);
            }
            Deployment deployment = null;
            try {
                deployment = processService.deployment(processManager.getProcessName(), processContent);
            } catch (Exception e) {
                e.printStackTrace();
                log.error(e.getMessage(), e);
                throw new RuntimeException("bpmn数据有误！");
            }
            newProcessMeta.setProcessDeployId(deployment.getId());
            newProcessMeta.setProcessName(processManager.getProcessName());
            newProcessMeta.setProcessContent(processContent);
            newProcessMeta.setUpdateTime(new Date());
            // Both the create and update audit fields name the user from processManagerVo as the
            // author of the copy.
            newProcessMeta.setUpdateUserId(processManagerVo.getCreateUserId());
            newProcessMeta.setUpdateUserName(processManagerVo.getCreateUserName());
            newProcessMeta.setCreateTime(new Date());
            newProcessMeta.setCreateUserName(processManagerVo.getCreateUserName());
            newProcessMeta.setCreateUserId(processManagerVo.getCreateUserId());
            processMetaMapper.insert(newProcessMeta);

            // Points the target manager at the new deployment and key, leaving its other columns
            // as they are.
            ProcessManager updatePm = new ProcessManager();
            updatePm.setId(processManager.getId());
            updatePm.setProcessDeployId(deployment.getId());
            updatePm.setProcessDefinitionKey(processKey);
            processManagerMapper.updateByPrimaryKeySelective(updatePm);
        }
    }

    /**
     * Hard-deletes each id in list order. An unknown id throws, and because the method is
     * transactional, deletions already made in the same call are rolled back. An empty list does
     * nothing.
     */
    @Transactional
    public void delProcessMeta(List<String> ids) {
        for (String id : ids) {
            ProcessMeta pm = processMetaMapper.selectByPrimaryKey(id);
            if (null == pm) {
                throw new RuntimeException("没找到数据！");
            }
            processMetaMapper.deleteByPrimaryKey(id);
        }
    }
}
