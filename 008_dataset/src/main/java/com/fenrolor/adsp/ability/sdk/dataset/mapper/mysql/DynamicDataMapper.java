/*
 * A MySQL-package variant that inherits every DynamicDataMapperCommon operation unchanged.
 */
package com.fenrolor.adsp.ability.sdk.dataset.mapper.mysql;

import com.fenrolor.adsp.ability.sdk.dataset.mapper.DynamicDataMapperCommon;

public interface DynamicDataMapper extends DynamicDataMapperCommon {

}
