/*
 * Copies the data models of one process manager to another. For each model, copyModelMeta clones
 * it under a new UUID and inserts copies of its fields pointing at that UUID. When the model's
 * physical table exists, it copies that table under a generated name, then inserts the clone
 * itself. The new id is fixed before the fields are written, and the model row is inserted only
 * after the table step succeeds. generateNewTableName supplies the timestamped table names.
 */
package com.fenrolor.adsp.ability.approval.common.service;

import com.fenrolor.adsp.ability.approval.common.entity.ModelField;
import com.fenrolor.adsp.ability.approval.common.entity.ModelMeta;
import com.fenrolor.adsp.ability.approval.common.mapper.mysql.ModelFieldMapper;
import com.fenrolor.adsp.ability.approval.common.mapper.mysql.ModelMetaMapper;
import com.fenrolor.adsp.common.utils.Utils;
import com.fenrolor.adsp.common.vo.approval.ProcessManagerVo;
import com.fenrolor.common.base.BaseMapper;
import com.fenrolor.common.base.BaseService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service
public class ModelMetaService extends BaseService<ModelMeta> {

    @Resource
    private ModelMetaMapper modelMetaMapper;
    @Resource
    private ModelFieldMapper modelFieldMapper;

    @Override
    public BaseMapper<ModelMeta> getBaseMapper() {
        return this.modelMetaMapper;
    }

    /**
     * copy model metadata
     *
     * @param oldProcessMgId
     * @param newProcessMgId
     * @param processManagerVo
     */
    public void copyModelMeta(String oldProcessMgId, String newProcessMgId, ProcessManagerVo processManagerVo) {
        ModelMeta search = new ModelMeta();
        search.setProcessManagerId(oldProcessMgId);
        List<ModelMeta> list = this.modelMetaMapper.select(search);

        for (ModelMeta modelMeta : list) {
            ModelMeta newModelMeta = new ModelMeta();
            BeanUtils.copyProperties(modelMeta, newModelMeta);
            // The new id is kept in a local so each copied field can refer to the cloned model
            // instead of the source.
            String id = Utils.getUUID();
            newModelMeta.setId(id);
            newModelMeta.setProcessManagerId(newProcessMgId);

            ModelField searchModelField = new ModelField();
            // Fields are found by the source model's id, since the clone is not stored yet.
            searchModelField.setModelId(modelMeta.getId());
            List<ModelField> fieldList = this.modelFieldMapper.select(searchModelField);

            for (ModelField modelField : fieldList) {
                ModelField newModelField = new ModelField();
                BeanUtils.copyProperties(modelField, newModelField);
                newModelField.setModelId(id);
                newModelField.setId(Utils.getUUID());
                newModelField.setUpdateTime(new Date());
                newModelField.setUpdateUserId(processManagerVo.getCreateUserId());
                newModelField.setUpdateUserName(processManagerVo.getCreateUserName());
                newModelField.setCreateTime(new Date());
                newModelField.setCreateUserName(processManagerVo.getCreateUserName());
                newModelField.setCreateUserId(processManagerVo.getCreateUserId());

                this.modelFieldMapper.insert(newModelField);
            }

            // The new name is built from the logical table name, while the existence check and the
            // copy use the real table name.
            String tableName = modelMeta.getModelTableName();
            String newtableName = this.generateNewTableName(tableName);
            // Any failure in the count or the copy becomes a RuntimeException naming the model,
            // including a null count unboxed by the comparison; fields already inserted for this
            // model stay in place here.
            try {
                //判断物理库中是否存在该表
                Integer tableCount = this.modelMetaMapper.getTableCount(modelMeta.getModelRealTableName());
                // When no such table exists, nothing is copied, yet the clone still records the
                // generated name as its real table.
                if (tableCount > 0) {
                    //复制实体结构表
                    this.modelMetaMapper.copyTable(modelMeta.getModelRealTableName(), newtableName);
                }
            } catch (Exception e) {
                throw new RuntimeException(modelMeta.getModelTableName() + "数据模型未配置，请配置后进行复制");
            }

            // Records the source model id so the copy can be traced back to it.
            newModelMeta.setCopyFromModelId(modelMeta.getId());
            newModelMeta.setModelRealTableName(newtableName);
            newModelMeta.setUpdateTime(new Date());
            newModelMeta.setUpdateUserId(processManagerVo.getCreateUserId());
            newModelMeta.setUpdateUserName(processManagerVo.getCreateUserName());
            newModelMeta.setCreateTime(new Date());
            newModelMeta.setCreateUserName(processManagerVo.getCreateUserName());
            newModelMeta.setCreateUserId(processManagerVo.getCreateUserId());

            this.modelMetaMapper.insert(newModelMeta);
        }

    }

    /**
     * Builds "md_" + old name + "_" + a 14-digit yyyyMMddhhmmss stamp + four random digits; hh is
     * the 12-hour clock, so afternoon hours read like morning ones. With r from Math.random() in
     * [0,1), 1 + r*3 lies in [1,4) and times 1000 in [1000,4000), so the cast gives 1000 to 3999,
     * always four digits. For example, r = 0.5 gives 2500, and old name "t" gives md_t_ plus the
     * stamp plus 2500.
     */
    private String generateNewTableName(String oldTableName) {
        String dateStr = new SimpleDateFormat("yyyyMMddhhmmss").format(new Date());
        String rom = String.valueOf((int) ((1 + Math.random() * 3) * Math.pow(10, 3)));//四位随机数

        String newTable = "md_" + oldTableName + "_" + dateStr + rom;
        return newTable;
    }

}
