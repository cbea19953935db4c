/*
 * Polls the ProcessSynList table every five seconds and deploys each pending BPMN entry through
 * ProcessService.deployment. Pending means status 0 with errorTimes at most 3, taken oldest first
 * by createTime. On success, the deployment id is copied onto the linked ProcessMeta and
 * ProcessManager rows when they exist, and the entry is marked status 1. A thrown error keeps
 * status 0, stores a shortened message and counts the failure, so an entry stops being picked once
 * its count passes 3.
 */
package com.fenrolor.adsp.ability.approval.common.service;

import com.fenrolor.adsp.ability.approval.common.entity.ProcessManager;
import com.fenrolor.adsp.ability.approval.common.entity.ProcessMeta;
import com.fenrolor.adsp.ability.approval.common.entity.ProcessSynList;
import com.fenrolor.adsp.ability.approval.common.mapper.mysql.ProcessManagerMapper;
import com.fenrolor.adsp.ability.approval.common.mapper.mysql.ProcessMetaMapper;
import com.fenrolor.adsp.ability.approval.common.mapper.mysql.ProcessSynListMapper;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.camunda.bpm.engine.repository.Deployment;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

import tk.mybatis.mapper.entity.Example;

/**
 * 类描述：流程元数据同步nacos类
 */
@Service
public class ProcessSynListService {

    private static final Logger log = LoggerFactory.getLogger(ProcessSynListService.class);

    @Resource
    private ProcessSynListMapper processSynListMapper;

    @Resource
    private ProcessService processService;

    @Resource
    private ProcessMetaMapper processMetaMapper;

    @Resource
    private ProcessManagerMapper processManagerMapper;

    /**
     * 每隔5秒检测一次流程元数据同步表
     */
    @Scheduled(cron = "*/5 * * * * ?")
    public void synNacosList(){
        // The six-field Spring cron fires every fifth second. Each run walks the whole pending
        // list, and failures are caught per entry so that one bad entry does not stop the rest.
        log.info("process同步开始！");
        Example example = new Example(ProcessSynList.class);
        example.orderBy("createTime");
        Example.Criteria criteria = example.createCriteria();
        criteria.andEqualTo("status", 0);
        criteria.andLessThanOrEqualTo("errorTimes", 3);
        List<ProcessSynList> list = processSynListMapper.selectByExample(example);
        if (null != list && list.size() > 0) {
            for (ProcessSynList bean : list) {
                try {
                    Deployment deployment = processService.deployment(bean.getProcessName(), bean.getProcessContent());
                    // A null deployment without an exception leaves the row untouched, so it is
                    // retried on the next run without raising errorTimes.
                    if (null != deployment) {
                        ProcessMeta processMeta = processMetaMapper.selectByPrimaryKey(bean.getProcessMetaId());
                        if(null != processMeta) {
                            // Sparse entities keep both selective updates limited to
                            // processDeployId.
                            ProcessMeta updatebean = new ProcessMeta();
                            updatebean.setId(processMeta.getId());
                            updatebean.setProcessDeployId(deployment.getId());
                            processMetaMapper.updateByPrimaryKeySelective(updatebean);
                        }
                        ProcessManager pm = processManagerMapper.selectByPrimaryKey(bean.getProcessManagerId());
                        if(null != pm){
                            ProcessManager updatebean = new ProcessManager();
                            updatebean.setId(pm.getId());
                            updatebean.setProcessDeployId(deployment.getId());
                            processManagerMapper.updateByPrimaryKeySelective(updatebean);
                        }
                        // The loaded entity itself is written back, so besides status and
                        // updateTime, its other loaded non-null fields are rewritten with their
                        // current values.
                        bean.setStatus(1);
                        bean.setUpdateTime(new Date());
                        processSynListMapper.updateByPrimaryKeySelective(bean);
                    }else {
                        log.error("流程" + bean.getProcessName() + "发布失败！");
                    }
                } catch (Exception e) {
                    bean.setStatus(0);
                    bean.setUpdateTime(new Date());
                    String msg = e.getMessage();
                    int maxLength = 200;
                    // Messages longer than 200 characters keep only their first 200; a null
                    // message is stored as null.
                    if (msg != null && msg.length() > maxLength) {
                        msg = msg.substring(0, maxLength);
                    }
                    // Example: a row at errorTimes 3 fails, becomes 4 and no longer matches the
                    // at-most-3 filter, so an entry starting at 0 is tried at most four times. A
                    // null count becomes 1.
                    Integer errorTimes = null == bean.getErrorTimes() ? 1 : bean.getErrorTimes() + 1;
                    bean.setErrorMsg(msg);
                    bean.setErrorTimes(errorTimes);
                    processSynListMapper.updateByPrimaryKeySelective(bean);
                    log.error("流程" + bean.getProcessName() + "发布失败！");
                    log.error(e.getMessage(), e);
                    e.printStackTrace();
                }
            }
        }
        log.info("process同步结束！");
    }
}
