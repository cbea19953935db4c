/*
 * Declares one method that derives a String from a ShakedownTestVo and a source type.
 */
package com.fenrolor.adsp.ability.sdk.dataset.service;

import com.fenrolor.adsp.common.vo.dataset.ShakedownTestVo;

public interface ScreenConditionService {
    String screenCondition(ShakedownTestVo shakedownTestVo, String sourceType);
}
