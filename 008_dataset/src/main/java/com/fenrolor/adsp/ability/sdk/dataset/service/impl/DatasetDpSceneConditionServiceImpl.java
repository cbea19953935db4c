/*
 * Replaces a scene's saved filter conditions with those in a ShakedownTestVo. A probe carrying
 * only the scene main id is passed to the mapper's delete, and then each submitted condition
 * becomes a new row. The mapper bean is looked up by a name built from the mybatis.dialect
 * property plus a fixed suffix, so that setting picks the implementation.
 */
package com.fenrolor.adsp.ability.sdk.dataset.service.impl;

import com.fenrolor.adsp.ability.sdk.dataset.entity.DatasetDpSceneCondition;
import com.fenrolor.adsp.ability.sdk.dataset.mapper.DatasetDpSceneConditionMapperCommon;
import com.fenrolor.adsp.ability.sdk.dataset.service.DatasetDpSceneConditionService;
import com.fenrolor.adsp.common.utils.Utils;
import com.fenrolor.adsp.common.vo.dataset.ShakedownTestVo;
import com.fenrolor.adsp.common.vo.dataset.data.DpSceneCondition;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service
public class DatasetDpSceneConditionServiceImpl  implements DatasetDpSceneConditionService {
    @Resource(name = "${mybatis.dialect}DatasetDpSceneConditionMapper")
    DatasetDpSceneConditionMapperCommon datasetDpSceneConditionMapper;
    @Override
    public void scenariosaving(ShakedownTestVo shakedownTestVo) {
        //保存该场景的筛选条件
        List<DpSceneCondition> dpSceneConditionList = shakedownTestVo.getDpSceneConditionList();
        // A missing list returns before the delete, so existing conditions are kept; an empty list
        // clears them.
        if (dpSceneConditionList == null){
            return;
        }
        DatasetDpSceneCondition datasetDpSceneCondition = new DatasetDpSceneCondition();
        datasetDpSceneCondition.setDatasetDpSceneMainId(shakedownTestVo.getDatasetDpSceneMainId());
        datasetDpSceneConditionMapper.delete(datasetDpSceneCondition);
        // For example, a list of three conditions gives one delete and then three insertSelective
        // calls, each row with a fresh id.
        for (DpSceneCondition data : dpSceneConditionList) {
            DatasetDpSceneCondition sceneCondition = new DatasetDpSceneCondition();
            BeanUtils.copyProperties(data,sceneCondition);
            // Set after copyProperties so that any id copied from the submitted item is replaced.
            sceneCondition.setId(Utils.getUUID());
            // The scene and config ids always come from the vo and override any copied values.
            sceneCondition.setDatasetDpSceneMainId(shakedownTestVo.getDatasetDpSceneMainId());
            sceneCondition.setDatasetCfgMainId(shakedownTestVo.getDatasetCfgMainId());
            // conditionJson keeps the whole submitted item serialized as JSON alongside the copied
            // fields.
            sceneCondition.setConditionJson(JSONObject.toJSONString(data));
            datasetDpSceneConditionMapper.insertSelective(sceneCondition);
        }
    }
}
