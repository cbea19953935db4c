/*
 * Replaces a scene's saved metrics with those in a ShakedownTestVo. It deletes through a probe
 * holding only the scene main id and then inserts one row per DpSceneMetricProp. The mapper is
 * injected by a bean name built from the mybatis.dialect property.
 */
package com.fenrolor.adsp.ability.sdk.dataset.service.impl;

import com.fenrolor.adsp.ability.sdk.dataset.entity.DatasetDpSceneMetricProp;
import com.fenrolor.adsp.ability.sdk.dataset.mapper.DatasetDpSceneMetricPropMapperCommon;
import com.fenrolor.adsp.ability.sdk.dataset.service.DatasetDpSceneMetricPropService;
import com.fenrolor.adsp.common.utils.Utils;
import com.fenrolor.adsp.common.vo.dataset.ShakedownTestVo;
import com.fenrolor.adsp.common.vo.dataset.data.DpSceneMetricProp;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class DatasetDpSceneMetricPropServiceImpl implements DatasetDpSceneMetricPropService {
    @Resource(name = "${mybatis.dialect}DatasetDpSceneMetricPropMapper")
    DatasetDpSceneMetricPropMapperCommon datasetDpSceneMetricPropMapper;
    @Override
    public void scenariosaving(ShakedownTestVo shakedownTestVo) {
        //保存该场景的指标
        List<DpSceneMetricProp> dpSceneMetricList = shakedownTestVo.getDpSceneMetricList();
        // Null and empty both return before the delete, so sending no metrics leaves the old ones
        // in place rather than clearing them.
        if (CollectionUtils.isEmpty(dpSceneMetricList)){
            return;
        }
        DatasetDpSceneMetricProp datasetDpSceneMetricProp = new DatasetDpSceneMetricProp();
        datasetDpSceneMetricProp.setDatasetDpSceneMainId(shakedownTestVo.getDatasetDpSceneMainId());
        datasetDpSceneMetricPropMapper.delete(datasetDpSceneMetricProp);
        // For example, two submitted metrics give one delete followed by two insertSelective
        // calls, each row with its own UUID.
        for (DpSceneMetricProp data : dpSceneMetricList) {
            DatasetDpSceneMetricProp sceneMetricProp = new DatasetDpSceneMetricProp();
            BeanUtils.copyProperties(data,sceneMetricProp);
            // Assigned after copyProperties so that a copied id is not reused.
            sceneMetricProp.setId(Utils.getUUID());
            sceneMetricProp.setDatasetDpSceneMainId(shakedownTestVo.getDatasetDpSceneMainId());
            sceneMetricProp.setDatasetCfgMainId(shakedownTestVo.getDatasetCfgMainId());
            datasetDpSceneMetricPropMapper.insertSelective(sceneMetricProp);
        }
    }
}
