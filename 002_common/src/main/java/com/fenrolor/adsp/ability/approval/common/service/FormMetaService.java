/*
 * Copies the form metadata of one process manager to another. copyFormMeta selects every FormMeta
 * tied to the old manager id and clones each one under a fresh UUID. It points each clone at the
 * new manager and inserts it, with creation and update stamps taken from the given
 * ProcessManagerVo. getBaseMapper hands the FormMeta mapper to BaseService for its generic
 * operations.
 */
package com.fenrolor.adsp.ability.approval.common.service;

import com.fenrolor.adsp.ability.approval.common.entity.FormMeta;
import com.fenrolor.adsp.ability.approval.common.entity.ModelMeta;
import com.fenrolor.adsp.ability.approval.common.mapper.mysql.FormMetaMapper;
import com.fenrolor.adsp.ability.approval.common.mapper.mysql.ModelMetaMapper;
import com.fenrolor.adsp.common.utils.Utils;
import com.fenrolor.adsp.common.vo.approval.ProcessManagerVo;
import com.fenrolor.common.base.BaseMapper;
import com.fenrolor.common.base.BaseService;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service
public class FormMetaService extends BaseService<FormMeta> {

    @Resource
    private FormMetaMapper formMetaMapper;
    @Resource
    private ModelMetaMapper modelMetaMapper;

    @Override
    public BaseMapper<FormMeta> getBaseMapper() {
        return this.formMetaMapper;
    }


    /**
     * copy meta
     */
    public void copyFormMeta(String oldProcessMgId, String newProcessMgId, ProcessManagerVo processManagerVo) {
        // The search entity carries only the old manager id, so that id is the filter; if nothing
        // matches, the loop does no work and nothing is inserted.
        FormMeta searchFormMeta = new FormMeta();
        searchFormMeta.setProcessManagerId(oldProcessMgId);
        List<FormMeta> processManagerList = this.formMetaMapper.select(searchFormMeta);
        for (FormMeta meta : processManagerList) {
            FormMeta newMeta = new FormMeta();
            // This copies every matching property, including the old id, so the id must be
            // replaced on the next line or the insert would reuse the source row's key.
            BeanUtils.copyProperties(meta, newMeta);
            newMeta.setId(Utils.getUUID());

            ModelMeta searchModelMeta = new ModelMeta();

            List<ModelMeta> list = modelMetaMapper.select(searchModelMeta);
            if (null != list && list.size() > 0) {
                ModelMeta meta1 = list.get(0);
            }
            newMeta.setProcessManagerId(newProcessMgId);
            newMeta.setUpdateTime(new Date());
            // Both the update and the create stamps use the vo's creator, so the copy looks
            // freshly created rather than edited.
            newMeta.setUpdateUserId(processManagerVo.getCreateUserId());
            newMeta.setUpdateUserName(processManagerVo.getCreateUserName());
            newMeta.setCreateTime(new Date());
            newMeta.setCreateUserName(processManagerVo.getCreateUserName());
            newMeta.setCreateUserId(processManagerVo.getCreateUserId());
            this.formMetaMapper.insert(newMeta);
        }

    }

}
