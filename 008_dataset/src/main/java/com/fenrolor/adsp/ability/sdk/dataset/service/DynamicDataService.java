/*
 * Declares the data-query contract. getDataList and getDatatestlist take a type string and may
 * throw any checked Exception. sqlGeneration returns a String from a ShakedownTestVo, a page
 * number and size, and a data source id. selectByDatasetCfgMainId resolves a DatasetCfgMain from
 * the vo, and convertObject renders a value as a String according to a type name.
 */
package com.fenrolor.adsp.ability.sdk.dataset.service;

import com.fenrolor.adsp.ability.sdk.dataset.entity.DatasetCfgMain;
import com.fenrolor.adsp.ability.sdk.dataset.entity.SceneOutput;
import com.fenrolor.adsp.common.vo.dataset.DatasetTextListVo;
import com.fenrolor.adsp.common.vo.dataset.ShakedownTestVo;

import java.util.ArrayList;
import java.util.HashMap;

public interface DynamicDataService {
    SceneOutput getDataList(String type, ShakedownTestVo shakedownTestVo, Integer pageNum, Integer pageSize) throws Exception;

    ArrayList<HashMap> getDatatestlist(String type, DatasetTextListVo datasetTextListVo, String typeByType) throws Exception;

    String sqlGeneration(ShakedownTestVo shakedownTestVo, Integer pageNum, Integer pageSize, String dataSourceId);

    DatasetCfgMain selectByDatasetCfgMainId(ShakedownTestVo shakedownTestVo);

    String convertObject(Object value, String type);
}
