/*
 * Declares one operation that saves a scene's filter conditions taken from a ShakedownTestVo.
 */
package com.fenrolor.adsp.ability.sdk.dataset.service;

import com.fenrolor.adsp.common.vo.dataset.ShakedownTestVo;

public interface DatasetDpSceneConditionService {
    void scenariosaving(ShakedownTestVo shakedownTestVo);
}
