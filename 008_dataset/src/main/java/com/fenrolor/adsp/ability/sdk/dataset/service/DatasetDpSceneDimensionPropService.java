/*
 * Declares one operation that saves a scene's dimension entries taken from a ShakedownTestVo.
 */
package com.fenrolor.adsp.ability.sdk.dataset.service;

import com.fenrolor.adsp.common.vo.dataset.ShakedownTestVo;

public interface DatasetDpSceneDimensionPropService {
    void scenariosaving(ShakedownTestVo shakedownTestVo);
}
