/*
 * Replaces a scene's saved dimensions with those in a ShakedownTestVo. The mapper's delete gets a
 * probe with only the scene main id, and then each DimensionNew becomes a new row with a fresh id
 * and the vo's scene and config ids. The mapper bean name is resolved from the mybatis.dialect
 * property.
 */
package com.fenrolor.adsp.ability.sdk.dataset.service.impl;

import com.fenrolor.adsp.ability.sdk.dataset.entity.DatasetDpSceneDimensionProp;
import com.fenrolor.adsp.ability.sdk.dataset.mapper.DatasetDpSceneDimensionPropMapperCommon;
import com.fenrolor.adsp.ability.sdk.dataset.service.DatasetDpSceneDimensionPropService;
import com.fenrolor.adsp.common.utils.Utils;
import com.fenrolor.adsp.common.vo.dataset.ShakedownTestVo;
import com.fenrolor.adsp.common.vo.dataset.data.DimensionNew;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class DatasetDpSceneDimensionPropServiceImpl implements DatasetDpSceneDimensionPropService {

    @Resource(name = "${mybatis.dialect}DatasetDpSceneDimensionPropMapper")
    DatasetDpSceneDimensionPropMapperCommon datasetDpSceneDimensionPropMapper;
    @Override
    public void scenariosaving(ShakedownTestVo shakedownTestVo) {
        //保存该场景的维度
        List<DimensionNew> dimensionNewList = shakedownTestVo.getDpSceneDimensionList();
        // CollectionUtils.isEmpty is true for null and for an empty list, so, unlike the condition
        // service, an empty list returns early and the existing dimensions stay.
        if (CollectionUtils.isEmpty(dimensionNewList)){
            return;
        }
        DatasetDpSceneDimensionProp datasetDpSceneDimensionProp = new DatasetDpSceneDimensionProp();
        datasetDpSceneDimensionProp.setDatasetDpSceneMainId(shakedownTestVo.getDatasetDpSceneMainId());
        datasetDpSceneDimensionPropMapper.delete(datasetDpSceneDimensionProp);
        for (DimensionNew data : dimensionNewList) {
            DatasetDpSceneDimensionProp sceneDimensionProp = new DatasetDpSceneDimensionProp();
            BeanUtils.copyProperties(data,sceneDimensionProp);
            // Set after copyProperties so that the copied id is overwritten; the two ids below
            // likewise replace copied values.
            sceneDimensionProp.setId(Utils.getUUID());
            sceneDimensionProp.setDatasetDpSceneMainId(shakedownTestVo.getDatasetDpSceneMainId());
            sceneDimensionProp.setDatasetCfgMainId(shakedownTestVo.getDatasetCfgMainId());
            datasetDpSceneDimensionPropMapper.insertSelective(sceneDimensionProp);
        }
    }
}
