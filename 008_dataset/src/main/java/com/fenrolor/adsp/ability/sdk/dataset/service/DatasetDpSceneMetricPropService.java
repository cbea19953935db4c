/*
 * Declares one operation that saves a scene's metric entries taken from a ShakedownTestVo.
 */
package com.fenrolor.adsp.ability.sdk.dataset.service;

import com.fenrolor.adsp.common.vo.dataset.ShakedownTestVo;

public interface DatasetDpSceneMetricPropService {
    void scenariosaving(ShakedownTestVo shakedownTestVo);
}
