/*
 * Declares the scene operations. findChartData turns a scene id plus a ShakedownTestVo into a
 * SceneOutput, and testlist returns rows as raw HashMaps. The preview and detail calls return a
 * Result wrapper, and scenariosaving saves from a ShakedownTestVo and returns a String.
 */
package com.fenrolor.adsp.ability.sdk.dataset.service;

import com.fenrolor.adsp.ability.sdk.dataset.entity.SceneOutput;
import com.fenrolor.adsp.common.common.Result;
import com.fenrolor.adsp.common.vo.dataset.DatasetTextListVo;
import com.fenrolor.adsp.common.vo.dataset.ShakedownTestVo;

import java.util.ArrayList;
import java.util.HashMap;

public interface DatasetDpSceneMainService {

    SceneOutput findChartData(String datasetDpSceneMainId, ShakedownTestVo shakedownTestVo);

    ArrayList<HashMap> testlist(DatasetTextListVo datasetTextListVo);

    Result previewChart(ShakedownTestVo shakedownTestVo);

    Result previewChartById(String datasetDpSceneMainId);

    Result detailAll(String datasetDpSceneMainId);

    String scenariosaving(ShakedownTestVo shakedownTestVo);
}
