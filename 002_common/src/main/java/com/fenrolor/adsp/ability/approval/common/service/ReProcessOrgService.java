/*
 * Stores which organisations may use a process manager entry, as ReProcessOrg rows keyed by
 * processManagerId. It also copies the chosen powerType onto the ProcessManager row. Saving
 * replaces the whole set: the existing rows are deleted first, and new rows are inserted only when
 * powerType is 1. Copying duplicates one manager's rows under another manager id.
 */
package com.fenrolor.adsp.ability.approval.common.service;

import com.fenrolor.adsp.ability.approval.common.entity.ProcessManager;
import com.fenrolor.adsp.ability.approval.common.entity.ReProcessOrg;
import com.fenrolor.adsp.ability.approval.common.mapper.mysql.ProcessManagerMapper;
import com.fenrolor.adsp.ability.approval.common.mapper.mysql.ReProcessOrgMapper;
import com.fenrolor.adsp.common.utils.Utils;
import com.fenrolor.adsp.common.vo.approval.OrgVo;
import com.fenrolor.adsp.common.vo.approval.ProcessManagerVo;
import com.fenrolor.adsp.common.vo.approval.ReProcessOrgVo;
import com.fenrolor.common.base.BaseMapper;
import com.fenrolor.common.base.BaseService;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

/**
 * 类描述：流程组织权限关系表Service类
 */
@Service
public class ReProcessOrgService extends BaseService<ReProcessOrg> {

    private static final Logger log = LoggerFactory.getLogger(ReProcessOrgService.class);

    @Resource
    private ReProcessOrgMapper reProcessOrgMapper;

    @Resource
    private ProcessManagerMapper processManagerMapper;

    @Override
    public BaseMapper<ReProcessOrg> getBaseMapper() {
        return reProcessOrgMapper;
    }

    public void saveOrEditReProcessOrg(ReProcessOrgVo vo) {
        ReProcessOrg bean = new ReProcessOrg();
        bean.setProcessManagerId(vo.getProcessManagerId());
        // Deleting by example removes every org row of this manager before any insert, so the
        // stored set ends up exactly equal to the submitted list.
        reProcessOrgMapper.delete(bean);
        //权限类型为1时保存组织关系
        if (1 == vo.getPowerType()) {
            List<OrgVo> list = vo.getOrgList();
            for (OrgVo orgVo : list) {
                saveReProcessOrg(orgVo, vo);
            }
        }
        // The sparse update writes only powerType onto the manager.
        ProcessManager pm = new ProcessManager();
        pm.setId(vo.getProcessManagerId());
        pm.setPowerType(vo.getPowerType());
        processManagerMapper.updateByPrimaryKeySelective(pm);
    }

    private void saveReProcessOrg(OrgVo orgVo, ReProcessOrgVo vo) {
        // Each row gets a fresh UUID and audit fields from the request VO, plus the org id and
        // name from its list entry.
        ReProcessOrg reProcessOrg = new ReProcessOrg();
        reProcessOrg.setId(Utils.getUUID());
        reProcessOrg.setProcessManagerId(vo.getProcessManagerId());
        reProcessOrg.setCreateTime(new Date());
        reProcessOrg.setCreateUserId(vo.getCreateUserId());
        reProcessOrg.setCreateUserName(vo.getCreateUserName());
        reProcessOrg.setOrgId(orgVo.getOrgId());
        reProcessOrg.setOrgName(orgVo.getOrgName());
        reProcessOrgMapper.insert(reProcessOrg);
    }


    /**
     * Copies each row's orgId and orgName to the new manager, giving each copy a new id, the
     * current time and the copier as creator. A source with no rows copies nothing.
     */
    public void copyReProcessOrg(String oldProcessMgId, String newProcessMgId, ProcessManagerVo processManagerVo) {
        ReProcessOrg reProcessOrgSearch = new ReProcessOrg();
        reProcessOrgSearch.setProcessManagerId(oldProcessMgId);
        List<ReProcessOrg> list = reProcessOrgMapper.select(reProcessOrgSearch);
        for (ReProcessOrg reProcessOrg : list) {
            ReProcessOrg newReProcessOrg = new ReProcessOrg();
            BeanUtils.copyProperties(reProcessOrg, newReProcessOrg);
            newReProcessOrg.setId(Utils.getUUID());
            newReProcessOrg.setProcessManagerId(newProcessMgId);
            newReProcessOrg.setCreateTime(new Date());
            newReProcessOrg.setCreateUserId(processManagerVo.getCreateUserId());
            newReProcessOrg.setCreateUserName(processManagerVo.getCreateUserName());
            reProcessOrgMapper.insert(newReProcessOrg);
        }
    }
}
