/*
 * Saves and lists process drafts. saveDraft builds a new draft from the task view object. It can
 * first delete one earlier draft by id and copies the process name from the linked ProcessManager.
 * queryCount and queryPage apply the same filters to drafts of type 1. queryPage turns each draft
 * into a HisProcessInfo marked as not yet submitted and keeps the paging total from the raw query.
 */
package com.fenrolor.adsp.ability.approval.common.service;

import com.fenrolor.adsp.ability.approval.common.data.HisProcessInfo;
import com.fenrolor.adsp.ability.approval.common.entity.ProcessDraft;
import com.fenrolor.adsp.ability.approval.common.entity.ProcessManager;
import com.fenrolor.adsp.ability.approval.common.mapper.mysql.ProcessDraftMapper;
import com.fenrolor.adsp.ability.approval.common.mapper.mysql.ProcessManagerMapper;
import com.fenrolor.adsp.common.utils.Utils;
import com.fenrolor.adsp.common.vo.approval.ProcessManagerVo;
import com.fenrolor.adsp.common.vo.approval.ProcessTaskVo;
import com.fenrolor.common.base.BaseMapper;
import com.fenrolor.common.base.BaseService;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

import tk.mybatis.mapper.entity.Example;

@Service
public class ProcessDraftService extends BaseService<ProcessDraft> {

	@Resource
	private ProcessDraftMapper processDraftMapper;
    @Resource
    private ProcessManagerMapper processManagerMapper;

	@Override
	public BaseMapper<ProcessDraft> getBaseMapper() {
		return processDraftMapper;
	}

	/**
	 * 暂存流程
	 * @param processTaskVo
	 */
    public ProcessDraft saveDraft(ProcessTaskVo processTaskVo) {
		// 保存
		ProcessDraft processDraft = new ProcessDraft();
		// Creation and update fields get the same user and separately taken current times, since a
		// new draft has never been edited.
		processDraft.setCreateTime(new Date());
		processDraft.setCreateUserId(processTaskVo.getCreateUserId());
		processDraft.setCreateUserName(processTaskVo.getCreateUserName());
		processDraft.setUpdateTime(new Date());
		processDraft.setUpdateUserId(processTaskVo.getCreateUserId());
		processDraft.setUpdateUserName(processTaskVo.getCreateUserName());
		processDraft.setTaskId(processTaskVo.getTaskId());
        processDraft.setDraftData(processTaskVo.getDraftData());
        processDraft.setDraftType(processTaskVo.getDraftType());

        // A given delDraftId is deleted before the insert, so "updating" a draft really means
        // replacing it with a new row under a new id.
        if(!StringUtils.isEmpty(processTaskVo.getDelDraftId())){
            ProcessDraft deleteDra = new ProcessDraft();
            deleteDra.setId(processTaskVo.getDelDraftId());
            processDraftMapper.delete(deleteDra);
        }
        processDraft.setProcessManagerId(processTaskVo.getProcessManagerId());
        // The process name is filled only when the manager row exists; an unknown id leaves it
        // null while keeping the id.
        if(!StringUtils.isEmpty(processTaskVo.getProcessManagerId())){
            ProcessManager processManager = processManagerMapper.selectByPrimaryKey(processTaskVo.getProcessManagerId());
            if(null != processManager){
                processDraft.setProcessName(processManager.getProcessName());
            }
        }

        // A fresh id is generated on every call, so repeated saves without delDraftId pile up
        // separate drafts.
        processDraft.setId(Utils.getUUID());
        processDraftMapper.insert(processDraft);
		return processDraft;
	}

    /**
     * 草稿数量
     * @param processManagerVo
     *
     * @return
     */
    public Integer queryCount(ProcessManagerVo processManagerVo) {
        Example example = new Example(ProcessDraft.class);
        example.orderBy("createTime").desc();
        Example.Criteria criteria = example.createCriteria();
        // Only drafts of type 1 are counted, even though saveDraft stores whatever draftType it is
        // given.
        criteria.andEqualTo("draftType", 1);
        if (!StringUtils.isEmpty(processManagerVo.getCreateUserId())) {
            criteria.andEqualTo("createUserId", processManagerVo.getCreateUserId());
        }
        if (!StringUtils.isEmpty(processManagerVo.getProcessName())) {
            // Name filters are substring matches wrapped in % on both sides. An empty or null
            // value adds no filter.
            criteria.andLike("processName", "%"+processManagerVo.getProcessName()+"%");
        }
        if (!StringUtils.isEmpty(processManagerVo.getCreateUserName())) {
            criteria.andLike("createUserName", "%"+processManagerVo.getCreateUserName()+"%");
        }
        // Counts with the same filters as queryPage, with no paging applied.
        return processDraftMapper.selectCountByExample(example);
    }

    /**
     * 草稿列表
     * @param processManagerVo
     *
     * @return
     */
    public PageInfo<HisProcessInfo> queryPage(ProcessManagerVo processManagerVo) {
        //分页查询数据
        Utils.checkPage(processManagerVo.getPageNum(), processManagerVo.getPageSize());
        Example example = new Example(ProcessDraft.class);
        example.orderBy("createTime").desc();
        Example.Criteria criteria = example.createCriteria();
        criteria.andEqualTo("draftType", 1);

        if (!StringUtils.isEmpty(processManagerVo.getCreateUserId())) {
            criteria.andEqualTo("createUserId", processManagerVo.getCreateUserId());
        }
        if (!StringUtils.isEmpty(processManagerVo.getProcessName())) {
            criteria.andLike("processName", "%"+processManagerVo.getProcessName()+"%");
        }
        if (!StringUtils.isEmpty(processManagerVo.getCreateUserName())) {
            criteria.andLike("createUserName", "%"+processManagerVo.getCreateUserName()+"%");
        }

        // The drafts come back ordered newest first by createTime.
        List<ProcessDraft> processDraftList = processDraftMapper.selectByExample(example);

        // Clears PageHelper's thread-bound paging state right after the query, before the plain
        // lists are built.
        PageHelper.clearPage();
        List<HisProcessInfo>  hisProcessInfoList = new ArrayList<>();
        for(ProcessDraft processDraft : processDraftList){
            HisProcessInfo hisProcessInfo=new HisProcessInfo();
            hisProcessInfo.setBusinessKey(processDraft.getProcessManagerId());
            // Drafts have no process instance, so the business key is the ProcessManager id and
            // the draft id is kept for reopening.
            hisProcessInfo.setState("未提交");
            hisProcessInfo.setProcessDefinitionName(processDraft.getProcessName());
            hisProcessInfo.setProcessDraftId(processDraft.getId());
            hisProcessInfoList.add(hisProcessInfo);

        }
        PageInfo pageInfo = new PageInfo(hisProcessInfoList);
        // The total is taken from the raw query list, which carries PageHelper's count when paging
        // is active. The converted list is a plain ArrayList. Example: with 25 matching drafts and
        // page size 10, the page holds 10 items and the total reads 25.
        pageInfo.setTotal(new PageInfo<>(processDraftList).getTotal());
        return pageInfo;
    }

}
