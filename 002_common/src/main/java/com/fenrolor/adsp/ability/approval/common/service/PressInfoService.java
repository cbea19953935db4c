/*
 * Records and lists urge entries for approval tasks. pressSbTo walks the pressUser objects of a
 * PressInfoVo, resolves each task's process instance through ProcessService and stores one
 * PressInfo per object via fullInPressSave. The two list methods read stored entries back through
 * tk.mybatis Examples, newest createTime first.
 */
package com.fenrolor.adsp.ability.approval.common.service;

import com.fenrolor.adsp.ability.approval.common.entity.PressInfo;
import com.fenrolor.adsp.ability.approval.common.mapper.mysql.PressInfoMapper;
import com.fenrolor.adsp.common.utils.Utils;
import com.fenrolor.adsp.common.vo.approval.PressInfoVo;
import com.fenrolor.common.util.StringUtil;
import com.alibaba.fastjson.JSONObject;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

import tk.mybatis.mapper.entity.Example;

@Service
public class PressInfoService {

    @Resource
    private PressInfoMapper pressInfoMapper;
    @Resource
    private ProcessService processService;

    /**
     * 审批催办
     *
     * @param pressInfoVo
     */
    public void pressSbTo(PressInfoVo pressInfoVo) {
        pressInfoVo.getTaskIds();

        // Each object is read for the keys taskId, pressUserId and pressUserName, and a missing
        // key yields null from getString; the shared content and creator come from the vo. One
        // task id listed twice produces two rows.
        for (JSONObject taskInfo : pressInfoVo.getPressUser()) {
            String instanceId = this.processService.getProcessInstanceIdByTaskId(taskInfo.getString("taskId"));
            fullInPressSave(taskInfo.getString("taskId"), instanceId, pressInfoVo.getPressInfo(), pressInfoVo.getCreateUserId(), pressInfoVo.getCreateUserName(), taskInfo.getString("pressUserId"), taskInfo.getString("pressUserName"));
        }
    }

    /**
     * 查询催办列表
     *
     * @param taskId
     * @return
     */
    public List<PressInfo> getPressInfoListByTaskId(String taskId) {
        Example example = new Example(PressInfo.class);
        // Exact match on taskId, sorted newest first.
        example.orderBy("createTime").desc();

        Example.Criteria criteria = example.createCriteria();
        criteria.andEqualTo("taskId", taskId);
        return this.pressInfoMapper.selectByExample(example);
    }

    /**
     * Each filter is added only when its value is non-empty, so a vo with neither a task id nor an
     * instance id returns every entry, newest first; with both set, rows must match both.
     */
    public List<PressInfo> getPressInfoList(PressInfoVo pressInfo) {
        Example example = new Example(PressInfo.class);
        example.orderBy("createTime").desc();

        Example.Criteria criteria = example.createCriteria();
        if (!StringUtil.isEmpty(pressInfo.getTaskId())) {
            criteria.andEqualTo("taskId", pressInfo.getTaskId());
        }
        if (!StringUtil.isEmpty(pressInfo.getProcessInstanceId())) {
            criteria.andEqualTo("processInstanceId", pressInfo.getProcessInstanceId());
        }

        return this.pressInfoMapper.selectByExample(example);
    }


    /**
     * Stores one entry with a fresh UUID, the current time as createTime and the pressed user's id
     * and name.
     */
    private void fullInPressSave(String taskId, String instanceId, String pressInfoContent, String userId, String userName, String pressUserId, String pressUserName) {
        PressInfo pressInfo = new PressInfo();
        pressInfo.setId(Utils.getUUID());
        pressInfo.setPressInfo(pressInfoContent);
        pressInfo.setCreateUserId(userId);
        pressInfo.setCreateUserName(userName);
        pressInfo.setTaskId(taskId);
        pressInfo.setProcessInstanceId(instanceId);
        pressInfo.setCreateTime(new Date());
        pressInfo.setPressUserId(pressUserId);
        pressInfo.setPressUserName(pressUserName);
        this.pressInfoMapper.insert(pressInfo);
    }

    /**
     * Same as the seven-argument form, but leaves the pressed user's id and name unset.
     */
    private void fullInPressSave(String taskId, String instanceId, String pressInfoContent, String userId, String userName) {
        PressInfo pressInfo = new PressInfo();
        pressInfo.setId(Utils.getUUID());
        pressInfo.setPressInfo(pressInfoContent);
        pressInfo.setCreateUserId(userId);
        pressInfo.setCreateUserName(userName);
        pressInfo.setTaskId(taskId);
        pressInfo.setProcessInstanceId(instanceId);
        pressInfo.setCreateTime(new Date());
        this.pressInfoMapper.insert(pressInfo);
    }

}
